// Stand-in for an outside library that cannot be had: the changed parts of one document on one side of a sandbox refresh.
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.mds.core.MOReference;
import oracle.mds.mopart.MOPart;

public class SandboxChangeInfo {
    private final MOReference reference;
    private final QName typeName;
    private final List<MOPart> parts;

    public SandboxChangeInfo(MOReference reference, QName typeName, List<MOPart> parts) {
        this.reference = reference;
        this.typeName = typeName;
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public MOReference getMOReference() {
        return reference;
    }

    /** The document's root element name (its document type). */
    public QName getMOTypeName() {
        return typeName;
    }

    public List<MOPart> getMOParts() {
        return parts;
    }

    @Override
    public String toString() {
        return reference + " " + parts;
    }
}
