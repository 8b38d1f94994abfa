// Stand-in for an outside library that cannot be had: the security context of a user: its tenant.
package oracle.security.opss.runtime;

public class UserSecurityContext {
    private final TenantInfo tenantInfo;

    public UserSecurityContext(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    /** null when the user has no tenant. */
    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }
}
