// Stand-in for an outside library that cannot be had: a sandbox of that name exists already.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxExistsException extends MDSException {
    public SandboxExistsException() {
        super();
    }

    public SandboxExistsException(String message) {
        super(message);
    }

    public SandboxExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public SandboxExistsException(Throwable cause) {
        super(cause);
    }
}
