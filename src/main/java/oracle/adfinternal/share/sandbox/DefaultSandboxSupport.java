/*
 * Manages the sandbox lifecycle on top of the shared DefaultSandboxSupportDatabase singleton. It
 * creates sandboxes from a name or an archive, branches repositories and enables features,
 * refreshes branches to mainline baselines, publishes, unpublishes and destroys sandboxes, and
 * applies pending update patches. Most mutating calls go through SynchronizedOp, which checks the
 * sandbox state, takes a per-sandbox operation lock stored in the database, checks the state
 * again, runs the work and then releases the lock. Refresh and publish run in two phases: changes
 * are first gathered per repository as UndoableChanges, then all are committed if no repository
 * failed and all are undone otherwise. Sandbox and branch states are persisted between steps, so a
 * refresh that was suspended or interrupted can be resumed. A separate repository-level MUTEX lock
 * serializes synchronized publishes, mainline certification and archive imports.
 */
package oracle.adfinternal.share.sandbox;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.AbortedSandboxOperationException;
import oracle.adf.share.sandbox.ChangeHint;
import oracle.adf.share.sandbox.ChangeHint.Provider;
import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.ConcurrentOperationException;
import oracle.adf.share.sandbox.ConcurrentSandboxOperationException;
import oracle.adf.share.sandbox.IllegalSandboxNameException;
import oracle.adf.share.sandbox.IncompatibleFeatureException;
import oracle.adf.share.sandbox.IneligibleForUnpublishException;
import oracle.adf.share.sandbox.InvalidSandboxOperationException;
import oracle.adf.share.sandbox.MdsCommonRepository;
import oracle.adf.share.sandbox.MergeAbortedException;
import oracle.adf.share.sandbox.MergeConflictsException;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.MetadataRevisionNoteURI;
import oracle.adf.share.sandbox.ObjectDiffs;
import oracle.adf.share.sandbox.PendingReviewException;
import oracle.adf.share.sandbox.RepositoryBaselineSupport;
import oracle.adf.share.sandbox.RepositoryErrorLog;
import oracle.adf.share.sandbox.RepositoryExceptions;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxApiClientError;
import oracle.adf.share.sandbox.SandboxArchive;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxConstraints.ContentLevel;
import oracle.adf.share.sandbox.SandboxConstraints.ContentLevelType;
import oracle.adf.share.sandbox.SandboxException;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.SandboxNameTakenException;
import oracle.adf.share.sandbox.SandboxNameTooLongException;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxTransaction;
import oracle.adf.share.sandbox.SandboxedFeature;
import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.SandboxedRepository;
import oracle.adf.share.sandbox.SandboxedRepository.MainlineCertifier;
import oracle.adf.share.sandbox.SuspendedSandboxOperationException;
import oracle.adf.share.sandbox.UndoableChanges;
import oracle.adf.share.sandbox.XmlArchivedProperties;
import oracle.adf.share.sandbox.event.RepositoryEvent;
import oracle.adf.share.sandbox.event.RepositoryProgressEvent;
import oracle.adf.share.sandbox.event.SandboxEvent;
import oracle.adf.share.sandbox.logging.ChangeLog;
import oracle.adf.share.sandbox.logging.ChangeRecord;
import oracle.adf.share.sandbox.logging.RefreshLog;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLogRef;
import oracle.adf.share.sandbox.logging.SandboxLoggingSupport;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.update.SandboxUpdate;
import oracle.adf.share.sandbox.update.SandboxUpdateErrorInfo;
import oracle.adf.share.sandbox.update.SandboxUpdateException;
import oracle.adf.share.sandbox.update.SandboxUpdatePatchInfo;
import oracle.adf.share.sandbox.update.SandboxUpdateState;
import oracle.adf.share.sandbox.update.SandboxUpdater;
import oracle.adf.share.sandbox.update.spi.SandboxUpdateSupport;
import oracle.adf.share.sandbox.util.MutableProperties;
import oracle.adf.share.sandbox.util.SandboxBackgroundTask.Job;
import oracle.adf.share.sandbox.util.SandboxBackgroundTask.Proxy;
import oracle.adf.share.sandbox.util.SandboxInfoCache;
import oracle.adf.share.sandbox.util.SandboxPlayground;
import oracle.adf.share.sandbox.util.SandboxPlayground.UnitTester;
import oracle.adf.share.sandbox.util.SandboxWorker;
import oracle.adf.share.sandbox.util.SimpleRepositoryErrorLog;

/**
 * Every persistent read and write goes through db; instances keep no per-sandbox state of their
 * own, so sandbox and branch state lives only in the database rows.
 */
public class DefaultSandboxSupport extends SandboxSupport {
	
	private static final ADFLogger _logger = ADFLogger.createADFLogger(DefaultSandboxSupport.class);
	/**
	 * Name of the repository-level lock that _tryReposLock, _isAnyReposLocked and _reposUnlock
	 * share; archive imports, synchronized publishes and mainline certification all compete for
	 * it.
	 */
	private static final String MUTEX = "mutex";
	/**
	 * Owner value written when an archive holds the MUTEX. addRepository and _enableFeature refuse
	 * to branch repositories held by this owner, and getReposLockOwners reports it as
	 * "archive(CSM)".
	 */
	private static final String OWNER_ARCHIVE = "#ARCHIVE#";
	/**
	 * Prefix of the owner value used by certifyRepositoryMainline. The prefix is followed by a
	 * 32-character UUID with its hyphens removed, and getReposLockOwners strips the prefix back
	 * off to report the transaction ID.
	 */
	private static final String OWNER_TRANSACTION = "#TXN#";
	/**
	 * 43,200,000 ms, passed to every _tryReposLock call in this class.
	 */
	private static final long REPOS_LOCK_TIMEOUT = 43200000; //12 hours in milliseconds
	/**
	 * Refresh-required flag values. _completePendingUpdates raises the flag with
	 * _notifyRefreshRequired(YES, PENDING, id), and the refresh outcome later maps the flag
	 * through one of the two maps below.
	 */
	private static final String REFRESH_REQUIRED_YES = "Y";
	private static final String REFRESH_REQUIRED_PENDING = "P";
	/**
	 * Operation names. The same string is stored as the sandbox operation lock, keys
	 * SB_OPPC_TIMEOUTS, names error-log entries and, for refresh, selects RefreshLog in
	 * newOperationLog.
	 */
	private static final String OP_LOCK_BRANCH = "branch";
	private static final String OP_LOCK_REFRESH = "refresh";
	private static final String OP_LOCK_PATCH = "patch";
	private static final String OP_LOCK_PUBLISH = "publish";
	private static final String OP_LOCK_DESTROY = "destroy";

	private final DefaultSandboxSupportDatabase db;
	/**
	 * Given to _updateSandboxRefreshed after a successful refresh. P maps to Y and Y maps to null,
	 * so a flag already at Y is cleared while a pending flag is kept as Y.
	 */
	private final Map<String, String> REFRESH_REQUIRED_MAP_SUCCESS;
	/**
	 * Given to _updateSandboxRefreshFailed. Both P and Y map to Y, so a failed refresh leaves the
	 * sandbox marked as needing a refresh.
	 */
	private final Map<String, String> REFRESH_REQUIRED_MAP_FAILURE;
	
	public DefaultSandboxSupport() {
		// All instances share the one database facade.
		db = DefaultSandboxSupportDatabase.INSTANCE;
		REFRESH_REQUIRED_MAP_SUCCESS = new HashMap<String, String>(2);
		REFRESH_REQUIRED_MAP_SUCCESS.put(REFRESH_REQUIRED_PENDING, REFRESH_REQUIRED_YES);
		REFRESH_REQUIRED_MAP_SUCCESS.put(REFRESH_REQUIRED_YES, null);
		REFRESH_REQUIRED_MAP_FAILURE = new HashMap<String, String>(2);
		REFRESH_REQUIRED_MAP_FAILURE.put(REFRESH_REQUIRED_PENDING, REFRESH_REQUIRED_YES);
		REFRESH_REQUIRED_MAP_FAILURE.put(REFRESH_REQUIRED_YES, REFRESH_REQUIRED_YES);
	}

	/**
	 * Checks run in a fixed order: null, then name already taken, then byte length against the
	 * database limit, then repository naming rules. The length is counted in bytes, not
	 * characters, so ten characters that each encode to three bytes count as 30 toward the limit.
	 */
	private void validateSandboxName(String name){
		if(name==null)
			throw new IllegalSandboxNameException(null, "Invalid name: null");
		if(db._sandboxNameExists(name))
			throw new SandboxNameTakenException(name);
		//getBytes() uses the default char encoding
		if(name.getBytes().length > db._getSandboxNameMaxLength())
			throw new SandboxNameTooLongException(name, db._getSandboxNameMaxLength());
		// Applies the repository's own naming rules after the database-side checks have passed.
		MdsCommonRepository.validateMdsSandboxName(name);
	}
	
	@Override
	public void checkNewSandboxName(String name) {
		// Runs the same checks newSandbox performs, without inserting anything.
		validateSandboxName(name);
	}

	/**
	 * Returns null after logging any failure from the session service, including Errors. The null
	 * is then passed straight to _insertSandboxRow.
	 */
	private Integer getMaxOpenCount() {
		try {
			return SandboxSessionSupport.getInstance().getMaximumNumberOfOpenSandboxes();
		} catch(Throwable e) {
			_logger.severe(e);
			return null;
		}
	}
	
	/**
	 * Creates a sandbox in three database steps: insert the row as INACTIVE, store the
	 * SITE_WORKSPACE constraints, then switch to ACTIVE. No repository is branched here; that
	 * happens later through addRepository or enableFeature.
	 */
	@Override
	public Sandbox newSandbox(String name) throws SandboxException {
		//check name
		validateSandboxName(name);
		
		//insert new sandbox row
		final String id = db._insertSandboxRow(name, false, null, SandboxState.INACTIVE, true, true, getMaxOpenCount());
		// Only wraps the new ID; getSandbox and findSandbox build instances the same way from
		// existing rows.
		final Sandbox sandbox = newSandboxInstance(id);
		
		//add default constraints and set state to ACTIVE
		db._updateSandboxConstraints(id, SandboxConstraints.SITE_WORKSPACE.toXml());
		// The sandboxCreated event is sent only after the state is ACTIVE, so listeners never see
		// the INACTIVE row.
		db._updateSandboxState(id, SandboxState.ACTIVE);
		
		//return new sandbox
		SandboxSessionSupport.notify("sandboxCreated", new SandboxEvent(sandbox.getId()));
		return sandbox;
	}
	
	@Override
	public void newSandbox(final String name, Proxy<Sandbox> proxy) {
		// The proxy decides which thread runs the job and how its result or exception is
		// delivered.
		proxy.performTask(new Job<Sandbox>() {
			@Override public Sandbox run(Object input) throws Exception {
				return newSandbox(name);
			}
		});
	}

	/**
	 * Factory hook. Every Sandbox handed out by this class is built here, so a subclass can
	 * substitute its own type.
	 */
	protected Sandbox newSandboxInstance(String sandboxId) {
		return new DefaultSandbox(sandboxId);
	}
	
	/**
	 * Factory hook for getSandboxInfoCache, overridable in the same way as newSandboxInstance.
	 */
	protected SandboxInfoCache newSandboxInfoCache(String sandboxId) {
		return new DefaultSandboxInfoCache(sandboxId);
	}

	@Override
	public SandboxArchive getSandboxArchive(Sandbox sandbox) {
		// Returns null for a sandbox that has no stored archive XML, such as one created by name.
		final String s = db._getSandboxArchive(sandbox.getId());
		return s==null? null : new SandboxArchive(XmlArchivedProperties.fromXml(s));
	}
	
	/**
	 * Imports a sandbox from an archive. The row is inserted with the archive flag and XML and no
	 * maximum open count, and stays INACTIVE while branching because addRepositories requires that
	 * state. Any failure marks the sandbox IRRECOVERABLE; a checked non-sandbox Throwable is
	 * wrapped in SandboxFrameworkException.
	 */
	@Override
	public Sandbox newSandbox(SandboxArchive archive) throws SandboxException {
		//check archive
		if(archive==null)
			throw new IllegalArgumentException("Invalid sandbox archive: null.");
		
		//insert new sandbox row
		final String id = db._insertSandboxRow(archive.getName(), true, SandboxArchive.toXml(archive), SandboxState.INACTIVE, true, true, null);
		final Sandbox sandbox = newSandboxInstance(id);
		
		//get initial list of repositories
		List<String> reposIdList = archive.getRepositories();
		// An archive that lists no repositories is branched into every available provider.
		if(reposIdList.isEmpty())
			reposIdList = SandboxedRepository.getAvailableProviders(getClass());
		
		//add repositories to sandbox
		try {
			addRepositories(sandbox, archive, reposIdList);
		} catch(SandboxException e) {
			db._updateSandboxState(id, SandboxState.IRRECOVERABLE);
			throw e;
		} catch(RuntimeException e) {
			db._updateSandboxState(id, SandboxState.IRRECOVERABLE);
			throw e;
		} catch(Throwable t) {
			db._updateSandboxState(id, SandboxState.IRRECOVERABLE);
			throw new SandboxFrameworkException(t);
		}
		
		//set state to ACTIVE
		db._updateSandboxState(id, SandboxState.ACTIVE);
		
		//return
		return sandbox;
	}
	
