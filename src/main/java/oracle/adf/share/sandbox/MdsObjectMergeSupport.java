package oracle.adf.share.sandbox;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adf.share.sandbox.spi.MdsObjectMergeSupportProvider;
import oracle.adfinternal.share.sandbox.SandboxServiceLoader;
import oracle.mds.exception.MDSExceptionList;
import oracle.mds.naming.Namespace;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.merge.MergeHandlerOrchestrator;
import oracle.mds.sandbox.merge.MergeHandlerOrchestratorFactory;
import oracle.mds.sandbox.merge.MergeOptions;
import oracle.mds.sandbox.merge.MergeResult;

/**
 * <p>
 * Support for merging the MDS objects of a sandbox into the mainline.
 * </p>
 *
 */
public abstract class MdsObjectMergeSupport
{
  /**
   * Holder idiom: the instance is looked up on the first getInstance call, and the JVM's class
   * initialisation makes that lookup happen once across threads.
   */
  private static class DefaultInstanceHolder
  {
    public static final MdsObjectMergeSupport INSTANCE =
      getMdsObjectMergeSupport(MdsObjectMergeSupport.class);
  }

  private static final ADFLogger _logger = ADFLogger.createADFLogger(MdsObjectMergeSupport.class);

  /**
   * @return true if the object merge is enabled by the configuration property
   * {@code oracle.adf.share.sandbox.mds.objectmergeenabled} set to "Y".
   */
  public boolean isObjectMergeEnabled()
  {
    // Only "Y", in any case, enables the merge. A missing property manager or property means the
    // merge is disabled.
    boolean mergeEnabled = false;
    ConfigPropertyManager configPropMgr = ConfigPropertyManager.getConfigPropertyManager();
    if (configPropMgr != null)
    {
      String propVal = configPropMgr.getProperty("oracle.adf.share.sandbox.mds.objectmergeenabled");
      mergeEnabled = propVal != null && "Y".equalsIgnoreCase(propVal);
    }
    return mergeEnabled;
  }

  /**
   * <p>
   * Wraps the {@code MergeHandlerOrchestrator} used by a merge operation.
   * </p>
   */
  public static class MdsObjectMergeProxy
  {
    /**
     * The MDS handler orchestrator used for the object merge.
     */
    protected final MergeHandlerOrchestrator orchestrator;

    protected MdsObjectMergeProxy(MergeHandlerOrchestrator orchestrator)
    {
      // A proxy always wraps a real orchestrator, so cancelMerge never needs a null check.
      if (orchestrator == null)
        throw new IllegalArgumentException("Invalid orchestrator: null.");
      this.orchestrator = orchestrator;
    }

    /**
     * Cancels the current MDS object merge operation.
     */
    public void cancelMerge()
    {
      // Swallows and logs every Throwable, so error paths can cancel without the cancel hiding the
      // original exception.
      try
      {
        orchestrator.cancelObjectMerge();
      }
      catch (Throwable t)
      {
        _logger.severe(t);
      }
    }

  }

  /**
   * <p>
   * Base class for all the MDS object merge exceptions.  It includes a reference to the proxy
   * object wrapping the {@code MergeHandlerOrchestrator}, or null if none is available.
   * </p>
   */
  public static class MdsObjectMergeException extends Exception
  {
    private final String mdsSandboxName;
    /**
     * Transient, so a deserialized exception has a null proxy and cancelMerge then does nothing.
     */
    transient final MdsObjectMergeProxy proxy;

    MdsObjectMergeException(String mdsSandboxName, MdsObjectMergeProxy proxy)
    {
      this(mdsSandboxName, proxy, null);
    }

    MdsObjectMergeException(String mdsSandboxName, MdsObjectMergeProxy proxy, Throwable cause)
    {
      super(cause);
      if (mdsSandboxName == null)
        throw new IllegalArgumentException("Invalid MDS sandbox name: null.");
      this.mdsSandboxName = mdsSandboxName;
      this.proxy = proxy;
    }

    /**
     * @return The name of the MDS sandbox being merged.
     */
    public final String getMdsSandboxName()
    {
      return mdsSandboxName;
    }

    void cancelMerge()
    {
      if (proxy != null)
      {
        proxy.cancelMerge();
      }
    }

  }

  /**
   * <p>
   * Exception signaling that various errors occurred while the MDS object merge was running.
   * </p>
   */
  public static class UnexpectedErrorsException extends MdsObjectMergeException
  {
    private final Map<String, List<Exception>> handlerExceptions;
    private final MDSExceptionList orcExceptions;

