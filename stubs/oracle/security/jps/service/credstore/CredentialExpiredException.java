// Stand-in for an outside library that cannot be had: a credential that is no longer valid.
package oracle.security.jps.service.credstore;

public class CredentialExpiredException extends CredStoreException {
    private static final long serialVersionUID = 1L;

    public CredentialExpiredException(String message) {
        super(message);
    }
}
