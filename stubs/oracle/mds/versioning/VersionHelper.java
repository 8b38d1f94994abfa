// Stand-in for an outside library that cannot be had: makes, finds and deletes labels, and version contexts that read at labels.
package oracle.mds.versioning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.mds.core.MDSInstance;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.internal.store.Store;
import oracle.mds.naming.Namespace;

/**
 * Labels are kept as snapshots in the in-memory store, and every label operation synchronizes on
 * that store. This stub never throws VersioningNotSupportedException, although createLabel and
 * getOrCreateLabel declare it. MDS throws it when the metadata repository cannot keep versions.
 */
public class VersionHelper {
    private final Store store;

    private VersionHelper(Store store) {
        this.store = store;
    }

    public static VersionHelper get(MDSInstance instance) {
        return new VersionHelper(instance.getStore());
    }

    private static List<String> paths(Namespace[] namespaces) throws InvalidNamespaceException {
        if (namespaces == null || namespaces.length == 0)
            throw new InvalidNamespaceException("No namespace given");
        List<String> out = new ArrayList<>();
        for (Namespace ns : namespaces) {
            if (ns == null)
                throw new InvalidNamespaceException("Null namespace");
            out.add(ns.getPath());
        }
        return out;
    }

    /** Labels the mainline documents under the namespaces as they are now. */
    public Label createLabel(String name, String comment, Namespace[] namespaces)
        throws LabelExistsException, VersioningNotSupportedException, InvalidNamespaceException, MultipleLabelsException {
        List<String> paths = paths(namespaces);
        synchronized (store) {
            if (name == null || store.labels.containsKey(name))
                throw new LabelExistsException("Label exists already: " + name);
            Store.LabelRec l = new Store.LabelRec(name, comment, paths, store.snapshot(paths));
            store.labels.put(name, l);
            return new Label(l);
        }
    }

    /** The name of the label for the namespace's current state: the named label when it exists, else the
        newest label when nothing changed since it was made, else a new label of the given name. */
    public String getOrCreateLabel(String name, String comment, Namespace namespace)
        throws VersioningNotSupportedException, InvalidNamespaceException {
        List<String> paths = paths(new Namespace[] { namespace });
        synchronized (store) {
            if (store.labels.containsKey(name))
                return name;
            Store.LabelRec newest = null;
            for (Store.LabelRec l : store.labels.values()) {
                if (l.nsPaths.equals(paths))
                    newest = l;
            }
            Map<PartKey, Rev> now = store.snapshot(paths);
            if (newest != null && newest.snapshot.equals(now))
                return newest.name;
            store.labels.put(name, new Store.LabelRec(name, comment, paths, now));
            return name;
        }
    }

    public void deleteLabel(String name, Namespace namespace) throws LabelNotFoundException {
        synchronized (store) {
            Store.LabelRec l = store.labels.get(name);
            if (l == null || (namespace != null && !l.covers(namespace.getPath())))
                throw new LabelNotFoundException("No label " + name);
            store.labels.remove(name);
        }
    }

    public Iterator<Label> getLabels(Namespace namespace) {
        return getLabels(namespace, null);
    }

    /** Labels covering the namespace, newest first; the pattern uses % for any characters and _ for one. */
    public Iterator<Label> getLabels(Namespace namespace, String likePattern) {
        Pattern p = likePattern == null ? null : like(likePattern);
        List<Label> out = new ArrayList<>();
        synchronized (store) {
            for (Store.LabelRec l : store.labels.values()) {
                if ((namespace == null || l.covers(namespace.getPath())) && (p == null || p.matcher(l.name).matches()))
                    out.add(0, new Label(l));
            }
        }
        return out.iterator();
    }

    public static Pattern like(String pattern) {
        StringBuilder sb = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%')
                sb.append(".*");
            else if (c == '_')
                sb.append('.');
            else
                sb.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(sb.toString(), Pattern.DOTALL);
    }

    public VersionContext createVersionContextWithIgnoreLabels(List<LabelUsage> labelUsages,
                                                               List<CustomizationClass> tipClasses) {
        return new VersionContext(labelUsages, tipClasses);
    }
}
