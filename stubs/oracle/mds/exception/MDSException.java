// Stand-in for an outside library that cannot be had: base of the metadata repository's checked exceptions.
package oracle.mds.exception;

public class MDSException extends Exception {
    public MDSException() {
        super();
    }

    public MDSException(String message) {
        super(message);
    }

    public MDSException(String message, Throwable cause) {
        super(message, cause);
    }

    public MDSException(Throwable cause) {
        super(cause);
    }
}
