package oracle.adf.share;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A scope of the current context: a map of attributes, where a null value removes the key, whose
 * transient entries are not kept when the scope is serialized.
 */
public class ADFScope extends ConcurrentHashMap<String, Object>
{
  private transient Set<String> mTransientKeys = Collections.synchronizedSet(new HashSet<String>());

  public Object putTransient(String key, Object value)
  {
    mTransientKeys.add(key);
    return put(key, value);
  }

  @Override
  public Object put(String key, Object value)
  {
    return value == null ? remove(key) : super.put(key, value);
  }

  @Override
  public Object putIfAbsent(String key, Object value)
  {
    return value == null ? get(key) : super.putIfAbsent(key, value);
  }

  @Override
  public void putAll(java.util.Map<? extends String, ?> values)
  {
    for (java.util.Map.Entry<? extends String, ?> e : values.entrySet())
      put(e.getKey(), e.getValue());
  }

  private Object writeReplace()
  {
    ADFScope kept = new ADFScope();
    kept.putAll(this);
    kept.keySet().removeAll(mTransientKeys);
    return kept;
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    mTransientKeys = Collections.synchronizedSet(new HashSet<String>());
  }
}
