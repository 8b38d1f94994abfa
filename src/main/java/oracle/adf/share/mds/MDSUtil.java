package oracle.adf.share.mds;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.adf.share.ADFContext;
import oracle.adf.share.http.ServletEnvironment;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.util.SecureParserFactory;
import oracle.mds.change.MOPartChange;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionMOChange;
import oracle.mds.core.SessionOptions;
import oracle.mds.core.UserStateHandler;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.mopart.MOPart;
import oracle.mds.mopart.MOPartContent;
import oracle.mds.versioning.VersionContext;

import org.w3c.dom.Node;

/**
 * Internal class contaning utility methods for MDS, Sandbox and MDS Polling(Bulk download MD changes)
 .
 * 
 */
public class MDSUtil {

  /**
   * Session key for the sandbox state marker; any non-null value under it counts as set.
   */
  private static final String SBOXKEY = "adfsandbox__key";

  /**
   * Marker stored under SBOXKEY when no sandbox name is given, so the flag still reads as set.
   */
  private static final String SBOXVAL = "adfsandbox___val";

  /**
   * Session key for the polling state marker, kept apart from the sandbox marker.
   */
  private static final String MDSPOLLKEY = "adfmdspoll__key";

  /**
   * Marker stored under MDSPOLLKEY when no sandbox name is given.
   */
  private static final String MDSPOLLVAL = "adfmdspoll___val";

  /**
   * Get the Tip Customization Class List ({@link CustClassList}), 
   * which was applied to the current MDS instance.
   * <br/> The tip customization will be for an application by default
   *        based on the value of the ADFContext property 
   *        "partition_customizations_by_application_id".
   * <br/> However if {@link ADFShareCustomizationManager#getCustomizationClassList(java.lang.String)}
   *        called with a custom ID, this method should be called with {@code useApplicationId} as {@code false}
   * @return Customization Class List
   */
  public static CustClassList getCustClassList() {
    // Defaults to honouring the application partitioning property.
    return getCustClassList(true);
  }

  /**
   * Get the Tip Customization Class List ({@link CustClassList}), 
   * which was applied to the current MDS instance.
   * <br/> The tip customization will be for an application by default
   *        based on the value of the ADFContext property 
   *        "partition_customizations_by_application_id".
   * <br/> However if {@link ADFShareCustomizationManager#getCustomizationClassList(java.lang.String)}
   *        called with a custom ID, this method should be called with {@code useApplicationId} as {@code false}
   * the current MDS instance.  
   * @param useApplicationId use the application id (parition id for context)
   * @return Customization Class List
   */
  public static CustClassList getCustClassList(boolean useApplicationId) {
    CustClassList custClassList = null;
    String partitionAppId = null;
    // When false, the property is not read and the default list is always returned.
    if (useApplicationId) {
      String cust =
        ADFContext.getCurrent().getADFContextProperty(
          "partition_customizations_by_application_id");
      // Only the value "true", in any case, turns partitioning on; absent or other values fall
      // back to the default list.
      if ((cust != null) && cust.equalsIgnoreCase("true")) {
        partitionAppId = ADFContext.getCurrent().getADFApplicationUID();
      }
    }

    // Also reached when partitioning is on but the application UID is null.
    if (partitionAppId == null) {
      custClassList =
          ADFShareCustomizationManager.getDefaultCustomizationClassList();
    } else {
      custClassList =
          new ADFShareCustomizationManager().getCustomizationClassList(partitionAppId);
    }
    return custClassList;
  }

  
    /**
     * Get the TENANT Tip Customization Class List ({@link CustClassList}), 
     * 
     * <br/> The tip customization will be for an application by default
     *        based on the value of the ADFContext property 
     *        "partition_customizations_by_application_id".
     * <br/> However if {@link ADFShareCustomizationManager#getCustomizationClassList(java.lang.String)}
     *        called with a custom ID, this method should be called with {@code useApplicationId} as {@code false}
     *        @param useApplicationId use the application id (parition id for context)
     *        
     *
     * @return Customization Class List
     */
  public static CustClassList getTenantCustClassList(boolean useApplicationId) {
    CustClassList custClassList = null;
    String partitionAppId = null;
    if (useApplicationId) {
      String cust =
        ADFContext.getCurrent().getADFContextProperty(
          "partition_customizations_by_application_id");
      if ((cust != null) && cust.equalsIgnoreCase("true")) {
        partitionAppId = ADFContext.getCurrent().getADFApplicationUID();
      }
    }

    // Same selection rule as getCustClassList, but it returns the tenant list instead.
    if (partitionAppId == null) {
      custClassList = ADFShareCustomizationManager.getDefaultTenantCustomizationClassList();
    } else {
      custClassList = new ADFShareCustomizationManager().getTenantCustomizationClassList(partitionAppId);
    }
    return custClassList;
  }

