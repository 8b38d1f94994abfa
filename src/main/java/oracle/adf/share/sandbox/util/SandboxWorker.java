/*
 * Runs a subclass's doInBackground on a worker thread built by a metadata environment shell and
 * exposes the result through a Future. execute() starts the work at most once, and the get, isDone
 * and isStarted methods all read the shared future field; get returns null before execute. Each
 * worker thread carries the tracking ID and its creation time as shell variables, which
 * getTrackingIdFromCurrentThread reads back. The static tracing helpers log through the current
 * tracer only when the class logger accepts the level.
 */
package oracle.adf.share.sandbox.util;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.sandbox.SandboxSupport;

/**
 * A utility for performing Sandbox operation in the background.
 */
public abstract class SandboxWorker<T>
{
  private static final ADFLogger _logger=ADFLogger.createADFLogger(SandboxWorker.class);

  private final Callable<T> callable;
  private final String trackingId;
  /**
   * Set once by execute; it is volatile so that the unsynchronized get methods see it.
   */
  private volatile Future<T> future;

  public SandboxWorker()
  {
    // Default IDs are "SandboxWorker-" followed by a random UUID.
    this("SandboxWorker-" + UUID.randomUUID());
  }

  public SandboxWorker(String trackingId)
  {
    if (trackingId==null) throw new IllegalArgumentException("Invalid tracking ID: null.");
    this.callable=new Callable<T>()
    {
      public T call() throws Exception
      {
        try
        {
          return doInBackground();
        }catch(Throwable throwable)
        {
          try
          {
            // throwableCaught runs first for every failure; an exception it throws is logged and
            // does not replace the original failure.
            throwableCaught(throwable);
          }catch(Throwable t)
          {
            _logger.severe(t);
          }
          if (throwable instanceof Exception)
          {
            Exception e=(Exception)throwable;
            try
            {
              logException(e);
            }catch(Throwable t)
            {
              _logger.severe(t);
            }
            // The original exception is rethrown unchanged, so Future.get reports it as the cause
            // of an ExecutionException.
            throw e;
          }
          _logger.severe(throwable);
          if (throwable instanceof Error) throw (Error)throwable;
          // Throwables that are neither an Exception nor an Error are wrapped so that call() can
          // throw them.
          throw new Exception(throwable);
        }
      }
    };
    this.trackingId=trackingId;
  }

  public final String getTrackingId()
  {
    return trackingId;
  }

  protected abstract T doInBackground() throws Exception;

  /**
   * Default hook logs the exception at FINE; it is called only for Exceptions, never for Errors.
   */
  protected void logException(Exception e)
  {
    _logger.fine(e);
  }

  /**
   * Hook called for every failure, before logException.
   */
  protected void throwableCaught(Throwable t){}

  public final synchronized void execute()
  {
    // Repeated calls are ignored, so the work runs at most once per worker.
    if (future!=null) return;
    MyShell shell=new MyShell();
    future=shell.execute(callable);
  }

  public final T get() throws InterruptedException, ExecutionException
  {
    // Returns null without waiting when execute has not run, which looks the same as a null
    // result.
    if (future==null) return null;
    return future.get();
  }

