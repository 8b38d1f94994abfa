// Stand-in for an outside library that cannot be had: options of an object merge: the conflict resolution hint handed to the handlers.
package oracle.mds.sandbox.merge;

public class MergeOptions {
    private final Object hint;

    private MergeOptions(Object hint) {
        this.hint = hint;
    }

    public Object getConflictResolutionHint() {
        return hint;
    }

    public static class Builder {
        private final Object hint;

        /** The hint is the caller's own conflict-resolution hint value; it is handed on as is. */
        public Builder(Object conflictResolutionHint) {
            this.hint = conflictResolutionHint;
        }

        public MergeOptions build() {
            return new MergeOptions(hint);
        }
    }
}
