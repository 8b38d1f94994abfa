// Stand-in for an outside library that cannot be had: the JVM-wide policy installed for Java SE programs; it answers as the policy it replaced.
package oracle.security.jps.internal.policystore;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.ProtectionDomain;

@SuppressWarnings("removal")
public class JavaPolicyProvider extends Policy {
    private final Policy previous;

    public JavaPolicyProvider() {
        Policy p = Policy.getPolicy();
        previous = p instanceof JavaPolicyProvider ? ((JavaPolicyProvider) p).previous : p;
    }

    @Override
    public PermissionCollection getPermissions(CodeSource codesource) {
        return previous.getPermissions(codesource);
    }

    @Override
    public PermissionCollection getPermissions(ProtectionDomain domain) {
        return previous.getPermissions(domain);
    }

    @Override
    public boolean implies(ProtectionDomain domain, Permission permission) {
        return previous.implies(domain, permission);
    }

    @Override
    public void refresh() {
        previous.refresh();
    }
}
