// Stand-in for an outside library that cannot be had: anything the repository hands out by name.
package oracle.mds.core;

public interface MDSObject {
    String getName();
}
