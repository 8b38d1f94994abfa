package oracle.adf.share.sandbox.update;

import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxException;

/**
 * Thrown by a sandbox updater to indicate that the update of a sandbox failed.
 * 
 * <p>
 * 
 * Instances of this class contain the sandbox for which the update failed
 * and the error information, {@link #getErrorInfo()}.
 * 
 * @see SandboxUpdateErrorInfo
 * 
 * @see SandboxUpdateState#FAILED
 */
public class SandboxUpdateException extends SandboxException
{
  /**
   * SandboxUpdateException constructor.
   * 
   * @param sandbox the sandbox being updated
   * @param error error information. Must not be null.
   * 
   * @throws IllegalArgumentException for a null error argument.
   */
  public SandboxUpdateException(final Sandbox sandbox, final SandboxUpdateErrorInfo error)
  {
    // The super call must come first, so a null error is mapped to an empty message here before
    // the check below can throw.
    super(sandbox, error == null ? "" : error.getSummary());

    if (error == null) {
      throw new IllegalArgumentException("Invalid error information: null.");
    }
    
    this.error = error;
  }
  
  
  /**
   * @param sandbox the sandbox being updated. 
   * @param errorSummary error summary; will be used as exception message.
   *   Must not be null.
   * 
   * @throws IllegalArgumentException for a null error summary.
   */
  public SandboxUpdateException(final Sandbox sandbox, final String errorSummary)
  {
    super(sandbox, errorSummary == null ? "" : errorSummary);
    // The summary serves as both the exception message and the error info summary. The null check
    // runs only after super, because super must come first.
    this.error = checkSummary(errorSummary);
  }
  
  
  private static SandboxUpdateErrorInfo checkSummary(final String summary)
  {
    if (summary == null) {
      throw new IllegalArgumentException("Invalid error summary: null.");
    }
    return new SandboxUpdateErrorInfo(summary);
  }
  
  
  /**
   * @param sandbox the sandbox being updated.
   * @param cause error exception. Must not be null.
   * 
   * @throws IllegalArgumentException for a null cause.
   */
  public SandboxUpdateException(final Sandbox sandbox, final Throwable cause)
  {
    // The cause is passed to super as is; its null check has to follow the super call.
    super(sandbox, cause);
    
    if (cause == null) {
      throw new IllegalArgumentException("Invalid cause: null.");
    }
    
    // The error info holds the cause's message, or its class name, plus at most 5000 characters of
    // stack trace.
    this.error = new SandboxUpdateErrorInfo(cause);
  }
  
  
  /**
   * Returns the error information.
   * @return the error information.
   */
  public final SandboxUpdateErrorInfo getErrorInfo()
  {
    return this.error;
  }
  
  
  private final SandboxUpdateErrorInfo error;
}
