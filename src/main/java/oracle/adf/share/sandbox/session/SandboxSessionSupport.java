package oracle.adf.share.sandbox.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSOSeed;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxConstraints.ContentLevel;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.event.SandboxFrameworkEvent;
import oracle.adf.share.sandbox.event.SandboxListenerSupport;
import oracle.adf.share.sandbox.spi.SandboxSessionSupportProvider;
import oracle.adf.share.sandbox.util.SimpleSandboxedFeatures;
import oracle.adfinternal.share.sandbox.DefaultSandboxSessionSupportOverride;
import oracle.adfinternal.share.sandbox.SandboxServiceLoader;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.naming.ReferenceException;

/**
 * Session-level support for sandboxes: entering and leaving a sandbox
 * session, the sandbox mode and related settings.
 * {@link #getInstance()} supplies the implementation in effect.
 */
public abstract class SandboxSessionSupport
{
  /**
   * @return the current user name, or "anonymous" if it is not available
   */
  public String getUserName() 
  {
    String r;
    try{
     // Any failure reaching the security context is logged and treated like a missing user name.
     r=ADFContext.getCurrent().getSecurityContext().getUserName();
    }catch(Exception e){_logger.warning(e);r=null;}
    if(r!=null)return r;
    return "anonymous";
  }

  /**
   * @return the system sandboxed features,
   * or null if they cannot be created
   */
  public SandboxedFeatures getSandboxedFeatures()
  {
      try{
          return SimpleSandboxedFeatures.newSystemInstance();
      }catch(Throwable t){
          _logger.severe(t);
          return null;
      }
  }

  /**
   * @return the environment-specific id of the sandboxSession.
   */
  public abstract String getSessionSandboxId();

  /**
   * @return whether the system property "oracle.share.sandbox.enabled"
   * is "true"
   */
  public boolean isUnified(){
    return "true".equals(System.getProperty("oracle.share.sandbox.enabled"));
  }

  /**
   * @return the current metadata revision id for the current session;
   * null by default.
   */
  public String getSessionMetadataRevisionId(){
    return null;
  }

  /**
   * Updates the metadata revision for the sandbox session.
   * @return the metadata revision just set; null by default.
   */
  public String updateSessionMetadataRevision(){
    return null;
  }

  /**
   * @return the thread resources; null by default.
   */
  public MetadataEnvironmentThread.Resources newThreadResources(){
    return null;
  }

  /**
   * Enters the sandbox session with the given id.
   * @param userSandboxId
   */
  public abstract void enterSandboxSession(String userSandboxId);

  /**
   * Exits the current sandbox session.
   */
  public abstract void exitSandboxSession();

  @Deprecated
  public void publishSandbox(String userSandboxId){}

  @Deprecated
  public void deleteSandbox(String userSandboxId){}

  /**
   * @return sandbox mode (preview, edit,...)
   */
  public abstract String getMode();

  @Deprecated
  public boolean isEditSupported(){
      // Edit is reported as supported only when a sandbox environment exists and its constraints
      // pass checkCurrentCustomizationContext with 0.
      if(ADFContext.hasCurrent()){
          SandboxEnvironment se=SandboxEnvironment.getCurrent();
          if(se==null)return false;
          return checkCurrentCustomizationContext(
              se.getSandboxConstraints())>=0;
      }else{
          return false;
      }
  }

