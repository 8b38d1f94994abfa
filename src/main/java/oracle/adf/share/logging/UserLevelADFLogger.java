package oracle.adf.share.logging;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.adf.share.platform.AdfServerPlatformUtil;
import oracle.adf.share.security.SecurityContext;
import oracle.adf.share.util.DiagnosticsUtilityForABCS;
import oracle.as.management.tracing.TraceInfo;
import oracle.as.management.tracing.impl.TracingController;
import oracle.core.ojdl.logging.UserLevelLoggingContextProvider;
import oracle.dms.context.ExecutionContext;


/**
 * UserLevelADFLogger class for user level logging.
 *
 *
 *
 */
@SuppressWarnings("unchecked")
public class UserLevelADFLogger extends ADFLogger {

  //Default logging level to turn on the user level tracing
  protected static final Level defaultLevel = Level.INFO;
  
  //Default logging level for non-JRF environment to turn on the user level tracing
  protected static final Level defaultnonJRFLevel = Level.WARNING;

  //anonymous user
  protected static final String strAnonymousUser = "anonymous";
  //userid property name used in context
  protected static final String strUserIdProp = "USER_ID";
  
  /**
   * Creates an instance of ADFLogger for the specified logger.
   *
   * @param logger the Logger instance
   */
  protected UserLevelADFLogger(Logger logger) {
          super(logger);
  }

  /**
   * Creates an UserLevelADFLogger for the caller class
   *
   * @param cls the caller class
   * @return the UserLevelADFLogger instance
   */
  public static UserLevelADFLogger createADFLogger(Class cls) {
    if (cls == null) {
      throw new IllegalArgumentException(
        ResourceBundle.getBundle("oracle.adf.share.logging.resources.LoggerMessageBundle").getString("LOGGER_REQUIRED"));
    }
    return createADFLogger(cls.getName());
  }

  /**
   * Creates an UserLevelADFLogger.
   *
   * @param name the logger name
   * @return the UserLevelADFLogger instance
   */
  public static UserLevelADFLogger createADFLogger(String name) {
    if (name == null) {
      throw new IllegalArgumentException(
        ResourceBundle.getBundle("oracle.adf.share.logging.resources.LoggerMessageBundle").getString("LOGGER_NAME_REQUIRED"));
    }

      // Every logger comes from ADFLoggerFactory. Only the wrapper subclass depends on whether ODL
      // is available.
      Logger logger = ADFLoggerFactory.getADFLogger(name,null);
    // With ODL the JRF subclass is used, which logs info at INFO. Without ODL the non-JRF subclass
    // is used, which logs info at WARNING.
    if (AdfServerPlatformUtil.isODLAvailable()){
      return new UserLevelJRFADFLogger(logger);
    } else {
      return new UserLevelNonJRFADFLogger(logger); 
    }  
  }


  /** Info level check for the given user */
  public static boolean isInfo(String strUserName) {

    if (AdfServerPlatformUtil.isODLAvailable()) {
        Level userLevel = UserLevelLoggingContextProvider.getUserLevel(strUserName);
        // A user with no level set is not logged at info.
        return userLevel != null && isPerUserLevelLoggable(userLevel);

    } else {
      return false;
    }


  }

  
  /**
    * Sets the user logging level
    * @param UserId
    * @param level
    */
   public static void setUserLoggingLevel(String UserId, Level level)
   {    
    if (AdfServerPlatformUtil.isODLAvailable())
    {
      try { 
        // Exceptions from the provider are printed and not rethrown, so callers never see a
        // failure here.
        UserLevelLoggingContextProvider.setUserLevel( UserId, level);
      } catch(Exception ex)
      { 
        ex.printStackTrace();
       }
    }
  }

    /**Sets the logging level for the user to the default level (INFO).
     * @param UserId
     */
    public static void setUserLoggingLevel(String UserId) {


      // Without ODL nothing is set, the same as the two-argument overload.
      if (AdfServerPlatformUtil.isODLAvailable()) {
        setUserLoggingLevel(UserId, defaultLevel);
      } 
    }

    /**Returns the user logging level
    * @param UserId
    * @returns Level
    */ 
    public static Level getUserLoggingLevel(String UserId) {
      if (AdfServerPlatformUtil.isODLAvailable()) {
          return UserLevelLoggingContextProvider.getUserLevel(UserId);
      } else {
        // Without ODL, OFF is returned so that callers read it as not loggable.
        return Level.OFF;
      }
    }


    /** This is the method where the check for 'is user level logging enabled'
     *  will now be performed in ABCS. Domain level selective tracing is not
     *  checked for. If the user level is >= info, its equivalent to user trace
     *  enabled.
     *
     * @return
     */
    public static boolean IsUserLevelLoggingEnabled() {
      
      if (AdfServerPlatformUtil.isODLAvailable()) {
          Level usrLevel = getUserLoggingLevel(getLoggedInUserId());
          
          // A null level means no user level was set for this user.
          if (usrLevel == null) {
            return false;
          }
          
          return (isPerUserLevelLoggable(usrLevel)) ? true : false;
      } else {
          return false;
      }
    }

