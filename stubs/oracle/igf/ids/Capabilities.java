// Stand-in for an outside library that cannot be had: what a user or group manager can do; the in-memory directory can create and delete.
package oracle.igf.ids;

public class Capabilities {
    Capabilities() {
    }

    public boolean isCreateCapable() {
        return true;
    }

    public boolean isDeleteCapable() {
        return true;
    }
}
