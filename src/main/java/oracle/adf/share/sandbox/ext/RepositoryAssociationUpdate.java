package oracle.adf.share.sandbox.ext;

/**
 * Updater that allows repository workspaces to be associated or removed.
 */
public abstract class RepositoryAssociationUpdate
    extends RepositoryAssociation {
    /**
     * Null sandbox or repository IDs are rejected by the superclass constructor.
     */
    protected RepositoryAssociationUpdate(String sandboxId, String repositoryId) {
        super(sandboxId, repositoryId);
    }

    /**
     * Adds the workspace to this association while it is being updated.
     */
    public abstract boolean addRepositoryWorkspace(RepositoryWorkspace workspace);

    /**
     * Removes the workspace from this association while it is being updated.
     */
    public abstract boolean removeRepositoryWorkspace(String workspaceName);
}
