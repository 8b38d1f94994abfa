package oracle.adf.share.mds;

import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.config.resources.Messages;
import oracle.adf.share.logging.ADFLogger;
import oracle.mds.core.MDSSession;

/**
 * Static helper that brings the current context's ADFSessionOptions in line with an ADFSOSeed. The
 * protected constructor leaves only subclasses able to create instances.
 */
public class ADFSOAdapter {
  public static final String ADF_SESSION_OPTIONS_EDIT_REV_NUM = "__ADFSessOptsEditRevNum__";
  private static final ADFLogger _LOG = ADFLogger.createADFLogger(ADFSOAdapter.class.getName());
  private static final ADFLogger  metadataConsistencyLogger = ADFLogger.createADFLogger("oracle.adf.share.mds.log.MetadataConsistency");
  private static final ResourceBundle _resBundle = ResourceBundle.getBundle(Messages.class.getName());

  /**
   * Makes sure that the ADFSessionOptions instance is in sync with the
   * given ADFSOSeed (by comparing the seed values to current ADFSessionOptions).
   */
  public static boolean syncWith(ADFSOSeed seed) {
    return syncWith(seed, false);
  }
  
  /**
   * Makes sure that the ADFSessionOptions instance is in sync with the
   * given ADFSOSeed (by comparing the seed values to current ADFSessionOptions).
   * Returns true if it managed to sync seed to ADFContext's ADFSessionOptions instance.
   */
  public static boolean syncWith(ADFSOSeed seed, boolean lock) {
    boolean syncDone = false;
    ADFSessionOptions adfSO =
      (ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions();
    //Set a request scope entry for the editRevNumber
    int editRevNum = (adfSO != null) ? adfSO.getEditRevNumber() : 0;
    // Recorded before any change is made, so the request scope holds the edit revision number from
    // before this call. It is 0 when there are no current session options.
    ADFContext.getCurrent().getRequestScope().put(ADF_SESSION_OPTIONS_EDIT_REV_NUM, 
      editRevNum);
    if (metadataConsistencyLogger != null && metadataConsistencyLogger.isFinest()){
      metadataConsistencyLogger.finest("ADFSOAdapter.syncWith.seed = "+((seed == null) ? null : seed.toString()));
    }
    // Passing lock forces a sync even when the seed already matches. In that case the caller's
    // read lock is released first.
    if (adfSO != null && (syncNeeded(seed, adfSO) || lock)) {
      try {
        if (ConfigUtils.isADFSOERNCheckEnabled()) {
          if (lock) {
            adfSO.unlockRead();
          }
          // A read lock that is still held aborts the sync. The exception is caught below, so
          // syncWith returns false instead of throwing.
          if (adfSO.readLockExists()) {
            throw new ADFSOLockException(_resBundle.getString("SESSION_OPTIONS_LOCK_NOT_RELEASED"));
          }
          synchronized (adfSO) {
            adfSO.lockWrite();
          }
        }
        // A SandboxSettings seed replaces the sandbox settings as a whole. Any other seed unsets
        // the sandbox, trims the customization class list, and sets the mode and the label, in
        // that order.
        if (seed instanceof SandboxSettings) {
          adfSO.setSandboxSettings((SandboxSettings)seed, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
        } else {
          String sbName = adfSO.getSandboxName();
          if (sbName != null && sbName.length() > 0) {
            //Unset sandbox
            adfSO.unsetSandboxSettings(ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
          } else {
            //check to see if the custClassList has been reset
            if (!ADFSessionOptions.stringEquals(adfSO.getTrimCustClassListToClass(), seed.getTipCCName())){
              adfSO.resetCustClassList(ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
            }
          }
          //Set the customization class list setting for trimming it to TIP
          adfSO.trimCustClassListTo(seed.getTipCCName(), ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
          //Set the session options mode in adfContext
          adfSO.setMode(seed.getADFSessionOptionsMode(), ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
          //Set the label
          String currentLabel = adfSO.getBaseLabel();
          String seedLabel = seed.getBaseLabel();
          // A seed without a label falls back to the session-scope "oracle.mds.label". If that is
          // null too, the current label is kept.
          seedLabel = (seedLabel == null)?(String)ADFContext.getCurrent().getSessionScope().get("oracle.mds.label"):seedLabel;
          if (!ADFSessionOptions.stringEquals(currentLabel, seedLabel) && seedLabel != null) {
            if (metadataConsistencyLogger != null && metadataConsistencyLogger.isFinest()){
              metadataConsistencyLogger.finest("ADFSOAdapter.syncWith.Label = "+seedLabel);
            }
            adfSO.setIncludeTipMDSSession(true, ADFSessionOptions.CLEVEL_NO_CHECK);
            adfSO.setBaseLabel(seedLabel, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
          }
        }
        adfSO.setCustomizationPolicy(seed.getCustomizationPolicy(), ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
        // This throws if the cached MDS session has unsaved changes. syncDone then stays false.
        releaseMDSSessionIfExists();
        syncDone = true;
      } catch (Exception e) {
        //Log and swallow any exception
        _LOG.severe("ADFSOAdapter.syncWith :: " + e);
      }finally {
        // Runs whether or not the sync succeeded. It returns the options to the read-locked state,
        // and failures here are only logged.
        try {
          if (ConfigUtils.isADFSOERNCheckEnabled()) {
            adfSO.lockRead();
            if (adfSO.writeLockExists()) {
              adfSO.unlockWrite();
            }
          }
        } catch (Exception e) {
          _LOG.warning(e);
        }
      }
    } else {
      _LOG.finest("Current ADFSO is the same as seed. Nothing to set");
    }
    return syncDone;
  }
  
  /**
   * Releases the cached MDS session only when the edit revision check is enabled. It refuses to
   * discard pending changes.
   */
  private static void releaseMDSSessionIfExists() {
    if (ConfigUtils.isADFSOERNCheckEnabled() && ADFContext.hasCurrent()) {
      ADFContext ctx = ADFContext.findCurrent();
      if (ctx != null && ctx.hasMDSSession()) {
        MDSSession mdsSession = (MDSSession)ctx.getMDSSessionAsObject();
        if (mdsSession.hasChanges()) {
          throw new ADFShareException(_resBundle.getString("MDS_SESSION_CHANGED"));
        } 
        ctx.releaseMDSSession();
      }
    }    
  }

  /**
   * Check if sync is needed with the given seed.
   */
  private static boolean syncNeeded(ADFSOSeed seed, ADFSessionOptions adfSO) {
    // A SandboxSettings seed is compared through doSettingsMatch. Every other seed is compared
    // through doSeedMatch.
    if (seed instanceof SandboxSettings) {
      return !adfSO.doSettingsMatch((SandboxSettings)seed);
    }
    return !adfSO.doSeedMatch(seed);
  }

  protected ADFSOAdapter() {
    super();
  }
}
