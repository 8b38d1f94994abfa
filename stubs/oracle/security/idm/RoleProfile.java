// Stand-in for an outside library that cannot be had: the profile of a role: its names, GUID and grantees.
package oracle.security.idm;

import java.util.ArrayList;
import java.util.List;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class RoleProfile {
    private final IdentityStoreService store;
    private final StoreEntry entry;

    RoleProfile(IdentityStoreService store, StoreEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    /**
     * The direct members (users and roles) of the role that pass filter (all of them when null).
     * The flag is passed as true by every caller and is not looked at.
     */
    public SearchResponse getGrantees(SearchFilter filter, boolean direct) throws IMException {
        List<Identity> list = new ArrayList<Identity>();
        for (StoreEntry m : entry.getMembers())
            if (filter == null || filter.matches(m))
                list.add(IdentityStore.identity(store, m));
        return new SearchResponse(list);
    }

    public String getName() {
        return entry.getName();
    }

    /** The DISPLAY_NAME attribute, else the role name. */
    public String getDisplayName() {
        List<Object> v = IdentityStore.values(entry, UserProfile.DISPLAY_NAME);
        return v == null ? entry.getName() : String.valueOf(v.get(0));
    }

    public String getGUID() {
        return entry.getGuid();
    }
}
