// Stand-in for an outside library that cannot be had: the tenant of a user: its id and name.
package oracle.security.opss.runtime;

public class TenantInfo {
    private final String tenantId;
    private final String tenantName;

    public TenantInfo(String tenantId, String tenantName) {
        this.tenantId = tenantId;
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }
}
