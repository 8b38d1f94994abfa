package oracle.adf.share.platform;

/**
 * Facts about the application server platform the runtime runs on.
 */
public class AdfServerPlatformUtil
{
  /** Setting (system property, "true"/"false") that overrides the detection of the server's log system. */
  public static final String ODL_AVAILABLE_SETTING = "oracle.adf.share.platform.odlAvailable";

  private static final boolean sODLClassPresent = isClassPresent("oracle.core.ojdl.logging.UserLevelLoggingContextProvider");

  /** True when the server's log system, with its per-user logging levels, can be used. */
  public static boolean isODLAvailable()
  {
    String setting = System.getProperty(ODL_AVAILABLE_SETTING);
    return setting != null ? Boolean.parseBoolean(setting) : sODLClassPresent;
  }

  static boolean isClassPresent(String name)
  {
    try
    {
      Class.forName(name, false, AdfServerPlatformUtil.class.getClassLoader());
      return true;
    }
    catch (Throwable t)
    {
      return false;
    }
  }
}
