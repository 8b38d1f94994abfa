/*
 * Drives an offline upgrade from key=value command-line arguments: it validates them, prepares a
 * work directory and a console log file, then upgrades each listed application in its own forked
 * JVM. Setup problems are thrown at once as an OfflineException with a SETUP_ISSUE cause.
 * Per-application failures are collected in that same exception so later applications still run.
 * The logger level and handler installed during setup are restored in execute's finally block, and
 * the exception is thrown only after every application has been attempted and timed.
 */
package oracle.adf.share.upgrade.offline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.upgrade.UpgradeLifecycle;
import oracle.adfinternal.share.upgrade.offline.DataSourceFactory;
import oracle.adfinternal.share.upgrade.offline.Parameters;
import oracle.adfinternal.share.upgrade.offline.ProcessMain;
import oracle.adfinternal.share.upgrade.offline.ReaderThread;
import oracle.adfinternal.share.upgrade.offline.TeeLoggerHandler;

/**
 * Offline Upgrade Lifecycle Tool.
 */
public class OfflineUpgradeLifecycle
{
  private static final ADFLogger upgLogger = UpgradeLifecycle.LogHelper.getLogger();

  /**
   * Writes log records to the per-run console log file; set by ensureConsoleLogger, then closed
   * and detached at the end of execute.
   */
  private TeeLoggerHandler teeHandler = null;
  
  private Logger           rootLogger = null;
  /**
   * Level of rootLogger before this run lowered it, possibly null; put back when execute ends or
   * console setup fails.
   */
  private java.util.logging.Level  prevLevel  = null;


  public static OfflineUpgradeLifecycle getInstance()
  {
    return new OfflineUpgradeLifecycle();
  }


  private OfflineUpgradeLifecycle()
  {
  }

  
  public void execute(String[] paramArgs) throws OfflineException
  {    
    // Serves both for setup issues, which are thrown immediately, and for per-application
    // failures, which are thrown after the loop.
    OfflineException retExcp = new OfflineException();  // Track reported exceptions

    // Parameter parsing
    long                   begTime  = System.currentTimeMillis();
    LinkedHashMap<String,Long> appTimes = new LinkedHashMap<String,Long>();
    TreeMap<String,String> paramMap = loadCallerParameters(paramArgs, retExcp);
    
    // Ensure workDir is available
    File  workDir      = new File(paramMap.remove(Constants.WORK_DIR)).getAbsoluteFile();
    // Its message is logged only after ensureConsoleLogger has installed the tee handler.
    String dirSetupMsg = ensureWorkDir(workDir, retExcp);

    // The prefix is adfoffline_ plus the start time as yyyyMMdd_HHmmss; it names the console log
    // file and is passed to each application's init.
    String prefix = "adfoffline_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    ensureConsoleLogger(workDir, prefix, paramMap, retExcp);
    upgLogger.info(dirSetupMsg);

    try
    {
      String apps = paramMap.get(Constants.APPLICATIONS);
      Parameters params = new Parameters(paramMap);
  
      // Do each app one at a time
      for (String appName : Arrays.asList(apps.split(Constants.APPLICATIONS_SEP)))
      {
        long appBeg = System.currentTimeMillis();
  
        try
        {
          params.init(appName, workDir, prefix);
          int ret = runUpgradeLifecycleInForkedProcess(params);
          // A nonzero exit code is stored as a message, not a Throwable, so it appears in
          // getMessage but adds no stack trace.
          if (ret != 0)
            retExcp.addRootCause(appName, "Upgrade Process returned " + ret);
        }
        catch (Exception e)
        {
          retExcp.addRootCause(appName, e);
        }
        finally
        {
          // Timed in finally so failed applications also get a line of the form
          // __TIMING__,app,Total,milliseconds.
          long appTotal = System.currentTimeMillis() - appBeg;
          appTimes.put(appName, appTotal);
          upgLogger.info("__TIMING__," + appName + ",Total," + appTotal);
        }
      }
    }
    finally
    {
      // Restore original logging level
      long delta = (System.currentTimeMillis() - begTime);
      upgLogger.info("__TIMING__,,Total," + delta + ",appTimes=" + appTimes);

      // Runs even if an Error escapes the loop, so the shared logger's level and handlers are put
      // back.
      if (this.rootLogger != null)
        this.rootLogger.setLevel(this.prevLevel);
        
      if (this.teeHandler != null)
      {
        this.teeHandler.close();
        
        if (this.rootLogger != null)
          this.rootLogger.removeHandler(this.teeHandler);
      }
    }
    
    // Reached only after every application was tried; the caller reads per-application causes from
    // getMessage or the printed traces.
    if (!retExcp.isAllAppsSucceeded())
      throw retExcp;
  }
  

