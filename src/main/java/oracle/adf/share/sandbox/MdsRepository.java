/*
 * Maps generic sandbox repository operations (branch, refresh, publish, change listing, destroy,
 * certification) onto MDS sandboxes and version labels kept under the customization namespace that
 * the configured MdsConfiguration returns. Most operations find the MDS sandbox by the branch id
 * recorded on the Sandbox for this repository's id, then call the MDS sandbox, refresh-merge or
 * version APIs, and either wrap checked exceptions in SandboxException or only log them. Refresh
 * runs as a transaction: prepareForRefresh begins the MDS refresh, MdsSandboxTransaction.resume
 * runs the object merge and conflict checks, and commit or undo finalizes it or rolls it back.
 * Publish likewise returns MDSUndoableChanges, whose commit or undo finalizes or reverses the
 * mainline apply. Refresh, publish and transaction steps go through op1 or op2, which either run
 * the work on the current thread with the default MDS context pushed aside or hand it to an
 * OperationShell.
 */
package oracle.adf.share.sandbox;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.config.resources.Messages;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.MDSTransManager;
import oracle.adf.share.sandbox.logging.RefreshRecord;
import oracle.adf.share.sandbox.logging.SandboxLogger;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.util.MetadataRuntimeShell;
import oracle.adf.share.sandbox.util.SandboxEnvironmentShell;
import oracle.adf.share.sandbox.util.SandboxWorker;
import oracle.adfinternal.share.release.ReleaseAdapter2;
import oracle.adfinternal.share.sandbox.SandboxUtil;
import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.MDSExceptionList;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.ConcurrentDocChangeException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.PManager;
import oracle.mds.sandbox.ConcurrentSandboxMetadataChangeException;
import oracle.mds.sandbox.InvalidSandboxStateException;
import oracle.mds.sandbox.RefreshFailedException;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.SandboxConflictsSummary;
import oracle.mds.sandbox.SandboxExistsException;
import oracle.mds.sandbox.SandboxLockedException;
import oracle.mds.sandbox.SandboxMetadata;
import oracle.mds.sandbox.SandboxNotFoundException;
import oracle.mds.sandbox.SandboxNotSupportedException;
import oracle.mds.sandbox.SandboxRefreshMergeSupport;
import oracle.mds.versioning.LabelExistsException;
import oracle.mds.versioning.LabelNotFoundException;
import oracle.mds.versioning.MultipleLabelsException;
import oracle.mds.versioning.VersionHelper;
import oracle.mds.versioning.VersioningNotSupportedException;

/**
 * <p>This class implements the abstract operations defined by {@link oracle.adf.share.sandbox.SandboxedRepository} on top of 
 * MDS Sandbox API.</p>
 *
 */
public abstract class MdsRepository extends SandboxedRepository {

  /**
   * Unique id of UnifiedSandbox
   */
  public static final String UNIFIED_SANDBOX_ID = "UNIFIED_SANDBOX_ID";

  /**
   * Passed to deriveMdsLabel, so the creation label depends only on sandbox name and id and is the
   * same on every call: a sandbox named "Sb1" with id "42" gets "Creation_Sb1-42". branch creates
   * the label or reuses it, and both destroy and the publish commit delete it.
   */
  private static final String CREATION_LABEL_PREFIX = "Creation_";

  /**
   * Combined with the MDS sandbox name and a getTimeSuffix stamp in newRefreshLabel, so each begun
   * refresh gets its own label in _prepareForRefresh.
   */
  private static final String REFRESH_LABEL_PREFIX = "Refresh_";

  /**
   * Time-stamped per publish by newPreMergeLabel and given to applyToMainlineWithUndoSupport as
   * the label taken before the apply. MDSUndoableChanges.commit deletes it once the publish is
   * finalized.
   */
  private static final String PRE_MERGE_LABEL_PREFIX = "PreMerge_";

  /**
   * Time-stamped by newPreCertifiedLabel; prePublish creates a label with this prefix and returns
   * its name.
   */
  private static final String PRE_CERTIFIED_LABEL_PREFIX = "PreCertified_";

  /**
   * Time-stamped by newPostMergeLabel for the label taken after a publish's apply.
   * MDSUndoableChanges.commit returns this name as its result.
   */
  private static final String POST_MERGE_LABEL_PREFIX = "composer_PostMerge_";

  /**
   * Built by deriveMdsLabel from sandbox name and id, with no timestamp, so the name is the same
   * for every publish of a sandbox. _publish deletes any label left under this name before
   * applying, and undo passes the same name to undoApplyToMainline.
   */
  private static final String PRE_MERGE_UNDO_LABEL_PREFIX = "PreMerge_undo_";

  /**
   * Fixed per sandbox in the same way as the pre-merge undo label. It is cleared before each
   * publish and reused by MDSUndoableChanges.undo.
   */
  private static final String POST_MERGE_UNDO_LABEL_PREFIX = "composer_PostMerge_undo_";

  /**
   * <p>Implementation of this abstract class provides configuration information required by this repository.</p>
   * 
   */
  public abstract static class MdsConfiguration {

    /**
     * 
     * <p>Returns the root location where all operations in this repository are performed.</p>
     * <p>For example, all sandboxed branches will be created under the returned namespace.</p>
     * <p>The returned root location is customizations stores as they are versioned metdata stores.</p>
     * 
     * @return A root customizaiton namespace where all operations in this repository are performed.
     */
    public abstract Namespace getStoreLocator();

    /**
     * <p>The name of the MDS sandbox. The returned string must be
     * a valid MDS sandbox name. Use {@link MdsRepository#validateMdsSandboxName(String)} to make sure
     * the return value is a valid MDS sandbox name.</p> 
     * @param usb The unifiedSandbox object of the sandbox being created.
     * @return The name to be used as the MDS sandbox name.
     */
    public abstract String newMdsSandboxName(Sandbox usb);

  }
  
  /**
   * Created in the constructor for the concrete subclass's runtime class, so log categories follow
   * the subclass rather than MdsRepository.
   */
  protected final ADFLogger _logger;

  /**
   * Never null after construction. Every operation calls getStoreLocator on it again instead of
   * caching the namespace in this class.
   */
  protected final MdsConfiguration _mdsConfiguration;
  
  /**
   * Fixed at construction. When false, createSandbox writes none of the pinned-tip and
   * customization-class properties; the other custom properties are still written.
   */
  private final boolean setNewCCProperties;

  /**
   * Constructs an MDS repository.
   * 
   * @param name The fully qualified name of this repository. 
   * It should be the name of a class which extends {@link oracle.adf.share.sandbox.MdsRepository}.
   * @param mdsConfig The configuration of this repository. It contains the root location beneath which
   * this repository creates optional new sandbox labels, performes merge operations.
   */
  protected MdsRepository(String name, MdsConfiguration mdsConfig) {

    super(name);

    // A null configuration is rejected here because nearly every method dereferences
    // _mdsConfiguration without a check.
    if(mdsConfig == null) {
      throw new IllegalArgumentException("Invalid MDS configuration: null.");
    }

    _mdsConfiguration = mdsConfig;

    _logger = ADFLogger.createADFLogger(this.getClass());

    boolean sncc;

    try {
      // Only the exact string "Y" turns the properties off. A missing property (null), "y" or any
      // other value leaves sncc true.
      sncc = ! "Y".equals(SandboxSessionSupport.getInstance().getSessionProperty("oracle.adf.share.sandbox.mds.ccpropertyunset"));
    }
    catch (Exception e) {
      _logger.severe(e);
      sncc = true;
    }

    setNewCCProperties = sncc;

  } 

  /**
   * <p>This class implemets branching by creating a label on the mainline, and then creating a new sandbox based on the new label.</p>
   * 
   */
  @Override
  public String branch(Sandbox sandbox, String sourceBaseLine) throws SandboxException {

    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "branch", "Enter sbName = " + sandbox.getName() + ", sbDescription = " + sandbox.getDescription() + ", sourceBaseLine = " + sourceBaseLine);

    // The MDS sandbox name comes from the configuration, not from the unified sandbox's name, and
    // it is what branch returns as the branch identifier.
    String mdsSandboxName = _mdsConfiguration.newMdsSandboxName(sandbox);

    // Because the creation label is derived from name and id, retrying branch for the same sandbox
    // finds the existing label, and createSandbox reuses it instead of creating a second one.
    String mdsCreateLabel = getCreationLabel(sandbox);

    // If createSandbox throws, the call to 100 below is skipped and the progress set here stays at
    // 0.
    setProgress(sandbox, 0);

    String creationLabel = createSandbox(mdsSandboxName, sandbox.getDescription(), mdsCreateLabel, sandbox);
    
    setProgress(sandbox, 100);

