/*
 * Copies an input stream line by line, either to standard output when no buffer is given or into
 * the given StringBuilder with a newline after each line. A caller starts the thread, then calls
 * drain to wait for the end of the stream.
 */
package oracle.adfinternal.share.upgrade.offline;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReaderThread extends Thread
  {
  private final InputStream ins;
  private final StringBuilder buf;

  public ReaderThread(InputStream ins, StringBuilder buf)
    {
    this.ins = ins;
    this.buf = buf;
    }

  /**
   * Joins in 100 ms steps until the thread ends and ignores interrupts, so the buffer is complete
   * when drain returns.
   */
  public void drain()
    {
    while (isAlive())
      try
        {
        join(100);
        }
      catch (Exception e)
        {
        }
    }

  @Override
  public void run()
    {
    BufferedReader r = null;

    try
      {
      // Read errors are printed and end the copy; closing the reader also closes the stream.
      r = new BufferedReader(new InputStreamReader(this.ins));
      for (String lin = r.readLine(); lin != null; lin = r.readLine())
        if (this.buf == null)
          System.out.println(lin);
        else
          this.buf.append(lin + "\n");
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    finally
      {
      if (r != null)
        {
        try
          {
          r.close();
          }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
      }
    }
  }
