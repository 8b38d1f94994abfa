/*
 * Wraps a java.util.logging Logger. The per-level convenience methods all lead into the private
 * log, logSource or logp. Each of these checks the level first, builds a LogRecord, and passes it
 * to doLog. doLog stamps the logger's name and resource bundle on the record and hands it to the
 * wrapped Logger. ERROR and WARNING are the same Level objects as SEVERE and WARNING.
 */
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger of the shared runtime. It logs through the java.util.logging logger of the same name;
 * a message that is a key of the logger's resource bundle is resolved through that bundle when
 * the record is formatted.
 */
public class ADFLogger
{
  /** Level of errors. */
  public static final Level ERROR = Level.SEVERE;
  public static final Level WARNING = Level.WARNING;

  /**
   * Fixed at construction; every method delegates to this logger.
   */
  private final Logger mLogger;

  /**
   * Instances come from the createADFLogger factories or from subclasses.
   */
  protected ADFLogger(Logger logger)
  {
    mLogger = logger;
  }

  public static ADFLogger createADFLogger(Class cls)
  {
    return createADFLogger(cls.getName());
  }

  public static ADFLogger createADFLogger(String name)
  {
    // The factory calls Logger.getLogger by name, which returns the existing logger of that name
    // if there is one, so a bundle it already has still applies.
    return new ADFLogger(ADFLoggerFactory.getADFLogger(name, null));
  }

  /** A logger whose messages are keys of the named resource bundle. */
  public static ADFLogger createADFLogger(String name, String resourceBundleName)
  {
    // Logger.getLogger with a bundle name throws IllegalArgumentException when the named logger
    // already has a different bundle.
    return new ADFLogger(ADFLoggerFactory.getADFLogger(name, resourceBundleName));
  }

  public Logger getLogger()
  {
    return mLogger;
  }

  public String getName()
  {
    return mLogger.getName();
  }

  public boolean isLoggable(Level level)
  {
    return mLogger.isLoggable(level);
  }

  public boolean isSevere() { return isLoggable(Level.SEVERE); }
  public boolean isWarning() { return isLoggable(Level.WARNING); }
  public boolean isInfo() { return isLoggable(Level.INFO); }
  public boolean isFine() { return isLoggable(Level.FINE); }
  public boolean isFiner() { return isLoggable(Level.FINER); }
  public boolean isFinest() { return isLoggable(Level.FINEST); }

  public void log(Level level, String msg)
  {
    log(level, msg, null, null);
  }

  public void log(Level level, String msg, Object param)
  {
    // The single parameter is wrapped in a one-element array, so it fills "{0}"; a null parameter
    // still gives an array holding null.
    log(level, msg, new Object[] { param }, null);
  }

  public void log(Level level, String msg, Object[] params)
  {
    log(level, msg, params, null);
  }

  public void log(Level level, String msg, Throwable t)
  {
    log(level, msg, null, t);
  }

  public void log(LogRecord record)
  {
    // A record at a disabled level is dropped; otherwise doLog overwrites its logger name and,
    // when the logger has a bundle, its bundle fields.
    if (isLoggable(record.getLevel()))
      doLog(record);
  }

  private void log(Level level, String msg, Object[] params, Throwable t)
  {
    // The level is checked before the record is built, so disabled levels cost no allocation.
    if (!isLoggable(level))
      return;
    LogRecord lr = new LogRecord(level, msg);
    lr.setParameters(params);
    lr.setThrown(t);
    doLog(lr);
  }

  /** Hands a record to the logger, with the logger's name and resource bundle. */
  protected void doLog(LogRecord lr)
  {
    lr.setLoggerName(mLogger.getName());
    // Without a bundle name on the logger, the record keeps whatever bundle it already carries,
    // which matters for records passed to log(LogRecord).
    if (mLogger.getResourceBundleName() != null)
    {
      lr.setResourceBundleName(mLogger.getResourceBundleName());
      lr.setResourceBundle(mLogger.getResourceBundle());
    }
    // Logger.log checks the level again and applies the logger's filter before publishing to the
    // handlers.
    mLogger.log(lr);
  }

