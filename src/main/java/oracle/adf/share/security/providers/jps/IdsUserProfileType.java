package oracle.adf.share.security.providers.jps;

import oracle.adf.share.security.identitymanagement.UserProfileType;

/**
 * The user attributes of the identity directory and the profile attribute each one is.
 */
enum IdsUserProfileType
{
  USER_NAME("name", UserProfileType.USER_NAME),
  USER_ID("uid", UserProfileType.USER_ID),
  NAME("commonname", UserProfileType.NAME),
  DISPLAY_NAME("displayname", UserProfileType.DISPLAY_NAME),
  FIRST_NAME("firstname", UserProfileType.FIRST_NAME),
  LAST_NAME("lastname", UserProfileType.LAST_NAME),
  BUSINESS_EMAIL("mail", UserProfileType.BUSINESS_EMAIL),
  GUID("guid", UserProfileType.GUID),
  TENANT_GUID("TENANT_GUID", UserProfileType.TENANT_GUID),
  TENANT_NAME("TENANT_NAME", UserProfileType.TENANT_NAME);

  private final String mAttributeName;
  private final UserProfileType mType;

  IdsUserProfileType(String attributeName, UserProfileType type)
  {
    mAttributeName = attributeName;
    mType = type;
  }

  /** The name of the attribute in the identity directory. */
  String getAttributeName()
  {
    return mAttributeName;
  }

  UserProfileType getUserProfileType()
  {
    return mType;
  }
}
