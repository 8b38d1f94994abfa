// Stand-in for an outside library that cannot be had: a sandbox: changes to a namespace kept apart from the mainline, applied to it on demand.
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOReference;
import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.internal.sandbox.SandboxParts;
import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.internal.store.Store;
import oracle.mds.mopart.MOPart;
import oracle.mds.naming.Namespace;
import oracle.mds.persistence.ConcurrentDocChangeException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.LabelExistsException;
import oracle.mds.versioning.LabelNotFoundException;

/**
 * A sandbox reads its namespace as the mainline was at its branch point (the label it was made at,
 * or the label of its last refresh), with its own changes over it. Applying copies its changes to the
 * mainline, remembering what they replaced, until the apply is finalized (the sandbox then branches
 * anew from the mainline) or undone (the replaced documents come back).
 */
public class Sandbox {
    private static final String INVALID_CHARS = "/\\:*?\"<>|%";

    private final MDSInstance instance;
    private final Store store;
    private final Store.SandboxRec rec;

    private Sandbox(MDSInstance instance, Store.SandboxRec rec) {
        this.instance = instance;
        this.store = instance.getStore();
        this.rec = rec;
    }

    private static Namespace check(Namespace ns) throws InvalidNamespaceException {
        if (ns == null || ns.getPath() == null || !ns.getPath().startsWith("/"))
            throw new InvalidNamespaceException("Invalid namespace: " + ns);
        return ns;
    }

    public static Sandbox getSandbox(MDSInstance instance, String name, Namespace ns)
        throws SandboxNotSupportedException, InvalidNamespaceException, SandboxNotFoundException {
        check(ns);
        Store store = instance.getStore();
        synchronized (store) {
            Store.SandboxRec rec = store.sandboxes.get(name);
            if (rec == null || !rec.nsPath.equals(ns.getPath()))
                throw new SandboxNotFoundException("No sandbox " + name + " in namespace " + ns);
            return new Sandbox(instance, rec);
        }
    }

    /** Makes a sandbox branching from the mainline as it was at the label (as it is now when label is null). */
    public static Sandbox createSandboxWithMetadata(MDSInstance instance, Namespace ns, String name, String label,
                                                    String user, String application, String description)
        throws SandboxExistsException, LabelNotFoundException, MDSIOException, InvalidNamespaceException,
               SandboxNotSupportedException {
        check(ns);
        Store store = instance.getStore();
        synchronized (store) {
            if (name == null || store.sandboxes.containsKey(name))
                throw new SandboxExistsException("Sandbox exists already: " + name);
            Map<PartKey, Rev> base;
            List<String> paths = Collections.singletonList(ns.getPath());
            if (label != null) {
                Store.LabelRec l = store.labels.get(label);
                if (l == null)
                    throw new LabelNotFoundException("No label " + label);
                base = new HashMap<>();
                for (Map.Entry<PartKey, Rev> e : l.snapshot.entrySet()) {
                    if (Store.underAny(e.getKey().path, paths))
                        base.put(e.getKey(), e.getValue());
                }
            } else {
                base = store.snapshot(paths);
            }
            Store.SandboxRec rec = new Store.SandboxRec(name, ns.getPath(), label, base, user, application, description);
            store.sandboxes.put(name, rec);
            return new Sandbox(instance, rec);
        }
    }

    public static void destroySandbox(MDSInstance instance, String name, Namespace ns)
        throws SandboxNotSupportedException, InvalidNamespaceException, SandboxNotFoundException, MDSIOException {
        Sandbox sb = getSandbox(instance, name, ns);
        synchronized (sb.store) {
            sb.store.sandboxes.remove(name);
        }
    }

