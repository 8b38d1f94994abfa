// Stand-in for an outside library that cannot be had: the store could not be read or written.
package oracle.mds.persistence;

import oracle.mds.exception.MDSException;

public class MDSIOException extends MDSException {
    public MDSIOException() {
        super();
    }

    public MDSIOException(String message) {
        super(message);
    }

    public MDSIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public MDSIOException(Throwable cause) {
        super(cause);
    }
}
