package oracle.adf.share.sandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.sandbox.event.RepositoryEvent;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLogRef;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.update.SandboxUpdate;
import oracle.adf.share.sandbox.update.SandboxUpdateErrorInfo;
import oracle.adf.share.sandbox.update.SandboxUpdateException;
import oracle.adf.share.sandbox.update.SandboxUpdatePatchInfo;
import oracle.adf.share.sandbox.util.SandboxBackgroundTask;
import oracle.adf.share.sandbox.util.SandboxInfoCache;
import oracle.adfinternal.share.sandbox.DefaultSandboxSupport;

/**
 * This is the support class for sandbox management operations such as, {@link Sandbox sandbox} 
 * creation and management. It provides commonly used methods for handling sandbox resources and access to sandbox 
 * description objects. If you want to create a generic application that manipulates sandboxes you need to use some 
 * of the methods found in this class.
 */
public abstract class SandboxSupport {

  /**
   * Created eagerly when this class is initialized, so every caller of getInstance shares this one
   * DefaultSandboxSupport object for the life of the class loader.
   */
  private static final SandboxSupport INSTANCE = new DefaultSandboxSupport();
  
  /**
   * Gets the current {@link SandboxSupport} instance.
   * @return a SandboxSupport instance.
   */
  public static SandboxSupport getInstance() {
    // Never null and never replaced: the field is final and is set once during class
    // initialization.
    return INSTANCE;
  }
  
  /**
   * Creates a new sandbox with the specified name.
   * @param name The sandbox name.
   * @return Retrieved sandbox instance.
   * @throws SandboxException Thrown upon exception.
   * @see #checkNewSandboxName(java.lang.String) 
   */
  public abstract Sandbox newSandbox(String name) throws SandboxException;
  
  /**
   * Verifies whether the specified name is eligible for a new sandbox. This operation is provided in addition to {@link 
   * #newSandbox(java.lang.String) } in order to allow arbitrary components to pre-verify a new sandbox name when
   * a sandbox instance is not to be immediately created. Multiple calls of this method with the same name may not 
   * yield the same result when executed at different times, as other threads may create (and destroy) sandboxes with 
   * same or related names in parallel.
   * @param name The prospective sandbox name.
   */
  public void checkNewSandboxName(String name) {
    // Base default for the optional operations in this class. It throws
    // UnsupportedOperationException unless a subclass overrides it, so callers must be ready for
    // that exception.
    throw new UnsupportedOperationException();
  }
   
  /**
   * Creates a new sandbox instance with the given name asynchronously. 
   * @param name The sandbox name.
   * @param proxy Proxy instance intended for clients to register callbacks to be invoked on
   *   the sandbox creation result or on any exception raised during the operation.
   */
  public void newSandbox(String name, SandboxBackgroundTask.Proxy<Sandbox> proxy) {
    // Throws on the caller thread before the proxy is touched, so no callback registered on the
    // proxy runs unless a subclass overrides this.
    throw new UnsupportedOperationException();
  }
  
  /**
   * Creates a new sandbox instance using an existing {@link SandboxArchive}.
   * @param sandboxArchive The sandbox archive for initialization.
   * @throws SandboxException Thrown upon exception.
   * @return Retrieved sandbox instance.
   */
  public abstract Sandbox newSandbox(SandboxArchive sandboxArchive) throws SandboxException;

  /**
   * Gets the {@link SandboxArchive} that stores sandbox properties.
   * @param sandbox The sandbox instance.
   * @return {@link SandboxArchive} instance.
   */
  public abstract SandboxArchive getSandboxArchive(Sandbox sandbox);
  
  /**
   * Sets the sandbox name.
   * @param name The new sandbox name.
   * @param sandbox The {@link Sandbox} instance.
   */
  public abstract void setName(Sandbox sandbox, String name);
  
  /**
   * Sets the sandbox description.
   * @param description The new sandbox description.
   * @param sandbox The {@link Sandbox} instance.
   */
  public abstract void setDescription(Sandbox sandbox, String description);
  
