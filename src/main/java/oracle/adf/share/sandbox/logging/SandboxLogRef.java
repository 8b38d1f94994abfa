/*
 * Holds identifying details of a stored sandbox log and fetches the full log on demand by its ID.
 */
package oracle.adf.share.sandbox.logging;

import java.util.Date;

public class SandboxLogRef {
    
  public SandboxLogRef(Long logId, Class<? extends SandboxLog> logType, Date creationTime, String createdBy) {
    // The ID is the only required value, because getLogId unboxes it and getSandboxLog looks the
    // log up by it.
    if (logId == null) {
      throw new IllegalArgumentException("Invalid log ID: null.");
    }
    this.logId = logId;
    this.logType = logType;
    this.creationTime = creationTime;
    this.createdBy = createdBy;
  }

  public final long getLogId() {
    return logId;
  }
  
  public final Class<? extends SandboxLog> getLogType() {
    return logType;
  }

  public final Date getCreationTime() {
    return creationTime;
  }

  public String getCreatedBy() {
    return createdBy;
  }
  
  public String toString() {
    return "(" + logId + " " + logType + " " + creationTime + " " + createdBy + ")";
  }
  
  @SuppressWarnings("unchecked")
  public SandboxLog<? extends SandboxLogRecord> getSandboxLog() {
    // Goes through the shared singleton on each call; the result is null when that support finds
    // no log with this ID.
    SandboxLoggingSupport sls = SandboxLoggingSupport.getInstance();
    return sls.getSandboxLog(this.logId);
  }

  private final Long logId;
  private final Class<? extends SandboxLog> logType;
  private final Date creationTime;
  private final String createdBy;
  
}