  /**
   * Returns the given node serialized as an indented XML string
   * @param node - Document Node
   * @return String dump, empty if the transformation failed
   */
  public static String getDocumentASString(Node node) {
    try {
      // Any transformer setup or transform failure is logged at info only and yields "" rather
      // than an exception.
      Transformer transformer = SecureParserFactory.getTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      StreamResult strResult = new StreamResult(new StringWriter());
      DOMSource domSource = new DOMSource(node);
      transformer.transform(domSource, strResult);
      Writer w = null;
      try {
        // The text is read from the StringWriter before it is closed, and the close failure is
        // ignored since nothing else holds the writer.
        w = strResult.getWriter();
        return (w.toString());
      } finally {
        if (w!= null)
          try { w.close(); } catch (IOException e) {}        

      }
    } catch (TransformerConfigurationException e) {
      if (_LOG.isInfo())
        _LOG.info(e);
    } catch (TransformerException e) {
      if (_LOG.isInfo())
        _LOG.info(e);
    }
    return "";
  }

  /**
   * returns the string dump of the changes contained in MDSSession
   * @param mdsSess -MDSSession
   * @return change string
   */
  public static String getMDSSessionChangeDump(MDSSession mdsSess) {
    
    // Returns null, not "", when there is no session or nothing changed; callers must handle both
    // null and "".
    if(mdsSess == null || !mdsSess.hasChanges())
      return null;
    
    Iterator<SessionMOChange> changeList = mdsSess.getMOChanges();
    if (changeList == null) {
      return null;
    }
    String sep = System.getProperty("line.separator");
    StringBuffer strb = new StringBuffer();
    while (changeList.hasNext()) {
      SessionMOChange moc = changeList.next();
      // Null change entries are skipped, so a session whose entries are all null yields "".
      if (moc != null) {
        strb.append("Changed Docname=");
        MetadataObject mo = moc.getMetadataObject();
        // A missing metadata object is written as a placeholder so the line still shows the
        // change.
        strb.append(mo!=null?mo.getName():"<MO is null>");
        Iterator<MOPartChange> changedPart = moc.getAffectedParts();
        if (changedPart != null) {
          while (changedPart.hasNext()) {
            MOPartChange mopc = changedPart.next();
            if (mopc != null) {
              // Each part change starts on its own line, using the platform line separator.
              strb.append(sep);
              strb.append("change type: " + mopc.getChangeType());
              MOPart mprt = mopc.getMOPart();
              if (mprt != null) {
                MOPartContent mopctn = mprt.getContent();
                if (mopctn != null) {
                  strb.append(sep);
                  strb.append("Changed Document Content:");
                  // The serialized part is appended right after the label; it is "" if
                  // serialization failed.
                  strb.append(getDocumentASString(mopctn.getDocument()));
                }
              }
            }

          }
        }
      }
    }
    return strb.toString();
  }


  /**
   * Create a set of session options from the current settings in the ADFContext.
   * @return A valid set of session options for the current HTTP/JSF thread.
   */
  public static SessionOptions createSessionOptions() {
    // Isolation level, version context, version creator and policy are always passed as null here.
    SessionOptions sessionOptions = null;
    Object servletContext = null;
    CustomizationPolicy custPolicy = null;
    IsolationLevel isolationLevel = null;
    Locale locale = ADFContext.getCurrent().getLocale();
    // May be null if the customization configuration could not be built.
    CustConfig custconfig = MDSUtil.getCustConfig();
    VersionContext versionContext = null;
    String versionCreator = null;

    // The servlet context is passed only for an HTTP context whose environment is a
    // ServletEnvironment; otherwise the constructor without a context is used.
    if (ADFContext.getCurrent().isHttpContext()) {
      if(ADFContext.getCurrent().getEnvironment() instanceof ServletEnvironment)
      servletContext = 
          ADFContext.getCurrent().getEnvironment().getContext();
      
    }

    if (servletContext != null) {
      sessionOptions =
          new SessionOptions(isolationLevel, locale, custconfig, versionContext,
                             versionCreator, custPolicy, servletContext);
    } else {
      sessionOptions =
          new SessionOptions(isolationLevel, locale, custconfig, versionContext,
                             versionCreator, custPolicy);
    }
      
    return sessionOptions;
  }

  /**
   * returns CustConfig, null if there is any problems
   * @return Customization Configuration
   */
  protected static CustConfig getCustConfig() {
    try {
      // Built with an empty mapping array; a configuration failure is swallowed and gives null.
      return new CustConfig(new CustClassListMapping[0]);
    } catch (MDSConfigurationException e) {
    }
    return null;
  }

