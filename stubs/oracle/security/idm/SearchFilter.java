// Stand-in for an outside library that cannot be had: a condition on the attributes of users or roles.
package oracle.security.idm;

import oracle.security.jps.service.idstore.StoreEntry;

public abstract class SearchFilter {
    abstract boolean matches(StoreEntry entry);
}
