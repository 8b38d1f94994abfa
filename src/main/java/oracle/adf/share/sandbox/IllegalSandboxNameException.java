package oracle.adf.share.sandbox;

/**
 * An exception representing an error condition caused by a
 * caller-supplied name that is not acceptable as a sandbox name.
 *
 */
public class IllegalSandboxNameException extends IllegalArgumentException implements SandboxApiClientError {
    /**
     * The rejected name is kept separately because the message may not contain it.
     */
    public IllegalSandboxNameException(String name, String message) {
        super(message);
        this.name = name;
    }

    /**
     * Constructor providing cause. The message is derived from the cause.
     *
     * @param name The invalid name. Can be null.
     * @param cause The cause.
     */
    public IllegalSandboxNameException(String name, Throwable cause) {
        // Throwable(cause) sets the message to cause.toString() when the cause is not null.
        super(cause);
        this.name = name;
    }

    public IllegalSandboxNameException(String name, String message, Throwable cause) {
        super(message, cause);
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    private final String name;
}
