// Stand-in for an outside library that cannot be had: which customization classes apply to documents whose name starts with a pattern
// (and, when given, whose root element has the given XML namespace / local name).
package oracle.mds.config;

import java.util.Objects;

import oracle.mds.cust.CustClassList;

public class CustClassListMapping {
    private final String namePattern;
    private final String namespace;
    private final String localName;
    private final CustClassList custClassList;

    public CustClassListMapping(String namePattern, String namespace, String localName, CustClassList custClassList) {
        this.namePattern = namePattern;
        this.namespace = namespace;
        this.localName = localName;
        this.custClassList = custClassList;
    }

    public String getNamePattern() {
        return namePattern;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }

    public CustClassList getCustClassList() {
        return custClassList;
    }

    /** Length of the matched name prefix, or -1 when the mapping does not apply. */
    public int match(String path, String rootNamespace, String rootLocalName) {
        String p = namePattern == null ? "/" : namePattern.replaceAll("\\*+$", "");
        if (!path.startsWith(p))
            return -1;
        if (namespace != null && !namespace.equals(rootNamespace))
            return -1;
        if (localName != null && !localName.equals(rootLocalName))
            return -1;
        return p.length();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustClassListMapping))
            return false;
        CustClassListMapping m = (CustClassListMapping) o;
        return Objects.equals(namePattern, m.namePattern) && Objects.equals(namespace, m.namespace)
            && Objects.equals(localName, m.localName) && Objects.equals(custClassList, m.custClassList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namePattern, namespace, localName);
    }

    @Override
    public String toString() {
        return namePattern + (localName != null ? " {" + namespace + "}" + localName : "") + " -> " + custClassList;
    }
}