  /**
   * Builds a java command for ProcessMain from the user launch command plus fixed system
   * properties, runs it in the work directory and returns the child's exit code, where 0 means
   * success.
   */
  private int runUpgradeLifecycleInForkedProcess(Parameters params) throws IOException,
                                                                           InterruptedException
  {
    ArrayList<String> cmd = new ArrayList<String>();

    // Start with user provided command
    cmd.addAll(params.getLaunchCmd());
    
    // Add additional system properties
    cmd.add("-Djbo.datasource_naming_factory=" + DataSourceFactory.class.getName());
    // Both naming factory properties name DataSourceFactory, so JNDI and data source lookups in
    // the child go through that class.
    cmd.add("-Djava.naming.factory.initial=" + DataSourceFactory.class.getName());

    // WLS style properties
    cmd.add("-Dcommon.components.home=" + params.getCCHome());
    cmd.add("-Doracle.security.jps.config=" + params.getJpsConfig());

    // Supply the child process with its own logging configuration
    String appID = params.getAppID();
    cmd.add("-Dcommon.application.identifier=" + appID);
    cmd.add("-Djava.util.logging.config.file=" + params.getLoggingConfigFile());
    
    // Enable logger entries on console
    cmd.add("-DAFLOG_ENABLED=TRUE");
    cmd.add("-DAFLOG_ECHOED=TRUE");
    cmd.add("-DAFLOG_LEVEL=EVENT");
    cmd.add("-DAFLOG_MODULE=%");
    cmd.add("-DAFLOG_FILENAME=" + params.getWorkDir() +  "/oracle_apps.log");
    
    cmd.add("-Doracle.jdbc.createDescriptorUseCurrentSchemaForSchemaName=true");
        
    // Enable remote debugging?
    boolean isRemoteDebugOn = "true".equals(params.getParameter("debug"));
    // With debug=true the child starts with suspend=y and waits for a debugger on debugAddress, by
    // default localhost:4001.
    if (isRemoteDebugOn)
    {
      String address = params.getParameter("debugAddress");
      if(address == null) address="localhost:4001";
      cmd.add(String.format(
               "-agentlib:jdwp=transport=dt_socket,address=%s,server=y,suspend=y", address));
    }

    // Add actual main method to be executed
    cmd.add(ProcessMain.class.getName());

    upgLogger.info("JSE_LAUNCH_CMD", cmd);
    
    // Allow a no-op run with pluginClass=nop
    if ("nop".equalsIgnoreCase(params.getParameter(Constants.PLUGIN_CLASS)))
    {
      if (!isRemoteDebugOn)
      {
        upgLogger.info("NOP on " + Constants.PLUGIN_CLASS);
        return 0;
      }
      
      // Go on, however.... so user can connect and force in an error if desired.
      upgLogger.info("Invoking ProcessMain in spite of NOP " + Constants.PLUGIN_CLASS + ", " +
                     "since debugging also enabled.");
    }
    
    // Merging stderr into stdout lets a single ReaderThread consume all child output.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).
                          directory(new File(params.getWorkDir()));

    // Ensure that child inherits any environment settings that are required (e.g. JAVA_HOME)
    Map<String,String> penv = pb.environment();
    // ProcessBuilder starts the map as a copy of this process's environment; Parameters then
    // adjusts it for the child.
    params.setupProcessEnvironment(penv);
    
    // Stays -1 if start or waitFor throws, so the finally block also logs JSE_CMD_FAILED in that
    // case before the exception reaches execute.
    int ret = -1;
    
    long begTime = System.currentTimeMillis();
    ReaderThread reader = null;
    
    try
    {
      Process childProc = pb.start();    
      // Pump the process output to prevent it from stalling on some platforms
      reader = new ReaderThread(childProc.getInputStream(), null);
      reader.start();
      
      ret = childProc.waitFor();    
    }
    finally
    {
      // Ensure that all messages from the child process have been logged before returning.

      if (reader != null)
        reader.drain();
        
      long delta = (System.currentTimeMillis() - begTime);
      upgLogger.info("__TIMING__," + appID + ",Process," + delta);

      if (ret != 0)
        upgLogger.severe("JSE_CMD_FAILED", new Object[] { delta, ret });
    }

    return ret;
  }
  

