/*
 * Maps the session's current sandbox id to Sandbox objects through the SandboxSessionSupport
 * singleton. Every lookup builds a new DefaultSandbox from the id, and a subclass can change that
 * by overriding getSandbox. State checks are passed to DefaultSandboxStateInfo.fetch.
 */
package oracle.adfinternal.share.sandbox;

import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxRuntimeSupport;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.util.SandboxStateInfo;

public class DefaultSandboxRuntimeSupport
extends SandboxRuntimeSupport
{
  public Sandbox getUserSandbox()
  {
    String id = SandboxSessionSupport.getInstance().getSessionSandboxId();

    if (id == null)
      return null;

    return getSandbox(id);
  }

  public boolean enterUserSandbox(Sandbox sandbox)
  {
    SandboxSessionSupport sessionSupport = SandboxSessionSupport.getInstance();
    // Only the sandbox id is handed to the session, and the method always returns true.
    sessionSupport.enterSandboxSession(sandbox.getId());
    return true;
  }

  public Sandbox exitUserSandbox()
  {
    SandboxSessionSupport sessionSupport = SandboxSessionSupport.getInstance();
    // The id is read before the session is exited so the sandbox just left can be returned. The
    // result is null, with nothing exited, when no sandbox session is active.
    String id = sessionSupport.getSessionSandboxId();

    if (id == null)
      return null;

    sessionSupport.exitSandboxSession();

    return getSandbox(id);
  }

  protected Sandbox getSandbox(String id)
  {
    return new DefaultSandbox(id);
  }

  @Override
  public SandboxStateInfo checkSandboxState(String sandboxId)
  {
    return DefaultSandboxStateInfo.fetch(sandboxId);
  }
}
