package oracle.adf.share.sandbox;

/**
 * Thrown when an operation on a sandbox is aborted.
 */
public class AbortedSandboxOperationException extends RepositoryExceptions {

    private final String operation;

    public AbortedSandboxOperationException(Sandbox  sb, String op) {
        // Builds the message from the operation name, e.g. op "publish" gives "Operation publish
        // is aborted.".
        super(sb, "Operation " + op + " is aborted.",null);
        // Kept on its own so callers can read the operation without parsing the message.
        this.operation = op;
    }

    public final String getOperation() {
        return operation;
    }
}
