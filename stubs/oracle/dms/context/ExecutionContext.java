// Stand-in for an outside library that cannot be had: per-thread execution context with a generated ECID and a value map.
package oracle.dms.context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ExecutionContext
{
    private static final ThreadLocal<ExecutionContext> CURRENT = ThreadLocal.withInitial(ExecutionContext::new);

    private final String ecid = UUID.randomUUID().toString();
    private final Map<String, String> values = new HashMap<>();

    private ExecutionContext()
    {
    }

    public static ExecutionContext get()
    {
        return CURRENT.get();
    }

    public String getECID()
    {
        return ecid;
    }

    /** A null value removes the key. */
    public void setValue(String key, String value)
    {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getValue(String key)
    {
        return values.get(key);
    }
}
