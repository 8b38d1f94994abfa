// Stand-in for an outside library that cannot be had: a namespace path that is not valid.
package oracle.mds.exception;

import oracle.mds.exception.MDSException;

public class InvalidNamespaceException extends MDSException {
    public InvalidNamespaceException() {
        super();
    }

    public InvalidNamespaceException(String message) {
        super(message);
    }

    public InvalidNamespaceException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidNamespaceException(Throwable cause) {
        super(cause);
    }
}
