package oracle.adfinternal.share.upgrade.offline;

import java.io.OutputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;

/**
 * Writes to the given stream instead of System.err; a null level means FINEST.
 */
public class TeeLoggerHandler extends ConsoleHandler
  {
  private OutputStream logOutput = null;

  public TeeLoggerHandler(OutputStream logOutput, Level lvl)
    {
    this.logOutput = logOutput;
    // Redirect logger output to the given stream instead of System.err
    if (logOutput != null) super.setOutputStream(logOutput);
    setLevel(lvl == null ? Level.FINEST : lvl);
    }

  /**
   * ConsoleHandler.close only flushes, so the given stream is closed here.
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
