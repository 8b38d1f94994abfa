package oracle.adf.share.sandbox.event;

/**
 * A {@link SandboxListener} that ignores every event; subclasses override what they need.
 */
public class SandboxAdapter implements SandboxListener
{
  public SandboxAdapter()
  {
  }

  public void repositoryChanged(RepositoryEvent e)
  {
  }
}
