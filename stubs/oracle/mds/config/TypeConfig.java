// Stand-in for an outside library that cannot be had: the document-type section of the repository configuration (kept, not acted on).
package oracle.mds.config;

import org.w3c.dom.Element;

public class TypeConfig {
    private final Element element;

    public TypeConfig(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
