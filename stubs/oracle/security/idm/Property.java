// Stand-in for an outside library that cannot be had: a profile attribute with its values.
package oracle.security.idm;

import java.util.ArrayList;
import java.util.List;

public class Property {
    private final String name;
    private final List<Object> values;

    public Property(String name, String value) {
        this.name = name;
        this.values = new ArrayList<Object>();
        values.add(value);
    }

    Property(String name, List<Object> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<Object> getValues() {
        return values;
    }
}
