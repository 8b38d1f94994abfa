package oracle.adf.share.sandbox;

import java.util.Map;
import java.util.Set;

/**
 * Keeps the certified baselines of the repositories' mainlines. The instance in use is the
 * runtime's {@code oracle.adfinternal.share.sandbox.DefaultRepositoryBaselineSupport}.
 */
public abstract class RepositoryBaselineSupport
{
  /** Made on first use, as the runtime's database-backed support. */
  private static class InstanceHolder
  {
    static final RepositoryBaselineSupport INSTANCE =
      new oracle.adfinternal.share.sandbox.DefaultRepositoryBaselineSupport();
  }

  public static RepositoryBaselineSupport getInstance()
  {
    return InstanceHolder.INSTANCE;
  }

  /** The latest certified baseline of the repository, or null if it has none. */
  public abstract MetadataRepositoryBaseline getLatestBaseline(String reposId);

  /** Records that a baseline of the repository is about to be certified with the given label. */
  public abstract void prepareBaseline(String reposId, String expectedLabel);

  /** Drops the prepared baseline of the repository. */
  public abstract void abandonPreparedBaseline(String reposId);

  /**
   * Certifies a baseline of each repository.
   * @param labels the certified label by repository id.
   * @return the ids of the new baselines.
   */
  public abstract Set<Long> certifyBaselines(Map<String, String> labels, String note);

  public abstract void deleteBaselines(Set<Long> baselineIds);
}
