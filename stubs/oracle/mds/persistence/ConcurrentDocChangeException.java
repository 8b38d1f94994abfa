// Stand-in for an outside library that cannot be had: a mainline document changed concurrently with a sandbox apply or undo.
package oracle.mds.persistence;

import oracle.mds.exception.MDSException;

public class ConcurrentDocChangeException extends MDSException {
    public ConcurrentDocChangeException() {
        super();
    }

    public ConcurrentDocChangeException(String message) {
        super(message);
    }

    public ConcurrentDocChangeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConcurrentDocChangeException(Throwable cause) {
        super(cause);
    }
}