  /**
   * Checks whether the constraints match the customization context
   * of the current MDS instance and session.
   * @param constraints
   * @return 0 if they match, a negative code telling the failed check otherwise
   */
  public int checkCurrentCustomizationContext(
      SandboxConstraints constraints){
   if(!ADFContext.hasCurrent()){
    return -1;
   }
   if(constraints==null)return -2;
   MDSInstance mdsInstance=
      (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
   if(mdsInstance==null)return -3;
   MDSConfig mdsConfig=mdsInstance.getMDSConfig();
   if(mdsConfig==null)return -4;
   CustConfig custConfig=mdsConfig.getCustConfig();
   if(custConfig==null)return -5;
   CustClassListMapping mappings[]=
     custConfig.getMappings();
   if(mappings==null || mappings.length==0)return -6;
   CustClassList targetClassList=null;
   // Only a mapping whose name pattern is exactly "/" is used. The first such mapping wins.
   for(CustClassListMapping mapping:mappings){
    if(mapping==null)continue;
    if("/".equals(mapping.getNamePattern())){
      targetClassList=mapping.getCustClassList();
      break;
    }
   }
   if(targetClassList==null || targetClassList.size()==0)return -7;
   ContentLevel workspace=constraints.getWorkspaceLevel();
   // getDependentLevels must not return null. The dependent levels come first and the workspace
   // level last, the order used in the customization class list.
   List<ContentLevel> depLevels=constraints.getDependentLevels();
   List<ContentLevel> combinedList=new ArrayList<ContentLevel>(depLevels.size()+1);
   combinedList.addAll(depLevels);
   combinedList.add(workspace); //same order as in CC lists
   // The class name of the first level marks where the matching run starts in the class list.
   String firstCcClassName=combinedList.get(0)
    .getAttribute("oracle.mds.cust.CustomizationClass#Name");
   int startIndex=-1;
   for(int i=0,size=targetClassList.size();i<size;i++){
     CustomizationClass cc=targetClassList.item(i);
     if(cc.getClass().getName().equals(firstCcClassName)){
       startIndex=i;break;
     }
   }
   if(startIndex<0){
     return -8;
   }
   // All levels must fit as one contiguous run from startIndex. For example, 2 dependent levels
   // plus the workspace make 3 entries; starting at index 1, the list needs at least 4 classes.
   if(startIndex+combinedList.size()>targetClassList.size()){
     return -9;
   }
   for(int i=0,size=combinedList.size();i<size;i++){
     ContentLevel level=combinedList.get(i);
     CustomizationClass cc=targetClassList.item(startIndex+i);
     // Matching uses the runtime class name of each customization class, compared by position with
     // the name stored in the level.
     if(!cc.getClass().getName().
        equals(level.getAttribute("oracle.mds.cust.CustomizationClass#Name"))){
       return -10;
     }
   }


   // Without an MDS session, values are asked for with a null session and a null reference object.
   // A missing reference object is only logged, and the lookup continues with null.
   RestrictedSession rtrSess=null;
   MetadataObject referenceMo=null;
   if(ADFContext.getCurrent().hasMDSSession()){
    MDSSession mdsses=
    (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    try{
     referenceMo=mdsses.getMetadataObject("/oracle/adfinternal/share/sandbox/resources/CommonBundle.properties");
    }catch(MetadataNotFoundException e){_logger.warning(e);
    }catch(ReferenceException e){_logger.warning(e);}
    rtrSess=mdsses.getRestrictedSession();
   }

   // Each level's value must be one of the values its customization class reports. A failing or
   // null result counts as no values and gives -11.
   for(int i=0,size=combinedList.size();i<size;i++){
     ContentLevel level=combinedList.get(i);
     CustomizationClass cc=targetClassList.item(startIndex+i);
     String[] ccValues;
     try{
       ccValues=cc.getValue(rtrSess,referenceMo);
       if(ccValues==null)ccValues=new String[0];
     }catch(Exception e){_logger.severe(e);
       ccValues=new String[0];
     }
     String levelValue=level.getValue();
     boolean found=false;
     for(int ii=0;ii<ccValues.length;ii++){
       if(ccValues[ii]==null)continue;
       if(ccValues[ii].equals(levelValue)){
         found=true;break;
       }
     }
     if(!found)return -11;
   }
   return 0;
  }

  /**
   * Sets the sandbox mode.
   * @param mode the sandbox mode (preview, edit,...)
   */
  public abstract void setMode(String mode);

  @Deprecated
  public void beforePublish(){}
  @Deprecated
  public void afterPublish(){}
  @Deprecated
  public void beforeRefresh(){}
  @Deprecated
  public void afterRefresh(){}
  @Deprecated
  public void beforeDelete(){}
  @Deprecated
  public void afterDelete(){}

  /**
   * @return the sandbox task parameters
   */
  public abstract Map<String,Object> getSandboxTaskParams();
  /**
   * @param params the sandbox task parameters
   */
  public abstract void setSandboxTaskParams(Map<String,Object> params);

   /*
    * Whether the apps mode property, taken from the system properties
    * or else from the ConfigPropertyManager, is "true".
    */
   private static boolean isAppsMode(){
    final String APPS_MODE_PROP_NAME="oracle.fusion.appsMode";
    // The system property wins. The ConfigPropertyManager is consulted only when the property is
    // unset. A failure there is logged and means not apps mode.
    String pValue=System.getProperty(APPS_MODE_PROP_NAME);
    if(pValue==null){
      try{
        ConfigPropertyManager cpm=ConfigPropertyManager.getConfigPropertyManager();
        pValue=cpm.getProperty(APPS_MODE_PROP_NAME);
      }catch(Exception e){
        ADFLogger logger=ADFLogger.createADFLogger(SandboxSessionSupport.class);
        logger.warning(e);
      } 
    }
    return "true".equals(pValue);
  }

  /**
   * The edit sandbox mode
   */
  public static final String MODE_EDIT = "edit";
  public static final String PROPERTY_VB_FEATURE = "oracle.adf.share.sandbox.vb.feature";

  // **********************************************************************
  // ATTRIBUTES
  // **************************************************************************
  @Deprecated
  public static final String SB_NOT_SET = "SB_NOT_SET";

  /**
   * Id of the current sandbox, per thread
   */
  private static ThreadLocal<String> contextSandboxId = new ThreadLocal<String>() {
      @Override
      protected String initialValue() {
          // Every thread starts with SB_NOT_SET instead of null. getCurrentSandboxId returns null
          // only after null is set explicitly.
          return SandboxSessionSupport.SB_NOT_SET;
      }
  };

  /**
   * Whether the current request is a request for refresh, per thread
   */
  private static ThreadLocal<Boolean> requestForRefresh = new ThreadLocal<Boolean>() {
      @Override
      protected Boolean initialValue() {
          return Boolean.FALSE;
      }
  };

  /**
   * Loads the default SandboxSessionSupport: an instance from the first
   * registered SandboxSessionSupportProvider, or else a built-in
   * implementation chosen by the apps mode.
   */
  private static class DefaultInstanceHolder implements DefaultSandboxSessionSupportOverride.Loader{

    static private String firstProviderName;
    static private SandboxSessionSupport defaultInstance;

    DefaultInstanceHolder(){super();}

    private static synchronized SandboxSessionSupport getInstance(){
      // The provider lookup runs only while firstProviderName is null. Afterwards the stored
      // result decides the path.
      if(firstProviderName==null){
        String pName=SandboxServiceLoader.getFirstServiceProviderName(
          SandboxSessionSupportProvider.class,
          ClassUtils.getClassLoader(SandboxSessionSupport.class));
        if(pName==null){
          //no provider: use a built-in implementation
          if(isAppsMode()){
            defaultInstance=new FaSandboxSessionSupport();
          }else{
            defaultInstance=new SandboxSessionSupportImpl();
          }
          // The empty string records that no provider was found, so the lookup is not repeated and
          // the built-in instance is reused on every call.
          firstProviderName="";
        }else{
          firstProviderName=pName;
        }
      }
      if(firstProviderName.isEmpty()){
        return defaultInstance;
      }else{
        // With a provider, a new provider object is created on each call and asked for the
        // instance, so nothing is cached on this path.
        SandboxSessionSupportProvider sp=
          SandboxServiceLoader.newServiceInstance(
            SandboxSessionSupportProvider.class,
            firstProviderName,
            ClassUtils.getClassLoader(SandboxSessionSupport.class));
        return sp.getInstance();
      }
    }

    @Override
    public SandboxSessionSupport loadSandboxSessionSupport(){
      return DefaultInstanceHolder.getInstance();
	  }
  }

  private static final DefaultInstanceHolder HOLDER
    = new DefaultInstanceHolder();

  private static final String REPOS = "oracle.adf.unifiedsandbox.repository.MdsCommonRepository";

  /**
   * @return the SandboxSessionSupport in effect, as given by
   * DefaultSandboxSessionSupportOverride for the default loader
   */
  public static SandboxSessionSupport getInstance(){
    // DefaultSandboxSessionSupportOverride decides the result. HOLDER is passed as the default
    // loader it may fall back to.
    return DefaultSandboxSessionSupportOverride.override(HOLDER);
  }


  // **************************************************************************
  // concrete methods
  // **************************************************************************
  
  /**
   * @return current currentSandbox
   */
  @Deprecated
  public static final String getCurrentSandboxId() {
      return contextSandboxId.get();
  }
  
  /**
   * Set the currentSandbox
   * @param id current currentSandbox
   */
  @Deprecated
  public static final synchronized void setCurrentSandboxId(String id) {
      contextSandboxId.set(id);
  }
  /**
   * Is the server in a refresh mode
   * @return Boolean value if the server is in a refresh mode
   */
  @Deprecated
  public static final Boolean isRequestForRefresh() {
      return requestForRefresh.get();
  }
  
  /**
   * Is the server in a refresh mode
   * @param refreshRequest Boolean value if the server is in a refresh mode
   */
  
  @Deprecated
  public static final synchronized void setRequestForRefresh(Boolean refreshRequest) {
      requestForRefresh.set(refreshRequest);
  }
  
  /**
   * Convenience method to get the homepage URL
   * @return homepage URL
   */
  
  public String getHomePageURL() {
      return null;
  }
  
  /**
   * Is the home page redirection enabled
   * @return Boolean value if the home page redirection is enabled
   */
  
  public boolean isHomePageRedirectionEnabled() {
      return false;
  }

    @Deprecated
    public ADFSOSeed newADFSessionOptionsSettings(MetadataEnvironment env){
      throw new UnsupportedOperationException();
    }

    @Deprecated
    public void adfSessionOptionsSettingsRejected(ADFSOSeed rejectedSettings,Throwable reason){}

    @Deprecated
    protected ADFSOSeed newADFSessionOptionsSettingsRT(MetadataEnvironment env){
      throw new UnsupportedOperationException();
    }

  protected CustConfig getCustomCustConfig(){
    return null;
  }

  protected CustomizationPolicy getCustomizationPolicy(){
    return null;
  }

  /**
   * Reads the property from the ConfigPropertyManager,
   * or from the system properties if there is no current ADFContext
   * or no ConfigPropertyManager.
   * @param key
   */
  public String getSessionProperty(String key){
    if(key==null)return null;
    // Without a current ADFContext, only system properties are read. When a ConfigPropertyManager
    // exists, a key missing there does not fall back to system properties.
    if(!ADFContext.hasCurrent())return System.getProperty(key);
    ConfigPropertyManager configPropMgr=
      ConfigPropertyManager.getConfigPropertyManager();
    if(configPropMgr!=null){
      return configPropMgr.getProperty(key);
    }else{
      return System.getProperty(key);
    }
  }

  public Map<String,String> getInitialAdfmdeParameters(){
    return Collections.EMPTY_MAP;
  }

  public Integer getMaximumNumberOfOpenSandboxes(){
    return null;
  }

  public String getVisualBuilderSandboxedFeatureId(){
   // Resolved through getSessionProperty, so the same lookup order applies.
   return getSessionProperty(PROPERTY_VB_FEATURE);
  }

  public SandboxListenerSupport getSandboxListenerSupport(){
   return null;
  }

  /**
   * Passes the event to the SandboxListenerSupport of the current
   * instance, if there is one.
   */
  public static final void notify(String type,SandboxFrameworkEvent e){
    SandboxListenerSupport sls;
    // A failure to get the instance or its listener support is logged and the event is dropped.
    // Exceptions thrown by sls.notify itself propagate to the caller.
    try{
      sls=SandboxSessionSupport.getInstance().getSandboxListenerSupport();
    }catch(Throwable t){
      _logger.severe(t);
      return;
    }
    if(sls==null)return;
    sls.notify(type,e);
  }

  private static final ADFLogger _logger=
    ADFLogger.createADFLogger(SandboxSessionSupport.class);

} // Class SandboxSessionSupport
