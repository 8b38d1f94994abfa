package oracle.adf.share.sandbox.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import oracle.adf.share.logging.ADFLogger;

/**
 * Runs an optional foreground job in the calling thread, then a background
 * job in a SandboxWorker, with overridable hooks that mirror a
 * try/catch/finally block.
 */
public class SandboxBackgroundTask<T>
{
  /**
   * The foreground job receives null. The background job receives the foreground job's result, or
   * null when there is no foreground job.
   */
  public static abstract class Job<R>
  {
    public abstract R run(
      Object foregroundResult)
      throws Exception;

    /**
     * Sub-class can override this method. This method is invoked before
     * rethrowing an exception thrown by the method run() of this object.
     * Any failure of this method is traced but the original throwable is
     * thrown anyway.
     */
    public void beforeRethrow(
      Throwable      t
      )
    {
    }

    /**
     * Failures of the hook are logged at fine and dropped, so the caller still rethrows the job's
     * original throwable.
     */
    void _beforeRethrow(
      Throwable      t
      )
    {
      try
      {
        beforeRethrow(t);
      }
      catch (Throwable ut)
      {
        ADFLogger.createADFLogger(getClass())
          .fine(ut);
      }
    }
  }

  public SandboxBackgroundTask(
    Job<Object> foregroundJob,
    Job<T> backgroundJob)
  {
    super();
    // Only the background job is required. Without a foreground job, nothing runs in the calling
    // thread.
    if (backgroundJob == null)
      throw new IllegalArgumentException(
        "Invalid background job: null.");
    this.foregroundJob = foregroundJob;
    this.backgroundJob = backgroundJob;
  }

  public SandboxBackgroundTask(
    Job<T> backgroundJob)
  {
    this(null, backgroundJob);
  }

  /**
   * Creates and starts a task. When getTimeout() returns non-null, it waits for the background
   * job; otherwise it returns as soon as the worker is started.
   */
  public static abstract class Proxy<R>
  {
    protected abstract SandboxBackgroundTask<R> newTask(
      Job<Object> foregroundJob,
      Job<R> backgroundJob);

    public void performTask(
      Job<Object> fj,
      Job<R> bj)
    {
      if (bj == null)
        throw new IllegalArgumentException(
          "Invalid background job: null.");
      SandboxBackgroundTask<R> task = newTask(fj, bj);
      Long timeout = getTimeout();
      if (timeout != null)
      {
        try
        {
          task.perform(
            timeout,
            getTimeoutTimeUnit());
        }
        catch (InterruptedException e)
        {
          // Interruption and timeout end the wait only. The background job keeps running.
          waitInterrupted(e);
        }
        catch (TimeoutException e)
        {
          timedOut(e);
        }
      }
      else
        task.perform();
    }

    protected Long getTimeout()
    {
      return null;
    }

    protected java.util.concurrent.TimeUnit getTimeoutTimeUnit()
    {
      return null;
    }

    protected void timedOut(
      java.util.concurrent.TimeoutException e)
    {
    }

    protected void waitInterrupted(
      InterruptedException e)
    {
    }

    public final void performTask(
      Job<R> bj)
    {
      performTask(null, bj);
    }
  }

  public static class SimpleProxy<R>
    extends Proxy<R>
  {
    protected final SandboxBackgroundTask<R> newTask(
      Job<Object> fj,
      Job<R> bj)
    {
      return newSimpleTask(fj, bj);
    }

    protected SimpleTask<R> newSimpleTask(
      Job<Object> fj,
      Job<R> bj)
    {
      return new SimpleTask<R>(this, fj, bj);
    }

    /**
     * Waits until a task of this proxy has finished and returns its result.
     * Throws InterruptedException if the waiting thread is interrupted.
     */
    public R getResult()
      throws InterruptedException
    {
      // Blocks until some task of this proxy posts its result. Each posted result can be taken
      // only once.
      Map.Entry<SandboxBackgroundTask<R>, R> e = holder.take();
      return e.getValue();
    }

    /**
     * With capacity 1 and a non-blocking offer(), a result posted while an earlier one is still
     * unread is discarded.
     */
    private final BlockingQueue<
      Map.Entry<SandboxBackgroundTask<R>, R>>
      holder =
      new ArrayBlockingQueue<Map.Entry<SandboxBackgroundTask<R>, R>>(
        1);
  }

  public static class SimpleTask<R>
    extends SandboxBackgroundTask<R>
  {
    public SimpleTask(
      SimpleProxy<R> factory,
      Job<Object> fj,
      Job<R> bj)
    {
      super(fj, bj);
      f = factory;
    }

    protected final void tryBlockFinalization(
      R result)
    {
      try
      {
        tryBlockFinalizationImpl(result);
      }
      finally
      {
        // Recorded in finally so the value is kept even when the override throws. A failed
        // background job leaves it null.
        _result = result;
      }
    }

    protected final void finallyBlock()
    {
      try
      {
        finallyBlockImpl();
      }
      finally
      {
        // Posted in finally so getResult() callers are released even when the job failed or
        // finallyBlockImpl() threw.
        f.holder.offer(
          new AbstractMap.SimpleImmutableEntry<SandboxBackgroundTask<R>, R>(
            this,
            _result));
      }
    }

    protected void tryBlockFinalizationImpl(R result)
    {
    }

    protected void finallyBlockImpl()
    {
    }

    private final SimpleProxy<R> f;
    private R _result;
  }

