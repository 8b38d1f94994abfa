package oracle.adf.share.sandbox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.event.RepositoryEvent;
import oracle.adf.share.sandbox.event.SandboxListener;
import oracle.adf.share.sandbox.logging.SandboxLog;

public abstract class Sandbox implements Serializable {
    private static final long serialVersionUID = 1389389415482L;

    /**
     * Delegates to the runtime support singleton.
     */
    public static Sandbox getUserSandbox() {
        return SandboxRuntimeSupport.getInstance().getUserSandbox();
    }

    /**
     * Synchronized, insertion-ordered set: duplicates are ignored and listeners are notified in
     * the order they were added.
     */
    private transient Set<SandboxListener> sandboxListeners = Collections.synchronizedSet(new LinkedHashSet<SandboxListener>(3));

    /**
     * The listener set is transient: a deserialized sandbox starts with an empty one.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        sandboxListeners = Collections.synchronizedSet(new LinkedHashSet<SandboxListener>(3));
    }

    public void addListener(SandboxListener listener) {
        // Null listeners are rejected here, so the notification loop never sees one.
        if (listener == null) {
            throw new IllegalArgumentException("Invalid listener: null.");
        }
        this.sandboxListeners.add(listener);
    }

    public void removeListener(SandboxListener listener) {
        // Removing null is a no-op rather than an error.
        if (listener == null) {
            return;
        }

        this.sandboxListeners.remove(listener);
    }

    public List<SandboxListener> getListeners() {
        // Returns a copy; changing it does not alter the registered listeners.
        return new ArrayList<SandboxListener>(this.sandboxListeners);
    }

    public void fireRepositoryChanged(RepositoryEvent e) {
        if (e == null) {
            return;
        }

        for (SandboxListener listener : new ArrayList<SandboxListener>(this.sandboxListeners)) {
            // A throwing listener is logged and skipped, so the remaining listeners still receive
            // the event.
            try {
                listener.repositoryChanged(e);
            }

            catch (Throwable t) {
                ADFLogger logger = ADFLogger.createADFLogger(Sandbox.class);
                logger.warning(listener.getClass().getName(), t);
            }
        }

        // The session's listener support gets the event too.
        oracle.adf.share.sandbox.session.SandboxSessionSupport.notify("repositoryChanged", e);

        // The event is logged once all listeners have run, even if some of them threw.
        SandboxSupport.getInstance().logEvent(this, e);
    }

    public abstract boolean isArchive();

    public abstract boolean hasConflict();

    /**
     * Retrieves the "private" attribute associated with this sandbox.
     * @return <b>true</b> if the sandbox is "private".
     */
    public abstract boolean isPrivate();

    public abstract boolean isPublishable();

    public abstract boolean isRefreshRequired();

    public abstract boolean isFeatureEnabled(String featureName);

    public abstract boolean isRefreshNeeded();

    /**
    @deprecated Use the {@link Sandbox#getRepositoryBranchId(String)} method instead.
    */
    @Deprecated
    public String getBranchId(String reposId) {
        // Delegates to getRepositoryBranchId.
        return getRepositoryBranchId(reposId);
    }

    public abstract boolean isRepositoryBranched(String reposId);

    public abstract Date getRepositoryBranchDate(String reposId);

    public abstract String getRepositoryBranchId(String reposId);

    public abstract Date getRepositoryRefreshDate(String reposId);

    public abstract MetadataRepositoryBaseline getRepositoryBaseline(String reposId);

    public abstract SandboxState getRepositoryState(String reposId);

    public abstract String getId();

    public abstract String getName();

    public abstract String getDescription();

    public abstract SandboxState getState();

    public abstract Date getCreationDate();

    public abstract String getCreatedBy();

    public abstract Date getUpdateDate();

    public abstract String getUpdatedBy();

    public abstract Date getRefreshDate();

    public abstract String getRefreshedBy();

    public abstract SandboxLog getOperationLog();

    public abstract Date getPublishDate();

    public abstract String getPublishedBy();

    public abstract SandboxConstraints getConstraints();

    /**
     * @return A concise summary of the constraints imposed on this sandbox, or <b>null</b> if there are no
     * constraints.
     */
    public String getConstraintsSummary() {
        // Default is no constraints summary; subclasses override to supply one.
        return null;
    }

    /**
     * @param userName The name of the user to be checked for sandbox administrator privilege.
     * @return <b>true</b> if the specified user has sandbox administrator privilege.
     * @throws UnsupportedOperationException if this operation is not supported.
     */
    public boolean isAdministrator(String userName) {
        // Default is unsupported; subclasses that can check privileges override this.
        throw new UnsupportedOperationException();
    }

    /**
     * @return <b>true</b> if Visual Builder Cloud Service is enabled.
     * @throws UnsupportedOperationException if this operation is not supported.
     */
    public boolean isVisualBuilderEnabled() {
        throw new UnsupportedOperationException();
    }

}
