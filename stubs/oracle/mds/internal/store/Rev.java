// Stand-in for an outside library that cannot be had: one stored revision of a document part (never changed once made).
package oracle.mds.internal.store;

import java.io.File;

import org.w3c.dom.Document;

public final class Rev {
    private Document doc;
    private final File file;
    public final long version;
    public final long modified;
    public final String modifiedBy;
    public final boolean deleted;

    Rev(Document doc, File file, long version, long modified, String modifiedBy, boolean deleted) {
        this.doc = doc;
        this.file = file;
        this.version = version;
        this.modified = modified;
        this.modifiedBy = modifiedBy;
        this.deleted = deleted;
    }

    /** The stored document itself: callers must not change it. Null for a deletion or a file that is not XML. */
    public synchronized Document document() {
        if (doc == null && file != null && !deleted) {
            doc = Xml.parse(file);
        }
        return doc;
    }

    /** A private copy of the document, or null. */
    public Document copy() {
        Document d = document();
        return Xml.copy(d);
    }

    public boolean sameContent(Document other) {
        Document d = document();
        if (d == null || other == null)
            return d == other;
        return other.isEqualNode(d);
    }
}
