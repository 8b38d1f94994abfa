// Stand-in for an outside library that cannot be had: a user of the identity directory.
package oracle.igf.ids;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class User extends Entity {
    User(IdentityStoreService store, StoreEntry entry) {
        super(store, entry);
    }
}