  public final void perform()
  {
    _perform();
  }

  public final void perform(
    long bgTimeout,
    java.util.concurrent.TimeUnit unit)
    throws InterruptedException, TimeoutException
  {
    SandboxWorker<Boolean> r = _perform();
    // Null means the foreground job failed. catchBlock() and finallyBlock() have already run, and
    // no background job was started.
    if (r == null)
      return;
    try
    {
      // A null unit means milliseconds, so a timeout of 500 waits 500 ms.
      r.get(bgTimeout,
        unit == null ?
        TimeUnit.MILLISECONDS :
        unit);
    }
    catch (
      ExecutionException e)
    {
      ADFLogger.createADFLogger(SandboxBackgroundTask.class).severe(
        e);
    }
  }

  private SandboxWorker<Boolean> _perform()
  {
    final Object context;
    if (foregroundJob != null)
    {
      try
      {
        tryBlockInitialization();
        try
        {
          context = foregroundJob.run(null);
        }
        catch (Throwable jobt)
        {
          foregroundJob._beforeRethrow(jobt);
          // Rethrown after the hook so the outer catch routes it to catchBlock().
          throw jobt;
        }
      }
      catch (Throwable t)
      {
        try
        {
          // Exceptions go to the overload that logs at fine; other throwables go to the one that
          // logs at severe.
          if (t instanceof Exception)
            catchBlock((Exception)t);
          else
            catchBlock(t);
        }
        catch (Throwable ut)
        {
          _unhandledThrowable(ut);
        }
        try
        {
          finallyBlock();
        }
        catch (Throwable ut)
        {
          _unhandledThrowable(ut);
        }
        // On foreground failure, finallyBlock() runs here in the calling thread.
        return null;
      }
    }
    else
      context = null;
    Callable<Boolean> task = new Callable<Boolean>()
    {
      public Boolean call()
        throws java.lang.Exception
      {
        try
        {
          // Without a foreground job, initialization runs on the worker thread instead of the
          // caller's.
          if (foregroundJob == null)
            tryBlockInitialization();
          final T result;
          try
          {
            result = backgroundJob.run(context);
          }
          catch (Throwable jobt)
          {
            backgroundJob._beforeRethrow(jobt);
            throw jobt;
          }
          // Runs only after the background job succeeds. A failure here also goes to catchBlock(),
          // and the call returns false.
          tryBlockFinalization(result);
          return true;
        }
        catch (Throwable t)
        {
          try
          {
            if (t instanceof Exception)
              catchBlock((Exception)t);
            else
              catchBlock(t);
          }
          catch (Throwable ut)
          {
            _unhandledThrowable(ut);
          }
          return false;
        }
        finally
        {
          try
          {
            // Runs exactly once per started worker, on both the success and failure paths.
            finallyBlock();
          }
          catch (Throwable ut)
          {
            _unhandledThrowable(ut);
          }
        }
      }
    };
    SandboxWorker<Boolean> worker = newSandboxWorker(task);
    worker.execute();
    return worker;
  }

  /**
   * This method is invoked before the first job runs. Sub-class can override
   * this method. Any failure of this method is passed to catchBlock().
   */
  protected void tryBlockInitialization()
  {
  }

  /**
   * This method is invoked from the background thread after the background
   * job succeeded. Sub-class can override this method. Any failure of this
   * method is passed to catchBlock().
   */
  protected void tryBlockFinalization(T result)
  {
  }

  /**
   * This method is invoked when a job or a hook fails. Sub-class can override
   * this method. Any failure of this method is traced.
   */
  protected void catchBlock(
    Exception e)
  {
    ADFLogger.createADFLogger(SandboxBackgroundTask.class).fine(
      e);
  }

  protected void catchBlock(
    Throwable e)
  {
    ADFLogger.createADFLogger(SandboxBackgroundTask.class).severe(
      e);
  }

  /**
   * This method is invoked last, whether the jobs succeeded or not. Sub-class
   * can override this method. Any failure of this method is traced.
   */
  protected void finallyBlock()
  {
  }

  /**
   * Sub-class can override this method. Any failure of this method is traced.
   */
  protected void unhandledThrowable(
    Throwable t)
  {
    ADFLogger.createADFLogger(SandboxBackgroundTask.class).fine(
      t);
  }

  /**
   * A failure of the overridable handler is logged at fine and dropped, so no hook failure escapes
   * a task.
   */
  private void _unhandledThrowable(
    Throwable t)
  {
    try
    {
      unhandledThrowable(t);
    }
    catch (Throwable ut)
    {
      ADFLogger.createADFLogger(SandboxBackgroundTask.class).fine(
        ut);
    }
  }

  protected <X> SandboxWorker<X> newSandboxWorker(
    final Callable<X> job)
  {
    return new SandboxWorker<X>()
    {
      public X doInBackground()
        throws java.lang.Exception
      {
        return job.call();
      }
    };
  }

  // ---------------------------- Instance members ------------------------- \\

  protected final Job<Object> foregroundJob;

  protected final Job<T> backgroundJob;
}
