// Stand-in for an outside library that cannot be had: what an auto-merge plugin is made for (the operation).
package oracle.mds.merge;

public class AutoMergePluginContext {
    private final MergeOperationType operation;

    public AutoMergePluginContext(MergeOperationType operation) {
        this.operation = operation;
    }

    public MergeOperationType getMergeOperationType() {
        return operation;
    }
}
