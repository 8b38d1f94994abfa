// Stand-in for an outside library that cannot be had: what a refresh-ignore service is asked about: the sandbox and its changes.
package oracle.mds.sandbox;

import java.util.Collection;
import java.util.Collections;

public class RefreshIgnoreContext {
    private final SandboxMetadata metadata;
    private final String sandboxName;
    private final Collection<SandboxChangeInfo> changes;

    public RefreshIgnoreContext(SandboxMetadata metadata, String sandboxName, Collection<SandboxChangeInfo> changes) {
        this.metadata = metadata;
        this.sandboxName = sandboxName;
        this.changes = Collections.unmodifiableCollection(changes);
    }

    public SandboxMetadata getSandboxMetadata() {
        return metadata;
    }

    public String getSandboxName() {
        return sandboxName;
    }

    /** The sandbox's own changes since its branch point. */
    public Collection<SandboxChangeInfo> getSandboxChanges() {
        return changes;
    }
}
