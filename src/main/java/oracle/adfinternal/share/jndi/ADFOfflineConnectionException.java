/*
 * Unchecked exception raised by the offline connection utility for bad input or missing config,
 * and to wrap lookup and bind failures.
 */
package oracle.adfinternal.share.jndi;

import oracle.adf.share.ADFShareException;

public class ADFOfflineConnectionException extends ADFShareException {

  public ADFOfflineConnectionException(Throwable cause) {
      super(cause);
  }

  public ADFOfflineConnectionException(String msg) {
      super(msg);
  }

  public ADFOfflineConnectionException(String msg, Throwable cause) {
      super(msg, cause);
  }
}
