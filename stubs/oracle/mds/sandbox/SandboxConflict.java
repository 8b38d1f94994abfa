// Stand-in for an outside library that cannot be had: a document changed both in the mainline and in the sandbox since the branch point.
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.mds.core.MOReference;
import oracle.mds.sandbox.merge.MOPartConflict;

public class SandboxConflict {
    private final MOReference reference;
    private final QName typeName;
    private final List<MOPartConflict> partConflicts;

    public SandboxConflict(MOReference reference, QName typeName, List<MOPartConflict> partConflicts) {
        this.reference = reference;
        this.typeName = typeName;
        this.partConflicts = Collections.unmodifiableList(new ArrayList<>(partConflicts));
    }

    public MOReference getMOReference() {
        return reference;
    }

    public QName getMOTypeName() {
        return typeName;
    }

    public List<MOPartConflict> getMOPartConflicts() {
        return partConflicts;
    }

    @Override
    public String toString() {
        return "SandboxConflict[" + reference + " " + partConflicts + "]";
    }
}
