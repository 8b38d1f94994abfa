package oracle.adf.share.sandbox.util;

import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adfinternal.share.sandbox.DefaultSandboxSessionSupportOverride;

/**
 * MetadataEnvironmentThread in the ADF Metadata Environment.
 * One should construct these from the {@link AdfMetadataEnvironmentShell} that
 * created the calling thread.
 */
class AdfMetadataEnvironmentThread extends MetadataEnvironmentThread
{
  /**
   * Creates an AdfMetadataEnvironmentThread. If the calling thread is a
   * MetadataEnvironmentThread with an {@link AdfMdeTester}, the tester and its
   * sandbox session support override are carried over to the new thread.
   *
   * @param shell the shell creating the thread
   * @param variables the optional thread variables
   * @param group the thread group
   * @param target the runnable target
   * @param name the thread name
   * @param stackSize the stack size
   */
  protected AdfMetadataEnvironmentThread(AdfMetadataEnvironmentShell shell,
                                         MetadataEnvironmentShell.Variables variables,
                                         ThreadGroup group,
                                         Runnable target,
                                         String name,
                                         long stackSize)
  {
    // Runs on the creating thread, so Thread.currentThread() in addTesterIfAny is the parent, not
    // the new thread.
    super(shell, addTesterIfAny(variables), group, target, name, stackSize);
  }
  
  /**
   * Carries the tester over only from a MetadataEnvironmentThread that has one; otherwise the
   * given variables are returned as is. Entries are set on a new or copied set, not on the
   * caller's.
   */
  private static MetadataEnvironmentShell.Variables addTesterIfAny(MetadataEnvironmentShell.Variables variables)
  {
    Thread t = Thread.currentThread();
    if (t instanceof MetadataEnvironmentThread)
    {
      MetadataEnvironmentThread met = (MetadataEnvironmentThread) t;
      AdfMdeTester amt = met.get(AdfMetadataEnvironmentShell.ADF_MDE_TESTER_VAR);
      if (amt == null)
      {
        return variables;
      }
      
      MetadataEnvironmentShell.Variables result;
      if (variables == null)
      {
        result = new MetadataEnvironmentShell.Variables(AdfMetadataEnvironmentShell.ADF_MDE_TESTER_VAR, amt);
      }
      else
      {
        result = MetadataEnvironmentShell.Variables.copy(variables);
        result.set(AdfMetadataEnvironmentShell.ADF_MDE_TESTER_VAR, amt);
      }
      
      // The tester's sandbox session support override travels with it, replacing any the given
      // variables held.
      result.set(DefaultSandboxSessionSupportOverride.SANDBOX_SESSION_SUPPORT_OVERRIDE,
                 amt.getDefaultSandboxSessionSupportOverride());
      return result;
    }
    
    return variables;
  }
}
