// Stand-in for an outside library that cannot be had: the identity store service, an in-memory store of users and
// roles (filled from the configuration's identity data file, if any) shown through both directory APIs.
package oracle.security.jps.service.idstore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.igf.ids.IdentityDirectory;
import oracle.security.idm.IdentityStore;

public class IdentityStoreService {
    private final IdentityStoreType type;
    private final String domain;
    private final Map<String, StoreEntry> users = new LinkedHashMap<String, StoreEntry>();
    private final Map<String, StoreEntry> roles = new LinkedHashMap<String, StoreEntry>();
    private final IdentityStore identityStore = new IdentityStore(this);
    private final IdentityDirectory identityDirectory = new IdentityDirectory(this);

    public IdentityStoreService(IdentityStoreType type, String domain) {
        this.type = type;
        this.domain = domain;
    }

    public IdentityStoreType getIdStoreType() {
        return type;
    }

    /** The identity domain named by the identity data file, or null. */
    public String getDefaultIdentityDomain() {
        return domain;
    }

    /** This store through the user/role API (oracle.security.idm). */
    public IdentityStore getIdentityStore() {
        return identityStore;
    }

    /** This store through the identity directory API (oracle.igf.ids). */
    public IdentityDirectory getIdentityDirectory() {
        return identityDirectory;
    }

    /** The new user, or null if the name is taken. */
    public synchronized StoreEntry createUser(String name, char[] password) {
        if (name == null || users.containsKey(name))
            return null;
        StoreEntry e = new StoreEntry(name, false);
        e.setPassword(password);
        users.put(name, e);
        return e;
    }

    /** The new role, or null if the name is taken. */
    public synchronized StoreEntry createRole(String name) {
        if (name == null || roles.containsKey(name))
            return null;
        StoreEntry e = new StoreEntry(name, true);
        roles.put(name, e);
        return e;
    }

    public synchronized StoreEntry getUser(String name) {
        return users.get(name);
    }

    public synchronized StoreEntry getRole(String name) {
        return roles.get(name);
    }

    /** The user or role with this GUID, or null. */
    public synchronized StoreEntry getByGuid(String guid) {
        for (StoreEntry e : users.values())
            if (e.getGuid().equals(guid))
                return e;
        for (StoreEntry e : roles.values())
            if (e.getGuid().equals(guid))
                return e;
        return null;
    }

    public synchronized List<StoreEntry> getUsers() {
        return new ArrayList<StoreEntry>(users.values());
    }

    public synchronized List<StoreEntry> getRoles() {
        return new ArrayList<StoreEntry>(roles.values());
    }

    public synchronized boolean contains(StoreEntry e) {
        return (e.isRole() ? roles : users).get(e.getName()) == e;
    }

    /** Removes a user or role, and its membership in every role. False if it was not in the store. */
    public synchronized boolean remove(StoreEntry e) {
        if (!contains(e))
            return false;
        (e.isRole() ? roles : users).remove(e.getName());
        for (StoreEntry r : roles.values())
            r.removeMember(e);
        return true;
    }

    /** The roles that have e as a direct member. */
    public synchronized List<StoreEntry> getRolesOf(StoreEntry e) {
        List<StoreEntry> list = new ArrayList<StoreEntry>();
        for (StoreEntry r : roles.values())
            if (r.hasMember(e))
                list.add(r);
        return list;
    }
}
