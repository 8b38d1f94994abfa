// Stand-in for an outside library that cannot be had: runs the merge handlers of the registered conflict-resolution hooks on a sandbox being refreshed.
package oracle.mds.sandbox.merge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import oracle.mds.internal.store.Store;
import oracle.mds.sandbox.InvalidSandboxStateException;

/**
 * invokeObjectMerge asks every hook (ConflictResolutionHook.getHooks()) for its merge handler and
 * calls them in ascending getOrder(); for each: handleMergeLifecycleEvent(BEGIN, or BEGIN_CONTINUE
 * on later invocations in the same refresh) when it is a MergeLifecycleListener, merge(context),
 * then handleMergeLifecycleEvent(END); then its sandbox changes and conflict marks are saved.
 * cancelObjectMerge puts the sandbox and the conflicts back as they were before the first invocation.
 */
public class MergeHandlerOrchestrator {
    private final Store store;
    private final Store.SandboxRec rec;

    MergeHandlerOrchestrator(Store store, Store.SandboxRec rec) {
        this.store = store;
        this.rec = rec;
    }

    public MergeResult invokeObjectMerge(MergeOptions options) {
        MergeResult result = new MergeResult();
        boolean first;
        synchronized (store) {
            Store.RefreshState st = rec.refresh;
            if (st == null) {
                result.orchestrationExceptions.add(new InvalidSandboxStateException("Sandbox " + rec.name
                                                                                    + " is not being refreshed"));
                return result;
            }
            if (st.overlayBeforeMerge == null) {
                st.overlayBeforeMerge = new HashMap<>(rec.overlay);
                st.conflictsBeforeMerge = new LinkedHashMap<>(st.conflicts);
            }
            first = st.mergeInvocations++ == 0;
        }
        List<MergeHandler> handlers = new ArrayList<>();
        for (ConflictResolutionHook hook : ConflictResolutionHook.getHooks()) {
            try {
                @SuppressWarnings("deprecation")
                MergeHandlerFactory f = hook.getMergeHandlerFactory();
                MergeHandler h = f == null ? null : f.createMergeHandler();
                if (h != null)
                    handlers.add(h);
            } catch (RuntimeException e) {
                result.orchestrationExceptions.add(e);
            }
        }
        handlers.sort(Comparator.comparingDouble(MergeHandler::getOrder));
        Object hint = options == null ? null : options.getConflictResolutionHint();
        for (MergeHandler h : handlers) {
            String id = h.getIdentifier() != null ? h.getIdentifier() : h.getClass().getName();
            MergeContext ctx = new MergeContext(store, rec, hint, id);
            MergeLifecycleListener l = h instanceof MergeLifecycleListener ? (MergeLifecycleListener) h : null;
            try {
                if (l != null)
                    l.handleMergeLifecycleEvent(new MergeLifecycleEvent(first ? MergeLifecycleEvent.MergeLifecycleEventType.BEGIN
                                                                        : MergeLifecycleEvent.MergeLifecycleEventType.BEGIN_CONTINUE),
                                                ctx);
                h.merge(ctx);
                if (l != null)
                    l.handleMergeLifecycleEvent(new MergeLifecycleEvent(MergeLifecycleEvent.MergeLifecycleEventType.END), ctx);
            } catch (RuntimeException e) {
                List<Exception> list = new ArrayList<>();
                list.add(e);
                ctx.addMergeExceptions(list);
            }
            ctx.complete(result);
        }
        return result;
    }

    public void cancelObjectMerge() {
        synchronized (store) {
            Store.RefreshState st = rec.refresh;
            if (st == null || st.overlayBeforeMerge == null)
                return;
            rec.overlay = new HashMap<>(st.overlayBeforeMerge);
            st.conflicts.clear();
            st.conflicts.putAll(st.conflictsBeforeMerge);
            st.overlayBeforeMerge = null;
            st.conflictsBeforeMerge = null;
            st.mergeInvocations = 0;
        }
    }
}
