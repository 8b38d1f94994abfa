// Stand-in for an outside library that cannot be had: BEGIN (first merge of a refresh), BEGIN_CONTINUE (a later one), END.
package oracle.mds.sandbox.merge;

public class MergeLifecycleEvent {
    public enum MergeLifecycleEventType {
        BEGIN, BEGIN_CONTINUE, END
    }

    private final MergeLifecycleEventType type;

    public MergeLifecycleEvent(MergeLifecycleEventType type) {
        this.type = type;
    }

    public MergeLifecycleEventType getMergeLifecycleEventType() {
        return type;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
