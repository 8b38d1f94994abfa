// Stand-in for an outside library that cannot be had: the persistence side of an instance: namespace mappings and labels.
package oracle.mds.persistence;

import oracle.mds.core.MDSInstance;

public class PManager {
    private final MDSInstance instance;

    public PManager(MDSInstance instance) {
        this.instance = instance;
    }

    public NamespaceMappingHelper getNamespaceMappingHelper() {
        return new NamespaceMappingHelper(instance.getMDSConfig() == null ? null : instance.getMDSConfig().getPConfig());
    }

    public VersionSupport getVersionSupport() {
        return new VersionSupport(instance);
    }
}
