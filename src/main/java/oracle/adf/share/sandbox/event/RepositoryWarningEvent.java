package oracle.adf.share.sandbox.event;

/**
 * A warning raised by a repository of a sandbox.
 */
public class RepositoryWarningEvent extends RepositoryEvent
{
  private static final long serialVersionUID = 1L;

  private final String message;
  private final Throwable cause;

  public RepositoryWarningEvent(String sandboxId, String reposId, String message, Throwable cause)
  {
    super(sandboxId, reposId);
    this.message = message;
    this.cause = cause;
  }

  public final String getMessage()
  {
    return message;
  }

  /** The cause of the warning, or null. */
  public final Throwable getCause()
  {
    return cause;
  }

  @Override
  public String toString()
  {
    return getRepositoryId() + "@" + getSandboxId() + ": " + message;
  }
}
