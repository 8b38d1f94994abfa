package oracle.adf.share.security.providers.jps;

/**
 * Profile attributes asked for in every user search besides those of the store's user profile:
 * the user's tenant.
 */
enum UserPropertyType
{
  TENANT_GUID,
  TENANT_NAME
}
