package oracle.adf.share.security.identitymanagement;

import java.util.Collections;

/**
 * The profile of the current user as the security context knows it: its user name, which cannot
 * be changed.
 */
public class ReadOnlyUserProfile extends UserProfile
{
  public ReadOnlyUserProfile(String userName)
  {
    super.setProperties(Collections.singletonMap(UserProfileType.USER_NAME.getAttributeName(), userName));
  }

  /** Refused: this profile cannot be changed. */
  public void setProperties(java.util.Map properties)
  {
    throw new UnsupportedOperationException("read-only user profile");
  }
}