    if(_logger.isInfo())
      _logger.info(getClass().getName(), "branch", "MDS Sandbox Created. Name = " + mdsSandboxName + ", sbDescription = " + sandbox.getDescription() + ", Creation Label = " + mdsCreateLabel);

    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "createSandbox", "Exit , creationLabel = " + creationLabel);

    return mdsSandboxName;

  }

  /**
   * Builds a new transaction whose id is the stored MDS sandbox name and resumes it at once with a
   * null hint. That runs the mid-request phase: object merge and conflict checks. The returned
   * transaction lets the caller later commit, undo, or resume with an accept or reject hint.
   */
  @Override
  public UndoableChanges refresh(Sandbox sandbox, String targetBaseline) throws MergeConflictsException, SandboxException {

    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    SandboxTransaction st = new MdsSandboxTransaction(sandbox, mdsSandboxName, targetBaseline);

    st.resume(null);

    return st;

  }
  
  /**
   * The transaction id is used directly as the MDS sandbox name, matching how refresh builds the
   * transaction. The target baseline is passed as null, and the new object starts with
   * pendingResume false.
   */
  @Override
  public SandboxTransaction getPendingTransaction(Sandbox sandbox, String transactionId) {
    return new MdsSandboxTransaction(sandbox, transactionId, null);
  }

  /**
   * Runs a standalone object merge over the sandbox's MDS branch in the configured namespace.
   * Unlike beginRefresh, it does not check conflicts or cancel anything; only
   * MdsObjectMergeException is turned into SandboxException.
   */
  @Deprecated
  public void mergeConflicts(Sandbox sandbox) throws SandboxException {

    Namespace storeLocator = _mdsConfiguration.getStoreLocator();

    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    MdsObjectMergeSupport moms = new MdsObjectMergeSupportImpl();

    try {
      moms.merge(mdsSandboxName, storeLocator);              
    } catch (MdsObjectMergeSupport.MdsObjectMergeException e) {
      throw new SandboxException(sandbox, e);
    }

  }

  // Request type property specific to MdsRepository.

  private static MetadataEnvironmentShell.Variables getRefreshEnvVars() {
    // Each call returns a new variable set that marks the shell environment as serving a refresh
    // request. Refresh transaction steps pass it to op1 or op2; publish passes null instead.
    return new MetadataEnvironmentShell.Variables(SandboxEnvironmentShell.IS_REQUEST_FOR_REFRESH, Boolean.TRUE);
  }

  /**
   * Get the last updated date of Sandbox.
   * 
   * @return lastUpdatedOn of sandbox
   */
  @Override
  public Date getLastUpdateDate(Sandbox sandbox) {
    // Unlike the other operations, the sandbox is found under the namespace mapped for
    // customizations at the root package, not under the configured locator. Any failure, including
    // a null namespace, is logged at finer level and the method returns null.
    Date lastUpdatedOn = null;
    try {
      MDSInstance mdsInstance = 
        (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace defaultCustStoreNs = getDefaultCustStoreMappedNs(mdsInstance);
      String mdsSandboxName = sandbox.getRepositoryBranchId(getId());
      oracle.mds.sandbox.Sandbox mdsSandbox = 
        oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, defaultCustStoreNs);
      SandboxMetadata metaData = mdsSandbox.getSandboxMetadata();
      lastUpdatedOn = new Date(metaData.getLastModifiedOn());
    }
    catch(Exception e) {
        if (_logger.isFiner()) {
          _logger.finer(this.getClass().getName(), "Exception" + e + " occurred while getting last update date of mds repository");
        }
    }
    return lastUpdatedOn;
  }

  @Override
  public String getLastUpdatedBy(Sandbox sandbox) {
	  // The modifier name loses everything up to the first slash when the slash is not at index 0:
	  // "realm/user1" becomes "user1", but "/user1" stays as it is. If the result equals "sandbox
	  // creator" in any case, the creator's name is returned instead, and that name is not
	  // stripped. Errors give null.
	  String lastUpdatedBy = null;
	  try {
	    MDSInstance mdsInstance = 
	      (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
	    Namespace defaultCustStoreNs = getDefaultCustStoreMappedNs(mdsInstance);
	    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());
	    oracle.mds.sandbox.Sandbox mdsSandbox = 
	      oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, defaultCustStoreNs);
	    SandboxMetadata metaData = mdsSandbox.getSandboxMetadata();
	    lastUpdatedBy = metaData.getLastModifiedBy();
	    if (lastUpdatedBy != null && lastUpdatedBy.indexOf("/") > 0) {
	    	lastUpdatedBy = lastUpdatedBy.substring(lastUpdatedBy.indexOf("/") + 1);
	    }
        if ("sandbox creator".equalsIgnoreCase(lastUpdatedBy)) {
          lastUpdatedBy = metaData.getCreatedBy();
        }
	  }
	  catch(Exception e) {
	      if (_logger.isFiner()) {
	        _logger.finer(this.getClass().getName(), "Exception" + e + " occurred while getting last updated by of mds repository");
	      }
	  }
	  return lastUpdatedBy;
	}

  /**
   * @return custStoreNs Default CustStore Namespace from adf-config.xml
   */
  private Namespace getDefaultCustStoreMappedNs(MDSInstance mdsInstance) {

    // Asks the persistence manager which store namespaces map the root package "/" for
    // customizations and takes the first one. A null or empty list makes the access below throw
    // inside the try, so callers get null after the message is printed to standard error.
    try {
      PManager pm = mdsInstance.getPersistenceManager();

      List<Namespace> nss  = pm.getNamespaceMappingHelper().getAllMatchingStoreNamespaces(PackageName.createPackageName("/"), NamespaceRestriction.CUSTOMIZATIONS);

      if((nss == null) || (nss.get(0) == null))
        System.err.print("Namespace mapping not found in adf-config");

      return  nss.get(0);
    }
    catch(Exception e) {
      System.err.println(e.getMessage());
    }

    return null;
  }

  /**
   * The inherited id is the MDS sandbox name. resume, undo and commit each look the MDS sandbox up
   * again by that id under the configured namespace, so one instance can be rebuilt from its id by
   * getPendingTransaction.
   */
  private class MdsSandboxTransaction extends SandboxTransaction {

    /**
     * True only after a mid-request phase in which beginRefresh merged candidate conflicts and
     * none remained. Accepting or rejecting the changes resets it to false.
     */
    private boolean pendingResume;

    /**
     * Used only when the mid-request phase has to begin the refresh itself, where it goes into the
     * refresh label's description.
     */
    private String targetBaseline;

    public MdsSandboxTransaction(Sandbox sandbox, String mdsSandboxName, String targetBaseline) {
      super(sandbox, MdsRepository.this.getClass().getName(), mdsSandboxName);
      this.targetBaseline = targetBaseline;
    }

    @Override
    public void resume(final ChangeHint hint) throws MergeConflictsException, SandboxException {
      // Runs _resume through op1 with the refresh environment variables. The current thread is
      // used only when usesCurrentThreadForRefresh is true, that is for the common repository id;
      // otherwise the work goes through the OperationShell.
      SandboxWorker.fineTraceADFContext(MdsRepository.this, "before calling resume.op1");
      MdsRepository.this.op1(getSandbox(), new Callable<Object>() {
                               public Object call() throws Exception {
                                 SandboxWorker.fineTraceADFContext(MdsRepository.this, "before calling _resume");
                                 _resume(hint);
                                 return null;
                               }
                             }, getRefreshEnvVars(), usesCurrentThreadForRefresh());
    }

    private void _resume(ChangeHint hint) throws MergeConflictsException, SandboxException {


      // The hint picks one of three paths: null runs the merge phase, ACCEPT_ALL_CHANGES only
      // clears the pending flag, and any other hint rolls the refresh back and throws.
      Sandbox sandbox = getSandbox();
      String mdsSandboxName = getId();

      MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

      SandboxRefreshMergeSupport mergeSupport = null;

      try {

        oracle.mds.sandbox.Sandbox mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
        mergeSupport = mdsSandbox.getRefreshMergeSupport();

        if(hint == null) {

          if(_logger.isFinest())
            _logger.finest("refresh: mid-request phase: " + mdsSandboxName + " " + custStoreNs);

          // mid-request phase; the unit of work on the session ends even when the phase fails
          MDSTransManager.beginFlushCurrentMDSSess();
          try {
            // beginRefresh returns false when there were no candidate conflicts (nothing to merge)
            // and true when the merge left no conflicts. When conflicts remain, it cancels the
            // refresh and throws before the flag is set.
            this.pendingResume = beginRefresh(sandbox, mdsInstance, custStoreNs, mergeSupport, mdsSandboxName, targetBaseline); // pendingResume indicates mid-request phase has done some work.
          } finally {
            MDSTransManager.endFlushCurrentMDSSess();
          }
        }
        else if(ChangeHint.ACCEPT_ALL_CHANGES.equals(hint)) {
          // Accepting changes ends nothing in MDS; the refresh stays open until commit runs
          // finalizeRefresh.
          _logger.finest("refresh: changes accepted.");
          this.pendingResume = false;
        }
        else {
          _logger.finest("refresh: changes rejected, will call endRefresh and undoRefresh.");
          // Any hint other than null or accept ends and undoes the refresh and clears the session
          // cache first. REJECT_ALL_CHANGES is then reported as an abort; every other hint is
          // reported as merge conflicts.
          undoRefresh(mergeSupport, true, mdsSandboxName);
          this.pendingResume = false;
          if(ChangeHint.REJECT_ALL_CHANGES.equals(hint)) {
            throw new MergeAbortedException(sandbox);
          }
          else {
            throw new MergeConflictsException(sandbox);
          }
        }

      }
      catch (SandboxException e) {
        // SandboxExceptions pass through unchanged. The ones beginRefresh raises after its merge
        // step have already cancelled the refresh, so no second cancel is attempted for them.
        throw e;
      } 
      catch (Exception e) {

        if(_logger.isSevere()) {
          _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + e + " while refreshing '" + sandbox.getName() + "'");
          _logger.severe(getClass().getName(), e);
        }

        // mergeSupport is null only if the sandbox lookup failed before a refresh handle existed,
        // so there is nothing to cancel. A failed cancel is logged and the original exception is
        // still the one wrapped and thrown.
        if(mergeSupport != null) {
          try {
            cancelRefresh(mergeSupport, mdsSandboxName);
          } catch (MDSException ee) {
            if(_logger.isSevere()) {
              _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + e + " while canceling sandbox '" + sandbox.getName() + "' refresh");
              _logger.severe(getClass().getName(), ee);
            }
          }
        }

        throw new SandboxException(sandbox, e);
      }

    }

    @Override
    public boolean isPendingResume() {
      return this.pendingResume;
    }

    @Override
    public void undo(final String preOpLabel) {

      // Always goes through the OperationShell, because op2 is given false for the current-thread
      // flag. MDS failures come back as the RuntimeException thrown by _undo.
      MdsRepository.this.op2(getSandbox(), new Callable<Object>() {
                               public Object call() throws Exception {
                                 _undo(preOpLabel);
                                 return null;
                               }
                             }, getRefreshEnvVars(), false);

    }

    private void _undo(String preOpLabel) {

      Sandbox sandbox = getSandbox();
      String mdsSandboxName = getId();

      MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

      try {

        // Looks the sandbox up again by the transaction id, so undo works on a transaction rebuilt
        // by getPendingTransaction.
        oracle.mds.sandbox.Sandbox mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
        SandboxRefreshMergeSupport mergeSupport = mdsSandbox.getRefreshMergeSupport();

        if(_logger.isFinest())
          _logger.finest("refresh: before undo: " + mdsSandboxName);

        // With endFirst true, the refresh is ended before it is undone, and the session cache is
        // then force-cleared by undoRefresh.
        undoRefresh(mergeSupport, true, mdsSandboxName);

        _logger.finest("refresh: after undo.");

      } 
      catch (MDSException e) {
        if(_logger.isSevere()) {
          _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + e + " while retrieving sandbox '" + sandbox.getName() + "' for refresh");
          _logger.severe(getClass().getName(), e);
        }
        // Checked MDS errors become unchecked so that they pass through op2, which rethrows
        // RuntimeExceptions as they are.
        throw new RuntimeException(e);
      }

    }

    @Override
    public String commit() {

      // Same path as undo: op2 through the shell with refresh variables. The result is what
      // _commit returns, which is null.
      return MdsRepository.this.op2(getSandbox(), new Callable<String>() {
                                               public String call() throws Exception {
                                                 return _commit();
                                               }
                                             }, getRefreshEnvVars(), false);

    }

    private String _commit() {
      Sandbox sandbox = getSandbox();
      String mdsSandboxName = getId();

      MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

      try {

        oracle.mds.sandbox.Sandbox mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
        SandboxRefreshMergeSupport mergeSupport = mdsSandbox.getRefreshMergeSupport();

        if(_logger.isFinest())
          _logger.finest("refresh: before commit: " + mdsSandboxName);

        // Ends the refresh, then finalizes it so the merged changes are kept, and force-clears the
        // session cache.
        finalizeRefresh(mergeSupport, true, mdsSandboxName);

        _logger.finest("refresh: after commit.");

      } 
      catch (MDSException e) {
        if(_logger.isSevere()) {
          _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + e + " while retrieving sandbox '" + sandbox.getName() + "' for refresh");
          _logger.severe(getClass().getName(), e);
        }
        throw new RuntimeException(e);
      }
      return null;
    }

  }

  @Override
  public void prepareForRefresh(Sandbox sandbox, String targetBaseline) throws SandboxException {

    // The begin-request phase runs here only in current-thread mode. Otherwise beginRefresh calls
    // _prepareForRefresh inside the background operation, so either way the MDS refresh is begun
    // once per refresh, provided prepareForRefresh is called before refresh.
    if(! usesCurrentThreadForRefresh()) {
      if(_logger.isFine())
        _logger.fine("prepareForRefresh: Skipping " + getId() + " because the current thread does not allow ADFSessionOptions to be configured for the repository.");
      return;
    }

    _prepareForRefresh(sandbox, targetBaseline);

  }

  private void _prepareForRefresh(Sandbox sandbox, String targetBaseline) throws SandboxException {

    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    if(_logger.isFinest())
      _logger.finest("refresh: begin-request phase: " + mdsSandboxName);

    // In current-thread mode the current ADF session options must belong to this MDS sandbox and
    // be in EDIT mode. Null options skip both checks. A mismatch is reported with the last
    // metadata-context preparation error chained as its cause, when there is one.
    if(usesCurrentThreadForRefresh()) {
      ADFContext adfc = ADFContext.getCurrent();
      ADFSessionOptions adfso = (ADFSessionOptions)adfc.getCurrentADFSessionOptions(); // should not be null.
      if(adfso != null) {
        if(! mdsSandboxName.equals(adfso.getSandboxName())) {
          throw chainAdfsoThrowable(sandbox, "The current MDS session is not for the sandbox to be refreshed: session: " + adfso.getSandboxName() + " sandbox: " + mdsSandboxName);
        }
        if(! ADFSessionOptions.Mode.EDIT.equals(adfso.getMode())) {
          throw chainAdfsoThrowable(sandbox, "The current MDS session is not in 'EDIT' mode: mode: " + adfso.getMode());
        }
      }
    }

    try {

      MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace custStoreNs = _mdsConfiguration.getStoreLocator();

      oracle.mds.sandbox.Sandbox mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
      SandboxRefreshMergeSupport mergeSupport = mdsSandbox.getRefreshMergeSupport();

      // The label is "Refresh_" plus the MDS sandbox name, "_", and the getTimeSuffix stamp, so
      // repeated refreshes of one sandbox get distinct labels unless they fall in the same
      // millisecond.
      String refreshLabel = newRefreshLabel(mdsSandboxName);

      if(_logger.isFinest())
        _logger.finest("refresh: before SandboxRefreshMergeSupport.beginRefresh: " + refreshLabel);

      // The description records the requested baseline, which reads "Target Baseline: null" when
      // none was given.
      mergeSupport.beginRefresh(refreshLabel, "Target Baseline: " + targetBaseline);

      _logger.finest("refresh: after SandboxRefreshMergeSupport.beginRefresh.");

    }
    catch(Throwable t) {
      // Every Throwable, Errors included, is wrapped, so callers see only SandboxException from
      // this phase.
      throw new SandboxException(sandbox, t);
    }

  }
  
  private SandboxException chainAdfsoThrowable(Sandbox sandbox, String message) {
    
    // Finds the last error recorded while the default metadata context was being prepared and uses
    // it as the cause. If that lookup throws, a warning is logged and a message-only exception is
    // returned instead.
    Throwable cause = null;
    
    try {
     cause = AdfMetadataEnvironment.getLastPrepareDefaultMetadataContextError();
    }
    catch (Exception e) {
      _logger.warning(e);
    }
    
    if(cause != null)
      return new SandboxException(sandbox, message, cause);
    
    return new SandboxException(sandbox, message);
    
  }

  private boolean beginRefresh(Sandbox sandbox, MDSInstance mdsInstance, Namespace custStoreNs, SandboxRefreshMergeSupport mergeSupport, String mdsSandboxName, String targetBaseline) throws MDSException, MergeConflictsException, SandboxException {

      
    // Returns false when no candidate conflicts exist, true when an object merge cleared them all,
    // and throws in every other case after cancelling the MDS refresh.
    setProgress(sandbox, 0);

    // Collects failures from the object merge. If any are present after the merge, the refresh is
    // cancelled and they are reported together.
    List<Throwable> errorMessages = new ArrayList<Throwable>();

    // Set when the merge finished or stopped at its iteration limit. In both cases the repository
    // content may have changed, so the conflict summary is computed again.
    boolean checkForConflictsAgain = false;

    // In background mode the begin-request phase did not run earlier, so the refresh label is
    // created and the MDS refresh begun here before conflicts are checked.
    if(! usesCurrentThreadForRefresh()) {
      SandboxWorker.fineTraceADFContext(this, "before calling _prepareForRefresh");
      _prepareForRefresh(sandbox, targetBaseline);
    }

    SandboxConflictsSummary summary = mergeSupport.checkForConflicts();
    Collection<SandboxConflict> ccf = summary.getCandidateConflicts();
 
    // With nothing to merge, the method returns without touching the merge support, leaving the
    // begun refresh for commit or undo to close.
    if(ccf == null || ccf.isEmpty()) { // Merge is a no-op.

      _logger.finest("refresh: no candidate conflicts");
 
      return false;
 
    }

    // Set only when merge returns normally. It is kept so that the object merge can be cancelled
    // if conflicts remain after the recheck.
    MdsObjectMergeSupport.MdsObjectMergeProxy objectMergeProxy = null;
 
    MdsObjectMergeSupport sbMergeSupport = MdsObjectMergeSupport.getInstance();
   
    try {
 
      if(_logger.isFinest())
        _logger.finest("refresh: object merge: starting: " + mdsSandboxName + " " + custStoreNs);
 
      objectMergeProxy = sbMergeSupport.merge(mdsSandboxName, custStoreNs);
 
      if(_logger.isFinest())
        _logger.finest("refresh: object merge: completed without error.");
 
      checkForConflictsAgain = true;
 
    }
    catch (MdsObjectMergeSupport.PendingInputException pie) {
      // A merge that asks for interactive input cannot continue here, so it is cancelled at once
      // and recorded as an error.
      pie.cancelMerge();
 
      Throwable t = new SandboxException(sandbox, "Merge input not supported.");
      errorMessages.add(t);
 
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + t + " while invoking object'" + sandbox.getName() + "' for refresh");
        _logger.severe(getClass().getName(), t);
      }
    }
    catch (MdsObjectMergeSupport.UnresolvableConflictsException uce) {
      // Hitting the iteration limit is not treated as an error. The recheck below decides whether
      // conflicts remain.
      if(_logger.isFinest())
        _logger.finest("refresh: object merge: conflicts cannot be resolved within the specified number of iterations.");
      checkForConflictsAgain = true;
    }
    catch (MdsObjectMergeSupport.UnexpectedErrorsException uee) {
 
      if(_logger.isFinest())
        _logger.finest("refresh: object merge: errors from handlers or orchestrator are logged.");
 
      // Handler exceptions.
 
      ArrayList<String> errorMsgs = new ArrayList<String>(3);
 
      // Each handler exception becomes one entry in the form "[sandboxId]: Handler: handlerName:
      // message". Null lists for a handler are skipped.
      Map<String, List<Exception>> hes = uee.getHandlerExceptions();
 
      if(hes != null) {
        for(String handler : hes.keySet()) {
          List<Exception> eList = hes.get(handler);
          if(eList != null) {
            for(Exception he : eList) {
              String eMessage = "[" + sandbox.getId() + "]: Handler: " + handler + ": " + he.getMessage();
              errorMsgs.add(eMessage);
              if(_logger.isSevere()) {
                _logger.severe(eMessage, he);
              }
            }
          }
        }
      }
 
      // Orchestrator exception.
 
      MDSExceptionList oes = uee.getOrchestratorExceptions();
 
      // The orchestrator exception list adds at most one entry, prefixed with the sandbox id.
      if(oes != null) {
        String eMessage = "[" + sandbox.getId() + "]: " + oes.getMessage();
        errorMsgs.add(eMessage);
        if(_logger.isSevere()) {
          _logger.severe(eMessage, oes);
        }
      }
 
      // All entries are joined through List.toString into one exception. For example, a handler h1
      // failing with "boom" in sandbox 7 gives the message "[[7]: Handler: h1: boom]". When both
      // sources are empty, no error is recorded.
      if(! errorMsgs.isEmpty()) {
        Throwable t = new SandboxException(sandbox, errorMsgs.toString());
        errorMessages.add(t);
        if(_logger.isSevere()) {
          _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + t + " while invoking object'" + sandbox.getName() + "' for refresh");
          _logger.severe(getClass().getName(), t);
        }
      }
 
    }
    catch (Throwable t) {
      if(_logger.isFinest())
        _logger.finest("refresh: object merge: unexpected error is logged.");
 
      errorMessages.add(t);
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "MdsRepository::refresh:: Exception " + t + " while invoking object'" + sandbox.getName() + "' for refresh");
        _logger.severe(getClass().getName(), t);
      }
    }
 
    // The merge proxy is null on every path that records an error, so only the MDS refresh needs
    // cancelling here.
    if(! errorMessages.isEmpty()) {
      cancelRefresh(mergeSupport, mdsSandboxName);
      throw new SandboxException(sandbox, errorMessages.toString());
    }
 
    // Without a recheck, the candidate list from the first check, known to be non-empty, is still
    // in ccf. For example, an UnexpectedErrorsException with empty handler and orchestrator lists
    // ends in MergeConflictsException below.
    if(checkForConflictsAgain) {
      summary = mergeSupport.checkForConflicts();
      ccf = summary.getCandidateConflicts();
    }
 
    boolean hasAnyConflicts = false;
 
    if(ccf != null && ! ccf.isEmpty()) {
      
      _logger.finest("refresh: object merge: candidate conflicts detected after object merge.");
      
      // Candidate conflicts still present after merging are logged as unprocessed.
      logConflicts(ccf, true);
      
      hasAnyConflicts = true;
    }
 
    // Unresolved conflicts are read from the same summary as the candidate list, so both lists
    // describe the same check.
    ccf = summary.getUnResolvedConflicts();
 
    if(ccf != null && ! ccf.isEmpty()) {
      
      _logger.finest("refresh: object merge: unresolved conflicts detected after object merge.");
      
      logConflicts(ccf, false);
      
      hasAnyConflicts = true;
    }
 
 
    // Conflicts of either kind cancel the object merge (if it finished) and then the MDS refresh
    // before reporting conflicts.
    if(hasAnyConflicts) {
      
      if(objectMergeProxy != null) {
        objectMergeProxy.cancelMerge();
      }
      
      cancelRefresh(mergeSupport, mdsSandboxName);
 
      throw new MergeConflictsException(sandbox);
 
    }
 
    // The merge was applied without conflicts; the refresh stays open until the transaction is
    // committed or undone.
    return true;

  }

  private void logConflicts(Collection<SandboxConflict> conflicts, boolean unprocessed) {
    
    SandboxLogger logger = null;
    
    // Records go to the refresh log of the current sandbox environment. Without an environment, or
    // with no conflicts, nothing is written.
    SandboxEnvironment sbEnv = SandboxEnvironment.getCurrent();
    
    if(sbEnv != null) {
      logger = SandboxLogger.getLogger(sbEnv.getSandboxId(), RefreshRecord.class, true);
    }
    
    if(conflicts == null || conflicts.isEmpty() || logger == null)
      return;
    
    ResourceBundle bundle = ResourceBundle.getBundle(Messages.class.getName());
    
    // The pattern comes from the Messages bundle: one key for unprocessed and one for unresolved
    // conflicts. Its single argument is the document name.
    MessageFormat message = new MessageFormat(bundle.getString(unprocessed 
        ? "MDS_UNPROCESSED_CONFLICT_SUMMARY"
        : "MDS_UNRESOLVED_CONFLICT_SUMMARY"));
    
    Iterator<SandboxConflict> cItr = conflicts.iterator();

    // One argument array is reused for every conflict; it is filled only when the conflict has a
    // metadata reference.
    String[] params = new String[1];
    
    while(cItr.hasNext()) {

      SandboxConflict conflict = cItr.next();
      
      MOReference moRef = conflict.getMOReference();
      
      Object moTypeName = conflict.getMOTypeName();
      
      String objectName = "";
      
      String objectType = "";
        
      String summary = "";
      
      String docName = "";


      // Without a reference, the record gets empty object name, summary and artifact path. Without
      // a type name, the object type stays empty.
      if(moRef != null) {
        
        if(moRef.getMOName() != null)
          objectName = moRef.getMOName().getLocalName();

        docName = moRef.getName();

        params[0] = docName;
                
        summary = message.format(params);
      }
      
      if(moTypeName != null)
        objectType = conflict.getMOTypeName().getLocalPart();
      
      RefreshRecord rr = RefreshRecord.create(objectName, objectType, summary);

      // The flag passed by the caller maps to the UNPROCESSED or UNRESOLVABLE conflict type stored
      // in the record.
      rr.conflictType(unprocessed ? ArtifactMergeInfo.ConflictType.UNPROCESSED : ArtifactMergeInfo.ConflictType.UNRESOLVABLE);
      
      rr.artifactPath(docName);
      
      logger.log(rr);
      
    }
    
    // Flushed once after all records are logged, not per record.
    logger.flush();

  }

  @Override
  public UndoableChanges publish(Sandbox sandbox) throws MergeConflictsException, SandboxException {
    // The plain publish does not force the apply; the archive variant below forces it.
    return publish(sandbox, false);
  }

  @Override
  public UndoableChanges publish(final Sandbox sandbox, SandboxArchive archive) throws MergeConflictsException, SandboxException {
    // Publishes with force set to true.
    return publish(sandbox, true);
  }

  private UndoableChanges publish(final Sandbox sandbox, final boolean force) throws MergeConflictsException, SandboxException {
    // Always runs through the OperationShell (current-thread flag false) with no environment
    // variables. Exceptions are unwrapped by op1.
    return op1(sandbox, new Callable<UndoableChanges>() {
                 public UndoableChanges call() throws Exception {
                   return _publish(sandbox, force);
                 }
               }, null, false);
  }

  private UndoableChanges _publish(Sandbox sandbox, boolean force) throws MergeConflictsException, SandboxException {

    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "publish", "Enter sbName = " + sandbox.getName());

    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    setProgress(sandbox, 0);

    MDSUndoableChanges result = null;

    MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();

    Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

    oracle.mds.sandbox.Sandbox mdsSandbox = null;
    // Both labels are time-stamped before the lookup. The pre-merge name is kept in the result so
    // that commit can delete that label later.
    String premergeLabel = newPreMergeLabel(mdsSandboxName);
    String postmergeLabel = newPostMergeLabel(mdsSandboxName);
    Iterator<MOChange> changes = null;

    try {
      mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
      // The pending changes are read before the apply, so the returned result lists what this
      // publish moved to the mainline.
      changes = mdsSandbox.getChangesToApply();
      // Undo labels use fixed names per sandbox, so any left from an earlier publish are removed
      // first. Failures are only logged.
      deleteLabelQuietly(mdsInstance, custStoreNs, getPreMergeUndoLabel(sandbox));
      deleteLabelQuietly(mdsInstance, custStoreNs, getPostMergeUndoLabel(sandbox));
      // Applies the sandbox to the mainline with undo support, taking labels before and after, and
      // records the current user and the force flag.
      mdsSandbox.applyToMainlineWithUndoSupport(premergeLabel, null, postmergeLabel, null, getUserName(), force);
      result = new MDSUndoableChanges(sandbox, "publish", premergeLabel, postmergeLabel, changes);

    } catch (SandboxNotSupportedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } catch (InvalidNamespaceException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } catch (SandboxNotFoundException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } catch (ConcurrentDocChangeException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } catch (LabelExistsException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } catch (RefreshFailedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } catch (MDSIOException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "publish", "Exception " + e + " while publishing sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(sandbox,e);
    } finally {
      setProgress(sandbox, 100);
    }

    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "publish", "Exit");

    return result;
  }

  @Override
  public ChangeSet getChanges(Sandbox sandbox) {
    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "getChanges", "Enter Sandbox Name = " + sandbox.getName());

    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();

    Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

    MDSUndoableChanges result = null;

    oracle.mds.sandbox.Sandbox mdsSandbox = null;

    try {
      
      // A published or publishing sandbox gets an empty change list without looking up the MDS
      // sandbox. Otherwise the pending changes are wrapped. On any caught MDS failure the method
      // logs it and returns null.
      SandboxState sbState = sandbox.getState();
      if(sbState.equals(SandboxState.COMMITTED) || sbState.equals(SandboxState.COMMITTED_NOT_CERTIFIED) || SandboxState.isPublishing(sbState)){
        if(_logger.isWarning())
          _logger.warning("Sandbox is either published or being published. Changes of a published sandbox cannot be retrieved.");
        ArrayList<MOChange> changes = new ArrayList<MOChange>();
        result = new MDSUndoableChanges(sandbox, "ChangeListing", null, null, changes.iterator());
      }
      else {
        mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
        Iterator<MOChange> changes = mdsSandbox.getChangesToApply();
      
        result = new MDSUndoableChanges(sandbox, "ChangeListing", null, null, changes);
      }

    } 
    catch (SandboxNotSupportedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "getChanges", "Exception " + e + " occurred while retrieving sandbox '" + sandbox.getName() + "' changes");
        _logger.severe(getClass().getName(), e);
      }
    } catch (InvalidNamespaceException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "getChanges", "Exception " + e + " occurred while retrieving sandbox '" + sandbox.getName() + "' changes");
        _logger.severe(getClass().getName(), e);
      }
    } catch (SandboxNotFoundException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "getChanges", "Exception " + e + " occurred while retrieving sandbox '" + sandbox.getName() + "' changes");
        _logger.severe(getClass().getName(), e);
      }
    } catch (MDSIOException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "getChanges", "Exception " + e + " occurred while retrieving sandbox '" + sandbox.getName() + "' changes");
        _logger.severe(getClass().getName(), e);
      }
    }

    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "getChanges", "Exit");

    return result;

  }

  @Override
  public void destroy(Sandbox sandbox) {
    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "destroySandbox", "Enter Sandbox Name = " + sandbox.getName());

    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    setProgress(sandbox, 0);

    MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();

    Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

    try {

      // The lookup comes first, so a missing sandbox reaches the not-found branch before
      // destroySandbox is attempted, and the creation label is then left in place.
      oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs); 

      oracle.mds.sandbox.Sandbox.destroySandbox(mdsInstance, mdsSandboxName, custStoreNs);
      
      // Removes the creation label that branch created or reused; a failure here is logged and
      // does not stop destroy.
      deleteLabelQuietly(mdsInstance, custStoreNs, getCreationLabel(sandbox));

    } catch (SandboxNotSupportedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "destroySandbox", "Exception " + e + " ocuured while destroying sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }

    } catch (InvalidNamespaceException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "destroySandbox", "Exception " + e + " ocuured while destroying sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }

    } catch (SandboxNotFoundException e) {
      // A missing MDS sandbox is logged only when the unified sandbox has no publish date. If
      // reading that date fails, the sandbox is treated as unpublished and the error is logged.
      boolean isUsbPublished = false;
      try{
        isUsbPublished = sandbox.getPublishDate() != null;  
      }
      catch(Exception eee){
        _logger.severe(eee);
      }
      
      if(!isUsbPublished && _logger.isSevere()) {
        _logger.severe(getClass().getName(), "destroySandbox", "Exception " + e + " ocuured while destroying sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }

    } catch (MDSIOException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "destroySandbox", "Exception " + e + " ocuured while destroying sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
    } finally {
      setProgress(sandbox, 100);
    }

    if(_logger.isFine())
      _logger.fine(getClass().getName(), ":destroySandbox", "Exit");

  }

  @Override
  public String prePublish(Sandbox sandbox) {


    if(_logger.isSevere())
      _logger.finest(getClass().getName(), "prePublish", "Enter sbName = " + sandbox.getName());
      
    // Creates a time-stamped pre-certified label over the configured namespace. The name is
    // returned even if creation failed, because every listed failure is only logged.
    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());

    MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();

    Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

    String prepublishLabel = newPreCertifiedLabel(mdsSandboxName);

    try {
      VersionHelper.get(mdsInstance).createLabel(prepublishLabel, "PreCertifiedLabel for Sandbox " + sandbox.getName(), new Namespace[]{custStoreNs});
    } catch (LabelExistsException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "prePublish", "Exception " + e + " ocuured while creating PreCertifiedLabel for sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
    } catch (VersioningNotSupportedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "prePublish", "Exception " + e + " ocuured while creating PreCertifiedLabel for sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
    } catch (InvalidNamespaceException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "prePublish", "Exception " + e + " ocuured while creating PreCertifiedLabel for sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
    } catch (MultipleLabelsException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "prePublish", "Exception " + e + " ocuured while creating PreCertifiedLabel for sandbox '" + sandbox.getName() + "'");
        _logger.severe(getClass().getName(), e);
      }
    }

    return prepublishLabel;
  }

  private String createSandbox(String sbName, String sbDescription, String creationLabel, Sandbox uSandbox) throws SandboxException 
  {
    // Makes sure the creation label exists, creates the MDS sandbox on that label, and then tags
    // it with unified-sandbox properties. Label and creation failures are thrown as
    // SandboxException; problems while saving the properties are only warned about.
    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "createSandbox", "Enter sbName = " + sbName + ", sbDescription = " + sbDescription + ", creationLabel = " + creationLabel);

    String userName = getUserName();

    MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();

    Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

    try {

      // Reuse the creation label if it already exists; otherwise create it.
      try {
        mdsInstance.getPersistenceManager().getVersionSupport().getLabel(custStoreNs, creationLabel);
      }
      catch (LabelNotFoundException lnfe) {
        if(_logger.isWarning())
          _logger.warning(getClass().getName(), "MdsRepository::createSandbox:: Source BaseLine label " + creationLabel + " is not found.");
        VersionHelper.get(mdsInstance).createLabel(creationLabel, sbDescription, new Namespace[]{custStoreNs});
        if(_logger.isFinest())
          _logger.finest(getClass().getName(), "createSandbox", "Label " + creationLabel + " is created for sandbox " + sbName);
      }
      // The sandbox is based on the creation label and records the current user (or "anonymous")
      // as owner. A sandbox that already exists under the name fails with SandboxExistsException.
      oracle.mds.sandbox.Sandbox.createSandboxWithMetadata(mdsInstance, custStoreNs, sbName, creationLabel, userName, "ApplCore Unified Sandbox", sbDescription);
      // With no unified sandbox the MDS sandbox is created without custom properties.
      if(uSandbox != null) {
        try {
          oracle.mds.sandbox.Sandbox mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, sbName, custStoreNs);
          SandboxMetadata metaData = mdsSandbox.getSandboxMetadata();
          // These properties link the MDS sandbox back to the unified sandbox's name and id.
          metaData.setCustomProperty("UNIFIED_SANDBOX_NAME", uSandbox.getName());
          metaData.setCustomProperty(UNIFIED_SANDBOX_ID, uSandbox.getId());
          metaData.setCustomProperty("ignoreUserCust", "true");
          
          List<String> tipLayerDetail = SandboxUtil.getSandboxContextLayerAndValue(uSandbox);

          // The context detail needs at least three entries: customization class name, layer
          // value, layer name. Each is written only when setNewCCProperties holds and the entry is
          // not blank. For example ["site", " ", "L"] writes the class name and layer name but no
          // layer value.
          if(tipLayerDetail != null && tipLayerDetail.size() > 2) {
            String tmp = tipLayerDetail.get(0);
            if(setNewCCProperties && tmp != null && ! tmp.trim().isEmpty()) {
              metaData.setCustomProperty("pinnedTipCCName", tmp);
              metaData.setCustomProperty("CUST_CLASS_NAME", tmp);
            }
            tmp = tipLayerDetail.get(1);
            if(setNewCCProperties && tmp != null && ! tmp.trim().isEmpty()) {
              metaData.setCustomProperty("pinnedTipCCLayerValue", tmp);
              metaData.setCustomProperty("CUST_CLASS_VALUE", tmp);
            }
            tmp = tipLayerDetail.get(2);
            if(setNewCCProperties && tmp != null && ! tmp.trim().isEmpty()) {
              metaData.setCustomProperty("pinnedTipCCLayerName", tmp);
            }
          }

          // All properties are saved in one call. Not-found or concurrent-change errors are only
          // warned about, and the creation label is still returned.
          mdsSandbox.saveSandboxMetadata(metaData);
        } catch (SandboxNotFoundException e) {
          if(_logger.isWarning())
            _logger.warning(getClass().getName(), "createSandbox", "Exception " + e + " while updating unified sandbox name");
        } catch (ConcurrentSandboxMetadataChangeException e) {
          if(_logger.isWarning()) {
            _logger.warning(getClass().getName(), "createSandbox", "Exception " + e + " while updating unified sandbox name");
          }
        }
      }
    } catch (MultipleLabelsException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (InvalidNamespaceException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (VersioningNotSupportedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (LabelExistsException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (SandboxNotSupportedException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (MDSIOException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (LabelNotFoundException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    } catch (SandboxExistsException e) {
      if(_logger.isSevere()) {
        _logger.severe(getClass().getName(), "createSandbox", "Exception " + e + " while creating label for new sandbox");
        _logger.severe(getClass().getName(), e);
      }
      throw new SandboxException(uSandbox,e);
    }

    if(_logger.isFinest())
      _logger.finest(getClass().getName(), "createSandbox", "Exit");
    return creationLabel;
  }

  private static String getCreationLabel(Sandbox sandbox) {
    return deriveMdsLabel(CREATION_LABEL_PREFIX, sandbox);
  }

  private static String deriveMdsLabel(String prefix, Sandbox sandbox) {

    // Produces prefix + name + "-" + id with no timestamp; for example PRE_MERGE_UNDO_LABEL_PREFIX
    // with "Sb1" and "42" gives "PreMerge_undo_Sb1-42". A null sandbox is rejected.
    if(sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: null.");
    }

    return  prefix + sandbox.getName() + "-" + sandbox.getId();
  }

  private void deleteLabelQuietly(MDSInstance  mdsInstance, Namespace custStoreNs, String labelName) {

    // A null name is skipped, and every Throwable from the delete is logged and swallowed, so
    // callers carry on after a failed delete.
    if(labelName == null)
      return;

    try {
      VersionHelper.get(mdsInstance).deleteLabel(labelName, custStoreNs);
    } catch (Throwable t ) {
      _logger.severe(t);
    }
  }

  @Deprecated
  public static String getCreationLabelForSandbox(String sandboxName) {
    return CREATION_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }

  @Deprecated
  public static String getRefreshLabelForSandbox(String sandboxName) {
    return REFRESH_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }
  
  /**
   * Same form as the deprecated public getter; _prepareForRefresh calls this one.
   */
  private static String newRefreshLabel(String sandboxName) {
    return REFRESH_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }

  @Deprecated
  public static String getPreCertifiedLabelForSandbox(String sandboxName) {
    return PRE_CERTIFIED_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }
  
  private static String newPreCertifiedLabel(String sandboxName) {
    return PRE_CERTIFIED_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }

  @Deprecated
  public static String getPreMergeLabelForSandbox(String sandboxName) {
    return PRE_MERGE_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }
  
  private static String newPreMergeLabel(String sandboxName) {
    return PRE_MERGE_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }

  @Deprecated
  public static String getPostMergeLabelForSandbox(String sandboxName) {
    return POST_MERGE_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }

  /**
   * Returns a new, time-stamped post-merge label name.
   * 
   * @param sandboxName the MDS sandbox name.
   * @return the post-merge label name.
   */
  static String newPostMergeLabel(String sandboxName) {
    return POST_MERGE_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }

  @Deprecated
  public static String getPreMergeUndoLabelForSandbox(String sandboxName) {
    return PRE_MERGE_UNDO_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }
  
  private static String getPreMergeUndoLabel(Sandbox sandbox) {
    return deriveMdsLabel(PRE_MERGE_UNDO_LABEL_PREFIX, sandbox);
  }

  @Deprecated
  public static String getPostMergeUndoLabelForSandbox(String sandboxName) {
    return POST_MERGE_UNDO_LABEL_PREFIX + sandboxName + "_" +  getTimeSuffix();
  }
  
  private static String getPostMergeUndoLabel(Sandbox sandbox) {
    return deriveMdsLabel(POST_MERGE_UNDO_LABEL_PREFIX, sandbox);
  }

  public static String getTimeSuffix()
  {
    // Includes milliseconds and the zone offset, and uses the default locale for the month
    // abbreviation. A new formatter is built per call because SimpleDateFormat instances are not
    // thread-safe; calls within the same millisecond return equal suffixes.
    String formatStr = "dd-MMM-yyyy HH:mm:ss:SSS Z";
    DateFormat format = new SimpleDateFormat(formatStr);
    Date date = new Date();
    return format.format(date);
  }

  private class MDSUndoableChanges extends UndoableChanges {

    /**
     * operationToUndo selects the behavior case-insensitively: "publish" supports undo and commit,
     * "refresh" only logs on commit, and any other value, such as "ChangeListing", makes both
     * no-ops with a null commit result.
     */
    Sandbox sandbox = null;

    String operationToUndo = null;

    String preMergeLabel = null;

    String postMergeLabel = null;

    /**
     * Wraps the MDS change iterator given at construction; it can be traversed only once.
     */
    MDSChangeList changeList = null;

    MDSUndoableChanges(Sandbox sb,String operation, String preLabel, String pMLabel, Iterator<MOChange> changes) {
      sandbox = sb;
      operationToUndo = operation;
      preMergeLabel = preLabel;
      postMergeLabel = pMLabel;
      changeList = new MDSChangeList(sb, changes);

    }

    @Override
			public void undo(String preOpLabel) {

      // Undoes a publish with the fixed per-sandbox undo labels that _publish cleared beforehand,
      // forcing the undo. Every listed failure is only logged.
      String mdsSandboxName = sandbox.getRepositoryBranchId(MdsRepository.this.getId());

      if("publish".equalsIgnoreCase(operationToUndo)) {

        MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

        oracle.mds.sandbox.Sandbox mdsSandbox = null;
        String preMergeUndoLabel = getPreMergeUndoLabel(sandbox);
        String postMergeUndoLabel = getPostMergeUndoLabel(sandbox);

        try {      	

          mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);			
          mdsSandbox.undoApplyToMainline(preMergeUndoLabel, null, postMergeUndoLabel, null, MdsRepository.this.getUserName(), true);

        } catch (SandboxNotSupportedException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (InvalidNamespaceException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (SandboxNotFoundException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (ConcurrentDocChangeException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (LabelExistsException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (RefreshFailedException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (InvalidSandboxStateException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        } catch (MDSIOException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(), "undo", "Exception " + e + " ocuured while undoing sandbox '" + sandbox.getName() + "'");
            _logger.severe(getClass().getName(), e);
          }
        }

      }
    }

    @Override
			public String commit() {

      // For a publish, finalizes the apply and deletes the creation and pre-merge labels.
      // postMergeLabel is returned whether or not the finalize succeeded, because it is assigned
      // after the try.
      String result = null;
      String mdsSandboxName = sandbox.getRepositoryBranchId(MdsRepository.this.getId());

      if("publish".equalsIgnoreCase(operationToUndo)) {

        MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

        oracle.mds.sandbox.Sandbox mdsSandbox = null;

        try{

          mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);			

          mdsSandbox.finalizeApplyToMainline(MdsRepository.this.getUserName());

          // Deleting the labels
          deleteLabelQuietly(mdsInstance, custStoreNs, getCreationLabel(sandbox));
          deleteLabelQuietly(mdsInstance, custStoreNs, preMergeLabel);

        } catch(SandboxNotSupportedException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        } catch(InvalidNamespaceException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        } catch (SandboxNotFoundException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        } catch (SandboxLockedException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        } catch(MDSIOException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        }

        result = postMergeLabel;
        
      }
      else if("refresh".equalsIgnoreCase(operationToUndo)) {

        MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

        oracle.mds.sandbox.Sandbox mdsSandbox = null;

        try{

          // The refresh case only reads the sandbox to log the mainline label it now points to,
          // and returns null.
          mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, custStoreNs);
          if(_logger.isFine())
            _logger.fine("Mds Sandbox "+mdsSandboxName+" is refreshed to "+mdsSandbox.getMainlineLabel().getName());

        } catch(SandboxNotSupportedException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        } catch(InvalidNamespaceException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        } catch (SandboxNotFoundException e) {
          if(_logger.isSevere()) {
            _logger.severe(getClass().getName(),"commit", "Exception "+e+" ocuured while committing sandbox '" +sandbox.getName()+"'");
            _logger.severe(getClass().getName(),e);
          }
        }
      }

      return result;
    }

    @Override
			public String getSummary() {
      // No summary text is offered for MDS changes.
      return null;
    }

		@Override
		public Iterator<ObjectDiffs> iterator() {
     // Returns the same iterator every time, so repeated calls share one cursor and a second
     // traversal sees no elements.
     return changeList;
    }
  }		

  /**
   * Converts each MOChange into an MDSChange as it is read. remove is passed on to the MDS
   * iterator.
   */
  private class MDSChangeList<ObjectDiff>  implements Iterator {

    Iterator<MOChange> changeList = null;
    public MDSChangeList(Sandbox sandbox, Iterator<MOChange> changes) {
      changeList = changes;
    }

    public boolean hasNext() {
      return changeList.hasNext();
    }

    public ObjectDiffs next() {
      return new MDSChange(changeList.next());
    }

    public void remove() {
      changeList.remove();
    }				
  }

  private class MDSChange extends ObjectDiffs {

    /**
     * Describes one metadata object change. Name and type come from the change itself, while the
     * user reported is whoever is current when asked.
     */
    MOChange change = null;
    public MDSChange(MOChange chg) {
      change = chg;
    }

    @Override
			public String getObjectName() {
      return change.getMOReference().getName();
    }
		@Override
		public String getObjectType(){
			// Only the first affected part is looked at; its document's content type is used when
			// present.
			Iterator<MOPartChange> parts = change.getAffectedParts();
			MOPartChange chg = parts.hasNext()?parts.next():null;
			
			// Without a part document, guess the type from the document name.
			if(chg == null || chg.getMOPart() == null || chg.getMOPart().getPDocument() == null)
			{
				// Suffix checks run in order, for example "/x/MyPageDef.xml" gives "Page
				// Definition", "a.jsff" gives "Page Fragment" and "Foo.xml" falls through to
				// "Document".
				String type = "Page";
				String name = change.getMOReference().getName();
				
				if(name.endsWith("jspx"))
					type = "Page";
				else	if(name.endsWith("jsff"))
					type = "Page Fragment";
				else
				if(name.endsWith("xlf"))
					type = "Resource Bundle";
				else
				if(name.endsWith("EO.xml"))
					type = "Entity Object";
				else
				if(name.endsWith("VO.xml"))
					type = "View Object";
			else
				if(name.endsWith("PageDef.xml"))
					type = "Page Definition";
				else
					type = "Document";
				
				return type;
				
		}
			return chg.getMOPart().getPDocument().getContentType().toString();
		}
	
		@Override
		public Date getUpdateDate(){
		  // Takes the latest last-modified time over all parts that have a document: parts at 1000
		  // and 2500 give Date(2500). With no such part, or only non-positive times, it returns
		  // null.
		  long timestamp = -1;
			
			Iterator<MOPartChange> parts = change.getAffectedParts();

			while(parts.hasNext())
			{
				MOPartChange part = parts.next();
				
				if(part.getMOPart() != null && part.getMOPart().getPDocument() != null )
				if(timestamp <	part.getMOPart().getPDocument().getLastModifiedTime())
				timestamp = part.getMOPart().getPDocument().getLastModifiedTime();
			}
			
			if(timestamp <= 0)
			return null;
			
			
			return new Date(timestamp);
		}
		
		@Override
		public String getUpdatedBy(){
			// Reports the current user, not the author recorded on the change.
			return MdsRepository.this.getUserName();
		}
  }

  private String getUserName() {
		// Falls back to "anonymous" when no ADF context exists or reading the security context
		// throws. Whatever the security context returns, null included, is passed through.
		String userName  = "anonymous";
 		if(ADFContext.hasCurrent()) {
 		  try {
 		    userName = ADFContext.getCurrent().getSecurityContext().getUserName();
 		  }
 		  catch (Exception e) {
 		    if(_logger.isWarning()) {
              _logger.warning(getClass().getName(), "getUserName", "Exception " + e + " while gettuser nameing ");
              _logger.warning(getClass().getName(), e);
            }		    
 		  }	
 		}
 		return userName;
  }  

  
  private String _newCertifiedLabel(String justification) {

    // Creates "newCertifiedLabel_" plus a timestamp over the configured namespace, using
    // "newCertifiedLabel" as the description when no justification is given. Any MDS failure
    // becomes SandboxFrameworkException.
    MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();

    Namespace custStoreNs =_mdsConfiguration.getStoreLocator();

    String newLabel = "newCertifiedLabel_" + getTimeSuffix();

    try {
      VersionHelper.get(mdsInstance).createLabel(newLabel, justification == null ? "newCertifiedLabel" : justification, new Namespace[]{custStoreNs});
    } catch (MDSException e) {
      if(_logger.isSevere())
       _logger.severe(e);
      throw new SandboxFrameworkException(e);
    }

    return newLabel;
  }

	@Override
	public MainlineCertifier getMainlineCertifier() {
		// Each call returns a new certifier that delegates to _newCertifiedLabel on this
		// repository.
		return new MainlineCertifier() {
			
			@Override
			public String newCertifiedLabel(String justification) {
				return _newCertifiedLabel(justification);
			}
		};
	}
	
	public final Namespace getMdsStoreLocator() {
		return this._mdsConfiguration.getStoreLocator();
	}
	
	public boolean usesCurrentThreadForRefresh() {

    // True only when this repository's id is the common MDS repository id and the system property
    // for it is not exactly "false". "FALSE" or an unset property still yields true.
    String commonReposId = "oracle.adf.unifiedsandbox.repository.MdsCommonRepository";
    
    if(! commonReposId.equals(getId())) {
      return false;
    }
    
    String propertyName = commonReposId + "#usesCurrentThreadForRefresh";
    
    if("false".equals(System.getProperty(propertyName)))
      return false;
    
    return true;
    
  }
  
  /**
   * Binds the sandbox id and this repository to the environment shell that runs op1 and op2 work
   * when the current thread is not used.
   */
  private class OperationShell extends SandboxEnvironmentShell {
    
    public OperationShell(String sandboxId) {
      super(sandboxId, MdsRepository.this);
    }
    
  }
  
    private Map<String, Object> currentThreadBegin(Sandbox sandbox, MetadataEnvironmentShell.Variables vars) {
    
    try {
      
      // Refuses to set aside a default MDS session that holds changes, then pushes and resets the
      // MDS transaction context. That SandboxException is caught below too, so callers see it
      // wrapped in SandboxFrameworkException. The returned map carries the sandbox to
      // currentThreadEnd.
      ADFContext adfc = ADFContext.getCurrent();
      
      if(adfc.hasMDSSession()) {
        MDSSession mdsSession = (MDSSession)adfc.getMDSSessionAsObject(); // may be null.
        if(mdsSession != null && mdsSession.hasChanges()) {
          throw new SandboxException(sandbox, "Unable to abandon the default MDS session for an operation of sandbox " + sandbox.getId() + " because the default MDS session contains changes.");
        }
      }
    
      MDSTransManager.pushAndResetContext();
    
    }
    catch (Exception e) {
      throw new SandboxFrameworkException(e);
    }
    
    Map<String, Object> r = new HashMap<String, Object>(1);
    r.put("sandbox", sandbox);
    
    return r;
    
  }
  
  private void currentThreadEnd(Map<String, Object> m) {
    
    try {
      
      // Restores the context pushed by currentThreadBegin before looking at the session again.
      // Changes found there after the restore fail the operation.
      MDSTransManager.popAndMakeCurrent();
      
      ADFContext adfc = ADFContext.getCurrent();
      if(adfc.hasMDSSession()) {
        MDSSession mdsSession = (MDSSession)adfc.getMDSSessionAsObject(); // may be null.
        if(mdsSession != null && mdsSession.hasChanges()) { // The session had no changes before MDSTransManager.pushAndResetContext() was called in current thread.
          Sandbox sandbox = (Sandbox)m.get("sandbox");
          throw new SandboxException(sandbox, "Unable to abandon the default MDS session for an operation of sandbox " + sandbox.getId() + " because the default MDS session was changed during the operation.");
        }
      }
    }
    catch (Exception e) {
      throw new SandboxFrameworkException(e);
    }
    
  }
  
  private <T> T op1(Sandbox sandbox, Callable<T> callable, MetadataEnvironmentShell.Variables vars, boolean useCurrentThread) throws MergeConflictsException, SandboxException {
    
    // In current-thread mode, MergeConflictsException, SandboxException and runtime exceptions
    // pass through and other exceptions are wrapped. currentThreadEnd runs in finally, and an
    // exception from it replaces the operation's own result or exception.
    if(useCurrentThread) {
      
      _logger.finest("Merge operation will be performed in the current thread.");
      
      Map<String, Object> m = currentThreadBegin(sandbox, vars);
      
      try {
        return callable.call();
      }
      catch (MergeConflictsException e) {
        throw e;
      }
      catch (SandboxException e) {
        throw e;
      }
      catch (RuntimeException e) {
        throw e;
      }
      catch (Exception e) {
        throw new SandboxException(sandbox, e);
      }
      finally {
        currentThreadEnd(m);
      }
      
    }
    
    _logger.finest("Merge operation will be performed in a background thread.");
    
    OperationShell shell = new OperationShell(sandbox.getId());
    
    try {
      // The shell reports failures as ExecutionException. Its cause is unwrapped by the same rules
      // as the current-thread path, and anything else becomes SandboxException.
      return shell.call(callable, vars);
    }
    catch (ExecutionException e) {
      Throwable t = e.getCause();
      if(t instanceof MergeConflictsException) {
        throw (MergeConflictsException)t;
      }
      if(t instanceof SandboxException) {
        throw (SandboxException)t;
      }
      if(t instanceof RuntimeException) {
        throw (RuntimeException)t;
      }
      throw new SandboxException(sandbox, t);
    }
    
  }
  
  private <T> T op2(Sandbox sandbox, Callable<T> callable, MetadataEnvironmentShell.Variables vars, boolean useCurrentThread) {
    
    // Same as op1 but declares no checked exceptions: runtime exceptions pass through and
    // everything else becomes SandboxFrameworkException, on either path.
    if(useCurrentThread) {
      
      _logger.finest("Operation will be performed in the current thread.");
      
      Map<String, Object> m = currentThreadBegin(sandbox, vars);
      
      try {
        return callable.call();
      }
      catch (RuntimeException e) {
        throw e;
      }
      catch (Exception e) {
        throw new SandboxFrameworkException(e);
      }
      finally {
        currentThreadEnd(m);
      }
      
    }
    
    _logger.finest("Operation will be performed in a background thread.");
    
    OperationShell shell = new OperationShell(sandbox.getId());
    
    try {
      return shell.call(callable, vars);
    }
    catch (ExecutionException e) {
      Throwable t = e.getCause();
      if(t instanceof RuntimeException) {
        throw (RuntimeException)t;
      }
      throw new SandboxFrameworkException(t);
    }
    
  }
 
  private void undoRefresh(SandboxRefreshMergeSupport mergeSupport, boolean endFirst, String mdsSandboxName) throws MDSException {
    // endFirst closes the refresh before undoing it. The force-level cache clear afterwards only
    // logs its own failures, while MDS errors from the merge support propagate.
    if(endFirst) {
      mergeSupport.endRefresh();
    }
    mergeSupport.undoRefresh();
    try {
      ADFContext aDFContext = ADFContext.findCurrent();
      if (aDFContext != null) {
        ADFSessionOptions adfSO = (ADFSessionOptions)aDFContext.getCurrentADFSessionOptions();
        if(adfSO != null) {
          adfSO.clearCache(ADFSessionOptions.CLEVEL_FORCED);
        }
      }
    }
    catch (Exception e) {
      _logger.severe(e);
    }
  }
  
  private void cancelRefresh(SandboxRefreshMergeSupport mergeSupport, String mdsSandboxName) throws MDSException {
    // Cancels without ending first, then force-clears the current session cache. Cache errors are
    // logged and MDS errors propagate.
    mergeSupport.cancelRefresh();
    try{
        ADFContext aDFContext = ADFContext.findCurrent();
        if (aDFContext != null) {
          ADFSessionOptions adfSO = (ADFSessionOptions)aDFContext.getCurrentADFSessionOptions();
          if(adfSO != null) {
            adfSO.clearCache(ADFSessionOptions.CLEVEL_FORCED);
          }
        }
    }
    catch (Exception e) {
      _logger.severe(e);
    }
  }
  
  private void finalizeRefresh(SandboxRefreshMergeSupport mergeSupport, boolean endFirst, String mdsSandboxName) throws MDSException {
    // Mirrors undoRefresh but keeps the merged changes by finalizing instead of undoing.
    if(endFirst) {
      mergeSupport.endRefresh();
    }
    mergeSupport.finalizeRefresh();
    try{
        ADFContext aDFContext = ADFContext.findCurrent();
        if (aDFContext != null) {
          ADFSessionOptions adfSO = (ADFSessionOptions)aDFContext.getCurrentADFSessionOptions();
          if(adfSO != null) {
            adfSO.clearCache(ADFSessionOptions.CLEVEL_FORCED);
          }
        }
    }
    catch (Exception e) {
      _logger.severe(e);
    }
  }

  public static void validateMdsSandboxName(String name) {

    // The name rules themselves are applied by the release adapter that this call delegates to.
    ReleaseAdapter2.getInstance().validateMdsSandboxName(name);

  }
  
  /**
   * Runs a block of code in an isolated metadata environment.
   * @param c the code block
   * @return the return value of <i>c</i>.
   */
  private static <T> T isolatedCall(Callable<T> c) {
    
    // Marks the environment ISOLATED, and turns a failure into SandboxFrameworkException carrying
    // the callable's own exception.
    MetadataRuntimeShell mrs = new MetadataRuntimeShell(new MetadataEnvironmentShell.Variables(MetadataEnvironmentShell.ISOLATED, Boolean.TRUE), null);
    try {
      return mrs.call(c);
    }
    catch (ExecutionException e) {
      throw new SandboxFrameworkException(e.getCause());
    }

  }
  
  /**
   * Requests certification of the MDS common repository mainline using the specified comment, if any namespace is given.
   * @param namespaces the archive namespaces
   * @param shortComment the certification comment
   * @return on success, the new revision registered by the repository on the mainline
   */
  public static MetadataRevision certify(List<Namespace> namespaces, final String shortComment) {
    
    boolean found = false;
    
    try {
      
      String mds_namespace = "/" + "oracle" + "/" + "apps" + "/" + "menu";
      
      // Creating the fixed namespace can throw InvalidNamespaceException, which is wrapped in
      // SandboxFrameworkException.
      Namespace.create(mds_namespace);
      
      List<Namespace> list = namespaces == null ? Collections.<Namespace>emptyList() : namespaces;
      
      // The loop only tests whether the list has an element; the namespaces are not inspected. A
      // null or empty list returns null without certifying.
      for(Namespace n : list) {
        found = true;
        break;
      }
    }
    catch (InvalidNamespaceException e) {
      throw new SandboxFrameworkException(e);
    }

    if(! found)
      return null;
    
    final String reposId = "oracle.adf.unifiedsandbox.repository.MdsCommonRepository";
    
    // Certification of the common repository's mainline runs in an isolated metadata environment
    // with the caller's comment.
    return isolatedCall(new Callable<MetadataRevision>() {
                          public MetadataRevision call() throws Exception {
                            return SandboxSupport.getInstance().certifyRepositoryMainline(reposId, shortComment);
                          }
                        });
    
  }
  
  public static Map<String, String> getMdsRepositoryToNamespaceMap() {
    
    // The one-entry map ties the common repository id to its store path; the caller gets an
    // unmodifiable view.
    Map<String, String> r = new HashMap<String, String>(1);
    
    String storeLocator = "/" + "oracle" + "/" + "apps" + "/" + "menu";
    
    r.put("oracle.adf.unifiedsandbox.repository.MdsCommonRepository", storeLocator);
    
    return Collections.unmodifiableMap(r);
    
  }
  
}
