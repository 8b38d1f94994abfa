// Stand-in for an outside library that cannot be had: the store does not keep labels.
package oracle.mds.versioning;

import oracle.mds.exception.MDSException;

public class VersioningNotSupportedException extends MDSException {
    public VersioningNotSupportedException() {
        super();
    }

    public VersioningNotSupportedException(String message) {
        super(message);
    }

    public VersioningNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }

    public VersioningNotSupportedException(Throwable cause) {
        super(cause);
    }
}
