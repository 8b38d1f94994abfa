// Stand-in for an outside library that cannot be had: hook for per-user state of a session (accepted, not called by the stand-in).
package oracle.mds.core;

public interface UserStateHandler {
}
