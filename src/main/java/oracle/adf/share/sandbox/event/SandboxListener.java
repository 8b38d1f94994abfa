package oracle.adf.share.sandbox.event;

import java.util.EventListener;

/**
 * Listens to the events of a sandbox (see {@link oracle.adf.share.sandbox.Sandbox#addListener}).
 */
public interface SandboxListener extends EventListener
{
  /** A repository of the sandbox reports progress or a warning. */
  void repositoryChanged(RepositoryEvent e);
}
