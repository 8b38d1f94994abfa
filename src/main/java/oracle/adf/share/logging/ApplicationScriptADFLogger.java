package oracle.adf.share.logging;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.props.ConfigPropertyManager;
import oracle.core.ojdl.logging.UserLevelLoggingContextProvider;

/**
 * The Application script is logged based on profile scripting enabled property.
 *
 */
public final class ApplicationScriptADFLogger extends UserLevelADFLogger {

  /**
   * Last read value of the business component script logging property.
   */
  static private String profileScriptLoggingEnabledPropertyValue;


  /** True string value */
  private static final String TRUE_STR = "true";
  /** False string value */
  private static final String FALSE_STR = "false";

  /**
   * Creates an instance of ADFLogger for the specified logger.
   *
   * @param logger the Logger instance
   */
  protected ApplicationScriptADFLogger(Logger logger) {
          super(logger);
  }

  /**
   * Creates an ADFLogger for the caller class
   *
   * @param cls the caller class
   * @return the ADFLogger instance
   */
  public static ApplicationScriptADFLogger createADFLogger(Class cls) {
    if (cls == null) {
      throw new IllegalArgumentException(
        ResourceBundle.getBundle("oracle.adf.share.logging.resources.LoggerMessageBundle").getString("LOGGER_REQUIRED"));
    }
    return createADFLogger(cls.getName());
  }

  /**
   * Creates an ApplicationScriptADFLogger.
   *
   *
   * @param name the logger name
   * @return the ApplicationScriptADFLogger instance
   */
  public static ApplicationScriptADFLogger createADFLogger(String name) {
    if (name == null) {
      throw new IllegalArgumentException(
        ResourceBundle.getBundle("oracle.adf.share.logging.resources.LoggerMessageBundle").getString("LOGGER_NAME_REQUIRED"));
    }
    Logger logger = ADFLoggerFactory.getADFLogger(name, null);
    return new ApplicationScriptADFLogger(logger);
  }

  private static String getProfileScriptLoggingEnabledProperty()
    {
      ConfigPropertyManager configMgr =
        ConfigPropertyManager.getConfigPropertyManager();
  
      // Reads the property again on every call and stores it in the static field.
      // isProfileScriptLoggingEnabled reads that field, so this must run first.
      profileScriptLoggingEnabledPropertyValue = configMgr.getProperty("oracle.adf.businesseditor.EnableScriptLogging");
      return profileScriptLoggingEnabledPropertyValue;
    }
   
   public static boolean isProfileScriptLoggingConfigured() {
  
     String loggingEnabledPropertyValue = getProfileScriptLoggingEnabledProperty();

    // Checks the static field, which was just set to the same value as the local variable. A
    // missing property means not configured.
    if (profileScriptLoggingEnabledPropertyValue == null) return false;  // no value is set
      // only "true" or "false" (in any case) count as configured
      loggingEnabledPropertyValue = loggingEnabledPropertyValue.toLowerCase();

      // Any value other than "true" or "false" in any case, for example "yes", counts as not
      // configured. The caller then falls back to the superclass checks.
      if (!loggingEnabledPropertyValue.equals(TRUE_STR) &&
          !loggingEnabledPropertyValue.equals(FALSE_STR))
        return false;

    return true;
    }

    /**
     * Relies on the field from the most recent isProfileScriptLoggingConfigured call.
     * Boolean.valueOf ignores case, so "TRUE" gives true and null gives false.
     */
    public static boolean isProfileScriptLoggingEnabled() {
       // We only query this if we already know there is a value
       return Boolean.valueOf(profileScriptLoggingEnabledPropertyValue);
    }


   /**
   * If the profile property is configured, its value decides; otherwise
   * selective tracing is checked.
   * @param strLoggedInUser
   * @param strlogger
   * @return true if logging is enabled for the specified user/logger
   */
  @Override
  public boolean IsLoggingEnabledBySelectiveTracing(String strLoggedInUser, String strlogger) {
    // A configured profile property overrides selective tracing entirely, whether its value is
    // true or false.
    if (isProfileScriptLoggingConfigured()) return isProfileScriptLoggingEnabled();
    else return super.IsLoggingEnabledBySelectiveTracing(strLoggedInUser, strlogger);
  }


    /**
     * If the profile property is configured, its value decides;
     * otherwise the check of UserLevelADFLogger is used.
     *
     * @param level
     * @return
     */
    public static boolean isPerUserLevelLoggable(Level level)
    {
      // Same precedence as the instance check. The profile value decides and the level is ignored.
      if (isProfileScriptLoggingConfigured()) return isProfileScriptLoggingEnabled();
      else return UserLevelADFLogger.isPerUserLevelLoggable(level);
    }

    /**
     * If the profile property is configured, its value decides;
     * otherwise the check of UserLevelADFLogger is used.
     *
     * @return
     */

    public static boolean IsUserLevelLoggingEnabled()
    {
      if (isProfileScriptLoggingConfigured()) return isProfileScriptLoggingEnabled();
      else  return UserLevelADFLogger.IsUserLevelLoggingEnabled();
    }


  /**If the profile property is configured, sets the user level to INFO when it
   * is true and clears it when it is false; otherwise sets the given level.
   * @param UserId
   * @param level
   */
  public static void setUserLoggingLevel(String UserId, Level level) {

    if (isProfileScriptLoggingConfigured()) { // determine if turned on or off from the profile property. 
      // A true profile value sets the user level to INFO. A false value passes null, which clears
      // the level, and the level argument is ignored.
      UserLevelLoggingContextProvider.setUserLevel(UserId, isProfileScriptLoggingEnabled()? Level.INFO : null);
    }
    else {
      UserLevelADFLogger.setUserLoggingLevel(UserId, level);
    }
  }


}
