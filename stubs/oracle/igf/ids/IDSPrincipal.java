// Stand-in for an outside library that cannot be had: the principal of a user or group of the identity directory; it finds its entry again by GUID.
package oracle.igf.ids;

import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.jps.service.idstore.StorePrincipal;

public class IDSPrincipal extends StorePrincipal {
    private static final long serialVersionUID = 1L;

    IDSPrincipal(StoreEntry entry) {
        super(entry);
    }
}
