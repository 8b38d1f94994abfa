// Stand-in for an outside library that cannot be had: a user, role or member that the identity store does not hold.
package oracle.security.idm;

public class ObjectNotFoundException extends IMException {
    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
