package oracle.adf.share.sandbox;

import java.util.Map;

/**
 * An exception thrown when a sandbox operation cannot proceed because there are
 * pending sandbox changes that need to be reviewed first.
 */
public class PendingReviewException extends SuspendedSandboxOperationException {
    private static final long serialVersionUID = 1475881272391L;

    /**
     * The change sets awaiting review are handed to the superclass unchanged.
     */
    public PendingReviewException(Sandbox sandbox, Map<String, ChangeSet> changeSets) {
        super(sandbox, changeSets);
    }
}
