// Stand-in for an outside library that cannot be had: the content of one document part.
package oracle.mds.mopart;

import oracle.mds.internal.store.Xml;

import org.w3c.dom.Document;

public class MOPartContent {
    private final Document document;

    public MOPartContent(Document document) {
        this.document = document;
    }

    /** A copy of the part's document (null for a deleted part). */
    public Document getDocument() {
        return Xml.copy(document);
    }
}
