// Stand-in for an outside library that cannot be had: an attribute of a user or group with its values.
package oracle.igf.ids;

import java.util.ArrayList;
import java.util.List;

public class Attribute {
    final String name;
    final List<Object> values;

    public Attribute(String name, Object value) {
        this.name = name;
        this.values = new ArrayList<Object>();
        values.add(value);
    }

    Attribute(String name, List<Object> values) {
        this.name = name;
        this.values = values;
    }

    public int size() {
        return values.size();
    }

    public Object get(int i) {
        return values.get(i);
    }

    /** The values as Strings (a char[] value as its characters). */
    public List<String> getStringValues() {
        List<String> list = new ArrayList<String>();
        for (Object v : values)
            list.add(v instanceof char[] ? new String((char[]) v) : String.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return name + "=" + getStringValues();
    }
}
