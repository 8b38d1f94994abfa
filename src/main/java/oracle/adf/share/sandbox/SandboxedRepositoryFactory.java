package oracle.adf.share.sandbox;

import java.util.List;

/**
 * A service provider (META-INF/services) that makes {@link SandboxedRepository} instances by id.
 */
public abstract class SandboxedRepositoryFactory
{
  /** The ids (class names) of the repositories this factory makes. */
  public abstract List<String> getSupportedRepositories();

  public abstract SandboxedRepository newSandboxedRepository(String id);
}
