// Stand-in for an outside library that cannot be had: no sandbox of that name in that namespace.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxNotFoundException extends MDSException {
    public SandboxNotFoundException() {
        super();
    }

    public SandboxNotFoundException(String message) {
        super(message);
    }

    public SandboxNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public SandboxNotFoundException(Throwable cause) {
        super(cause);
    }
}
