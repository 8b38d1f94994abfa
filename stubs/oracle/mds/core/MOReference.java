// Stand-in for an outside library that cannot be had: a reference to a document by its absolute name.
package oracle.mds.core;

import oracle.mds.naming.DocumentName;

public class MOReference {
    private final String name;

    protected MOReference(String name) {
        this.name = name;
    }

    public static MOReference create(String absoluteName) {
        return new MOReference(absoluteName);
    }

    public String getName() {
        return name;
    }

    public DocumentName getMOName() {
        return new DocumentName(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MOReference && name.equals(((MOReference) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
