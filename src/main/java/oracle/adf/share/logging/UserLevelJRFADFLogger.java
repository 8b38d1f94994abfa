package oracle.adf.share.logging;

import java.util.logging.Logger;

import oracle.adf.share.logging.internal.diagnostic.ADFLogRecord;
import oracle.core.ojdl.logging.UserLevelLoggingContextProvider;

public class UserLevelJRFADFLogger extends UserLevelADFLogger
{
  
  /**
   * Creates an instance of ADFLogger for the specified logger.
   *
   * @param logger the Logger instance
   */
  protected UserLevelJRFADFLogger(Logger logger) {
    super(logger);
    // The logger name is associated with the user-level logging context provider when the logger
    // is created.
    UserLevelLoggingContextProvider.associateWithLogger(logger.getName());
  }
  
  /** 
   * This is part of the override of info in JRF. The message
   * is logged at the default level through super.doLog.
   * 
   * @param msg
   */
  @Override
  public void info(String msg){
  try {
    ADFLogRecord lr;
    // The record is built at INFO whatever the caller intended. Any failure is swallowed, so info
    // never throws.
    lr = new ADFLogRecord(this.getClass(), defaultLevel, msg);
    super.doLog(lr);
  }catch (Exception ex) {
  }
  
  
  }



  
}
