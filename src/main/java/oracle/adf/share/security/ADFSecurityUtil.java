package oracle.adf.share.security;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.logging.ADFLoggerUtil;
import oracle.adf.share.security.resource.ADFSecurityMessages;

/**
 * Helpers of the security layer: its logger, its messages and the mode of the application.
 */
public final class ADFSecurityUtil
{
  /** Configuration property (or system property): "true" when the application runs in XS mode. */
  public static final String XS_MODE = "oracle.adf.security.xs.mode";

  private static final ADFLogger sLogger = ADFLoggerUtil.getADFDiagnosticsSecurityLogger();

  private ADFSecurityUtil()
  {
  }

  /** The logger of the security layer. */
  public static ADFLogger getADFLogger()
  {
    return sLogger;
  }

  /** The text of a security message, or the key itself when there is no such message. */
  public static String getMessage(String key)
  {
    return ADFSecurityMessages.get(key);
  }

  /** True when the configuration property {@value #XS_MODE} is "true". */
  public static boolean isXSMode()
  {
    return Boolean.parseBoolean(ADFContext.getCurrent().getADFContextProperty(XS_MODE));
  }

  /** The name of the current application, or null. */
  public static String getApplicationName()
  {
    return ADFContext.getCurrent().getApplicationName();
  }
}