    protected UnexpectedErrorsException(String mdsSandboxName,
                                        Map<String, List<Exception>> handlerExceptions,
                                        MDSExceptionList orchestratorExceptions)
    {
      // Carries no proxy because the merge is canceled before this exception is thrown.
      super(mdsSandboxName, null);
      this.handlerExceptions = handlerExceptions;
      this.orcExceptions = orchestratorExceptions;
    }

    /**
     * @return May return {@code null} if no orchestration errors were reported by the merge.
     */
    public final MDSExceptionList getOrchestratorExceptions()
    {
      return orcExceptions;
    }

    /**
     * @return May return {@code null} if no errors were returned by an object handler.
     */
    public final Map<String, List<Exception>> getHandlerExceptions()
    {
      return handlerExceptions;
    }

  }

  /**
   * <p>
   * Merge exception informing that after completion of the merge operation there are outstanding
   * unresolved conflicts.
   * </p>
   */
  public static class UnresolvableConflictsException extends MdsObjectMergeException
  {
    private final Map<String, List<SandboxConflict>> conflicts;

    protected UnresolvableConflictsException(String mdsSandboxName,
                                             Map<String, List<SandboxConflict>> conflicts)
    {
      // Carries no proxy because the merge is canceled before this exception is thrown.
      super(mdsSandboxName, null);
      this.conflicts = conflicts;
    }

    /**
     * @return The set of unresolvable conflicts.
     */
    public final Map<String, List<SandboxConflict>> getUnresolvableConflicts()
    {
      return conflicts;
    }

  }

  /**
   * <p>
   * Exception informing that the pending conflicts of the merge require user input before they
   * can be resolved.
   * </p>
   */
  public static class PendingInputException extends MdsObjectMergeException
  {
    private final Map<String, List<SandboxConflict>> conflicts;

    PendingInputException(String mdsSandboxName, MdsObjectMergeProxy proxy,
                          Map<String, List<SandboxConflict>> conflicts)
    {
      // The only merge exception that keeps the proxy, because the merge is left open for the
      // caller to supply input or cancel it.
      super(mdsSandboxName, proxy);
      this.conflicts = conflicts;
    }

    /**
     * @return The set of pending conflicts that need resolution provided by some previously
     *         executed {@link MdsObjectMergeSupport#merge} method.
     */
    public final Map<String, List<SandboxConflict>> getPendingConflicts()
    {
      return conflicts;
    }

  }

  /**
   * <p>
   * Optional instance of a {@code MetadataEnvironmentShell.Variable} that may contain a
   * {@code SandboxConflictResolutionHint} used for resolving conflicts programmatically.
   * </p>
   * <p>
   * When not set, {@code SandboxConflictResolutionHint.MAINLINE_FORCED} is used.
   * </p>
   */
  public static final MetadataEnvironmentShell.Variable<SandboxConflictResolutionHint> RESOLUTION_HINT =
    new MetadataEnvironmentShell.Variable<SandboxConflictResolutionHint>(true);

  /**
   * <p>
   * One liner for perform MDS object merge operations:<br/><br/>
   * {@code merge(mdsSandboxName, storeLocator, new MetadataEnvironmentShell.Variables(RESOLUTION_HINT, SandboxConflictResolutionHint.MAINLINE_FORCED));}
   * </p>
   * <p>
   * Thus, all merges using this variant are automatically resolved using the mainline resource as
   * the reference.
   * </p>
   *
   * @param mdsSandboxName Name of the MDS sandbox for which to start a shared MDS object merge.
   * @param storeLocator The storeLocator that indicates the target of the commit (mainline).
   *
   * @return A proxy wrapping the {@code MergeHandlerOrchestrator} used for the merge.
   *
   * @throws UnexpectedErrorsException
   * @throws UnresolvableConflictsException
   * @throws PendingInputException
   * @throws MdsObjectMergeException
   */
  public MdsObjectMergeProxy merge(String mdsSandboxName, Namespace storeLocator)
    throws UnexpectedErrorsException, UnresolvableConflictsException, PendingInputException, MdsObjectMergeException
  {
    return merge(mdsSandboxName, storeLocator,
                 new MetadataEnvironmentShell.Variables(RESOLUTION_HINT,
                                                        SandboxConflictResolutionHint.MAINLINE_FORCED));
  }

