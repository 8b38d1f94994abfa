package oracle.adf.share.sandbox.util;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.SandboxSettings;
import oracle.adf.share.sandbox.MdsRepository;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.session.ADFSOSeedSandboxEnvironment;

/**
 * Defines a Sandbox environment shell. A Sandbox environment shell extends
 * the metadata environment shell by associating a sandbox ID to the threads
 * it creates, and by configuring the sandbox settings of the current ADF
 * session options when the current sandbox environment requests a refresh.
 */
public class SandboxEnvironmentShell
  extends AdfMetadataEnvironmentShell
{
  /**
   * Variable flagging a request for refresh.
   */
  public final static MetadataEnvironmentShell.Variable<Boolean>
    IS_REQUEST_FOR_REFRESH =
    new MetadataEnvironmentShell.Variable<Boolean>();

  /**
   * Creates a sandbox environment shell associated to the given sandbox
   * ID for the threads.
   * <p>
   * @param sandboxId The sandbox ID to associate to the threads of
   * this shell. This argument must not be null.
   */
  public SandboxEnvironmentShell(
    String sandboxId)
  {
    // Every constructor rejects a null sandbox ID after the superclass is constructed.
    this(sandboxId, null, null);
  }

  /**
   * Creates a sandbox environment shell associated to the given sandbox
   * ID for the threads and associated to the given MdsRepository object
   * <p>
   * @param sandboxId The sandbox ID to associate to the threads of
   * this shell. This argument must not be null.
   * @param mdsRepos The MdsRepository object to associate to this shell.
   */
  public SandboxEnvironmentShell(
    String sandboxId,
    MdsRepository mdsRepos)
  {
    this(sandboxId, mdsRepos, null);
  }

  /**
   * Creates a sandbox environment shell associated to the given sandbox
   * ID for the threads and associated to the given MdsRepository object and
   * a collection of global variables.
   * <p>
   * @param sandboxId The sandbox ID to associate to the threads of
   * this shell. This argument must not be null.
   * @param mdsRepos The MdsRepository object to associate to this shell.
   * @param globalVariables A collection of variable initial values to
   * associate to each new thread of this environment shell.
   */
  public SandboxEnvironmentShell(
    String sandboxId,
    MdsRepository mdsRepos,
    MetadataEnvironmentShell.Variables globalVariables)
  {
    super(mdsRepos, globalVariables, null);
    if (sandboxId == null)
      throw new IllegalArgumentException(
        "Invalid sandbox ID: null.");
    _sandboxId = sandboxId;
  }

  public final String getSandboxId()
  {
    return _sandboxId;
  }

  // ----------------------------- Protected -------------------------------

  final AdfMetadataEnvironmentThread newAdfMetadataEnvironmentThread(
    MetadataEnvironmentShell.Variables variables,
    ThreadGroup group,
    Runnable target,
    String name,
    long stackSize)
  {
    // This fixed package-level hook routes thread creation to the overridable protected factory.
    return newSandboxEnvironmentThread(
      variables, group, target, name, stackSize);
  }

  protected SandboxEnvironmentThread newSandboxEnvironmentThread(
    MetadataEnvironmentShell.Variables variables,
    ThreadGroup group,
    Runnable target,
    String name,
    long stackSize)
  {
    // The sandbox ID given to each thread is this shell's own. The name gets a suffix, so
    // "Worker-1" becomes "Worker-1-SandboxEnvironment".
    return new SandboxEnvironmentThread(this, variables,
      group, target, name + "-SandboxEnvironment",
      stackSize, _sandboxId);
  }

  protected MetadataEnvironmentThread.Resources newThreadResources()
  {
    return new TR();
  }

  private class TR
    extends AdfMetadataEnvironmentShell.CommonThreadResources
  {
    private TR()
    {
      super();
    }

    protected void initializeAdfContext()
    {
      super.initializeAdfContext();

      SandboxWorker.fineTraceADFContext(
        SandboxEnvironmentShell.this,
        "after initializeAdfContext");
    }


    protected void initializeMdsSession()
    {
      SandboxWorker.fineTraceADFContext(
        SandboxEnvironmentShell.this,
        "initializeMdsSession begin");

      // The MDS repository ID of this shell selects the current sandbox environment.
      String reposId = SandboxEnvironmentShell.this.getMdsRepositoryId();

      // If the request-for-refresh flag is not set, then we return now.
      SandboxEnvironment se = SandboxEnvironment.getCurrent(reposId);
      // Session options are changed only when the repository's current sandbox environment
      // requests a refresh. Otherwise the thread's session is left as is.
      if (se == null || !se.isRequestForRefresh())
      {
        if (SandboxWorker.isFineTracing())
        {
          SandboxWorker.fineTrace(
            SandboxEnvironmentShell.this,
            "initializeMdsSession return. " +
            reposId + " not in sandbox or request not for refresh, se = " +
            se);
        }
        return;
      }

      ADFSessionOptions adfso =
        (ADFSessionOptions)
        ADFContext.getCurrent().getCurrentADFSessionOptions();
      if (adfso == null)
      {
        if (SandboxWorker.isFineTracing())
          SandboxWorker.fineTrace(
            SandboxEnvironmentShell.this,
            "initializeMdsSession return. " +
            reposId + " relevant but adfso = null.");
        return;
      }

      // Sandbox settings are set only when no MDS session exists yet in the current ADFContext.
      // Otherwise this fails.
      if (ADFContext.getCurrent().hasMDSSession())
      {
        throw new IllegalStateException(
          "MDS session was already created in the current ADFContext.");
      }

      Object sose = ADFSOSeedSandboxEnvironment.newInstance(
        se,
        reposId,
        SandboxEnvironmentShell.this.getMdsStoreLocator(),
        null);
      // newInstance() returns Object. Only a SandboxSettings result is applied; anything else is
      // traced and the options stay unchanged.
      if (sose instanceof SandboxSettings)
      {
        adfso.setSandboxSettings(
          (SandboxSettings)sose, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      }
      else
      {
        if (SandboxWorker.isFineTracing())
          SandboxWorker.fineTrace(
            SandboxEnvironmentShell.this,
            "initializeMdsSession did not configure the current ADFSO because " +
            " a SandboxSettings object cannot be obtained: " + sose);
      }

      SandboxWorker.fineTraceADFContext(
        SandboxEnvironmentShell.this,
        "initializeMdsSession end");
    }

    /**
     * Nothing is undone here: initializeMdsSession() leaves the configured settings in place.
     */
    protected void finalizeMdsSession()
    {
    }
  }

  // ------------------------------ Private --------------------------------\\

  protected final String _sandboxId;

  private static final ADFLogger _logger = ADFLogger.createADFLogger(SandboxEnvironmentShell.class);
}
