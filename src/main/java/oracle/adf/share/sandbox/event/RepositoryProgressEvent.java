package oracle.adf.share.sandbox.event;

/**
 * The progress, from 0 to 100, of an operation of a repository in a sandbox.
 */
public class RepositoryProgressEvent extends RepositoryEvent
{
  private static final long serialVersionUID = 1L;

  private final int percentage;

  public RepositoryProgressEvent(String sandboxId, String reposId, int percentage)
  {
    super(sandboxId, reposId);
    this.percentage = percentage;
  }

  public final int getPercentage()
  {
    return percentage;
  }

  @Override
  public String toString()
  {
    return getRepositoryId() + "@" + getSandboxId() + ": " + percentage + "%";
  }
}
