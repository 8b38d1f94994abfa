// Stand-in for an outside library that cannot be had: label look-up of an instance's store.
package oracle.mds.persistence;

import oracle.mds.core.MDSInstance;
import oracle.mds.internal.store.Store;
import oracle.mds.naming.Namespace;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.LabelNotFoundException;

public class VersionSupport {
    private final MDSInstance instance;

    public VersionSupport(MDSInstance instance) {
        this.instance = instance;
    }

    public Label getLabel(Namespace ns, String name) throws LabelNotFoundException {
        Store store = instance.getStore();
        synchronized (store) {
            Store.LabelRec l = store.labels.get(name);
            if (l == null || (ns != null && !l.covers(ns.getPath())))
                throw new LabelNotFoundException("No label " + name + " in " + ns);
            return new Label(l);
        }
    }
}
