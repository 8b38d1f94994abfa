/*
 * Represents an authenticated user as a principal of user type that carries a read-only map of
 * profile attributes.
 */
package oracle.adf.share.security.authentication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.adfinternal.share.security.principals.ADFAbstractPrincipal;

/**
 * An authenticated user, with its profile attributes.
 */
public class ADFUserPrincipal extends ADFAbstractPrincipal
{
  private final String mName;
  private final Map<String, String> mProperties;

  /** @param properties the user's attributes; null for none */
  public ADFUserPrincipal(String name, Map<String, String> properties)
  {
    mName = name;
    // The map is copied and then wrapped, so later changes to the caller's map don't show and
    // callers of getProperties can't modify it; null becomes an empty map.
    mProperties = properties == null ? Collections.<String, String>emptyMap()
                                     : Collections.unmodifiableMap(new HashMap<String, String>(properties));
  }

  public String getName()
  {
    return mName;
  }

  public PrincipalType getPrincipalType()
  {
    return PrincipalType.USER;
  }

  public Map<String, String> getProperties()
  {
    return mProperties;
  }

  public String toString()
  {
    return mName;
  }
}
