package oracle.adfinternal.share.upgrade.offline;

import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Writes to the given stream instead of System.err; a null level means FINEST.
 */
public class TeeLoggerHandler extends StreamHandler
  {
  private OutputStream logOutput = null;

  public TeeLoggerHandler(OutputStream logOutput, Level lvl)
    {
    this.logOutput = logOutput;
    // A StreamHandler starts with no stream, so setting this one closes nothing (a ConsoleHandler
    // would close System.err here)
    if (logOutput != null) super.setOutputStream(logOutput);
    setLevel(lvl == null ? Level.FINEST : lvl);
    }

  /**
   * Flushes after each record, as a console handler does, so the file is complete at any time.
   */
  @Override
  public synchronized void publish(LogRecord record)
    {
    super.publish(record);
    flush();
    }

  /**
   * Closes the given stream, also when no record was ever written to it.
   */
  @Override
  public void close()
    { 
    super.close(); 
    
    if (this.logOutput != null)
      try
        {
        this.logOutput.close();
        }
      catch (Exception e)
        {
        e.printStackTrace();
        }
    }
  }
