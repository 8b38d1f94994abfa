package oracle.adf.share.sandbox;

import java.util.Map;
import java.util.Set;

/**
 * Keeps the certified baselines of the repositories' mainlines. The instance in use is the
 * runtime's {@code oracle.adfinternal.share.sandbox.DefaultRepositoryBaselineSupport} (or the class
 * named by the system property of this class's name).
 */
public abstract class RepositoryBaselineSupport
{
  private static final String DEFAULT_IMPL = "oracle.adfinternal.share.sandbox.DefaultRepositoryBaselineSupport";

  private static class InstanceHolder
  {
    static final RepositoryBaselineSupport INSTANCE = load();
  }

  private static RepositoryBaselineSupport load()
  {
    String name = System.getProperty(RepositoryBaselineSupport.class.getName(), DEFAULT_IMPL);
    try
    {
      java.lang.reflect.Constructor<?> c =
        Class.forName(name, true, RepositoryBaselineSupport.class.getClassLoader()).getDeclaredConstructor();
      c.setAccessible(true);
      return (RepositoryBaselineSupport)c.newInstance();
    }
    catch (Exception e)
    {
      throw new SandboxFrameworkException("Unable to load the repository baseline support " + name, e);
    }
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