    /** Rejects empty names, names with surrounding blanks, control characters or any of / \ : * ? " < > | %. */
    public static void validateSandboxName(String name) throws InvalidSandboxNameException {
        List<String> bad = new ArrayList<>();
        if (name == null || name.trim().isEmpty()) {
            bad.add(name == null ? "" : name);
        } else {
            if (!name.equals(name.trim()))
                bad.add(" ");
            for (char c : name.toCharArray()) {
                String s = String.valueOf(c);
                if ((INVALID_CHARS.indexOf(c) >= 0 || Character.isISOControl(c)) && !bad.contains(s))
                    bad.add(s);
            }
        }
        if (!bad.isEmpty())
            throw new InvalidSandboxNameException(name, bad);
    }

    public String getName() {
        return rec.name;
    }

    public Namespace getNamespace() {
        return new Namespace(rec.nsPath, null);
    }

    public MDSInstance getMDSInstance() {
        return instance;
    }

    Store store() {
        return store;
    }

    Store.SandboxRec rec() {
        return rec;
    }

    /** The label of the mainline state the sandbox branches from; null when it was made without a label. */
    public Label getMainlineLabel() {
        synchronized (store) {
            if (rec.mainlineLabel == null)
                return null;
            Store.LabelRec l = store.labels.get(rec.mainlineLabel);
            return l != null ? new Label(l) : new Label(rec.mainlineLabel, null, rec.createdOn);
        }
    }

    public SandboxMetadata getSandboxMetadata() throws MDSIOException {
        synchronized (store) {
            return new SandboxMetadata(rec);
        }
    }

    public void saveSandboxMetadata(SandboxMetadata metadata) throws MDSIOException, ConcurrentSandboxMetadataChangeException {
        synchronized (store) {
            if (metadata.version != rec.metadataVersion)
                throw new ConcurrentSandboxMetadataChangeException("Metadata of sandbox " + rec.name
                                                                   + " was saved by someone else since it was read");
            rec.properties = new HashMap<>(metadata.properties());
            rec.metadataVersion++;
            rec.touched(null);
        }
    }

    public SandboxRefreshMergeSupport getRefreshMergeSupport() {
        return new SandboxRefreshMergeSupport(this);
    }

    /** The sandbox's changes since its branch point, one per document. */
    public Iterator<MOChange> getChangesToApply() throws MDSIOException {
        synchronized (store) {
            Map<String, List<MOPartChange>> byDoc = new TreeMap<>();
            for (Map.Entry<PartKey, Rev> e : new TreeMap<>(rec.overlay).entrySet()) {
                Rev before = rec.base.get(e.getKey());
                if (SandboxParts.sameContent(before, e.getValue()))
                    continue;
                MOPart part = MOPart.create(e.getKey(), e.getValue().deleted ? null : e.getValue());
                byDoc.computeIfAbsent(e.getKey().path, p -> new ArrayList<>())
                    .add(new MOPartChange(part, SandboxParts.changeType(before, e.getValue())));
            }
            List<MOChange> out = new ArrayList<>();
            for (Map.Entry<String, List<MOPartChange>> e : byDoc.entrySet())
                out.add(new MOChange(MOReference.create(e.getKey()), e.getValue()));
            return out.iterator();
        }
    }

    private void label(String name, String comment) {
        if (name != null) {
            List<String> paths = Collections.singletonList(rec.nsPath);
            store.labels.put(name, new Store.LabelRec(name, comment, paths, store.snapshot(paths)));
        }
    }

    private void checkNoLabels(String... names) throws LabelExistsException {
        for (String n : names) {
            if (n != null && store.labels.containsKey(n))
                throw new LabelExistsException("Label exists already: " + n);
        }
    }

