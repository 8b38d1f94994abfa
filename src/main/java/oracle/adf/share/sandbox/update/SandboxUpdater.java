package oracle.adf.share.sandbox.update;

import oracle.adf.share.ADFContext;
import oracle.adf.share.Environment;
import oracle.adf.share.sandbox.Sandbox;

/**
 * An abstract base class for updaters that apply a patch to a sandbox.
 * 
 * <p>
 * 
 * Updaters are obtained from 
 * {@link oracle.adf.share.sandbox.update.spi.SandboxUpdateSupport SandboxUpdateSupport} instances.
 */
public abstract class SandboxUpdater
{
  /**
   * Creates a new sandbox updater class instance. 
   */
  protected SandboxUpdater()
  {
    super();
  }
  
  
  /**
   * Updates the specified sandbox. 
   * 
   * @param sandbox the sandbox to update.
   * 
   * @param runtimeResources the runtime resources available to the update.
   * 
   * @return {@code true} if the sandbox was updated, otherwise {@code false}.
   * 
   * @throws SandboxUpdateException if the update failed.
   */
  public abstract boolean update(Sandbox sandbox, RuntimeResources runtimeResources)
    throws SandboxUpdateException;
  
  
  /**
   * Instances of this class contain resources available to a sandbox update.
   * 
   * <p> Instances are created via {@link #newInstance()}.
   * The following resources are available.
   * <ul>
   * <li> Application environment. Available from {@link #getApplicationEnvironment()}.
   *    May be null.
   * </ul>
   */
  public final static class RuntimeResources
  {
    /**
     * Returns the application environment of the ADF context
     * that was current on the thread which created this instance.
     * 
     * @return the application environment, or {@code null}
     * if there was no current ADF context or it had no environment.
     */
    public Environment getApplicationEnvironment()
    {
      // Returns the value captured at creation, not the caller's current context.
      return this.adfcEnv;
    }
    
    
    /**
     * Instances are created only through newInstance.
     */
    private RuntimeResources()
    {
      super();
      // The environment is captured once, on the creating thread. Later changes to the current ADF
      // context do not affect this instance.
      if (ADFContext.hasCurrent()) {
        final ADFContext adfc = ADFContext.getCurrent();
        if (adfc.hasEnvironment()) {
          this.adfcEnv = adfc.getEnvironment();
        } else{
          this.adfcEnv = null;
        }
      } else {
        this.adfcEnv = null;
      }
    }
    
    
    /**
     * Creates a new instance.
     * @return the new instance.
     */
    public static RuntimeResources newInstance()
    {
      return new RuntimeResources();
    }
    
    
    //IMPL
    private final Environment adfcEnv;    
  }
}
