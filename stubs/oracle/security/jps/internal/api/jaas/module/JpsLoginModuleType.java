// Stand-in for an outside library that cannot be had: the kinds of login module a login context can be asked for.
package oracle.security.jps.internal.api.jaas.module;

public enum JpsLoginModuleType {
    /** login by user name alone: the user must exist in the identity store */
    USER_ASSERTION
}
