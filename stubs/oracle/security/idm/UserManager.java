// Stand-in for an outside library that cannot be had: creates and drops users of the identity store.
package oracle.security.idm;

import java.util.Iterator;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class UserManager {
    private final IdentityStoreService store;

    UserManager(IdentityStoreService store) {
        this.store = store;
    }

    /** The properties become the user's attributes (USER_NAME and GUID excepted). */
    public User createUser(String name, char[] password, PropertySet properties) throws IMException {
        StoreEntry e = store.createUser(name, password);
        if (e == null)
            throw new IMException("user " + name + " already exists");
        if (properties != null) {
            for (Iterator<Property> it = properties.getAll(); it.hasNext(); ) {
                Property p = it.next();
                if (!p.getName().equals(UserProfile.USER_NAME) && !p.getName().equals(UserProfile.GUID))
                    e.setValues(p.getName(), p.getValues(), UserProfile.USER_NAME, UserProfile.GUID);
            }
        }
        return new User(store, e);
    }

    public void dropUser(User user) throws IMException {
        if (!store.remove(user.entry))
            throw new ObjectNotFoundException("no user " + user.entry.getName());
    }

    /**
     * These capability checks answer a fixed true in this stub, whereas the real user manager
     * answers from what the underlying identity store allows.
     */
    public boolean isCreateUserSupported() {
        return true;
    }

    public boolean isModifyUserSupported() {
        return true;
    }

    public boolean isDropUserSupported() {
        return true;
    }
}
