// Stand-in for an outside library that cannot be had: the sandbox is busy with a refresh.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxLockedException extends MDSException {
    public SandboxLockedException() {
        super();
    }

    public SandboxLockedException(String message) {
        super(message);
    }

    public SandboxLockedException(String message, Throwable cause) {
        super(message, cause);
    }

    public SandboxLockedException(Throwable cause) {
        super(cause);
    }
}
