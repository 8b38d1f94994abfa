// Stand-in for an outside library that cannot be had: a merge handler that also wants to hear when its merge begins and ends.
package oracle.mds.sandbox.merge;

public interface MergeLifecycleListener {
    void handleMergeLifecycleEvent(MergeLifecycleEvent event, MergeContext context);
}
