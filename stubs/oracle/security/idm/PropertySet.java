// Stand-in for an outside library that cannot be had: a set of profile attributes, one per name.
package oracle.security.idm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertySet {
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

    public PropertySet() {
    }

    public void put(Property p) {
        properties.put(p.getName(), p);
    }

    /** Iterates over the Property objects. */
    public Iterator<Property> getAll() {
        return properties.values().iterator();
    }
}
