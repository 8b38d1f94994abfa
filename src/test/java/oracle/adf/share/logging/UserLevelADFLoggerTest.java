/*
 * Tests per-user logging levels. A handler attached to the java.util.logging logger records each
 * published record's level, message and CUSTOM_APPLICATION_USER_ID execution-context value, and
 * the security context reports whichever user user[0] holds. setUp gives each test a fresh
 * ADFContext and removes the ConfigPropertyManager entry from application scope. tearDown removes
 * the handlers, clears the ODL property, clears the three users' levels and resets the context.
 * The tests check which logger variant the factory picks, which records pass per user, and how the
 * script-logging property affects levels.
 */
package oracle.adf.share.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.adf.share.platform.AdfServerPlatformUtil;
import oracle.adf.share.util.DiagnosticsUtilityForABCS;
import oracle.dms.context.ExecutionContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserLevelADFLoggerTest
{
  private static final String SCRIPT_LOGGER = "oracle.adf.model.log.ApplicationScript";
  private ADFContext ctx;
  /**
   * A one-element array, so the security-context lambda reads the current user on each call and
   * tests switch users by assigning user[0].
   */
  private final String[] user = new String[1];
  private final List<String> published = new ArrayList<String>();
  private final Handler handler = new Handler()
  {
    public void publish(LogRecord r)
    {
      // Reads the user id at publish time, which shows whether the logger set it around the call.
      published.add(r.getLevel() + " " + r.getMessage() + " " + ExecutionContext.get().getValue("CUSTOM_APPLICATION_USER_ID"));
    }
    public void flush() {}
    public void close() {}
  };

  @BeforeEach
  void setUp()
  {
    ADFContext.initADFContext(null, null, null, null);
    ctx = ADFContext.getCurrent();
    ctx.setSecurityContext(() -> user[0]);
    ctx.getApplicationScope().remove("oracle.adf.share.props.ConfigPropertyManager");
  }

  @AfterEach
  void tearDown()
  {
    Logger.getLogger(SCRIPT_LOGGER).removeHandler(handler);
    Logger.getLogger("misc.test.nonjrf").removeHandler(handler);
    System.clearProperty(AdfServerPlatformUtil.ODL_AVAILABLE_SETTING);
    // Passing null clears each level a test may have set; the levels are held through static
    // calls, outside any test instance.
    for (String u : new String[] { "alice", "bob", "carol" })
      UserLevelADFLogger.setUserLoggingLevel(u, null);
    ctx.getApplicationScope().remove("oracle.adf.share.props.ConfigPropertyManager");
    ADFContext.resetADFContext(null);
  }

  @Test
  void userLevelAppliesToThatUsersRecordsOnly()
  {
    // With the ABCS environment flag, live mode and an application name set, the factory returns
    // the JRF variant asserted at 259.
    ctx.setADFContextProperty(DiagnosticsUtilityForABCS.ABCS_ENV_SETTING, "true");
    ctx.setADFContextProperty(DiagnosticsUtilityForABCS.APPLICATION_MODE_SETTING, "live");
    ctx.setApplicationName("crm");
    UserLevelADFLogger log = UserLevelADFLogger.createADFLogger(SCRIPT_LOGGER);
    assertTrue(log instanceof UserLevelJRFADFLogger);
    Logger.getLogger(SCRIPT_LOGGER).addHandler(handler);

    // The one-argument form sets INFO, as the next line asserts.
    UserLevelADFLogger.setUserLoggingLevel("alice");
    assertEquals(Level.INFO, UserLevelADFLogger.getUserLoggingLevel("alice"));
    assertTrue(UserLevelADFLogger.isInfo("alice"));
    assertFalse(UserLevelADFLogger.isInfo("bob"));

    // Alice's INFO record passes, and the handler sees her id. Bob has no level, so his record is
    // dropped and only one entry is published.
    user[0] = "alice";
    log.info("one");
    user[0] = "bob";
    log.info("two");
    assertEquals(List.of("INFO one alice"), published);
    // After the call the logger has cleared the user id from the execution context again.
    assertNull(ExecutionContext.get().getValue("CUSTOM_APPLICATION_USER_ID"));
  }

  @Test
  void withoutServerLogSystemInfoIsLoggedAtWarning()
  {
    // With ODL marked unavailable the factory returns the non-JRF logger, which publishes info at
    // WARNING with no user id. No user level applies, and getUserLoggingLevel reports OFF.
    System.setProperty(AdfServerPlatformUtil.ODL_AVAILABLE_SETTING, "false");
    UserLevelADFLogger log = UserLevelADFLogger.createADFLogger("misc.test.nonjrf");
    assertTrue(log instanceof UserLevelNonJRFADFLogger);
    Logger.getLogger("misc.test.nonjrf").addHandler(handler);
    log.info("m");
    assertEquals(List.of("WARNING m null"), published);
    assertEquals(Level.OFF, UserLevelADFLogger.getUserLoggingLevel("alice"));
  }

  @Test
  void scriptLoggingPropertyOverridesUserLevels()
  {
    user[0] = "carol";
    // With "TRUE", user-level logging is enabled, and a FINE request for carol is stored as INFO.
    ctx.setADFContextProperty("oracle.adf.businesseditor.EnableScriptLogging", "TRUE");
    assertTrue(ApplicationScriptADFLogger.IsUserLevelLoggingEnabled());
    ApplicationScriptADFLogger.setUserLoggingLevel("carol", Level.FINE);
    assertEquals(Level.INFO, UserLevelADFLogger.getUserLoggingLevel("carol"));

    // With "false", SEVERE is not loggable per user, and setting a level stores nothing, so the
    // lookup returns null.
    ctx.setADFContextProperty("oracle.adf.businesseditor.EnableScriptLogging", "false");
    assertFalse(ApplicationScriptADFLogger.isPerUserLevelLoggable(Level.SEVERE));
    ApplicationScriptADFLogger.setUserLoggingLevel("carol", Level.SEVERE);
    assertNull(UserLevelADFLogger.getUserLoggingLevel("carol"));

    // With "yes", per-user logging applies and FINE is stored as given, yet
    // IsUserLevelLoggingEnabled is false, so the two checks read the property differently.
    ctx.setADFContextProperty("oracle.adf.businesseditor.EnableScriptLogging", "yes");
    assertTrue(ApplicationScriptADFLogger.isPerUserLevelLoggable(Level.SEVERE));
    ApplicationScriptADFLogger.setUserLoggingLevel("carol", Level.FINE);
    assertEquals(Level.FINE, UserLevelADFLogger.getUserLoggingLevel("carol"));
    assertFalse(ApplicationScriptADFLogger.IsUserLevelLoggingEnabled());
  }
}
