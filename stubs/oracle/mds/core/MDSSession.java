// Stand-in for an outside library that cannot be had: a unit of work on the repository: reads documents (with customizations), holds changes until flushChanges.
package oracle.mds.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import oracle.mds.change.MOPartChange;
import oracle.mds.config.CustConfig;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.internal.store.Store;
import oracle.mds.internal.store.View;
import oracle.mds.mopart.MOPart;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.versioning.VersionContext;
import oracle.mds.internal.store.Xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reading a document: its base part, then for each customization class that the session's
 * customization configuration maps to the document (in list order) the document stored for the
 * class's layer name and each value getValue returns replaces the result so far. A mutable object
 * is saved to the layer of the last class that returned a value (the tip layer), or to the base
 * when none did.
 */
public class MDSSession {
    private final MDSInstance instance;
    private final SessionOptions options;
    private final View view;
    private final Map<String, MetadataObject> mutable = new LinkedHashMap<>();
    private final Map<String, Map<PartKey, Rev>> deleted = new LinkedHashMap<>();
    private final RestrictedSession restricted = new RestrictedSession(this);

    /** A session of the given instance (may be null) over the given view of a store. */
    public MDSSession(MDSInstance instance, SessionOptions options, View view) {
        this.instance = instance;
        this.options = options;
        this.view = view;
    }

    public SessionOptions getSessionOptions() {
        return options;
    }

    public View view() {
        return view;
    }

    public RestrictedSession getRestrictedSession() {
        return restricted;
    }

    static String checkName(String name) throws InvalidReferenceException, InvalidReferenceTypeException {
        if (name == null || !name.startsWith("/") || name.contains("//"))
            throw new InvalidReferenceException("Not an absolute document name: " + name);
        if (name.endsWith("/"))
            throw new InvalidReferenceTypeException("A package name, not a document name: " + name);
        return name;
    }

    private static String checkRef(MOReference ref) throws InvalidReferenceException {
        try {
            return checkName(ref == null ? null : ref.getName());
        } catch (InvalidReferenceTypeException e) {
            throw new InvalidReferenceException(e.getMessage());
        }
    }

    public MetadataObject getMetadataObject(String name) throws MetadataNotFoundException, ReferenceException {
        return resolve(checkName(name), false, null, null);
    }

    public MetadataObject getMetadataObject(MOReference ref) throws MetadataNotFoundException, InvalidReferenceException {
        return resolve(checkRef(ref), false, null, null);
    }

    /** Reads with the given customization configuration and version context instead of the session's (when not null). */
    public MetadataObject getMetadataObject(MOReference ref, CustConfig custConfig, VersionContext versionContext)
        throws MetadataNotFoundException, InvalidReferenceException {
        return resolve(checkRef(ref), false, custConfig, otherView(versionContext));
    }

    public MetadataObject getMutableMO(MOReference ref)
        throws MetadataNotFoundException, InvalidReferenceException, UnsupportedUpdateException {
        return mutable(checkRef(ref), null, null);
    }

    public MetadataObject getMutableMO(MOReference ref, CustConfig custConfig, VersionContext versionContext)
        throws MetadataNotFoundException, InvalidReferenceException, UnsupportedUpdateException {
        return mutable(checkRef(ref), custConfig, otherView(versionContext));
    }

    private View otherView(VersionContext vc) {
        if (vc == null || instance == null)
            return null;
        return instance.viewFor(vc, options == null ? null : options.getIsolationLevel());
    }

    private MetadataObject mutable(String path, CustConfig cc, View v)
        throws MetadataNotFoundException, UnsupportedUpdateException {
        if ((v != null && v != view) || !view.writable())
            throw new UnsupportedUpdateException("This session cannot change documents (it reads at a label or branch point): " + path);
        return resolve(path, true, cc, null);
    }

    MetadataObject resolve(String path, boolean forUpdate, CustConfig cc, View v) throws MetadataNotFoundException {
        boolean own = v == null;
        if (own) {
            v = view;
            MetadataObject mo = mutable.get(path);
            if (mo != null)
                return mo;
            if (deleted.containsKey(path))
                throw new MetadataNotFoundException("Document deleted in this session: " + path);
        }
        PartKey baseKey = new PartKey(path);
        Rev base = v.get(baseKey);
        if (base == null)
            throw new MetadataNotFoundException("No document " + path);
        Document doc = base.copy();
        if (doc == null)
            throw new MetadataNotFoundException("Not an XML document: " + path);
        List<MOPart> parts = new ArrayList<>();
        parts.add(MOPart.create(baseKey, base));
        PartKey target = baseKey;
        CustConfig conf = cc != null ? cc : options == null ? null : options.getCustConfig();
        Element root = doc.getDocumentElement();
        CustClassList list = conf == null || root == null ? null
            : conf.getCustClassList(path, root.getNamespaceURI(), root.getLocalName());
        if (list != null) {
            MetadataObject probe = new MetadataObject(this, path, base.copy(), false, baseKey, base, parts);
            for (int i = 0; i < list.size(); i++) {
                CustomizationClass c = list.item(i);
                String[] values;
                try {
                    values = c == null ? null : c.getValue(restricted, probe);
                } catch (RuntimeException e) {
                    values = null;
                }
                if (values == null)
                    continue;
                String first = null;
                for (String value : values) {
                    if (value == null)
                        continue;
                    if (first == null)
                        first = value;
                    PartKey lk = new PartKey(path, c.getName(), value);
                    Rev lr = v.get(lk);
                    Document ld = lr == null ? null : lr.copy();
                    if (ld != null) {
                        doc = ld;
                        parts.add(MOPart.create(lk, lr));
                    }
                }
                if (first != null)
                    target = new PartKey(path, c.getName(), first);
            }
        }
        MetadataObject mo = new MetadataObject(this, path, doc, forUpdate, target, v.get(target), parts);
        if (forUpdate) {
            mo.original = Xml.copy(doc);
            mutable.put(path, mo);
        }
        return mo;
    }

