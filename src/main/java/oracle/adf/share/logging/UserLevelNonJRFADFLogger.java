package oracle.adf.share.logging;

import java.util.logging.Logger;

import oracle.adf.share.logging.internal.diagnostic.ADFLogRecord;

public class UserLevelNonJRFADFLogger extends UserLevelADFLogger
{

  
 /**
   * Creates an instance of ADFLogger for the specified logger.
   *
   * @param logger the Logger instance
   */
  
  protected UserLevelNonJRFADFLogger(Logger logger) {
    super(logger);
  }

 
  /**
   * This part of the override in non-JRF env; info is
   * enabled whenever WARNING is enabled.
   */
  @Override
  public boolean isInfo() {
    // Info messages are written at WARNING in this environment, so info is reported as enabled
    // exactly when WARNING is.
    return super.isWarning();
  }
  /**
   * This is part of the override in non-JRF env as well.
   * For non-JRF the msg is logged at WARNING level so that it
   * is written with the default WARNING level.
   * 
   * @param msg
   */
  @Override
  public void info(String msg) {
      try {
        ADFLogRecord lr;
        // WARNING is used so the message passes a default WARNING threshold. Exceptions are
        // swallowed.
        lr = new ADFLogRecord(this.getClass(), defaultnonJRFLevel, msg);
            
        super.doLog(lr);
      }catch (Exception ex) {
      }
    }
  
  
  /**
   * Selective tracing is not supported in the non-JRF env.
   * @return always false
   */
  @Override
  public boolean IsLoggingEnabledBySelectiveTracing(String strLoggedInUser, String strlogger){

    // Always false here, so the per-user check never enables logging in this environment.
    return false;

  }

}
