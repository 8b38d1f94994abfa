// Stand-in for an outside library that cannot be had: makes the client object kept with a metadata object under a key.
package oracle.mds.core;

public interface ClientObjectFactory {
    Object createClientObject(MDSObject mdsObject, Object factoryContext);
}
