// Stand-in for an outside library that cannot be had: what a session reads (mainline, a label, a branch point or a sandbox) and where it writes.
package oracle.mds.internal.store;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class View {
    protected final Store store;

    protected View(Store store) {
        this.store = store;
    }

    public Store store() {
        return store;
    }

    /** The live revision of a part, or null when there is none. */
    public abstract Rev get(PartKey k);

    public abstract Set<PartKey> keys();

    /** The revision of a part as it is in the store now (for a frozen view: not as frozen); used to detect concurrent changes. */
    public Rev current(PartKey k) {
        return get(k);
    }

    public boolean writable() {
        return false;
    }

    public void put(PartKey k, Rev r) {
        throw new UnsupportedOperationException("read-only view");
    }

    static Rev live(Rev r) {
        return r == null || r.deleted ? null : r;
    }

    /** The mainline tip; with frozen set, as it was when the view was made. */
    public static final class Tip extends View {
        private final Map<PartKey, Rev> frozen;

        public Tip(Store store, boolean frozen) {
            super(store);
            this.frozen = frozen ? store.snapshot(null) : null;
        }

        public Rev get(PartKey k) {
            return frozen != null ? frozen.get(k) : store.tip(k);
        }

        public Set<PartKey> keys() {
            return frozen != null ? new HashSet<>(frozen.keySet()) : store.tipKeys();
        }

        public Rev current(PartKey k) {
            return store.tip(k);
        }

        public boolean writable() {
            return true;
        }

        public void put(PartKey k, Rev r) {
            store.putTip(k, r);
            if (frozen != null) {
                if (r.deleted)
                    frozen.remove(k);
                else
                    frozen.put(k, r);
            }
        }
    }

    /** A fixed set of parts (a branch point or a label); read-only. */
    public static final class Fixed extends View {
        private final Map<PartKey, Rev> parts;

        public Fixed(Store store, Map<PartKey, Rev> parts) {
            super(store);
            this.parts = parts;
        }

        public Rev get(PartKey k) {
            return live(parts.get(k));
        }

        public Set<PartKey> keys() {
            return new HashSet<>(parts.keySet());
        }
    }

    /** The mainline read at labels: a path under a label's namespaces is read from the label, others from the tip;
        layers named in ignoredLayers are always read from the tip. Read-only. */
    public static final class AtLabels extends View {
        private final List<Store.LabelRec> labels;
        private final Collection<String> ignoredLayers;

        public AtLabels(Store store, List<Store.LabelRec> labels, Collection<String> ignoredLayers) {
            super(store);
            this.labels = labels;
            this.ignoredLayers = ignoredLayers;
        }

        private Store.LabelRec labelFor(PartKey k) {
            if (!k.isBase() && ignoredLayers.contains(k.layerName))
                return null;
            for (Store.LabelRec l : labels) {
                if (l.covers(k.path))
                    return l;
            }
            return null;
        }

        public Rev get(PartKey k) {
            Store.LabelRec l = labelFor(k);
            return l == null ? store.tip(k) : l.snapshot.get(k);
        }

        public Set<PartKey> keys() {
            Set<PartKey> s = new HashSet<>();
            for (PartKey k : store.tipKeys()) {
                if (labelFor(k) == null)
                    s.add(k);
            }
            for (Store.LabelRec l : labels) {
                for (PartKey k : l.snapshot.keySet()) {
                    if (labelFor(k) == l)
                        s.add(k);
                }
            }
            return s;
        }
    }

    /** A sandbox: its overlay over its branch point for paths under its namespace; the mainline (tip, or
        'outside' when given) for other paths. Writes under the namespace go to the overlay. */
    public static final class InSandbox extends View {
        private final Store.SandboxRec sandbox;
        private final View outside;

        public InSandbox(Store store, Store.SandboxRec sandbox, View outside) {
            super(store);
            this.sandbox = sandbox;
            this.outside = outside != null ? outside : new Tip(store, false);
        }

        public Store.SandboxRec sandbox() {
            return sandbox;
        }

        public Rev get(PartKey k) {
            synchronized (store) {
                if (!sandbox.covers(k.path))
                    return outside.get(k);
                Rev r = sandbox.overlay.get(k);
                return r != null ? live(r) : live(sandbox.base.get(k));
            }
        }

        public Set<PartKey> keys() {
            Set<PartKey> s = new HashSet<>();
            for (PartKey k : outside.keys()) {
                if (!sandbox.covers(k.path))
                    s.add(k);
            }
            synchronized (store) {
                s.addAll(sandbox.base.keySet());
                for (Map.Entry<PartKey, Rev> e : sandbox.overlay.entrySet()) {
                    if (e.getValue().deleted)
                        s.remove(e.getKey());
                    else
                        s.add(e.getKey());
                }
            }
            return s;
        }

        public boolean writable() {
            return true;
        }

        public void put(PartKey k, Rev r) {
            if (!sandbox.covers(k.path)) {
                store.putTip(k, r);
                return;
            }
            synchronized (store) {
                sandbox.overlay.put(k, r);
                sandbox.touched(r.modifiedBy);
            }
        }
    }
}
