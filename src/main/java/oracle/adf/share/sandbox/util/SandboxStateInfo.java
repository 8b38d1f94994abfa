/*
 * Abstract view of one sandbox's state, keyed by its ID; subclasses report the state and whether
 * the sandbox is open and whether an operation, refresh or publish is scheduled or in progress.
 */
package oracle.adf.share.sandbox.util;

import oracle.adf.share.sandbox.SandboxState;

public abstract class SandboxStateInfo
{
  private final String sandboxId;

  protected SandboxStateInfo(String sandboxId)
  {
    // A null ID is rejected here, so getSandboxId never returns null.
    if (sandboxId==null) throw new IllegalArgumentException("Invalid sandbox ID: null.");
    this.sandboxId=sandboxId;
  }

  public final String getSandboxId()
  {
    return sandboxId;
  }

  public abstract SandboxState getSandboxState();
  public abstract boolean isSandboxOpen();
  public abstract boolean isSandboxOperationScheduled();
  public abstract boolean isSandboxOperationInProgress();
  public abstract boolean isSandboxRefreshScheduled();
  public abstract boolean isSandboxRefreshInProgress();
  public abstract boolean isSandboxPublishScheduled();
  public abstract boolean isSandboxPublishInProgress();
}
