// Stand-in for an outside library that cannot be had: a document that cannot be stored as given.
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class ValidationException extends MDSException {
    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }
}
