// Stand-in for an outside library that cannot be had: the hook through which a product supplies its merge handler (and publish plugins).
package oracle.mds.sandbox.merge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.mds.merge.AutoMergePluginFactory;
import oracle.mds.merge.MergeOperationType;

/**
 * Hooks are those registered with register(...) plus those named in
 * META-INF/services/oracle.mds.sandbox.merge.ConflictResolutionHook (java.util.ServiceLoader);
 * MergeHandlerOrchestrator.invokeObjectMerge asks each for its merge handler.
 */
public abstract class ConflictResolutionHook {
    private static final List<ConflictResolutionHook> REGISTERED = new CopyOnWriteArrayList<>();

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

    public static void register(ConflictResolutionHook hook) {
        REGISTERED.add(hook);
    }

    public static void unregister(ConflictResolutionHook hook) {
        REGISTERED.remove(hook);
    }

    public static List<ConflictResolutionHook> getHooks() {
        List<ConflictResolutionHook> out = new ArrayList<>(REGISTERED);
        Iterator<ConflictResolutionHook> it = ServiceLoader.load(ConflictResolutionHook.class).iterator();
        while (true) {
            ConflictResolutionHook h;
            try {
                if (!it.hasNext())
                    break;
            } catch (ServiceConfigurationError e) {
                break;
            }
            try {
                h = it.next();
            } catch (ServiceConfigurationError e) {
                continue;
            }
            boolean known = false;
            for (ConflictResolutionHook r : out)
                known |= r.getClass() == h.getClass();
            if (!known)
                out.add(h);
        }
        return out;
    }
}
