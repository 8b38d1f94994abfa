// Stand-in for an outside library that cannot be had: refreshes a sandbox from the mainline, finding the documents changed on both sides.
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.mds.internal.sandbox.SandboxParts;
import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.internal.store.Store;
import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.spi.RefreshIgnoreService;
import oracle.mds.versioning.LabelExistsException;

/**
 * beginRefresh labels the mainline and makes that state the sandbox's new branch point: a part the
 * mainline changed since the old branch point and the sandbox did not shows the mainline's version;
 * a part both changed (to different content) becomes a conflict, and keeps the sandbox's version
 * until a merge handler (see MergeHandlerOrchestrator) writes a merged one and marks it resolved.
 * Parts that a RefreshIgnoreService names are kept as the sandbox has them and are no conflict.
 * finalizeRefresh keeps the result; undoRefresh and cancelRefresh put the old branch point and the
 * sandbox's changes as they were back.
 */
public class SandboxRefreshMergeSupport {
    private final Sandbox sandbox;
    private final Store store;
    private final Store.SandboxRec rec;

    SandboxRefreshMergeSupport(Sandbox sandbox) {
        this.sandbox = sandbox;
        this.store = sandbox.store();
        this.rec = sandbox.rec();
    }

    public void beginRefresh(String label, String comment)
        throws LabelExistsException, InvalidSandboxStateException, RefreshFailedException {
        Set<PartKey> ignored = ignoredParts();
        synchronized (store) {
            if (rec.refresh != null)
                throw new InvalidSandboxStateException("Sandbox " + rec.name + " is being refreshed already");
            if (rec.apply != null)
                throw new InvalidSandboxStateException("Sandbox " + rec.name + " has an apply to finalize or undo");
            if (label == null || store.labels.containsKey(label))
                throw new LabelExistsException("Label exists already: " + label);
            List<String> paths = java.util.Collections.singletonList(rec.nsPath);
            Map<PartKey, Rev> newBase = store.snapshot(paths);
            store.labels.put(label, new Store.LabelRec(label, comment, paths, newBase));
            Store.RefreshState st = new Store.RefreshState(label, rec.mainlineLabel, rec.base, new HashMap<>(rec.overlay));
            Set<PartKey> keys = new HashSet<>(rec.base.keySet());
            keys.addAll(newBase.keySet());
            for (PartKey k : keys) {
                Rev old = rec.base.get(k);
                Rev now = newBase.get(k);
                if (old == now)
                    continue;
                Rev mine = rec.overlay.get(k);
                if (mine == null)
                    st.mainlineChanges.add(k);
                else if (ignored.contains(k))
                    continue;
                else if (SandboxParts.sameContent(mine, now))
                    rec.overlay.remove(k);
                else
                    st.conflicts.put(k, Store.ConflictMark.CANDIDATE);
            }
            rec.base = newBase;
            rec.refresh = st;
        }
    }

    private Set<PartKey> ignoredParts() throws RefreshFailedException {
        Set<PartKey> out = new HashSet<>();
        List<RefreshIgnoreService> services = RefreshIgnoreService.getServices();
        if (services.isEmpty())
            return out;
        RefreshIgnoreContext ctx;
        synchronized (store) {
            List<PartKey> changed = new ArrayList<>();
            for (Map.Entry<PartKey, Rev> e : rec.overlay.entrySet()) {
                if (!SandboxParts.sameContent(rec.base.get(e.getKey()), e.getValue()))
                    changed.add(e.getKey());
            }
            ctx = new RefreshIgnoreContext(new SandboxMetadata(rec), rec.name, SandboxParts.changeInfos(changed, rec.overlay, rec.base));
        }
        for (RefreshIgnoreService s : services) {
            Collection<MOPart> parts;
            try {
                parts = s.ignoreChanges(ctx);
            } catch (RuntimeException e) {
                throw new RefreshFailedException("Refresh-ignore service " + s.getClass().getName() + " failed", e);
            }
            if (parts != null) {
                for (MOPart p : parts) {
                    if (p != null)
                        out.add(p.getPartKey());
                }
            }
        }
        return out;
    }

    private Store.RefreshState state() throws InvalidSandboxStateException {
        if (rec.refresh == null)
            throw new InvalidSandboxStateException("Sandbox " + rec.name + " is not being refreshed");
        return rec.refresh;
    }

    /** Candidate conflicts: not resolved yet (found, or left pending); unresolved: marked unresolvable by a handler. */
    public SandboxConflictsSummary checkForConflicts() throws InvalidSandboxStateException {
        synchronized (store) {
            Store.RefreshState st = state();
            List<PartKey> open = SandboxParts.marked(st, EnumSet.of(Store.ConflictMark.CANDIDATE, Store.ConflictMark.PENDING));
            List<PartKey> unresolved = SandboxParts.marked(st, EnumSet.of(Store.ConflictMark.UNRESOLVED));
            return new SandboxConflictsSummary(SandboxParts.conflicts(rec, open), SandboxParts.conflicts(rec, unresolved));
        }
    }

    public void endRefresh() throws InvalidSandboxStateException {
        synchronized (store) {
            state().ended = true;
        }
    }

    public void finalizeRefresh() throws InvalidSandboxStateException {
        synchronized (store) {
            rec.mainlineLabel = state().label;
            rec.refresh = null;
            rec.touched(null);
        }
    }

    public void undoRefresh() throws InvalidSandboxStateException {
        restore();
    }

    public void cancelRefresh() throws InvalidSandboxStateException {
        restore();
    }

    private void restore() throws InvalidSandboxStateException {
        synchronized (store) {
            Store.RefreshState st = state();
            rec.base = st.oldBase;
            rec.overlay = new HashMap<>(st.oldOverlay);
            rec.mainlineLabel = st.oldLabel;
            rec.refresh = null;
        }
    }

    public Sandbox getSandbox() {
        return sandbox;
    }
}
