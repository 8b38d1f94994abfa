// Stand-in for an outside library that cannot be had: a name of the wrong kind (document vs package).
package oracle.mds.naming;

public class InvalidReferenceTypeException extends ReferenceException {
    public InvalidReferenceTypeException() {
        super();
    }

    public InvalidReferenceTypeException(String message) {
        super(message);
    }

    public InvalidReferenceTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidReferenceTypeException(Throwable cause) {
        super(cause);
    }
}
