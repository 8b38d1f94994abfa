package oracle.adf.share.config;

import oracle.adf.share.ADFContext;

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
}
