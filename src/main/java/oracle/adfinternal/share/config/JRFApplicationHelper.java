package oracle.adfinternal.share.config;

/**
 * The application name that the host platform reports, which a caller can override for the
 * current thread (a command-line program that runs as a given application sets it before it makes
 * its context).
 */
public class JRFApplicationHelper
{
  private static final ThreadLocal<String> sTLAppNameOverride = new ThreadLocal<String>();

  /** Sets, or with null clears, the application name of the current thread. */
  public static void setTLAppNameOverride(String appName)
  {
    if (appName == null)
      sTLAppNameOverride.remove();
    else
      sTLAppNameOverride.set(appName);
  }

  /** The application name set for the current thread, or null. */
  public static String getTLAppNameOverride()
  {
    return sTLAppNameOverride.get();
  }
}
