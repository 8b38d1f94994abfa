// Stand-in for an outside library that cannot be had: creates, finds and deletes users of the identity directory.
package oracle.igf.ids;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class UserManager {
    private final IdentityStoreService store;

    UserManager(IdentityStoreService store) {
        this.store = store;
    }

    /**
     * "name" names the user and "password" (String or char[]) is its password; the other
     * attributes are stored as given.
     */
    public Principal createUser(List<Attribute> attributes, CreateOptions options) throws IDSException {
        String name = null;
        char[] password = null;
        for (Attribute a : attributes) {
            if (a.name.equals(IdentityDirectory.NAME) && a.size() > 0)
                name = String.valueOf(a.get(0));
            else if (a.name.equals("password") && a.size() > 0 && a.get(0) != null)
                password = a.get(0) instanceof char[] ? (char[]) a.get(0) : a.get(0).toString().toCharArray();
        }
        if (name == null)
            throw new IDSException("a user needs a name");
        StoreEntry e = store.createUser(name, password);
        if (e == null)
            throw new IDSException("user " + name + " already exists");
        for (Attribute a : attributes)
            if (!a.name.equals(IdentityDirectory.NAME) && !a.name.equals("password"))
                e.setValues(a.name, a.values, IdentityDirectory.NAME, IdentityDirectory.GUID);
        return new IDSPrincipal(e);
    }

    /** The first user whose attribute matches the value. */
    public User searchUser(String attribute, String value, ReadOptions options) throws IDSException {
        ResultSet<User> rs = searchUsers(new SearchFilter(attribute, SearchFilter.Operator.EQUALS, value), null);
        if (!rs.hasMore())
            throw new EntityNotFoundException("no user with " + attribute + "=" + value);
        return rs.getNext();
    }

    /** A directory principal is found by GUID, any other principal by name. */
    public User getUser(Principal principal, ReadOptions options) throws IDSException {
        StoreEntry e = principal instanceof IDSPrincipal ? store.getByGuid(((IDSPrincipal) principal).getGuid())
                                                         : store.getUser(principal.getName());
        if (e == null || e.isRole())
            throw new EntityNotFoundException("no user " + principal.getName());
        return new User(store, e);
    }

    public void deleteUser(Principal principal, DeleteOptions options) throws IDSException {
        store.remove(getUser(principal, null).entry);
    }

    public ResultSet<User> searchUsers(SearchFilter filter, SearchOptions options) throws IDSException {
        List<User> found = new ArrayList<User>();
        for (StoreEntry e : store.getUsers())
            if (filter == null || filter.matches(e))
                found.add(new User(store, e));
        return new ListResultSet<User>(found);
    }

    public Capabilities getCapabilities() {
        return new Capabilities();
    }
}
