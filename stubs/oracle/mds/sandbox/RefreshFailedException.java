// Stand-in for an outside library that cannot be had: a refresh step that could not be done.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class RefreshFailedException extends MDSException {
    public RefreshFailedException() {
        super();
    }

    public RefreshFailedException(String message) {
        super(message);
    }

    public RefreshFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public RefreshFailedException(Throwable cause) {
        super(cause);
    }
}
