// Stand-in for an outside library that cannot be had: a user or group of the identity directory, read and written live in the in-memory store.
package oracle.igf.ids;

import java.security.Principal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

/** The entry's name is the attribute "name" and its GUID "guid"; neither can be changed. */
public abstract class Entity {
    final IdentityStoreService store;
    final StoreEntry entry;

    Entity(IdentityStoreService store, StoreEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public String getGuid() {
        return entry.getGuid();
    }

    public Principal getPrincipal() {
        return new IDSPrincipal(entry);
    }

    public Map<String, Attribute> getAllAttributes() {
        Map<String, Attribute> all = new LinkedHashMap<String, Attribute>();
        for (Map.Entry<String, List<Object>> e : entry.getAll(IdentityDirectory.NAME, IdentityDirectory.GUID).entrySet())
            all.put(e.getKey(), new Attribute(e.getKey(), e.getValue()));
        return all;
    }

    /** The attribute, or null if unset. */
    public Attribute getAttribute(String name) {
        List<Object> values = IdentityDirectory.values(entry, name);
        return values == null ? null : new Attribute(name, values);
    }

    /** The first value of the attribute, or null. */
    public Object getAttributeValue(String name) {
        List<Object> values = IdentityDirectory.values(entry, name);
        return values == null ? null : values.get(0);
    }

    /** Sets the only value of the attribute; null removes it. */
    public void setAttributeValue(String name, String value, ModifyOptions options) throws IDSException {
        checkExists();
        List<Object> values = new ArrayList<Object>();
        if (value != null)
            values.add(value);
        try {
            entry.setValues(name, values, IdentityDirectory.NAME, IdentityDirectory.GUID);
        } catch (IllegalArgumentException e) {
            throw new IDSException(e.getMessage());
        }
    }

    void checkExists() throws EntityNotFoundException {
        if (!store.contains(entry))
            throw new EntityNotFoundException("no such entry: " + entry);
    }
}
