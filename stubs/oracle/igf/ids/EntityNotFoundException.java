// Stand-in for an outside library that cannot be had: a user or group that the identity directory does not hold.
package oracle.igf.ids;

public class EntityNotFoundException extends IDSException {
    private static final long serialVersionUID = 1L;

    public EntityNotFoundException(String message) {
        super(message);
    }
}
