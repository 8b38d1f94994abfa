// Stand-in for an outside library that cannot be had: a name that is not an absolute path.
package oracle.mds.naming;

public class InvalidReferenceException extends ReferenceException {
    public InvalidReferenceException() {
        super();
    }

    public InvalidReferenceException(String message) {
        super(message);
    }

    public InvalidReferenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidReferenceException(Throwable cause) {
        super(cause);
    }
}