    /**
     * Copies the sandbox's changes to the mainline, labelling the mainline before and after. Without
     * force, fails with ConcurrentDocChangeException when the mainline changed a document the
     * sandbox changed since the branch point (the sandbox is to be refreshed first).
     */
    public void applyToMainlineWithUndoSupport(String preMergeLabel, String preMergeComment, String postMergeLabel,
                                               String postMergeComment, String user, boolean force)
        throws ConcurrentDocChangeException, LabelExistsException, RefreshFailedException, MDSIOException {
        synchronized (store) {
            if (rec.refresh != null)
                throw new RefreshFailedException("Sandbox " + rec.name + " is being refreshed");
            if (rec.apply != null)
                throw new RefreshFailedException("Sandbox " + rec.name + " has an apply that is neither finalized nor undone");
            if (!force) {
                for (Map.Entry<PartKey, Rev> e : rec.overlay.entrySet()) {
                    Rev tip = store.tip(e.getKey());
                    if (tip != rec.base.get(e.getKey()) && !SandboxParts.sameContent(tip, e.getValue()))
                        throw new ConcurrentDocChangeException("Mainline changed " + e.getKey()
                                                               + " since the sandbox's branch point; refresh the sandbox");
                }
            }
            checkNoLabels(preMergeLabel, postMergeLabel);
            label(preMergeLabel, preMergeComment);
            Store.ApplyState a = new Store.ApplyState(preMergeLabel, postMergeLabel);
            for (Map.Entry<PartKey, Rev> e : new TreeMap<>(rec.overlay).entrySet()) {
                if (SandboxParts.sameContent(rec.base.get(e.getKey()), e.getValue())
                    && store.tip(e.getKey()) == rec.base.get(e.getKey()))
                    continue;
                Rev s = e.getValue();
                Rev r = s.deleted ? store.deletion(user) : store.newRev(s.document(), user);
                a.before.put(e.getKey(), store.tip(e.getKey()));
                store.putTip(e.getKey(), r);
                a.applied.put(e.getKey(), r);
            }
            label(postMergeLabel, postMergeComment);
            rec.apply = a;
            rec.touched(user);
        }
    }

    /** Puts back the mainline documents an apply replaced, labelling the mainline before and after. Without
        force, fails when one of them was changed again since the apply. */
    public void undoApplyToMainline(String preUndoLabel, String preUndoComment, String postUndoLabel,
                                    String postUndoComment, String user, boolean force)
        throws ConcurrentDocChangeException, LabelExistsException, RefreshFailedException, InvalidSandboxStateException,
               MDSIOException {
        synchronized (store) {
            Store.ApplyState a = rec.apply;
            if (a == null)
                throw new InvalidSandboxStateException("Sandbox " + rec.name + " has no apply to undo");
            if (!force) {
                for (Map.Entry<PartKey, Rev> e : a.applied.entrySet()) {
                    Rev tip = store.tip(e.getKey());
                    if (e.getValue().deleted ? tip != null : tip != e.getValue())
                        throw new ConcurrentDocChangeException("Mainline changed " + e.getKey() + " since the apply");
                }
            }
            checkNoLabels(preUndoLabel, postUndoLabel);
            label(preUndoLabel, preUndoComment);
            for (Map.Entry<PartKey, Rev> e : a.before.entrySet())
                store.putTip(e.getKey(), e.getValue() == null ? store.deletion(user) : e.getValue());
            label(postUndoLabel, postUndoComment);
            rec.apply = null;
            rec.touched(user);
        }
    }

    /** Ends an apply: the sandbox branches anew from the mainline as it is now (its changes are in it). */
    public void finalizeApplyToMainline(String user) throws SandboxLockedException, MDSIOException {
        synchronized (store) {
            if (rec.refresh != null)
                throw new SandboxLockedException("Sandbox " + rec.name + " is being refreshed");
            Store.ApplyState a = rec.apply;
            if (a == null)
                return;
            rec.base = store.snapshot(Collections.singletonList(rec.nsPath));
            rec.overlay = new HashMap<>();
            if (a.postLabel != null)
                rec.mainlineLabel = a.postLabel;
            rec.apply = null;
            rec.touched(user);
        }
    }

    @Override
    public String toString() {
        return "Sandbox[" + rec.name + " in " + rec.nsPath + "]";
    }
}
