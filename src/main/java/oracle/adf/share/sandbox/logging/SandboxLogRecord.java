/*
 * Keeps all of a log record's data as name/value entries in one insertion-ordered map, including
 * its summary and any child records. Subclasses add typed setters on top of put, which returns the
 * record itself so calls can be chained. The self type R lets those chains keep the subclass type.
 */
package oracle.adf.share.sandbox.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.MetadataEnvironment;

public abstract class SandboxLogRecord<R extends SandboxLogRecord<R>> implements MetadataEnvironment.DiagnosticRecord {

  protected SandboxLogRecord(String summary) {
    if (summary == null) {
      throw new IllegalArgumentException("Invalid log record summary: null.");
    }
    // The field initializer for _values has already run by this point, so the map exists before
    // the constructor body stores the summary.
    put("summary", summary);
  }

  protected SandboxLogRecord(Map<String, Object> values) {
    _values.putAll(values);
  }

  public final String getSummary() {
    return (String)_values.get("summary");
  }

  public String toString() {
    return _values.toString();
  }

  public abstract R clone(String newSummary);
  public R clone() {
    return clone(null);
  }

  public Object get(String name) {
    return _values.get(name);
  }

  /**
   * Passing null removes the entry instead of storing null, so a cleared field disappears from
   * toString and from the persisted values.
   */
  protected R put(String name, Object value) {
    if (value == null) {
      if (_values.containsKey(name)) _values.remove(name);
    }
    else {
      _values.put(name, value);
    }
    //noinspection unchecked
    return (R)this;
  }

  protected Map<String, Object> getPersistableValues() {
    return new LinkedHashMap<String, Object>(_values);
  }
  
  public String getDiagnosticRecordId() {
    return this.getClass().getName();
  }

  /**
   * The child list lives in the same map under the reserved key. It is created only when the first
   * child is added, and it then shows up in toString and getPersistableValues.
   */
  public R newChild(R childRecord) {
    if (childRecord == null) {
      throw new IllegalArgumentException("Invalid child: null.");
    }
    List<R> children;
    if (_values.containsKey(CHILDREN_KEY)) {
      //noinspection unchecked
      children = (List<R>)_values.get(CHILDREN_KEY);
    }
    else {
      children = new ArrayList<R>(6);
    }
    children.add(childRecord);
    return put(CHILDREN_KEY, children);
  }

  public List<R> getChildren() {
    if (_values.containsKey(CHILDREN_KEY)) {
      //noinspection unchecked
      return Collections.unmodifiableList((List<R>)_values.get(CHILDREN_KEY));
    }
    else {
      return (List<R>)Collections.EMPTY_LIST;
    }
  }

  public boolean hasChildren() {
    return _values.containsKey(CHILDREN_KEY);
  }

  protected final Map<String, Object> _values = new LinkedHashMap<String, Object>(8);

  private static final String CHILDREN_KEY = "__children";
}
