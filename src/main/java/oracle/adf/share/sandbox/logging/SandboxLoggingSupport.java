/*
 * Defines the operations for creating, reading, extending and deleting sandbox logs, served by one
 * shared DefaultSandboxLoggingSupport created when the class loads. To store a record, an
 * implementation classifies it with getPersistableRecordType and takes its map from
 * getPersistableValues. To read it back, newSandboxLogRecord rebuilds a generic record of the
 * matching kind from that map. The two enums give stable names for the record and log kinds.
 */
package oracle.adf.share.sandbox.logging;

import java.util.List;
import java.util.Map;

import oracle.adfinternal.share.sandbox.DefaultSandboxLoggingSupport;

public abstract class SandboxLoggingSupport {

  /**
   * @return the singleton instance of SandboxLoggingSupport.
   */
  public static SandboxLoggingSupport getInstance() {
    return INSTANCE;
  }
  
  public enum PersistableRecordType {
    MERGE, CHANGE, GENERIC
  }

  public enum PersistableLogType {
    REFRESH(RefreshLog.class),
    CHANGE(ChangeLog.class),
    GENERIC(SandboxLog.class);

    private PersistableLogType(Class<? extends SandboxLog> type) {
      this.type = type;
    }

    public final Class<? extends SandboxLog> getJavaType() {
      return type;
    }

    /**
     * RefreshLog is tested before ChangeLog, so a type that is both maps to REFRESH; null or any
     * other type maps to GENERIC.
     */
    public static PersistableLogType valueOf(Class<? extends SandboxLog> javaType) {
      if (javaType == null) return PersistableLogType.GENERIC;
      if (RefreshLog.class.isAssignableFrom(javaType)) return PersistableLogType.REFRESH;
      if (ChangeLog.class.isAssignableFrom(javaType)) return PersistableLogType.CHANGE;
      return PersistableLogType.GENERIC;
    }

    /**
     * Unlike the generated valueOf(String), an unknown or null name yields GENERIC instead of
     * throwing; e.g. "refresh" in lower case becomes GENERIC.
     */
    public static PersistableLogType valueOfOrGeneric(String name) {
      if (name == null) return PersistableLogType.GENERIC;
      try {
        return valueOf(name);
      }
      catch (IllegalArgumentException iae) {
        return PersistableLogType.GENERIC;
      }
    }

    private final Class<? extends SandboxLog> type;
  }

  /*################## business API ##################*/
  
  /**
   * @param sandboxLog a SandboxLog object
   * @return the log ID.
   */
  public abstract Long createSandboxLog(SandboxLog<? extends SandboxLogRecord> sandboxLog);

  /**
   * @return the log ID.
   */
  public abstract Long createSandboxLog(String summary);
  /**
   * By default the log type is ignored and the log is created from the summary alone.
   */
  public Long createSandboxLog(String summary, Class<? extends SandboxLog> type) {
    return createSandboxLog(summary);
  }

  /**
   * @return the SandboxLog object if found, else null.
   */
  public abstract SandboxLog<? extends SandboxLogRecord> getSandboxLog(Long logId);

  public abstract void addSandboxLogRecord(Long logId, SandboxLogRecord record);

  public abstract void addSandboxLogRecords(Long logId, List<? extends SandboxLogRecord> records);

  /**
   * @return whether or not the specified SandboxLog was deleted.
   */
  public abstract boolean deleteSandboxLog(Long logId);

  /*################## micro API ##################*/
  
  protected PersistableRecordType getPersistableRecordType(SandboxLogRecord record) {
    // MergeRecord is checked first; anything that is neither kind is GENERIC.
    if (record instanceof MergeRecord) {
      return PersistableRecordType.MERGE;
    }
    else if (record instanceof ChangeRecord) {
      return PersistableRecordType.CHANGE;
    }
    else {
      return PersistableRecordType.GENERIC;
    }
  }

  protected Map<String, Object> getPersistableValues(SandboxLogRecord record) {
    return record.getPersistableValues();
  }

  @SuppressWarnings("deprecation")
  protected SandboxLogRecord newSandboxLogRecord(PersistableRecordType type, Map<String, Object> values) {
    // Only MERGE gives a merge record; null, CHANGE and GENERIC all come back as
    // GenericChangeRecord.
    if (type == null) {
      return new GenericChangeRecord(values);
    }
    switch (type) {
      case MERGE:
        return new GenericMergeRecord(values);
      default:
        return new GenericChangeRecord(values);
    }
  }

  /*################## private inner classes ##################*/
  
  private static class GenericMergeRecord extends MergeRecord<GenericMergeRecord> {
    /**
     * The super constructor adds a fresh MERGE_INFO view after copying the map, so a stored map
     * without that entry still yields working ArtifactMergeInfo.
     */
    public GenericMergeRecord(Map<String, Object> values) {
      super(values);
    }
    public GenericMergeRecord clone(String newSummary) {
      // Builds the copy from this record's entries, then replaces the summary only when a new one
      // is given; clone() passes null and keeps it.
      GenericMergeRecord r = new GenericMergeRecord(_values);
      if (newSummary != null) r.put("summary", newSummary);
      return r;
    }
  }

  private static class GenericChangeRecord extends ChangeRecord<GenericChangeRecord> {
    public GenericChangeRecord(Map<String, Object> values) {
      super(values);
    }
    public GenericChangeRecord clone(String newSummary) {
      GenericChangeRecord r = new GenericChangeRecord(_values);
      if (newSummary != null) r.put("summary", newSummary);
      return r;
    }
  }

  /*################## private attributes ##################*/
  
  private static final SandboxLoggingSupport INSTANCE = new DefaultSandboxLoggingSupport();
}
