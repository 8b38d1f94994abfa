// Stand-in for an outside library that cannot be had: facts about one stored document part.
package oracle.mds.persistence;

public class PDocument {
    private final String contentType;
    private final long lastModifiedTime;

    public PDocument(String contentType, long lastModifiedTime) {
        this.contentType = contentType;
        this.lastModifiedTime = lastModifiedTime;
    }

    /** The local name of the document's root element. */
    public String getContentType() {
        return contentType;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public String toString() {
        return contentType;
    }
}
