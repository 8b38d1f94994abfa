/*
 * Base for ServiceLoader-discovered plug-ins that add excluded MDS document paths and react to the
 * completion of a sandbox refresh or publish. Each static dispatcher loads the extensions for the
 * common repository and calls the matching hook on every one. A hook's exception goes to that
 * extension's exceptionThrown, and one thrown from there is only logged at SEVERE. The default
 * hooks exclude nothing and report no change.
 */
package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;

public abstract class MdsCommonRepositoryExtension 
{

  /**
   * Built from the runtime class, so log records name the concrete extension.
   */
  protected final ADFLogger _logger = ADFLogger.createADFLogger(getClass());

  /**
   * Paths are matched against absolute MDS document names; a folder entry must end with "/" to
   * match the prefix check in MdsCommonRefreshIgnoreService. A null result is skipped.
   */
  public Set<String> getExcludedDocumentPaths(final Sandbox sandbox, final String mdsSandboxName)
  {
    return Collections.<String>emptySet();
  }

  public boolean refreshCompleted(final Sandbox sandbox, final String mdsSandboxName)
  {
    return false;
  }

  public boolean publishCompleted(final Sandbox sandbox, final String mdsSandboxName)
  {
    return false;
  }

  /**
   * Receives any Throwable from a hook; if it throws in turn, that is logged and the remaining
   * extensions still run.
   */
  public abstract void exceptionThrown(final Throwable t);

  private void logSevere(final String msg, final Throwable t) 
  {
    if (_logger.isSevere())
      _logger.log(Level.SEVERE, msg, t);
  }

  private void logFinest(final String msg)
  {
    if (_logger.isFinest())
      _logger.log(Level.FINEST, msg);
  }

  /**
   * Union of every extension's paths; duplicates collapse in the set, and the result is empty when
   * no extension applies.
   */
  static Set<String> getExcludedDocumentPaths(MdsCommonRepository mdsRepos,
                                              Sandbox sandbox, String mdsSandboxName)
  {
    Set<String> result = new HashSet<String>();
    Iterator<MdsCommonRepositoryExtension> it = iterator(mdsRepos);
    while (it.hasNext())
    {
      MdsCommonRepositoryExtension ext = it.next();
      ext.logFinest("getExcludedDocumentPaths: " + sandbox + ", " + mdsSandboxName);
      try
      {
        Set<String> paths = ext.getExcludedDocumentPaths(sandbox, mdsSandboxName);
        if (paths!=null) result.addAll(paths);
      }
      catch (Throwable t)
      {
        try
        {
          ext.exceptionThrown(t);
        }
        catch (Throwable tt)
        {
          ext.logSevere("exceptionThrown", tt);

        }
      }
    }
    return result;
  }

  /**
   * True if at least one extension returns true. There is no short circuit, so with results false,
   * true, false all three are still called.
   */
  static boolean refreshCompleted(MdsCommonRepository mdsRepos,
                                  Sandbox sandbox, String mdsSandboxName)
  {
    boolean result = false;
    Iterator<MdsCommonRepositoryExtension> it = iterator(mdsRepos);
    while (it.hasNext())
    {
      MdsCommonRepositoryExtension ext = it.next();
      ext.logFinest("refreshCompleted: " + sandbox + ", " + mdsSandboxName);
      try
      {
        if (ext.refreshCompleted(sandbox, mdsSandboxName))
        {
          result = true;
        }
      }
      catch (Throwable t)
      {
        try
        {
          ext.exceptionThrown(t);
        }
        catch (Throwable tt)
        {
          ext.logSevere("exceptionThrown", tt);
        }
      }
    }
    return result;
  }

  /**
   * Same aggregation as refreshCompleted; MdsCommonRepository.publishCompleted creates a
   * post-merge label when this returns true.
   */
  static boolean publishCompleted(MdsCommonRepository mdsRepos,
                                  Sandbox sandbox, String mdsSandboxName)
  {
    boolean result= false;
    Iterator<MdsCommonRepositoryExtension> it = iterator(mdsRepos);
    while (it.hasNext())
    {
      MdsCommonRepositoryExtension ext = it.next();
      ext.logFinest("publishCompleted: " + sandbox + ", " + mdsSandboxName);
      try
      {
        if (ext.publishCompleted(sandbox, mdsSandboxName))
        {
          result = true;
        }
      }
      catch (Throwable t)
      {
        try
        {
          ext.exceptionThrown(t);
        }
        catch (Throwable tt)
        {
          ext.logSevere("exceptionThrown", tt);
        }
      }
    }
    return result;
  }

  static Iterator<MdsCommonRepositoryExtension> iterator(MdsCommonRepository mdsRepos)
  {
    if (!"oracle.adf.unifiedsandbox.repository.MdsCommonRepository".equals(mdsRepos.getId()))
    {
      // Extensions apply only to the common MDS repository.
      return Collections.<MdsCommonRepositoryExtension>emptyList().iterator();
    }

    // A new ServiceLoader is made per call, so providers are found and instantiated again on every
    // dispatch.
    ClassLoader cloader = ClassUtils.getClassLoader(MdsCommonRepositoryExtension.class);
    ServiceLoader<MdsCommonRepositoryExtension> sloader =
      ServiceLoader.load(MdsCommonRepositoryExtension.class, cloader);
    Iterator<MdsCommonRepositoryExtension> result = sloader.iterator();
    return result == null ? Collections.<MdsCommonRepositoryExtension>emptyList().iterator()
                          : result;
  }

}
