/*
 * Represents a role the user holds as a principal named by the role, always reported as an
 * application role; toString returns just that name.
 */
package oracle.adf.share.security.authentication;

import oracle.adfinternal.share.security.principals.ADFAbstractPrincipal;

/**
 * A role (or group) the user holds.
 */
public class ADFRolePrincipal extends ADFAbstractPrincipal
{
  private final String mName;

  public ADFRolePrincipal(String name)
  {
    mName = name;
  }

  public String getName()
  {
    return mName;
  }

  public PrincipalType getPrincipalType()
  {
    return PrincipalType.APPLICATION_ROLE;
  }

  public String toString()
  {
    return mName;
  }
}
