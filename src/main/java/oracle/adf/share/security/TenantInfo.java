package oracle.adf.share.security;

/**
 * The tenant of the current user; a platform gives the two values.
 */
public abstract class TenantInfo
{
  /** The values a tenant has. */
  public enum TenantInfoType
  {
    TENANT_ID,
    TENANT_NAME
  }

  protected TenantInfo()
  {
  }

  /** The id of the current user's tenant, or null. */
  public String getTenantId()
  {
    return internalGetTenantId();
  }

  /** The name of the current user's tenant, or null. */
  public String getTenantName()
  {
    return internalGetTenantName();
  }

  protected abstract String internalGetTenantId();

  protected abstract String internalGetTenantName();
}
