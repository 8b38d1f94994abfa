// Stand-in for an outside library that cannot be had: makes the merge handler of a conflict-resolution hook.
package oracle.mds.sandbox.merge;

public abstract class MergeHandlerFactory {
    public abstract MergeHandler createMergeHandler();
}