  /**
   * Sets a sandbox to be private or not.
   * @param isPrivate If the sandbox needs to be private, <code>true</code>; otherwise, <code>false</code>. 
   * @param sandbox The {@link Sandbox} instance.
   */
  public abstract void setPrivate(Sandbox sandbox, boolean isPrivate);
  
  /**
   * Sets a sandbox to be publishable or not.
   * @param isPublishable If the sandbox needs to be publishable, <code>true</code>; otherwise, <code>false</code>. 
   * @param sandbox The {@link Sandbox} instance.
   */
  public abstract void setPublishable(Sandbox sandbox, boolean isPublishable);
  
  /**
   * Lists sandboxes of interest.
   * @param name The sandbox name to look for.
   * @param proprietor Whether only sandboxes of the current session's proprietor are listed.
   * @return The list of sandbox IDs.
   */
  public abstract List<String> listSandboxes(String name, boolean proprietor);
    
  /**
   * Lists all current open sandboxes.
   * @param proprietor Flag passed on to the implementation.
   * @return The list of open sandbox IDs.
   */
  public abstract List<String> listOpenSandboxes(boolean proprietor);
  
  /**
   * Lists all current open sandboxes.
   * @return The list of open sandbox IDs.
   */
  public List<String> listOpenSandboxes() {
    // Always passes false for the proprietor flag. A caller that needs true must call the
    // one-argument form directly.
    return listOpenSandboxes(false);
  }
  
  /**
   * Gets the number of currently open sandboxes.
   * @param includeArchives Whether sandbox archives are counted as well.
   * @return Integer representing the number of open sandboxes.
   */
  public int getNumberOfOpenSandboxes(boolean includeArchives) {
    // Both overloads end here, because the no-argument form delegates with false. Overriding only
    // this method is enough to support both.
    throw new UnsupportedOperationException();
  }
  
  /**
   * Gets the number of currently open sandboxes, not counting archives.
   * @return Integer representing the number of open sandboxes.
   */
  public int getNumberOfOpenSandboxes() {
    // Archives are never counted by this form.
    return getNumberOfOpenSandboxes(false);
  }
  
  /**
   * Finds a sandbox using the specified name or ID.
   * @param nameOrId Sandbox name or ID. Search will include sandbox instances available from the pool of currently active
   *   sandboxes.
   * @return Sandbox instance if found; null otherwise.
   */
  public Sandbox findSandbox(String nameOrId) {
    // Lookup order matters. A name match among the current proprietor's sandboxes wins over an ID
    // match, so a sandbox whose name equals another sandbox's ID hides that ID here. A null
    // argument throws IllegalArgumentException from listSandbox before any ID lookup.
    Sandbox s = listSandbox(nameOrId);
    if (s != null) {
      return s;
    }
    // Only reached when no name matched. The same string is then tried as an ID in the pool of
    // active sandboxes.
    s = getSandbox(nameOrId);
    if (s != null) {
      return s;
    }
    return null;
  }
  
  /**
   * Lists sandboxes and returns the sandbox instance with the specified name, if found. In the event that there
   * are multiple candidates, the first one listed by {@link #listSandboxes(java.lang.String, boolean)} is returned.
   * @param name The name to look for.
   * @return The sandbox instance if found; otherwise, null.
   * @throws IllegalArgumentException Thrown if specified name is null.
   * @see #listSandboxes(java.lang.String, boolean)
   */
  public Sandbox listSandbox(String name) {
    // Rejected before listSandboxes runs, so implementations of listSandboxes never receive a null
    // name from this path.
    if (name == null) {
      throw new IllegalArgumentException("Invalid sandbox name: " + null + ".");
    }
    // Restricted to the current session's proprietor, so sandboxes of other proprietors with the
    // same name are never returned here.
    List<String> idList = listSandboxes(name, /* proprietor */ true);
    if (idList != null && !idList.isEmpty()) {
      // Only the first ID is used, even if several sandboxes share the name. The result may still
      // be null when that ID is not in the active pool.
      return getSandbox(idList.get(0));
    }
    return null;
  }
  
  /**
   * Returns the sandbox instance from the pool of currently active sandboxes, if found.
   * @param sandboxId The UUID representing the sandbox ID.
   * @return The sandbox instance if found; otherwise, null.
   */
  public abstract Sandbox getSandbox(String sandboxId);
   
