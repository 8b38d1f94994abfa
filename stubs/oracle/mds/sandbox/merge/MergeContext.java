// Stand-in for an outside library that cannot be had: what one merge handler sees and reports during an object merge of a sandbox refresh.
package oracle.mds.sandbox.merge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.exception.MDSException;
import oracle.mds.internal.sandbox.SandboxParts;
import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Store;
import oracle.mds.internal.store.View;
import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.SandboxChangeInfo;
import oracle.mds.sandbox.SandboxConflict;

/**
 * The sandbox session writes into the sandbox: what a handler changes through it is saved when the
 * handler returns, unless it called cancelMergeChanges. Parts passed to setResolvedConflicts stop
 * being conflicts; setConflictState marks them pending or unresolved (reported in the MergeResult).
 */
public class MergeContext {
    public enum ConflictState {
        UNRESOLVED, PENDING
    }

    private final Store store;
    private final Store.SandboxRec rec;
    private final Store.RefreshState state;
    private final Object hint;
    private final String handlerId;
    private final List<SandboxConflict> conflicts;
    private final List<SandboxChangeInfo> mainlineChanges;
    private final MDSSession branchPointSession;
    private final MDSSession mainlineSession;
    private final MDSSession sandboxSession;
    private final List<Exception> exceptions = new ArrayList<>();
    private final Map<PartKey, Store.ConflictMark> marks = new LinkedHashMap<>();
    private boolean cancelled;
    private boolean mergeInputRequired;

    MergeContext(Store store, Store.SandboxRec rec, Object hint, String handlerId) {
        this.store = store;
        this.rec = rec;
        this.hint = hint;
        this.handlerId = handlerId;
        SessionOptions opts = new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS);
        synchronized (store) {
            this.state = rec.refresh;
            List<PartKey> open = SandboxParts.marked(state, EnumSet.of(Store.ConflictMark.CANDIDATE, Store.ConflictMark.PENDING));
            this.conflicts = Collections.unmodifiableList(SandboxParts.conflicts(rec, open));
            this.mainlineChanges = Collections.unmodifiableList(SandboxParts.changeInfos(state.mainlineChanges, rec.base, state.oldBase));
            this.branchPointSession = new MDSSession(null, opts, new View.Fixed(store, state.oldBase));
            this.mainlineSession = new MDSSession(null, opts, new View.Fixed(store, rec.base));
        }
        this.sandboxSession = new MDSSession(null, opts, new View.InSandbox(store, rec, null));
    }

    public List<SandboxConflict> getConflicts() {
        return conflicts;
    }

    /** Documents the mainline changed since the branch point and the sandbox did not. */
    public List<SandboxChangeInfo> getNonConflictMainlineChanges() {
        return mainlineChanges;
    }

    /** The hint given in the MergeOptions, as given. */
    @SuppressWarnings("unchecked")
    public <T> T getConflictResolutionHint() {
        return (T) hint;
    }

    /** Reads the mainline as it was at the sandbox's old branch point. */
    public MDSSession getBranchPointSession() {
        return branchPointSession;
    }

    /** Reads the mainline as it is at the refresh label. */
    public MDSSession getMainlineSession() {
        return mainlineSession;
    }

    /** Reads and writes the sandbox. */
    public MDSSession getSandboxSession() {
        return sandboxSession;
    }

    public void setResolvedConflicts(List<MOPart> parts) {
        mark(parts, Store.ConflictMark.RESOLVED);
    }

    public void setConflictState(List<MOPart> parts, ConflictState conflictState) {
        mark(parts, conflictState == ConflictState.PENDING ? Store.ConflictMark.PENDING : Store.ConflictMark.UNRESOLVED);
    }

    private void mark(List<MOPart> parts, Store.ConflictMark m) {
        if (parts == null)
            return;
        for (MOPart p : parts) {
            if (p != null)
                marks.put(p.getPartKey(), m);
        }
    }

    /** Drops what this handler changed in the sandbox and the conflicts it marked resolved. */
    public void cancelMergeChanges() {
        cancelled = true;
        sandboxSession.cancelChanges();
        marks.values().removeIf(m -> m == Store.ConflictMark.RESOLVED);
    }

    public void setMergeInputRequired(boolean required) {
        mergeInputRequired = required;
    }

    public boolean isMergeInputRequired() {
        return mergeInputRequired;
    }

    public void addMergeExceptions(List<Exception> list) {
        if (list != null)
            exceptions.addAll(list);
    }

    /** Called by the orchestrator when the handler returned: saves its changes and marks into the refresh. */
    void complete(MergeResult result) {
        if (cancelled) {
            sandboxSession.cancelChanges();
        } else {
            try {
                sandboxSession.flushChanges();
            } catch (MDSException e) {
                exceptions.add(e);
                marks.values().removeIf(m -> m == Store.ConflictMark.RESOLVED);
            }
        }
        List<PartKey> pending = new ArrayList<>();
        List<PartKey> unresolved = new ArrayList<>();
        synchronized (store) {
            if (rec.refresh == state) {
                for (Map.Entry<PartKey, Store.ConflictMark> e : marks.entrySet()) {
                    if (!state.conflicts.containsKey(e.getKey()))
                        continue;
                    state.conflicts.put(e.getKey(), e.getValue());
                    if (e.getValue() == Store.ConflictMark.PENDING)
                        pending.add(e.getKey());
                    else if (e.getValue() == Store.ConflictMark.UNRESOLVED)
                        unresolved.add(e.getKey());
                }
            }
            if (!pending.isEmpty())
                result.pending.put(handlerId, SandboxParts.conflicts(rec, pending));
            if (!unresolved.isEmpty())
                result.unresolved.put(handlerId, SandboxParts.conflicts(rec, unresolved));
        }
        if (!exceptions.isEmpty())
            result.handlerExceptions.computeIfAbsent(handlerId, k -> new ArrayList<>()).addAll(exceptions);
        if (mergeInputRequired)
            result.mergeInputRequired = true;
    }
}
