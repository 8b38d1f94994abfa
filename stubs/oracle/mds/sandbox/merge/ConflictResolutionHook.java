// Stand-in for an outside library that cannot be had: the hook through which a product supplies its merge handler (and publish plugins).
package oracle.mds.sandbox.merge;

import java.util.List;

import oracle.mds.internal.util.Services;
import oracle.mds.merge.AutoMergePluginFactory;
import oracle.mds.merge.MergeOperationType;

/**
 * Hooks are those named in
 * META-INF/services/oracle.mds.sandbox.merge.ConflictResolutionHook (java.util.ServiceLoader);
 * MergeHandlerOrchestrator.invokeObjectMerge asks each for its merge handler.
 */
public abstract class ConflictResolutionHook {
    protected ConflictResolutionHook() {
    }

    @Deprecated
    public AutoMergePluginFactory getAutoMergePluginFactory(MergeOperationType operation) {
        return null;
    }

    @Deprecated
    public MergeHandlerFactory getMergeHandlerFactory() {
        return null;
    }

    public static List<ConflictResolutionHook> getHooks() {
        return Services.load(ConflictResolutionHook.class);
    }
}