  /**
   * Returns the corresponding name to the provided sandbox id.
   * @param sandboxId The given sandbox id.
   * @return the name of the sandbox with this id, or a sandbox ID note if the sandbox has no name.
   * Returns null if the id given was null or no such sandbox exists.
   * @see Sandbox#getName
   */
  public String getSandboxNameOrId(String sandboxId) {
    // Null in, null out, without calling getSandbox.
    if (sandboxId == null) {
      return null;
    }
    
    Sandbox sandbox = getSandbox(sandboxId);
    String name = null;
    if (sandbox != null) {
      name = sandbox.getName();
      if (name == null) {
        // A nameless sandbox yields the string form of a sandbox ID note built from the ID, not
        // the bare ID. Callers cannot assume the result equals sandboxId.
        name = MetadataRevisionNoteURI.SandboxId.create(sandboxId).toString();
      }
    }
    
    // Null when no sandbox with this ID is found in the active pool.
    return name;
  }
  
  /**
   * Gets the sandbox info cache instance.
   * @param sandboxId UUID of a valid sandbox.
   * @return  Instance of a sandbox info cache.
   */
  public SandboxInfoCache getSandboxInfoCache(String sandboxId) {
    throw new UnsupportedOperationException();
  }
    
  /**
   * Returns the list of sandbox logs.
   * @param sandbox Instance of a sandbox.
   * @param type Type of log required.
   * @return The list of {@link SandboxLogRef sandbox log references}.
   */
  public List<SandboxLogRef> listSandboxLogs(Sandbox sandbox, Class<? extends SandboxLog> type) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Returns the sandbox operation log instance.
   * @param sandbox The sandbox instance.
   * @return Instance of {@link SandboxLog}.
   * @see #getSandboxOperationProgress(oracle.adf.share.sandbox.Sandbox)
   */
  public abstract SandboxLog getSandboxOperationLog(Sandbox sandbox);
  
  /**
   * Returns the sandbox operation log ID.
   * @param sandboxId The sandbox ID.
   * @param condition The condition that must be satisfied by a sandbox operation log in order to be considered 
   * for selection.
   * @return The {@link SandboxLog#getId() sandbox log ID} if one is found.
   */
  public abstract Long getSandboxOperationLogId(String sandboxId, SandboxState.Condition condition);    
  
  /**
   * Returns the progress of the current in-progress sandbox operation.
   * The default implementation returns -1.
   * @param sandbox {@code Sandbox} instance.
   * @return Progress value; negative value if progress is not available.
   * @see #getSandboxOperationProgress(oracle.adf.share.sandbox.Sandbox, java.lang.String)
   * @see #getSandboxOperationLog(oracle.adf.share.sandbox.Sandbox)
   */
  public int getSandboxOperationProgress(Sandbox sandbox) {
    // Negative means no progress is available. Callers must treat any negative value as unknown.
    return -1;
  }
  
  /**
   * Returns the progress of the current in-progress sandbox operation
   * for the specified feature in a sandbox.
   * The default implementation returns -1.
   * @param sandbox {@code Sandbox} instance.
   * @param featureId The sandboxed feature ID.
   * @return Progress value; negative value if progress is not available.
   * @see #getSandboxOperationProgress(oracle.adf.share.sandbox.Sandbox)
   * @see #getSandboxOperationLog(oracle.adf.share.sandbox.Sandbox)
   */
  public int getSandboxOperationProgress(Sandbox sandbox, String featureId) {
    return -1;
  }
  
