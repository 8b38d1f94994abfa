// Stand-in for an outside library that cannot be had: the kind of identity store, XML when it was filled from a file.
package oracle.security.jps.service.idstore;

public enum IdentityStoreType {
    /** filled from the identity data file beside the configuration file */
    XML,
    /** held in memory only, starting empty */
    MEMORY
}
