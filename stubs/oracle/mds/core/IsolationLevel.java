// Stand-in for an outside library that cannot be had: how a session sees other sessions' saved changes
// (READ_COMMITTED: as soon as they are saved; SNAPSHOT: the mainline as it was when the session was made).
package oracle.mds.core;

public enum IsolationLevel {
    READ_COMMITTED, SNAPSHOT
}
