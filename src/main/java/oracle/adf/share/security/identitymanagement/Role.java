/*
 * Describes an identity-store role by its name and member principals, as passed to
 * IdentityManagement.addRole and modifyRole.
 */
package oracle.adf.share.security.identitymanagement;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

/**
 * A role (group) of the identity store: its name and its members.
 */
public class Role
{
  private final String mName;
  private final List<Principal> mMembers = new ArrayList<Principal>();

  public Role()
  {
    this(null);
  }

  public Role(String name)
  {
    mName = name;
  }

  public String getName()
  {
    return mName;
  }

  public Principal[] getMembers()
  {
    // Each call returns a new array, so changing it leaves the member list as it is; duplicate and
    // null members that were added are kept.
    return mMembers.toArray(new Principal[mMembers.size()]);
  }

  public void addMember(Principal member)
  {
    mMembers.add(member);
  }

  public String toString()
  {
    return mName;
  }
}