    /** Checks if the specified level should be logged per userlevel/selective tracing.
     * Levels at or above INFO are loggable; logging is suppressed for OFF.
     * @param level to check against current level
     *
     * @return true if level is valid, false otherwise
     */
    public static boolean isPerUserLevelLoggable(Level level) {


      if (AdfServerPlatformUtil.isODLAvailable()) {
        int offValue = Level.OFF.intValue();
        // INFO is 800, so INFO, WARNING (900) and SEVERE (1000) pass and FINE (500) fails. OFF is
        // Integer.MAX_VALUE and would pass the first test, so it is excluded explicitly.
        if ((level.intValue() >= Level.INFO.intValue()) && (level.intValue()!= offValue)) {
            return true;
        } else {
          return false;
        }
      } else {
          return false;
      }
    }
  public static String getLoggedInUserId(){
    
    String userId = null;
    ADFContext adfCtx = ADFContext.getCurrent();
    SecurityContext sctx = adfCtx.getSecurityContext();
    // A missing security context, or an exception while reading the name, leaves userId null.
    if(sctx !=null )
      try
      {    
        userId = sctx.getUserName();
      }
      catch(Exception exp)
      {           
        //Do Nothing
      }
    //Anonymous user
    if(userId == null || strAnonymousUser.equals(userId)){      
      userId = "<anonymous>";
    }
    return userId;
   }
    
    

 /** This method checks whether selective tracing is active for the user
   * and the logger is enabled for it.
   *
     * @param strLoggedInUser
     * @param strlogger
     * @return
  */

    
 public boolean IsLoggingEnabledBySelectiveTracing(String strLoggedInUser, String strlogger){
    
     //DMS Trace level check
     List<TraceInfo> objActiveTraces = TracingController.getInstance().getActiveTraces();
     if(objActiveTraces.size() <1){
       return false;
     }
     
     // Needs a trace whose attribute is USER_ID with a value equal to this user, and the logger
     // must also be enabled for tracing.
     for(TraceInfo objActiveTrace: objActiveTraces){
       //Check if logger from properties file is enabled
       if(objActiveTrace.getAttrName().equals(strUserIdProp) && strLoggedInUser.equals(objActiveTrace.getAttrValue())
           && IsLoggerEnabledBySelectiveTracing(strlogger)){
         return true;
       }
     }
     return false;
  }
   
   private boolean IsLoggerEnabledBySelectiveTracing(String strLogger){

       Map loggersMap = TracingController.getInstance().getODLLoggers();
       if (loggersMap.containsKey(strLogger)) {
         // Values in the ODL logger map are Booleans. A logger absent from the map is treated as
         // disabled.
         return (Boolean)loggersMap.get(strLogger); // get value of odlLogger from map
       }

       //Loggers not defined for tracing are not enabled
      return false;
  }
  
  protected void doLog(LogRecord lr) {
  
    // Evaluated once per record and decides whether the record goes through the Logger or straight
    // to its handlers.
    boolean isABCS =  DiagnosticsUtilityForABCS.isABCSEnv() && DiagnosticsUtilityForABCS.isDMSAndODLAvailable();
    try {
      lr.setLoggerName(getLogger().getName());
      //to avoid resource bundle name being null and then setting it to null
      //setting it only if it's not null
      String bundleName = getLogger().getResourceBundleName();
      // The bundle is copied only when the logger has one, so a record's own bundle is never
      // overwritten with null.
      if (bundleName != null) {
        lr.setResourceBundleName(bundleName);
        lr.setResourceBundle(getLogger().getResourceBundle());
      }
      if (!isABCS){
        getLogger().log(lr);
      } else {
        ExecutionContext context = ExecutionContext.get();
        String appName = DiagnosticsUtilityForABCS.getApplicationName();
        String mode = DiagnosticsUtilityForABCS.getApplicationMode();
        
        // The application tags are set only when both name and mode are non-empty. The user id is
        // set along with them.
        if ( (appName!= null) && (!appName.isEmpty()) && (mode != null) && (!mode.isEmpty())) {
          context.setValue("CUSTOM_APPLICATION_NAME", appName);
          context.setValue("CUSTOM_APPLICATION_MODE", mode);
          context.setValue("CUSTOM_APPLICATION_USER_ID",DiagnosticsUtilityForABCS.getApplicationUser());
        } 
        try {
           publishLogs(lr,getLogger());
        } catch (Exception ex) {
           System.out.println(ex.getMessage());
        } finally {
          // Clears the tags even if publishing fails, so they do not carry over to later records
          // on the same execution context.
          context.setValue("CUSTOM_APPLICATION_NAME", null);
          context.setValue("CUSTOM_APPLICATION_MODE", null);
          context.setValue("CUSTOM_APPLICATION_USER_ID",null);
          
        }
      }
    } catch (Exception ex) {
    }

    
  }

  private void publishLogs(LogRecord rec, Logger logger) {
    // In ABCS mode only the "oracle.adf.model.log.ApplicationScript" logger publishes records, and
    // only when user-level logging is enabled. Records from other loggers are dropped.
    if(logger.getName().equals("oracle.adf.model.log.ApplicationScript")) {
     if (IsUserLevelLoggingEnabled()) { 
      try {
        Handler[] handlers = logger.getHandlers();
        
        for (Handler h : handlers) {
          // Publishing straight to this logger's own handlers skips the Logger's level check and
          // its parent handlers.
          h.publish(rec);
        }
      } catch (Exception ex) {
      } 
    }
    }
  }
  
}
