package oracle.adf.unifiedsandbox.repository;

/**
 * The common metadata repository of sandboxes under the id that the sandbox framework names it
 * by ("oracle.adf.unifiedsandbox.repository.MdsCommonRepository": a repository's id is its class
 * name). All its work is done by {@link oracle.adf.share.sandbox.MdsCommonRepository}; this is the
 * class registered as the SandboxedRepository provider.
 */
public class MdsCommonRepository extends oracle.adf.share.sandbox.MdsCommonRepository
{
  public MdsCommonRepository()
  {
    super();
  }
}
