// Stand-in for an outside library that cannot be had: a read-only view of a session for customization classes (documents without customizations).
package oracle.mds.core;

import oracle.mds.config.CustConfig;
import oracle.mds.naming.ReferenceException;

public class RestrictedSession {
    private final MDSSession session;

    RestrictedSession(MDSSession session) {
        this.session = session;
    }

    public MetadataObject getMetadataObject(String name) throws MetadataNotFoundException, ReferenceException {
        return session.resolve(MDSSession.checkName(name), false, CustConfig.NO_CUSTOMIZATIONS, null);
    }
}
