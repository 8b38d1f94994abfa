/*
 * Connects ADF merge logic to the MDS sandbox merge process. One instance is kept per session, and
 * it holds a map from document type names to a priority, a DiffMergeManager and an optional
 * publish plugin factory, filled by registerDiffMergeManager. merge() takes the context's
 * non-conflicting mainline changes and conflicts and looks up a manager for each. It sorts them by
 * priority, calls beginMerge once per manager and prepareMergeDocument for each conflict, and only
 * then runs the merge or auto-merge of every entry. When a SandboxEnvironment is current,
 * lifecycle events set up the ADFDiffResolver on BEGIN or BEGIN_CONTINUE and end it on END.
 * Exceptions from merging are added to the MergeContext instead of being thrown.
 */
package oracle.adf.share.merge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFScope;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adf.share.sandbox.SandboxConflictResolutionHint;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MOReference;
import oracle.mds.merge.AutoMergePluginFactory;
import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.SandboxChangeInfo;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.merge.MOPartConflict;
import oracle.mds.sandbox.merge.MergeContext;
import oracle.mds.sandbox.merge.MergeHandler;
import oracle.mds.sandbox.merge.MergeLifecycleEvent;
import oracle.mds.sandbox.merge.MergeLifecycleListener;

//****************************************************************************************
/**
 * This class implements the {@link MergeHandler} from MDS.
 * It is primarily responsible for performing the merge with the {@link DiffMergeManager}
 *
 * When merge is invoked, it iterates over the conflicts and findsthe most appropriate
 * {@link DiffMergeManager} associated with the document type of the conflict
 * And invokes the same to perform the merge and resolution
 *
 * Any {@link DiffMergeManager} must register in ADFShare with
 * registerDiffMergeManager method
 */