  /**
   * <p>
   * Merges the metadata objects of an MDS sandbox into the target store.
   * </p>
   *
   * @param mdsSandboxName Name of the MDS sandbox for which to start a shared MDS object merge.
   * @param storeLocator The storeLocator  that indicates the target of the commit. This is
   * typically mainline.
   *
   * @param variables Optional instance of a {@code MetadataEnvironmentShell.Variables} that may
   * contain a {@link #RESOLUTION_HINT} value for resolving conflicts programmatically.
   * @return A proxy wrapping the {@code MergeHandlerOrchestrator} used for the merge.
   *
   * @throws UnexpectedErrorsException
   * @throws UnresolvableConflictsException
   * @throws PendingInputException
   * @throws MdsObjectMergeException
   */
  public MdsObjectMergeProxy merge(String mdsSandboxName, Namespace storeLocator,
                                   MetadataEnvironmentShell.Variables variables)
    throws UnexpectedErrorsException, UnresolvableConflictsException, PendingInputException, MdsObjectMergeException
  {
    SandboxConflictResolutionHint mergeHint;
    // With null variables or no hint, MAINLINE_FORCED applies, the same as the two-argument
    // overload.
    if (variables != null && variables.contains(RESOLUTION_HINT))
    {
      mergeHint = variables.get(RESOLUTION_HINT);
    }
    else
    {
      mergeHint = SandboxConflictResolutionHint.MAINLINE_FORCED;
    }
    MergeHandlerOrchestrator orchestrator;
    try
    {
      // A creation failure is wrapped without a proxy because there is no orchestrator to cancel.
      orchestrator = MergeHandlerOrchestratorFactory.createMergeHandlerOrchestrator(mdsSandboxName, storeLocator);
    }
    catch (Throwable t)
    {
      throw new MdsObjectMergeException(mdsSandboxName, null, t);
    }
    return merge(mdsSandboxName, orchestrator, mergeHint);
  }

  /**
   * Maximum number of MDS merge iterations while pending conflicts remain.
   * @return Maximum number of iterations.
   */
  private int getMaxMergeIterationNumber()
  {
    // A value of 2 allows one retry. Iteration 0 runs first and iteration 1 second, and pending
    // conflicts left after that raise UnresolvableConflictsException.
    return 2;
  }

  /**
   * Runs the merge with the given orchestrator. Any unexpected error cancels the merge and is
   * wrapped into a {@code MdsObjectMergeException}.
   * @param mdsSandboxName The sandbox name.
   * @param orchestrator The orchestrator.
   * @param mergeHint The hint used for resolving conflicts.
   * @return A proxy wrapping the orchestrator.
   * @throws UnexpectedErrorsException  invocation error
   * @throws UnresolvableConflictsException merge unsuccessful
   * @throws PendingInputException use the orchestrator handle for error recovery.
   * @throws MdsObjectMergeException other wrapper error.
   */
  private MdsObjectMergeProxy merge(String mdsSandboxName, MergeHandlerOrchestrator orchestrator,
                                    SandboxConflictResolutionHint mergeHint)
    throws UnexpectedErrorsException, PendingInputException, UnresolvableConflictsException, MdsObjectMergeException
  {
    try
    {
      return merge(mdsSandboxName, orchestrator, mergeHint, 0);
    }
    catch (MdsObjectMergeException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      // Any other failure, such as a runtime error from the orchestrator, cancels the merge before
      // it is wrapped. The wrapper carries no proxy.
      MdsObjectMergeProxy proxy = new MdsObjectMergeProxy(orchestrator);
      proxy.cancelMerge();
      throw new MdsObjectMergeException(mdsSandboxName, null, t);
    }
  }

