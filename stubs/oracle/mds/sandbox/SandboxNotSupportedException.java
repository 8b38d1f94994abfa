// Stand-in for an outside library that cannot be had: the store does not keep sandboxes.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxNotSupportedException extends MDSException {
    public SandboxNotSupportedException() {
        super();
    }

    public SandboxNotSupportedException(String message) {
        super(message);
    }

    public SandboxNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }

    public SandboxNotSupportedException(Throwable cause) {
        super(cause);
    }
}
