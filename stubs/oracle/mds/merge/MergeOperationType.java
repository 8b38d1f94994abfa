// Stand-in for an outside library that cannot be had: the operation a document auto-merge is asked for.
package oracle.mds.merge;

public enum MergeOperationType {
    REFRESH, PUBLISH
}
