package oracle.adf.share.sandbox.event;

import oracle.adf.share.sandbox.SandboxSupport;

/**
 * An event that indicates that a sandbox, in which changes to sandboxed repositories have been
 * made, has changed.
 */
public class SandboxEvent extends SandboxFrameworkEvent {
    private static final long serialVersionUID = 1431638703533L;
    /**
     * Cache only and not serialized, so it is recomputed after deserialization.
     */
    private transient String sandboxName;

    public SandboxEvent(String sandboxId) {
        // The sandbox ID is the EventObject source, so getSource and getSandboxId return the same
        // value.
        super(sandboxId);
    }

    /**
     * Returns the ID of the sandbox in question. This is the same as calling 
     * <code>getSandboxId</code>. 
     */
    @Override
    public String getSource() {
        return (String) super.getSource();
    }

    /**
     * Returns the ID of the sandbox in question.
     */
    public String getSandboxId() {
        return (String) super.getSource();
    }

    /**
     * Returns either the end user friendly name of the sandbox in question; or the sandbox ID.
     */
    public String getSandboxName() {
        // A null lookup result is not cached, so the lookup repeats.
        if (sandboxName != null) {
            return sandboxName;
        }
        sandboxName = SandboxSupport.getInstance().getSandboxNameOrId(getSandboxId());
        return sandboxName;
    }
}
