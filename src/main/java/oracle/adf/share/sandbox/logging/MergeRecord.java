/*
 * Stores merge details (conflict type, mainline and sandbox values, replacement and result) as
 * entries in the record's value map, and reads them back through ArtifactMergeInfo.get by field
 * name. Every constructor also places an ArtifactMergeInfo under the MERGE_INFO key. That entry is
 * either a view that reads from this record or, when built from a diff, the supplied info itself.
 * getPersistableValues drops that entry, so only plain field values are persisted.
 */
package oracle.adf.share.sandbox.logging;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.share.sandbox.ArtifactDiff;
import oracle.adf.share.sandbox.ArtifactMergeInfo;
import oracle.adf.share.sandbox.ObjectDiffs;

public abstract class MergeRecord<R extends MergeRecord<R>> extends ArtifactRecord<R> implements ArtifactMergeInfo {

  protected MergeRecord(String objName, String objType, String summary) {
    super(objName, objType, summary);
    putMergeInfo();
  }

  protected MergeRecord(Map<String, Object> values) {
    super(values);
    putMergeInfo();
  }

  /**
   * The view holds no data of its own; each get goes back to this record, so it stays current
   * after later setter calls.
   */
  private void putMergeInfo() {
    put(ArtifactDiff.MERGE_INFO.name(), new ArtifactMergeInfo() {
        public <T> T get(Field<T> field) {
          return MergeRecord.this.get(field);
        }

        @Override
        public String toString() {
          return "this";
        }
    });
  }

  /**
   * Copies each merge field from the given info; a null value leaves that field absent, because
   * put removes null entries.
   */
  MergeRecord(ObjectDiffs od, ArtifactDiff ad, ArtifactMergeInfo ami) {
    super(od, ad);
    conflictType(ami.get(CONFLICT_TYPE));
    mainlineValue(ami.get(MAINLINE_VALUE));
    replacement(ami.get(REPLACEMENT));
    result(ami.get(RESULT));
    sandboxValue(ami.get(SANDBOX_VALUE));
    put(ArtifactDiff.MERGE_INFO.name(), ami);
  }

  @Override
  protected Map<String, Object> getPersistableValues() {
    Map<String, Object> values = new LinkedHashMap<String, Object>(_values);
    values.remove(ArtifactDiff.MERGE_INFO.name());
    return values;
  }

  public <T> T get(Field<T> field) {
    //noinspection unchecked
    return (T)get(field.name());
  }

  /** @deprecated use {@link #conflictType(ArtifactMergeInfo.ConflictType)} */
  @Deprecated
  public R isConflict(Boolean conflict) {
    // True maps to UNRESOLVABLE and false to RESOLVABLE; a null argument fails with
    // NullPointerException when it is unboxed.
    return put(CONFLICT_TYPE.name(),
        (conflict ?
        ConflictType.UNRESOLVABLE :
        ConflictType.RESOLVABLE));
  }

  public R conflictType(ConflictType conflictType) {
    return put(CONFLICT_TYPE.name(), conflictType);
  }

  public R mainlineValue(String value) {
    return put(MAINLINE_VALUE.name(), value);
  }

  public R sandboxValue(String value) {
    return put(SANDBOX_VALUE.name(), value);
  }

  public R result(Result result) {
    return put(RESULT.name(), result);
  }

  public R replacement(String replacement) {
    return put(REPLACEMENT.name(), replacement);
  }
}
