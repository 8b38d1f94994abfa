/*
 * Holds the parameter keys, separators and defaults shared by the offline upgrade classes.
 * OfflineUpgradeLifecycle checks arguments against the mandatory keys and their matching
 * file-existence flags, splits the application list on APPLICATIONS_SEP, and falls back to
 * CONSOLE_DEFAULT for the console logging level.
 */
package oracle.adf.share.upgrade.offline;

import java.util.Arrays;
import java.util.List;

/**
 * Centralized home for values used by multiple offline classes.
 */
public interface Constants
{
  public static final String FMW_HOME         = "fmw.home";
  public static final String DOMAIN_HOME      = "domain.home";
  public static final String APPLICATIONS     = "applications";
  /**
   * Separates application names in the applications value; for example a:b upgrades a and then b,
   * one at a time.
   */
  public static final String APPLICATIONS_SEP = ":";
  public static final String JPS_CONFIG       = "jpsConfig";
  public static final String CONSTRAINTS      = "constraints";
  public static final String WORK_DIR         = "workDir";
  public static final String PLUGIN_CLASS     = "pluginClass";

  public static final String LOGGING_CONFIG_FILE = "logging.config.file";

  public static final String MDS_CACHE_SIZE_KB    = "mds.cache.max.size.kb";
  public static final String MDS_CACHE_SIZE_DFT   = "25000";
  public static final String DOMAINENV_CANCELTIME = "setDomainEnv.cancelTime";
  public static final String DOMAINENV_CANCELDFT  = "60000";
  public static final String JAVA_CMD_BIN         = "__JAVA_CMD_BIN__";
  public static final String JAVA_CMD_JVM         = "__JAVA_CMD_JVM__";
  public static final String JAVA_CMD_MEM         = "__JAVA_CMD_MEM__";
  public static final String JAVA_CMD_USR         = "__JAVA_CMD_USR__";
  public static final String JAVA_CMD_ADD         = "__JAVA_CMD_ADD__";


  public static final String CONSOLE_LEVEL   = "console.level";
  /**
   * Used when console.level is absent; any value here must be a name Level.parse accepts, or
   * console logging setup fails.
   */
  public static final String CONSOLE_DEFAULT = "INFO";

  public static final String   JDBC_URL      = "jdbc-url";
  public static final String   JDBC_USER     = "jdbc-user";
  public static final String   JDBC_PWD      = "jdbc-password";
  public static final String   JDBC_SEP      = "!";

  public static final String EXCLUDE_ALL_WARS = "excludeAllWars";

  /**
   * Validation walks this list with an index that also reads FILE_MUST_EXIST, so both lists must
   * keep equal length and matching positions.
   */
  public static final List<String>  MANDATORY_PARAMS =
    Arrays.asList(new String[] { DOMAIN_HOME, FMW_HOME, APPLICATIONS, WORK_DIR, JPS_CONFIG,
                                 JDBC_URL });

  // Per MANDATORY_PARAMS entry: whether its value must name an existing file
  public static final List<Boolean> FILE_MUST_EXIST =
    Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE,
                                  Boolean.TRUE, Boolean.FALSE });


  public static final String APPLICATION = "application";

}
