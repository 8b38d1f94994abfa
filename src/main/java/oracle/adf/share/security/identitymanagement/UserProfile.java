package oracle.adf.share.security.identitymanagement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile of a user: its attributes by name.
 */
public class UserProfile
{
  private Map mProperties = new HashMap();

  public UserProfile()
  {
  }

  /** The attributes; read-only. */
  public Map getProperties()
  {
    return Collections.unmodifiableMap(mProperties);
  }

  public void setProperties(Map properties)
  {
    mProperties = properties == null ? new HashMap() : new HashMap(properties);
  }
}
