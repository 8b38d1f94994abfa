// Stand-in for an outside library that cannot be had: a role of the identity store, read live from the in-memory store.
package oracle.security.idm;

import java.security.Principal;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.jps.service.idstore.StorePrincipal;

public class Role implements Identity {
    final IdentityStoreService store;
    final StoreEntry entry;

    Role(IdentityStoreService store, StoreEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    @Override
    public String getUniqueName() throws IMException {
        return entry.getName();
    }

    public String getName() throws IMException {
        return entry.getName();
    }

    /** Fails with ObjectNotFoundException once the role was dropped. */
    @Override
    public Principal getPrincipal() throws IMException {
        checkExists();
        return new StorePrincipal(entry);
    }

    public RoleProfile getRoleProfile() throws IMException {
        checkExists();
        return new RoleProfile(store, entry);
    }

    void checkExists() throws ObjectNotFoundException {
        if (!store.contains(entry))
            throw new ObjectNotFoundException("no role " + entry.getName());
    }
}
