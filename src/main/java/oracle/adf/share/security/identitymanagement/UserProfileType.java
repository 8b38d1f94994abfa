package oracle.adf.share.security.identitymanagement;

/**
 * The attributes of a user profile, by the attribute names of the identity store's profile.
 */
public enum UserProfileType
{
  USER_NAME,
  USER_ID,
  NAME,
  DISPLAY_NAME,
  FIRST_NAME,
  LAST_NAME,
  BUSINESS_EMAIL,
  GUID,
  TENANT_GUID,
  TENANT_NAME;

  /** The name of the attribute in a user profile. */
  public String getAttributeName()
  {
    return name();
  }
}
