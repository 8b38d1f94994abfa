// Stand-in for an outside library that cannot be had: the sandbox is not in the state the operation needs.
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class InvalidSandboxStateException extends MDSException {
    public InvalidSandboxStateException() {
        super();
    }

    public InvalidSandboxStateException(String message) {
        super(message);
    }

    public InvalidSandboxStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidSandboxStateException(Throwable cause) {
        super(cause);
    }
}
