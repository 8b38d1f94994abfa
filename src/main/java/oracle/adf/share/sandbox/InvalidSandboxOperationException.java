/*
 * Exception for a sandbox operation that is not allowed; it keeps the sandbox id and is flagged as
 * a client error of the sandbox API.
 */
package oracle.adf.share.sandbox;

/**
 * Thrown when an invalid operation is requested against a sandbox.
 *
 */
public class InvalidSandboxOperationException extends SandboxFrameworkException
  implements SandboxApiClientError
{
  private final String sandboxId;

  public InvalidSandboxOperationException(String sid, String state, String operation)
  {
    // Builds the message from the operation and state; the other constructor takes the message as
    // given.
    super(sid, "Operation " + operation + " is invalid when sandbox state is " + state);
    sandboxId = sid;
  }

  public final String getSandboxId()
  {
    return sandboxId;
  }

  public InvalidSandboxOperationException(String sid, String message)
  {
    super(sid, message);
    sandboxId = sid;
  }

}
