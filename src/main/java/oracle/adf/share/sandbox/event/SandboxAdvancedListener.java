package oracle.adf.share.sandbox.event;

/**
 * Advanced sandbox event listener.
 * <p>
 * This class defines the "pre" events that indicate that a sandbox is about to be modified but
 * no change has been made yet. This contrasts with the "post" events defined in the base
 * class that indicate that a sandbox was just modified.    
 */
public class SandboxAdvancedListener
    extends SandboxAdapter {
    /**
     * Indicates that a sandbox is about to be published to the repositories whose changes are part of
     * the sandbox.
     */
    public void sandboxPublishing(SandboxEvent e) {
    }

    /**
     * Indicates that a sandbox is about to be destroyed.
     */
    public void sandboxDestroying(SandboxEvent e) {
    }
}
