package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.List;

/**
 * <code>IneligibleForUnpublishException</code> represents an attempt
 * to unpublish a sandbox when the sandbox is "interdependent" 
 * with at least one other sandbox.
 */
public class IneligibleForUnpublishException extends SandboxException implements SandboxApiClientError { 
    
    private final List<String> mergedSandboxes;
    private final List<String> refreshedSandboxes;
    private final boolean mainlineRevised;
    private final boolean mainlineBranched;

    public IneligibleForUnpublishException(Sandbox sb, String message) {
        super(sb, message);
        // When only a message is given, the mainline counts as revised but not branched.
        mergedSandboxes = Collections.EMPTY_LIST;
        refreshedSandboxes = Collections.EMPTY_LIST;
        mainlineRevised = true;
        mainlineBranched = false;
    }

    public IneligibleForUnpublishException(Sandbox sb, List<String> merged, List<String> refreshed) {
        // sb.getId() runs before the superclass constructor, so a null sandbox throws
        // NullPointerException here.
        super(sb, sb.getId());
        // A null list becomes the shared immutable empty list. A non-null list is stored without
        // copying.
        mergedSandboxes = merged == null ? Collections.EMPTY_LIST : merged;
        refreshedSandboxes = refreshed == null ? Collections.EMPTY_LIST : refreshed;
        // The flags depend only on which lists are non-empty: merged sandboxes mean a revision,
        // and refreshed sandboxes mean a branch.
        if (! mergedSandboxes.isEmpty())
            mainlineRevised = true;
        else
            mainlineRevised = false;
        if (! refreshedSandboxes.isEmpty())
            mainlineBranched = true;
        else
            mainlineBranched = false;
    }

    /**
     * @return The IDs of the merged sandboxes; never null.
     */
    public final List<String> getMergedSandboxes() {
        return mergedSandboxes;
    }

    /**
     * @return The IDs of the refreshed sandboxes; never null.
     */
    public final List<String> getRefreshedSandboxes() {
        return refreshedSandboxes;
    }
    
    /**
     * Answers whether unpublish will cause a revision of the Mainline.
     */
    public final boolean isMainlineRevised() {
        return mainlineRevised;
    } 
    
    /**
     * Answers whether unpublish will cause a branching commit on the Mainline.
     */
    public final boolean isMainlineBranched() {
        return mainlineBranched;
    }
    
    public String toString() {
        // Adds the flags and lists after the base text, e.g. ": true false [a] []".
        return super.toString() + ": " + mainlineRevised + " " + mainlineBranched + " " + mergedSandboxes + " " + refreshedSandboxes;
    }
}
