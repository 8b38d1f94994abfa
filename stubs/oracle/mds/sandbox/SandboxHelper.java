// Stand-in for an outside library that cannot be had: makes version contexts that read through a sandbox.
package oracle.mds.sandbox;

import java.util.List;

import oracle.mds.core.MDSInstance;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.internal.sandbox.SandboxVersionContext;
import oracle.mds.internal.store.Store;
import oracle.mds.versioning.LabelUsage;
import oracle.mds.versioning.VersionContext;

public class SandboxHelper {
    private final Store store;

    private SandboxHelper(Store store) {
        this.store = store;
    }

    public static SandboxHelper get(MDSInstance instance) {
        return new SandboxHelper(instance.getStore());
    }

    public VersionContext createVersionContext(SandboxUsage usage) throws SandboxNotFoundException {
        return createVersionContext(usage, null, null);
    }

    /** Through the sandbox; documents outside its namespace at the label (when given), with the layers
        of tipClasses read from the tip. */
    public VersionContext createVersionContext(SandboxUsage usage, LabelUsage labelUsage,
                                               List<CustomizationClass> tipClasses) throws SandboxNotFoundException {
        synchronized (store) {
            if (usage == null || !store.sandboxes.containsKey(usage.getSandboxName()))
                throw new SandboxNotFoundException("No sandbox " + (usage == null ? null : usage.getSandboxName()));
        }
        return new SandboxVersionContext(usage, labelUsage, tipClasses);
    }
}
