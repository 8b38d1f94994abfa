// Stand-in for an outside library that cannot be had: the failure of a call on the credential store.
package oracle.security.jps.service.credstore;

import oracle.security.jps.JpsException;

public class CredStoreException extends JpsException {
    private static final long serialVersionUID = 1L;

    public CredStoreException(String message) {
        super(message);
    }
}
