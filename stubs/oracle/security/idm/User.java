// Stand-in for an outside library that cannot be had: a user of the identity store, read live from the in-memory store.
package oracle.security.idm;

import java.security.Principal;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.jps.service.idstore.StorePrincipal;

public class User implements Identity {
    final IdentityStoreService store;
    final StoreEntry entry;

    User(IdentityStoreService store, StoreEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    @Override
    public String getUniqueName() throws IMException {
        return entry.getName();
    }

    /** Fails with ObjectNotFoundException once the user was dropped. */
    @Override
    public Principal getPrincipal() throws IMException {
        if (!store.contains(entry))
            throw new ObjectNotFoundException("no user " + entry.getName());
        return new StorePrincipal(entry);
    }

    public UserProfile getUserProfile() throws IMException {
        return new UserProfile(store, entry);
    }
}
