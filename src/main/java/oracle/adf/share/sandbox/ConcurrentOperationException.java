package oracle.adf.share.sandbox;

/**
 * exception communicating that an operation within a
 * transaction could not be started because another
 * operation is in progress.
 * 
 */
public class ConcurrentOperationException extends SandboxFrameworkException
        implements SandboxApiClientError {
    /** @param ctxId the context on which the concurrency error occurred */
    public ConcurrentOperationException(final String ctxId,
                                        final String opBlocked,
                                        final String opInProgress) {
        // For example, opBlocked "merge" and opInProgress "refresh" give "Operation merge cannot
        // be started because another operation (refresh) is in progress.".
        super(ctxId, "Operation " + opBlocked + " cannot be started " + "because another operation (" +
              opInProgress + ") is in progress.");
        // The same ID is also kept here so getTransactionId can return it.
        transactionId = ctxId;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    // Transaction ID on which the operation was attempted.
    protected final String transactionId;
}
