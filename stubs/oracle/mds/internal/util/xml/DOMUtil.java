// Stand-in for an outside library that cannot be had: prints a DOM document for diagnostics.
package oracle.mds.internal.util.xml;

import oracle.mds.internal.store.Xml;

import org.w3c.dom.Document;

public class DOMUtil {
    private DOMUtil() {
    }

    public static String getDOMContentAsStringForDiagnostics(String label, Document document) {
        return (label == null ? "" : label + ": ") + (document == null ? "null" : Xml.toString(document));
    }
}
