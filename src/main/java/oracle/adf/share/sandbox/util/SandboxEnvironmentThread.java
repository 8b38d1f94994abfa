package oracle.adf.share.sandbox.util;

import oracle.adf.share.MetadataEnvironmentShell;

/**
 * Defines a Sandbox environment thread. This class adds the sandbox ID of
 * its shell to an AdfMetadataEnvironmentThread object.
 */
public class SandboxEnvironmentThread
  extends AdfMetadataEnvironmentThread
{
  /**
   * The shell passes its own sandbox ID. The null check runs after the superclass constructor.
   */
  protected SandboxEnvironmentThread(
    SandboxEnvironmentShell shell,
    MetadataEnvironmentShell.Variables variables,
    ThreadGroup group,
    Runnable target,
    String name,
    long stackSize,
    String sandboxId)
  {
    super(shell, variables, group, target, name, stackSize);
    if (sandboxId == null)
      throw new IllegalArgumentException(
        "Invalid sandbox ID: null.");
    this.sandboxId = sandboxId;
  }

  /**
   * Gets the sandbox ID linked to this environment thread.
   */
  public final String getSandboxId()
  {
    return sandboxId;
  }

  private final String sandboxId;
}
