// Stand-in for an outside library that cannot be had: one document found by a query.
package oracle.mds.query;

import oracle.mds.core.MOReference;

public class MOResult {
    private final MOReference reference;

    MOResult(MOReference reference) {
        this.reference = reference;
    }

    public MOReference getMOReference() {
        return reference;
    }
}
