package oracle.adf.share.security.identitymanagement.spi;

import oracle.adf.share.security.identitymanagement.UserProfileType;

/**
 * An identity management provider that also reads profile attributes by type.
 */
public interface IdentityManagement2 extends IdentityManagement
{
  /** The value of the attribute of that type in the user's profile. */
  Object getUserProfilePropertyVal(String userName, UserProfileType type);
}
