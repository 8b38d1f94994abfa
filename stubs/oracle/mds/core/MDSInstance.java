// Stand-in for an outside library that cannot be had: a named repository instance over one store, made from a configuration.
package oracle.mds.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.internal.sandbox.SandboxVersionContext;
import oracle.mds.internal.store.Store;
import oracle.mds.internal.store.View;
import oracle.mds.persistence.PManager;
import oracle.mds.versioning.LabelUsage;
import oracle.mds.versioning.VersionContext;

/**
 * The store is chosen from the persistence configuration's default store usage (the one marked
 * default-cust-store="true", else the first): its property "metadata-path" names a folder whose
 * files are the documents (read at start, written on save); else its property "jdbc-url" names a
 * database, kept in memory and shared by all instances naming the same url and "jdbc-userid";
 * else the store is in memory, private to the instance name. Labels and sandboxes are kept in memory.
 */
public class MDSInstance {
    private static final Map<String, MDSInstance> INSTANCES = new HashMap<>();

    private final String name;
    private final MDSConfig config;
    private final Store store;
    private final PManager pManager;

    private MDSInstance(String name, MDSConfig config) {
        this.name = name;
        this.config = config;
        this.store = storeFor(name, config);
        this.pManager = new PManager(this);
    }

    /** The instance of that name; made with the given configuration when there is none yet. */
    public static synchronized MDSInstance getOrCreateInstance(String name, MDSConfig config) {
        MDSInstance i = INSTANCES.get(name);
        if (i == null) {
            i = new MDSInstance(name, config);
            INSTANCES.put(name, i);
        }
        return i;
    }

    private static Store storeFor(String name, MDSConfig config) {
        PConfig pc = config == null ? null : config.getPConfig();
        PConfig.StoreUsage usage = pc == null ? null : pc.getDefaultStoreUsage();
        Map<String, String> props = usage == null ? Collections.<String, String>emptyMap() : usage.getProperties();
        String path = props.get("metadata-path");
        if (path != null && path.length() > 0) {
            File folder = new File(path).getAbsoluteFile();
            try {
                folder = folder.getCanonicalFile();
            } catch (IOException e) {
                // keep the absolute form
            }
            return Store.obtain("file:" + folder, folder);
        }
        String url = props.get("jdbc-url");
        if (url != null && url.length() > 0)
            return Store.obtain("jdbc:" + url + "|" + props.get("jdbc-userid"), null);
        return Store.obtain("mem:" + name, null);
    }

    /** Drops this instance from the shared instances; a later getOrCreateInstance of its name makes a new one. */
    public void release() {
        synchronized (MDSInstance.class) {
            INSTANCES.remove(name, this);
        }
    }

    public String getName() {
        return name;
    }

    public MDSConfig getMDSConfig() {
        return config;
    }

    public PManager getPersistenceManager() {
        return pManager;
    }

    public Store getStore() {
        return store;
    }

    public MDSSession createSession(SessionOptions options, UserStateHandler stateHandler) {
        return new MDSSession(this, options, viewFor(options == null ? null : options.getVersionContext(),
                                                     options == null ? null : options.getIsolationLevel()));
    }

    /** What a session with this version context reads: a sandbox, the mainline at labels, or the mainline tip. */
    public View viewFor(VersionContext vc, IsolationLevel isolation) {
        boolean frozen = isolation == IsolationLevel.SNAPSHOT;
        View mainline = vc == null || vc.getLabelUsages().isEmpty() ? new View.Tip(store, frozen) : atLabels(vc);
        if (vc instanceof SandboxVersionContext) {
            String sb = ((SandboxVersionContext) vc).getSandboxUsage().getSandboxName();
            Store.SandboxRec rec;
            synchronized (store) {
                rec = store.sandboxes.get(sb);
            }
            if (rec == null)
                throw new IllegalStateException("No sandbox " + sb + " in " + name);
            return new View.InSandbox(store, rec, mainline);
        }
        return mainline;
    }

    private View atLabels(VersionContext vc) {
        List<Store.LabelRec> labels = new ArrayList<>();
        synchronized (store) {
            for (LabelUsage u : vc.getLabelUsages()) {
                Store.LabelRec l = store.labels.get(u.getLabelName());
                if (l == null)
                    throw new IllegalStateException("No label " + u.getLabelName() + " in " + name);
                labels.add(l);
            }
        }
        List<String> ignored = new ArrayList<>();
        for (CustomizationClass cc : vc.getTipCustomizationClasses())
            ignored.add(cc.getName());
        return new View.AtLabels(store, labels, ignored);
    }

    @Override
    public String toString() {
        return "MDSInstance[" + name + ", " + store.key + "]";
    }
}
