/*
 * Plugs into the MDS sandbox merge by overriding both factory getters: every merge operation gets
 * a new PublishPluginFactory, whatever mergeOp is, while merge handlers come from the shared
 * MDSMergeHandlerFactory singleton.
 */
package oracle.adf.share.merge;

import oracle.mds.merge.AutoMergePluginFactory;
import oracle.mds.merge.MergeOperationType;
import oracle.mds.sandbox.merge.ConflictResolutionHook;
import oracle.mds.sandbox.merge.MergeHandlerFactory;

public class MDSConflictResolutionHook extends ConflictResolutionHook {
    @SuppressWarnings("deprecation")
    @Override
    public AutoMergePluginFactory getAutoMergePluginFactory(MergeOperationType mergeOp) {
        return new PublishPluginFactory();
    }

    @SuppressWarnings("deprecation")
    @Override
    public MergeHandlerFactory getMergeHandlerFactory() {
        return MDSMergeHandlerFactory.getSingleton();
    }
}
