/*
 * Represents one sandbox as a serializable handle that keeps only its id. Almost every getter asks
 * the shared DefaultSandboxSupportDatabase instance by that id, so most values are re-read on each
 * call. The archive flag and the name are cached in transient fields after the first read and are
 * read again after deserialization. getUpdateDate and getUpdatedBy combine the sandbox's own last
 * update with each repository's last update from SandboxSupport and keep the latest.
 */
package oracle.adfinternal.share.sandbox;

import java.util.Date;
import java.util.List;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxedRepository;
import oracle.adf.share.sandbox.ext.AssociatedRepository;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLoggingSupport;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;

/**
 * Default implementation of the {@link Sandbox} class,
 * based on <a>JDBC</a> access to metadata repositories.
 * 
 */
public class DefaultSandbox extends Sandbox {
  
  private static final long serialVersionUID = 1392677073539L;
  
  private static final ADFLogger _logger = 
    ADFLogger.createADFLogger(DefaultSandbox.class);


  /**
   * The id is the only state that survives serialization.
   */
  private final String id;
  /**
   * These caches use null to mean "not read yet", so a Boolean rather than a boolean separates
   * that from false; once filled, they are never refreshed for this object.
   */
  private transient Boolean isArchive;
  private transient String name;


  /**
   * Constructs the sandbox with the given id.
   * 
   * This constructor must not access the database(s).
   */
  public DefaultSandbox(String id) {
    
    // Only null is rejected; whether the id exists is not checked, since construction must not
    // reach the database.
    if (id == null)
      throw new IllegalArgumentException("Invalid sandbox ID: null.");
    
    this.id = id;
  }


  private static DefaultSandboxSupportDatabase db() {

    return DefaultSandboxSupportDatabase.INSTANCE;
  }


  @Override
  public boolean isArchive() {

    if (isArchive == null)

      isArchive = db()._isArchive(id);

    return isArchive;
  }
  
  
  @Override
  public boolean hasConflict() {

    return db()._hasConflict(id);
  }
  
  
  @Override
  public boolean isPrivate() {

    return db()._isPrivate(id);
  }
  
  
  @Override
  public boolean isPublishable() {

    return db()._isPublishable(id);
  }
  

  @Override
  public boolean isFeatureEnabled(String featureClassName) {

    // A null class name returns false without a database call.
    if (featureClassName == null) {
      
      return false;
    }
    
    return db()._isFeatureEnabled(id, featureClassName);
  }


  @Override
  public boolean isRefreshNeeded() {

    // Asks each branched repository in turn and stops at the first that needs a refresh; with no
    // branched repositories the answer is false.
    List<String> reposIdList = 
      db()._getBranchedReposIdList(id, null);
    
    for (String reposId : reposIdList) {
      
      SandboxedRepository repos = 
        SandboxedRepository.getInstance(reposId, getClass());
      
      if (repos.isRefreshNeeded(this)) {
        
        return true;
      }
    }
    
    return false;
  }
  
  
  @Override
  public boolean isRefreshRequired() {
    
    return db()._isRefreshRequired(id);
  }

  
  @Override
  public MetadataRepositoryBaseline getRepositoryBaseline(String reposId) {

    return db()._getReposBranchBaseline(id, reposId);
  }
  
  
  @Override
  public boolean isRepositoryBranched(String reposId) {
    
    String state = db()._getReposBranchState(id, reposId);
    
    // No stored state, INACTIVE or PENDING_BRANCH all mean "not branched"; any other state name
    // counts as branched.
    if (state == null)
      
      return false;
    
    return (!(SandboxState.INACTIVE.toString().equals(state) || 
      SandboxState.PENDING_BRANCH.toString().equals(state)));
  }

  
  @Override
  public Date getRepositoryBranchDate(String reposId) {
    
    return db()._getReposBranchCreationDate(id, reposId);
  }
  
  
  @Override
  public String getRepositoryBranchId(String reposId) {
    
    return db()._getReposBranchId(id, reposId);
  }

  
  @Override
  public Date getRepositoryRefreshDate(String reposId) {
    
    return db()._getReposBranchRefreshDate(id, reposId);
  }

  
  @Override
  public SandboxState getRepositoryState(String reposId) {

    // As in getState, no stored state gives null; valueOf throws for a name SandboxState does not
    // define.
    String s = db()._getReposBranchState(id, reposId);
    
    return s == null ? null : SandboxState.valueOf(s);
  }
  
  
  @Override
  public final String getId() {

    return id;
  }

  
  @Override
  public String getName() {

    if (name == null)

      name = db()._getSandboxName(id);

    return name;
  }

  
  @Override
  public String getDescription() {

    return db()._getSandboxDescription(id);
  }

  
  @Override
  public SandboxState getState() {
    
    String s = db()._getSandboxState(id);
    
    return s == null ? null : SandboxState.valueOf(s);
  }

  
  @Override
  public Date getCreationDate() {

    return db()._getSandboxCreationDate(id);
  }

