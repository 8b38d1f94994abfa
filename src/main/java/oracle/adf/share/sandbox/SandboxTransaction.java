package oracle.adf.share.sandbox;

import java.util.UUID;

/**
 * Transactional description logged as component of a sandbox for an individual repository.
 */
public abstract class SandboxTransaction extends UndoableChanges {
  
  /**
   * All three fields are final and checked non-null in the constructor, so the getters never
   * return null.
   */
  private final Sandbox _sandbox;
  private final String _reposId;
  private final String _transId; // Transaction ID for this operation. 
  
  /** A state that defines the follow-up operation required for a particular transaction. */
  public enum State {
    /** Currently, changes for this transaction have not been applied. */
    PENDING_CHANGE, 
    /** This transaction's effects are currently pending review. */
    PENDING_REVIEW 
  }
  
  
  /**
   * Initializes a new instance.
   * @param sandbox Sandbox instance.
   * @param reposId Repository ID to which sandbox transaction applies.
   * @param transId Transaction ID.
   */
  protected SandboxTransaction(final Sandbox sandbox, final String reposId, final String transId) {
    
    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: " + null + ".");
    }
    
    if (reposId == null) {
      throw new IllegalArgumentException("Invalid repository ID: " + null + ".");
    }
    
    if (transId == null) {
      throw new IllegalArgumentException("Invalid transaction ID: " + null + ".");
    }
    
    this._sandbox = sandbox;
    this._reposId = reposId;
    this._transId = transId;
  }
  
  
  protected SandboxTransaction(final Sandbox sandbox, final String reposId) {
    // Each call draws a fresh random UUID, so transactions built this way get distinct IDs.
    this(sandbox, reposId, UUID.randomUUID().toString());
  }
  
  
  public final Sandbox getSandbox() {
    return this._sandbox;
  }
  
  
  public final String getRepositoryId() {
    return this._reposId;
  }
  
  
  public final String getId() {
    return this._transId;
  }
 
  /**
   * Resumes a transaction that is pending a specific follow-up action, as indicated by its
   * {@link SandboxTransaction.State}. The default implementation does nothing.
   * @param hint Hint to pick a particular value.
   * @throws MergeConflictsException
   * @throws SandboxException
   */
  public void resume(final ChangeHint hint) throws MergeConflictsException, SandboxException {
  }
  
  public boolean isPendingResume() {
    final State s = getState();
    // Pending means any state whose name starts with PENDING_, so a new State constant counts only
    // if it keeps that prefix. With the default getState, which returns null, this is always
    // false.
    return s != null && s.toString().startsWith("PENDING_"); 
  }
  
  public State getState() {
    return null;  
  }
  
}
