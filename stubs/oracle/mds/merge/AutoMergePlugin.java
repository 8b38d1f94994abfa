// Stand-in for an outside library that cannot be had: a per-document-type auto-merge plugin (the stand-in never invokes one).
package oracle.mds.merge;

public class AutoMergePlugin {
    public AutoMergePlugin() {
    }
}
