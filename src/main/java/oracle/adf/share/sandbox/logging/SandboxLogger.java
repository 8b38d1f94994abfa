package oracle.adf.share.sandbox.logging;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.share.sandbox.SandboxSupport;

/**
 * Writes records of type T to the current operation log of a sandbox. A buffered logger keeps
 * the records until {@link #flush()}; an unbuffered one writes each record at once.
 */
public class SandboxLogger<T extends SandboxLogRecord>
{
  private final Long logId;
  private final boolean buffered;
  private final List<T> buffer = new ArrayList<T>();

  private SandboxLogger(Long logId, boolean buffered)
  {
    this.logId = logId;
    this.buffered = buffered;
  }

  /** An unbuffered logger; see {@link #getLogger(String, Class, boolean)}. */
  public static <T extends SandboxLogRecord> SandboxLogger<T> getLogger(String sandboxId, Class<T> recordType)
  {
    return getLogger(sandboxId, recordType, false);
  }

  /**
   * A logger of the current operation log of the sandbox, or null if the sandbox has none.
   */
  public static <T extends SandboxLogRecord> SandboxLogger<T> getLogger(String sandboxId, Class<T> recordType,
                                                                        boolean buffered)
  {
    if (sandboxId == null)
      throw new IllegalArgumentException("Invalid sandbox ID: null.");
    Long logId = SandboxSupport.getInstance().getSandboxOperationLogId(sandboxId, null);
    return logId == null ? null : new SandboxLogger<T>(logId, buffered);
  }

  public final Long getLogId()
  {
    return logId;
  }

  public synchronized void log(T record)
  {
    if (record == null)
      return;
    if (buffered)
      buffer.add(record);
    else
      SandboxLoggingSupport.getInstance().addSandboxLogRecord(logId, record);
  }

  /** Writes the buffered records. */
  public synchronized void flush()
  {
    if (buffer.isEmpty())
      return;
    SandboxLoggingSupport.getInstance().addSandboxLogRecords(logId, new ArrayList<T>(buffer));
    buffer.clear();
  }
}
