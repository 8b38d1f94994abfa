package oracle.adfinternal.share.upgrade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.ADFSessionOptionsFactoryImpl;
import oracle.adf.share.mds.MDSTransManager;
import oracle.adf.share.mds.SandboxNamespaceConfig;
import oracle.adf.share.mds.SandboxSettings;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adfinternal.share.upgrade.res.UpgradeBundle;
import oracle.javatools.annotations.Restricted;
import oracle.mds.core.MDSInstance;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.naming.Namespace;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.VersionHelper;
import oracle.mds.versioning.VersioningNotSupportedException;

/**
 * Runs upgrade handlers against the mainline or a sandbox. <br>
 *
 * Two usage use cases are: <br>
 *
 * 1) Mainline (UpgradeLifecycle.setExternalContext &
 * UpgradeLifecycle.upgradeMainline) 2) Sandbox
 * (UpgradeLifecycle.setExternalContext &
 * UpgradeLifecycle.upgradeSandbox) <br>
 *
 */
@Restricted
public class UpgradeLifecycle 
{
  private final HandlerHelper handlerHelper;
  private final UpgradeEnvironment environment;

  public UpgradeLifecycle(UpgradeEnvironment env) throws IOException {
    environment = env;
    handlerHelper = new HandlerHelper(env);
  }

  // Uses the given handler properties file instead of the default one
  UpgradeLifecycle(UpgradeEnvironment env, String propertiesFile)
          throws IOException {
    environment = env;
    handlerHelper = new HandlerHelper(env, propertiesFile);
  }

  public void setExternalContext(Object ctx) {
    environment.setExternalContext(ctx);
  }


  /**
   * Does two things:
   *
   * 1) Sets up upgrade Mainline ADFContext. 2) Executes UpgradeHandlers, on
   * successfully setting up an upgrade mainline ADFcontext
   *
   * @return UpgradeReport.
   */
  public UpgradeReport upgradeMainline() {
    return upgradeMainline(null/*all handlers*/);
  }

  /**
   * Does two things:
   * 1) Sets up upgrade Mainline ADFContext.
   * 2) Executes UpgradeHandlers, on successfully setting up an upgrade mainline ADFcontext
   * @param handlerList list of fully qualified upgrade handler classes to run.
   */
  public UpgradeReport upgradeMainline(List<String> handlerList) {
    LogHelper.getLogger().info("BEGIN MAINLINE UPGRADE");
    UpgradeReport report = null;
    // Passing no CC leaves the session untrimmed, and the returned context is restored in the
    // finally below.
    ADFContext oldContext = setupADFContext(null, null);
    try {
      // Without an upgrade label no handlers are run
      if (!createLabel(ADFContext.getCurrent())){
        report = UpgradeReport.createSuccessReport();
      } else {
        if (handlerList == null) {
          // A null list means all application handlers listed by handlerHelper.
          handlerList = handlerHelper.listAppHandlers();
        }
        report = upgrade(handlerList, null /*Mainline*/);
      }
    } finally {
      ADFContext.resetADFContext(oldContext);
    }
    return report;
  }
  /**
   * Does following: 1) Sets up UA ADFContext For the specified UA 2)
   * Executes UpgradeHandlers
   *
   * @param sandboxName - is mandatory. Pre-requiste: usb must be
   * started & entered.
   * @param handlerList list of fully qualified upgrade handler classes to run.
   * @return UpgradeReport.
   */
  public UpgradeReport upgradeSandbox(String sandboxName,
                                      List<String> handlerList) {
    if (sandboxName == null) {
      throw new IllegalArgumentException(UpgradeBundle.get("SANDBOX_CANNOT_BE_NULL"));
    }
    return upgrade(handlerList, sandboxName);
  }