  public final T get(long timeout,TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException
  {
    if (future==null) return null;
    return future.get(timeout,unit);
  }

  public final synchronized boolean isDone()
  {
    // False before execute; after that it is whatever the future reports.
    return future==null? false: future.isDone();
  }

  public final synchronized boolean isStarted()
  {
    return future!=null;
  }

  /**
   * Override to change the worker thread's resources; MyShell passes the shell's defaults in.
   */
  protected MetadataEnvironmentThread.Resources newWorkerThreadResources(MetadataEnvironmentThread.Resources defaultResources)
  {
    return defaultResources;
  }

  /**
   * Values set on each worker thread by MyShell; the tracking ID is read back by
   * getTrackingIdFromCurrentThread.
   */
  private final static MetadataEnvironmentShell.Variable<String> TRACKING_ID_VAR=new MetadataEnvironmentShell.Variable<String>();
  private final static MetadataEnvironmentShell.Variable<Long> THREAD_CREATION_TIME=new MetadataEnvironmentShell.Variable<Long>();

/*************************************************************************/
/* Tracing helpers: beginFineTrace/endTrace set up and remove a tracer,  */
/* fineTrace and fineTraceADFContext log through the current tracer.     */
/*************************************************************************/

  public static String getTrackingIdFromCurrentThread()
  {
    Thread t=Thread.currentThread();
    // Only MetadataEnvironmentThread instances carry a tracking ID; any other thread gets null.
    if (!(t instanceof MetadataEnvironmentThread)) return null;
    MetadataEnvironmentThread met=(MetadataEnvironmentThread)t;
    return met.get(TRACKING_ID_VAR);
  }

  public static boolean beginTrace(Level loggingLevel,String tracerName)
  {
    // When the level is not loggable, no tracer is created and false is returned.
    if (!_logger.isLoggable(loggingLevel)) return false;
    MetadataEnvironmentThread.Tracer t=
      new MetadataEnvironmentThread.Tracer(tracerName==null? "SandboxWorkerTracer": tracerName);
    return MetadataEnvironmentThread.beginTrace(t);
  }

  public static boolean beginFineTrace(String tracerName)
  {
    return beginTrace(Level.FINE,tracerName);
  }

  public static boolean beginFineTrace(String tracerName,String sandboxId)
  {
    if (!_logger.isLoggable(Level.FINE)) return false;
    if (sandboxId==null) return beginTrace(Level.FINE,tracerName);
    String sandboxName;
    try
    {
      // The tracer is labelled with the sandbox name when it resolves, otherwise with the ID; a
      // failed lookup is logged at FINE and not thrown.
      sandboxName=SandboxSupport.getInstance().getSandboxNameOrId(sandboxId);
      if (sandboxName==null) sandboxName=sandboxId;
    }catch(Exception e)
    {

      sandboxName=sandboxId;
      _logger.fine(e);
    }
    String tName=tracerName==null? "SandboxWorkerTracer": tracerName;
    // For example, no tracer name and sandbox name "s1" give "SandboxWorkerTracer{s1}".
    tName="" + tName + "{" + sandboxName + "}";
    return beginTrace(Level.FINE,tName);
  }

  public static boolean endTrace(){return MetadataEnvironmentThread.endTrace();}

  public static boolean isTracing(Level loggingLevel)
  {
    if (!_logger.isLoggable(loggingLevel)) return false;
    // Tracing requires both a loggable level and a current tracer.
    return MetadataEnvironmentThread.getCurrentTracer()!=null;
  }

  public static boolean isFineTracing(){return isTracing(Level.FINE);}

  public static void trace(Level loggingLevel,Object obj,String message)
  {
    if (!_logger.isLoggable(loggingLevel)) return;
    MetadataEnvironmentThread.Tracer t=MetadataEnvironmentThread.getCurrentTracer();
    // Each logged line starts with the tracer's next mark, followed by obj's class name when obj
    // is not null.
    if (t!=null) _logger.log(loggingLevel,
      "" + t.nextMark() + (obj==null? "": obj.getClass().getName() + ": ") + message);
  }

  public static void fineTrace(Object obj,String message)
  {
    trace(Level.FINE,obj,message);
  }

  public static void traceADFContext(Level loggingLevel,Object obj,String message)
  {
    // Logs whether an ADFContext exists, its MDS session flag and its session options; any
    // exception raised while doing so is logged as severe and not thrown.
    if (!isTracing(loggingLevel)) return;
    try
    {
      if (message!=null) trace(loggingLevel,obj,message + " (traceADFContext)");
      if (!ADFContext.hasCurrent())
      {
        trace(loggingLevel,obj,"ADFContext.hasCurrent = false");
        return;
      }
      ADFContext adfc=ADFContext.getCurrent();
      trace(loggingLevel,obj,"ADFContext.getCurrent = " + adfc);
      trace(loggingLevel,obj,"ADFContext.hasMDSSession = " + adfc.hasMDSSession());
      // The session options are cast to ADFSessionOptions; any other type fails the cast and is
      // logged by the catch below.
      ADFSessionOptions adfso=(ADFSessionOptions)adfc.getCurrentADFSessionOptions();
      if (adfso!=null)
      {
        trace(loggingLevel,obj,
          "ADFContext.getCurrentADFSessionOptions = " + adfso +
          " {" +
          "getSandboxName=" + adfso.getSandboxName() + ", " +
          "getTrimCustClassListToClass=" + adfso.getTrimCustClassListToClass() + ", " +
          "getMode=" + adfso.getMode() + "}");
      }else
      {
        trace(loggingLevel,obj,"ADFContext.getCurrentADFSessionOptions = null");
      }
    }catch(Exception e){_logger.severe(e);}
  }

  public static void fineTraceADFContext(Object obj,String message)
  {
    traceADFContext(Level.FINE,obj,message);
  }

  private class MyShell extends AdfMetadataEnvironmentShell
  {
    public MyShell()
    {
      super(null);
    }

    protected final AdfMetadataEnvironmentThread newAdfMetadataEnvironmentThread(
      MetadataEnvironmentShell.Variables variables,
      ThreadGroup group, Runnable target, String name, long stackSize)
    {
      // Starts from the inherited variables and adds the tracking ID, or creates a new set holding
      // it when none are passed in, so every worker thread carries it.
      MetadataEnvironmentShell.Variables threadVariables=
        MetadataEnvironmentShell.Variables.copy(variables);
      if (threadVariables==null)
      {
        threadVariables=new MetadataEnvironmentShell.Variables(TRACKING_ID_VAR,trackingId);
      }else
      {
        threadVariables.set(TRACKING_ID_VAR,trackingId);
      }
      // The creation time is stored in epoch milliseconds.
      threadVariables.set(THREAD_CREATION_TIME,System.currentTimeMillis());
      // Thread names gain a suffix, e.g. a name "T" becomes "T-SandboxWorker".
      return super.newAdfMetadataEnvironmentThread(
        threadVariables,group,target,name + "-SandboxWorker",stackSize);
    }

    protected MetadataEnvironmentThread.Resources newThreadResources()
    {
      // Routes the shell's default thread resources through the overridable hook.
      return newWorkerThreadResources(super.newThreadResources());
    }
  }
}
