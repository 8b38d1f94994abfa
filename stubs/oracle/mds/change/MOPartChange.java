// Stand-in for an outside library that cannot be had: one changed part of a document.
package oracle.mds.change;

import oracle.mds.mopart.MOPart;

public class MOPartChange {
    public enum ChangeType {
        CREATE, UPDATE, DELETE
    }

    private final MOPart part;
    private final ChangeType type;

    public MOPartChange(MOPart part, ChangeType type) {
        this.part = part;
        this.type = type;
    }

    public MOPart getMOPart() {
        return part;
    }

    public ChangeType getChangeType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + part;
    }
}
