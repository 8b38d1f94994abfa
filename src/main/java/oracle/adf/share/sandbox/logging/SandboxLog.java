/*
 * Base for a log whose records subclasses make iterable; the descriptive getters return null
 * unless overridden.
 */
package oracle.adf.share.sandbox.logging;

import java.util.ArrayList;
import java.util.Date;

public abstract class SandboxLog<T extends SandboxLogRecord> implements Iterable<T> {

  public Long getId() {
    return null;
  }

  public Date getCreationDate() {
    return null;
  }

  public String getCreatedBy() {
    return null;
  }

  public String getSummary() {
    return null;
  }

  /**
   * Walks the records through the subclass iterator, giving e.g. "7@{summary=s, records=[...]}",
   * with the "7@" prefix only when getId is non-null.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (getId() != null) sb.append(getId()).append("@");
    sb.append("{summary=").append(getSummary());
    ArrayList<SandboxLogRecord> records = new ArrayList<SandboxLogRecord>();
    for (SandboxLogRecord record : this) {
      records.add(record);
    }
    sb.append(", records=").append(records); 
    sb.append("}");
    return sb.toString();
  }
}
