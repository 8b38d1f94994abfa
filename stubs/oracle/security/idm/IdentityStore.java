// Stand-in for an outside library that cannot be had: the identity store through the user/role API, over the in-memory store.
package oracle.security.idm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

/**
 * Users show their name as USER_NAME, roles as ROLE_NAME, both their GUID as GUID; other
 * attributes are shown under their stored names.
 */
public class IdentityStore {
    static final String ROLE_NAME = "ROLE_NAME";

    private final IdentityStoreService store;
    private final UserManager userManager;
    private final RoleManager roleManager;

    public IdentityStore(IdentityStoreService store) {
        this.store = store;
        this.userManager = new UserManager(store);
        this.roleManager = new RoleManager(store);
    }

    public UserManager getUserManager() throws IMException {
        return userManager;
    }

    public RoleManager getRoleManager() throws IMException {
        return roleManager;
    }

    /** The user of that exact name, or null. */
    public User searchUser(String name) throws IMException {
        StoreEntry e = store.getUser(name);
        return e == null ? null : new User(store, e);
    }

    /** Roles when the parameters ask for identity type 1, else users. */
    public SearchResponse search(SearchParameters params) throws IMException {
        return find(params.identityType == SearchParameters.ROLES ? store.getRoles() : store.getUsers(),
                    params.filter);
    }

    public SearchResponse searchUsers(SearchParameters params) throws IMException {
        return find(store.getUsers(), params.filter);
    }

    /** The attribute names only say what the caller will read; profiles are read live anyway. */
    public SearchResponse searchUsers(SearchParameters params, Set<String> attributes) throws IMException {
        return searchUsers(params);
    }

    public SimpleSearchFilter getSimpleSearchFilter(String attribute, int operator, Object value) {
        return new SimpleSearchFilter(attribute, value == null ? null : value.toString());
    }

    public ComplexSearchFilter getComplexSearchFilter(SimpleSearchFilter[] filters, int operator) {
        return new ComplexSearchFilter(filters, operator);
    }

    private SearchResponse find(List<StoreEntry> entries, SearchFilter filter) {
        List<Identity> found = new ArrayList<Identity>();
        for (StoreEntry e : entries)
            if (filter == null || filter.matches(e))
                found.add(identity(store, e));
        return new SearchResponse(found);
    }

    static Identity identity(IdentityStoreService store, StoreEntry e) {
        return e.isRole() ? new Role(store, e) : new User(store, e);
    }

    static String nameAttribute(StoreEntry e) {
        return e.isRole() ? ROLE_NAME : UserProfile.USER_NAME;
    }

    static List<Object> values(StoreEntry e, String attribute) {
        return e.getValues(attribute, nameAttribute(e), UserProfile.GUID);
    }
}