  /**
   * Sets constraint compatibility values for the sandbox.
   * @param sandbox The sandbox instance.
   * @param constraints The value representing the constraint compatibility.
   */
  public void setSandboxConstraints(Sandbox sandbox, SandboxConstraints constraints) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Sets the constraint compatibility values summary of the sandbox.
   * @param sandbox The sandbox instance.
   * @param constraintsSummary The string to represent the constraint compatibility summary.
   */
  public void setSandboxConstraintsSummary(Sandbox sandbox, String constraintsSummary) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Inserts a given change hint into the current in-progress sandbox operation for the sandbox.
   * @param sandbox The sandbox instance.
   * @param changeHint The instance of change hint into the sandbox.
   * @deprecated Use RepositoryEvent.
   * @see oracle.adf.share.sandbox.event.RepositoryEvent
   */
  @Deprecated
  public void setSandboxOperationChangeHint(Sandbox sandbox, ChangeHint changeHint) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Returns the change hints instances associated to the in-progress sandbox operation.
   * @param sandbox The sandbox instance.
   * @return {@code Map<String, ChangeHint>}
   */
  public Map<String, ChangeHint> getRepositoryChangeHints(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Enables a sandboxed feature within the specified sandbox instance. 
   *
   * @param sandbox An active sandbox instance.
   * @param featureId The unique identifier for the sandboxed feature to be enabled.
   * @return boolean true, if enabled; false if it was already enabled
   * @throws IncompatibleFeatureException Thrown if the specified sandboxed feature is not compatible with the sandbox.
   * @throws SandboxException for any other exceptions occurred during enabling features
   * @see #enableFeatures(oracle.adf.share.sandbox.Sandbox, java.util.List)
   */  
  public abstract boolean enableFeature(Sandbox sandbox, String featureId) 
      throws IncompatibleFeatureException, SandboxException;
  
  /**
   * Enables a list of sandboxed features within the specified sandbox.
   * 
   * @param sandbox An active sandbox instance.
   * @param featureIdList The unique identifiers for the sandboxed features to be enabled.
   * @return Throwable exception instances for each feature id where the exception has occurred
   * @throws IncompatibleFeatureException Thrown if any of the specified sandboxed features is not compatible with
   *     the sandbox.
   * @throws SandboxException for any other exceptions occurred during enabling features
   */      
  public Map<String, Throwable> enableFeatures(Sandbox sandbox, List<String> featureIdList)
      throws IncompatibleFeatureException, SandboxException {
    throw new UnsupportedOperationException();
  }

  /**
   * Enables a list of sandboxed features within the specified sandbox asynchronously as a background task.
   * <p>
   * The caller thread returns before the completion of this operation; the result and any error are
   * reported through the proxy.
   * 
   * @param sandboxId The sandbox ID.
   * @param featureIds The list of feature IDs.
   * @param proxy The proxy instance used to manage the background processing.
   */
  public void enableFeatures(String sandboxId, List<String> featureIds, 
      final SandboxBackgroundTask.Proxy<Map<String, Throwable>> proxy) {
    // The asynchronous form reports results and errors through the proxy. This default instead
    // throws on the caller thread.
    throw new UnsupportedOperationException();
  }

  /**
   * Determines whether the specified sandbox class qualifies to support the provided sandboxed feature.<br>
   * @param feature Sandboxed feature instance for assessment; must not be {@code null}.
   * @param sandboxConstraints Sandbox class.
   * @return {@code true} if specified sandboxed feature is compatible with {@code sandboxConstraints}; {@code false} otherwise.
   */
  public boolean isCompatible(SandboxedFeature feature, SandboxConstraints sandboxConstraints) {
    // feature must not be null, because it is dereferenced before the inclusion test. The
    // feature's whole constraint list is tested against the single given constraint.
    return SandboxConstraints.includes(feature.getSandboxConstraints(), sandboxConstraints);
  }

  /**
   * Adds a repository to the sandbox.
   * @param sandbox The sandbox instance.
   * @param repository The repository instance.
   * @throws SandboxException Thrown if an exception occurred during the operation
   */
  public abstract void addRepository(Sandbox sandbox, SandboxedRepository repository) throws SandboxException;
  
  /**
   * Gets the list of repositories that are associated with a specified sandbox.
   * @param sandbox The sandbox instance.
   * @return List of all repositories that are used on a sandbox instance.
   */
  public abstract List<SandboxedRepository> getRepositories(Sandbox sandbox);
    
  /**
   * Returns the IDs of registered repositories from a specified sandbox.
   * @param sandbox The sandbox instance.
   * @return List of strings that represent the repository IDs.
   */
  public List<String> getRepositoryIdList(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Lists enabled sandboxed features for a specified sandbox.
   * @param sandbox The sandbox instance.
   * @return List of all features that were enabled so far on the provided sandbox instance.
   */
  public abstract List<SandboxedFeature> getEnabledFeatures(Sandbox sandbox);
  
  /**
   * Lists IDs of the enabled sandboxed features for a specified sandbox.
   * @param sandbox The sandbox instance.
   * @return List of the IDs of enabled sandboxed features.
   */
  public List<String> getEnabledFeatureIdList(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Retrieves the last known change set that was logged by a given sandbox repository.
   * The default implementation returns null.
   * @param sandbox A valid sandbox instance.
   * @param reposId The ID of a repository.
   * @return The last change set; null if not available.
   */
  public ChangeSet getRepositoryLastChanges(Sandbox sandbox, String reposId) {
    // Null means no change set. SandboxedFeature.getChanges skips such repositories, so with this
    // default a feature's change set is always empty.
    return null;
  }
  
  /**
   * Determines whether the specified sandbox has uncommitted changes in its repositories.
   * @param sandbox A valid sandbox instance.
   * @return {@code true} if the sandbox is open and there are repositories with uncommitted changes; {@code false} otherwise.
   */
  public boolean hasUncommittedChanges(Sandbox sandbox) {
    // Checked first so that a null sandbox fails with a clear message instead of a
    // NullPointerException from getState.
    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: " + null + ".");
    }
    
    // A sandbox that is not open reports false without querying any repository, even if its
    // repositories hold changes.
    if (!SandboxState.Condition.OPEN.eval(sandbox.getState())) {
      return false;
    }
    
    // A null list and an empty list both mean no changes.
    List<SandboxedRepository> list = getRepositories(sandbox);
    if (list == null || list.isEmpty()) {
      return false;
    }
    
    // Stops at the first repository with changes, so hasChanges is not called on the remaining
    // ones.
    for (SandboxedRepository repos : list) {
      if (repos.hasChanges(sandbox)) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Gets a repository error log for a given sandbox.
   * The default implementation returns null.
   * @param sandbox The sandbox instance.
   * @param reposId Repository id
   * @return RepositoryErrorLog error log for the repository in the sandbox; null if none
   */
  public RepositoryErrorLog getRepositoryErrorLog(Sandbox sandbox, String reposId) {
    return null;
  }
  
  /**
   * Gets the list of repository error logs of the sandbox's repositories.
   * @param sandbox The sandbox instance.    
   * @return The list of errors; an empty list if there are none.
   */
  public List<RepositoryErrorLog> getRepositoryErrorLogs(Sandbox sandbox) {
    // With the default getRepositoryErrorLog, which returns null, this always yields an empty
    // list.
    List<SandboxedRepository> reposList = getRepositories(sandbox);
    if (reposList != null && !reposList.isEmpty()) {
      // Sized for the worst case of one log per repository. Repositories without a log are
      // skipped, so the list may be shorter.
      List<RepositoryErrorLog> r = new ArrayList<RepositoryErrorLog>(/*capacity*/ reposList.size());
      for (SandboxedRepository repos : reposList) {
        RepositoryErrorLog rel = getRepositoryErrorLog(sandbox, repos.getId());
        if (rel != null) {
          r.add(rel);
        }
      }
      return r;
    }
    // Never null. This empty list is immutable, while the non-empty path returns an ArrayList, so
    // callers must not modify the result.
    return Collections.emptyList();
  }
  
  /**
   * Determines whether the specified sandbox contains repository error logs.
   * @param sandbox The sandbox instance.
   * @see #getRepositoryErrorLogs(oracle.adf.share.sandbox.Sandbox)
   * @return true if {@code sandbox} contains repository error logs; otherwise false.
   */
  public boolean containsRepositoryErrorLogs(Sandbox sandbox) {
    // Relies on getRepositoryErrorLogs never returning null. An override must keep that rule, or
    // this throws NullPointerException.
    return ! getRepositoryErrorLogs(sandbox).isEmpty();
  }
  
  /**
   * Logs a repository event for the sandbox. The default implementation does nothing.
   * @param sandbox The sandbox instance.
   * @param e The repository event.
   */
  protected void logEvent(Sandbox sandbox, RepositoryEvent e) {
  }
  
  /**
   * Prepares the given sandbox for a subsequent {@link #refresh(oracle.adf.share.sandbox.Sandbox)}.
   * @param sandbox {@code Sandbox} instance
   * @return Aggregated repository exceptions
   * @see #refresh(oracle.adf.share.sandbox.Sandbox)
   */
  public RepositoryExceptions prepareForRefresh(Sandbox sandbox){
    throw new UnsupportedOperationException();
  }
  
  /**
   * Refreshes the sandbox.
   * @param sandbox The sandbox instance
   * @throws SuspendedSandboxOperationException Thrown if the operation is suspended
   * @return The change sets for each repository in the sandbox
   * @throws oracle.adf.share.sandbox.RepositoryExceptions
   */
  public abstract Map<SandboxedRepository, ChangeSet> refresh(Sandbox sandbox) 
      throws SuspendedSandboxOperationException, RepositoryExceptions;
  
  /**
   * Similar to {@link #refresh(Sandbox)}, with the extra ability to specify hints to guide the synchronization process.
   * @param sandbox The sandbox instance
   * @param hintProvider Hint provider instance
   * @throws SuspendedSandboxOperationException Thrown if the operation is suspended
   * @return The change sets for each repository in the sandbox
   * @throws oracle.adf.share.sandbox.RepositoryExceptions
   */
  public Map<SandboxedRepository, ChangeSet> refresh(Sandbox sandbox, ChangeHint.Provider hintProvider) 
      throws SuspendedSandboxOperationException, RepositoryExceptions {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Refreshes the sandbox asynchronously and returns immediately. 
   * @param sandboxId Sandbox id
   * @param proxy Proxy with sandbox refresh state
   */
  public void refresh(String sandboxId,final SandboxBackgroundTask.Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Refreshes the sandbox asynchronously and returns immediately.
   * This method provides similar functionality as {@link #refresh(oracle.adf.share.sandbox.Sandbox, 
   * oracle.adf.share.sandbox.ChangeHint.Provider) } with the exception that it is performed asynchronously.
   * 
   * @param sandboxId Sandbox id.
   * @param hintProvider Hint provider instance.
   * @param proxy The proxy instance used to manage the background processing.
   */
  public void refresh(String sandboxId,ChangeHint.Provider hintProvider, final SandboxBackgroundTask.Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
    throw new UnsupportedOperationException();
  }
    
  /**
   * Publishes the sandbox changes to the repository mainline(s).
   * @param sandbox The sandbox instance
   * @return The change sets for each repository in the sandbox
   * @throws RepositoryExceptions for each repository
   */
  public abstract Map<SandboxedRepository, ChangeSet> publish(Sandbox sandbox) 
      throws RepositoryExceptions;
  
  /**
   * Publishes the sandbox asynchronously and returns immediately.
   * @param sandboxId Sandbox id
   * @param proxy Proxy with sandbox publish state
   */
  public void publish(String sandboxId, SandboxBackgroundTask.Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Similar to {@link #publish(Sandbox)}, with the extra ability to detect concurrent operations.
   * @param sandbox The sandbox instance
   * @param refreshBefore Forces the sandbox to be refreshed before committing changes to the mainline(s).
   * @return The change sets for each repository in the sandbox.
   * @throws oracle.adf.share.sandbox.RepositoryExceptions for each repository
   * @throws oracle.adf.share.sandbox.ConcurrentSandboxOperationException
   */
  public Map<SandboxedRepository, ChangeSet> synchronizedPublish(Sandbox sandbox, boolean refreshBefore)
      throws RepositoryExceptions, ConcurrentSandboxOperationException {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Synchronized publish with mainline in an asynchronous mode.
   * This method provides similar functionality as {@link #synchronizedPublish(
   * oracle.adf.share.sandbox.Sandbox, boolean)} with the exception that it is performed asynchronously.
   * 
   * @param sandboxId Sandbox id.
   * @param proxy The proxy instance used to manage the background processing.
   */
  public void synchronizedPublish(String sandboxId, final SandboxBackgroundTask.Proxy<Map<SandboxedRepository, ChangeSet>> proxy) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Creates new repository baselines.
   * @param note Note for the baselines.
   * @return {@code Set<String>}
   */  
  public Set<String> newRepositoryBaselines(String note) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Destroys the sandbox.
   * @param sandbox The sandbox instance
   * @throws oracle.adf.share.sandbox.RepositoryExceptions for each repository
   */
  public abstract void destroy(Sandbox sandbox) throws RepositoryExceptions;  
    
  /**
   * Checks eligibility of the sandbox unpublish operation.
   * 
   * @param sandbox Sandbox on which unpublish operation is to be executed.
   * @return {@link IneligibleForUnpublishException} describing why the sandbox cannot be unpublished.
   */
  public IneligibleForUnpublishException unpublishCheck(Sandbox sandbox) {
    // Reports ineligibility as a returned value rather than by throwing it. This default throws
    // UnsupportedOperationException instead.
    throw new UnsupportedOperationException();
  }  

  /**
   * Unpublishes the given sandbox.
   * 
   * @param sandbox The sandbox to unpublish.
   * @throws IneligibleForUnpublishException Thrown if the sandbox cannot be unpublished.
   */
  public void unpublish(Sandbox sandbox) 
      throws IneligibleForUnpublishException {
    throw new UnsupportedOperationException();
  }
 
  /**
   * Certifies the mainline of the given repositories.
   * @param reposIdSet Set of repository ID
   * @param note String with the note about certification.
   * @return MetadataRevision identified with the certify revision
   */
  public MetadataRevision certifyRepositoryMainline(Set<String> reposIdSet, String note) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Single-repository version of {@link #certifyRepositoryMainline(java.util.Set,java.lang.String) }
   * @param reposId The repository ID.
   * @param note Note for event
   * @return  MetadataRevision identified with the certify revision for the given repository.
   */
  public MetadataRevision certifyRepositoryMainline(String reposId, String note) {
    // Checked here because HashSet would accept a null element and pass it on to the set-based
    // overload.
    if (reposId == null) {
      throw new IllegalArgumentException("Invalid repository ID: " + null + ".");
    }
    
    // One-element set with a matching capacity hint. The result depends entirely on the set-based
    // overload, which throws UnsupportedOperationException unless overridden.
    Set<String> s = new HashSet<String>(/* capacity */ 1); 
    s.add(reposId);
    return certifyRepositoryMainline(s, note);
  }
  
  /**
   * Destroys the sandbox.
   * @param sandbox The sandbox instance
   * @param retainInfo Whether sandbox information is retained.
   * @throws oracle.adf.share.sandbox.RepositoryExceptions for each repository
   */
  public void destroy(Sandbox sandbox, boolean retainInfo)
      throws RepositoryExceptions {
    throw new UnsupportedOperationException();
  }
 
  /** Destroys the specified sandbox asynchronously and returns immediately.
   * @param sandboxId Identifier for sandbox.
   * @param retainInfo Whether sandbox information is retained.
   * @param proxy The proxy instance used to manage the background processing.
   */
  public void destroy(String sandboxId, boolean retainInfo, SandboxBackgroundTask.Proxy<Object> proxy) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Tries to lock a SandboxArchive.
   * @param archive The SandboxArchive to lock.
   * @return Carries a boolean success value.
   */
  public boolean tryLock(SandboxArchive archive) {
    // tryLock and unlock both throw by default, so locking becomes usable only once a subclass
    // overrides both.
    throw new UnsupportedOperationException();
  } 
  
  /**
   * Unlocks an existing lock of a SandboxArchive.
   * @param archive The SandboxArchive instance whose lock has to be
   * released.
   */
  public void unlock(SandboxArchive archive) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Indicates whether there is existing lock over a SandboxArchive.
   * @return true if locked.
   */  
  public boolean isLockedBySandboxArchive() { 
    throw new UnsupportedOperationException();
  } 
  
  /**
   * Determines whether the sandbox can be published in synchronized mode.
   * @param sandbox The sandbox instance.
   * @return true if a synchronized publish is possible.
   */
  public boolean canSynchronizedPublish(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Adds new administrator to sandbox.
   * @param userName
   * @return 
   */
  public boolean addAdministrator(Sandbox sandbox, String userName) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Removes an administrator from a sandbox.
   * @param userName
   * @return 
   */
  public boolean removeAdministrator(Sandbox sandbox, String userName) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Returns the list of administrators of the sandbox.
   * @return list of user names.
   */
  public List<String> listAdministrators(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Marks sandboxes for a sandbox update.
   */
  public void markSandboxesForUpdate(SandboxUpdatePatchInfo info) {
    throw new UnsupportedOperationException();
  }

  /**
   * Marks a sandbox for a sandbox update.
   */
  public void markSandboxForUpdate(SandboxUpdatePatchInfo info, Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }

  /**
   * check if there are pending updates to be applied on the sandbox
   * @param sandbox
   * @return true if there are pending updates to be applied
   */
  public boolean isSandboxPendingUpdates(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the date and time after which pending updates must be applied.
   * @return the date and time after which pending updates must be applied
   */
  public Date getSandboxPendingUpdatesDueDate(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }

  /**
   * get pending updates to be applied on the sandbox
   * @param sandbox
   * @return list of pending updates to be applied
   */
  public List<SandboxUpdate> getSandboxPendingUpdates(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }

  /**
   * Applies the pending updates on the existing sandbox instance.
   * @param sandbox
   * @return true if the pending updates were completed
   */
  public boolean completeSandboxPendingUpdates(Sandbox sandbox) throws SandboxUpdateException {
    throw new UnsupportedOperationException();
  }

  /**
   * Applies all pending updates on an existing sandbox asynchronously and returns 
   * immediately. 
   * @param sandboxId
   * @param proxy
   */
  public void completeSandboxPendingUpdates(String sandboxId, final SandboxBackgroundTask.Proxy<Boolean> proxy) {
    throw new UnsupportedOperationException();
  }

  /**
   * get all errors occurred during the last sandbox update
   * @param sandbox
   * @return map of errors by update name
   */
  public Map<String, SandboxUpdateErrorInfo> getSandboxLastUpdateErrors(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Checks if there is any sandbox operation running.
   * @param sandbox
   * @return true if there is running any sandbox operation
   */
  public boolean isSandboxOperationProcessRunning(Sandbox sandbox) {
    throw new UnsupportedOperationException();
  }

  /**
   * Times out sandbox operation processes.
   */
  public void timeoutSandboxOperationProcesses() {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Determines whether a sandbox is enabled for the Visual Builder.
   * @param sandboxId Identifies the sandbox of interest. Must be a nonnull value
   * @return true if the sandbox supports VB, otherwise false.
   * @deprecated Replaced by {@link #isVisualBuilder(oracle.adf.share.sandbox.SandboxedFeature) }.
   */
  @Deprecated
  public boolean isVisualBuilderEnabled(String sandboxId) {
    // Precondition: the sandbox must be in the active pool, because the lookup result is
    // dereferenced directly.
    Sandbox sandbox = getSandbox(sandboxId);
    return sandbox.isVisualBuilderEnabled();
  }

  /**
   * Determines whether a specified sandboxed feature is the Visual Builder feature.
   * @param featureId Identifies the sandbox feature of interest. Must be a nonnull value
   * @return true if the Visual Builder feature id was provided, otherwise false.
   */
  public boolean isVisualBuilder(String featureId) {
    if (featureId == null) {
      throw new IllegalArgumentException("Invalid sandboxed feature ID: " + null + ".");
    }
    
    // Written as featureId.equals(vb), so a null Visual Builder ID from the session simply yields
    // false.
    String vb = SandboxSessionSupport.getInstance().getVisualBuilderSandboxedFeatureId();
    return featureId.equals(vb);
  }
  
  /**
   * Determines whether a sandboxed feature is the Visual Builder feature
   * {@link SandboxSessionSupport#getVisualBuilderSandboxedFeatureId()}.
   * @param feature The nonnull sandboxed feature instance.
   * @return true if the feature is the Visual Builder feature, otherwise false.
   */
  public boolean isVisualBuilder(SandboxedFeature feature) {
    if (feature == null) {
      throw new IllegalArgumentException("Invalid sandboxed feature: " + null + ".");
    }

    // The feature ID is its class name, so this matches any instance of the Visual Builder feature
    // class.
    return isVisualBuilder(feature.getId());
  }
}