  /**
   * <p>
   * Invokes the object merge and, while pending conflicts can be resolved without user input,
   * repeats it up to the maximum number of iterations.  The merge is canceled before any error
   * or unresolved conflict exception is thrown, except for {@code PendingInputException}.
   * </p>
   */
  private MdsObjectMergeProxy merge(String mdsSandboxName,
                                    MergeHandlerOrchestrator orchestrator,
                                    SandboxConflictResolutionHint mergeHint, int iterationNumber)
    throws UnexpectedErrorsException, PendingInputException, UnresolvableConflictsException
  {
    MergeOptions.Builder optionsBuilder = new MergeOptions.Builder(mergeHint);
    MergeOptions mergeOptions = optionsBuilder.build();
    // Every iteration reuses the same orchestrator, with fresh options built from the same hint.
    MergeResult mergeResult = orchestrator.invokeObjectMerge(mergeOptions);
    MdsObjectMergeProxy proxy = new MdsObjectMergeProxy(orchestrator);
    Map<String, List<Exception>> handlerErrors = mergeResult.getHandlerExceptions();
    boolean hasHandlerErrors = !isEmpty(handlerErrors);
    MDSExceptionList orchErrors = mergeResult.getOrchestrationExceptions();
    boolean hasOrchErrors = false;
    if (orchErrors != null)
    {
      List list = orchErrors.getExceptions();
      hasOrchErrors = list != null && !list.isEmpty();
    }
    // Errors take precedence: when any handler or orchestration error exists, conflicts are not
    // inspected at all.
    if (!hasHandlerErrors && !hasOrchErrors)
    {
      Map<String, List<SandboxConflict>> pConflicts = mergeResult.getPendingConflicts();
      if (!isEmpty(pConflicts))
      {
        // Thrown without cancelling so the caller can resolve the conflicts through the proxy.
        if (mergeResult.isMergeInputRequired())
        {
          throw new PendingInputException(mdsSandboxName, proxy, pConflicts);
        }
        // Recursion depth is bounded by getMaxMergeIterationNumber.
        int nextItNumber = iterationNumber + 1, maxItNumber = getMaxMergeIterationNumber();
        if (nextItNumber >= maxItNumber)
        {
          _logger.severe(MdsObjectMergeSupport.class.getName(), "merge",
                         mdsSandboxName + ": Maximum number of iterations (" + maxItNumber + ") reached but there are still pending conflicts.");
          proxy.cancelMerge();
          throw new UnresolvableConflictsException(mdsSandboxName, pConflicts);
        }
        return merge(mdsSandboxName, orchestrator, mergeHint, nextItNumber);
      }
      // Unresolved conflicts are checked only once no pending conflicts remain.
      Map<String, List<SandboxConflict>> uConflicts = mergeResult.getUnresolvedConflicts();
      if (!isEmpty(uConflicts))
      {
        proxy.cancelMerge();
        throw new UnresolvableConflictsException(mdsSandboxName, uConflicts);
      }
      return proxy;
    }
    proxy.cancelMerge();
    // Empty error collections are passed as null, matching the getter contracts.
    throw new UnexpectedErrorsException(mdsSandboxName,
                                        hasHandlerErrors ? handlerErrors : null,
                                        hasOrchErrors ? orchErrors : null);
  }

  /**
   * A map counts as empty when it is null, has no entries, or holds only null lists, empty lists
   * or null elements. For example, {"h": [null]} is empty.
   */
  private static <T> boolean isEmpty(Map<String, List<T>> map)
  {
    if (map == null) return true;
    if (map.isEmpty()) return true;
    for (List<T> list: map.values())
    {
      if (list != null && !list.isEmpty())
      {
        for (T t : list)
        {
          if (t != null)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Always uses the two-argument merge, so conflicts resolve with MAINLINE_FORCED. The proxy
   * returned on success is discarded, and merge failures become SandboxException.
   */
  public void invokeObjectMerge(Sandbox sandbox, MdsCommonRepository repositoryObj, 
                                Collection<String> appIds)
    throws SandboxException
  {
    String mdsSandboxName = sandbox.getRepositoryBranchId(repositoryObj.getId());
    Namespace ns = repositoryObj.getMdsStoreLocator();
    try
    {
      merge(mdsSandboxName, ns);
    }
    catch (MdsObjectMergeException e)
    {
      throw new SandboxException(sandbox, e);
    }
  }

  /**
   * @return The one and only instance of this class (singleton pattern).
   */
  public static MdsObjectMergeSupport getInstance()
  {
    return DefaultInstanceHolder.INSTANCE;
  }

  /**
   * Loads the instance from the registered provider, falling back to
   * {@code MdsObjectMergeSupportImpl}.
   * @return The instance to use.
   */
  private static MdsObjectMergeSupport getMdsObjectMergeSupport(final Class referenceClass)
  {
    // Uses the registered MdsObjectMergeSupportProvider when there is one, otherwise
    // MdsObjectMergeSupportImpl. The fallback class loader is taken from referenceClass.
    return SandboxServiceLoader.getService(new SandboxServiceLoader.ServiceDescriptor<MdsObjectMergeSupportProvider, MdsObjectMergeSupport>()
    {
      public Class<MdsObjectMergeSupportProvider> getProviderClass()
      {
        return MdsObjectMergeSupportProvider.class;
      }

      public MdsObjectMergeSupport getService(MdsObjectMergeSupportProvider provider)
      {
        return provider.getInstance();
      }

      public MdsObjectMergeSupport newFallbackService()
      {
        return MdsObjectMergeSupportImpl.getInstance();
      }

      public Class getFallbackClassLoaderFrom()
      {
        return referenceClass;
      }
    });
  }

}
