// Stand-in for an outside library that cannot be had: creates and drops roles of the identity store and grants them to users and roles.
package oracle.security.idm;

import java.security.Principal;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.jps.service.idstore.StorePrincipal;

public class RoleManager {
    private final IdentityStoreService store;

    RoleManager(IdentityStoreService store) {
        this.store = store;
    }

    public Role createRole(String name) throws IMException {
        StoreEntry e = store.createRole(name);
        if (e == null)
            throw new IMException("role " + name + " already exists");
        return new Role(store, e);
    }

    public void dropRole(Role role) throws IMException {
        if (!store.remove(role.entry))
            throw new ObjectNotFoundException("no role " + role.entry.getName());
    }

    /** Makes the user or role the principal names a direct member of the role. */
    public void grantRole(Role role, Principal member) throws IMException {
        role.checkExists();
        StoreEntry m = member(member);
        if (m == role.entry)
            throw new IMException("role " + m.getName() + " cannot be its own member");
        role.entry.addMember(m);
    }

    /** Drops the member from the role; nothing happens if it is not a member. */
    public void revokeRole(Role role, Principal member) throws IMException {
        role.checkExists();
        role.entry.removeMember(member(member));
    }

    public boolean isCreateRoleSupported() {
        return true;
    }

    public boolean isModifyRoleSupported() {
        return true;
    }

    public boolean isDropRoleSupported() {
        return true;
    }

    /** A store principal names a user or a role; any other principal a user, else a role, by name. */
    private StoreEntry member(Principal p) throws ObjectNotFoundException {
        StoreEntry m;
        if (p instanceof StorePrincipal)
            m = ((StorePrincipal) p).isRole() ? store.getRole(p.getName()) : store.getUser(p.getName());
        else {
            m = store.getUser(p.getName());
            if (m == null)
                m = store.getRole(p.getName());
        }
        if (m == null)
            throw new ObjectNotFoundException("no user or role " + p.getName());
        return m;
    }
}
