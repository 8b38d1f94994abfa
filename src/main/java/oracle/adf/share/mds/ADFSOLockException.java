package oracle.adf.share.mds;

import oracle.adf.share.ADFShareException;

/**
 *
 * This exception indicates that ADFSO was left locked out of sync
 * 
 */
public class ADFSOLockException extends ADFShareException {
  public ADFSOLockException() {
    super();
  }

  /**
   * syncWith uses this with the SESSION_OPTIONS_LOCK_NOT_RELEASED message.
   */
  public ADFSOLockException(String message) {
    super(message);
  }
}
