package oracle.adf.share.sandbox;

/**
 * exception thrown when a sandbox operation can not be executed.
 */
public class ConcurrentSandboxOperationException extends ConcurrentOperationException {
    /** @param sandboxId the sandbox on which the concurrency error occurred */
    public ConcurrentSandboxOperationException(final String sandboxId,
                                               final String opBlocked,
                                               final String opInProgress) {
        super(sandboxId, opBlocked, opInProgress);
    }

    /** @return the sandbox ID */
    public final String getSandboxId() {
        // The sandbox ID is stored in the transactionId field.
        return this.transactionId;
    }
}
