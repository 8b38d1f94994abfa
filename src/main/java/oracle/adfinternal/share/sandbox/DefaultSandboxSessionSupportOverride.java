/*
 * Chooses which SandboxSessionSupport the current thread uses. On a MetadataEnvironmentThread, an
 * override stored in the thread's SANDBOX_SESSION_SUPPORT_OVERRIDE variable takes precedence.
 * Without one, an isolated environment gets a new SandboxSessionSupportImpl. All other threads
 * fall back to the supplied loader.
 */
package oracle.adfinternal.share.sandbox;

import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.session.SandboxSessionSupportImpl;

public abstract class DefaultSandboxSessionSupportOverride
{
  public abstract SandboxSessionSupport overrideSandboxSessionSupport(Loader originalLoader);

  public static final MetadataEnvironmentShell.Variable<DefaultSandboxSessionSupportOverride>
    SANDBOX_SESSION_SUPPORT_OVERRIDE = new MetadataEnvironmentShell.Variable<DefaultSandboxSessionSupportOverride>(true);

  public static SandboxSessionSupport override(Loader originalLoader)
  {
    Thread t = Thread.currentThread();

    if (t instanceof MetadataEnvironmentThread)
    {
      DefaultSandboxSessionSupportOverride dsso =
        ((MetadataEnvironmentThread)t).get(SANDBOX_SESSION_SUPPORT_OVERRIDE);

      // The override receives the original loader so it can delegate to it.
      if (dsso != null)
        return dsso.overrideSandboxSessionSupport(originalLoader);
      else if (Boolean.TRUE.equals(((MetadataEnvironmentThread)t).get(MetadataEnvironmentShell.ISOLATED)))
        return new SandboxSessionSupportImpl();
    }

    return originalLoader.loadSandboxSessionSupport();
  }


  /**
   * Supplies the default session support when no thread-level choice applies.
   */
  public interface Loader
  {
    SandboxSessionSupport loadSandboxSessionSupport();
  }
}
