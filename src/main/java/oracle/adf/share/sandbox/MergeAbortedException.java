package oracle.adf.share.sandbox;

/**
 * An exception thrown when an object merge is aborted.
 */
public class MergeAbortedException extends SandboxException {
    private static final long   serialVersionUID = 1475880869716L;

    /**
     * The sandbox must not be null; the SandboxException constructor rejects it.
     */
    public MergeAbortedException(Sandbox sandbox) {
        super(sandbox);
    }

    public MergeAbortedException(Sandbox sandbox, Throwable cause) {
        super(sandbox, cause);
    }

}
