// Stand-in for an outside library that cannot be had: no document at the path asked for.
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class MetadataNotFoundException extends MDSException {
    public MetadataNotFoundException() {
        super();
    }

    public MetadataNotFoundException(String message) {
        super(message);
    }

    public MetadataNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public MetadataNotFoundException(Throwable cause) {
        super(cause);
    }
}
