// Stand-in for an outside library that cannot be had: a document changed by someone else since this session read it.
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class ConcurrentMOChangeException extends MDSException {
    public ConcurrentMOChangeException() {
        super();
    }

    public ConcurrentMOChangeException(String message) {
        super(message);
    }

    public ConcurrentMOChangeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConcurrentMOChangeException(Throwable cause) {
        super(cause);
    }
}
