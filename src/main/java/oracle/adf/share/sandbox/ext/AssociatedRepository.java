package oracle.adf.share.sandbox.ext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.MergeConflictsException;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxException;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxedFeature;
import oracle.adf.share.sandbox.SandboxedRepository;
import oracle.adf.share.sandbox.UndoableChanges;
import oracle.adf.share.sandbox.util.SimpleChangeSet;
import oracle.adf.share.sandbox.util.SimpleObjectDiffs;

/**
 * A sandboxed repository whose changes are the workspaces associated with it in a sandbox.
 * <p>
 * Branching, refreshing, publishing and destroying do nothing; changes are reported from
 * the {@link RepositoryAssociation} of the sandbox.
 */
public abstract class AssociatedRepository
    extends SandboxedRepository {
    private static final ADFLogger _logger = ADFLogger.createADFLogger(AssociatedRepository.class);

    /**
     * Constructor.
     */
    protected AssociatedRepository() {
    }

    /**
     * Indicates the sandboxed feature for which this repository should be associated if
     * it is on more than one feature.
     *
     * @return The feature on which this repository has to be associated.
     */
    public abstract String getPreferredSandboxedFeature();

    /**
     * Returns true if one or more associated repositories have changes as part of a sandbox.
     * <p>
     * If <code>featureId</code> is not null and that feature is not enabled for the sandbox,
     * false is returned.
     *
     * @param sandbox The sandbox in question.
     * @param featureId The ID of the sandboxed feature to check. If null, the method checks
     * every associated repository of the sandbox in question.
     *
     * @exception IllegalArgumentException thrown if the sandbox is null.
     *
     * @see #hasChanges
     */
    public static boolean hasAssociatedChanges(Sandbox sandbox, String featureId) {
        if (sandbox == null) {
            throw new IllegalArgumentException("Invalid sandbox: null.");
        }
        // A disabled feature returns false before any repository lookup.
        if ((featureId != null) && !sandbox.isFeatureEnabled(featureId)) {
            return false;
        }

        List<AssociatedRepository> list;

        // Without a feature, scan the repositories registered for this sandbox. With a feature,
        // use the repositories configured on it; that list does not depend on the sandbox.
        if (featureId == null) {
            list = findAssociatedRepositories(sandbox);
        } else {
            list = findAssociatedRepositories(featureId);
        }

        // Stops at the first repository reporting changes.
        for (AssociatedRepository ar : list) {
            if (ar.hasChanges(sandbox)) {
                return true;
            }
        }

        return false;
    }

    private static List<AssociatedRepository> findAssociatedRepositories(Sandbox sandbox) {
        List<SandboxedRepository> repoList = SandboxSupport.getInstance().getRepositories(sandbox);
        List<AssociatedRepository> r = new ArrayList<>(1);

        for (SandboxedRepository repo : repoList) {
            if (repo instanceof AssociatedRepository) {
                r.add((AssociatedRepository) repo);
            }
        }

        return r;
    }

    private static List<AssociatedRepository> findAssociatedRepositories(String featureId) {
        if (featureId == null) {
            throw new IllegalArgumentException("Invalid sandboxed feature ID: null");
        }

        SandboxedFeature sf;

        // If getInstance rejects the feature ID, the rejection is logged at fine and the list is
        // empty, so hasAssociatedChanges returns false.
        try {
            sf = SandboxedFeature.getInstance(featureId, AssociatedRepository.class);
        } catch (IllegalArgumentException e) {
            _logger.fine(e);
            return Collections.emptyList();
        }

        List<String> repoIdList = sf.getSandboxedRepositories();
        List<AssociatedRepository> r = new ArrayList<>(1);

        for (String repoId : repoIdList) {
            SandboxedRepository sr;
            try {
                // A rejected repository ID is logged and skipped rather than aborting the whole
                // scan.
                sr = SandboxedRepository.getInstance(repoId, AssociatedRepository.class);
            } catch (IllegalArgumentException e) {
                _logger.fine(e);
                continue;
            }
            // Only AssociatedRepository instances are kept. Other repository kinds on the feature
            // are ignored.
            if (sr instanceof AssociatedRepository) {
                r.add((AssociatedRepository) sr);
            }
        }

        return r;
    }

    @Override
    public String branch(Sandbox sandbox, String sourceBaseline)
        throws SandboxException {
        return null;
    }

    @Override
    public UndoableChanges refresh(Sandbox sandbox, String targetBaseline)
        throws MergeConflictsException, SandboxException {
        return null;
    }

    @Override
    public UndoableChanges publish(Sandbox sandbox)
        throws MergeConflictsException, SandboxException {
        return null;
    }

    @Override
    public ChangeSet getChanges(Sandbox sandbox) {
        // A repository with no association in this sandbox reports the shared empty change set.
        RepositoryAssociation ra = RepositoryAssociation.getRepositoryAssociation(sandbox, getId());

        if (ra == null) {
            return ChangeSet.EMPTY_CHANGE_SET;
        }

        SimpleChangeSet r = new SimpleChangeSet();
        r.setSummary(getId());

        List<RepositoryWorkspace> rwList = ra.getRepositoryWorkspaces();

        // An association with a null or empty workspace list also returns EMPTY_CHANGE_SET, not
        // the summary-only set built above.
        if ((rwList == null) || rwList.isEmpty()) {
            return ChangeSet.EMPTY_CHANGE_SET;
        }

        for (RepositoryWorkspace rw : rwList) {
            // One diff per workspace, typed "WORKSPACE". Its object ID joins the repository ID and
            // workspace name: repository "crm" with workspace "ws1" gives "crm-ws1".
            SimpleObjectDiffs sod = new SimpleObjectDiffs(rw.getName(), "WORKSPACE");
            sod.setObjectId(getId() + '-' + rw.getName());

            sod.setSummary(rw.getProperty(RepositoryWorkspace.DESCRIPTION));
            sod.setUrl(rw.getProperty(RepositoryWorkspace.URL));
            // The creator property fills updatedBy. getAssociatedBy is not used here.
            sod.setUpdatedBy(rw.getProperty(RepositoryWorkspace.CREATOR));
            sod.setUpdateDate(rw.getAssociationDate());

            r.add(sod);
        }

        return r;
    }

    @Override
    public boolean hasChanges(Sandbox sandbox) {
        // True whenever an association exists, even one with no workspaces, for which getChanges
        // returns the empty set.
        return RepositoryAssociation.hasRepositoryAssociation(sandbox, getId());
    }

    /**
     * Does not remove the association. Removal goes through
     * RepositoryAssociation.removeRepositoryAssociation.
     */
    @Override
    public void destroy(Sandbox sandbox)
        throws SandboxException {
    }
}
