package oracle.adf.share.logging.internal.diagnostic;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A log record that names the class it is logged from.
 */
public class ADFLogRecord extends LogRecord
{
  public ADFLogRecord(Class sourceClass, Level level, String msg)
  {
    super(level, msg);
    if (sourceClass != null)
      setSourceClassName(sourceClass.getName());
  }
}
