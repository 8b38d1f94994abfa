package oracle.adf.share.sandbox.update;

import java.util.Date;

/**
 * Describes a sandbox update.
 * 
 * <p>
 * 
 * Instances of this class hold the sandbox ID, the patch information,
 * the update state and the update job ID.
 * Sandbox ID and patch information are always present.
 */
public class SandboxUpdate 
{
  /**
   * Marker due date, one hour before the epoch.
   * Set sandbox update due date to this value to execute the update
   * as early as possible.
   */
  public static final Date DUE_NOW = new Date(-1000l * 60 * 60);
  
  /**
   * Marker due date, two hours before the epoch.
   * Set sandbox update due date to this value to execute the update in 
   * batch with the sandbox project's next refresh, if any.
   */
  public static final Date DUE_NEXT_REFRESH = new Date(-1000l * 60 * 60 * 2);
  
  
  /**
   * Creates a new sandbox update description instance.
   * 
   * @param sandboxId the ID of the sandbox to which the update applies.
   * Must not be null.
   * 
   * @param patchInfo patch information. Must not be null.
   * @param state update status. May be null.
   * @param jobId the update job ID, if already created. May be null.
   *        
   * @throws IllegalArgumentException for invalid sandbox ID or patch information.
   */
  public SandboxUpdate(String sandboxId, 
                       SandboxUpdatePatchInfo patchInfo,
                       SandboxUpdateState state,
                       String jobId)
  {
    // Only sandbox ID and patch information are checked. State and job ID are stored as given,
    // including null.
    if (sandboxId == null) {
      throw new IllegalArgumentException("Invalid sandbox ID: null.");
    }
    
    if (patchInfo == null) {
      throw new IllegalArgumentException("Invalid patch information: null.");
    }
    
    this.sandboxId = sandboxId;
    this.patchInfo = patchInfo;
    this.state = state;
    this.jobId = jobId;
  }
  
  
  /**
   * Returns the sandbox ID.
   * 
   * @return the sandbox ID.
   */
  public final String getSandboxId()
  {
    return this.sandboxId;
  }
  
  
  /**
   * Returns sandbox update patch information.
   * 
   * @return sandbox update patch information.
   */
  public final SandboxUpdatePatchInfo getPatchInfo()
  {
    return this.patchInfo;
  }
  
  
  /**
   * Returns the update status.
   * 
   * @return update status. May be null.
   */
  public final SandboxUpdateState getState()
  {
    return this.state;
  }
  
  
  /**
   * Returns the update job ID. The returned value may be null.
   * 
   * @return the update job ID, or null.
   */
  public final String getJobId()
  {
    return this.jobId;
  }
  
  
  @Override
  public String toString()
  {
    // A null state or job ID prints as "null", e.g. "sb1 null P1 null".
    return sandboxId + ' ' + state + ' ' + patchInfo + ' ' + jobId;
  }
  
  
  // IMPL
  private final String sandboxId;
  /**
   * All fields are final, so an instance never changes after construction. Recording a new state
   * or job ID takes a new instance.
   */
  private final SandboxUpdatePatchInfo patchInfo;
  private final SandboxUpdateState state; 
  private final String jobId;
}
