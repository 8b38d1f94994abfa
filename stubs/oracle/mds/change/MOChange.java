// Stand-in for an outside library that cannot be had: the changed parts of one document.
package oracle.mds.change;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MOReference;

public class MOChange {
    private final MOReference reference;
    private final List<MOPartChange> parts;

    public MOChange(MOReference reference, List<MOPartChange> parts) {
        this.reference = reference;
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public MOReference getMOReference() {
        return reference;
    }

    public Iterator<MOPartChange> getAffectedParts() {
        return parts.iterator();
    }

    @Override
    public String toString() {
        return reference + " " + parts;
    }
}
