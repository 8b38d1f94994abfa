package oracle.adf.share.config;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.SessionOptionsFactory;

/**
 * Switches of the runtime's configuration.
 */
public class ConfigUtils
{
  /** The property that turns the session options feature on. */
  public static final String ENABLE_ADF_SESSION_OPTIONS = "oracle.adf.share.config.enableadfsessionoptions";

  /** True when the property {@value #ENABLE_ADF_SESSION_OPTIONS} is "true" in the application's configuration or the system properties. */
  public static boolean isADFSOEnabled()
  {
    String value = ADFContext.hasCurrent()
      ? ADFContext.getCurrent().getADFContextProperty(ENABLE_ADF_SESSION_OPTIONS)
      : System.getProperty(ENABLE_ADF_SESSION_OPTIONS);
    return Boolean.parseBoolean(value);
  }

  /** The edit-revision check of the session options runs whenever the session options are enabled. */
  public static boolean isADFSOERNCheckEnabled()
  {
    return isADFSOEnabled();
  }

  /** The session options factories installed on contexts. */
  private static final Map<ADFContext, SessionOptionsFactory> sFactories = new WeakHashMap<ADFContext, SessionOptionsFactory>();

  /**
   * Installs the factory that makes the options of the metadata repository sessions the context
   * opens from now on (null removes it).
   */
  public static void setSessionOptionsFactory(ADFContext ctx, SessionOptionsFactory factory)
  {
    synchronized (sFactories)
    {
      if (factory == null)
        sFactories.remove(ctx);
      else
        sFactories.put(ctx, factory);
    }
  }

  /** The session options factory installed on the context, or null. */
  public static SessionOptionsFactory findSessionOptionsFactory(ADFContext ctx)
  {
    synchronized (sFactories)
    {
      return sFactories.get(ctx);
    }
  }
}
