// Stand-in for an outside library that cannot be had: the identity store through the identity directory API, over the in-memory store.
package oracle.igf.ids;

import java.util.List;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class IdentityDirectory {
    static final String NAME = "name";
    static final String GUID = "guid";

    private final UserManager userManager;
    private final GroupManager groupManager;

    public IdentityDirectory(IdentityStoreService store) {
        this.userManager = new UserManager(store);
        this.groupManager = new GroupManager(store);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    static List<Object> values(StoreEntry e, String attribute) {
        return e.getValues(attribute, NAME, GUID);
    }
}