  // CC Upgrades for Mainline(sandboxName =  null), Unified Sandboxes
  private UpgradeReport upgrade(List<String> handlerList, String sandboxName) {
    // The CC list is read from the context current on entry, before any per-CC context exists. An
    // empty list yields a report with no statuses, which is still persisted.
    List<String> upgradeableCCs = getUpgradeableCCNames();
    UpgradeReport report = new UpgradeReport(handlerList, upgradeableCCs, sandboxName);
    try {
      for (String cc : upgradeableCCs) {
        // Create a new ADFContext with new MDS session for every CC
        // Take a snapshot of both the old context & the old meta-cc
        long startTime = System.currentTimeMillis();
        LogHelper.getLogger().info("Begin Upgrade CC= " + cc);
        ADFContext oldContext=null;
        try {
          oldContext = setupADFContext(sandboxName, cc);
          // Handlers only run when the session is trimmed to this CC
          String trimCC = ((ADFSessionOptions) ADFContext.getCurrent().getCurrentADFSessionOptions())
                                          .getTrimCustClassListToClass();
          // setupADFSessionOptions only logs a failure, so the trim is read back here. If the
          // session is not trimmed to this CC, its handlers are skipped with just a warning.
          if (cc.equals(trimCC)) {
            invokeHandlers(report, handlerList, cc);
          } else {
            LogHelper.getLogger().warning("Handlers NOT invoked for " + cc + " trimCC=" + trimCC);
          }

        } finally {
          // Restore the previous ADFContext
          ADFContext.resetADFContext(oldContext);
          LogHelper.getLogger().info("End Upgrade CC= " + cc);
          long endTime = System.currentTimeMillis();
          LogHelper.getLogger().info(",__TIMING__," + "Application-" + cc + ",," + (endTime - startTime));
        }
      }
    } finally {
      // Persisted in finally, so statuses gathered before a failing CC are kept.
      report.persistHandlerStatuses(environment.getExternalContext());
    }
    return report;
  }

  // Runs the handlers of the given upgrade context against its tip CC,
  // within the current ADFContext. The prerequisite check is only logged.
  public UpgradeReport upgrade( UpgradeContext upgCtx) {
    ADFLogger logger = LogHelper.getLogger();
    // The prerequisite result is only logged; the handlers run regardless.
    boolean prereq = UpgradeReport.isHandlerComplete(upgCtx);
    logger.info("BEGIN EXECUTE UPGRADE for "+ upgCtx);
    logger.info("Prerequisite check: "+ prereq);
    UpgradeReport report = new UpgradeReport(upgCtx);
    try {
      String cc = upgCtx.getTipCC();
      long startTime = System.currentTimeMillis();
      logger.info("Begin Upgrade CC= " + cc);
      try {
        invokeHandlers(report, upgCtx.getHandlers(), cc);
      } finally {
        logger.info("End Upgrade CC= " + cc);
        long endTime = System.currentTimeMillis();
        logger.info(",__TIMING__," + "Application-" + cc + ",," + (endTime - startTime));
      }
    } finally {
      report.persistHandlerStatuses(environment.getExternalContext());
    }
    return report;
  }

