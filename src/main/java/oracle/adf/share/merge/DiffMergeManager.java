package oracle.adf.share.merge;

import oracle.mds.sandbox.SandboxChangeInfo;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.merge.MergeContext;

/**
 * Only mergeDocumentForRefresh must be implemented. The other hooks do nothing unless overridden.
 */
public abstract class DiffMergeManager {
    public void beginMerge(MergeContext mergeContext) {
        // By default, nothing is done
    }

    public void prepareMergeDocument(MergeContext mergeContext, SandboxConflict conflict) {
        // By default, nothing is done
    }

    public void prepareAutoMergeDocument(MergeContext mergeContext, 
                                         SandboxChangeInfo automerge) {
        // By default, nothing is done
    }

    public abstract void mergeDocumentForRefresh(MergeContext mergeContext, 
                                                 SandboxConflict conflict);

    public void autoMergeDocumentForRefresh(MergeContext mergeContext, 
                                            SandboxChangeInfo automerge) {
        // By default, nothing is done
    }
}
