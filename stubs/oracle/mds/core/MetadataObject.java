// Stand-in for an outside library that cannot be had: a document read through a session (customizations applied); a mutable one is saved by flushChanges.
package oracle.mds.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.mopart.MOPart;
import oracle.mds.internal.store.Xml;

import org.w3c.dom.Document;

public class MetadataObject implements MDSObject {
    private final MDSSession session;
    private final String name;
    private final Document document;
    private final boolean mutable;
    private final List<MOPart> parts;
    private final Map<String, Object> clientObjects = new HashMap<>();
    final PartKey target;
    Rev targetOrigin;
    Document original;
    boolean created;

    MetadataObject(MDSSession session, String name, Document document, boolean mutable, PartKey target,
                   Rev targetOrigin, List<MOPart> parts) {
        this.session = session;
        this.name = name;
        this.document = document;
        this.mutable = mutable;
        this.target = target;
        this.targetOrigin = targetOrigin;
        this.parts = parts;
    }

    public String getName() {
        return name;
    }

    public MOReference getReference() {
        return MOReference.create(name);
    }

    /** The document; changes to the document of a mutable object are saved by the session's flushChanges. */
    public Document getDocument() {
        return document;
    }

    public boolean isMutable() {
        return mutable;
    }

    /** The parts (base, then the customization layers applied) this object was read from. */
    public List<MOPart> getParts() {
        return Collections.unmodifiableList(parts);
    }

    /** True when the part this object saves to has been changed in the store since it was read. */
    public boolean isStale() {
        return !created && session.view().current(target) != targetOrigin;
    }

    public synchronized Object getClientObject(String key) {
        return clientObjects.get(key);
    }

    public synchronized void setClientObject(String key, Object value) {
        clientObjects.put(key, value);
    }

    public synchronized Object getOrCreateClientObject(String key, ClientObjectFactory factory, Object factoryContext) {
        Object o = clientObjects.get(key);
        if (o == null && factory != null) {
            o = factory.createClientObject(this, factoryContext);
            if (o != null)
                clientObjects.put(key, o);
        }
        return o;
    }

    boolean isChanged() {
        return created || (mutable && original != null && !document.isEqualNode(original));
    }

    void saved(Rev rev) {
        targetOrigin = rev;
        original = Xml.copy(document);
        created = false;
    }

    @Override
    public String toString() {
        return "MetadataObject[" + name + (mutable ? ", mutable" : "") + "]";
    }
}
