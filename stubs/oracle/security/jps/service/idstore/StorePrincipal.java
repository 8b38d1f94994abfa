// Stand-in for an outside library that cannot be had: the principal of a user or role of the in-memory identity store.
package oracle.security.jps.service.idstore;

import java.io.Serializable;
import java.security.Principal;

public class StorePrincipal implements Principal, Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String guid;
    private final boolean role;

    public StorePrincipal(StoreEntry entry) {
        this.name = entry.getName();
        this.guid = entry.getGuid();
        this.role = entry.isRole();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isRole() {
        return role;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((StorePrincipal) o).name.equals(name)
            && ((StorePrincipal) o).role == role;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
