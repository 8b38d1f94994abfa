// Stand-in for an outside library that cannot be had: a version context that reads through a sandbox.
package oracle.mds.internal.sandbox;

import java.util.Collections;
import java.util.List;

import oracle.mds.cust.CustomizationClass;
import oracle.mds.internal.store.Store;
import oracle.mds.naming.Namespace;
import oracle.mds.sandbox.SandboxUsage;
import oracle.mds.versioning.LabelUsage;
import oracle.mds.versioning.VersionContext;

public class SandboxVersionContext extends VersionContext {
    private final SandboxUsage usage;

    /** Through the sandbox; outside the sandbox's namespace at the label when one is given. */
    public SandboxVersionContext(SandboxUsage usage, LabelUsage labelUsage, List<CustomizationClass> tipClasses) {
        super(labelUsage == null ? null : Collections.singletonList(labelUsage), tipClasses);
        this.usage = usage;
    }

    public SandboxUsage getSandboxUsage() {
        return usage;
    }

    /** The sandbox name when this context reads the namespace through the sandbox, else null. */
    public String getMatchingSandboxName(Namespace namespace) {
        Namespace[] nss = usage.getNamespaces();
        if (nss.length == 0)
            return usage.getSandboxName();
        for (Namespace n : nss) {
            if (namespace != null && Store.under(namespace.getPath(), n.getPath()))
                return usage.getSandboxName();
        }
        return null;
    }

    @Override
    public String toString() {
        return "SandboxVersionContext[" + usage + ", " + getLabelUsages() + "]";
    }
}
