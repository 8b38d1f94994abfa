// Stand-in for an outside library that cannot be had: an update that the session or view cannot make.
package oracle.mds.exception;

import oracle.mds.exception.MDSException;

public class UnsupportedUpdateException extends MDSException {
    public UnsupportedUpdateException() {
        super();
    }

    public UnsupportedUpdateException(String message) {
        super(message);
    }

    public UnsupportedUpdateException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedUpdateException(Throwable cause) {
        super(cause);
    }
}
