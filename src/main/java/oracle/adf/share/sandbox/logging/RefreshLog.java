/*
 * Marks sandbox logs whose records are merge records; it adds no behaviour.
 */
package oracle.adf.share.sandbox.logging;

public abstract class RefreshLog<T extends MergeRecord> extends SandboxLog<T> {
}
