// Stand-in for an outside library that cannot be had: a group of the identity directory with its member users.
package oracle.igf.ids;

import java.util.ArrayList;
import java.util.List;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

public class Group extends Entity {
    Group(IdentityStoreService store, StoreEntry entry) {
        super(store, entry);
    }

    /**
     * The direct member users that pass the filter (all of them when null). The level argument
     * (callers pass -1 or 0) is not looked at; the options hold no condition.
     */
    public ResultSet<User> getMembers(int level, SearchFilter filter, SearchOptions options) throws IDSException {
        checkExists();
        List<User> found = new ArrayList<User>();
        for (StoreEntry m : entry.getMembers())
            if (!m.isRole() && (filter == null || filter.matches(m)))
                found.add(new User(store, m));
        return new ListResultSet<User>(found);
    }

    public void addMember(User user, ModifyOptions options) throws IDSException {
        checkExists();
        user.checkExists();
        entry.addMember(user.entry);
    }

    /** Nothing happens if the user is not a member. */
    public void deleteMember(User user, ModifyOptions options) throws IDSException {
        checkExists();
        entry.removeMember(user.entry);
    }
}
