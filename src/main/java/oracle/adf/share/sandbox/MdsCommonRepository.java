package oracle.adf.share.sandbox;

import oracle.adf.share.ADFContext;
import oracle.adfinternal.share.sandbox.SandboxUtil;
import oracle.mds.core.MDSInstance;
import oracle.mds.exception.MDSException;
import oracle.mds.naming.Namespace;
import oracle.mds.versioning.VersionHelper;

/**
 * An MDS repository of the ADF Unified Sandbox Framework working on the default customization
 * store.
 *
 */
public class MdsCommonRepository extends MdsRepository 
{
  /**
   * Mds repository configuration deriving the Mds sandbox name from the unified sandbox id.
   */
  @Deprecated
  public static abstract class MdsRepositoryInfo extends MdsConfiguration 
  {
    /**
     * This method is deprecated.
     * Subclasses should implement the {@link #newMdsSandboxName(Sandbox)} method.
     */
    @Deprecated
    public String deriveMdsSandboxName(String unifiedSandboxId)
    {
      throw new UnsupportedOperationException("This method is deprecated.");
    }

    /**
     * Bridges to the deprecated deriveMdsSandboxName using the sandbox id. A subclass that
     * overrides neither method gets UnsupportedOperationException.
     */
    public String newMdsSandboxName(Sandbox sandbox)
    {
      if (sandbox == null) 
        throw new IllegalArgumentException("Invalid sandbox: null.");
      return deriveMdsSandboxName(sandbox.getId());
    }

  }

  public MdsCommonRepository()
  {
    super("MdsCommon", new MdsCommonRepositoryInfo());
  }

  @Deprecated
  protected MdsCommonRepository(String id, MdsRepositoryInfo repoInfo)
  {
    super(id, repoInfo);
  }

  /**
   * General mapping from unified sandbox to MDS sandbox name, together with the default MDS
   * store location.
   */
  private static class MdsCommonRepositoryInfo extends MdsRepository.MdsConfiguration 
  {
    @Override
    public Namespace getStoreLocator()
    {
      // Resolved on every call from the current ADF context's MDS instance, so the locator follows
      // whichever context is current at the time of the call.
      MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      return SandboxUtil.getDefaultCustStoreMappedNs(mdsInstance);
    }

    @Override
    public String newMdsSandboxName(Sandbox sandbox)
    {
      if (sandbox == null) 
        throw new IllegalArgumentException("Invalid sandbox: null.");
      // An archive sandbox gets "USB_" plus its id, so id "42" becomes "USB_42". Any other sandbox
      // uses its name unchanged.
      if (sandbox.isArchive())
      {
        return "USB_" + sandbox.getId();
      }
      return sandbox.getName();
    }

  }

  /**
   * Notifies the registered repository extensions that the refresh of the sandbox completed.
   * 
   * @param sandbox
   * 
   * @return result of the operation (null)
   */
  @Override
  public String[] refreshCompleted(Sandbox sandbox, boolean isChanged, String branchId)
  {
    // The MDS sandbox name is the branch id recorded on the sandbox for this repository, not
    // recomputed through the configuration. The isChanged and branchId arguments are not
    // consulted.
    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());
    MdsCommonRepositoryExtension.refreshCompleted(this, sandbox, mdsSandboxName);
    return null;
  }

  /**
   * Notifies the registered repository extensions that the publish completed. If any of them
   * changed the store, a post-merge label is created on the store.
   * 
   * @param sandbox
   * 
   * @return an array containing name of new label created, or null if none was created.
   */
  @Override
  public String[] publishCompleted(Sandbox sandbox, boolean isChanged, String mainlineLabel)
  {
    String mdsSandboxName = sandbox.getRepositoryBranchId(getId());
    boolean changed = MdsCommonRepositoryExtension.publishCompleted(this, sandbox, mdsSandboxName);
    // A label is created only when an extension reports a store change. The isChanged and
    // mainlineLabel arguments play no part in that decision.
    if (changed)
    {
      MDSInstance mdsInstance = (MDSInstance) ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace custStoreNs = _mdsConfiguration.getStoreLocator();
      String newLabel = newPostMergeLabel(mdsSandboxName);
      try
      {
        VersionHelper.get(mdsInstance).createLabel(newLabel, 
                                                   "Post Commit Label for Sandbox " + mdsSandboxName,
                                                   new Namespace[] { custStoreNs});
        return new String[] {newLabel};
      }
      catch (MDSException ex)
      {
        // A labelling failure is only logged. The method then returns null, as if no label had
        // been created, and the publish itself is not failed.
        if (_logger.isSevere()) 
        {
          _logger.severe(ex);
        }
      }
    }
    return null;
  }
}
