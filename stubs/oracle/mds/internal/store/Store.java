// Stand-in for an outside library that cannot be had: the metadata store: mainline documents (in memory or in a folder), labels and sandboxes.
package oracle.mds.internal.store;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class Store {
    /** Folder, under a file store's root, that holds customization layer documents: LAYERS/name/value/path. */
    public static final String LAYERS = "_layers";

    private static final Map<String, Store> STORES = new LinkedHashMap<>();

    /** The store for a key, made on first use; a non-null folder makes it a file store. */
    public static synchronized Store obtain(String key, File folder) {
        Store s = STORES.get(key);
        if (s == null) {
            s = new Store(key, folder);
            STORES.put(key, s);
        }
        return s;
    }

    public static synchronized List<Store> all() {
        return new ArrayList<>(STORES.values());
    }

    public final String key;
    public final File folder;
    private final Map<PartKey, Rev> tip = new HashMap<>();
    private long counter;
    public final Map<String, LabelRec> labels = new LinkedHashMap<>();
    public final Map<String, SandboxRec> sandboxes = new LinkedHashMap<>();

    private Store(String key, File folder) {
        this.key = key;
        this.folder = folder;
        if (folder != null) {
            folder.mkdirs();
            scan(folder, "");
        }
    }

    private void scan(File dir, String rel) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.getName().startsWith("."))
                continue;
            String r = rel + "/" + f.getName();
            if (f.isDirectory()) {
                scan(f, r);
            } else {
                PartKey k = keyOf(r);
                if (k != null)
                    tip.put(k, new Rev(null, f, 0, f.lastModified(), null, false));
            }
        }
    }

    private static PartKey keyOf(String rel) {
        String prefix = "/" + LAYERS + "/";
        if (!rel.startsWith(prefix))
            return new PartKey(rel);
        String[] p = rel.substring(prefix.length()).split("/", 3);
        return p.length < 3 ? null : new PartKey("/" + p[2], p[0], p[1]);
    }

    private File fileOf(PartKey k) {
        String rel = k.isBase() ? k.path : "/" + LAYERS + "/" + k.layerName + "/" + k.layerValue + k.path;
        return new File(folder, rel.substring(1));
    }

    public synchronized Rev tip(PartKey k) {
        return tip.get(k);
    }

    public synchronized Set<PartKey> tipKeys() {
        return new HashSet<>(tip.keySet());
    }

    /** A copy of the mainline parts under the given namespace paths (all when null). */
    public synchronized Map<PartKey, Rev> snapshot(Collection<String> nsPaths) {
        Map<PartKey, Rev> m = new HashMap<>();
        for (Map.Entry<PartKey, Rev> e : tip.entrySet()) {
            if (nsPaths == null || underAny(e.getKey().path, nsPaths))
                m.put(e.getKey(), e.getValue());
        }
        return m;
    }

    public synchronized Rev newRev(Document doc, String user) {
        return new Rev(doc, null, ++counter, System.currentTimeMillis(), user, false);
    }

    public synchronized Rev deletion(String user) {
        return new Rev(null, null, ++counter, System.currentTimeMillis(), user, true);
    }

    /** Writes one mainline part (a deletion revision removes it), to the folder too for a file store. */
    public synchronized void putTip(PartKey k, Rev r) {
        Rev old = tip.get(k);
        if (old != null)
            old.document(); // keep the old content for labels and sandboxes before the file changes
        if (r == null || r.deleted)
            tip.remove(k);
        else
            tip.put(k, r);
        if (folder != null) {
            File f = fileOf(k);
            if (r == null || r.deleted) {
                f.delete();
            } else if (r.document() != null) {
                f.getParentFile().mkdirs();
                Xml.write(r.document(), new StreamResult(f), false);
            }
        }
    }

    public static boolean under(String path, String nsPath) {
        if (nsPath == null || "/".equals(nsPath))
            return true;
        String p = nsPath.endsWith("/") ? nsPath : nsPath + "/";
        return path.equals(nsPath) || path.startsWith(p);
    }

    public static boolean underAny(String path, Collection<String> nsPaths) {
        for (String ns : nsPaths) {
            if (under(path, ns))
                return true;
        }
        return false;
    }

    /** A label: the mainline parts under its namespaces when it was made. */
    public static final class LabelRec {
        public final String name;
        public final String comment;
        public final long created;
        public final List<String> nsPaths;
        public final Map<PartKey, Rev> snapshot;

        public LabelRec(String name, String comment, List<String> nsPaths, Map<PartKey, Rev> snapshot) {
            this.name = name;
            this.comment = comment;
            this.created = System.currentTimeMillis();
            this.nsPaths = Collections.unmodifiableList(nsPaths);
            this.snapshot = Collections.unmodifiableMap(snapshot);
        }

        public boolean covers(String path) {
            return underAny(path, nsPaths);
        }
    }

    /** A sandbox: a copy-on-write overlay over the mainline as it was at its branch point (base). */
    public static final class SandboxRec {
        public final String name;
        public final String nsPath;
        public String mainlineLabel;
        public Map<PartKey, Rev> base;
        public Map<PartKey, Rev> overlay = new HashMap<>();
        public final String createdBy;
        public final long createdOn;
        public final String application;
        public final String description;
        public String lastModifiedBy;
        public long lastModifiedOn;
        public Map<String, String> properties = new HashMap<>();
        public int metadataVersion;
        public RefreshState refresh;
        public ApplyState apply;

        public SandboxRec(String name, String nsPath, String mainlineLabel, Map<PartKey, Rev> base, String user,
                          String application, String description) {
            this.name = name;
            this.nsPath = nsPath;
            this.mainlineLabel = mainlineLabel;
            this.base = base;
            this.createdBy = user;
            this.createdOn = System.currentTimeMillis();
            this.application = application;
            this.description = description;
            this.lastModifiedBy = user;
            this.lastModifiedOn = createdOn;
        }

        public boolean covers(String path) {
            return under(path, nsPath);
        }

        public void touched(String user) {
            lastModifiedOn = System.currentTimeMillis();
            if (user != null)
                lastModifiedBy = user;
        }
    }

    /** States of a conflict during a refresh. */
    public enum ConflictMark { CANDIDATE, RESOLVED, PENDING, UNRESOLVED }

    /** What a refresh in progress keeps: the old branch point and overlay, for undo, and the conflicts found. */
    public static final class RefreshState {
        public final String label;
        public final String oldLabel;
        public final Map<PartKey, Rev> oldBase;
        public final Map<PartKey, Rev> oldOverlay;
        public final Map<PartKey, ConflictMark> conflicts = new LinkedHashMap<>();
        public final Set<PartKey> mainlineChanges = new java.util.TreeSet<>();
        public boolean ended;
        public int mergeInvocations;
        public Map<PartKey, Rev> overlayBeforeMerge;
        public Map<PartKey, ConflictMark> conflictsBeforeMerge;

        public RefreshState(String label, String oldLabel, Map<PartKey, Rev> oldBase, Map<PartKey, Rev> oldOverlay) {
            this.label = label;
            this.oldLabel = oldLabel;
            this.oldBase = oldBase;
            this.oldOverlay = oldOverlay;
        }
    }

    /** What an apply to the mainline keeps until it is finalized or undone. */
    public static final class ApplyState {
        public final String preLabel;
        public final String postLabel;
        public final Map<PartKey, Rev> before = new HashMap<>();
        public final Map<PartKey, Rev> applied = new HashMap<>();

        public ApplyState(String preLabel, String postLabel) {
            this.preLabel = preLabel;
            this.postLabel = postLabel;
        }
    }
}
