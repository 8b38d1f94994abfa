package oracle.adf.share.sandbox.event;

import oracle.adf.share.sandbox.SandboxSupport;

/**
 * An event that indicates that a change in a sandboxed repository has occurred.
 */
public class RepositoryEvent extends SandboxFrameworkEvent {
    private static final long serialVersionUID = 1400107298182L;
    private final String sandboxId;
    /**
     * Cache only and not serialized, so a deserialized event looks the name up again on its first
     * getSandboxName call.
     */
    private transient String sandboxName;

    public RepositoryEvent(String sandboxId, String reposId) {
        // The repository ID becomes the EventObject source, which is why getSource and
        // getRepositoryId return the same value.
        super(reposId);
        this.sandboxId = sandboxId;
    }

    /**
     * Returns the ID of the sandboxed repository that generated this event. This is the same
     * as calling <code>getRepositoryId</code>. 
     */
    @Override
    public String getSource() {
        return (String) super.getSource();
    }

    /**
     * Returns the ID of the sandbox in which the sandboxed repository changed, or the
     * ID of the sandbox that published the repository.
     */
    public final String getSandboxId() {
        return sandboxId;
    }

    /**
     * Returns the ID of the sandboxed repository that generated this event.
     */
    public String getRepositoryId() {
        return (String) super.getSource();
    }

    /**
     * Returns either the end user friendly name of the sandbox in which the sandboxed
     * repository changed, or the sandbox ID. The result is cached.
     */
    public String getSandboxName() {
        // A null lookup result is not cached, so the next call repeats the lookup. Unsynchronized:
        // concurrent callers may each look up, and the last write wins.
        if (sandboxName != null) {
            return sandboxName;
        }
        sandboxName = SandboxSupport.getInstance().getSandboxNameOrId(getSandboxId());
        return sandboxName;
    }
}
