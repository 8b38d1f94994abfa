package oracle.adf.share.sandbox;

/**
 * An unexpected failure inside the sandbox framework (database, repository or configuration),
 * as opposed to a {@link SandboxException} about one sandbox.
 */
public class SandboxFrameworkException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public SandboxFrameworkException(Throwable cause)
  {
    super(cause);
  }

  /**
   * @param context what the failure is about, such as a sandbox id.
   */
  public SandboxFrameworkException(String context, String message)
  {
    super(context == null ? message : context + ": " + message);
  }

  public SandboxFrameworkException(String context, Throwable cause)
  {
    super(context, cause);
  }
}
