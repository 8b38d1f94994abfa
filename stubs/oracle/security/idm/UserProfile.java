// Stand-in for an outside library that cannot be had: the profile (attributes) of a user, read and written live in the in-memory store.
package oracle.security.idm;

import java.util.ArrayList;
import java.util.List;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;

/**
 * The public fields are the profile attribute names; callers read them by reflection to know which
 * attributes to ask for. USER_NAME and GUID are the user's name and GUID and cannot be changed.
 */
public class UserProfile {
    public static final String USER_NAME = "USER_NAME";
    public static final String NAME = "NAME";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String BUSINESS_EMAIL = "BUSINESS_EMAIL";
    public static final String USER_ID = "USER_ID";
    public static final String GUID = "GUID";

    private final IdentityStoreService store;
    private final StoreEntry entry;

    UserProfile(IdentityStoreService store, StoreEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    /** The value of the attribute: null if unset, the value itself if single, else the list of values. */
    public Object getPropertyVal(String name) throws IMException {
        List<Object> values = IdentityStore.values(entry, name);
        if (values == null)
            return null;
        return values.size() == 1 ? values.get(0) : values;
    }

    public String getGUID() throws IMException {
        return entry.getGuid();
    }

    /** The attribute with its values, or null if unset. */
    public Property getProperty(String name) throws IMException {
        List<Object> values = IdentityStore.values(entry, name);
        return values == null ? null : new Property(name, values);
    }

    /** The attributes among names that are set. */
    public PropertySet getProperties(String[] names) throws IMException {
        PropertySet set = new PropertySet();
        for (String name : names) {
            Property p = getProperty(name);
            if (p != null)
                set.put(p);
        }
        return set;
    }

    /** ADD adds a value, REPLACE sets the only value, REMOVE drops the value (the attribute when null). */
    public void setProperty(ModProperty mod) throws IMException {
        if (!store.contains(entry))
            throw new ObjectNotFoundException("no user " + entry.getName());
        List<Object> values = IdentityStore.values(entry, mod.name);
        if (values == null)
            values = new ArrayList<Object>();
        switch (mod.operation) {
            case ModProperty.ADD:
                values.add(mod.value);
                break;
            case ModProperty.REPLACE:
                values.clear();
                values.add(mod.value);
                break;
            case ModProperty.REMOVE:
                if (mod.value == null)
                    values.clear();
                else
                    values.remove(mod.value);
                break;
            default:
                throw new IMException("unknown modification " + mod.operation);
        }
        try {
            entry.setValues(mod.name, values, IdentityStore.nameAttribute(entry), GUID);
        } catch (IllegalArgumentException e) {
            throw new IMException(e.getMessage(), e);
        }
    }
}
