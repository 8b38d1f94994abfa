package oracle.adf.share.mds;

import java.util.ArrayDeque;
import java.util.Deque;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.Environment;
import oracle.adf.share.config.ConfigUtils;
import oracle.mds.core.MDSSession;

/**
 * Units of work on the metadata repository session of the current context, per thread.
 * <p>
 * {@link #beginFlushCurrentMDSSess} and {@link #endFlushCurrentMDSSess} bracket a unit; they
 * nest, and the end of the outermost unit saves the changes of the current context's session, or
 * discards them when {@link #setException} reported a failure inside the unit.
 * <p>
 * {@link #pushAndResetContext} sets the current context and its session aside and makes current
 * a new context on the same session scope, host environment, locale and session options factory,
 * which opens its own session when asked for one; {@link #popAndMakeCurrent} drops that context and
 * makes the one set aside current again.
 */
public class MDSTransManager
{
  private static final class Unit
  {
    int depth;
    Exception error;
  }

  private static final ThreadLocal<Unit> sUnit = new ThreadLocal<Unit>();
  private static final ThreadLocal<Deque<ADFContext>> sPushed = new ThreadLocal<Deque<ADFContext>>();

  private MDSTransManager()
  {
  }

  /** Begins a unit of work on the current session. */
  public static void beginFlushCurrentMDSSess()
  {
    Unit u = sUnit.get();
    if (u == null)
    {
      u = new Unit();
      sUnit.set(u);
    }
    if (u.depth++ == 0)
      u.error = null;
  }

  /** Reports a failure inside the current unit: its changes are discarded at its end. */
  public static void setException(Exception e)
  {
    Unit u = sUnit.get();
    if (u != null && u.depth > 0 && u.error == null)
      u.error = e;
  }

  /**
   * Ends a unit of work. At the end of the outermost unit the changes of the current context's
   * session are saved, or discarded after a reported failure.
   * @throws IllegalStateException when no unit was begun
   * @throws ADFShareException when saving fails; the changes are then discarded
   */
  public static void endFlushCurrentMDSSess()
  {
    Unit u = sUnit.get();
    if (u == null || u.depth == 0)
      throw new IllegalStateException("No unit of work was begun on the metadata session");
    if (--u.depth > 0)
      return;
    Exception error = u.error;
    sUnit.remove();
    ADFContext ctx = ADFContext.findCurrent();
    if (ctx == null || !ctx.hasMDSSession())
      return;
    MDSSession session = (MDSSession)ctx.getMDSSessionAsObject();
    if (error != null)
    {
      session.cancelChanges();
      return;
    }
    if (session.hasChanges())
    {
      try
      {
        session.flushChanges();
      }
      catch (Exception e)
      {
        session.cancelChanges();
        throw new ADFShareException(e);
      }
    }
  }

  /** Sets the current context aside and makes a new one current, as described on the class. */
  public static void pushAndResetContext()
  {
    ADFContext old = ADFContext.getCurrent();
    Environment env = old.getEnvironment();
    ADFContext.initADFContext(env == null ? null : env.getContext(), old.getSessionScope(),
                              env == null ? null : env.getRequest(), env == null ? null : env.getResponse());
    ADFContext ctx = ADFContext.getCurrent();
    ctx.setLocale(old.getLocale());
    ctx.setApplicationName(old.getApplicationName());
    SessionOptionsFactory factory = ConfigUtils.findSessionOptionsFactory(old);
    if (factory != null)
      ConfigUtils.setSessionOptionsFactory(ctx, factory);
    Deque<ADFContext> pushed = sPushed.get();
    if (pushed == null)
    {
      pushed = new ArrayDeque<ADFContext>();
      sPushed.set(pushed);
    }
    pushed.push(old);
  }

  /**
   * Drops the current context (its session is released without saving) and makes the context set
   * aside by the matching {@link #pushAndResetContext} current again.
   * @throws IllegalStateException when no context was set aside
   */
  public static void popAndMakeCurrent()
  {
    Deque<ADFContext> pushed = sPushed.get();
    if (pushed == null || pushed.isEmpty())
      throw new IllegalStateException("No context was set aside");
    ADFContext ctx = ADFContext.findCurrent();
    if (ctx != null && ctx.hasMDSSession())
      ctx.releaseMDSSession();
    ADFContext.resetADFContext(pushed.pop());
    if (pushed.isEmpty())
      sPushed.remove();
  }
}
