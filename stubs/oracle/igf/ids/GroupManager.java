// Stand-in for an outside library that cannot be had: creates, finds and deletes groups of the identity directory.
package oracle.igf.ids;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class GroupManager {
    private final IdentityStoreService store;

    GroupManager(IdentityStoreService store) {
        this.store = store;
    }

    /** "name" names the group; the other attributes are stored as given. */
    public Principal createGroup(List<Attribute> attributes, CreateOptions options) throws IDSException {
        String name = null;
        for (Attribute a : attributes)
            if (a.name.equals(IdentityDirectory.NAME) && a.size() > 0)
                name = String.valueOf(a.get(0));
        if (name == null)
            throw new IDSException("a group needs a name");
        StoreEntry e = store.createRole(name);
        if (e == null)
            throw new IDSException("group " + name + " already exists");
        for (Attribute a : attributes)
            if (!a.name.equals(IdentityDirectory.NAME))
                e.setValues(a.name, a.values, IdentityDirectory.NAME, IdentityDirectory.GUID);
        return new IDSPrincipal(e);
    }

    public void deleteGroup(String name, DeleteOptions options) throws IDSException {
        StoreEntry e = store.getRole(name);
        if (e == null)
            throw new EntityNotFoundException("no group " + name);
        store.remove(e);
    }

    /** The first group whose attribute matches the value. */
    public Group searchGroup(String attribute, String value, ReadOptions options) throws IDSException {
        ResultSet<Group> rs = searchGroups(new SearchFilter(attribute, SearchFilter.Operator.EQUALS, value), null);
        if (!rs.hasMore())
            throw new EntityNotFoundException("no group with " + attribute + "=" + value);
        return rs.getNext();
    }

    /** A directory principal is found by GUID, any other principal by name. */
    public Group getGroup(Principal principal, ReadOptions options) throws IDSException {
        StoreEntry e = principal instanceof IDSPrincipal ? store.getByGuid(((IDSPrincipal) principal).getGuid())
                                                         : store.getRole(principal.getName());
        if (e == null || !e.isRole())
            throw new EntityNotFoundException("no group " + principal.getName());
        return new Group(store, e);
    }

    public ResultSet<Group> searchGroups(SearchFilter filter, SearchOptions options) throws IDSException {
        List<Group> found = new ArrayList<Group>();
        for (StoreEntry e : store.getRoles())
            if (filter == null || filter.matches(e))
                found.add(new Group(store, e));
        return new ListResultSet<Group>(found);
    }

    public Capabilities getCapabilities() {
        return new Capabilities();
    }
}