  public void severe(String msg) { log(Level.SEVERE, msg); }
  public void severe(String msg, Object param) { log(Level.SEVERE, msg, param); }
  public void severe(String msg, Throwable t) { log(Level.SEVERE, msg, t); }
  /**
   * The message is the throwable's toString, for example "java.io.IOException: x"; a null
   * throwable gives the message "null".
   */
  public void severe(Throwable t) { log(Level.SEVERE, String.valueOf(t), t); }

  public void warning(String msg) { log(Level.WARNING, msg); }
  public void warning(String msg, Object param) { log(Level.WARNING, msg, param); }
  public void warning(String msg, Throwable t) { log(Level.WARNING, msg, t); }
  public void warning(Throwable t) { log(Level.WARNING, String.valueOf(t), t); }

  public void info(String msg) { log(Level.INFO, msg); }
  public void info(String msg, Object param) { log(Level.INFO, msg, param); }
  public void info(String msg, Throwable t) { log(Level.INFO, msg, t); }
  public void info(Throwable t) { log(Level.INFO, String.valueOf(t), t); }

  public void fine(String msg) { log(Level.FINE, msg); }
  public void fine(Throwable t) { log(Level.FINE, String.valueOf(t), t); }

  public void finer(String msg) { log(Level.FINER, msg); }
  public void finer(String msg, Object param) { log(Level.FINER, msg, param); }
  public void finer(String msg, Throwable t) { log(Level.FINER, msg, t); }

  public void finest(String msg) { log(Level.FINEST, msg); }
  public void finest(String msg, Object param) { log(Level.FINEST, msg, param); }
  public void finest(String msg, Throwable t) { log(Level.FINEST, msg, t); }
  public void finest(Throwable t) { log(Level.FINEST, String.valueOf(t), t); }

  /** Logs a message at the level, naming the source class and method of the record. */
  private void logSource(Level level, String sourceClass, String sourceMethod, String msg)
  {
    if (!isLoggable(level))
      return;
    LogRecord lr = new LogRecord(level, msg);
    // Setting the source explicitly keeps the record from inferring it from the call stack.
    lr.setSourceClassName(sourceClass);
    lr.setSourceMethodName(sourceMethod);
    doLog(lr);
  }

  /**
   * A call with only two Strings picks severe(String, Object) instead, and treats the second
   * String as a message parameter.
   */
  public void severe(String sourceClass, String sourceMethod, String msg) { logSource(Level.SEVERE, sourceClass, sourceMethod, msg); }
  public void warning(String sourceClass, String sourceMethod, String msg) { logSource(Level.WARNING, sourceClass, sourceMethod, msg); }
  public void info(String sourceClass, String sourceMethod, String msg) { logSource(Level.INFO, sourceClass, sourceMethod, msg); }
  public void fine(String sourceClass, String sourceMethod, String msg) { logSource(Level.FINE, sourceClass, sourceMethod, msg); }
  public void finest(String sourceClass, String sourceMethod, String msg) { logSource(Level.FINEST, sourceClass, sourceMethod, msg); }

  public void config(String msg) { log(Level.CONFIG, msg); }

  /** Logs a message at the level, naming the source class and method, with parameters and a throwable (each may be null). */
  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object[] params, Throwable t)
  {
    if (!isLoggable(level))
      return;
    // Same as logSource, but it also carries parameters and a throwable.
    LogRecord lr = new LogRecord(level, msg);
    lr.setSourceClassName(sourceClass);
    lr.setSourceMethodName(sourceMethod);
    lr.setParameters(params);
    lr.setThrown(t);
    doLog(lr);
  }

  public void logp(Level level, String sourceClass, String sourceMethod, String msg) { logp(level, sourceClass, sourceMethod, msg, null, null); }
  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object param) { logp(level, sourceClass, sourceMethod, msg, new Object[] { param }, null); }
  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Throwable t) { logp(level, sourceClass, sourceMethod, msg, null, t); }

  /** Sets the filter of the logger, which sees every record before it is published. */
  public void setFilter(java.util.logging.Filter filter)
  {
    // The filter is set on the shared named Logger, so it also affects every other wrapper of that
    // name.
    mLogger.setFilter(filter);
  }
}
