// Stand-in for an outside library that cannot be had: merges the conflicts of a sandbox refresh (called by MergeHandlerOrchestrator, lowest order first).
package oracle.mds.sandbox.merge;

public abstract class MergeHandler {
    public abstract void merge(MergeContext context);

    public abstract String getIdentifier();

    public String getDescription() {
        return getIdentifier();
    }

    public float getOrder() {
        return 1.0f;
    }
}
