package oracle.adf.share.sandbox;

/**
 * This exception is thrown if a user already has the maximum number of
 * open sandboxes.
 * <p>
 * This exception's message looks like this:
 * <pre>
 * Maximum number (3) of open sandboxes has been reached: 3.
 * </pre>
 * This exception is not localized.
 */ 
public class TooManyOpenSandboxesException extends SandboxFrameworkException implements SandboxApiClientError {
    public TooManyOpenSandboxesException(String msgId, int maxSandboxes, int currentSandboxes) {
        // The message is fixed English text. msgId is passed on separately and does not affect the
        // message.
        super(msgId, "Maximum number ("+maxSandboxes+") of open sandboxes has been reached: "+currentSandboxes+".");
    }
}
