// Stand-in for an outside library that cannot be had: the absolute name of a document, split into folder and local name.
package oracle.mds.naming;

public class DocumentName {
    private final String absoluteName;

    public DocumentName(String absoluteName) {
        this.absoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return absoluteName;
    }

    public String getLocalName() {
        return absoluteName.substring(absoluteName.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentName && absoluteName.equals(((DocumentName) o).absoluteName);
    }

    @Override
    public int hashCode() {
        return absoluteName.hashCode();
    }

    @Override
    public String toString() {
        return absoluteName;
    }
}
