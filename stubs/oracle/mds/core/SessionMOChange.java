// Stand-in for an outside library that cannot be had: a change a session holds and has not saved yet.
package oracle.mds.core;

import java.util.List;

import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;

public class SessionMOChange extends MOChange {
    private final MetadataObject metadataObject;

    SessionMOChange(MOReference reference, MetadataObject metadataObject, List<MOPartChange> parts) {
        super(reference, parts);
        this.metadataObject = metadataObject;
    }

    /** The changed object; null for a deletion. */
    public MetadataObject getMetadataObject() {
        return metadataObject;
    }
}