  // Sets the sandbox settings when a sandbox name is given, and trims the
  // customization class list to the given CC. Returns false if that failed.
  private boolean setupADFSessionOptions(String strSandboxName, String strCCLayerName) {
    
    ADFSessionOptions adfSO =
      (ADFSessionOptions) ADFContext.getCurrent().getCurrentADFSessionOptions();
    try {
      if (strSandboxName != null) {
        adfSO.setSandboxSettings(new SandboxSettings(strSandboxName), ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      }
      LogHelper.getLogger().info("CheckAndChange trim on mainline/"+strCCLayerName + " for "+ adfSO);
      adfSO.trimCustClassListTo(strCCLayerName, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      return true;
    } catch (Exception e) {
      LogHelper.getLogger().warning(e);
    }
    return false;
  }

  /**
   * Overloaded method which does the following: Runs all application
   * handlers via upgradeSandbox(Sandbox, List).
   *
   * @param usb - should be started & entered.
   * @return UpgradeReport.
   */
  public UpgradeReport upgradeSandbox(Sandbox usb) {
    return upgradeSandbox(usb, handlerHelper.listAppHandlers());
  }
  
   /**
   * as upgradeSandbox(usb) but executes the given handler list, using the
   * MDS branch name of the sandbox. See UpgradeHandlersMap in this package.
   */
  public UpgradeReport upgradeSandbox(Sandbox usb, List<String> handlerList) {
    String mdsSandboxName = usb.getRepositoryBranchId("oracle.adf.unifiedsandbox.repository.MdsCommonRepository");
    return upgradeSandbox(   mdsSandboxName ,handlerList);
  }

  private void log(List<String> msgs) {
    if (msgs == null || msgs.isEmpty()) {
      return;
    }
    for (String msg : msgs) {
      LogHelper.getLogger().info(msg+"\n");
    }
  }

  // handlerList MUST NOT be null
  private UpgradeReport invokeHandlers(UpgradeReport report, List<String> handlerList, String cc) {
    ADFLogger upgradeLogger = LogHelper.getLogger();
    long startTime = System.currentTimeMillis();

    List<String> allHandlers = handlerHelper.listAllHandlers();
    long h1Time   = System.currentTimeMillis();
    upgradeLogger.info(",__TIMING__," + "Setup-" + cc + "," + (h1Time - startTime));
    for (String handlerNS : handlerList) {
      // Input Validation
      if (handlerNS == null || handlerNS.trim().length() < 1) {
        continue;
      }
      handlerNS = handlerNS.trim();
      if (!allHandlers.contains(handlerNS)) {
        report.addHandlerStatus(handlerNS, cc, new IllegalArgumentException("No UpgradeHandler found for namespace: " +
                                                                            handlerNS));
        continue;
      }

      // Each handler runs within its own MDS flush
      MDSTransManager.beginFlushCurrentMDSSess();
      try {
        handlerHelper.invokeHandler(handlerNS);
        report.addHandlerStatus(handlerNS, cc, null);

      } catch(Exception e) {
        LogHelper.getLogger().warning("UPGRADE_ERROR",
                                      new Object[]{ handlerNS, e });
        report.addHandlerStatus(handlerNS, cc, e);
        MDSTransManager.setException(e);

      } finally {
        try {
          MDSTransManager.endFlushCurrentMDSSess();
        } catch (Exception e) {
          LogHelper.getLogger().warning("UPGRADE_ERROR_MDS_FLUSH",
                                        new Object[]{ handlerNS , e });
          report.addHandlerStatus(handlerNS, cc, e);
        } finally {
          // Each timing runs from the end of the previous timed handler, or from after
          // listAllHandlers for the first one. Time spent on skipped names is counted into the
          // next timed handler.
          long h2Time   = System.currentTimeMillis();
          upgradeLogger.info(",__TIMING__," + handlerNS + "-" + cc + "," + (h2Time - h1Time));
          h1Time = h2Time;
        }
      }  
    }
    return report;
  }

  private boolean createLabel(ADFContext adfContext) {
    boolean ret = false; 

    if (adfContext == null) {
      return ret;
    }

    // Create Label.
    MDSInstance mdsInstance = (MDSInstance) adfContext.getMDSInstanceAsObject();
    try {
      LabelHelper.generateLabel(mdsInstance, 
                                 UpgradeConstants.getUpgradeLabel(environment, true));
    ret = true;
    } catch (Exception e) {
      // Failure only means no upgrade is run
      LogHelper.getLogger().fine(e);
    }
    return ret;
  }

  // Replaces the current ADFContext by a new one with its own MDS session,
  // trimmed to the given cc (if any) and with upgrade authoring settings.
  // Returns the previous ADFContext, to be restored by the caller.
  private ADFContext setupADFContext(String sandboxName,
                                     String cc) {
    ADFContext adfContext = null;
    ADFContext oldContext = null;
    ADFLogger logger = LogHelper.getLogger();
    // The level is read once, so the old session text is only built when INFO is on.
    boolean logIsInfo = logger.isInfo();
    String oldSessMsg = "";
    if (ADFContext.hasCurrent()) {
      oldContext = ADFContext.findCurrent();
      if(logIsInfo) {
        oldSessMsg = " oldSession="+ oldContext.getMDSSessionAsObject();
      }
      // The old context stops being current so that initADFContext installs the new one. The
      // caller must restore the old one with resetADFContext.
      oldContext.removeAsCurrent();
    }
    // ADFContext.initADFContext sets up a new MDS session.
    ADFContext.initADFContext(environment.getExternalContext(),  
                              null
                            , null
                            , null
                              );
    adfContext = ADFContext.getCurrent();
    ConfigUtils.setSessionOptionsFactory(adfContext, new ADFSessionOptionsFactoryImpl());
    MDSInstance mdsInstance = (MDSInstance) adfContext.getMDSInstanceAsObject();

    ADFSessionOptions adfSO =
      (ADFSessionOptions) adfContext.getCurrentADFSessionOptions();
    // CC Trim
    if (cc!= null) {
      // The result is ignored here, and upgrade() checks the trim afterwards. With a sandbox name,
      // sandbox settings are applied as well as the trim.
      setupADFSessionOptions(sandboxName, cc);
    }
    // Authoring settings
    if (adfSO.getAuthoringSettings() == null ||
        !UpgradeAuthoringSettings.class.isAssignableFrom(adfSO.getAuthoringSettings().getClass())) {
      adfSO.setAuthoringSettings(new UpgradeAuthoringSettings(), ADFSessionOptions.CLEVEL_NO_CHECK);
    }
    if(logIsInfo) {
      logger.info(" oldContext="+ oldContext + oldSessMsg
                  + " adfContext=" + adfContext
                  + " mdsSession="+adfContext.getMDSSessionAsObject()
                  + " adfSO trim cc="+adfSO.getTrimCustClassListToClass());
    }

    return oldContext;
  }

  /**
   * @return List<String> - List of fully qualified Upgradeable CC names.
   */
  private List<String> getUpgradeableCCNames() {
    ADFSessionOptions adfSO =
      (ADFSessionOptions) ADFContext.getCurrent().getCurrentADFSessionOptions();
    List<String> result = new ArrayList<String>();
    CustClassList ccList = adfSO.getCustClassList();
    if (ccList == null || ccList.size() == 0) {
      return result;
    }
    for (int i = 0; i < ccList.size(); i++) {
      CustomizationClass cc = ccList.item(i);
      if (UpgradeConstants.isUpgradeable(cc)) {
        // Collects the class names of upgradeable CCs in list order; the list is empty when the
        // session has no CC list.
        result.add(cc.getClass().getName());
      }
    }
    return result;
  }

  public static final class LogHelper {

    private static final ADFLogger LOGGER = initLogger();

    public static ADFLogger getLogger() {
      return LOGGER;
    }

    public static ADFLogger getUpgradeLogger() {
      return LOGGER;
    }

    private static final ADFLogger initLogger() {
      ADFLogger ret =
        ADFLogger.createADFLogger("oracle.adf.mbean.share.config.UpgradeADFMetadataLogger",
                                  UpgradeBundle.class.getName());
      if (ret.isFinest()) {
        ret.setFilter(new Filter() {
            @Override public boolean isLoggable(LogRecord r) {
              // At FINEST, every WARNING or worse record without a throwable gets a marker
              // Throwable so its stack trace shows where it was logged. The filter never drops a
              // record.
              if (r.getLevel().intValue() >= Level.WARNING.intValue() && r.getThrown() == null) {
                  r.setThrown(new Throwable("DIAGNOSTIC AID, NOT AN ERROR"));
              }
              return true;
            }
        });
      }
      return ret;
    }
  }

  /**
   * Helper class to create upgrade labels, keeping not more than 5 of them.
   *
   */
  public static final class LabelHelper {
    /**
     * This is static, so the label history is shared by every UpgradeLifecycle using this class,
     * and access to it is not synchronized.
     */
    private static final Queue<String> labels = new LinkedList<String>(); //NOT SYNCHRONIZED
    private static final int SIZE = 5;

    private static final String DESCRIPTION_TEMPLATE = "Label created as part of Upgrade lifecycle";

    /**
     *
     * @param msi MDSInstance
     * @param labelName String
     */
    public static void generateLabel(MDSInstance msi, String labelName) {
      final VersionHelper vHelper = VersionHelper.get(msi);
      final Namespace ns = SandboxNamespaceConfig.getBaseNamespace();
      try {
        // Fill the queue with the existing upgrade labels on first use
        if (labels.size() == 0) {
          for (Iterator<Label> oldLabels = vHelper.getLabels(ns, "ADF_UPG%");
               oldLabels.hasNext(); ) {

            if (labels.size() == SIZE) {
              vHelper.deleteLabel(labels.poll(), ns);
            }
            labels.offer(oldLabels.next().getName());
          }
        }
        // The returned label may differ from the requested one if it already exists
        final String actualLabel = vHelper.getOrCreateLabel(labelName, DESCRIPTION_TEMPLATE, ns);
        if (!labelName.equals(actualLabel)) {
          ADFLogger log = LogHelper.getLogger();
          if (log.isFinest()) {
            log.finest("Label generation ignored by getOrCreateLabel!\n"
                       + "  req=" + labelName + "\n"
                       + "  act=" + actualLabel);
          }
        }
        // Keeps at most SIZE labels: with five queued, adding a sixth deletes the first one
        // queued. The requested name is queued even when getOrCreateLabel returned a different
        // one.
        if (labels.size() == SIZE) {
          vHelper.deleteLabel(labels.poll(), ns);
        }
        labels.offer(labelName);
      } catch (Exception e) {
        String mdsName = msi.getName();
        // A VersioningNotSupportedException on an MDS instance whose name contains "em" is logged
        // at FINE, and any other failure at WARNING. Either way nothing is thrown to the caller.
        LogHelper.getLogger().log(mdsName.contains("em") && e instanceof VersioningNotSupportedException
                                  ? Level.FINE : Level.WARNING, mdsName, e);
      }
    }
  }
}
