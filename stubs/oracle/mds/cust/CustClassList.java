// Stand-in for an outside library that cannot be had: an ordered list of customization classes (first = lowest layer, last = tip).
package oracle.mds.cust;

import java.util.Arrays;

public class CustClassList {
    private final CustomizationClass[] classes;

    public CustClassList(CustomizationClass[] classes) {
        this.classes = classes == null ? new CustomizationClass[0] : classes.clone();
    }

    public int size() {
        return classes.length;
    }

    public CustomizationClass item(int index) {
        return classes[index];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustClassList && Arrays.equals(classes, ((CustClassList) o).classes);
    }

    @Override
    public int hashCode() {
        return classes.length;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < classes.length; i++)
            sb.append(i > 0 ? ", " : "").append(classes[i] == null ? null : classes[i].getClass().getName());
        return sb.append(']').toString();
    }
}
