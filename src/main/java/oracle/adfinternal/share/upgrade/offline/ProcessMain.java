/*
 * Runs an offline metadata upgrade from the command line in a prepared working directory. The
 * constructor reads ./params.properties into an ordered map and passes it to DataSourceContext.
 * upgrade copies all java.util.logging output to ./diagnostic.log and checks that both config
 * files on the context class loader come from the TEMP directory. It then puts ADF sharing into
 * JSE mode with an application name override, opens a new ADFContext, checks the application name,
 * the MDS instance and where JboException loads from, and runs a plugin Callable built from the
 * params. The finally block restores the context, detaches the log file, clears the overrides and,
 * unless the plugin reported no exceptions, dumps the launch environment.
 */
package oracle.adfinternal.share.upgrade.offline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.config.JRFApplicationHelper;
import oracle.adfinternal.share.upgrade.OfflineUpgradeCallable;
import oracle.adfinternal.share.upgrade.UpgradeLifecycle;
import oracle.security.jps.runtime.AppSecurityContext;

/**
 This is main entry point for all command line java metadata upgrades
 */
public class ProcessMain
  {
  /**
   * Any logger in the hierarchy would serve as a starting point, since teeAllLoggerOutput climbs
   * from this one to the top.
   */
  private static final String UPGRADE_LOGGER_NAME = "oracle.adf.mbean.share.config.UpgradeADFMetadataLogger";
  /**
   * The class whose class-file locations and construction getClassDiagnostics checks before the
   * plugin runs.
   */
  private static final String JBO_CANARY = "oracle.jbo.JboException";

  /**
   * Set by teeAllLoggerOutput; both this handler and rootLogger are needed later to close the
   * handler and detach it again.
   */
  private TeeLoggerHandler teeHandler = null;
  private Logger rootLogger = null;
  private ADFLogger upgLogger = null;

  /**
   * Keys and values from params.properties in file order; the same map goes to DataSourceContext
   * and to the plugin constructor, and is appended to the diagnostics dump.
   */
  private LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();

  /**
   * Parameters are read before main calls upgrade, so a missing or malformed params.properties
   * fails before any logging is redirected.
   */
  private ProcessMain()
    {
    loadParams();

    DataSourceContext.setTLs(this.params);
    }

  public static void main(String[] args)
    {
    new ProcessMain().upgrade(args);
    }

  private void upgrade(String[] args)
    {
    // Copy all logger output to ./diagnostic.log
    teeAllLoggerOutput();
    this.upgLogger = UpgradeLifecycle.LogHelper.getUpgradeLogger();

    this.upgLogger.finest("START OF OFFLINE UPGRADE");

    // TEMP must be set, and both config files seen by the context class loader must have decoded URL
    // paths that start with its value. Otherwise the run stops before any ADF state is touched.
    String tempDir = System.getenv("TEMP");
    ClassLoader tccl = Thread.currentThread().getContextClassLoader();

    URL cfgURL = tccl.getResource("META-INF/adf-config.xml");
    URL conURL = tccl.getResource("META-INF/connections.xml");

    // Make sure temp directory was specified and the config files are loaded from it
    if (tempDir == null || cfgURL == null
        || !Utils.decodePath(cfgURL.getPath()).startsWith(tempDir)
        || conURL == null
        || !Utils.decodePath(conURL.getPath()).startsWith(tempDir))
      {
      // This exit is outside the try below, whose finally would otherwise close and detach the
      // handler and clear DataSourceContext, so those steps are repeated here.
      String msg = "Correct ear files not found, tempDir=" + tempDir + ", cfgURL="
                   + cfgURL;
      this.upgLogger.severe(msg);
      this.teeHandler.close();
      this.rootLogger.removeHandler(this.teeHandler);
      DataSourceContext.setTLs(null);
      throw new IllegalArgumentException(msg);
      }

    // Set up ADFShare for command line use
    String canaryAppName = setADFShareTweaks();

    // Only the text true, in any case, sets the security application ID; when securityAppId is
    // absent the ID falls back to default.
    String isSetSecAppId = this.params.get("isSetSecurityAppId");
    if ("true".equalsIgnoreCase(isSetSecAppId))
      {
      String secAppId = params.get("securityAppId");
      AppSecurityContext.setApplicationID(secAppId != null ? secAppId : "default");
      }
    
    // Setup ADFContext
    
    ADFContext oldAdfc = ADFContext.initADFContext(null, null, null, null);

    long begMillis = System.currentTimeMillis();
    // Stays true on every path except a null or empty exception collection from the plugin, so
    // failed checks, thrown exceptions and the nop case all get the environment dump.
    boolean logDiags = true;

    try
      {
    String currAppName = ADFContext.findCurrent().getApplicationName();

    // Make sure appname got set and it is correct
    if (currAppName == null || !currAppName.equals(canaryAppName))
      {
      String msg = "ADF AppName mismatch: " + currAppName + ", expected: "
                   + canaryAppName;
      this.upgLogger.severe(msg);
      throw new IllegalArgumentException(msg);
      }

    this.upgLogger.finest("ADFContext appName=" + currAppName);

    // Logs each jar holding the upgrade services resource with its manifest attributes whose names
    // start with Oracle-, at INFO because no level is passed.
    Utils.logClasspathEntries("META-INF/services/adf-metadata-upgrade.properties","Oracle-",this.upgLogger,null);

      Object mdsInst = ADFContext.findCurrent().getMDSInstanceAsObject();
      if (mdsInst == null)
        {
        String msg = "MDSInstance not available!";
        this.upgLogger.severe(msg);
        throw new IllegalArgumentException(msg);
        }
      
      // An empty result means JboException was found only under the excluded ADF model locations
      // and built correctly; anything else is logged at SEVERE but does not stop the run.
      String canaryResult = getClassDiagnostics(JBO_CANARY);
      if (canaryResult.trim().length() > 0) this.upgLogger.severe(canaryResult);

      // IoC for upgrade logic
      String pluginClass = this.params.get("pluginClass");
      // An absent or empty pluginClass selects OfflineUpgradeCallable; nop returns at once, and
      // the finally block still runs with logDiags true, so the environment is dumped.
      if (pluginClass == null || pluginClass.length() < 1)
        {
        pluginClass = OfflineUpgradeCallable.class.getName();
        }
      else if ("nop".equalsIgnoreCase(pluginClass))
        {
        this.upgLogger.info("NOP on pluginClass");
        return;
        }

      // The class is loaded through the context class loader and needs a public constructor taking
      // a Map; without one getConstructor throws NoSuchMethodException, which the catch below
      // wraps in a RuntimeException.
      Class<Callable<Collection<Exception>>> clz = (Class<Callable<Collection<Exception>>>)Class.forName(pluginClass,
                                                                                                        true,
                                                                                                        Thread.currentThread().getContextClassLoader());
      Constructor<Callable<Collection<Exception>>> ctor = clz.getConstructor(Map.class);
      Callable<Collection<Exception>> callable = ctor.newInstance(this.params);

      // Perform ADF Customization Upgrade logic
      Collection<Exception> excps = callable.call();
      if (excps == null || excps.isEmpty())
        {
        this.upgLogger.info(getClass().getName() + " SUCCESS!");
        logDiags = false;
        }
      else
        {
        this.upgLogger.warning(getClass().getName() + " FAILURE!");

        // Log each distinct root cause message only once
        HashSet<String> items = new HashSet<String>();
        // Only the immediate cause is used, or the exception itself when it has none. Example: two
        // exceptions whose causes both have message m give one warning, for the first cause. A
        // null message counts as a key too, so only one message-less cause is logged.
        for (Exception ee : excps)
          {
          Throwable c = ee.getCause();
          Throwable rc = (c != null ? c : ee);

          String addlDiag = "";
          String rcStr = rc.getMessage();
          if (!items.contains(rcStr))
            {
            items.add(rcStr);
            this.upgLogger.log(Level.WARNING, addlDiag, rc);
            }
          }
        }
      }
    catch (Throwable t)
      {
      // The failed checks above also pass through here, so they are logged a second time with a
      // stack trace; checked exceptions are wrapped because upgrade declares none.
      this.upgLogger.severe(getClass().getName() + " UNHANDLED EXCEPTION", t);
      t.printStackTrace(System.err);
      if (t instanceof RuntimeException)
        throw (RuntimeException)t;
      else
        throw new RuntimeException(t);
      }
    finally
      {
      // Elapsed time is taken before the dump, so it does not include the dump. resetADFContext
      // then restores the context that was current before initADFContext.
      long endMillis = System.currentTimeMillis();

      // In error cases, capture as much stuff as possible to diagnose the error
      if (logDiags)
        dumpLaunchEnvironment(args);

      // Pop the ADFContext
      ADFContext.resetADFContext(oldAdfc);

      this.upgLogger.finest("END OF OFFLINE UPGRADE (elapsed=" + (endMillis - begMillis)
                            + "ms)");

      // Closing the handler also closes the diagnostic.log stream, and removing it leaves no
      // closed handler on the root logger.
      if (this.teeHandler != null)
        {
        // Close file handler streams, etc.
        this.teeHandler.close();

        if (this.rootLogger != null) this.rootLogger.removeHandler(this.teeHandler);
        }

      // These undo setADFShareTweaks and the constructor's DataSourceContext call.
      ADFContext.setJSEMode(null);
      JRFApplicationHelper.setTLAppNameOverride(null);
      
      DataSourceContext.setTLs(null);
      }
    }

  /**
   * Lists each copy of the class file that the context class loader can see, numbered from [0] and
   * skipping locations that isAppendableURL rejects, and returns the trimmed text. If no copy is
   * found, the result holds a FileNotFoundException message. For JBO_CANARY it also builds an
   * instance with the message dummy and reports the object when its string form does not end with
   * dummy. Load or construction errors are logged and rethrown as RuntimeException.
   */
  private String getClassDiagnostics(String className)
    {
    StringBuilder ret = new StringBuilder();
    int itx = 0;
    
    ClassLoader tccl = Thread.currentThread().getContextClassLoader();

    // For example, oracle.jbo.JboException becomes oracle/jbo/JboException.class.
    String resName = className.replace(".","/") + ".class";
    Enumeration<URL> urls = null;
    try
      {
      urls = tccl.getResources(resName);
      }
    catch (IOException ioe)
      {
      this.upgLogger.warning(className,ioe);
      ret.append(className+"="+ioe+"\n");
      }
    
    // The first URL is taken on its own so that finding none returns early; the loop below handles
    // the rest.
    URL url = ((urls != null && urls.hasMoreElements()) ? urls.nextElement() : null);
    if (url == null)
      {
      Exception e = new FileNotFoundException("TCCL.getResource: "+resName+" failed");
      this.upgLogger.warning(e);
      ret.append(e+"\n");
      return (ret.toString());
      }
    
    // itx counts only the listed URLs, so the indexes stay consecutive when some are skipped.
    if (isAppendableURL(url,className))
      {
      ret.append("\n["+itx+"] " + url);
      itx++;
      }
    
    try
      {
      while (urls.hasMoreElements())
        {
        URL uu = urls.nextElement();
        if (isAppendableURL(uu,className))
          {
          ret.append("\n["+itx+"] " + uu);
          itx++;
          }
        }

      // Only proactively verify the JboException class
      if (JBO_CANARY.equals(className))
        {
        Class clz = Class.forName(className,true,tccl);
        Object obj = clz.getConstructor(String.class).newInstance("dummy");
        if (!String.valueOf(obj).endsWith("dummy"))
          {
          this.upgLogger.warning("JboException obj="+obj);
          ret.append("  obj="+obj+"\n");
          }
        }
      }
    catch (Throwable e)
      {
      this.upgLogger.severe(e);
      if (e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new RuntimeException(e);
      }

    return (ret.toString().trim());
    }
  
  /**
   * For JBO_CANARY, URLs whose path contains either ADF model location are dropped, so only copies
   * loaded from elsewhere are reported; any other class keeps every URL.
   */
  private static boolean isAppendableURL(URL url,String className)
    {
    boolean append = true;
    if (JBO_CANARY.equals(className) 
        && (url.getPath().contains("/oracle_common/modules/oracle.adf.model")
            || url.getPath().contains("/adf.oracle.domain/")))
      append = false;
    return (append);
    }

  /**
   * Turns on JSE mode and sets the application name override from the
   * common.application.identifier system property. upgrade compares the returned name with the
   * name the new ADFContext reports, so a missing property always fails that check: a null name
   * matches neither null nor any other value.
   */
  private static String setADFShareTweaks()
    {
    ADFContext.setJSEMode(Boolean.TRUE);
    String canaryAppName = System.getProperty("common.application.identifier");
    JRFApplicationHelper.setTLAppNameOverride(canaryAppName);
 
    return (canaryAppName);
    }

  /**
   * Climbs parent links from the named logger to the top of the hierarchy, so the handler receives
   * records from every logger that passes records to its parents. The file is created or truncated
   * in the working directory, and if it cannot be opened the run stops.
   */
  private void teeAllLoggerOutput()
    {
    // Find the root logger
    this.rootLogger = Logger.getLogger(ProcessMain.UPGRADE_LOGGER_NAME);
    while (this.rootLogger.getParent() != null)
      {
      this.rootLogger = this.rootLogger.getParent();
      }

    try
      {
      // Install TeeLoggerHandler at the root logger
      this.teeHandler = new TeeLoggerHandler(new FileOutputStream(new File("./diagnostic.log")),Level.FINEST);
      this.rootLogger.addHandler(this.teeHandler);
      }
    catch (Exception e)
      {
      e.printStackTrace(System.err);
      if (e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new RuntimeException(e);
      }
    }

  /**
   * Each line is split at its first '=', so a=b=c gives key a and value b=c; neither part is
   * trimmed. A line without '=', including a blank line, throws with its 1-based line count. A
   * repeated key keeps its first position but takes the last value, and a missing file throws a
   * RuntimeException wrapping FileNotFoundException.
   */
  private void loadParams()
    {
    BufferedReader br = null;
    try
      {
      int cnt = 0;

      br = new BufferedReader(new FileReader(new File("./params.properties")));
      for (String lin = br.readLine(); lin != null; lin = br.readLine())
        {
        cnt++;

        // Parse properties
        int x = lin.indexOf('=');
        if (x == -1) throw new RuntimeException("(" + cnt + ") " + lin);

        String k = lin.substring(0, x);
        String v = lin.substring(x + 1);
        this.params.put(k, v);
        }
      }
    catch (IOException ioe)
      {
      throw new RuntimeException(ioe);
      }
    finally
      {
      if (br != null)
        {
        try
          {
          br.close();
          }
        catch (IOException ioe)
          {
          throw new RuntimeException(ioe);
          }
        }
      }
    }

  /**
   * Collects the command arguments, the environment variables sorted by name, only the java.*
   * system properties, every location of the two config files and the params map, and logs them as
   * one INFO record.
   */
  private void dumpLaunchEnvironment(String[] args)
    {
    StringBuilder buf = new StringBuilder();

    buf.append("\nArguments: " + Arrays.asList(args) + "\n");

    Map<String, String> env = new TreeMap<String, String>(System.getenv());
    buf.append("Environment: (" + env.size() + ")\n");
    for (Map.Entry<String, String> en : env.entrySet())
      {
      String v = en.getValue();
      // A 300-character value keeps its first 120 characters; shorter values are unchanged.
      v = v.substring(0, Math.min(120, v.length()));

      buf.append(" " + en.getKey() + "=" + v + "\n");
      }

    buf.append("Java System Properties:\n");
    for (Map.Entry me : System.getProperties().entrySet())
      {
      String k = me.getKey().toString();
      if (k.startsWith("java.")) buf.append(" " + k + "=" + me.getValue() + "\n");
      }

    ClassLoader tccl = Thread.currentThread().getContextClassLoader();
    dumpXml("META-INF/adf-config.xml", tccl, buf);
    dumpXml("META-INF/connections.xml", tccl, buf);

    buf.append(this.params);

    this.upgLogger.info(buf.toString());
    }

  /**
   * An IOException leaves only the file name header for that file and is printed to standard
   * error, and the dump goes on.
   */
  private static void dumpXml(String xmlFile, ClassLoader tccl, StringBuilder buf)
    {
    try
      {
      buf.append(xmlFile + "\n");
      Enumeration<URL> urls = tccl.getResources(xmlFile);
      int i = 0;
      while (urls.hasMoreElements())
        buf.append(" [" + (i++) + "] " + urls.nextElement() + "\n");
      }
    catch (IOException ioe)
      {
      ioe.printStackTrace();
      }
    }
  }
