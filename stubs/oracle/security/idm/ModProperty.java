// Stand-in for an outside library that cannot be had: one change to a profile attribute.
package oracle.security.idm;

public class ModProperty {
    public static final int ADD = 1;
    public static final int REPLACE = 2;
    public static final int REMOVE = 3;

    final String name;
    final Object value;
    final int operation;

    public ModProperty(String name, Object value, int operation) {
        this.name = name;
        this.value = value;
        this.operation = operation;
    }
}
