// Stand-in for an outside library that cannot be had: a namespace, i.e. a folder path of the repository mapped to a store.
package oracle.mds.naming;

import java.io.Serializable;

import oracle.mds.exception.InvalidNamespaceException;

public class Namespace implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String path;
    private final NamespaceRestriction restriction;

    public Namespace(String path, NamespaceRestriction restriction) {
        this.path = path;
        this.restriction = restriction == null ? NamespaceRestriction.NONE : restriction;
    }

    public static Namespace create(String path) throws InvalidNamespaceException {
        return create(path, NamespaceRestriction.NONE);
    }

    public static Namespace create(String path, NamespaceRestriction restriction) throws InvalidNamespaceException {
        if (path == null || !path.startsWith("/") || path.contains("//") || path.contains("\\"))
            throw new InvalidNamespaceException("Invalid namespace path: " + path);
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return new Namespace(p, restriction);
    }

    public String getPath() {
        return path;
    }

    public NamespaceRestriction getNamespaceRestriction() {
        return restriction;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Namespace && path.equals(((Namespace) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
