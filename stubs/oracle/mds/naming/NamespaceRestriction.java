// Stand-in for an outside library that cannot be had: which mapped namespaces a look-up may return (CUSTOMIZATIONS: those of the store customizations go to).
package oracle.mds.naming;

public enum NamespaceRestriction {
    NONE, CUSTOMIZATIONS
}
