package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on its own {@link MetadataEnvironmentThread}, in a metadata environment of its own:
 * the thread gets a fresh {@link ADFContext} and the resources of
 * {@link #newThreadResources()}, and sees the shell's global {@link Variables} plus those given to
 * the call. Variables made with {@code new Variable(true)} are inherited: a thread started from
 * a MetadataEnvironmentThread takes the parent's value unless the call or the shell sets one.
 */
public abstract class MetadataEnvironmentShell
{
  /** A typed key of a shell or thread variable. */
  public static class Variable<T>
  {
    private final boolean inheritable;

    public Variable()
    {
      this(false);
    }

    public Variable(boolean inheritable)
    {
      this.inheritable = inheritable;
    }

    public final boolean isInheritable()
    {
      return inheritable;
    }
  }

  /** A set of variable values. */
  public static class Variables
  {
    private final Map<Variable<?>, Object> values = new HashMap<Variable<?>, Object>();

    public Variables()
    {
    }

    public <T> Variables(Variable<T> variable, T value)
    {
      set(variable, value);
    }

    public <T> Variables set(Variable<T> variable, T value)
    {
      if (variable == null)
        throw new IllegalArgumentException("Invalid variable: null.");
      values.put(variable, value);
      return this;
    }

    public boolean contains(Variable<?> variable)
    {
      return values.containsKey(variable);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Variable<T> variable)
    {
      return (T)values.get(variable);
    }

    /** A copy of the given set, or null for null. */
    public static Variables copy(Variables variables)
    {
      if (variables == null)
        return null;
      Variables r = new Variables();
      r.values.putAll(variables.values);
      return r;
    }

    void putInheritedFrom(MetadataEnvironmentThread parent, Variables shellGlobals)
    {
      for (Map.Entry<Variable<?>, Object> e : parent.inheritableValues().entrySet())
        if (!values.containsKey(e.getKey()) && (shellGlobals == null || !shellGlobals.contains(e.getKey())))
          values.put(e.getKey(), e.getValue());
    }

    Map<Variable<?>, Object> asMap()
    {
      return values;
    }
  }

  /** Set to TRUE for work that must not share cached services with other work. */
  public static final Variable<Boolean> ISOLATED = new Variable<Boolean>(true);

  /** The context parameters ("adfmde-...") of the work. */
  public static final Variable<Map<String, String>> CONTEXT_PARAMETER_MAP = new Variable<Map<String, String>>();

  private static final AtomicInteger THREAD_NUMBER = new AtomicInteger();

  private final Variables globalVariables;
  private final String metadataRevisionId;

  protected MetadataEnvironmentShell(Variables globalVariables, String metadataRevisionId)
  {
    this.globalVariables = globalVariables == null ? new Variables() : globalVariables;
    this.metadataRevisionId = metadataRevisionId;
  }

  /** The metadata revision the shell's threads run on, or null for the latest. */
  public String getMetadataRevisionId()
  {
    return metadataRevisionId;
  }

  protected <T> T getGlobalVariable(Variable<T> variable)
  {
    synchronized (globalVariables)
    {
      return globalVariables.get(variable);
    }
  }

  protected <T> void setGlobalVariable(Variable<T> variable, T value)
  {
    synchronized (globalVariables)
    {
      globalVariables.set(variable, value);
    }
  }

  boolean containsGlobalVariable(Variable<?> variable)
  {
    synchronized (globalVariables)
    {
      return globalVariables.contains(variable);
    }
  }

  /** The value of the variable on the current thread, or null outside a MetadataEnvironmentThread. */
  public static <T> T getVariable(Variable<T> variable)
  {
    Thread t = Thread.currentThread();
    return t instanceof MetadataEnvironmentThread ? ((MetadataEnvironmentThread)t).get(variable) : null;
  }

  /** Runs the work on a new thread of this shell and waits for its result. */
  public <T> T call(Callable<T> callable) throws ExecutionException
  {
    return call(callable, null);
  }

  /**
   * Runs the work on a new thread of this shell with the given variables and waits for its result.
   * @throws ExecutionException with the work's exception as cause.
   */
  public <T> T call(Callable<T> callable, Variables variables) throws ExecutionException
  {
    Future<T> f = execute(callable, variables);
    while (true)
    {
      try
      {
        return f.get();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw new ExecutionException(e);
      }
    }
  }

  /** Starts the work on a new thread of this shell and returns at once. */
  public <T> Future<T> execute(Callable<T> callable)
  {
    return execute(callable, null);
  }

  public <T> Future<T> execute(Callable<T> callable, Variables variables)
  {
    if (callable == null)
      throw new IllegalArgumentException("Invalid callable: null.");
    Variables vars = Variables.copy(variables);
    Thread current = Thread.currentThread();
    if (current instanceof MetadataEnvironmentThread)
    {
      if (vars == null)
        vars = new Variables();
      synchronized (globalVariables)
      {
        vars.putInheritedFrom((MetadataEnvironmentThread)current, globalVariables);
      }
    }
    Task<T> task = new Task<T>(callable);
    MetadataEnvironmentThread t =
      newThread(vars, current.getThreadGroup(), task,
                getClass().getSimpleName() + "-" + THREAD_NUMBER.incrementAndGet(), 0L);
    t.setDaemon(true);
    t.start();
    return task;
  }

  static class Task<T> extends FutureTask<T>
  {
    Task(Callable<T> callable)
    {
      super(callable);
    }

    void fail(Throwable t)
    {
      setException(t);
    }
  }

  /** Makes the thread that runs one piece of work. */
  protected MetadataEnvironmentThread newThread(Variables variables, ThreadGroup group, Runnable target,
                                                String name, long stackSize)
  {
    return new MetadataEnvironmentThread(this, variables, group, target, name, stackSize);
  }

  /** Makes the resources set up on a thread of this shell before its work and torn down after it. */
  protected MetadataEnvironmentThread.Resources newThreadResources()
  {
    return new ThreadResources(this);
  }

  /**
   * The base resources of a shell thread: a fresh ADFContext, made current for the work (on the
   * host context of the context that was current where the shell was made) and removed after it.
   */
  public static class ThreadResources implements MetadataEnvironmentThread.Resources
  {
    private final MetadataEnvironmentShell shell;
    private ADFContext previous;
    private boolean initialized;

    public ThreadResources(MetadataEnvironmentShell shell)
    {
      if (shell == null)
        throw new IllegalArgumentException("Invalid shell: null.");
      this.shell = shell;
    }

    protected final MetadataEnvironmentShell getShell()
    {
      return shell;
    }

    protected void initializeAdfContext()
    {
      Object hostContext = shell.hostContext;
      previous = ADFContext.initADFContext(hostContext, null, null, null);
      if (shell.applicationName != null)
        ADFContext.getCurrent().setApplicationName(shell.applicationName);
      if (shell.locale != null)
        ADFContext.getCurrent().setLocale(shell.locale);
      initialized = true;
    }

    protected void finalizeAdfContext()
    {
      if (initialized)
      {
        ADFContext.resetADFContext(previous);
        previous = null;
        initialized = false;
      }
    }

    public void initializeResources()
    {
      initializeAdfContext();
    }

    public void finalizeResources()
    {
      finalizeAdfContext();
    }
  }

  // Host state of the context current where the shell was made, handed on to its threads.
  private final Object hostContext = currentHostContext();
  private final String applicationName = ADFContext.hasCurrent() ? ADFContext.getCurrent().getApplicationName() : null;
  private final java.util.Locale locale = ADFContext.hasCurrent() ? ADFContext.getCurrent().getLocale() : null;

  private static Object currentHostContext()
  {
    ADFContext ctx = ADFContext.findCurrent();
    return ctx != null && ctx.hasEnvironment() ? ctx.getEnvironment().getContext() : null;
  }
}