  /**
   * ADF MDS Internal Method set the Session State Handler on the current MDS Instance
   * @return StateHandler
   */
  public static UserStateHandler createStateHandler() {
    // Always returns null, so no state handler is installed.
    return null;
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This does not setup multi thread capabilities.
   * @param key name associated with the session state
   * @param val value associated to be associated in the session state
   */
  @SuppressWarnings( { "unchecked" })
  private static void setValueInSession(String key, String val) {
    ADFContext adf = ADFContext.getCurrent();
    Map sessMap = adf.getSessionScope();
    if (sessMap != null) {
      // A null value removes an existing entry; for an absent key the null is passed to put
      // unchanged.
      if (val == null && sessMap.get(key) != null) {
        sessMap.remove(key);
      } else {
        sessMap.put(key, val);
      }
      // The map is written back as the session scope so the change is kept.
      adf.putScope("sessionScope", sessMap);
    } else {
      // Without a session scope, the value is dropped and only an info message is logged.
      if (_LOG.isInfo()) {
        _LOG.info("Session Scope is null. Can't set key:" + key + " and value:" +
                  val);
      }
    }
  }

  /**
   * 
   * @param key - the key for which the value issued to be retreived from the session scope
   * @return the value of the key, null if the underlying session scope does not have any value for it.
   */
  @SuppressWarnings( { "unchecked" })
  private static Object getValueFromSession(String key) {
    Object val = null;
    // A null key returns null without touching the session scope.
    if (key == null) {
      return val;
    }

    Map sessMap = ADFContext.getCurrent().getSessionScope();
    if (sessMap != null) {
      val = sessMap.get(key);
    } else {
      if (_LOG.isInfo()) {
        _LOG.info("Session Scope is null. Can't get value for key:" + key);
      }
    }
    return val;
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This method should be invoked to reset states like applying..of sandbox on the current MDSInstance(MDS perspective)
   */
  public static void setSboxStateCleanFlag() {
    // Null selects the default SBOXVAL marker.
    setSboxStateCleanFlag(null);
  }
  
  /**
   * Sets both the sandbox state marker and the polling state marker.
   * @param sboxName the sandbox name stored as the marker value
   */
  public static void setMetaDataStateCleanFlag(String sboxName){
    // The same name goes to both markers; null gives each its own default marker.
    setSboxStateCleanFlag(sboxName);
    setMDSPollStateFlag(sboxName);
  }

  /**
   * internal utility method to keep track of the state of the Download Changes operation
   * This method should be invoked to reset states like applying..of sandbox on the current MDSInstance(MDS perspective)
   * @param sboxName is the name of the sandbox for which the polling marker needs to be set.
   */
  private static void setMDSPollStateFlag(String sboxName) {
    // Null selects the default MDSPOLLVAL marker.
    if(sboxName == null){
      sboxName = MDSPOLLVAL;
    }
    setValueInSession(MDSPOLLKEY,sboxName);
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This method should be invoked to reset states like applying..of sandbox on the current MDSInstance(MDS perspective)
   * @param sboxName is the name of the sandbox for which the sandbox state marker needs to be set.
   */
  public static void setSboxStateCleanFlag(String sboxName) {
    if(sboxName == null){
      sboxName = SBOXVAL;
    }
    setValueInSession(SBOXKEY, sboxName);
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This method should be invoked to clear a states like applying..of sandbox on the current MDSInstance(MDS perspective)
   */
  public static void clearSboxStateCleanFlag() {
    // Clears the polling marker too, not only the sandbox marker.
    setValueInSession(SBOXKEY,null);
    setValueInSession(MDSPOLLKEY, null);
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This method should be invoked to check a states like applying..of sandbox on the current MDSInstance(MDS perspective)
   */
  public static String getSboxStateCleanFlagValue() {
    return (String)getValueFromSession(SBOXKEY);
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This method should be invoked to check a polling states on the current MDSInstance(MDS perspective)
   */
  private static String getMDSPollStateFlagValue() {
    return (String)getValueFromSession(MDSPOLLKEY);
  }

  /**
   * internal utility method to keep track of the state of the Sandbox
   * This method should be invoked to get a states like applying..of sandbox on the current MDSInstance(MDS perspective)
   */
  public static boolean isSboxStateCleanFlagSet() {
    // True for any stored value, the default marker included.
    return getSboxStateCleanFlagValue() != null;
  }

  /**
   * internal utility method to keep track of the state of the Download Changes operation
   * This method should be invoked to get a states like applying..of sandbox on the current MDSInstance(MDS perspective)
   */
  public static boolean isMDSPollFlagSet() {
    return getMDSPollStateFlagValue() != null;
  }

  /**
   * Static fields are initialized when the class loads, so the static methods above can use this
   * logger despite its position.
   */
  private final static ADFLogger _LOG =
      ADFLogger.createADFLogger(MDSUtil.class);
}