    /** A new document, saved (as a base document) by flushChanges. */
    public MetadataObject createMetadataObject(String name, Document document) throws MDSException {
        String path = checkName(name);
        if (!view.writable())
            throw new UnsupportedUpdateException("This session cannot change documents: " + path);
        if (mutable.containsKey(path) || (!deleted.containsKey(path) && view.get(new PartKey(path)) != null))
            throw new ValidationException("Document exists already: " + path);
        PartKey key = new PartKey(path);
        MetadataObject mo = new MetadataObject(this, path, document, true, key, null,
                                               new ArrayList<>(Collections.singletonList(MOPart.create(key, document, 0))));
        mo.created = true;
        mo.original = Xml.copy(document);
        mutable.put(path, mo);
        return mo;
    }

    /** Deletes the document with all its customizations when flushChanges runs. */
    public void deleteMetadataObject(MOReference ref)
        throws MetadataNotFoundException, InvalidReferenceException, UnsupportedUpdateException {
        String path = checkRef(ref);
        if (!view.writable())
            throw new UnsupportedUpdateException("This session cannot change documents: " + path);
        MetadataObject mo = mutable.remove(path);
        if (mo != null && mo.created)
            return;
        if (deleted.containsKey(path) || view.get(new PartKey(path)) == null)
            throw new MetadataNotFoundException("No document " + path);
        Map<PartKey, Rev> parts = new HashMap<>();
        for (PartKey k : view.keys()) {
            if (k.path.equals(path))
                parts.put(k, view.get(k));
        }
        deleted.put(path, parts);
    }

    /** Drops the object from the session, with any change it holds. */
    public void detachMetadataObject(MetadataObject mo) {
        if (mo != null && mutable.get(mo.getName()) == mo)
            mutable.remove(mo.getName());
    }

    public boolean hasChanges() {
        if (!deleted.isEmpty())
            return true;
        for (MetadataObject mo : mutable.values()) {
            if (mo.isChanged())
                return true;
        }
        return false;
    }

    public Iterator<SessionMOChange> getMOChanges() {
        List<SessionMOChange> out = new ArrayList<>();
        for (MetadataObject mo : mutable.values()) {
            if (!mo.isChanged())
                continue;
            MOPartChange.ChangeType type = mo.created ? MOPartChange.ChangeType.CREATE
                : mo.targetOrigin == null ? MOPartChange.ChangeType.CREATE : MOPartChange.ChangeType.UPDATE;
            MOPart part = MOPart.create(mo.target, mo.getDocument(), System.currentTimeMillis());
            out.add(new SessionMOChange(mo.getReference(), mo, Collections.singletonList(new MOPartChange(part, type))));
        }
        for (Map.Entry<String, Map<PartKey, Rev>> d : deleted.entrySet()) {
            List<MOPartChange> parts = new ArrayList<>();
            for (PartKey k : new TreeSet<>(d.getValue().keySet()))
                parts.add(new MOPartChange(MOPart.create(k, null), MOPartChange.ChangeType.DELETE));
            out.add(new SessionMOChange(MOReference.create(d.getKey()), null, parts));
        }
        return out.iterator();
    }

    /** Saves the changes held: fails with ConcurrentMOChangeException, saving nothing, when a changed
        document was saved by someone else since this session read it. */
    public void flushChanges() throws MDSException {
        Store store = view.store();
        String user = options == null ? null : options.getVersionCreatorName();
        synchronized (store) {
            for (MetadataObject mo : mutable.values()) {
                if (!mo.isChanged())
                    continue;
                if (view.current(mo.target) != mo.targetOrigin || (mo.created && view.current(mo.target) != null))
                    throw new ConcurrentMOChangeException("Document changed by someone else since it was read: "
                                                          + mo.getName());
                if (mo.getDocument() == null || mo.getDocument().getDocumentElement() == null)
                    throw new ValidationException("Document has no root element: " + mo.getName());
            }
            for (Map.Entry<String, Map<PartKey, Rev>> d : deleted.entrySet()) {
                for (Map.Entry<PartKey, Rev> e : d.getValue().entrySet()) {
                    if (view.current(e.getKey()) != e.getValue())
                        throw new ConcurrentMOChangeException("Document changed by someone else since it was read: "
                                                              + d.getKey());
                }
            }
            for (Map<PartKey, Rev> parts : deleted.values()) {
                for (PartKey k : parts.keySet())
                    view.put(k, store.deletion(user));
            }
            deleted.clear();
            for (MetadataObject mo : mutable.values()) {
                if (!mo.isChanged())
                    continue;
                Rev r = store.newRev(Xml.copy(mo.getDocument()), user);
                view.put(mo.target, r);
                mo.saved(r);
            }
        }
    }

    /** Drops all changes held. */
    public void cancelChanges() {
        mutable.clear();
        deleted.clear();
    }

    /** Names of the documents this session sees, sorted. */
    public List<String> listDocumentNames() {
        TreeSet<String> names = new TreeSet<>();
        for (PartKey k : view.keys()) {
            if (k.isBase())
                names.add(k.path);
        }
        names.removeAll(deleted.keySet());
        for (MetadataObject mo : mutable.values()) {
            if (mo.created)
                names.add(mo.getName());
        }
        return new ArrayList<>(names);
    }

    @Override
    public String toString() {
        return "MDSSession[" + (instance == null ? view.store().key : instance.getName()) + ", " + options + "]";
    }
}
