// Stand-in for an outside library that cannot be had: read the given namespaces as they were at a label.
package oracle.mds.versioning;

import java.util.Arrays;

import oracle.mds.naming.Namespace;

public class LabelUsage {
    private final String labelName;
    private final Namespace[] namespaces;

    public LabelUsage(String labelName, Namespace[] namespaces) {
        this.labelName = labelName;
        this.namespaces = namespaces == null ? new Namespace[0] : namespaces.clone();
    }

    public String getLabelName() {
        return labelName;
    }

    public Namespace[] getNamespaces() {
        return namespaces.clone();
    }

    @Override
    public String toString() {
        return "LabelUsage[" + labelName + ", " + Arrays.toString(namespaces) + "]";
    }
}
