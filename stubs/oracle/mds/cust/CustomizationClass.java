// Stand-in for an outside library that cannot be had: a customization class: names a layer and says which layer values apply now.
package oracle.mds.cust;

import java.util.HashMap;
import java.util.Map;

import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;

/**
 * A document customized at this class's layer is stored once per layer value; when a session whose
 * customization configuration lists this class reads a document, the document stored for the value
 * returned by getValue (if any) replaces what the lower layers gave.
 */
public abstract class CustomizationClass {
    private final Map<String, Object> properties = new HashMap<>();

    protected CustomizationClass() {
    }

    /** The layer name; by default the simple name of the class. */
    public String getName() {
        return getClass().getSimpleName();
    }

    /** The layer values that apply for the given document; null or empty when the layer does not apply. */
    public String[] getValue(RestrictedSession session, MetadataObject mo) {
        return null;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    protected void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getName().equals(((CustomizationClass) o).getName());
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
