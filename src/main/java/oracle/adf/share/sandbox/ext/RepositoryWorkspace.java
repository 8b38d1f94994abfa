package oracle.adf.share.sandbox.ext;

import java.util.Date;

/**
 * A light-weight representation of a workspace associated with a repository.
 */
public abstract class RepositoryWorkspace {
    /**
     * The creator property.
     */
    public static final String CREATOR = "creator";

    /**
     * The description property.
     */
    public static final String DESCRIPTION = "description";

    /**
     * The URL property.
     */
    public static final String URL = "url";

    /**
     * Used as the diff name and in object IDs built by AssociatedRepository.getChanges.
     */
    private final String name;

    protected RepositoryWorkspace(String name) {
        // Rejecting null keeps getName non-null, so object IDs never contain "null" as the
        // workspace part.
        if (name == null) {
            throw new IllegalArgumentException("Invalid name: null.");
        }

        this.name = name;
    }

    /**
     * The name of the workspace.
     */
    public final String getName() {
        return name;
    }

    /**
     * The principal name that created the association.
     */
    public abstract String getAssociatedBy();

    /**
     * The date of the association.
     */
    public abstract Date getAssociationDate();

    /**
     * Retrieves the value of an associated property. Property names include:
     * {@link #CREATOR}, {@link #DESCRIPTION} and {@link #URL}.
     */
    public abstract String getProperty(String propertyName);
}
