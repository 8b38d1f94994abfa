package oracle.adf.share.sandbox.ext;

import java.util.List;
import java.util.Map;

import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adfinternal.share.sandbox.RepositoryAssociationSupport;

/**
 * Data structure that represents the workspaces belonging to an associated repository that
 * need to be considered in a sandbox.
 */
public abstract class RepositoryAssociation {
    /**
     * Every static method delegates to this one support instance, obtained once when the class
     * initializes.
     */
    private static final RepositoryAssociationSupport _db = RepositoryAssociationSupport.getInstance();

    private final String sandboxId;
    private final String repositoryId;

    /**
     * Both IDs are required, so getSandboxId and getRepositoryId never return null.
     */
    protected RepositoryAssociation(String sandboxId, String repositoryId) {
        if (sandboxId == null) {
            throw new IllegalArgumentException("Invalid sandbox ID: null.");
        }
        if (repositoryId == null) {
            throw new IllegalArgumentException("Invalid repository ID: null.");
        }

        this.sandboxId = sandboxId;
        this.repositoryId = repositoryId;
    }

    /**
     * The sandbox ID of the repository association data.
     * The repository ID to which the sandbox ID is associated to can be retrieved by
     * calling {@link #getRepositoryId}. 
     */
    public final String getSandboxId() {
        return sandboxId;
    }

    /**
     * The ID of the repository that this sandbox ID is associated to.
     * The list of workspaces associated with this tuple can be retrieved by calling
     * {@link #getRepositoryWorkspaces}.
     */
    public final String getRepositoryId() {
        return repositoryId;
    }

    /**
     * Returns the list of workspaces associated so far with the repository.
     */
    public abstract List<RepositoryWorkspace> getRepositoryWorkspaces();

    /**
     * Returns an workspace with the indicated name if found; null otherwise.
     */
    public abstract RepositoryWorkspace getRepositoryWorkspace(String workspaceName);

    /**
     * Indicates if the workspace with the indicated name has been associated already.
     */
    public abstract boolean containsRepositoryWorkspace(String workspaceName);

    /**
     * Returns all associations for the indicated sandbox.
     */
    public static List<RepositoryAssociation> getRepositoryAssociations(Sandbox sandbox) {
        return _db.getRepositoryAssociations(sandbox);
    }

    /**
     * Returns the repository association for the indicated sandbox and repository combination.
     */
    public static RepositoryAssociation getRepositoryAssociation(Sandbox sandbox, String repositoryId) {
        // Callers such as AssociatedRepository.getChanges treat a null result as "no association".
        return _db.getRepositoryAssociation(sandbox, repositoryId);
    }

    /**
     * Indicates if a repository has been associated with the indicated sandbox.
     */
    public static boolean hasRepositoryAssociation(Sandbox sandbox, String repositoryId) {
        // AssociatedRepository.hasChanges relies on this alone, so an association with zero
        // workspaces still counts as a change.
        return _db.hasRepositoryAssociation(sandbox, repositoryId);
    }

    /**
     * Returns the sandboxes associated with the indicated repository, filtered by a part of
     * the sandbox name and a sandbox state condition.
     */
    public static List<String> listAssociatedSandboxes(String repositoryId, String sandboxNamePart,
                                                       SandboxState.Condition condition) {
        return _db.listAssociatedSandboxes(repositoryId, sandboxNamePart, condition);
    }

    /**
     * Returns the sandbox associated with the indicated repository and workspace.
     */
    public static String listAssociatedSandbox(String repositoryId, String workspaceName) {
        return _db.listAssociatedSandbox(repositoryId, workspaceName);
    }

    /**
     * Used to update a repository association for the indicated sandbox and repository ID.
     */
    public static RepositoryAssociationUpdate newRepositoryAssociationUpdate(Sandbox sandbox,
                                                                             String repositoryId) {
        // Workspaces are added or removed through the returned object's addRepositoryWorkspace and
        // removeRepositoryWorkspace methods.
        return _db.newRepositoryAssociationUpdate(sandbox, repositoryId);
    }

    /**
     * Creates a new repository workspace object with an optional set of properties
     * to associate to the name.
     */
    public static RepositoryWorkspace newRepositoryWorkspace(String name, Map<String, String> properties) {
        // Property keys such as RepositoryWorkspace.CREATOR, DESCRIPTION and URL are read back
        // through getProperty.
        return _db.newRepositoryWorkspace(name, properties);
    }

    /**
     * Removes the repository association from the sandbox.
     */
    public static boolean removeRepositoryAssociation(Sandbox sandbox, String repositoryId) {
        return _db.removeRepositoryAssociation(sandbox, repositoryId);
    }
}
