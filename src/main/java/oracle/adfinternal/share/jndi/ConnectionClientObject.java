package oracle.adfinternal.share.jndi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client object kept with a connections document: a copy of its references by name.
 */
public class ConnectionClientObject
{
  private final Map mReferences;

  public ConnectionClientObject()
  {
    this((Map)null);
  }

  public ConnectionClientObject(ConnectionClientObject source)
  {
    this(source == null ? null : source.mReferences);
  }

  public ConnectionClientObject(Map references)
  {
    mReferences = references == null ? new LinkedHashMap() : new LinkedHashMap(references);
  }

  public Map getReferenceMap()
  {
    return Collections.unmodifiableMap(mReferences);
  }
}