  // Extract all "key=value" args, stripping surrounding double-quotes from values.
  private TreeMap<String,String> loadCallerParameters(String[] paramArgs,
                                                      OfflineException retExcp)
    throws OfflineException
  {
    // Each argument is split at its first '=', so values may contain more '=' characters; keys and
    // values are trimmed, and a later duplicate key overwrites an earlier one. Example: the
    // arguments domain.home="/d" and x give domain.home=/d and list "(#2) x" as ignored.
    TreeMap<String,String> ret = new TreeMap<String,String>();
    
    ArrayList<String> ignoring = new ArrayList<String>(); 
    ArrayList<String> badEL    = new ArrayList<String>();
    
    int cnt = 0;
    for (String arg : paramArgs)
    {
      cnt++;
      
      int eqIndex = arg.indexOf('=', 0);
      if (eqIndex == -1)
      {
        ignoring.add("(#" + cnt + ") " + arg);
        continue;
      }
      
      String key = arg.substring(0, eqIndex).trim();
      String val = arg.substring(eqIndex+1).trim();

      // An empty value, as in key=, is treated like a missing '=' and goes to the ignored list.
      if (val.length() < 1)
      {
        ignoring.add("(#" + cnt + ") " + arg);
        continue;
      }

      // Take care to avoid double-quotes
      if ((val.length() > 1) && (val.charAt(0) == '"') && (val.charAt(val.length()-1) == '"'))
        val = val.substring(1, val.length()-1);

      // Only parameters already parsed can be referenced, e.g. jpsConfig=${domain.home}/x resolves
      // only if domain.home= appears earlier among the arguments.
      String rval = resolveELValue(val, ret);
      if (rval == null)
        badEL.add(key + "=" + val);
      else
        ret.put(key, rval);
    }
    
  
    ArrayList<String> missing = new ArrayList<String>();
    ArrayList<String> badFile = new ArrayList<String>();
    
    int index = 0;
    // For example domain.home must name an existing path, while applications only has to be
    // present.
    for (String param : Constants.MANDATORY_PARAMS)
    {
      String value = ret.get(param);
      if (value == null)
        missing.add(param);
      else if (Constants.FILE_MUST_EXIST.get(index) && !(new File(value).exists()))
        badFile.add(param + "=" + value);
      index++;
    }

    StringBuilder buf = new StringBuilder();
    
    if (missing.size() > 0)
      buf.append("Mandatory parameters missing: " + missing + "\n");

    if (badFile.size() > 0)
      buf.append("Required to exist in file system: " + badFile + "\n");

    if (ignoring.size() > 0)
      buf.append("Ignoring unrecognized parameters: " + ignoring + " IN " +
                 Arrays.asList(paramArgs) + "\n");

    if (badEL.size() > 0)
      buf.append("Unrecognized alias in: " + badEL + "\n");

    // Any finding, even ignored arguments alone, aborts setup; all findings are joined into one
    // SETUP_ISSUE message so every problem is reported in one run.
    if (buf.length() > 0)
      throwSetupIssue(retExcp, buf.toString());

    return ret;
  }