	/**
	 * Runs under the branch lock. Unlike addRepository, it demands INACTIVE, because
	 * newSandbox(SandboxArchive) keeps the sandbox INACTIVE until every repository is branched.
	 */
	private void addRepositories(Sandbox sandbox, final SandboxArchive archive, final List<String> reposIdList) throws SandboxException {
		final String sandboxId = sandbox.getId();
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				final String state = db._getSandboxState(sandboxId);
				if(!"INACTIVE".equals(state))
					throw new InvalidSandboxOperationException(sandboxId, state, "archived repositories branch");
			}
			@Override protected Object run() throws SandboxException {
				for(String reposId : reposIdList) {
					SandboxedRepository sr = SandboxedRepository.getInstance(reposId, getClass());
					_logger.fine("Add repository " + reposId + " for CSM.");
					// Passing the archive makes addRepository branch from the archive contents
					// instead of a certified label. A repository that is already branched is
					// skipped there.
					addRepository(sandbox, sr, archive);
				}
				return null;
			}
		};
		so.run(sandboxId, OP_LOCK_BRANCH);
	}
	
	/**
	 * Only null is rejected. The uniqueness, byte-length and repository naming checks of
	 * validateSandboxName are not applied when renaming.
	 */
	@Override
	public void setName(Sandbox sandbox, String name) {
		//check name
		if(name==null) 
			throw new IllegalArgumentException("Invalid name: null.");
		//update
		db._updateSandboxName(sandbox.getId(), name);
	}

	@Override
	public void setDescription(Sandbox sandbox, String desc) {
		db._updateSandboxDescription(sandbox.getId(), desc);
	}
	
	@Override
	public void setPrivate(Sandbox sandbox, boolean p) {
		db._updateSandboxPrivate(sandbox.getId(), p);
	}
	
	@Override
	public void setPublishable(Sandbox sandbox, boolean p) {
		db._updateSandboxPublishable(sandbox.getId(), p);
	}

	@Override
	public List<String> listSandboxes(String name, boolean exactMatch) {
		//check name
		if(name==null)
			throw new IllegalArgumentException("Invalid sandbox name: null.");
		
		// exactMatch is passed to the database unchanged; this method adds nothing beyond the null
		// check.
		return db._getSandboxIdList(name, exactMatch);
	}
	
	@Override
	public Sandbox getSandbox(String id) {
		// Returns null for an unknown ID, whereas _getSandbox throws.
		return db._sandboxExists(id)? newSandboxInstance(id) : null;
	}
	
	@Override
	public Sandbox findSandbox(String nameOrId) {
		// The lookup accepts either a name or an ID; null means no match.
		String id = db._findSandbox(nameOrId);
		return id==null? null : newSandboxInstance(id);
	}
	
	@Override
	public String getSandboxNameOrId(String sandboxId) {
		return db._getSandboxNameOrId(sandboxId);
	}
	
	@Override
	public SandboxInfoCache getSandboxInfoCache(String id) {
		return db._sandboxExists(id)? newSandboxInfoCache(id) : null;
	}
	
	/**
	 * Throwing variant of getSandbox used by the proxy-based entry points, so a bad ID surfaces as
	 * an exception inside the background job.
	 */
	private Sandbox _getSandbox(String id) {
		if(id==null)
			throw new IllegalArgumentException("Invalid sandbox ID: null.");
		if(!db._sandboxExists(id))
			throw new IllegalArgumentException("Invalid sandbox ID: sandbox does not exist: "+id);
		return newSandboxInstance(id);
	}

	/**
	 * Branches a single repository into an existing non-archive sandbox. The state must be ACTIVE
	 * or INACTIVE and no refresh may be needed; both are checked before and after taking the
	 * branch lock.
	 */
	@Override
	public void addRepository(Sandbox sandbox, SandboxedRepository repos) throws SandboxException {
		final String sandboxId = sandbox.getId();
		
		//check arguments
		if(sandbox.isArchive())
			throw new InvalidSandboxOperationException(sandboxId, "No additional repositories can be branched in a sandbox from archive.");
		
		//check state and lock
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				String state = db._getSandboxState(sandboxId);
				if("ACTIVE".equals(state) || "INACTIVE".equals(state)) {
					if(sandbox.isRefreshNeeded())
						throw new InvalidSandboxOperationException(sandboxId, "Sandbox "+sandbox.getName()+" needs to be refreshed before this operation.");
				} else {
					throw new InvalidSandboxOperationException(sandboxId, state, "repository branch");
				}
			}
			
			@Override protected Object run() throws SandboxException {
				// Checks only this repository's ID against an archive-held MUTEX; locks held by
				// other owners do not block branching.
				final HashSet<String> hs = new HashSet<String>(1); hs.add(repos.getId());
				if(db._isAnyReposLocked(MUTEX, hs, OWNER_ARCHIVE))
					throw new ConcurrentSandboxOperationException(sandboxId, OP_LOCK_BRANCH, "unarchive");
				_addRepository(sandbox, repos);
				return null;
			}
		};
		
		//entry point
		so.run(sandboxId, OP_LOCK_BRANCH);
	}
	
	/**
	 * Convenience form used for non-archive branching.
	 */
	private void _addRepository(Sandbox sandbox, SandboxedRepository repos) throws SandboxException {
		addRepository(sandbox, repos, null/*archive*/);
	}
	
	/**
	 * Idempotent: it returns early when a branch row exists. The row and the latest certified
	 * baseline are written before the repository-level branch, then the state moves to
	 * PENDING_BRANCH and finally to ACTIVE together with the branch ID. On failure the row is set
	 * INACTIVE and the error is wrapped in SandboxException.
	 */
	private void addRepository(Sandbox sandbox, SandboxedRepository repos, SandboxArchive archive) throws SandboxException {
		final String sandboxId = sandbox.getId();
		
		//do nothing if repository already branched
		final String reposId = repos.getId();
		if(db._reposBranchExists(sandboxId, reposId)) return;
		
		//insert information about the branch into DB before doing it at the repository level
		MetadataRepositoryBaseline certBase = RepositoryBaselineSupport.getInstance().getLatestBaseline(repos.getId());
		db._insertReposBranch(sandboxId, reposId, certBase);
		
		//perform actual repository-level branch
		try {
			db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.PENDING_BRANCH);
			final String branchId;
			// With no certified baseline for the repository, the label passed to branch is null.
			if(archive!=null) branchId = repos.branch(sandbox, archive); else branchId = repos.branch(sandbox, certBase==null? null : certBase.getCertifiedLabel());
			db._updateReposBranchId(sandbox.getId(), repos.getId(), branchId, SandboxState.ACTIVE);
			SandboxSessionSupport.notify("repositoryAdded", new RepositoryEvent(sandbox.getId(), repos.getId()));
		} catch(Throwable t) {
			db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.INACTIVE);
			throw new SandboxException(sandbox, t);
		}
	}

	@Override
	public List<SandboxedRepository> getRepositories(Sandbox sandbox) {
		return getRepositories(sandbox, null);
	}
	
	@Override
	public List<String> getRepositoryIdList(Sandbox sandbox) {
		return db._getBranchedReposIdList(sandbox.getId(), null);
	}
	
	/**
	 * A null state lists every branched repository. _publish passes ACTIVE to limit the list to
	 * active branches.
	 */
	private List<SandboxedRepository> getRepositories(Sandbox sandbox, SandboxState state) {
		List<String> reposIdList = db._getBranchedReposIdList(sandbox.getId(), state);
		List<SandboxedRepository> r = new ArrayList<SandboxedRepository>(reposIdList.size());
		for(String reposId : reposIdList) {
			SandboxedRepository sr = SandboxedRepository.getInstance(reposId, getClass());
			r.add(sr);
		}
		return r;
	}
	
	/**
	 * Looks up a feature by ID through the feature registry for this class.
	 */
	private SandboxedFeature getSF(String id) {
		return SandboxedFeatures.getInstance(getClass()).getSandboxedFeature(id);
	}
	
	@Override
	public List<SandboxedFeature> getEnabledFeatures(Sandbox sandbox) {
		List<String> idList = db._getFeatureIdList(sandbox.getId());
		List<SandboxedFeature> r = new ArrayList<SandboxedFeature>(idList.size());
		for(String id : idList) {
			SandboxedFeature sf = getSF(id);
			r.add(sf);
		}
		return r;
	}
	
	@Override
	public List<String> getEnabledFeatureIdList(Sandbox sandbox) {
		return db._getFeatureIdList(sandbox.getId());
	}
	
	/**
	 * Only progress events are stored, as progress XML per repository; any other event type is
	 * ignored.
	 */
	@Override
	protected void logEvent(Sandbox sandbox, RepositoryEvent e) {
		if(e==null) return;
		if(e instanceof RepositoryProgressEvent) {
			RepositoryProgressEvent rpe = (RepositoryProgressEvent)e;
			String reposId = e.getRepositoryId();
			int percentage = rpe.getPercentage();
			db._updateReposOpProgress(sandbox.getId(), reposId, toProgressXml(percentage));
		}
	}
	
	@Override
	public int getSandboxOperationProgress(Sandbox sandbox) {
		// Combines the stored non-null per-repository progress values into one percentage.
		Map<String/*reposId*/, String/*progressXml*/> progressMap = db._getReposNonNullProgresses(sandbox.getId()); 
		return overallProgress(progressMap);
	}
	
	/**
	 * Returns -1 when no repository has progress, otherwise the integer mean. For example 50, 100
	 * and 0 give 150/3 = 50, and 33 and 34 give 67/2 = 33. A zero sum returns 0, the same value
	 * the division would give.
	 */
	private static int overallProgress(Map<String/*reposId*/, String/*progressXml*/> progressMap) {
		Collection<String> progresses = progressMap.values();
		int numOfRepos = progresses.size();
		if(numOfRepos==0)
			return -1;
		int sum = 0;
		for(String progress : progresses)
			sum += fromProgressXml(progress);
		if(sum==0)
			return 0;
		else
			return sum/numOfRepos;
	}
	
	@Override
	public int getSandboxOperationProgress(Sandbox sandbox, String featureId) {
		SandboxedFeature sf = getSF(featureId);
		List<String> reposIdList = sf.getSandboxedRepositories();
		Map<String/*reposId*/, String/*progressXml*/> progressMap = db._getReposNonNullProgresses(sandbox.getId());
		Map<String/*reposId*/, String/*progressXml*/> m = new HashMap<String/*reposId*/, String/*progressXml*/>(reposIdList.size());
		for(String reposId : reposIdList)
			if(progressMap.containsKey(reposId))
				m.put(reposId, progressMap.get(reposId));
		return overallProgress(m);
	}
	
	/**
	 * Matches only unsigned digits, so a negative percentage is never captured.
	 */
	private static final Pattern PERCENT_PATTERN = Pattern.compile("percentage=\"([\\d]+)\"");
	/**
	 * Written at the start of every refresh and publish. _publish compares against it to see
	 * whether a repository reported any progress of its own.
	 */
	private static final String ZERO_PROGRESS_XML = toProgressXml(0);
	/**
	 * For 42 the result is the XML declaration line followed by <progress percentage="42"/>.
	 */
	private static String toProgressXml(int percentage) {
		StringBuilder sb = new StringBuilder(128);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<progress percentage=\"").append(percentage).append("\"/>");
		return sb.toString();
	}
	/**
	 * Always yields a value from 0 to 100. Null input, no match, or a digit run too long for an
	 * int gives 0, and values above 100 are clamped, so "150" reads as 100.
	 */
	private static int fromProgressXml(String progress) {
		if(progress==null) return 0;
		Matcher m = PERCENT_PATTERN.matcher(progress);
		if(m.find()) {
			try {
				int n = Integer.parseInt(m.group(1));
				if(n>100) return 100; 
				if(n>=0) return n;
				return 0;
			} catch(NumberFormatException e) {
				return 0;
			}
		} else return 0;
	}
	
	@Override
	public List<SandboxLogRef> listSandboxLogs(Sandbox sandbox, Class<? extends SandboxLog> type) {
		// The final true argument is forwarded unchanged to the database query.
		return db._listSandboxLogs(sandbox.getId(), type, true);
	}
	
	@Override
	public Long getSandboxOperationLogId(String sandboxId, SandboxState.Condition pendingOp) {
		return db._getSandboxOpLogId(sandboxId, pendingOp);
	}

	@Override
	public SandboxLog getSandboxOperationLog(Sandbox sandbox) {
		// Null when no operation log is recorded for the sandbox.
		Long opLogId = db._getSandboxOpLogId(sandbox.getId());
		if(opLogId==null) return null;
		return SandboxLoggingSupport.getInstance().getSandboxLog(opLogId);
	}
	
	/**
	 * Creates a log named like "refresh(<sandboxId>)" and stores its ID as the sandbox's current
	 * operation log. _refresh2_run later reads that ID back to insert it into the log history.
	 */
	private Long newOperationLog(Sandbox sandbox, String op) {
		SandboxLoggingSupport sls = SandboxLoggingSupport.getInstance();
		Class<? extends SandboxLog> type;
		if(OP_LOCK_REFRESH.equals(op)) type = RefreshLog.class; else type = SandboxLog.class;
		Long newLogId = sls.createSandboxLog(op+"("+sandbox.getId()+")", type);
		db._updateSandboxOpLogId(sandbox.getId(), newLogId);
		return newLogId;
	}

	/**
	 * Stores the changes a refresh committed on a branch as a change log, read back by
	 * getRepositoryLastChanges. A failure is only logged (the changes are committed), giving null.
	 */
	private static Long newChangeLog(final ChangeSet changes) {
		try {
			// Records are built before the log is created, so the anonymous ChangeLog iterates
			// over a fixed list rather than over the ChangeSet.
			final List<LoggedChange> records = new ArrayList<LoggedChange>();
			for(ObjectDiffs od : changes)
				records.add(new LoggedChange(od));
			return SandboxLoggingSupport.getInstance().createSandboxLog(new ChangeLog<LoggedChange>() {
				@Override public String getSummary() { return changes.getSummary(); }
				@Override public java.util.Iterator<LoggedChange> iterator() { return records.iterator(); }
			});
		} catch(Throwable t) {
			_logger.warning(t);
			return null;
		}
	}

	/**
	 * Concrete record type for the refresh change logs. The package-private constructor copies an
	 * ObjectDiffs with no summary.
	 */
	private static class LoggedChange extends ChangeRecord<LoggedChange> {
		LoggedChange(ObjectDiffs od) { super(od, null); }
		private LoggedChange(Map<String, Object> values) { super(values); }
		/**
		 * Builds a record from this record's values and, when newSummary is not null, sets its
		 * "summary" entry.
		 */
		@Override public LoggedChange clone(String newSummary) {
			LoggedChange r = new LoggedChange(_values);
			if(newSummary!=null) r.put("summary", newSummary);
			return r;
		}
	}

	@Override
	public ChangeSet getRepositoryLastChanges(Sandbox sandbox, String reposId) {
		Long changeLogId = db._getReposBranchChangeLogId(sandbox.getId(), reposId);
		if(changeLogId==null)
			return null;
		ChangeLog changeLog = (ChangeLog)SandboxLoggingSupport.getInstance().getSandboxLog(changeLogId);
		if(changeLog==null)
			return null;
		return changeLog.toChangeSet();
	}
	
	@SuppressWarnings("unused")
	private SandboxState getSandboxState(Sandbox sandbox) {
		final String s = db._getSandboxState(sandbox.getId());
		return s==null? null : SandboxState.valueOf(s);
	}
	
	/**
	 * Both IDs are required. A null result means no transaction is recorded, which getTransaction
	 * treats as an inconsistent state.
	 */
	private String getTransactionId(Sandbox sandbox, String reposId) {
		if(sandbox.getId()==null)
			throw new IllegalArgumentException("Invalid sandbox ID: null.");
		if(reposId==null)
			throw new IllegalArgumentException("Invalid repository ID: null.");
		return db._getReposBranchTransactionId(sandbox.getId(), reposId);
	}
	
	/**
	 * Fallback used by _refresh2_init when refresh is called without a hint provider. It turns the
	 * shorthand stored on the branch row back into a ChangeHint.
	 */
	private class DeprecatedChangeHintProvider extends Provider {
		@Override public ChangeHint getChangeHint(Sandbox sandbox, String reposId) {
			if(sandbox==null || sandbox.getId()==null)
				throw new IllegalArgumentException("Invalid sandbox: null.");
			if(reposId==null)
				throw new IllegalArgumentException("Invalid repository ID: null.");
			final String flag = db._getReposBranchChangeHint(sandbox.getId(), reposId);
			return ChangeHint.valueOfShorthand(flag);
		}
	}
	
	/**
	 * True when at least one branch of the sandbox has a stored error log.
	 */
	@Override
	public boolean containsRepositoryErrorLogs(Sandbox sandbox) {
		if(sandbox==null)
			throw new IllegalArgumentException("Invalid sandbox: null.");
		return db._containsReposBranchErrorLogs(sandbox.getId());
	}
	
	/**
	 * Null when the branch has no stored error.
	 */
	@Override
	public RepositoryErrorLog getRepositoryErrorLog(Sandbox sandbox, String reposId) {
		final String errorMsg = db._getReposBranchErrorLog(sandbox.getId(), reposId);
		if(errorMsg==null)
			return null;
		return SimpleRepositoryErrorLog.parse(errorMsg);
	}
	
	/**
	 * Rebuilds a Throwable from the stored error XML. A recorded MergeConflictsException becomes a
	 * real MergeConflictsException; otherwise the entry summary is used, or the raw XML when there
	 * is no summary, no Throwable entry, or the XML cannot be parsed. Returns null when nothing is
	 * stored.
	 */
	private Throwable getRepositoryError(Sandbox sandbox, String reposId) {
		final String errorMsg = db._getReposBranchErrorLog(sandbox.getId(), reposId);
		if(errorMsg!=null) {
			try {
				SimpleRepositoryErrorLog re = SimpleRepositoryErrorLog.parse(errorMsg);
				RepositoryErrorLog.Entry tentry = re.getThrowableEntry();
				if(tentry!=null) {
					if(MergeConflictsException.class.getName().equals(tentry.getThrowableClass()))
						return new MergeConflictsException(sandbox);
					else if(tentry.getSummary()!=null)
						return new Throwable(tentry.getSummary());
					else
						return new Throwable(errorMsg);
				} else {
					return new Throwable(errorMsg);
				}
			} catch(Exception e) {
				return new Throwable(errorMsg);
			}
		} else return null;
	}
	
	/**
	 * Writes the branch state together with an error log built from error. A null error passes a
	 * null message.
	 */
	private void setRepositoryState(Sandbox sandbox, String reposId, SandboxState state, Throwable error, String op) {
		if(sandbox.getId()==null)
			throw new IllegalArgumentException("Invalid sandbox ID: null.");
		if(reposId==null)
			throw new IllegalArgumentException("Invalid repository ID: null.");
		if(state==null)
			throw new IllegalArgumentException("Invalid repository state: null.");
		final String errorMsg;
		if(error!=null) {
			SimpleRepositoryErrorLog e = new SimpleRepositoryErrorLog(sandbox.getId(), reposId, op, error);
			errorMsg = e.toXml();
		} else {
			errorMsg = null;
		}
		db._updateReposBranchState(sandbox.getId(), reposId, state, errorMsg);
	}
	
	/**
	 * Stores the transaction ID with the state. A later resume attempt reads it back through
	 * getTransactionId.
	 */
	private void setRepositoryState(Sandbox sandbox, String reposId, SandboxState state, String transactionId) {
		if(sandbox.getId()==null)
			throw new IllegalArgumentException("Invalid sandbox ID: null.");
		if(reposId==null)
			throw new IllegalArgumentException("Invalid repository ID: null.");
		if(state==null)
			throw new IllegalArgumentException("Invalid repository state: null.");
		if(transactionId==null)
			throw new IllegalArgumentException("Invalid transaction ID: null.");
		db._updateReposBranchState(sandbox.getId(), reposId, transactionId, state);
	}
	
	/**
	 * Reads the refresh-target baselines saved by a previous attempt, keyed by repository ID.
	 */
	private Map<String, MetadataRepositoryBaseline> getOpTargetBaselines(Sandbox sandbox) {
		if(sandbox.getId()==null)
			throw new IllegalArgumentException("Invalid sandbox ID: null.");
		return db._getReposTargetOpBaselines(sandbox.getId());
	}
	
	private void setOpTargetBaselines(Sandbox sandbox, Map<String, MetadataRepositoryBaseline> baselines) {
		db._updateReposOpTargetBaselines(sandbox.getId(), baselines);
	}
	
	/**
	 * SandboxExceptions and client errors are expected outcomes and are not logged as severe; all
	 * errors are still stored on the branch.
	 */
	private void setRepositoryError(Sandbox sandbox, String reposId, String op, Throwable t) {
		if(!isIntentional(t))
			_logger.severe(t);
		final String error = new SimpleRepositoryErrorLog(sandbox.getId(), reposId, op, t).toXml();
		db._updateReposErrorMessage(sandbox.getId(), reposId, error);
	}
	
	/**
	 * A suspended or completed branch must have both a stored transaction ID and a live pending
	 * transaction. Otherwise an IllegalStateException reports the current and expected states.
	 */
	private SandboxTransaction getTransaction(Sandbox sandbox, SandboxedRepository repos, SandboxState expectedState) {
		//get transaction ID
		final String transId = getTransactionId(sandbox, repos.getId());
		if(transId==null) {
			SandboxState reposState = sandbox.getRepositoryState(repos.getId());
			throw new IllegalStateException("Repository "+repos.getId()+" is in "+reposState+" state but transaction ID is null: expected state: "+expectedState);
		}
		//get transaction from transaction service
		SandboxTransaction trans = repos.getPendingTransaction(sandbox, transId);
		if(trans==null) {
			SandboxState reposState = sandbox.getRepositoryState(repos.getId());
			throw new IllegalStateException("Repository "+repos.getId()+" is in "+reposState+" state but getPendingTransaction() returns null: expected state: "+expectedState);
		}
		return trans;
	}
	
	/**
	 * The database returns the operation that already holds the lock, or null when this call
	 * acquired it. The returned token is the operation name, which opUnlock only tests for null.
	 */
	private Object opLock(String sandboxId, String operation) {
		String currentOp = db._sandboxOpLock(sandboxId, operation);
		if(currentOp!=null)
			throw new ConcurrentSandboxOperationException(sandboxId, operation, currentOp);
		return operation;
	}
	
	/**
	 * A null token means the lock was never taken, so nothing is released. A taken lock is
	 * released with -1, while SynchronizedOp.run calls the same method with OP_LOCK_TIMEOUT_MINS
	 * before locking.
	 */
	private void opUnlock(String sandboxId, Object token) {
		if(token==null) return;
		db._sandboxOpUnlock(sandboxId, -1);
	}
	
	@Override
	public boolean isSandboxOperationProcessRunning(Sandbox sandbox) {
		// True while any operation lock value is stored for the sandbox.
		final String lock = db._getSandboxOpLock(sandbox.getId());
		return lock!=null;
	}
	
	/**
	 * Template for a locked operation. Subclasses supply the state check, the work and an optional
	 * failure hook. Failures in the hook are logged and never replace the original exception.
	 */
	private abstract class SynchronizedOp {
		protected abstract void throwIfStateInvalid();
		protected abstract Object run() throws SandboxException;
		protected void beforeRethrow(Throwable t) {
			//do nothing
		}
		private void _beforeRethrow(Throwable t) {
			try {
				beforeRethrow(t);
			} catch(Throwable tt) {
				_logger.severe(tt);
			}
		}
		/**
		 * The state is checked first without the lock, so an invalid request fails fast. It is
		 * checked again after locking, in case a concurrent holder changed it. The lock is
		 * released in finally only if opLock succeeded. A ConcurrentSandboxOperationException from
		 * opLock also passes through beforeRethrow.
		 */
		public Object run(String sandboxId, String operation) throws SandboxException {
			throwIfStateInvalid();
			// Runs before every lock attempt, with the 720-minute OP_LOCK_TIMEOUT_MINS value.
			db._sandboxOpUnlock(sandboxId, OP_LOCK_TIMEOUT_MINS);
			Object lock = null;
			try {
				lock = opLock(sandboxId, operation);
				throwIfStateInvalid();
				return run();
			}catch(SandboxException se){
				_beforeRethrow(se);
				throw se;
			}catch(RuntimeException re){
				_beforeRethrow(re);
				throw re;
			}catch(Error er){
				_beforeRethrow(er);
				throw er;
		    }finally {
				opUnlock(sandboxId, lock);
			}
		}
	}
	
	/**
	 * Refresh is allowed from ACTIVE, or from any state whose name starts with PENDING_REFRESH so
	 * that an earlier attempt can be continued.
	 */
	private void refresh_throwIfStateInvalid(final String sandboxId) {
		final String stateStr = db._getSandboxState(sandboxId);
		if(!"ACTIVE".equals(stateStr) && !stateStr.startsWith("PENDING_REFRESH"))
			throw new InvalidSandboxOperationException(sandboxId, stateStr, "refresh");
	}
	
	@Override
	public RepositoryExceptions prepareForRefresh(final Sandbox sandbox) {
		final String sandboxId = sandbox.getId();
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				refresh_throwIfStateInvalid(sandboxId);
			}
			@Override protected Object run() throws SandboxException {
				_prepareForRefresh(sandbox);
				return null;
			}
		};
		try {
			so.run(sandboxId, OP_LOCK_REFRESH);
			return null;
		} catch(SandboxException e) {
			return (RepositoryExceptions)e;
		}
	}

	@Override
	public Map<SandboxedRepository, ChangeSet> refresh(Sandbox sandbox) throws SuspendedSandboxOperationException, RepositoryExceptions {
		return refresh(sandbox, null);
	}
	
	@Override
	public Map<SandboxedRepository, ChangeSet> refresh(final Sandbox sandbox, final Provider hintProvider) throws SuspendedSandboxOperationException, RepositoryExceptions {
		final String sandboxId = sandbox.getId();
		SynchronizedOp so = new SynchronizedOp() {
            @Override protected void throwIfStateInvalid() {
            	refresh_throwIfStateInvalid(sandboxId);
			}
			@Override protected Object run() throws SandboxException {
				SandboxWorker.fineTraceADFContext(DefaultSandboxSupport.this, "before _refresh");
				RefreshVars rvars = _refresh2_init(sandbox, hintProvider);
		    	return _refresh2_run(rvars, rvars._reposList, true, sandbox);
			}
			@Override protected void beforeRethrow(Throwable t) {
				refresh_changeStateForUnexpectedFailures(sandboxId, t);
			}
		};
		try {
			SandboxWorker.beginFineTrace("RefreshTracer", sandboxId);
			// The result of _refresh2_run is the committed-changes map. A suspension or review
			// surfaces as a thrown exception instead.
			return (Map<SandboxedRepository, ChangeSet>)so.run(sandboxId, OP_LOCK_REFRESH);
		} catch(SandboxException e) {
			throw (RepositoryExceptions)e;
		} finally {
			SandboxWorker.endTrace();
		}
	}

	@Override
	public void refresh(String sandboxId, Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
		refresh(sandboxId, null, proxy);
	}
	
	@Override
	public void refresh(final String sandboxId, final Provider hintProvider, final Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
    	final Sandbox sandbox = _getSandbox(sandboxId);
    	final List<SandboxedRepository> reposList = getRepositories(sandbox);
    	final List<SandboxedRepository> fgReposList = new ArrayList<SandboxedRepository>(reposList.size());
    	final List<SandboxedRepository> bgReposList = new ArrayList<SandboxedRepository>(reposList.size());
    	// Only an MdsCommonRepository reporting usesCurrentThreadForRefresh goes to the foreground
    	// list.
    	for(SandboxedRepository repos : reposList)
        	if(usesCurrentThreadForRefresh(repos))
        		fgReposList.add(repos);
        	else
            	bgReposList.add(repos);
    	
    	Job<Object> fgJob = new Job<Object>() {
    		// Takes the lock by hand instead of through SynchronizedOp, because the lock must
    		// outlive this job and be released by c.
    		@Override public Object run(Object input) throws Exception {
    			refresh_throwIfStateInvalid(sandboxId);
    			db._sandboxOpUnlock(sandboxId, OP_LOCK_TIMEOUT_MINS);
    			Object lock = null;
    			try {
    				lock = opLock(sandboxId, OP_LOCK_REFRESH);
    				refresh_throwIfStateInvalid(sandboxId);
    		    	RefreshVars rvars = _refresh2_init(sandbox, hintProvider);
    		    	// The token travels to c in rvars, which then releases it.
    		    	rvars._lock = lock;
    		    	if(!fgReposList.isEmpty())
    		    		_refresh2_run(rvars, fgReposList, false, sandbox);
    		    	return rvars;
    		    } catch(Throwable t) {
    		    	// On failure here c will not release the lock, so it is released now;
    		    	// non-Exception Throwables are wrapped.
    		    	opUnlock(sandboxId, lock);
    		    	if(t instanceof Exception) throw (Exception)t; else throw new SandboxFrameworkException(t);
    		    }
    		}
    		@Override public void beforeRethrow(Throwable t) {
    			refresh_changeStateForUnexpectedFailures(sandboxId, t);
    		}
    	};
    	Job<Map<SandboxedRepository, ChangeSet>> c = new Job<Map<SandboxedRepository, ChangeSet>>() {
    		// Runs as the final pass. Its commit or undo loops cover every repository in
    		// rvars._reposList, including foreground ones whose results fgJob already stored in
    		// rvars._results.
    		@Override public Map<SandboxedRepository, ChangeSet> run(Object input) throws Exception {
    			RefreshVars rvars = (RefreshVars)input;
		    	try {
		    		return _refresh2_run(rvars, bgReposList, true, sandbox);
		    	} finally {
		    		opUnlock(sandboxId, rvars._lock);
		    	}
    		}
    		@Override public void beforeRethrow(Throwable t) {
    			refresh_changeStateForUnexpectedFailures(sandboxId, t);
    		}
    	};
    	
		try {
			SandboxWorker.beginFineTrace("RefreshTracer", sandboxId);
			SandboxWorker.fineTraceADFContext(this, "before performTask");
	    	proxy.performTask(fgJob, c);
		} finally {
			SandboxWorker.endTrace();
		}
    	
	}
	
	/**
	 * SandboxException and SandboxApiClientError are treated as deliberate outcomes. They skip
	 * severe logging and the state reset done for unexpected failures.
	 */
	private boolean isIntentional(Throwable error) {
		if(error instanceof SandboxException) return true;
		if(error instanceof SandboxApiClientError) return true;
		return false;
	}
	/**
	 * For unexpected failures only. PENDING_REFRESH, PENDING_REFRESH_BEGIN and
	 * PENDING_REFRESH_COMPLETE return to ACTIVE, while PENDING_REFRESH_RESUME and
	 * PENDING_REFRESH_REVIEW are left as they are. The error is appended to every branch's error
	 * log, and failures of this cleanup are only logged.
	 */
	private void refresh_changeStateForUnexpectedFailures(final String sandboxId, Throwable error) {
		if(isIntentional(error)) return;
		try {
			String sandboxState = db._getSandboxState(sandboxId);
			final SandboxState newState;
			
			if(SandboxState.PENDING_REFRESH.toString().equals(sandboxState) || SandboxState.PENDING_REFRESH_BEGIN.toString().equals(sandboxState) || SandboxState.PENDING_REFRESH_COMPLETE.toString().equals(sandboxState)) {
				newState = SandboxState.ACTIVE;
			} else {
				newState = null;
			}
			
			if(newState!=null) db._updateSandboxState(sandboxId, newState);
			addToAllRepositoryErrorLogs(sandboxId, OP_LOCK_REFRESH, error);
		} catch(Throwable tt) {
			_logger.severe(tt);
		}
	}

	/**
	 * Appends the entry to an existing error log, or starts a new log, for each branched
	 * repository. Branches with earlier errors therefore keep their history.
	 */
	private void addToAllRepositoryErrorLogs(final String sandboxId, final String operation, final Throwable unexpectedError) {
		List<String> reposIdList = db._getBranchedReposIdList(sandboxId, null);
		for(String reposId : reposIdList) {
			String errorMsg = db._getReposBranchErrorLog(sandboxId, reposId);
			SimpleRepositoryErrorLog srel;
			if(errorMsg==null) {
				srel = new SimpleRepositoryErrorLog(sandboxId, reposId, operation, unexpectedError);
			} else {
				srel = SimpleRepositoryErrorLog.parse(errorMsg);
				srel.add(operation, unexpectedError);
			}
			db._updateReposErrorMessage(sandboxId, reposId, srel.toXml());
		}
	}
	
	/**
	 * Only MdsCommonRepository can ask to run on the caller's thread; every other repository runs
	 * in the background job.
	 */
	private static boolean usesCurrentThreadForRefresh(SandboxedRepository repos) {
		if(repos instanceof MdsCommonRepository) {
			MdsCommonRepository mcr = (MdsCommonRepository)repos;
			return mcr.usesCurrentThreadForRefresh();
		} else {
			return false;
		}
	}
	
	/**
	 * With no metadata revision the map is empty, so every lookup yields null and the refresh
	 * target label becomes null.
	 */
	private Map<String, MetadataRepositoryBaseline> getLatestRepositoryBaselines() {
		MetadataRevision mr = MetadataRevision.getLatest();
		if(mr==null)
			return Collections.emptyMap();
		return mr.getRepositoryBaselines();
	}
	
	@Override
	public int getNumberOfOpenSandboxes(boolean includeArchives) {
		return db._getOpenSandboxCount(includeArchives);
	}
	
	@Override
	public List<String> listOpenSandboxes(boolean includeArchives) {
		return db._getOpenSandboxIdList(includeArchives);
	}
	
	/**
	 * Returns null when no tester is available or lookup fails, which turns off the test
	 * breakpoints in refresh and publish.
	 */
	private SandboxPlayground.UnitTester getUnitTester() {
		try {
			return SandboxPlayground.getCurrentUnitTester();
		} catch(Throwable t) {
			_logger.warning(t);
			return null;
		}
	}
	
	//-----------------------------------------------
	private static class RefreshVars {
		List<SandboxedRepository> _reposList;
		/**
		 * Per-repository branch state as read at init. It decides which path each repository takes
		 * in _refresh2_run, even after the database row has changed.
		 */
		Map<SandboxedRepository, SandboxState> _reposStates;
		Map<SandboxedRepository, ChangeHint> _reposChangeHints;
		/**
		 * Sandbox state read at init, before init changes it. It tells a first attempt from a
		 * retry and whether the sandbox was already in review.
		 */
		String _stateStr;
		/**
		 * Set when any repository is left pending resume or review. With no errors, this makes the
		 * final pass suspend instead of commit.
		 */
		boolean _hasSuspendedRepos;
		boolean _hasPendingResumeRepos;
		/**
		 * Set when a refresh or resume failed with MergeConflictsException. It sets the sandbox
		 * operation conflict flag when a final pass reaches the commit or undo step.
		 */
		boolean _hasFinalConflicts;
		/**
		 * Keyed by repository ID. Any entry makes the final pass undo instead of commit.
		 */
		Map<String, Throwable> _errors;
		/**
		 * Includes transactions that are still suspended, and changes whose state check failed, so
		 * the undo pass can roll them back.
		 */
		Map<SandboxedRepository, UndoableChanges> _results;
		/**
		 * Target baseline per repository ID. Its certified label is passed to prepareForRefresh
		 * and refresh, and its ID is recorded once the branch is refreshed.
		 */
		Map<String, MetadataRepositoryBaseline> _refreshTo;
		Object _lock;
		/**
		 * When true, each repository stops after prepareForRefresh, and the run throws any errors
		 * or returns null.
		 */
		boolean _prepRun;
	}
	
	/**
	 * A sandbox already in a PENDING_REFRESH state is left alone. Otherwise the preparation phase
	 * runs for every repository. The sandbox ends in PENDING_REFRESH_BEGIN whether or not some
	 * repositories failed, so the next refresh continues from there instead of starting afresh.
	 */
	private void _prepareForRefresh(final Sandbox sandbox) throws RepositoryExceptions {
		final String sbState = db._getSandboxState(sandbox.getId());
		if(sbState.startsWith("PENDING_REFRESH")){
			return;
		}else{
	    	RefreshVars rvars = _refresh2_init(sandbox, null);
	    	rvars._prepRun = true;
	    	try{
	    		_refresh2_run(rvars, rvars._reposList, true, sandbox);
	    		db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_REFRESH_BEGIN);
	    	}catch(RepositoryExceptions e){
	    		db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_REFRESH_BEGIN);
	    		throw e;
	    	}
		}
	}
	
	/**
	 * Builds RefreshVars and persists the starting point. A retry, where the sandbox state starts
	 * with PENDING_REFRESH, reuses the stored branch states, target baselines and change hints. A
	 * fresh start marks every repository PENDING_REFRESH and targets the latest baselines. Both
	 * paths save the targets, reset progress to zero and ensure the sandbox is in a refresh state.
	 */
	private RefreshVars _refresh2_init(Sandbox sandbox, Provider hintProvider) {
		final RefreshVars rvars = new RefreshVars();

    	rvars._reposList = getRepositories(sandbox);
    	
    	ArrayList<String> reposIdList = new ArrayList<String>(rvars._reposList.size());
    	for(SandboxedRepository repos : rvars._reposList) reposIdList.add(repos.getId());
    	
    	rvars._reposStates = new HashMap<SandboxedRepository, SandboxState>(rvars._reposList.size());
    	rvars._reposChangeHints = new HashMap<SandboxedRepository, ChangeHint>(rvars._reposList.size());
    	rvars._refreshTo = new HashMap<String, MetadataRepositoryBaseline>(rvars._reposList.size());
    	boolean freshStart;
    	rvars._stateStr = db._getSandboxState(sandbox.getId());
    	if(rvars._stateStr.startsWith("PENDING_REFRESH")) {
    		//If sandbox state is PENDING_REFRESH, this is another attempt. Retrieve refresh-target baselines.
        	Map<String, MetadataRepositoryBaseline> refreshToBaselines = getOpTargetBaselines(sandbox);
    		Map<String, String> dbrStates = db._getReposBranchStates(sandbox.getId());
    		Provider changeHintProvider = hintProvider==null? new DeprecatedChangeHintProvider() : hintProvider;
    		for(SandboxedRepository repos : rvars._reposList) {
				//Get last known state
    			String dbrStateStr = dbrStates.get(repos.getId());
				// A branch with no stored state is treated as not yet prepared.
				SandboxState reposState = dbrStateStr==null? SandboxState.PENDING_REFRESH : SandboxState.valueOf(dbrStateStr);
    			rvars._reposStates.put(repos, reposState);
				//Populate the refreshTo map with the stored refresh-target baseline, falling back to the latest one
				if(refreshToBaselines.containsKey(repos.getId())) {
        			rvars._refreshTo.put(repos.getId(), refreshToBaselines.get(repos.getId()));
				} else {
					// A target missing from the stored map falls back to the current latest
					// baseline, which can differ from the one other repositories were prepared
					// against; hence the error-level log.
					rvars._refreshTo.put(repos.getId(), getLatestRepositoryBaselines().get(repos.getId()));
        			_logger.log(ADFLogger.ERROR, repos.getId()+": Refresh target baseline is not available.");
				}
				//Get change hints
				ChangeHint changeHint = changeHintProvider.getChangeHint(sandbox, repos.getId());
				rvars._reposChangeHints.put(repos, changeHint);
				//Store the change hint given by the caller
				if(hintProvider!=null)
					db._updateReposBranchChangeHint(sandbox.getId(), repos.getId(), changeHint==null? null : changeHint.shorthand());
    		}
    		freshStart = false;
    	} else {
    		//This is a fresh start. Set to the latest baselines.
    		for(SandboxedRepository repos : rvars._reposList) {
    			rvars._reposStates.put(repos, SandboxState.PENDING_REFRESH);
    			rvars._refreshTo.put(repos.getId(), getLatestRepositoryBaselines().get(repos.getId()));
    		}
    		freshStart = true;
    	}
    	
    	//Update "refresh to" baselines in DB.
    	//This also sets the DB value for refresh-to baselines when it's null (first start).
    	setOpTargetBaselines(sandbox, rvars._refreshTo);
    	
    	// A retry keeps its finer state, such as PENDING_REFRESH_BEGIN or PENDING_REFRESH_RESUME,
    	// instead of being reset to PENDING_REFRESH.
    	if(!rvars._stateStr.startsWith("PENDING_REFRESH"))
    		db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_REFRESH);

    	db._updateReposOpProgress(sandbox.getId(), reposIdList, ZERO_PROGRESS_XML);
    	
    	//If this is a fresh start, clear the transaction IDs; if not, transaction IDs will be used to resume.
    	if(freshStart) {
    		// Clearing transactions and opening a new operation log happen only on a fresh start.
    		// A retry needs its stored transaction IDs to resume and keeps appending to the
    		// existing log.
    		db._clearReposTransactions(sandbox.getId(), reposIdList, null/*transactionIdToSkip*/);
        	newOperationLog(sandbox, OP_LOCK_REFRESH);
    	}

    	rvars._errors = new HashMap<String, Throwable>();
    	rvars._results = new HashMap<SandboxedRepository, UndoableChanges>();
    	
    	rvars._hasSuspendedRepos = false;
    	rvars._hasPendingResumeRepos = false;
    	rvars._hasFinalConflicts = false;
    	
    	return rvars;
	}
	
	/**
	 * Drives each selected repository forward from its state recorded at init. Resume or review
	 * states resume the stored transaction, PENDING_REFRESH_COMPLETE reloads its result or stored
	 * error, and any other state prepares if needed and then refreshes. Preparation runs and
	 * non-final runs stop after the loop. The final run either suspends, or commits every result
	 * when there were no errors and undoes them all otherwise.
	 */
	private Map<SandboxedRepository, ChangeSet> _refresh2_run(RefreshVars rvars, List<SandboxedRepository> selectedReposList, boolean finalRun, Sandbox sandbox) throws RepositoryExceptions {
    	for(SandboxedRepository repos : rvars._reposList) {
    		
    		// Iterating over the full list and filtering keeps the same repository order in the
    		// foreground and background passes.
    		if(!selectedReposList.contains(repos))
    			continue;
    		
    		// Progress is reset to 0 here and set to 100 at the bottom of the loop. Repositories
    		// that leave through continue keep their intermediate progress.
    		repos.setProgress(sandbox, 0);
        	
    		final SandboxState reposState = rvars._reposStates.get(repos);
    		
    		// A repository in review is resumed only while the sandbox itself is still in
    		// PENDING_REFRESH_REVIEW. A skipped repository adds nothing to _results or _errors, so
    		// the final pass treats it as having no changes.
    		if(SandboxState.PENDING_REFRESH_RESUME.equals(reposState) || SandboxState.PENDING_REFRESH_REVIEW.equals(reposState)) {
    			//This repository can either be resumed or pending review.
    			
    			if(SandboxState.PENDING_REFRESH_REVIEW.equals(reposState) && !rvars._stateStr.equals(SandboxState.PENDING_REFRESH_REVIEW.toString())) {
    				//A previous repository must have been reviewed, resumed or cancelled(aborted) after led to PENDING_REVIEW or it was aborted.
    				//If state string were PENDING_REFRESH_REVIEW, then no repository must have been reviewed, resumed or made a new attempt.
    			} else {
	    			//Get transaction ID from the repository and get the transaction from the repository.
	    			try {
	        			ChangeHint changeHint = rvars._reposChangeHints.get(repos);
	    				SandboxTransaction trans = getTransaction(sandbox, repos, reposState);
	    				//Resume this repository
	    				trans.resume(changeHint);
	    				// A completed resume moves to PENDING_REFRESH_COMPLETE with no error. A
	    				// transaction still in PENDING_REVIEW becomes PENDING_REFRESH_REVIEW; any
	    				// other pending state becomes PENDING_REFRESH_RESUME and also sets
	    				// _hasPendingResumeRepos.
	    				if(!trans.isPendingResume()) {
	    					//Success
	    					setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_COMPLETE, null, "refresh.resume");
	    				} else {
	    					if(SandboxTransaction.State.PENDING_REVIEW.equals(trans.getState())) {
	        					setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_REVIEW, null, "refresh.resume");
	    					} else {
	        					setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_RESUME, null, "refresh.resume");
	        					rvars._hasPendingResumeRepos = true;
	    					}
	        				rvars._hasSuspendedRepos = true;
	    				}
	    				// Stored even while still suspended, so a suspension report or the undo
	    				// pass can reach it.
	    				rvars._results.put(repos, trans);
	    			} catch(Throwable t) {
	    				if(t instanceof MergeConflictsException)
	    					rvars._hasFinalConflicts = true;
	    				setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_COMPLETE, t, "refresh.resume");
	    				rvars._errors.put(repos.getId(), t);
	    			}
    			}
    		} else if(SandboxState.PENDING_REFRESH_COMPLETE.equals(reposState)) {
    			//This repository has already been completed.
				//Check if repository had a problem and retrieve the transaction if necessary.
    			//This repository is not checked for further resume.
    			
    			Throwable t;
    			
    			// A stored error is reported as is. Without one, the stored transaction is loaded
    			// so the final pass can commit or undo it.
    			t = getRepositoryError(sandbox, repos.getId());
    			
    			if(t==null) {
		    		try {
		    			final SandboxTransaction trans = getTransaction(sandbox, repos, reposState);
			    		rvars._results.put(repos, trans);
		    		} catch(Throwable th) {
						setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_COMPLETE, th, "refresh.getTransaction");
		    			t = th;
		    		}
    			}

    			if(t!=null)
    				rvars._errors.put(repos.getId(), t);
    		} else {
    			//Repository did not pass the first successful phase1 (PENDING_REFRESH_BEGIN)
	        	final MetadataRepositoryBaseline mrb = rvars._refreshTo.get(repos.getId());
	        	final String baselineLabel = mrb==null? null : mrb.getCertifiedLabel();
				// The row is set to PENDING_REFRESH even when it was PENDING_REFRESH_BEGIN. The
				// path below still follows reposState as read at init.
				db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.PENDING_REFRESH);
        		if(SandboxState.PENDING_REFRESH_BEGIN.equals(reposState)) {
        			//Repository passed through the first successful phase1 in a prior attempt (PENDING_REFRESH_BEGIN) but did not pass refresh().
        			//Retrieve and check the state and skip prepareForRefresh()
            		Throwable t = getRepositoryError(sandbox, repos.getId());
        			// An error stored by an earlier preparation is reported again, and the
        			// repository is skipped without calling refresh.
        			if(t!=null) {
        				rvars._errors.put(repos.getId(), t);
        				continue;
        			}
        		} else {
    				//Prepare repository for refresh
    				try {
    					repos.prepareForRefresh(sandbox, baselineLabel);
    					db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.PENDING_REFRESH_BEGIN);
    					// In a preparation-only run the repository stops at PENDING_REFRESH_BEGIN.
    					if(rvars._prepRun) continue;
    				} catch(Throwable t) {
    					setRepositoryError(sandbox, repos.getId(), "Refresh", t);
    					rvars._errors.put(repos.getId(), t);
    					//If setRepositoryState(repos.getId(), ...) fails other newly started threads (started after the new but missed state update where the state is still PENDING_REFRESH) will try to call prepareForRefresh.
    					//This should immediately cause an error without disruption to sql integrity.
        				db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.PENDING_REFRESH_BEGIN);
    					continue;
    				}
        		}
        		
        		//The first phase of refresh is successful at this point (PENDING_REFRESH_BEGIN)
    			UndoableChanges c = null;

    			try {
    				// A null result means the repository has nothing to refresh; it then adds no
    				// entry to _results.
    				c = repos.refresh(sandbox, baselineLabel);
    			} catch(Throwable t) {
    				if(t instanceof MergeConflictsException)
    					rvars._hasFinalConflicts = true;
    				setRepositoryError(sandbox, repos.getId(), "Refresh", t);
    				rvars._errors.put(repos.getId(), t);
    			}
    				
    			//Get the transaction if available and check for further suspension/resume		
    			//state may still be PENDING_REFRESH_RESUME or PENDING_REFRESH_REVIEW
    			if(c!=null) {
    				// Only a SandboxTransaction can suspend. Other UndoableChanges are stored
    				// without a branch-state update, so their row stays PENDING_REFRESH until the
    				// final pass.
    				if(c instanceof SandboxTransaction) {
    					final SandboxTransaction trans = (SandboxTransaction)c;
	    				boolean pendingResume = false;
	    				Throwable uerror = null;
	    				try {
	    					pendingResume = trans.isPendingResume();
	    				} catch(Throwable t) {
	    					// Failing to ask whether the transaction is pending counts as an error
	    					// for this repository, and the branch is stored as complete with that
	    					// error.
	    					setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_COMPLETE, t, "refresh.isPendingResume");
	    					uerror = t;
	    				}
	    				if(uerror==null) {
			        		if(pendingResume) {
			        			if(SandboxTransaction.State.PENDING_REVIEW.equals(trans.getState())) {
				            		// The transaction ID is stored with the suspended state so a
				            		// later attempt can load it through getTransaction.
				            		setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_REVIEW, trans.getId());
			        			} else {
				            		setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_RESUME, trans.getId());
				            		rvars._hasPendingResumeRepos = true;
			        			}
			        			rvars._hasSuspendedRepos = true;
			        		}else{
			        			setRepositoryState(sandbox, repos.getId(), SandboxState.PENDING_REFRESH_COMPLETE, trans.getId());
			        		}
	    				} else {
	    					rvars._errors.put(repos.getId(), uerror);
	    				}
    				}
    				// The result is stored even when checking it failed, so the undo pass still
    				// rolls it back.
    				rvars._results.put(repos, c);
    			}
    		}
    		
    		repos.setProgress(sandbox, 100);
    	}
		
		// A preparation run reports all preparation errors together and otherwise returns null
		// without committing. A non-final run returns null so a later run can decide.
		if(rvars._prepRun){
			if(!rvars._errors.isEmpty()){
				throw new RepositoryExceptions(sandbox, rvars._errors);
			}else{
				return null;
			}
		}else{
			if(!finalRun) return null;
		}
    	
    	// Suspension applies only when there were no errors. With errors, the suspended
    	// transactions are undone instead.
    	if(rvars._errors.isEmpty() && rvars._hasSuspendedRepos) {
			// If any repository awaits resume, the sandbox becomes PENDING_REFRESH_RESUME and
			// SuspendedSandboxOperationException is thrown. Only when every suspended repository
			// awaits review does PendingReviewException apply.
			SandboxState newSandboxState = rvars._hasPendingResumeRepos? SandboxState.PENDING_REFRESH_RESUME : SandboxState.PENDING_REFRESH_REVIEW;
	    	db._updateSandboxState(sandbox.getId(), newSandboxState);
	    	Map<String, ChangeSet> r = new HashMap<String, ChangeSet>(rvars._results.size());
	    	for(SandboxedRepository repos : rvars._results.keySet())
	    		r.put(repos.getId(), rvars._results.get(repos));
	    	// The conflict flag is derived from the operation log at this point, not from
	    	// _hasFinalConflicts.
	    	db._updateSandboxOpConflictFlagFromLog(sandbox.getId());
	    	if(rvars._hasPendingResumeRepos) {
		    	throw new SuspendedSandboxOperationException(sandbox, r);
	    	}else{
		    	throw new PendingReviewException(sandbox, r);
	    	}
    	}
    	
    	// Past this point the refresh is no longer resumable; the branch row is refreshed to
    	// ACTIVE or reset to ACTIVE for each repository.
    	db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_REFRESH_COMPLETE);
    	if(rvars._hasFinalConflicts)
        	db._updateSandboxOpConflictFlag(sandbox.getId(), true);
        else
        	db._updateSandboxOpConflictFlag(sandbox.getId(), false);
    	
    	// Commits each repository's changes in list order. A returned branch ID replaces the
    	// stored one, a change log is attached, and the branch is marked refreshed to its target
    	// baseline. A failed commit is recorded and the loop continues, so repositories committed
    	// before or after it remain committed.
    	if(rvars._errors.isEmpty()) {
    		MetadataRepositoryBaseline rb = null;
	    	for(SandboxedRepository repos : rvars._reposList) {
		    	try {
			    	final UndoableChanges uc = rvars._results.get(repos);
					if(uc!=null) {
						final String newBranchId = uc.commit();
						if(newBranchId!=null) db._updateReposBranchId(sandbox.getId(), repos.getId(), newBranchId);
						db._updateReposBranchChangeLogId(sandbox.getId(), repos.getId(), newChangeLog(uc));
					}
					// A repository with no result is still marked refreshed to its target
					// baseline.
					rb = rvars._refreshTo.get(repos.getId());
		    		db._updateReposBranchRefreshed(sandbox.getId(), repos.getId(), SandboxState.ACTIVE, rb==null? null : rb.getId());
		    	} catch(Throwable t) {
		    		setRepositoryError(sandbox, repos.getId(), "refresh.commit", t);
		    		rvars._errors.put(repos.getId(), t);
		    		
		    		// On a failed commit no baseline is recorded; the branch only returns to
		    		// ACTIVE.
		    		rb = null;
		    		db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.ACTIVE);
		    	}
	    	}
    	} else {
	    	// With any error, every collected result is undone and every branch returns to ACTIVE.
	    	// Undo failures are added to the errors.
	    	for(SandboxedRepository repos : rvars._reposList) {
		    	final UndoableChanges uc = rvars._results.get(repos);
				try {
					// Refresh undoes with a null label; _publish passes the label captured before
					// publishing.
					if(uc!=null) uc.undo(null);
				} catch(Throwable t) {
					setRepositoryError(sandbox, repos.getId(), "refresh.undo", t);
		    		rvars._errors.put(repos.getId(), t);
				}
				db._updateReposBranchState(sandbox.getId(), repos.getId(), SandboxState.ACTIVE);
	    	}
    	}
    	
    	//CSM_Unit_Test#############
    	final UnitTester unitTester = getUnitTester();
    	if(unitTester!=null) {
    		final HashMap<String/*key*/, Object/*return value*/> m = new HashMap<String/*key*/, Object/*return value*/>(1);
    		unitTester.breakpoint(DefaultSandboxSupport.class, "junit.refresh.afterCommitOrUndo", m);
    		Object junitError = m.get("throwException");
    		if(junitError!=null) {
    			if(junitError instanceof RuntimeException)
    				throw (RuntimeException)junitError;
    			else if(junitError instanceof RepositoryExceptions)
    				throw (RepositoryExceptions)junitError;
    		}
    	}
    	//#########CSM_Unit_Test
    	
    	if(rvars._errors.isEmpty()) {
    		//Let each repository complete the refresh; a returned branch ID replaces the stored one.
	    	for(SandboxedRepository repos : rvars._reposList){
	    		try {
	    			final String branchId = db._getReposBranchId(sandbox.getId(), repos.getId());
	    			// The flag tells the repository whether it produced changes. Only an array of
	    			// two or more elements changes the stored branch ID, with element 0 stored:
	    			// {"b2","x"} stores "b2", while {"b2"} stores nothing.
	    			final String[] newBranchId = repos.refreshCompleted(sandbox, rvars._results.containsKey(repos), branchId);
	    			if(newBranchId!=null && newBranchId.length>1)
	    				db._updateReposBranchId(sandbox.getId(), repos.getId(), newBranchId[0]);
	    		} catch(Throwable t) {
	    			// A failure here is only passed to the repository's warn method; the refresh
	    			// still succeeds.
	    			repos.warn(sandbox, "refreshCompleted", t);
	    		}
	    	}
	    	
	    	final Map<SandboxedRepository, ChangeSet> r = new HashMap<SandboxedRepository, ChangeSet>(rvars._results.size());
	    	r.putAll(rvars._results);
	    	
	    	final Long currentLogId = db._getSandboxOpLogId(sandbox.getId());
	    	// Files the current operation log into the log history with a true flag before the
	    	// sandbox returns to ACTIVE.
	    	db._insertLogHistory(sandbox.getId(), currentLogId, true);
	    	db._updateSandboxRefreshed(sandbox.getId(), SandboxState.ACTIVE, REFRESH_REQUIRED_MAP_SUCCESS);
	    	
	    	SandboxSessionSupport.notify("sandboxRefreshed", new SandboxEvent(sandbox.getId()));
	    	
	        return r;
    	} else {
	    	// The refresh-required flag is forced to Y through REFRESH_REQUIRED_MAP_FAILURE.
	    	db._updateSandboxRefreshFailed(sandbox.getId(), SandboxState.ACTIVE, REFRESH_REQUIRED_MAP_FAILURE);
	    	// Aborted only when every error is a MergeAbortedException. Two aborted repositories
	    	// give AbortedSandboxOperationException with their error messages cleared, while one
	    	// aborted and one conflicting repository give RepositoryExceptions with the errors
	    	// kept.
	    	boolean aborted = true;
	    	for(final Throwable t : rvars._errors.values())
	    		if(!(t instanceof MergeAbortedException)) {
	    			aborted = false;
	    			break;
	    		}
	    	if(aborted) {
	    		for(final String reposId : rvars._errors.keySet())
	    			db._updateReposErrorMessage(sandbox.getId(), reposId, null);
	    		throw new AbortedSandboxOperationException(sandbox, OP_LOCK_REFRESH);
	    	}else
	    		throw new RepositoryExceptions(sandbox, rvars._errors);
    	}
	}
	//###############################################
	
	@Override
	public MetadataRevision certifyRepositoryMainline(final Set<String> reposIdSet, final String transactionNote) {
		//check note
		if(transactionNote==null)
			throw new IllegalArgumentException("Invalid transaction note: null.");
		// The limit counts default-charset bytes: 100 ASCII characters pass, while 34 characters
		// of three bytes each (102 bytes) fail.
		if(transactionNote.getBytes().length > 100)
			throw new IllegalArgumentException("Invalid transaction note: longer than 100 bytes.");

		//check repository IDs and generate mainline certifiers
		if(reposIdSet==null || reposIdSet.isEmpty())
			throw new IllegalArgumentException("Invalid repository ID set: null or empty.");
		// Each requested repository must offer a MainlineCertifier, otherwise
		// UnsupportedOperationException is thrown before any lock is taken.
		final List<MainlineCertifier> mcList = new ArrayList<MainlineCertifier>(reposIdSet.size());
		for(String reposId : reposIdSet) {
			SandboxedRepository sr = SandboxedRepository.getInstance(reposId, DefaultSandboxSupport.class);
			MainlineCertifier mc = sr.getMainlineCertifier();
			if(mc==null)
				throw new UnsupportedOperationException(sr.getId()+" does not support mainline certification.");
			else
				mcList.add(mc);
		}
		
		//lock the repositories and perform certification
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				//do nothing
			}
			@Override protected Object run() throws SandboxException {
				// Each call gets a fresh owner, so its unlock releases only its own MUTEX entries.
				final String tid = UUID.randomUUID().toString().replaceAll("-", "");
				final String lockOwner = OWNER_TRANSACTION+tid;
				List<String> reposIdList1 = SandboxedRepository.getAvailableProviders(getClass());
				// Locks every available provider, not only the requested set. The conflict message
				// lists owners for the requested set only.
				if(db._tryReposLock(MUTEX, new HashSet<String>(reposIdList1), lockOwner, transactionNote, REPOS_LOCK_TIMEOUT)) {
					try {
						return _certifyRepositoryMainline(mcList, transactionNote);
					} finally {
						db._reposUnlock(MUTEX, lockOwner);
					}
				} else {
					throw new ConcurrentOperationException(tid, "certifyRepositoryMainline('"+transactionNote+"')", "unknown by "+getReposLockOwners(MUTEX, reposIdSet));					
				}
			}
		};
		try {
			return (MetadataRevision)so.run();
		} catch(SandboxException e) {
			// A SandboxException from the run is wrapped in SandboxFrameworkException for callers
			// of this method.
			throw new SandboxFrameworkException(e);
		}
	}
	
	/**
	 * Formats each owner by kind, for example "archive(CSM) transaction(abc) sandbox(s1) " with a
	 * trailing space. Order follows the returned set, and any failure yields "unknown".
	 */
	private String getReposLockOwners(String lockName, Set<String> reposIdSet) {
		try {
			StringBuilder sb = new StringBuilder();
			Set<String> owners = db._getReposLockOwners(lockName, reposIdSet);
			for(String owner : owners) {
				if(owner.startsWith(OWNER_ARCHIVE)) {
					sb.append("archive(CSM)");
				} else if(owner.startsWith(OWNER_TRANSACTION)) {
					sb.append("transaction(").append(owner.substring(OWNER_TRANSACTION.length())).append(")");
				} else {
					sb.append("sandbox(").append(owner).append(")");
				}
				sb.append(" ");
			}
			return sb.toString();
		} catch(Throwable t) {
			_logger.warning(t);
			return "unknown";
		}
	}
	
	/**
	 * All labels are generated first, then each repository's baseline is prepared, then all are
	 * certified in one call. The resulting metadata revision carries the justification as its
	 * transaction note.
	 */
	private MetadataRevision _certifyRepositoryMainline(final List<MainlineCertifier> mcList, final String justification) {
		//generate labels
		Map<String/*reposId*/, String/*label*/> m = new HashMap<String/*reposId*/, String/*label*/>(mcList.size());
		for(MainlineCertifier mc : mcList)
			m.put(mc.getRepositoryId(), mc.newCertifiedLabel(justification));
		
		//prepare and certify all baselines
		RepositoryBaselineSupport rr = RepositoryBaselineSupport.getInstance();
		for(String reposId : m.keySet())
			rr.prepareBaseline(reposId, null /*expectedBaselineLabel*/);
		rr.certifyBaselines(m, justification);
		//create metadata revision
		return MetadataRevision.create(MetadataRevisionNoteURI.TransactionId.create(justification));
	}

	@Override
	public boolean canSynchronizedPublish(Sandbox sandbox) {
		sandbox.getId();
		// True when there are no providers. Otherwise true only if no provider repository is held
		// under the MUTEX. Unlike the archive check in addRepository, no owner is passed.
		List<String> reposIdList = SandboxedRepository.getAvailableProviders(DefaultSandboxSupport.class);
		if(reposIdList.isEmpty())
			return true;
		else
			return !db._isAnyReposLocked(MUTEX, new HashSet<String>(reposIdList), null);
	}

	@Override
	public Map<SandboxedRepository, ChangeSet> synchronizedPublish(final Sandbox sandbox, final boolean refreshBefore) throws RepositoryExceptions, ConcurrentSandboxOperationException {
		if(sandbox.isArchive())
			throw new UnsupportedOperationException("A sandbox from archive must be synchronized externally.");

		final String sandboxId = sandbox.getId();
		final String sandboxName = sandbox.getName();
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				final String state = db._getSandboxState(sandboxId);
				if(!"ACTIVE".equals(state))
					throw new InvalidSandboxOperationException(sandboxId, state, "publish");
			}
			@Override protected Object run() throws SandboxException {
				List<String> reposIdList = SandboxedRepository.getAvailableProviders(getClass());
				if(reposIdList.isEmpty()) {
					// With no providers nothing is locked or published, and an empty map is
					// returned.
					return Collections.emptyMap();
				} else if(db._tryReposLock(MUTEX, new HashSet<String>(reposIdList), sandboxId, sandboxName, REPOS_LOCK_TIMEOUT)) {
					try {
						// The optional refresh runs inside the same locks with a plain Provider. A
						// suspension or failure throws before _publish runs; a successful refresh
						// leaves the sandbox ACTIVE for publishing.
						if(refreshBefore) {
							RefreshVars rvars = _refresh2_init(sandbox, new Provider());
					    	_refresh2_run(rvars, rvars._reposList, true, sandbox);
						}
						return _publish(sandbox);
					} finally {
						// Released in finally, so the MUTEX is freed even when the refresh or
						// publish fails.
						db._reposUnlock(MUTEX, sandboxId);
					}
				} else {
					throw new ConcurrentSandboxOperationException(sandboxId, OP_LOCK_PUBLISH, "unknown");
				}
			}
			@Override protected void beforeRethrow(Throwable t) {
				publish_changeStateForUnexpectedFailures(sandboxId, t);
			}
		};
		try {
        	return (Map<SandboxedRepository, ChangeSet>)so.run(sandboxId, OP_LOCK_PUBLISH);
		} catch(SandboxException e) {
			throw (RepositoryExceptions)e;
		}
	}
	
	@Override
	public void synchronizedPublish(final String sandboxId, final Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
		proxy.performTask(new Job<Map<SandboxedRepository, ChangeSet>>() {
			@Override public Map<SandboxedRepository, ChangeSet> run(Object input) throws Exception {
		    	// The sandbox is resolved inside the job, so an unknown ID fails within the proxy
		    	// task.
		    	final Sandbox sandbox = _getSandbox(sandboxId);
				return synchronizedPublish(sandbox, false);
			}
		});
	}
	
	@Override
	public Map<SandboxedRepository, ChangeSet> publish(final Sandbox sandbox) throws RepositoryExceptions {
		final String sandboxId = sandbox.getId();
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				final String state = db._getSandboxState(sandboxId);
				if(!"ACTIVE".equals(state))
					throw new InvalidSandboxOperationException(sandboxId, state, "publish");
			}
			@Override protected Object run() throws SandboxException {
				return _publish(sandbox);
			}
			@Override protected void beforeRethrow(Throwable t) {
				publish_changeStateForUnexpectedFailures(sandboxId, t);
			}
		};
		try {
        	return (Map<SandboxedRepository, ChangeSet>)so.run(sandboxId, OP_LOCK_PUBLISH);
		} catch(SandboxException e) {
			throw (RepositoryExceptions)e;
		}
	}
	
	/**
	 * For unexpected failures only: a sandbox left in PENDING_PUBLISH returns to ACTIVE, and the
	 * error is appended to every branch's error log.
	 */
	private void publish_changeStateForUnexpectedFailures(final String sandboxId, Throwable error) {
		if(isIntentional(error)) return;
		try {
			String sandboxState = db._getSandboxState(sandboxId);
			final SandboxState newState;
			
			if(SandboxState.PENDING_PUBLISH.toString().equals(sandboxState)) {
				newState = SandboxState.ACTIVE;
			} else {
				newState = null;
			}
			
			if(newState!=null) db._updateSandboxState(sandboxId, newState);
			addToAllRepositoryErrorLogs(sandboxId, OP_LOCK_PUBLISH, error);
		} catch(Throwable tt) {
			_logger.severe(tt);
		}
	}
	
	//place all other repositories first and those refreshed on the current thread (MDS) at the end
	private static List<SandboxedRepository> sortReposForPublish(List<SandboxedRepository> list) {
		List<SandboxedRepository> r = new ArrayList<SandboxedRepository>(list.size());
		List<SandboxedRepository> r2 = new ArrayList<SandboxedRepository>(1);
		for(SandboxedRepository sr : list)
			if(usesCurrentThreadForRefresh(sr))
				r2.add(sr);
			else
				r.add(sr);
		r.addAll(r2);
		return r;
	}

	/**
	 * Persisted under KEY in the sandbox properties after a successful publish. It holds the
	 * certified baseline IDs and, for non-archive sandboxes, the metadata revision ID.
	 */
	private static class UnpublishInfo {
		final static String KEY = "@UnpublishInfo";
		Set<Long> baselineIDs;
		String metadataRevisionId;
		@Override
		public String toString() {
			return baselineIDs + " "+metadataRevisionId;
		}
	}
	
	/**
	 * Phase one gathers each active branch's changes against a prepared baseline. Phase two
	 * commits them all when phase one had no errors, and otherwise abandons the baselines and
	 * undoes the changes. After a successful commit, baselines are certified, a metadata revision
	 * is created for non-archive sandboxes, and the sandbox becomes COMMITTED. Failure leaves it
	 * ACTIVE, or INACTIVE if a commit or undo failed.
	 */
	private Map<SandboxedRepository, ChangeSet> _publish(Sandbox sandbox) throws RepositoryExceptions {
		// Sent before the publishable check, so listeners see sandboxPublishing even when
		// publishing is then rejected.
		SandboxSessionSupport.notify("sandboxPublishing", new SandboxEvent(sandbox.getId()));
        
		final String sandboxName = sandbox.getName();
		if(!db._isPublishable(sandbox.getId()))
			throw new InvalidSandboxOperationException(sandbox.getId(), "Sandbox "+sandboxName+" is not publishable.");
		
        final SandboxArchive archive;
        if(sandbox.isArchive()) {
			String archiveStr = db._getSandboxArchive(sandbox.getId());
			// Archive sandboxes publish with their stored archive.
			archive = archiveStr==null? null : new SandboxArchive(SandboxArchive.fromXml(archiveStr));
        } else
        	archive = null;
        
		db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_PUBLISH);
		
		List<SandboxedRepository> repos = getRepositories(sandbox, SandboxState.ACTIVE);
		// Repositories using the current thread, such as MDS, are handled last in both phases.
		repos = sortReposForPublish(repos);
		ArrayList<String> reposIdList = new ArrayList<String>(repos.size());
		for(SandboxedRepository repo : repos) {
			reposIdList.add(repo.getId());
		}
		db._updateReposOpProgress(sandbox.getId(), reposIdList, ZERO_PROGRESS_XML);
		
		Map<String, Throwable> allPhaseErrors = new HashMap<String, Throwable>(); //phase1 + phase2 errors
		boolean hasSecondPhaseErrors = false;
		
		Map<SandboxedRepository, ChangeSet> changes = new HashMap<SandboxedRepository, ChangeSet>();
		Map<SandboxedRepository, Boolean> baselinesPrepared = new HashMap<SandboxedRepository, Boolean>();
		Map<String/*reposId*/, String/*prePublishLabel*/> prePublishLabels = new HashMap<String/*reposId*/, String/*prePublishLabel*/>();
		Map<String/*reposId*/, String/*newBaselineLabel*/> newBaselineLabels = new HashMap<String/*reposId*/, String/*newBaselineLabel*/>();
		
		RepositoryBaselineSupport rr = RepositoryBaselineSupport.getInstance();
		
		for(SandboxedRepository repo : repos) {
			// A branch already in COMMITTED state is skipped and gets no phase-one work.
			if(SandboxState.COMMITTED.toString().equals(db._getReposBranchState(sandbox.getId(), repo.getId()))) {
				continue;
			}
				
			db._updateReposBranchState(sandbox.getId(), repo.getId(), SandboxState.PENDING_PUBLISH);
			
			//First phase (phase1')
			try {
				// The pre-publish label is both the expected baseline label and the undo target if
				// phase two must roll back.
				String preLabel = repo.prePublish(sandbox);
				rr.prepareBaseline(repo.getId(), preLabel);
				baselinesPrepared.put(repo, true);
				prePublishLabels.put(repo.getId(), preLabel);
				UndoableChanges c;
				if(archive==null) c = repo.publish(sandbox); else c = repo.publish(sandbox, archive);
				// A null result means nothing to publish for this repository, so its prepared
				// baseline is abandoned right away.
				if(c!=null)
					changes.put(repo, c);
				else
					rr.abandonPreparedBaseline(repo.getId());
			} catch(Throwable mergeEx) {
				try {
					final String reposId = repo.getId();
					if(mergeEx instanceof MergeConflictsException) {
						final MergeConflictsException conflicts = (MergeConflictsException)mergeEx;
						final SimpleRepositoryErrorLog repoConflict = new SimpleRepositoryErrorLog(sandbox.getId(), reposId, 
								new RepositoryErrorLog.Entry(OP_LOCK_PUBLISH, null, null, conflicts.getConflicts()));
						db._updateReposErrorMessage(sandbox.getId(), reposId, repoConflict.toXml());
						db._updateSandboxOpConflictFlag(sandbox.getId(), true);
					} else {
						final SimpleRepositoryErrorLog srel = new SimpleRepositoryErrorLog(sandbox.getId(), reposId, OP_LOCK_PUBLISH, mergeEx);
						db._updateReposErrorMessage(sandbox.getId(), reposId, srel.toXml());
					}
				} catch(Throwable envOrCodeBug) {
					_logger.severe(envOrCodeBug);
				}
				allPhaseErrors.put(repo.getId(), mergeEx);
			}
			
			// Sets 99 only when the repository reported no progress itself. 100 is written for all
			// repositories once certification succeeds.
			final String opProgress = db._getReposOpProgress(sandbox.getId(), repo.getId());
			if(opProgress==null || ZERO_PROGRESS_XML.equals(opProgress))
				repo.setProgress(sandbox, 99);
		}
		
		//Second phase (phase2')
		if(allPhaseErrors.isEmpty()) {
			for(SandboxedRepository repo : repos) {
				try {
					if(changes.get(repo)!=null) {
						// The commit returns the new baseline label that certifyBaselines later
						// uses.
						final String newBaseline = ((UndoableChanges)changes.get(repo)).commit();
						newBaselineLabels.put(repo.getId(), newBaseline);
					}
					// Marked COMMITTED even when the repository had no changes.
					db._updateReposBranchPublished(sandbox.getId(), repo.getId(), SandboxState.COMMITTED);
				} catch(Throwable t) {
					final SimpleRepositoryErrorLog srel = new SimpleRepositoryErrorLog(sandbox.getId(), repo.getId(), OP_LOCK_PUBLISH+".commit", t);
					hasSecondPhaseErrors = true;
					allPhaseErrors.put(repo.getId(), t);
					db._updateReposBranchState(sandbox.getId(), repo.getId(), SandboxState.INACTIVE, srel.toXml());
					// Stops at the first failed commit. The failing branch becomes INACTIVE with
					// its error; later repositories get no commit and keep PENDING_PUBLISH.
					break;
				}
			}
			
		} else {
			for(SandboxedRepository repo : repos) {
				// Every prepared baseline is abandoned, including those whose publish returned
				// changes.
				if(Boolean.TRUE.equals(baselinesPrepared.get(repo))) rr.abandonPreparedBaseline(repo.getId());
				try {
					if(changes.get(repo)!=null)
						((UndoableChanges)changes.get(repo)).undo(prePublishLabels.get(repo.getId()));
					db._updateReposBranchState(sandbox.getId(), repo.getId(), SandboxState.ACTIVE);
				} catch(Throwable t) {
					final SimpleRepositoryErrorLog srel = new SimpleRepositoryErrorLog(sandbox.getId(), repo.getId(), OP_LOCK_PUBLISH+".undo", t);
					hasSecondPhaseErrors = true;
					allPhaseErrors.put(repo.getId(), t);
					db._updateReposBranchState(sandbox.getId(), repo.getId(), SandboxState.INACTIVE, srel.toXml());
				}
			}
		}
		
		//CSM_Unit_Test#############
		final UnitTester unitTester = getUnitTester();
    	// Same injection point as in refresh, under the key "junit.publish.afterCommitOrUndo".
    	if(unitTester!=null) {
    		final HashMap<String/*key*/, Object/*return value*/> m = new HashMap<String/*key*/, Object/*return value*/>(1);
    		unitTester.breakpoint(DefaultSandboxSupport.class, "junit.publish.afterCommitOrUndo", m);
    		Object junitError = m.get("throwException");
    		if(junitError!=null) {
    			if(junitError instanceof RuntimeException)
    				throw (RuntimeException)junitError;
    			else if(junitError instanceof RepositoryExceptions)
    				throw (RepositoryExceptions)junitError;
    		}
    	}
		//#########CSM_Unit_Test

		if(allPhaseErrors.isEmpty()) {
			for(SandboxedRepository repo : repos) {
				try {
					// Receives whether a commit produced a label, and that label. An array of two
					// or more elements supplies a new label in element 0. If the repository had no
					// label yet, its baseline is prepared first so it can be certified too.
					String[] newBaseline = repo.publishCompleted(sandbox, newBaselineLabels.containsKey(repo.getId()), newBaselineLabels.get(repo.getId()));
					if(newBaseline!=null && newBaseline.length>1) {
						if(!newBaselineLabels.containsKey(repo.getId())) {
		        			rr.prepareBaseline(repo.getId(), null /*expectedBaselineLabel*/);
		        			baselinesPrepared.put(repo, true);
						}
	        			newBaselineLabels.put(repo.getId(), newBaseline[0]);
					}
				} catch(Throwable t) {
					repo.warn(sandbox, "publishCompleted", t);
				}
			}
			
			final UnpublishInfo unpublishInfo = new UnpublishInfo();
			try {
				// Repository changes are already committed at this point. A certification failure
				// leaves the sandbox COMMITTED_NOT_CERTIFIED and is wrapped.
				unpublishInfo.baselineIDs = rr.certifyBaselines(newBaselineLabels, sandboxName);
			} catch(Throwable t) {
				try {
					db._updateSandboxPublished(sandbox.getId(), SandboxState.COMMITTED_NOT_CERTIFIED);
				} catch(Throwable tt) {
					_logger.log(ADFLogger.ERROR, "Unable to set sandbox state.", tt);	
				}
				throw new SandboxFrameworkException(t);
			}
			
			try {
				// Archive sandboxes get no metadata revision, so their UnpublishInfo holds only
				// baseline IDs.
				if(!db._isArchive(sandbox.getId())) {
					MetadataRevision mr = MetadataRevision.create(MetadataRevisionNoteURI.SandboxId.create(sandbox.getId()));
					if(mr!=null) unpublishInfo.metadataRevisionId = mr.getId();
				}
			} catch(Throwable t) {
				try {
					db._updateSandboxPublished(sandbox.getId(), SandboxState.COMMITTED_NOT_CERTIFIED);
				} catch(Throwable tt) {
					_logger.log(ADFLogger.ERROR, "Unable to set sandbox state.", tt);	
				}
				throw new SandboxFrameworkException(t);
			}
			
			db._updateSandboxPublished(sandbox.getId(), SandboxState.COMMITTED);
			db._updateReposOpProgress(sandbox.getId(), reposIdList, toProgressXml(100));
			
			try {
				// Failure here is only logged. For an archive sandbox, unpublishCheck then finds
				// no info and throws UnsupportedOperationException.
				insertUnpublishInfo(sandbox.getId(), unpublishInfo);
			} catch(Throwable t) {
				_logger.log(ADFLogger.ERROR, "Unable to insert unpublish info.", t);
			}
			
			SandboxSessionSupport.notify("sandboxPublished", new SandboxEvent(sandbox.getId()));
			
			return changes;
		} else {
			// Only phase-one errors leave the sandbox ACTIVE for another try. A commit or undo
			// failure makes it INACTIVE.
			if(!hasSecondPhaseErrors) {
				db._updateSandboxState(sandbox.getId(), SandboxState.ACTIVE);
			} else {
				db._updateSandboxState(sandbox.getId(), SandboxState.INACTIVE);
			}
			throw new RepositoryExceptions(sandbox, allPhaseErrors);
		}
	}
	
	@Override
	public void publish(final String sandboxId, final Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
		proxy.performTask(new Job<Map<SandboxedRepository, ChangeSet>>() {
			// Goes through publish, so the operation lock and state check apply inside the job.
			@Override public Map<SandboxedRepository, ChangeSet> run(Object input) throws Exception {
		    	final Sandbox sandbox = _getSandbox(sandboxId);
				return publish(sandbox);
			}
			@Override public void beforeRethrow(Throwable t) {
				publish_changeStateForUnexpectedFailures(sandboxId, t);
			}
		});
	}
	
	/**
	 * Returns null when the sandbox has no properties or no UnpublishInfo entry. Null entries in
	 * the stored ID array are skipped.
	 */
	private UnpublishInfo getUnpublishInfo(String sandboxId) {
		XmlArchivedProperties xap = db._getSandboxProperties(sandboxId);
		if(xap == null) return null;
		
		xap = xap.getXmlArchivedProperties(UnpublishInfo.KEY);
		if(xap == null) return null;
		
		UnpublishInfo r = new UnpublishInfo();
		
		Long[] ids = xap.getLongArray("baselineIDs");
		if(ids != null) {
			r.baselineIDs = new HashSet<Long>(ids.length);
			for(Long id : ids) {
				if(id != null)
					r.baselineIDs.add(id);
			}
		}
		
		r.metadataRevisionId = xap.getString("metadataRevisionId");
		
		return r;
	}
	
	/**
	 * Nothing is stored when there are no baseline IDs and no revision ID. The mutator creates the
	 * properties when they are missing and replaces only the UnpublishInfo entry.
	 */
	private void insertUnpublishInfo(final String sandboxId, UnpublishInfo info) {
		if((info.baselineIDs == null || info.baselineIDs.isEmpty()) && info.metadataRevisionId == null)
			return;

		final MutableProperties mp = new MutableProperties();
		
		if(info.baselineIDs != null && !info.baselineIDs.isEmpty()) {
			mp.setLongArray("baselineIDs", info.baselineIDs.toArray(new Long[info.baselineIDs.size()]));
		}
		
		if(info.metadataRevisionId != null) {
			mp.setString("metadataRevisionId", info.metadataRevisionId);
		}
		
		db._updateSandboxProperties(sandboxId, new MutableProperties.Mutator() {
			@Override public MutableProperties mutate(MutableProperties p) {
				if(p==null)
					p = new MutableProperties();
				p.setXmlArchivedProperties(UnpublishInfo.KEY, mp);
				return p;
			}
		});
	}
	
	@Override
	public IneligibleForUnpublishException unpublishCheck(final Sandbox sandbox) {
		if(sandbox==null)
			throw new IllegalArgumentException("Invalid sandbox: null.");

		String stateStr = db._getSandboxState(sandbox.getId());
		if(!"COMMITTED".equals(stateStr))
			throw new UnsupportedOperationException("Sandbox "+sandbox.getId()+" is either destroyed or not published.");
		
		if(sandbox.isArchive()) {
			UnpublishInfo info = getUnpublishInfo(sandbox.getId());
			if(info==null) throw new UnsupportedOperationException("Sandbox "+sandbox.getId()+" does not contain sufficient information for unpublish.");

			//check for later sandbox merges and refreshes
			List<String> mergedSandboxes = db._getMergedSandboxesAfter(sandbox.getId());
			List<String> refreshedSandboxes = db._getRefreshedSandboxesAfter(sandbox.getId(), false);
			if(!mergedSandboxes.isEmpty() || !refreshedSandboxes.isEmpty()) {
				return new IneligibleForUnpublishException(sandbox, mergedSandboxes, refreshedSandboxes);
			}
			
			if(info.metadataRevisionId != null) {
				MetadataRevision mr = MetadataRevision.get(info.metadataRevisionId);
				if(mr != null) {
					if(!mr.export().isEligibleForUnpublish()) {
						return new IneligibleForUnpublishException(sandbox, "At least one metadata revision was created without a sandbox after revision "+mr.getId());
					}
				}
			}

			return null;
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	@Override
	public void unpublish(final Sandbox sandbox) throws IneligibleForUnpublishException {
		// Runs the same check first, so the info below is known to be present.
		IneligibleForUnpublishException e = unpublishCheck(sandbox);
		if(e!=null) throw e;
		
		if(sandbox.isArchive()) {
			UnpublishInfo info = getUnpublishInfo(sandbox.getId());

			if(info.metadataRevisionId != null) {
				MetadataRevision mr = MetadataRevision.get(info.metadataRevisionId);
				if(mr != null) {
					// The revision is unpublished before the baselines are deleted and the sandbox
					// row is updated. If it refuses, nothing else changes.
					if(!mr.export().unpublish()) {
						throw new IneligibleForUnpublishException(sandbox, "At least one metadata revision was created without a sandbox after revision "+mr.getId());
					}
				}
			}
			
			if(info.baselineIDs != null) {
				RepositoryBaselineSupport.getInstance().deleteBaselines(info.baselineIDs);
			}
			
			db._unpublishSandbox(sandbox.getId());
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	@Override
	public Set<String/*reposId*/> newRepositoryBaselines(String note) {
		String justification = note==null? "newRepositoryBaselines_"+System.currentTimeMillis() : note;
		List<String> reposIdList = SandboxedRepository.getAvailableProviders(DefaultSandboxSupport.class);
		Map<String, String> labels = new HashMap<String, String>(reposIdList.size());
		for(String reposId : reposIdList) {
			SandboxedRepository repos = SandboxedRepository.getInstance(reposId, DefaultSandboxSupport.class);
			try {
				SandboxedRepository.MainlineCertifier bc = repos.getMainlineCertifier();
				if(bc==null) throw new UnsupportedOperationException();
				String label = bc.newCertifiedLabel(justification);
				labels.put(reposId, label);
			} catch(UnsupportedOperationException e) {
				_logger.log(ADFLogger.WARNING, reposId, e);
			}
		}
		RepositoryBaselineSupport rbs = RepositoryBaselineSupport.getInstance();
		for(String reposId : labels.keySet())
			rbs.prepareBaseline(reposId, null /*expectedBaselineLabel*/);
		rbs.certifyBaselines(labels, justification);
		return labels.keySet();
	}
	
	@Override
	public void destroy(final Sandbox sandbox) throws RepositoryExceptions {
		// Destroys the sandbox without retaining its information.
		destroyInternal(sandbox, false);
	}
	
	@Override
	public void destroy(final Sandbox sandbox, boolean retainInfo) throws RepositoryExceptions {
		destroyInternal(sandbox, retainInfo);
	}
	
	@Override
	public void destroy(final String sandboxId, final boolean retainInfo, Proxy<Object> proxy) {
		proxy.performTask(new Job<Object>() {
			@Override public Object run(Object input) throws Exception {
		    	final Sandbox sandbox = _getSandbox(sandboxId);
				destroy(sandbox, retainInfo);
				return null;
			}
		});
	}
	
	/**
	 * No state check applies: a sandbox in any state may be destroyed, but only while no other
	 * operation holds its lock.
	 */
	private void destroyInternal(final Sandbox sandbox, final boolean retainInfo) throws RepositoryExceptions {
		final String sandboxId = sandbox.getId();
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				//do nothing
			}
			@Override protected Object run() throws SandboxException {
				_destroy(sandbox, retainInfo);
				return null;
			}
		};
		try {
        	so.run(sandboxId, OP_LOCK_DESTROY);
		} catch(SandboxException e) {
			throw (RepositoryExceptions)e;
		}
	}
	
	/**
	 * Destroys each branch that is not yet DESTROYED, so a retry continues with the remaining
	 * ones. Branch failures are recorded and the loop goes on. The sandbox is marked DESTROYED and
	 * sandboxDestroyed is sent even when some branches failed. Rows are then removed only when
	 * there were no errors and retainInfo is false.
	 */
	private void _destroy(Sandbox sandbox, boolean retainInfo) throws RepositoryExceptions {
		SandboxSessionSupport.notify("sandboxDestroying", new SandboxEvent(sandbox.getId()));
		
		List<SandboxedRepository> repos = getRepositories(sandbox, null);
		Map<String, Throwable> errors = new HashMap<String, Throwable>(repos.size());
		
		db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_DESTROY);
		
        Map<String, String> reposStates = db._getReposBranchStates(sandbox.getId());
        
    	for(SandboxedRepository repo : repos) {
    		if(SandboxState.DESTROYED.toString().equals(reposStates.get(repo.getId()))) {
    			continue;
    		}
    		
    		try {
    			db._updateReposBranchState(sandbox.getId(), repo.getId(), SandboxState.PENDING_DESTROY);
    			repo.destroy(sandbox);
    			db._updateReposBranchState(sandbox.getId(), repo.getId(), SandboxState.DESTROYED);
    		} catch(Throwable t) {
    			setRepositoryError(sandbox, repo.getId(), OP_LOCK_DESTROY, t);
		    	errors.put(repo.getId(), t);
		    }
    	}
    	
    	db._updateSandboxState(sandbox.getId(), SandboxState.DESTROYED);

    	SandboxSessionSupport.notify("sandboxDestroyed", new SandboxEvent(sandbox.getId()));
    	
    	// Throwing here keeps the sandbox and update-mark rows whenever a branch failed, whatever
    	// retainInfo says.
    	if(!errors.isEmpty())
    		throw new RepositoryExceptions(sandbox, errors);
    	
    	if (!retainInfo) {
    		db._removeSandbox(sandbox.getId());
    		db._deleteSandboxUpdateMarks(sandbox.getId());
    	}
	}
	
	@Override
	public boolean enableFeature(final Sandbox sandbox, final String featureClassName) throws IncompatibleFeatureException, SandboxException {
		final String sandboxId = sandbox.getId();
		
		//check arguments
		if(sandbox.isArchive())
			throw new InvalidSandboxOperationException(sandboxId, "No feature may be enabled in a sandbox from archive.");
		
		//check state and lock
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				final String state = db._getSandboxState(sandboxId);
				if("ACTIVE".equals(state)) {
					if(sandbox.isRefreshNeeded())
						throw new InvalidSandboxOperationException(sandboxId, "Sandbox "+sandbox.getName()+" needs to be refreshed before this operation.");
				} else {
					throw new InvalidSandboxOperationException(sandboxId, state, "repository branch");
				}
			}
			
			@Override protected Object run() throws SandboxException {
				return _enableFeature(sandbox, featureClassName);
			}
		};
		
		return (Boolean)so.run(sandboxId, OP_LOCK_BRANCH);
	}
	
	/**
	 * Checks compatibility, collects the feature's repositories that are not branched yet, and
	 * rejects them if an archive holds them. The feature row is inserted and the sandbox set to
	 * PENDING_BRANCH, then the repositories are branched. ACTIVE is restored in finally, even
	 * after a branch failure.
	 */
	private boolean _enableFeature(Sandbox sandbox, String featureClassName) throws IncompatibleFeatureException, SandboxException {
		final String sandboxId = sandbox.getId();
		if(db._isFeatureEnabled(sandboxId, featureClassName)) {
			return false;
		}
		SandboxedFeature feature = getSF(featureClassName);
		
		//check all repositories
		if(!feature.isCompatible(sandbox)) {
			throw new IncompatibleFeatureException(sandbox, featureClassName);
		}
		
		//find yet-to-be added repositories and get them
    	List<String> reposIdList = feature.getSandboxedRepositories();
    	List<SandboxedRepository> reposList = new ArrayList<SandboxedRepository>(reposIdList.size());
    	HashSet<String> hs = new HashSet<String>(6);
    	for(String reposId : reposIdList) {
    		if(!db._reposBranchExists(sandboxId, reposId)) {
    			SandboxedRepository repos = SandboxedRepository.getInstance(reposId, getClass());
    			reposList.add(repos);
    			hs.add(reposId);
    		}
    	}
		
		//check that yet-to-be added repositories are not locked by an archive
		if(db._isAnyReposLocked(MUTEX, hs, OWNER_ARCHIVE))
			throw new ConcurrentSandboxOperationException(sandbox.getId(), OP_LOCK_BRANCH, "unarchive");
		
		//add the repositories one by one
		reposList = sortReposForBranch(reposList);
		
		db._insertFeatureRow(sandboxId, featureClassName);
		
		db._updateSandboxState(sandboxId, SandboxState.PENDING_BRANCH);
		
		try {
			for(SandboxedRepository repos : reposList) {
				_addRepository(sandbox, repos);
			}
			
			return true;
		} finally {
			db._updateSandboxState(sandboxId, SandboxState.ACTIVE);
		}
	}

	@Override
	public Map<String, Throwable> enableFeatures(final Sandbox sandbox, final List<String> featureIdList) throws IncompatibleFeatureException, SandboxException {
		final String sandboxId = sandbox.getId();
		
		//check arguments
		if(sandbox.isArchive())
			throw new InvalidSandboxOperationException(sandboxId, "No feature may be enabled in a sandbox from archive.");
		
		//check state and lock
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				final String state = db._getSandboxState(sandboxId);
				if("ACTIVE".equals(state)) {
					if(sandbox.isRefreshNeeded())
						throw new InvalidSandboxOperationException(sandboxId, "Sandbox "+sandbox.getName()+" needs to be refreshed before this operation.");
				} else {
					throw new InvalidSandboxOperationException(sandboxId, state, "repository branch");
				}
			}
			
			@Override protected Object run() throws SandboxException {
				return _enableFeatures(sandbox, featureIdList);
			}
		};
		
        return (Map<String, Throwable>)so.run(sandboxId, OP_LOCK_BRANCH);
	}
	
	/**
	 * Null or empty input gives an empty map. Each feature's failure is collected under its ID and
	 * the rest still run, so an empty result means every feature was enabled or already enabled.
	 */
	private Map<String, Throwable> _enableFeatures(Sandbox sandbox, List<String> features) throws IncompatibleFeatureException, SandboxException {
		if(features==null || features.isEmpty())
			return Collections.emptyMap();
		
		List<String> featureIdList = sortFeaturesForEnable(features);
		
		Map<String, Throwable> r = new HashMap<String, Throwable>(featureIdList.size());
		for(String featureId : featureIdList) {
			try {
				_enableFeature(sandbox, featureId);
			} catch(Throwable t) {
				r.put(featureId, t);
			}
		}
		
		return r;
	}
	
	/**
	 * Stable partition that puts the MdsCommonRepository ID first, the opposite of
	 * sortReposForPublish. For example [a, mds, b] becomes [mds, a, b].
	 */
	private static List<SandboxedRepository> sortReposForBranch(List<SandboxedRepository> list) {
		List<SandboxedRepository> r = new ArrayList<SandboxedRepository>(list.size());
		List<SandboxedRepository> r2 = new ArrayList<SandboxedRepository>(list.size());
		for(SandboxedRepository sr : list)
			if("oracle.adf.unifiedsandbox.repository.MdsCommonRepository".equals(sr.getId()))
				r2.add(sr);
			else
				r.add(sr);
		r2.addAll(r);
		return r2;
	}
	/**
	 * Moves to the front the first feature, in input order, that includes the MdsCommonRepository
	 * ID. For example [f1, f2(mds), f3(mds)] becomes [f2, f1, f3]. With no such feature the input
	 * list itself is returned.
	 */
	private static List<String> sortFeaturesForEnable(List<String> features) {
		SandboxedFeatures sfs = SandboxedFeatures.getInstance(DefaultSandboxSupport.class);
		String firstId = null;
		for(String id : features) {
			SandboxedFeature feature = sfs.getSandboxedFeature(id);
        	List<String> reposIdList = feature.getSandboxedRepositories();
	    	for(String reposId : reposIdList)
	    		if("oracle.adf.unifiedsandbox.repository.MdsCommonRepository".equals(reposId)) {
	    			firstId = id;
	    			break;
	    		}
	    	if(firstId!=null) break;
		}
		if(firstId==null)
			return features;
		List<String> r = new ArrayList<String>(features.size());
		r.add(firstId);
		for(String id : features)
			if(!id.equals(firstId))
				r.add(id);
		return r;
	}
	
	@Override
	public void enableFeatures(final String sandboxId, final List<String> featureIdList, final Proxy<Map<String, Throwable>> proxy) {
		proxy.performTask(new Job<Map<String, Throwable>>() {
			@Override public Map<String, Throwable> run(Object input) throws Exception {
		    	// Goes through enableFeatures, so the lock and state rules apply inside the job.
		    	final Sandbox sandbox = _getSandbox(sandboxId);
				return enableFeatures(sandbox, featureIdList);
			}
		});
	}

	/**
	 * Allowed only before any repository is branched. A null value clears the constraints XML and
	 * leaves the summary as it was.
	 */
	@Override
	public void setSandboxConstraints(Sandbox sandbox, SandboxConstraints constraints) {
		List<String> reposIdList = db._getBranchedReposIdList(sandbox.getId(), null);
		if(!reposIdList.isEmpty())
			throw new SandboxFrameworkException(sandbox.getId(), "Sandbox constraints cannot be changed because there are branched repositories.");
		final String constraintsXml;
		if(constraints==null)
			constraintsXml = null;
		else
			constraintsXml = constraints.toXml();
		db._updateSandboxConstraints(sandbox.getId(), constraintsXml);
		if(constraints!=null) {
			ContentLevel ws = constraints.getWorkspaceLevel();
			StringBuilder sb = new StringBuilder(64);
			ContentLevelType wsType = ws.getType();
			String wsName = ws.getName();
			String wsValue = ws.getValue();
    		// A SITE workspace is summarised by its type alone. Any other type uses its name, or
    		// its type when unnamed, plus ": value" when set; a level named "Region" with value
    		// "West" gives "Region: West".
    		if(ContentLevelType.SITE.equals(wsType)) {
                sb.append(wsType);
    		} else {
                sb.append(wsName==null? (Object)wsType : (Object)wsName);
        		if(wsValue!=null) sb.append(": ").append(wsValue);
    		}
    		db._updateSandboxConstraintsSummary(sandbox.getId(), sb.toString());
		}
	}

	@Override
	public void setSandboxConstraintsSummary(Sandbox sandbox, String constraintsSummary) {
		db._updateSandboxConstraintsSummary(sandbox.getId(), constraintsSummary);
	}
	
	@Override
	public void setSandboxOperationChangeHint(Sandbox sandbox, ChangeHint changeHint) {
		db._updateReposBranchChangeHints(sandbox.getId(), changeHint==null? null : changeHint.shorthand());
	}
	
	@Override
	public Map<String, ChangeHint> getRepositoryChangeHints(Sandbox sandbox) {
		Map<String, String> m = db._getReposBranchChangeHints(sandbox.getId());
		Map<String, ChangeHint> r = new HashMap<String, ChangeHint>(m.size());
		for(String reposId : m.keySet())
			r.put(reposId, ChangeHint.valueOfShorthand(m.get(reposId)));
		return r;
	}
	
	/**
	 * An archive listing no repositories locks every available provider. With none at all it
	 * returns true without locking. The owner is always OWNER_ARCHIVE and the description is the
	 * archive name.
	 */
	@Override
	public boolean tryLock(SandboxArchive archive) {
		//check arguments
		if(archive==null) throw new IllegalArgumentException("Invalid sandbox archive: null.");
		List<String> reposIdList = archive.getRepositories();
		if(reposIdList.isEmpty())
			reposIdList = SandboxedRepository.getAvailableProviders(getClass());
		if(reposIdList.isEmpty())
			return true;
		
		//lock
		HashSet<String> reposIdSet = new HashSet<String>(reposIdList);
		return db._tryReposLock(MUTEX, reposIdSet, OWNER_ARCHIVE, archive.getName(), REPOS_LOCK_TIMEOUT);
	}
	
	@Override
	public void unlock(SandboxArchive archive) {
		//unlock
		db._reposUnlock(MUTEX, OWNER_ARCHIVE);
	}
	
	@Override
	public boolean isLockedBySandboxArchive() {
		return db._isAnyReposLocked(MUTEX, OWNER_ARCHIVE);
	}
	
	@Override
	public boolean addAdministrator(Sandbox sandbox, String userName) {
		if(sandbox==null)
			throw new IllegalArgumentException("Invalid sandbox: null.");
		if(userName==null)
			throw new IllegalArgumentException("Invalid user name: null.");
		// Returns the database's result for the insert.
		return db._insertAdmin(sandbox.getId(), userName);
	}
	
	@Override
	public boolean removeAdministrator(Sandbox sandbox, String userName) {
		return db._removeAdmin(sandbox.getId(), userName);
	}
	
	@Override
	public List<String> listAdministrators(Sandbox sandbox) {
		if(sandbox==null)
			throw new IllegalArgumentException("Invalid sandbox: null.");
		return db._getAdminList(sandbox.getId());
	}

	@Override
	public void markSandboxesForUpdate(SandboxUpdatePatchInfo patchInfo) {
		if(patchInfo==null)
			throw new IllegalArgumentException("Invalid patch information: null.");
		// A null sandbox ID marks every sandbox for this patch; markSandboxForUpdate passes a
		// single ID.
		db._markSandboxesForUpdate(patchInfo, null);
	}

	@Override
	public void markSandboxForUpdate(SandboxUpdatePatchInfo patchInfo, Sandbox sandbox) {
		if(patchInfo==null)
			throw new IllegalArgumentException("Invalid patch information: null.");
		if(sandbox==null)
			throw new IllegalArgumentException("Invalid sandbox: null.");
		db._markSandboxesForUpdate(patchInfo, sandbox.getId());
	}

	@Override
	public void completeSandboxPendingUpdates(final String sandboxId, Proxy<Boolean> proxy) {
		proxy.performTask(new Job<Boolean>() {
			@Override public Boolean run(Object input) throws Exception {
		    	// Goes through completeSandboxPendingUpdates, so the patch lock and state rules
		    	// apply inside the job.
		    	final Sandbox sandbox = _getSandbox(sandboxId);
				return completeSandboxPendingUpdates(sandbox);
			}
		});
	}

	/**
	 * Allowed from ACTIVE or PENDING_PATCH, so an interrupted patch can run again. The sandbox
	 * stays PENDING_PATCH during the work and returns to ACTIVE in finally. The result is true
	 * when an update requires a refresh.
	 */
	@Override
	public boolean completeSandboxPendingUpdates(final Sandbox sandbox) throws SandboxUpdateException {
		//check arguments
		if(sandbox==null)
			throw new IllegalArgumentException("Invalid sandbox: null.");
		
		final String sandboxId = sandbox.getId();
		
		//check state and lock
		SynchronizedOp so = new SynchronizedOp() {
			@Override protected void throwIfStateInvalid() {
				final String state = db._getSandboxState(sandboxId);
				if(!"ACTIVE".equals(state) && !"PENDING_PATCH".equals(state))
					throw new InvalidSandboxOperationException(sandboxId, state, "patch");
			}
			
			@Override protected Object run() throws SandboxException {
				db._updateSandboxState(sandbox.getId(), SandboxState.PENDING_PATCH);
				try {
					return _completePendingUpdates(sandbox);
				} finally {
					db._updateSandboxState(sandbox.getId(), SandboxState.ACTIVE);
				}
			}
		};
		
		try {
	    	return (Boolean)so.run(sandboxId, OP_LOCK_PATCH);
		} catch(SandboxException e) {
			throw (SandboxUpdateException)e;
		}
	}
	
	/**
	 * Returns false with nothing to do. When no update support exists, or no support applies, all
	 * pending patches are marked SUCCEEDED under a fresh "P_" job ID. A support with no supported
	 * repositories applies to every sandbox; otherwise one of its repositories must be branched.
	 */
	private boolean _completePendingUpdates(Sandbox sandbox) throws SandboxUpdateException {
		List<SandboxUpdate> updates = db._getSandboxPendingUpdates(sandbox.getId());
		
		if(updates.isEmpty()) {
			return false;
		}
		
		List<String> cPatchIdList = new ArrayList<String>(updates.size());
		for(SandboxUpdate su : updates)
			cPatchIdList.add(su.getPatchInfo().getCanonicalPatchId());
		
		final String jobId = "P_"+UUID.randomUUID();

		List<SandboxUpdateSupport> supports = SandboxUpdateSupport.getInstances();
		if(supports.isEmpty()) {
			db._updateSandboxUpdateState(sandbox.getId(), cPatchIdList, SandboxUpdateState.SUCCEEDED, jobId);
			return false;
		}
		
		Map<SandboxUpdateSupport, List<SandboxUpdatePatchInfo>> candidates = new LinkedHashMap<SandboxUpdateSupport, List<SandboxUpdatePatchInfo>>(supports.size());
		for(SandboxUpdateSupport support : supports) {
			List<String> reposIDs = support.getSupportedRepositories();
			if(reposIDs!=null && !reposIDs.isEmpty()) {
				boolean skip = true;
				for(String reposID : reposIDs)
					if(sandbox.isRepositoryBranched(reposID)) {
						skip = false;
						break;
					}
				if(skip) continue;
			}
			
			List<SandboxUpdatePatchInfo> patches = new ArrayList<SandboxUpdatePatchInfo>(updates.size());
			for(SandboxUpdate update : updates) {
				SandboxUpdatePatchInfo patchInfo = update.getPatchInfo();
				// Not-yet-started patches go to every applicable support. A patch already started
				// goes only to supports still recorded as pending for it, so a rerun repeats only
				// unfinished supports.
				if(SandboxUpdateState.PENDING_START.equals(update.getState()))
					patches.add(patchInfo);
				else
					if(db._isSandboxPendingUpdate(sandbox.getId(), patchInfo.getCanonicalPatchId(), support.getClass().getName()))
						patches.add(patchInfo);
			}
			
			if(!patches.isEmpty())
				candidates.put(support, patches);
		}
		
		if(candidates.isEmpty()) {
			db._updateSandboxUpdateState(sandbox.getId(), cPatchIdList, SandboxUpdateState.SUCCEEDED, jobId);
			return false;
		}
		
		boolean refreshRequired = _completePendingUpdates(sandbox, cPatchIdList, candidates, jobId);
		return refreshRequired;
	}
	
	/**
	 * Inserts a placeholder result row per support and patch and marks the patches IN_PROGRESS
	 * under jobId. Supports run in order, and a success deletes that support's placeholders. The
	 * state ends as INTERRUPTED, FAILED or SUCCEEDED, in that priority. Any failure throws one
	 * combined error.
	 */
	private boolean _completePendingUpdates(Sandbox sandbox, List<String> patchIdList, Map<SandboxUpdateSupport, List<SandboxUpdatePatchInfo>> candidates, String jobId) throws SandboxUpdateException {
		
		Map<String, List<String>> placeholders = new LinkedHashMap<String, List<String>>(candidates.size());
		for(SandboxUpdateSupport support : candidates.keySet()) {
			List<SandboxUpdatePatchInfo> list = candidates.get(support);
			List<String> patches = new ArrayList<String>(list.size());
			for(SandboxUpdatePatchInfo pi : list)
				patches.add(pi.getCanonicalPatchId());
			placeholders.put(support.getClass().getName(), patches);
		}

		db._insertSandboxUpdateResults(sandbox.getId(), placeholders);
		db._updateSandboxUpdateState(sandbox.getId(), patchIdList, SandboxUpdateState.IN_PROGRESS, jobId);
		
		SandboxUpdater.RuntimeResources resources;
		try {
			// Resources are optional: a creation failure is logged and the updaters receive null.
			resources = SandboxUpdater.RuntimeResources.newInstance();
		} catch(Exception rre) {
			_logger.severe(rre);
			resources = null;
		}
		
		boolean interrupted = false;
		boolean failed = false;
		boolean refreshRequired = false;
		StringBuilder overallSummary = new StringBuilder();
		StringBuilder overallDetails = new StringBuilder();
		
		for(SandboxUpdateSupport support : candidates.keySet()) {
			String supportName = support.getClass().getName();
			final List<SandboxUpdatePatchInfo> patchInfos = candidates.get(support);
			
			try {
				SandboxUpdater updater = support.getSandboxUpdater(patchInfos);
				// The first updater that reports a required refresh raises the flag once. Later
				// ones do not call _notifyRefreshRequired again.
				if(updater!=null && updater.update(sandbox, resources) && !refreshRequired) {
					db._notifyRefreshRequired(REFRESH_REQUIRED_YES, REFRESH_REQUIRED_PENDING, sandbox.getId());
					refreshRequired = true;
				}
				db._deleteSandboxUpdateResults(sandbox.getId(), supportName, placeholders.get(supportName));
			} catch(Throwable t) {
				// An interrupt stops the loop without marking a failure. Remaining supports keep
				// their placeholder rows and the state becomes INTERRUPTED.
				if(t instanceof InterruptedException) {
					interrupted = true;
					break;
				}
				
				failed = true;
				
				final SandboxUpdateErrorInfo error;
				if(t instanceof SandboxUpdateException)
					error = ((SandboxUpdateException)t).getErrorInfo();
				else
					error = new SandboxUpdateErrorInfo(t);
				
				final SandboxUpdateErrorInfo ferror = error;
				DefaultSandboxSupportDatabase.ClobWriter cw = new DefaultSandboxSupportDatabase.ClobWriter() {
					@Override public void write(Writer w) throws IOException {
						support.writeErrorInfo(patchInfos.get(0), ferror, w);		
					}
				};
				// The error is written, with status "R", only into the result row of the support's
				// first patch.
				db._updateSandboxUpdateResult(sandbox.getId(), support.getClass().getName(), patchInfos.get(0).getCanonicalPatchId(),
						"R", cw);
				
				String errorSummary = error.getSummary();
				String errorDetails = error.getDetails();
				// Summaries and details are joined with trailing spaces, so failures "A" and "B"
				// give the summary "A B ".
				if(errorSummary!=null)
					overallSummary.append(errorSummary).append(" ");
				if(errorDetails!=null)
					overallDetails.append(errorDetails).append(" ");
			}
		}
		
		final SandboxUpdateState suState;
		if(interrupted)
			suState = SandboxUpdateState.INTERRUPTED;
		else if(failed)
			suState = SandboxUpdateState.FAILED;
		else
			suState = SandboxUpdateState.SUCCEEDED;
			
		// The job ID is cleared when the final state is written.
		db._updateSandboxUpdateState(sandbox.getId(), patchIdList, suState, null);
		
		if(failed) {
			SandboxUpdateErrorInfo overallError = new SandboxUpdateErrorInfo(overallSummary.toString(), overallDetails.toString());
			throw new SandboxUpdateException(sandbox, overallError);
		}
		
		return refreshRequired;
	}

	/**
	 * Recreates the support by class name to parse its stored error. If it cannot be created, or
	 * parsing fails other than by IOException, the error message is combined with the remaining
	 * text of the reader. An IOException is wrapped instead.
	 */
	static SandboxUpdateErrorInfo readSandboxUpdateErrorInfo(Reader r, String supportClassName, SandboxUpdatePatchInfo patchInfo) {
		SandboxUpdateSupport support;
		try {
			support = SandboxServiceLoader.newServiceInstance(SandboxUpdateSupport.class, supportClassName, ClassUtils.getClassLoader(SandboxUpdateSupport.class));
		} catch(Throwable t) {
			_logger.log(ADFLogger.ERROR, t.getMessage(), t);
			return new SandboxUpdateErrorInfo(t.getMessage(), readString(r));
		} 
		try {
			return support.readErrorInfo(patchInfo, r);
		} catch(IOException e) {
			throw new SandboxFrameworkException(e);
 		} catch(Throwable t) {
 			_logger.log(ADFLogger.ERROR, t.getMessage(), t);
 			return new SandboxUpdateErrorInfo(t.getMessage(), readString(r));
 		}
	}
	
	/**
	 * Reads in 1024-character chunks until read returns a value not above zero (-1 at end of
	 * stream). An IOException is wrapped in SandboxFrameworkException.
	 */
	private static String readString(Reader reader) {
		try {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[1024];
			int numOfCharsRead;
			while((numOfCharsRead = reader.read(buffer, 0, buffer.length)) > 0)
				sb.append(buffer, 0, numOfCharsRead);
			return sb.toString();
		} catch(IOException e) {
			throw new SandboxFrameworkException(e);
		}
	}
	
	@Override
	public boolean isSandboxPendingUpdates(Sandbox sandbox) {
		// True while the database holds pending updates for the sandbox.
		return db._isSandboxPendingUpdates(sandbox.getId());
	}

	@Override
	public Date getSandboxPendingUpdatesDueDate(Sandbox sandbox) {
		// Due date of the pending updates, as stored in the database.
		return db._getSandboxPendingUpdatesDueDate(sandbox.getId());
	}
	
	@Override
	public List<SandboxUpdate> getSandboxPendingUpdates(Sandbox sandbox) {
		return db._getSandboxPendingUpdates(sandbox.getId());
	}

	@Override
	public Map<String, SandboxUpdateErrorInfo> getSandboxLastUpdateErrors(Sandbox sandbox) {
		// Last update errors as recorded by the database for the sandbox.
		return db._getLastSandboxUpdateErrors(sandbox.getId());
	}
	
	//-----------------------------------------------------------------

	static SimpleRepositoryErrorLog createProcessTimeoutErrorLog(String sandboxId, String reposId, String op, 
				Long processStartTimeMillis, String processStartedBy, Long timeoutMillis, String lastSandboxState) {
		StringBuilder sb = new StringBuilder();
		if(processStartTimeMillis!=null) sb.append("Process started at ").append(new Date(processStartTimeMillis.longValue())).append(". ");
		if(processStartedBy!=null) sb.append("Process was started by ").append(processStartedBy).append(". ");
		if(timeoutMillis!=null) sb.append("Timeout was set to ").append(timeoutMillis.longValue()/1000/60).append(" minutes after start time. ");
		if(lastSandboxState!=null) sb.append("Last state of the sandbox was ").append(lastSandboxState).append(".");
		final RepositoryErrorLog.Entry entry = new RepositoryErrorLog.Entry(op, 
			"The process of a sandbox operation has timed out.  The sandbox may be in a bad state because recovery is not supported.",
			sb.toString(), null, "oracle.adf.share.sandbox.SandboxProcessTimeoutException");
		final SimpleRepositoryErrorLog r = new SimpleRepositoryErrorLog(sandboxId, reposId, entry);
		if(processStartTimeMillis!=null) r.add(new RepositoryErrorLog.Entry(op, "processStartTimeMillis", String.valueOf(processStartTimeMillis), null));
		if(processStartedBy!=null) r.add(new RepositoryErrorLog.Entry(op, "processStartedBy", processStartedBy, null));
		if(timeoutMillis!=null) r.add(new RepositoryErrorLog.Entry(op, "timeoutMillis", String.valueOf(timeoutMillis), null));
		if(lastSandboxState!=null) r.add(new RepositoryErrorLog.Entry(op, "lastSandboxState", lastSandboxState, null));
		return r;
	}
	/**
	 * 720 minutes, or 12 hours, passed to _sandboxOpUnlock before each lock attempt.
	 */
	private static final int OP_LOCK_TIMEOUT_MINS = 720; //in minutes
	@SuppressWarnings("boxing")
	private static final Map<String/*prefix*/, Long/*millis*/> SB_OPPC_TIMEOUTS;
	@SuppressWarnings("boxing")
	private static final Map<String/*SandboxState*/, String/*SandboxState*/> SB_OPPC_TIMEOUTS_ST;
	static {
		Map<String, Long> timeouts = new LinkedHashMap<String, Long>(5);
		timeouts.put(OP_LOCK_REFRESH, 90*60*1000L);
		timeouts.put(OP_LOCK_PUBLISH, 12*60*60*1000L);
		timeouts.put(OP_LOCK_BRANCH,  30*60*1000L);
		timeouts.put(OP_LOCK_DESTROY, 30*60*1000L);
		timeouts.put(OP_LOCK_PATCH,   90*60*1000L);
		SB_OPPC_TIMEOUTS = Collections.unmodifiableMap(timeouts);
		//
		Map<String, String> timeoutStates = new HashMap<String, String>(5);
		for(SandboxState ss : SandboxState.values())
			if(ss.toString().startsWith("PENDING_"))
				timeoutStates.put(ss.toString(), SandboxState.ACTIVE.toString());
		SB_OPPC_TIMEOUTS_ST = Collections.unmodifiableMap(timeoutStates);
	}
	
	@Override
	public void timeoutSandboxOperationProcesses() {
		Set<String> sandboxes = db._sandboxProcessTimeout(SB_OPPC_TIMEOUTS, SB_OPPC_TIMEOUTS_ST);
		if(_logger.isFinest()) _logger.finest("timeoutSandboxOperationProcesses: Sandboxes that are timed out: "+sandboxes);
	}
}
