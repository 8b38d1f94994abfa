// Stand-in for an outside library that cannot be had: a credential held in the credential store.
package oracle.security.jps.service.credstore;

public interface Credential {
}