  // Rudimentary support for replacements of the sort ${<param name>}, where the
  // replacement comes from the front of the specified value.
  // Note: order of parameters from the command line MUST be taken into account!
  private String resolveELValue(String value, TreeMap<String,String> params)
  {
    // Only values of four or more characters starting with ${ are considered. With fmw.home=/opt/f
    // parsed: ${fmw.home}/lib gives /opt/f/lib, ${nope}/x comes back unchanged, and
    // ${fmw.home/lib, lacking a closing brace, gives null and is reported as a bad alias.
    if (value != null && value.length() > 3 && value.startsWith("${"))
    {
      // -1 if missing trailing brace
      int end = value.indexOf('}', 2);
      if (end == -1) return null;
      
      String pv = params.get(value.substring(2, end));
      if (pv != null)
        return pv + value.substring(end+1);
    }
    
    return value;
  }

  
  /**
   * Records the issue under the SETUP_ISSUE key and throws the shared exception, so setup stops
   * with every cause collected so far.
   */
  private void throwSetupIssue(OfflineException retExcp, Object rc) throws OfflineException
  {
    retExcp.addRootCause("SETUP_ISSUE", rc);
    throw retExcp;
  }
  

  /**
   * Creates the directory with its parents when absent and returns a message saying which case
   * applied; a failed creation or an existing non-directory throws a setup issue.
   */
  private String ensureWorkDir(File workDir, OfflineException retExcp) throws OfflineException
  {
    String dirMsg    = ""; 
    String workDirAbs = workDir.getPath();
    
    if (!workDir.exists())
    {
      workDir.mkdirs();
      // Existence is checked again instead of using the mkdirs result, so a directory created at
      // the same moment by another process also counts.
      if (!workDir.exists())    
        throwSetupIssue(retExcp, "Unable to create directory at " + workDirAbs);
      dirMsg = "Created directory at " + workDirAbs;
    }
    else
    {
      if (!workDir.isDirectory())
        throwSetupIssue(retExcp, "Existing " + workDirAbs + " must be a directory! " +
                        "No action performed.");
                        
      dirMsg = "Using existing directory at " + workDirAbs;
    }

    return dirMsg;
  }



  private void ensureConsoleLogger(File workDir, String prefix, TreeMap<String,String> paramMap,
                                   OfflineException retExcp)
      throws OfflineException
  {
    try
    {
      // Add console logging to capture messages during the fork
      String levelStr   = paramMap.get(Constants.CONSOLE_LEVEL);
      // An unknown level name makes Level.parse throw, which the catch block reports as a setup
      // issue.
      Level  lvl        = Level.parse(levelStr == null ? Constants.CONSOLE_DEFAULT : levelStr);

      this.rootLogger = Logger.getLogger(upgLogger.getName());
      this.prevLevel  = this.rootLogger.getLevel();

      // If logging level is unset or above the specified level, lower it
      if (this.prevLevel == null ||
          this.prevLevel != null && this.prevLevel.intValue() > lvl.intValue())
      {
        this.rootLogger.setLevel(lvl);
      }

      // Add a handler writing the console log file at the requested level
      this.teeHandler = new TeeLoggerHandler(new FileOutputStream(new File(workDir, prefix + "_console.log")),
                                         lvl);
      this.rootLogger.addHandler(this.teeHandler);
    }
    catch (Exception e)
    {
      // Undoes any lowering done before the failure; a null prevLevel makes the logger inherit its
      // parent's level again.
      if (this.rootLogger != null)
        this.rootLogger.setLevel(this.prevLevel);
      throwSetupIssue(retExcp, e);
    }
  }

}
