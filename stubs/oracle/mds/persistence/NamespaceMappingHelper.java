// Stand-in for an outside library that cannot be had: answers which configured namespaces contain or lie under a package.
package oracle.mds.persistence;

import java.util.ArrayList;
import java.util.List;

import oracle.mds.config.PConfig;
import oracle.mds.internal.store.Store;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;

/**
 * The namespaces are the configured namespace mappings; with none configured, "/" is the one
 * namespace. CUSTOMIZATIONS keeps those mapped to the store customizations go to (the usage marked
 * default-cust-store="true"; all of them when no usage is marked).
 */
public class NamespaceMappingHelper {
    private final List<String> all = new ArrayList<>();
    private final List<String> cust = new ArrayList<>();

    public NamespaceMappingHelper(PConfig config) {
        String custUsage = null;
        if (config != null) {
            for (PConfig.StoreUsage u : config.getStoreUsages()) {
                if (u.isDefaultCustStore())
                    custUsage = u.getId();
            }
            for (String[] m : config.getNamespaceMappings()) {
                String p = m[0].length() > 1 && m[0].endsWith("/") ? m[0].substring(0, m[0].length() - 1) : m[0];
                all.add(p);
                if (custUsage == null || custUsage.equals(m[1]))
                    cust.add(p);
            }
        }
        if (all.isEmpty()) {
            all.add("/");
            cust.add("/");
        }
    }

    private List<String> candidates(NamespaceRestriction r) {
        return r == NamespaceRestriction.CUSTOMIZATIONS ? cust : all;
    }

    /** The namespace with the longest path that contains the package, or null. */
    public Namespace getNamespace(PackageName pkg, NamespaceRestriction r) {
        String best = null;
        for (String p : candidates(r)) {
            if (Store.under(pkg.getAbsoluteName(), p) && (best == null || p.length() > best.length()))
                best = p;
        }
        return best == null ? null : new Namespace(best, r);
    }

    /** The namespaces that contain the package or lie under it, in configuration order. */
    public List<Namespace> getAllMatchingStoreNamespaces(PackageName pkg, NamespaceRestriction r) {
        List<Namespace> out = new ArrayList<>();
        for (String p : candidates(r)) {
            if (Store.under(pkg.getAbsoluteName(), p) || Store.under(p, pkg.getAbsoluteName()))
                out.add(new Namespace(p, r));
        }
        return out;
    }
}
