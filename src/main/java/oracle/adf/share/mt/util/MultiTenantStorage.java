package oracle.adf.share.mt.util;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;

/**
 * Holds one value per tenant, shared by all threads of that tenant. The tenant is the
 * application of the current context ({@link ADFContext#getADFApplicationUID()}); work without a
 * context or application id shares one default value. The value is made by
 * {@link #initialValue()} on first use.
 */
public abstract class MultiTenantStorage<T>
{
  private static final String DEFAULT_TENANT = "";

  private final Map<String, T> values = new HashMap<String, T>();

  protected T initialValue()
  {
    return null;
  }

  private static String tenant()
  {
    ADFContext ctx = ADFContext.findCurrent();
    String uid = ctx == null ? null : ctx.getADFApplicationUID();
    return uid == null ? DEFAULT_TENANT : uid;
  }

  public T get()
  {
    String key = tenant();
    synchronized (values)
    {
      if (!values.containsKey(key))
        values.put(key, initialValue());
      return values.get(key);
    }
  }

  public void set(T value)
  {
    synchronized (values)
    {
      values.put(tenant(), value);
    }
  }
}
