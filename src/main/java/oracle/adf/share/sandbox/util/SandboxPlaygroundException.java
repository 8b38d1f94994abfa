package oracle.adf.share.sandbox.util;

/**
 * Wraps a failure of a {@link SandboxPlayground} operation.
 */
public class SandboxPlaygroundException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public SandboxPlaygroundException(Throwable cause)
  {
    super(cause);
  }
}
