package oracle.adf.share.util;

import oracle.adf.share.ADFContext;
import oracle.adf.share.platform.AdfServerPlatformUtil;
import oracle.adf.share.security.SecurityContext;

/**
 * Facts for logging in the hosted application-builder environment, where the records of an
 * application's scripts are tagged with the application's name, mode and user. Settings are read
 * as context properties, else system properties.
 */
public class DiagnosticsUtilityForABCS
{
  /** Setting, "true" in the hosted application-builder environment. */
  public static final String ABCS_ENV_SETTING = "oracle.adf.share.util.abcsEnv";
  /** Setting that holds the mode the application runs in (for example a test or live mode). */
  public static final String APPLICATION_MODE_SETTING = "oracle.adf.share.util.abcsApplicationMode";

  public static boolean isABCSEnv()
  {
    return Boolean.parseBoolean(setting(ABCS_ENV_SETTING));
  }

  /** True when both the execution context and the per-user log levels of the server can be used. */
  public static boolean isDMSAndODLAvailable()
  {
    try
    {
      Class.forName("oracle.dms.context.ExecutionContext", false, DiagnosticsUtilityForABCS.class.getClassLoader());
    }
    catch (Throwable t)
    {
      return false;
    }
    return AdfServerPlatformUtil.isODLAvailable();
  }

  /** The name of the current context's application, or null. */
  public static String getApplicationName()
  {
    return ADFContext.hasCurrent() ? ADFContext.getCurrent().getApplicationName() : null;
  }

  public static String getApplicationMode()
  {
    return setting(APPLICATION_MODE_SETTING);
  }

  /** The current user's name, or null. */
  public static String getApplicationUser()
  {
    SecurityContext sc = ADFContext.hasCurrent() ? ADFContext.getCurrent().getSecurityContext() : null;
    return sc == null ? null : sc.getUserName();
  }

  private static String setting(String name)
  {
    return ADFContext.hasCurrent() ? ADFContext.getCurrent().getADFContextProperty(name) : System.getProperty(name);
  }
}
