package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread made by a {@link MetadataEnvironmentShell} to run one piece of work. It sees its own
 * variables and, behind them, the shell's global variables; the shell's thread resources are set
 * up before the work and torn down after it, on this thread.
 */
public class MetadataEnvironmentThread extends Thread
{
  /** What a shell sets up on its thread before the work and tears down after it. */
  public interface Resources
  {
    void initializeResources();

    void finalizeResources();
  }

  /** Names a trace and numbers its marks: "name#1", "name#2", ... */
  public static class Tracer
  {
    private final String name;
    private int mark;

    public Tracer(String name)
    {
      this.name = name;
    }

    public synchronized String nextMark()
    {
      return name + "#" + (++mark) + " ";
    }

    @Override
    public String toString()
    {
      return name;
    }
  }

  private static final ThreadLocal<Tracer> TRACER = new ThreadLocal<Tracer>();

  /** Makes the tracer current on this thread; false if one is current already. */
  public static boolean beginTrace(Tracer tracer)
  {
    if (tracer == null || TRACER.get() != null)
      return false;
    TRACER.set(tracer);
    return true;
  }

  /** Removes the current tracer of this thread; false if there was none. */
  public static boolean endTrace()
  {
    if (TRACER.get() == null)
      return false;
    TRACER.remove();
    return true;
  }

  public static Tracer getCurrentTracer()
  {
    return TRACER.get();
  }

  private final MetadataEnvironmentShell shell;
  private final MetadataEnvironmentShell.Variables variables;
  private final Runnable target;

  protected MetadataEnvironmentThread(MetadataEnvironmentShell shell,
                                      MetadataEnvironmentShell.Variables variables,
                                      ThreadGroup group,
                                      Runnable target,
                                      String name,
                                      long stackSize)
  {
    super(group, target, name, stackSize);
    if (shell == null)
      throw new IllegalArgumentException("Invalid shell: null.");
    this.shell = shell;
    this.target = target;
    this.variables = variables == null ? new MetadataEnvironmentShell.Variables()
                                       : MetadataEnvironmentShell.Variables.copy(variables);
  }

  public final MetadataEnvironmentShell getMetadataEnvironmentShell()
  {
    return shell;
  }

  /** The value of the variable for this thread's work: the thread's own, else the shell's global one. */
  public <T> T get(MetadataEnvironmentShell.Variable<T> variable)
  {
    if (variables.contains(variable))
      return variables.get(variable);
    return shell.getGlobalVariable(variable);
  }

  Map<MetadataEnvironmentShell.Variable<?>, Object> inheritableValues()
  {
    Map<MetadataEnvironmentShell.Variable<?>, Object> r = new HashMap<MetadataEnvironmentShell.Variable<?>, Object>();
    for (Map.Entry<MetadataEnvironmentShell.Variable<?>, Object> e : variables.asMap().entrySet())
      if (e.getKey().isInheritable())
        r.put(e.getKey(), e.getValue());
    return r;
  }

  @Override
  public void run()
  {
    Resources resources;
    try
    {
      resources = shell.newThreadResources();
      if (resources != null)
        resources.initializeResources();
    }
    catch (RuntimeException | Error e)
    {
      // The work cannot run: its caller gets the failure instead of waiting for ever.
      if (target instanceof MetadataEnvironmentShell.Task)
      {
        ((MetadataEnvironmentShell.Task<?>)target).fail(e);
        return;
      }
      throw e;
    }
    try
    {
      super.run();
    }
    finally
    {
      if (resources != null)
        resources.finalizeResources();
    }
  }
}
