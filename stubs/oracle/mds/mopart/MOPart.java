// Stand-in for an outside library that cannot be had: one part of a document: its base, or one customization layer (see CustomizationLayer).
package oracle.mds.mopart;

import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.persistence.PDocument;

import org.w3c.dom.Document;

public class MOPart {
    public enum MOPartType {
        BASE, CUSTOMIZATION
    }

    private final PartKey key;
    private final Document document;
    private final long lastModified;

    protected MOPart(PartKey key, Document document, long lastModified) {
        this.key = key;
        this.document = document;
        this.lastModified = lastModified;
    }

    /** The part named by the key, with the content of the given revision (null or a deletion: no content). */
    public static MOPart create(PartKey key, Rev rev) {
        Document d = rev == null ? null : rev.document();
        long t = rev == null ? 0 : rev.modified;
        return key.isBase() ? new MOPart(key, d, t) : new CustomizationLayer(key, d, t);
    }

    public static MOPart create(PartKey key, Document document, long lastModified) {
        return key.isBase() ? new MOPart(key, document, lastModified) : new CustomizationLayer(key, document, lastModified);
    }

    public PartKey getPartKey() {
        return key;
    }

    public String getDocumentName() {
        return key.path;
    }

    public MOPartType getPartType() {
        return key.isBase() ? MOPartType.BASE : MOPartType.CUSTOMIZATION;
    }

    public MOPartContent getContent() {
        return new MOPartContent(document);
    }

    /** Null when the part has no content (it was deleted). */
    public PDocument getPDocument() {
        if (document == null)
            return null;
        String type = document.getDocumentElement() == null ? null : document.getDocumentElement().getLocalName();
        if (type == null && document.getDocumentElement() != null)
            type = document.getDocumentElement().getNodeName();
        return new PDocument(type, lastModified);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MOPart && key.equals(((MOPart) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
