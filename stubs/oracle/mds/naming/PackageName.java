// Stand-in for an outside library that cannot be had: the absolute name of a folder (package) of the repository.
package oracle.mds.naming;

public class PackageName {
    private final String name;

    private PackageName(String name) {
        this.name = name;
    }

    public static PackageName createPackageName(String name) throws InvalidReferenceException, InvalidReferenceTypeException {
        if (name == null || !name.startsWith("/") || name.contains("//"))
            throw new InvalidReferenceException("Not an absolute package name: " + name);
        if (name.endsWith(".xml"))
            throw new InvalidReferenceTypeException("A document name, not a package name: " + name);
        return new PackageName(name.length() > 1 && name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
    }

    public String getAbsoluteName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageName && name.equals(((PackageName) o).name);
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
