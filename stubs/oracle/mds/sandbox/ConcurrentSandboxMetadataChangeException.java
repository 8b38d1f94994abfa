// Stand-in for an outside library that cannot be had: sandbox metadata saved by someone else since it was read.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class ConcurrentSandboxMetadataChangeException extends MDSException {
    public ConcurrentSandboxMetadataChangeException() {
        super();
    }

    public ConcurrentSandboxMetadataChangeException(String message) {
        super(message);
    }

    public ConcurrentSandboxMetadataChangeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConcurrentSandboxMetadataChangeException(Throwable cause) {
        super(cause);
    }
}