  @Override
  public String getCreatedBy() {

    return db()._getSandboxCreatedBy(id);
  }

  
  @Override
  public Date getUpdateDate() {

    // Starts from the sandbox row's date and replaces it with any strictly later repository date.
    // Example: sandbox 10:00, repository A 11:00, repository B 09:30 gives 11:00. If the sandbox
    // date is null, the first repository date is taken as it is.
    Date lastUpdateDate = db()._getSandboxUpdateDate(id);
    try {
    SandboxSupport sandboxSupport = SandboxSupport.getInstance();
        
    Sandbox sandboxObj = sandboxSupport.getSandbox(getId());
    
    List<SandboxedRepository> repos = sandboxSupport.getRepositories(sandboxObj);
    if (repos != null && repos.size() > 0) {
      for (SandboxedRepository repo : repos) {
        if (repo != null) {
          Date updateDateOfRepo =  repo.getLastUpdateDate(sandboxObj);
          if (lastUpdateDate == null) {
            lastUpdateDate = updateDateOfRepo;
          } else {
            if (updateDateOfRepo != null && updateDateOfRepo.after(lastUpdateDate)) {
              lastUpdateDate = updateDateOfRepo;
            }
          }
        }
      
      }
    }
    } catch (Exception e) {
      // On any failure, repository dates already compared are dropped and the sandbox row's own
      // date is read again and returned.
      if (_logger.isSevere()) {
        _logger.severe(DefaultSandbox.class.getName(), "getUpdateDate", 
                       "Exception occurred " + e + "while retrieving Last Update Date");
        _logger.severe(e);
      }
      lastUpdateDate = db()._getSandboxUpdateDate(id);
    }
    
    
    return lastUpdateDate;
  }

  
  @Override
  public String getUpdatedBy() {

    // The name and date travel as a pair, so the returned name belongs to whichever source has the
    // latest date. Because after() is strict, on equal dates the earlier source keeps its name.
    String lastUpdatedBy = db()._getSandboxUpdatedBy(id);
    Date lastUpdateDate = db()._getSandboxUpdateDate(id);
    try {
    SandboxSupport sandboxSupport = SandboxSupport.getInstance();
    Sandbox sandboxObj = sandboxSupport.getSandbox(getId());
    List<SandboxedRepository> repos = sandboxSupport.getRepositories(sandboxObj);
    if (repos != null && repos.size() > 0) {
      for (SandboxedRepository repo : repos) {
        if (repo != null) {
          String updatedByOfRepo = repo.getLastUpdatedBy(sandboxObj);
          Date updateDateOfRepo =  repo.getLastUpdateDate(sandboxObj);
          if (lastUpdateDate == null) {
            lastUpdatedBy = updatedByOfRepo;
            lastUpdateDate = updateDateOfRepo;
          } else {
            if (updateDateOfRepo != null && updateDateOfRepo.after(lastUpdateDate)) {
              lastUpdatedBy = updatedByOfRepo;
              lastUpdateDate = updateDateOfRepo;
            }
          }
        }
      }
    }
    } catch (Exception e) {
      if (_logger.isSevere()) {
        _logger.severe(DefaultSandbox.class.getName(), "getUpdatedBy", 
                       "Exception occurred " + e + "while retrieving Last Updated By");
        _logger.severe(e);
      }
      // The fallback keeps only the sandbox row's updater, dropping any name taken from a
      // repository before the failure.
      lastUpdatedBy = db()._getSandboxUpdatedBy(id);
    }
    return lastUpdatedBy;
  }


  @Override
  public Date getRefreshDate() {

    return db()._getSandboxRefreshDate(id);
  }

  
  @Override
  public String getRefreshedBy() {

    return db()._getSandboxRefreshedBy(id);
  }

  
  @Override
  public SandboxLog getOperationLog() {

    // No stored log id means no operation log, so null is returned without calling the logging
    // support.
    Long logId = db()._getSandboxOpLogId(id);
    
    if (logId == null)
      
      return null;
    
    return 
      SandboxLoggingSupport.getInstance().getSandboxLog(logId);
  }

  
  @Override
  public Date getPublishDate() {

    return db()._getSandboxPublishDate(id);
  }

  
  @Override
  public String getPublishedBy() {

    return db()._getSandboxPublishedBy(id);
  }
  
  
  @Override
  public SandboxConstraints getConstraints() {
    
    String s = db()._getSandboxConstraints(id);
    
    // Constraints are stored as XML and parsed again on every call; null stays null.
    return s == null ? null : SandboxConstraints.fromXml(s);
  }


  @Override
  public String getConstraintsSummary() {

    return db()._getSandboxConstraintsSummary(id);
  }
  

  @Override
  public boolean isAdministrator(String userName) {
    
    // A null user name is an error here, while isFeatureEnabled answers false for a null argument.
    if (userName == null)
      
      throw new IllegalArgumentException("Invalid user name: null.");
    
    return db()._isAdmin(id, userName);
  }
  
  
  @Override
  public boolean isVisualBuilderEnabled() {
    
    String vb = 
      SandboxSessionSupport.getInstance().getVisualBuilderSandboxedFeatureId();
    
    // Without a configured Visual Builder feature id the answer is false; otherwise it depends on
    // whether this sandbox holds associated changes for that feature.
    if (vb == null)
      
      return false;
    
    return 
      AssociatedRepository.hasAssociatedChanges(this, vb);
  }


  @Override
  public String toString() {

    // Combines the sandbox id with the superclass's string form, without a database call.
    return id + "(" + super.toString() + ")";
  }
}
