// Stand-in for an outside library that cannot be had: a user or role of the identity store.
package oracle.security.idm;

import java.security.Principal;

public interface Identity {
    String getUniqueName() throws IMException;

    Principal getPrincipal() throws IMException;
}
