/*
 * Wraps DefaultSandbox so that each overridden getter asks the superclass only once and then
 * reuses the answer. Each getter uses its own method name as its key in one shared map. Because
 * the check is containsKey rather than a null test, a null result is cached too and is not fetched
 * again. Only this class can reach the private map, and it never clears it, so values stay as
 * first read for the object's lifetime.
 */
package oracle.adfinternal.share.sandbox;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.util.SandboxInfoCache;

public class DefaultSandboxInfoCache
extends DefaultSandbox
implements SandboxInfoCache
{
  public DefaultSandboxInfoCache(String id)
  {
    super(id);
  }

  /**
   * Returns this object itself, so callers that use it as a Sandbox still go through the caching
   * getters.
   */
  public Sandbox asSandbox()
  {
    return this;
  }

  @Override
  public String getDescription()
  {
    String key = "getDescription";

    // The first call stores the superclass value under "getDescription". The second call returns
    // the stored value, even if it was null.
    if (! cache.containsKey(key))
      cache.put(key,super.getDescription());

    return (String) cache.get(key);
  }

  @Override
  public SandboxState getState()
  {
    String key = "getState";

    if (! cache.containsKey(key))
      cache.put(key,super.getState());

    return (SandboxState) cache.get(key);
  }

  @Override
  public Date getCreationDate()
  {
    String key = "getCreationDate";

    if (! cache.containsKey(key))
      cache.put(key,super.getCreationDate());

    return (Date) cache.get(key);
  }

  @Override
  public String getCreatedBy()
  {
    String key = "getCreatedBy";

    if (! cache.containsKey(key))
      cache.put(key,super.getCreatedBy());

    return (String) cache.get(key);
  }

  @Override
  public Date getUpdateDate()
  {
    String key = "getUpdateDate";

    if (! cache.containsKey(key))
      cache.put(key,super.getUpdateDate());

    return (Date) cache.get(key);
  }

  @Override
  public String getUpdatedBy()
  {
    String key = "getUpdatedBy";

    if (! cache.containsKey(key))
      cache.put(key,super.getUpdatedBy());

    return (String) cache.get(key);
  }

  @Override
  public Date getRefreshDate()
  {
    String key = "getRefreshDate";

    if (! cache.containsKey(key))
      cache.put(key,super.getRefreshDate());

    return (Date) cache.get(key);
  }

  @Override
  public String getRefreshedBy()
  {
    String key = "getRefreshedBy";

    if (! cache.containsKey(key))
      cache.put(key,super.getRefreshedBy());

    return (String) cache.get(key);
  }

  @Override
  public Date getPublishDate()
  {
    String key = "getPublishDate";

    if (! cache.containsKey(key))
      cache.put(key,super.getPublishDate());

    return (Date) cache.get(key);
  }

  @Override
  public String getPublishedBy()
  {
    String key = "getPublishedBy";

    if (! cache.containsKey(key))
      cache.put(key,super.getPublishedBy());

    return (String) cache.get(key);
  }

  @Override
  public SandboxConstraints getConstraints()
  {
    String key = "getConstraints";

    if (! cache.containsKey(key))
      cache.put(key,super.getConstraints());

    return (SandboxConstraints) cache.get(key);
  }

  @Override
  public boolean isPrivate()
  {
    String key = "isPrivate";

    // The boolean is stored boxed as a Boolean and unboxed on return. Once cached, the entry is
    // never null, so unboxing cannot fail.
    if (! cache.containsKey(key))
      cache.put(key,super.isPrivate());

    return (Boolean) cache.get(key);
  }

  @Override
  public boolean isPublishable()
  {
    String key = "isPublishable";

    if (! cache.containsKey(key))
      cache.put(key,super.isPublishable());

    return (Boolean) cache.get(key);
  }

  @Override
  public boolean isRefreshRequired()
  {
    String key = "isRefreshRequired";

    if (! cache.containsKey(key))
      cache.put(key,super.isRefreshRequired());

    return (Boolean) cache.get(key);
  }

  @Override
  public boolean isRefreshNeeded()
  {
    String key = "isRefreshNeeded";

    if (! cache.containsKey(key))
      cache.put(key,super.isRefreshNeeded());

    return (Boolean) cache.get(key);
  }

  @Override
  public boolean isVisualBuilderEnabled()
  {
    String key = "isVisualBuilderEnabled";

    if (! cache.containsKey(key))
      cache.put(key,super.isVisualBuilderEnabled());

    return (Boolean) cache.get(key);
  }

  /**
   * Excluded from serialization; a deserialized copy is replaced by readResolve with one whose
   * cache is empty.
   */
  private final transient Map<String,Object> cache = new HashMap<String,Object>(16);

  /**
   * Deserialization does not run the field initializer, so the restored copy's cache would be
   * null. Building a new instance from the id restores an empty map.
   */
  private Object readResolve()
  {
    return new DefaultSandboxInfoCache(getId());
  }
}
