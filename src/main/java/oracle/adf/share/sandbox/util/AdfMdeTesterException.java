/*
 * Unchecked exception that wraps another Throwable as its cause.
 */
package oracle.adf.share.sandbox.util;

public class AdfMdeTesterException extends RuntimeException
{
  public AdfMdeTesterException(Throwable cause)
  {
    super(cause);
  }
}
