// Stand-in for an outside library that cannot be had: the failure of a call on the identity store (user/role API).
package oracle.security.idm;

public class IMException extends Exception {
    private static final long serialVersionUID = 1L;

    public IMException(String message) {
        super(message);
    }

    public IMException(String message, Throwable cause) {
        super(message, cause);
    }
}