//****************************************************************************************
public class MDSMergeHandler extends MergeHandler 
implements MergeLifecycleListener
{
  /**
   * Keyed by the local name of the document type, with no namespace. Each value is a three-slot
   * array: an Integer sort order, the DiffMergeManager, and a publish AutoMergePluginFactory that
   * may be null. The map stays null until the first registration.
   */
  private Map<String, Object[]> mDiffMergeMgrMap = null;
  
  /**
   * Session-scope key under which getSingleton keeps this session's instance.
   */
  private static final String MDS_MERGE_HANDLER = MDSMergeHandler.class.getName() + ".mergeHandler";
  private static final String MHAND_DESCRIPTION = "Merge handler for ADFShare";
  private static final String MHAND_IDENTIFIER  = "ADFShareMergeHandler";
  /**
   * Value reported to MDS through getOrder.
   */
  private static final float  MHAND_ORDER       = 0.5f;
  /**
   * Key of a Boolean flag kept in application scope, not in the session scope that holds the
   * handler itself.
   */
  private static final String MUSER_RESOLUTION_NEEDED = "UserResolution";
  /**
   * Property read by isDataComposerUnifiedSandboxEnabled.
   */
  private static final String ENABLE_UNIFIED_SANDBOX_CHECK = "oracle.adf.businesseditor.enableUnifiedSandboxCheck";
 /**
  * Returns a singleton instance of the MDSMergeHandler class
  */
  public static MDSMergeHandler getSingleton()
  {
    Map<String, Object> sessionScope = ADFContext.getCurrent().getSessionScope();
    // The instance is per session, not per JVM: each session scope holds its own handler.
    MDSMergeHandler mergeHandler = (MDSMergeHandler) sessionScope.get(MDS_MERGE_HANDLER);
    if(mergeHandler == null) {
      // Stored with putTransient, so later calls in the same session find this instance.
      mergeHandler = new MDSMergeHandler();
      ((ADFScope)sessionScope).putTransient(MDS_MERGE_HANDLER, mergeHandler);
    }
    return mergeHandler;
  }


  /**
   * Return the Priority, DiffMergeManager and the publish plugin factory for a docType
   * @param docType
   * @param nameSpace
   * @return Object[] containing three things
   *              Object[0] (index 0) corresponds to Priority
   *              Object[1] (index 1) corresponds to DiffMergeManager
   *              Object[2] (index 2) corresponds to the publish AutoMergePluginFactory, may be null
   */
  Object[] getDiffMergeManagerInfo(String docType, String nameSpace) {
    Object[] arr = null;

    ADFLogger logger = ADFDiffResolver.getMergeLogger();

    // The assignment inside the condition fetches the entry, and short-circuiting means the map is
    // only read when it exists. The lookup uses docType alone; nameSpace appears only in the
    // warning text.
    if( (mDiffMergeMgrMap == null) || (arr = mDiffMergeMgrMap.get(docType)) == null || arr[1] == null )
    {

      if (logger.isWarning())
        logger.warning("#Merge# MDSMergeHandler.getDiffMergeManagerInfo: "+
                       "DiffMergeManager info for doc type " + docType +
                       " and namespace " + nameSpace + " not found");
    }
    // Null when nothing is registered for docType.
    return arr;
  }

  /**
   * Return the PublishMergePlugin (OOB plugin) for a docType
   * @param docType
   * @return AutoMergePluginFactory
   */
  public AutoMergePluginFactory getPublishMergePlugin(String docType) {

    // The empty namespace only affects the warning message. Slot 2 may itself be null, so a
    // registered type can still yield null here.
    Object info[] = getDiffMergeManagerInfo(docType, "");
    return info != null ? (AutoMergePluginFactory) info[2] : null;
  }

  /**
   * return true if a DiffMergeManager has already been registered
   *
   * @param docType
   * @return
   */
  public boolean isDiffMergeManagersRegistered(String docType ) {
    // True once any registration has stored an entry under this type name.
    if(mDiffMergeMgrMap == null || mDiffMergeMgrMap.get(docType) == null)
      return false;
    return true;
  }

  /**
   * Register a {@link DiffMergeManager} for specific docTypes at a particular INT priority
   *
   * @param mgrEntries
   * @param mgr
   * @param publishPluginFactory
   *
   */
  public void registerDiffMergeManager( DiffMergeMgrEntry[] mgrEntries, DiffMergeManager mgr, AutoMergePluginFactory publishPluginFactory)
  {
    // Created lazily, so getDiffMergeManagerInfo and isDiffMergeManagersRegistered must tolerate a
    // null map.
    if(mDiffMergeMgrMap == null)
        mDiffMergeMgrMap = new HashMap <String, Object[]>(100);

    ADFLogger logger = ADFDiffResolver.getMergeLogger();
    for (DiffMergeMgrEntry mgrEntry:mgrEntries){
      // A later registration under the same def type name replaces the earlier entry. merge casts
      // slot 0 to Integer, so the sort order stored here must box to an Integer.
      mDiffMergeMgrMap.put(mgrEntry.getDefTypeName(),
                           new Object[] {mgrEntry.getSortOrder(),mgr, publishPluginFactory});
      
      if (logger.isInfo())
        logger.info("#Merge# MDSMergeHandler.registerDiffMergeManager: "+
                       "DiffMergeManager info added for " + mgrEntry.getDefTypeName() +
                       ", manager = " + mgr.getClass().getName() );
    }
  }

  /**
   * Return the description for this MergeHandler
   *
   */
    public String getDescription() {
         return MHAND_DESCRIPTION ;
    }
    /**
     * Returns the unique identifier for this mergeHandler
     *
     */
    public String getIdentifier() {
         return MHAND_IDENTIFIER ;
    }
   
    /**
     * Returns the order for this merge handler
     *
     */
    public float getOrder() {
         return MHAND_ORDER ;
    }

  
  /**
   * Pairs one change with its manager and priority. merge fills exactly one of mConflict and
   * mAutoMerge.
   */
  class ConflictAutoMergeEntry 
  {
    int  mSortOrder=0;
    DiffMergeManager mMgr ;
    SandboxConflict mConflict;
    SandboxChangeInfo mAutoMerge;
    
    ConflictAutoMergeEntry(int sortOrder, DiffMergeManager mgr,
                           SandboxConflict conflict, SandboxChangeInfo autoMerge)
    {
      mSortOrder = sortOrder;
      mMgr = mgr;
      mConflict = conflict;
      mAutoMerge = autoMerge;
    }
  };

  class ConflictAutomergeEntryComparator implements Comparator< ConflictAutoMergeEntry >
  {
    public int compare(ConflictAutoMergeEntry left, ConflictAutoMergeEntry right)
    {
      // Ascending by sort order: for example, orders 10 and 20 give -10, so the entry with order
      // 10 comes first. This holds while the two orders differ by less than the int range.
      return (left.mSortOrder - right.mSortOrder);
    }
    public boolean equals(Object o)
    {
      // Comparators are equal only to themselves.
      return (this == o) ? true : false;
    }
  };


  //************************************************************************************
  /**
   * Method that performs the merge
   *
   * The mergeContext includes the list of conflicts and the changes that will be auto
   * merged. The sandbox DB is updated from these lists via this class and the respective
   * {@link DiffMergeManager } implementations
   *
   */
  //************************************************************************************
  public void merge(MergeContext mergeContext){
    
    // Failures are collected and attached to the MergeContext at the end, so merge itself does not
    // throw.
    List<Exception> mergeExceptions = new ArrayList<Exception>();

    try
    {
      List<ConflictAutoMergeEntry> conflictAutoMergeEntries = new ArrayList<ConflictAutoMergeEntry>();
      int idx = 0;

      List<SandboxChangeInfo> autoMerges = mergeContext.getNonConflictMainlineChanges();
      List<SandboxConflict> conflicts = mergeContext.getConflicts();

      // Returns early only when both lists are absent; a single absent list counts as empty.
      if(conflicts == null && autoMerges == null)
        return;
      // From here on, both lists are non-null.
      if (autoMerges == null) autoMerges = new ArrayList<SandboxChangeInfo>();
      if (conflicts == null) conflicts = new ArrayList<SandboxConflict>();

      ADFDiffResolver resolver = null;

      // Outside a sandbox environment, the resolver comes from the session options only if it is
      // an ADFDiffResolver, and may stay null. Inside one, getADFResolver throws ADFShareException
      // when none is usable, and the catch below records it.
      if (!isRunningInUSB())
      {
    	
        ADFSessionOptions sessOpts = (ADFSessionOptions) ADFContext.getCurrent().getCurrentADFSessionOptions();
        
        if (sessOpts != null)
        {
          Object resolverOption = sessOpts.getMergeConflictResolver();
          if (resolverOption instanceof ADFDiffResolver)
          {
            resolver = (ADFDiffResolver)resolverOption;
          }
        }        
      }
      else
      {
        resolver = getADFResolver();   
      }
      
      // Fetched before the managers are looked up: creating the resolver registers its managers.
      if (resolver != null) {
        resolver.setMergeContext(mergeContext);
      }

      Object[] info;
      // Auto-merges are added before conflicts. idx always equals the list size, so add(idx, ...)
      // appends. Types with no registered manager are skipped and only logged.
      for (SandboxChangeInfo autoMerge:autoMerges)
      {
 
        QName qName = autoMerge.getMOTypeName();
        String docType = qName.getLocalPart();
        String nameSpace = qName.getNamespaceURI();
        // Just pick from the mmap
        info = getDiffMergeManagerInfo(docType, nameSpace);

        if (info != null) {

            // Slot 0 is unboxed as an Integer, and slot 1 is the manager that handles this
            // document type.
            conflictAutoMergeEntries.add(idx, new ConflictAutoMergeEntry(((Integer) info[0]).intValue(), (DiffMergeManager) info[1], null, autoMerge));
            idx++;
        }
      }
           
      for (SandboxConflict conflict:conflicts)
      {
        QName qName = conflict.getMOTypeName();
        String docType = qName.getLocalPart();
        String nameSpace = qName.getNamespaceURI();

        // Just pick from the mmap
        info = getDiffMergeManagerInfo(docType, nameSpace);

        if (info != null) {


          conflictAutoMergeEntries.add(idx, new ConflictAutoMergeEntry(((Integer) info[0]).intValue(), (DiffMergeManager) info[1], conflict, null));

            idx++;
        }
      }

      ConflictAutoMergeEntry [] entriesArr = conflictAutoMergeEntries.toArray(new ConflictAutoMergeEntry[conflictAutoMergeEntries.size()]);
      // Arrays.sort on objects is stable, so equal sort orders keep their input order, with
      // auto-merges before conflicts. For example, an auto-merge with order 5 and a conflict with
      // order 3 are processed conflict first.
      Arrays.sort(entriesArr, new ConflictAutomergeEntryComparator());

      // Tracks which managers have already had beginMerge called. It relies on the managers'
      // equals and hashCode.
      HashSet<DiffMergeManager> mgrs =
                           new HashSet<DiffMergeManager>(conflictAutoMergeEntries.size() * 2);

      //
      //First prepare to merge for each of the documents involved
      //
      for (ConflictAutoMergeEntry ent: entriesArr)
      {
        // beginMerge is called once per distinct manager, at that manager's first entry in sorted
        // order.
        if (!mgrs.contains(ent.mMgr))
        {
          ent.mMgr.beginMerge(mergeContext);
          mgrs.add(ent.mMgr);
        }

        // Only conflicts get a prepare step. Every prepare in this loop finishes before any
        // document is merged in the next loop.
        if (ent.mConflict != null)
          ent.mMgr.prepareMergeDocument(mergeContext, ent.mConflict);

      }

      //
      //At this point, the prepare phase is done
      //
      for (ConflictAutoMergeEntry ent: entriesArr)
      {
        // Conflicts go to mergeDocumentForRefresh and auto-merges to autoMergeDocumentForRefresh,
        // in the same sorted order as the prepare phase.
        if (ent.mConflict != null)
        {
          ent.mMgr.mergeDocumentForRefresh(mergeContext, ent.mConflict);
        }
        else if (ent.mAutoMerge != null) {
          ent.mMgr.autoMergeDocumentForRefresh(mergeContext, ent.mAutoMerge);
        }
      }

      // Here resolver came from getADFResolver, which throws rather than returning null. Resolve
      // mode 0 is what the BEGIN lifecycle event sets.
      if(isRunningInUSB()){
        SandboxConflictResolutionHint resolutionHint = mergeContext.getConflictResolutionHint();
        // With a forced mainline resolution, a resolver error during the first phase ends the
        // resolver, discards the merged changes and sets every conflict back to pending.
        if(resolutionHint == SandboxConflictResolutionHint.MAINLINE_FORCED &&
            resolver.hasMergeError() && resolver.getResolveMode() == 0){
          resolver.endMerge(true);
          mergeContext.cancelMergeChanges();
          //mark all conflicts pending
          markAllConflictsPending(mergeContext);
        }
        // PICK_AND_CHOOSE takes the same path but also asks MDS for user input before the changes
        // are cancelled.
        if(resolutionHint == SandboxConflictResolutionHint.PICK_AND_CHOOSE && 
        resolver.hasMergeError() && resolver.getResolveMode() == 0){
          resolver.endMerge(true);
          mergeContext.setMergeInputRequired(true);
          mergeContext.cancelMergeChanges();
          markAllConflictsPending(mergeContext);
        }
        
      }
    }
    catch(Exception ex)
    {
      mergeExceptions.add(ex);
    }
    // Exceptions are handed to the context only when at least one was caught.
    if(mergeExceptions!=null && mergeExceptions.size()>0){
      mergeContext.addMergeExceptions(mergeExceptions);
    }
  }
  
  /**
   * Checks docName against the MO reference name of each non-conflicting mainline change. A null
   * context or change list gives false. docName must be non-null.
   */
  public static boolean isDocumentAutoMerged(MergeContext mergeContext, String docName){
    if (mergeContext != null)
    {
      List<SandboxChangeInfo> autoMerges = mergeContext.getNonConflictMainlineChanges();
      if(autoMerges!=null){
        for (int j = 0; j < autoMerges.size(); j++)
        {
          SandboxChangeInfo autoMerge = autoMerges.get(j);
          MOReference moRef = autoMerge.getMOReference();

          String moAbsName = moRef.getName();
          if (docName.equals(moAbsName))
            return true;
        }
      }
    }
    return false;
  }



  /**
   * Collects the sandbox-side MOPart of every part conflict. A part with no sandbox change adds a
   * null element.
   */
  public void markAsResolved(MergeContext mergeContext,  SandboxConflict conflict){
    final List<MOPartConflict> moPartConflicts = conflict.getMOPartConflicts();
    List<MOPart> resolvedConflicts = new ArrayList<MOPart>();
    for (MOPartConflict moPartConflict : moPartConflicts){
      MOPartChange sbMOPartChange = moPartConflict.getSandboxChange();
      MOPart sbMOPart = sbMOPartChange != null?sbMOPartChange.getMOPart():null;
      resolvedConflicts.add(sbMOPart);
    }
    mergeContext.setResolvedConflicts(resolvedConflicts);
    
  }

  /**
   * Every MOPart of the auto-merged change is reported as resolved.
   */
  public void markAsResolved(MergeContext mergeContext, SandboxChangeInfo autoMerge){

       List<MOPart> moPartAutoMerges = (List) autoMerge.getMOParts();
       List<MOPart> resolvedConflicts = new ArrayList<MOPart>();
       for (MOPart moPartAutomerge : moPartAutoMerges){
           resolvedConflicts.add(moPartAutomerge);
       }
       mergeContext.setResolvedConflicts(resolvedConflicts);
  }

  /**
   * Same part list as markAsResolved, but given the UNRESOLVED state.
   */
  public void markAsUnResolved(MergeContext mergeContext, SandboxChangeInfo autoMerge){

       List<MOPart> moPartAutoMerges = (List) autoMerge.getMOParts();
       List<MOPart> unResolvedConflicts = new ArrayList<MOPart>();
       for (MOPart moPartAutomerge : moPartAutoMerges){
           unResolvedConflicts.add(moPartAutomerge);
       }
       mergeContext.setConflictState(unResolvedConflicts, MergeContext.ConflictState.UNRESOLVED);
  }

  /**
   * Mirrors the conflict form of markAsResolved, including null elements for parts with no sandbox
   * change.
   */
  public void markAsUnResolved(MergeContext mergeContext,  SandboxConflict conflict){
    final List<MOPartConflict> moPartConflicts = conflict.getMOPartConflicts();
    List<MOPart> unResolvedConflicts = new ArrayList<MOPart>();
    for (MOPartConflict moPartConflict : moPartConflicts){
      MOPartChange sbMOPartChange = moPartConflict.getSandboxChange();
      MOPart sbMOPart = sbMOPartChange != null?sbMOPartChange.getMOPart():null;
      unResolvedConflicts.add(sbMOPart); 
    }
    mergeContext.setConflictState(unResolvedConflicts, MergeContext.ConflictState.UNRESOLVED);
  }

  
  /**
   * mergePhase becomes the resolver's resolve mode: 0 from BEGIN and 1 from BEGIN_CONTINUE. The
   * winner policy comes from MergePolicyMapper, and the resolver starts with the refresh origin.
   */
  private ADFDiffResolver beginMerge(int mergePhase, SandboxConflictResolutionHint conflictResHint)
  {

    ADFDiffResolver adfResolver = getADFResolver();
      
    if (adfResolver != null)
    {
      adfResolver.setResolveMode(mergePhase);
      adfResolver.setResolveWinner(new MergePolicyMapper(conflictResHint).getPolicy());              
      adfResolver.beginMerge(ADFDiffResolver.MERGE_ORIGIN_REFRESH);
    }
    return adfResolver;
  }
  
/**
 * get the ADFDiffResolver configured in the USB hosting applications adf-config.xml
 * @return  ADFDiffResolver
 */
  public ADFDiffResolver getADFResolver()
  {
    ADFDiffResolver adfResolver = null;
    // findCurrent is used, and a null context falls through to the not-configured exception.
    ADFContext context = ADFContext.findCurrent();
  
    if (context != null)
    {
      ADFSessionOptions sessionOptions = (ADFSessionOptions)context.getCurrentADFSessionOptions();
  
      if (sessionOptions != null)
      {
        Object mergeResolver = sessionOptions.getMergeConflictResolver();
        if (mergeResolver != null && mergeResolver instanceof ADFDiffResolver)
        {
          adfResolver = (ADFDiffResolver)mergeResolver;
          // A resolver whose class name matches the default resolver class name, ignoring case,
          // counts as not configured and causes an exception.
          if(adfResolver.getClass().getName().equalsIgnoreCase(ADFSessionOptions.DEFAULT_RESOLVER_CLASS_NAME)){
            throwIfResolverNotConfigured("No resolver configured in USB hosting apps adf-config.xml. Please configure the resolver in USB hosting apps adf-config.xml and retry.");
          }
        }
      }
      
    }
    // Reached when there is no context, no options, or no ADFDiffResolver, so this method returns
    // only a non-null resolver.
    if(adfResolver == null)
      throwIfResolverNotConfigured("No resolver found in ADF session options.. refresh aborted");
    return adfResolver;
  }

  public boolean isDataComposerUnifiedSandboxEnabled() {
    
    final ConfigPropertyManager confPropMgr = ConfigPropertyManager.getConfigPropertyManager();
    // Boolean.valueOf gives true only for "true" in any case; an absent property gives false.
    return Boolean.valueOf(confPropMgr.getProperty(ENABLE_UNIFIED_SANDBOX_CHECK));
  }
  
  public boolean isRunningInUSB(){
    // Depends only on whether SandboxEnvironment.getCurrent() returns an environment.
    final SandboxEnvironment sbEnv = SandboxEnvironment.getCurrent();
    if(sbEnv != null)
      return true;
    return false;    
  }

  public void setUserResolutionNeeded(boolean isUserResolution){
    // Autoboxed to Boolean, which isUserResolutionNeeded unboxes.
    ADFContext.getCurrent().getApplicationScope().put(MUSER_RESOLUTION_NEEDED,
                                           isUserResolution);
  }

  public boolean isUserResolutionNeeded(){
    Object isUsrResoltionNeeded =
            ADFContext.getCurrent().getApplicationScope().get(MUSER_RESOLUTION_NEEDED);
     // An absent flag reads as false.
     return isUsrResoltionNeeded!=null?(boolean)isUsrResoltionNeeded:false;
  }



  public void handleMergeLifecycleEvent(MergeLifecycleEvent mergeLifecycleEvent, MergeContext mergeContext) {

    // Outside a sandbox environment every lifecycle event is ignored. Inside one, only BEGIN,
    // BEGIN_CONTINUE and END do work.
    if(isRunningInUSB()){
      List<Exception> mergeExceptions = new ArrayList<Exception>();
      try{
        MergeLifecycleEvent.MergeLifecycleEventType eventType = mergeLifecycleEvent.getMergeLifecycleEventType();
        switch(eventType){
          case BEGIN:
            // Mode 0 marks the first pass, the only mode in which merge and END treat a resolver
            // error as needing user resolution.
            beginMerge(0,
                         mergeContext.getConflictResolutionHint());
            break;
          case BEGIN_CONTINUE:
            beginMerge(1,
              mergeContext.getConflictResolutionHint());
            break;
          case END:
            ADFDiffResolver resolver = getADFResolver();
            if(resolver != null)
            {
            //if mergeError is set, means it is user resolution scenario.
             resolver.endMerge(resolver.hasMergeError() && resolver.getResolveMode() == 0);
             setUserResolutionNeeded(false);
            }
            break;

          default:
            break;
        }
      }catch(Exception ex){
        // A failed event is reported through the context, like failures in merge.
        mergeExceptions.add(ex);
        mergeContext.addMergeExceptions(mergeExceptions);
      }
    }
  }  
  

  /**
   * Flattens the part conflicts of every sandbox conflict into one list and sets them all to
   * PENDING. getConflicts must return a list here, because no null check is made.
   */
  public void markAllConflictsPending(MergeContext mergeContext){
    final List<SandboxConflict> sbConflicts = mergeContext.getConflicts();
    List<MOPart> pendingConflicts = new ArrayList<MOPart>();
    for (SandboxConflict conflict : sbConflicts){
      final List<MOPartConflict> moPartConflicts = conflict.getMOPartConflicts();
      for (MOPartConflict moPartConflict : moPartConflicts){
        MOPartChange sbMOPartChange = moPartConflict.getSandboxChange();
        MOPart sbMOPart = sbMOPartChange != null?sbMOPartChange.getMOPart():null;
        pendingConflicts.add(sbMOPart);
      }
    }
    mergeContext.setConflictState(pendingConflicts, MergeContext.ConflictState.PENDING);
  }

  public void throwIfResolverNotConfigured(String message) {
    // Always throws, so a call to it never returns to its caller.
    throw new ADFShareException(message);
  }

  
  /**
   * Turns a SandboxConflictResolutionHint into the int winner policy passed to setResolveWinner.
   */
  private static class MergePolicyMapper {

    SandboxConflictResolutionHint confResHint;
    
    public MergePolicyMapper(SandboxConflictResolutionHint confResHint) {
      this.confResHint = confResHint;
    }

  /**
   * Returns the appropriate ADF resolver policy
   * @return 2 for mainline, 1 for sandbox, 0 otherwise
   */
  public int getPolicy() {

    // For example, MAINLINE_PREFERRED gives 2, SANDBOX_PREFERRED gives 1, and PICK_AND_CHOOSE or a
    // null hint gives 0.
    if (confResHint == SandboxConflictResolutionHint.MAINLINE_FORCED ||
        confResHint == SandboxConflictResolutionHint.MAINLINE_PREFERRED) {
      return 2;
    } else if (confResHint == SandboxConflictResolutionHint.SANDBOX_PREFERRED) {
      return 1;
    }
    else
        return 0;

  }
}

  
  
};
