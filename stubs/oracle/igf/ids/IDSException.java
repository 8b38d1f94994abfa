// Stand-in for an outside library that cannot be had: the failure of a call on the identity directory.
package oracle.igf.ids;

public class IDSException extends Exception {
    private static final long serialVersionUID = 1L;

    public IDSException(String message) {
        super(message);
    }
}
