/*
 * Prepares a working directory for upgrading one deployed application offline. It reads the
 * domain's config.xml and its deployment-config-overrides file, then resolves the application's
 * archive, its target server, its shared libraries and the data sources visible to that server,
 * and turns them into a classpath. init drives the sequence. It runs the bundled
 * serverClasspath.sh script to learn the server classpath and launch command, and explodes
 * archives into an adfdeployments cache shared by all apps under the same base directory. It then
 * writes params.properties, build_earpath.xml, a patched copy of adf-config.xml, a logging config
 * and a manifest-only jar whose Class-Path carries the whole classpath. The params map is the
 * shared state: caller values, script output and derived values all land there, and getParameter
 * falls back to system properties and environment variables; the template and override maps must
 * be loaded before any template is expanded.
 */
package oracle.adfinternal.share.upgrade.offline;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;

import oracle.adf.share.common.rc.util.MetadataRegistry;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.upgrade.UpgradeLifecycle;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* ***********************************************************************
 * Working directory setup. Determines all parameters and dependencies on
 * the currently deployed libraries and applications in a target WebLogic 
 * domain. Resolves the WebLogic Domain, resolves all data source 
 * references and build/launch classpaths.
 * ***********************************************************************
 */
public class Parameters extends DataSourceResolver
{
  private final static ADFLogger upgLogger = 
                             UpgradeLifecycle.LogHelper.getLogger();

  //
  // Keys to the common parameter map.
  //
  private final static String SERVER_CP_KEY    = "__SERVER_CLASSPATH__";
  /**
   * These key names come back as KEY=value lines from serverClasspath.sh and are merged into
   * params by ensureServerClasspath. A value the caller already placed in params under the same
   * key wins over the script's value.
   */
  private final static String LAUNCH_CMD_KEY   = "__LAUNCH_CMD__";
  private final static String WL_HOME_KEY      = "__WL_HOME__";
  private final static String APPL_DIR_KEY     = "__APPLICATIONS_DIRECTORY__";
  /**
   * Read through getParameter, so it may also come from a system property or from the
   * COMMON_COMPONENTS_HOME environment variable; getCCHome stores a derived default under this key
   * when none is found.
   */
  private final static String CC_HOME          = "common.components.home";

  // Synthesized parameter, defined at deployment time
  private final static String DEPLOYED_APP_DIR = "oracle.deployed.app.dir";
  /**
   * Set by init from the application template's server and used with the domain home to build the
   * DEPLOYED_APP_DIR value.
   */
  private final static String SERVER_NAME      = "weblogic.Name";
  // [domain.home]/servers/[server]/tmp/_WL_user
  private final static String DEPLOYED_APP_PAT = "{0}/servers/{1}/tmp/_WL_user";

  /**
   * Namespace of the ejb and web-uri module elements that expandApplicationTemplate reads from
   * META-INF/application.xml.
   */
  private final static String JAVAEE_NS  = "http://java.sun.com/xml/ns/javaee";
  private final static String JAVAEE_EJB = "ejb";
  private final static String JAVAEE_WEB = "web-uri";

  /**
   * The DOM wildcard namespace, so getElementsByTagNameNS matches these domain element names in
   * any namespace.
   */
  private final static String WLS_DOM_NS  = "*";
  private final static String WLS_DOM_SRV = "server";
  private final static String WLS_DOM_LIB = "library";
  private final static String WLS_APP_DEP = "app-deployment";
  private final static String WLS_SRC_PTH = "source-path";
  /**
   * Used both for the target child of app-deployment entries and for the target child of
   * jdbc-system-resource entries.
   */
  private final static String WLS_DS_TRG = "target";  
  private final static String WLS_JNDI_NM = "jndi-name";
  private final static String WLS_DTA_SRC = "jdbc-system-resource";
  private final static String WLS_DS_FN = "descriptor-file-name";    
  private final static String WLS_DOM_CLU = "cluster";
  //
  // The app/lib template paths are in these 2 locations.
  //
  private final static String TEMPLATES_DIR    = "common/templates/applications";
  private final static String TEMPLATES_DIR_WLS= "common/templates/wls";
  private final static String DEPLOYMENT_CONFIG_OVERRIDES = 
    "deployment-config-overrides";
  /**
   * Joins an application's path and its deployment target inside a domainOverrides value, e.g.
   * "/apps/x.ear:t=Cluster1"; getSOTDetails and loadWebLogicDataSources split at the first
   * occurrence.
   */
  private final static String OVERRIDE_TARGET_SEP = ":t=";
  private final static int OVERRIDE_TARGET_SEP_LEN= OVERRIDE_TARGET_SEP.length();
  
  //
  // Deployed from The EAR
  // 
  private final static String APP_DIR = "appDir";
  /**
   * Resolved against both the exploded application root and the work directory;
   * updateWorkAdfConfig edits only the work-directory copy.
   */
  private final static String EAR_CONFIG_XML   = "adf/META-INF/adf-config.xml";  
  /**
   * When found in the application's lib directory, this jar is left off the classpath and the work
   * directory's adf folder is put in its place, so the patched adf-config.xml is picked up.
   */
  private final static String EAR_LOC_JAR      = "adf-loc.jar";
  
  //
  // MANIFEST.MF 
  //
  private final static String JAR_CREATED_BY = "Created-By";
      
  /**
   * Map of name-values like data-source jndi/user/encyption PWs, 
   * application class names, adf app root_id's, etc. 
   */
  private final TreeMap<String, String> params;

  /**
   * Map of Library Templates found in a given search space.
   *
   */
  private final TreeMap<String, LibraryTemplate> libTemplates;

  /**
   * Map of Application Templates found in a given search space.
   *
   */
  private final TreeMap<String, ApplicationTemplate> appTemplates;

  /**
   * Map of library/application names to domain-level 
   * deployment-config-overrides paths
   *
   */
  private final TreeMap<String, String> domainOverrides;
  
  /**
   * Maps a cluster name to the first server found in that cluster, and a server name to itself; it
   * is filled while targets are resolved and read back to map a data source's cluster target.
   */
  private final HashMap<String, String> clusterMap;

  /**
   * Map of JNDI names to Datasource Template
   */
  private final TreeMap<String, DataSourceTemplate> dsTemplates;
  
  /**
   * Lazily created decrypt provider
   */
  private DecryptProvider decryptProvider = null;

  /**
   * Parses every XML file read here into a DOM and saves the patched adf-config.xml back.
   */
  private final MetadataRegistry reg = MetadataRegistry.newInstance();

  /**
   * Takes initial parameters from the caller; any of them, including the server classpath key or
   * the launch command, pre-empts the value the setup would otherwise compute.
   */
  public Parameters(TreeMap<String, String> paramArgs)
  {
    super();
    // Copying the caller's map keeps later puts, such as workDir and the script output, out of it.
    params = new TreeMap<String, String>(paramArgs);
    libTemplates = new TreeMap<String, LibraryTemplate>();
    domainOverrides = new TreeMap<String, String>();
    clusterMap = new HashMap<String, String>();
    appTemplates = new TreeMap<String, ApplicationTemplate>();
    dsTemplates = new TreeMap<String, DataSourceTemplate>();
  }

  @Override
  public String toString()
  {
    return params.toString();
  }
  
  
  ////
  //// ----------------------------- Setup Control -------------------------------
  ////
  /**
   * Starting dir for the real work. 
   * @param appNameParam
   * @param workDir
   */
  public void init(String appNameParam, File workDir, String prefix)
  {
    upgLogger.info("Beginning offline upgrade setup for " + appNameParam);
    final long setupBeg = System.currentTimeMillis();
    
    try
     {
      // Must be stored before setWorkDir, which reads "application" to name the per-app work
      // directory.
      params.put("application", appNameParam); 
      setWorkDir(workDir, prefix);

      String serverCP = params.get(SERVER_CP_KEY);
      // A server classpath supplied up front skips running the helper script, and with it the
      // launch-command computation that the script's output feeds.
      if (serverCP == null)
      {
        long srvCpBeg = System.currentTimeMillis();
        ensureServerClasspath();
        long srvCpDelta = System.currentTimeMillis()-srvCpBeg;
        upgLogger.info("__TIMING__," + appNameParam + ",serverClasspath," + 
                       srvCpDelta);
      }
      
      // The domain maps are loaded only when all four are empty, so a second init on the same
      // instance reuses the first parse; the data-source filter inside that load uses the
      // application set at the time of the first call.
      if (dsTemplates.size()==0 && domainOverrides.size()==0 &&
          libTemplates.size()==0 && appTemplates.size()==0
          )
      {
        loadWebLogicDomainConfig();  
      }
  
      ApplicationTemplate appTempl = appTemplates.get(appNameParam);
      // app not found among the domain templates
      if (appTempl == null)
      {
        // The domain load puts listed applications only into domainOverrides, not appTemplates, so
        // the app is usually built here from its override path and resolved target. A null doc
        // means a cluster target resolves only if clusterMap already learned it while config.xml
        // was parsed.
        String[] sotDets = getSOTDetails(null, appNameParam, "config.xml");
        if (sotDets[0] == null || sotDets[1] == null)
            throw new IllegalArgumentException(appNameParam + " not found! Known apps=" + 
                                               appTemplates.keySet());

        appTempl = new ApplicationTemplate(appNameParam, sotDets[0], "config.xml", sotDets[1]);
        appTemplates.put(appNameParam, appTempl);  
      }
  
      // getServerName turns an empty server name into null.
      String srvName = appTempl.getServerName();
      params.put(SERVER_NAME, srvName);
      // Record the deployed application directory of the target server
      String deployedAppDir = MessageFormat.format(DEPLOYED_APP_PAT, 
                                             params.get("domain.home"),
                                             srvName);
      // put returns the earlier directory when init runs again for another app on the same
      // instance; all apps handled by one instance must share one server, or setup stops here.
      String oldDeployedAppDir = params.put(DEPLOYED_APP_DIR, deployedAppDir);
      if (oldDeployedAppDir != null && !oldDeployedAppDir.equals(deployedAppDir))
        throw new IllegalArgumentException("Incompatible list of apps to upgrade (on different servers): " + 
                                           params.get("applications") +  " (@" + 
                                           params.get("application") + ")\n " +
                                           oldDeployedAppDir + "\n " + 
                                           deployedAppDir);
  
      // Logged at INFO only when the server's deployed-apps directory is missing, since getRoot
      // may then fall back to other locations.
      Level lvl = !new File(deployedAppDir).exists() ? Level.INFO : Level.FINE;
      upgLogger.log(lvl, appNameParam + " using " + deployedAppDir);
      // The work dir must be set before toClasspath, since expandApplicationTemplate uses it to
      // replace adf-loc.jar with the working adf folder.
      appTempl.setWorkDir(getWorkDir());
      
      String appCP;
      long deployBeg = System.currentTimeMillis();
      // The first toClasspath call resolves the root, exploding the archive into the deployment
      // cache if needed, and walks every library reference; later calls return the cached string.
      appCP = appTempl.toClasspath(null);
      // getRoot is read only after toClasspath, so it returns the root that call resolved and
      // cached.
      params.put(APP_DIR, appTempl.getRoot());
      long deployDelta = System.currentTimeMillis()-deployBeg;
      upgLogger.info("__TIMING__," + appNameParam + ",deployTotal," + 
                     deployDelta);
                
      String sysCP = params.get(SERVER_CP_KEY);
      String sep = "";
      // Appends a separator only when the script output did not already end with one, e.g.
      // "a.jar:b.jar" becomes "a.jar:b.jar:<jps manifest>".
      if (!sysCP.endsWith(":")) sep = ":";
      // Append the JPS manifest jar
      sysCP = sysCP + sep + getJpsManifest(); 
  
      // Positions of an empty "::" entry in each classpath, used only in the log line below; -1
      // means none.
      int x = sysCP.indexOf("::");
      int y = appCP.indexOf("::");
      Collection<String> libList = appTempl.getLibList();
      upgLogger.info("sysCP=" + sysCP.length() + "/" + 
                     sysCP.split("\\:").length + ", appCP=" + 
                     appCP.length() + "/" + 
                     appCP.split("\\:").length + ", x=" + x + 
                     ", y=" + y + 
                     " libCnt=" + libList.size() + "\nlibList=" + 
                     libList);
  
      // An empty classpath usually means the application root could not be expanded.
      if (appCP.trim().length()==0)
      {
          throw new IllegalArgumentException("No action taken, classpath is empty for " +
                                         appNameParam);
      }
      if ("true".equals(getParameter("dumpClasspath")))
        writeClasspathDump(libList, sysCP, appCP);
      writeBuildClasspath(appNameParam, sysCP, appCP);
  
      // copy adf/META-INF into the work dir and adjust its adf-config.xml
      setupWorkConfigFiles();
      // Order matters: setupWorkConfigFiles copies adf/META-INF into the work dir first, and
      // updateWorkAdfConfig then patches that copy.
      updateWorkAdfConfig();   
  
      // A manifest Class-Path lists entries separated by spaces, so both colon-separated
      // classpaths are converted.
      createManifestJar(sysCP.replace(':', ' ') + " " +
                        appCP.replace(':', ' '));

      // Ensure a config file                  
      File loggingConfig = new File(getWorkDir(), "logging.properties");
      // A caller-supplied logging file is copied into the work dir; otherwise the default
      // properties resource bundled next to this class is copied there.
      String lcf = params.get("logging.config.file"); 
      if (lcf != null && !lcf.trim().isEmpty())
      {
        File f = new File(lcf.trim());
        copyFile(f, loggingConfig);   
      }
      else
      {
        upgLogger.fine("No logging.config.file passed, using default");
        String resName = "default-logging-config.properties";
        URL url = getClass().getResource(resName);
        if (url == null)
        {
          throw new RuntimeException("default-logging-config.properties missing in "+
             appNameParam+"!");
        }   
        InputStream rr = null;
        try
        {
          rr = url.openStream(); 
          copyFile(rr, loggingConfig);
        }
        catch (IOException ioe)
        {
          throw new RuntimeException(appNameParam, ioe);
        }
        finally
        {
          if (rr != null)
          {
            try
            {
              rr.close();
            }
            catch (Exception ee)
            {
              upgLogger.warning(ee);
            }
          }
        }
      } //end else
      // Repointing the parameter at the work-dir copy means params.properties and
      // getLoggingConfigFile name the copy, not the source.
      params.put("logging.config.file",loggingConfig.getAbsolutePath());
    } finally {
        // Runs in finally, so params.properties is written even when setup fails, recording what
        // was resolved up to that point.
        writeParamsProperties(); 
        long setupDelta = System.currentTimeMillis()-setupBeg; 
        upgLogger.info("__TIMING__," + appNameParam + 
                       ",setupTotal," + setupDelta);
      }
  }

  private String getJpsManifest()
  {
    String cch = getCCHome();
    String path;
    // Prefers the versioned modules directory when it exists under the common components home and
    // falls back to the unversioned one; the returned jar's presence is not checked.
    if (new File(cch + "/modules/oracle.jps_11.1.1/").isDirectory()) 
      path = cch + "/modules/oracle.jps_11.1.1/jps-manifest.jar";
    else
      path  = cch + "/modules/oracle.jps/jps-manifest.jar";
    return path;  
  }

  /**
   * Load parameters into the process environment of spawned processes.
   * @param envp the process environment
   */
  public void setupProcessEnvironment(Map<String, String> envp)
  {
    // CLASSPATH points at the manifest jar only; a JVM given this jar on its classpath follows the
    // jar's Class-Path attribute to reach every entry written by createManifestJar.
    envp.put("TEMP", getWorkDir());
    envp.put("COMMON_COMPONENTS_HOME", getCCHome());
    envp.put("common.components.home", getCCHome());
    envp.put("CLASSPATH", getManifestJarFile().getAbsolutePath());
  }

  /**
   * Returns the previous value for the key, or null.
   */
  private String put(String k, String v)
  {
    return params.put(k, v);
  }
  
  private String getAppDir()
  {
    return params.get(APP_DIR);
  }

  public String getAppID()
  {
    return params.get("application");
  }

  public String getWorkDir()
  {
    return params.get("workDir");
  }
  
  public String getConstraints()
  {
    return params.get("constraints");
  }

  public String getParameter(String nam)
  {
    // Looks up the name as given and then in upper case with dots replaced, first in params, then
    // in system properties, then in the environment; e.g. "fmw.home" is tried in params, as
    // property "fmw.home", as property "FMW_HOME", as env "fmw.home", then env "FMW_HOME".
    String v = params.get(nam);
    if (v == null)
    {
      v = System.getProperty(nam);
    }
    if (v == null)
    {
      v = System.getProperty(nam.toUpperCase().replace('.', '_'));  
    }
    if (v == null)
    {
      v = System.getenv(nam);
    }
    if (v == null)
    {
      v = System.getenv(nam.toUpperCase().replace('.', '_'));
    }
    return v;
  }

  /**
   * Gets the common components home directory. Defaults it to 
   * fmwhome/oracle_common if there is no common.components.home 
   * entry -- in most cases there is no need to use that parameter
   * as fmwhome has a well-known oracle_common subdir. 
   * 
   * One case would be if using subset of oracle_common, e.g. 
   * common.components.home != fmwhome/oracle_common 
   * @return a non-empty path to common.components.home
   */
  public String getCCHome()
  {
    String ret = getParameter(Parameters.CC_HOME);
    if (ret == null || ret.trim().isEmpty()) 
    {
      ret = getParameter("fmw.home") + "/oracle_common";
      upgLogger.fine("Defaulting common.components.home with "+ ret);
      // Storing the default in params lets later lookups find it directly and writes it into
      // params.properties.
      put(Parameters.CC_HOME, ret);
    }
    return ret;
  }
  
  public Collection<String> getLaunchCmd()
  {
    // Splitting on single spaces works because ensureServerClasspath collapses double spaces
    // before it stores the command.
    return Arrays.asList(params.get(LAUNCH_CMD_KEY).split(" "));
  }

  public String getJpsConfig()
  {
    // Resolves the jpsConfig parameter to an absolute path and fails with a wrapped
    // FileNotFoundException when the file is absent.
    String jps = getParameter("jpsConfig");
    File jpsf = new File(jps).getAbsoluteFile();
    if (!jpsf.exists())
      throw new RuntimeException(new FileNotFoundException(jpsf.getAbsolutePath()));
    return jpsf.getAbsolutePath();
  }

  public String getLoggingConfigFile()
  {
    return getParameter("logging.config.file");
  }

  private void writeParamsProperties() 
  {
    File file = new File(getWorkDir(), "params.properties");
    
    // JDBC user and password entries and "DS:" keys are left out of the file unless verbose-jdbc
    // is "true"; the empty statement after the if is the skip branch.
    boolean persistJdbc = "true".equals(params.get("verbose-jdbc"));
    
    upgLogger.fine("Writing params to " + file.getAbsolutePath());
    BufferedWriter bw = null;
    try 
    {
      bw=new BufferedWriter(new FileWriter(file));
      for (Map.Entry<String, String> en: params.entrySet())
      {
        String k = en.getKey();
        // Values are written raw as key=value lines without properties escaping.
        if (!persistJdbc && (k.startsWith("jdbc-password") || 
                    k.startsWith("jdbc-user") || k.startsWith("DS:")));
        else bw.append(k + "=" + en.getValue() + "\n");
      }
    } 
    catch (IOException ioe)
    {
        throw new RuntimeException(file.getPath(), ioe);
    }
    finally 
    {
      if (bw != null) 
      {
        try 
        {
          bw.close();
        } 
        catch (IOException ioe)
        {
          upgLogger.warning(file.getPath(), ioe);
        }
      }
    }
  }
  
  private void writeBuildClasspath(String appID, String sysCP, String appCP) 
  {
    File file = new File(getWorkDir(), "build_earpath.xml");
    upgLogger.info("Writing classpath to " + file.getAbsolutePath());
    BufferedWriter bw = null;
    try
    {
      bw=new BufferedWriter(new FileWriter(file));
      bw.append("<project name=\"" + appID + "\" default=\"all\">\n");
      bw.append("  <path id=\"EAR Path\">\n");
      bw.append("    <!-- system classpath -->\n");
      // Empty segments left by "::" or a leading colon are skipped so no empty pathelement is
      // written; write failures here are only logged.
      for (String p: sysCP.split(":"))
      {
        if (p.length() > 0) bw.append("    <pathelement location=\"" + p +"\"/>\n");      
      }
      bw.append("\n    <!-- application classpath -->\n");
      for (String p: appCP.split(":"))
      {
        if (p.length() > 0) bw.append("    <pathelement location=\"" + p +"\"/>\n");      
      }
      bw.append("  </path>\n");  
      bw.append("</project>\n");
    } 
    catch (IOException ioe)
    {
      upgLogger.warning(file.getPath(), ioe);
    } 
    finally 
    {
      if (bw != null) 
      {
        try 
        {
          bw.close();
        } 
        catch (IOException ioe)
        {
          upgLogger.warning(file.getPath(), ioe);
        }
      }
    }
  }

  private void writeClasspathDump(Collection<String> libList, 
                                  String sysCP, String appCP) 
  {
    // Written only when dumpClasspath is "true", one classpath entry per line.
    File file = new File(getWorkDir(), "classpathDump.txt");
    upgLogger.info("Dumping classpath to " + file.getAbsolutePath());
    BufferedWriter bw = null;
    try
    {
      bw=new BufferedWriter(new FileWriter(file));
      bw.append("libCnt=" + libList.size());
      bw.append("\n\nlibList=");
      bw.append(String.valueOf(libList));
      bw.append("\n\nsystemClasspath=\n");
      bw.append(sysCP.replaceAll("\\:", "\n"));
      bw.append("\n\napplicationClasspath=\n");
      bw.append(appCP.replaceAll("\\:", "\n"));
    } 
    catch (IOException ioe)
    {
      upgLogger.warning(file.getPath(), ioe);
    } 
    finally 
    {
      if (bw != null) 
      {
        try 
        {
          bw.close();
        } 
        catch (IOException ioe)
        {
          upgLogger.warning(file.getPath(), ioe);
        }
      }
    }
  }


    private void setWorkDir(File workDir, String prefix) 
    {
      // adfdeployments is created in the base directory, not the per-app one, so exploded archives
      // are cached across apps and runs that share the base directory; deploy reaches it as the
      // parent of workDir.
      new File(workDir, "adfdeployments").mkdirs();
      File tmpChild = 
        new File(workDir, prefix+"_"+getParameter("application")).getAbsoluteFile();
      tmpChild.mkdirs();
      put("workDir", tmpChild.getPath());
    }
  
    private File getManifestJarFile()
    {
      return new File(getWorkDir(), "manifest.jar");
    }
    
    /**
     * Writes a jar holding nothing but a manifest whose Class-Path holds the given space-separated
     * entries, plus any "Oracle-" prefixed attributes copied from the manifest of the jar this
     * class was loaded from.
     */
    private void createManifestJar(String classpath) 
    {                                   
      try
      {
         Manifest manifest = new Manifest();
            Attributes mainAttrs = manifest.getMainAttributes();
            
              if (!mainAttrs.containsKey(Attributes.Name.MANIFEST_VERSION)) 
                { 
                  mainAttrs.put(Attributes.Name.MANIFEST_VERSION, "1.0"); 
                } 
              // The freshly created manifest starts empty, so both defaults are always added.
              if (!mainAttrs.containsKey(JAR_CREATED_BY)) 
                { 
                  mainAttrs.putValue(JAR_CREATED_BY, "ADF Offline Metadata Upgrade");
                } 
              mainAttrs.putValue(Attributes.Name.CLASS_PATH.toString(), classpath);  
        { // load manifest items directly
          try
          {
            // Looks up this class's own .class resource to find which jar it was loaded from.
            Enumeration<URL> urls = 
              Thread.currentThread().getContextClassLoader().
                                               getResources(getClass().getName().replace('.','/') + 
                                                              ".class");
            // should only be one
            String u = null;
            while (urls.hasMoreElements())
            {
              String candidate = urls.nextElement().getPath();
              // A jar URL path looks like "file:/x/lib/upg.jar!/pkg/Parameters.class"; the part
              // before "!/" without the "file:" prefix, "/x/lib/upg.jar", is the jar path. Classes
              // loaded from a directory give no such path and no attributes are copied.
              if (candidate.contains(".jar!/"))
              {
                if (candidate.startsWith("file:"))
                  u = candidate.substring(5, candidate.indexOf("!/"));
                else u = candidate.substring(0, candidate.indexOf("!/"));
                break;
              }
            }
            if (u != null)
              for (String item: Utils.getManifestItems(u, "Oracle-"))
              {
                // Each item is split at its first colon into attribute name and value.
                int x = item.indexOf(':');
                String k = item.substring(0, x).trim();
                String v = item.substring(x+1).trim();
                mainAttrs.putValue(k, v);
              }
          }
          catch (Exception e)
          {
            throw new RuntimeException(e);
          }
        }   
            
        File outFile = getManifestJarFile();
        OutputStream jarFileOut = 
          new BufferedOutputStream(new FileOutputStream(outFile));      
        JarOutputStream jarOutStrm = 
          new JarOutputStream(jarFileOut, manifest);
        // The jar has no entries, so closing it after construction leaves a file that holds only
        // the manifest.
        jarOutStrm.setMethod(JarOutputStream.STORED);
        jarOutStrm.close();
      } catch (Exception jioe)
      {
        if (jioe instanceof RuntimeException)
          throw (RuntimeException)jioe;
        throw new RuntimeException(jioe);
      }
    } 
   
  ////
  //// ------------------- WEBLOGIC DOMAIN PARSING [LAZY] ------------------------
  ////
  /**
   * Names of children of an EAR template directory.
   */
  private static final String EAR_CHILDREN[] = { "APP-INF", "lib", 
                                                 "adf", "META-INF",
                                                 "classes" };

  /**
   * The first name in each of these arrays is the directory whose presence marks an already
   * exploded root; all names are checked when picking a root among a directory's children.
   */
  private static final String WAR_CHILDREN[] = { "WEB-INF", "META-INF" };

  private static final String JAR_CHILDREN[] = { "META-INF" };

  /**
   * last modified marker file placed in each deployment directory of jars
   * (shared *all* deployed jars. That is; .ear, .war, .jar.
   */
  private static final String LASTMOD_MARKER_FILE = ".beamarker.dat";

  /**
   *  Shared by all sub classes.
   */
  static final FilenameFilter stdFileFilter = new FilenameFilter() 
  {
    public boolean accept(File dir, String name) 
    {
      // Hides .mar files and dot-files such as the deployment marker from root listings.
      return !name.endsWith(".mar") && name.charAt(0) != '.';
      }
  };
  
  /**
   * Abstraction of logic common to weblogic library and application 
   * 'templates': domain-to-path entries that are eventually resolved 
   * into file name entries in classpath lists.
   *
   */
  private abstract class WeblogicTemplate
  {
    /**
     * File type: jar, war, ear.
     */
    protected final String typ;
    /**
     * Special child dirs in the archive: WEB-INF or APP-INF, classes
     * and an open-ended list of other jars.
     * 
     */
    protected final String childDirs[];
    /**
     * The name/key of a library or application.
     */
    protected final String nam;
    /**
     * The path of the Domain Library or Application definition.
     */
    protected String templ;
    /**
     * Source of template definition in case of doc-relative paths.
     * Typically 'config/config.xml'. Can be a jar file for templates 
     * from resources.
     */
    protected final String docID;
    /**
     * The resolved (exploded) root directory of the template.
     */
    protected String resolvedRoot = null;
    /**
     * Cache the classpath computations. For performance only.
     */
    protected String lazyClasspath = null;

    /**
     * Initialize parameters and identify whether this enitity is 
     * an ear, war or jar.
     * @param nam
     * @param templ
     * @param docID
     */
    public WeblogicTemplate(final String nam, final String templ, 
                             final String docID)
    {
      // Derives the archive type from the path. "/d/app.ear" has the last '.' after the last '/',
      // giving "ear". "/d/app.war/" has x + 4 == xx, giving "war" for a directory written with a
      // trailing slash. Anything else, e.g. "/d/lib", is treated as "jar".
      final int xx = templ.lastIndexOf('/')+1;
      final int x = templ.lastIndexOf('.')+1;
      this.typ = x > xx ? templ.substring(x) :
                 (x + 4 == xx ? templ.substring(x, xx - 1) : "jar");
      // Only ear and war get their own child lists; every other type uses the jar list.
      this.childDirs = typ.equals("ear") ? EAR_CHILDREN : 
                          (typ.equals("war") ? 
                           Parameters.WAR_CHILDREN : 
                           Parameters.JAR_CHILDREN);
      this.nam = nam;
      this.templ = templ;
      this.docID = docID;
    }

    public String toString()
    {
      return nam + "=" + templ + 
             " typ=" + typ + " resolvedRoot=" + resolvedRoot + 
             " docID=" + docID;
    }

    /**
     * Gets the unziped root dir for the template, or return itself if 
     * already a directory.
     * @return a path.
     */
    public String getRoot()
    {
      // Resolved once and cached; the resolution may explode an archive, so the first call can be
      // slow.
      if (resolvedRoot == null)
        resolvedRoot = getUpToDateDeployedRoot();
      return resolvedRoot;
    }

    private String getUpToDateDeployedRoot()
    {
      // Returns the template path itself when it is a jar or already holds the main child
      // directory; otherwise it searches the template's children, the server's deployed-app
      // directory for this name, then the fmw.home deploy directory.
      String proposedRoot = templ;
      if (proposedRoot.endsWith(".jar"))
        return proposedRoot;
      if (new File(proposedRoot, childDirs[0]).exists())
        return proposedRoot;

      File orgFile = new File(proposedRoot); 
      File children[] = orgFile.isDirectory() ? orgFile.listFiles() :
                        null;  

      if (children == null)
      {
        // Falls back to the server's deployed copy under DEPLOYED_APP_DIR/<name> when the template
        // path is not a directory.
        children = new File(getParameter(DEPLOYED_APP_DIR) + "/" + nam).listFiles();
      }   

      if (children == null)
      {
        // The .ear file may have been moved
        String fn = new File(templ).getName();
        children = new File(getParameter("fmw.home") +
                               "/applications/fa/deploy/" + fn).listFiles();
      }   

      // Children that contain none of the expected child directories are passed over.
      if (children != null)
        for (File child : children)
        {
          final String childPath = child.getAbsolutePath();
          visitChildren :
          {
            for (String lookForDir : childDirs)
            {
              if (!new File(child, lookForDir).isDirectory())
                continue;
              proposedRoot = childPath;
              break visitChildren;
            }
            // This continue advances the outer loop. The first child that holds an expected
            // directory decides the result: if it lies outside the template path and is stale or
            // alwaysDeployLibs is "true", the archive is redeployed; otherwise that child is
            // returned as the root.
            continue;
          }
          // Never re-deploy a single, legitimate deployment.
          if (!proposedRoot.startsWith(templ) && 
              ("true".equals(getParameter("alwaysDeployLibs")) || 
                 !isDeploymentUpToDate(childPath)))
            return deploy(null);
          else // prefer single candidate unconditionally.  
            return proposedRoot;
        }
      // Reached when no candidate child matched, so the archive is exploded into the deployment
      // cache.
      return deploy(null);
    }

    private boolean hasUnexplodedItems(String proposedRoot, String ext)
    {
      File rootFile = new File(proposedRoot);
      for (String child : rootFile.list())
      {
        if (!child.endsWith(ext) || 
             new File(rootFile, child).isDirectory())
        continue;
        upgLogger.info(child + " unexploded in " + rootFile);
        return true;
      }
      return false;
    }

    protected void deployFailed(String proposedRoot, String deployedRoot,
                                String srcRoot)
    {
      upgLogger.severe(nam + " not found at " + templ + 
                         " (" + docID + "). Deployment stopped! " + 
                         "proposedRoot=" + proposedRoot + ", " + 
                         "deployedRoot=" + deployedRoot + ", " + 
                         "srcRoot=" + srcRoot);
    }

    /**
     * Explodes the archive at the template path into <base>/adfdeployments/<name>, unless the
     * marker there shows the cache already matches the archive.
     */
    private String deploy(String proposedRoot)
    {
      {
        File deployDir = new File(new File(getWorkDir()).getParentFile(), 
                                  "adfdeployments");
        String deployedRoot = new File(deployDir, nam).getPath();
        // alwaysDeployLibs "true" forces a fresh extraction over the cached copy.
        if (!"true".equals(getParameter("alwaysDeployLibs")) && 
             isDeploymentUpToDate(deployedRoot))
        {
          upgLogger.fine("Skipping up-to-date: " + deployedRoot);
          return deployedRoot;
        }

        // Every caller in this class passes null, so the source is always the template path, the
        // same file isDeploymentUpToDate checks against.
        String srcRoot = proposedRoot != null ? proposedRoot : templ;
        File srcArchive = new File(srcRoot);
        // For libraries a missing source is only logged and the unpopulated target path is
        // returned; ApplicationTemplate overrides deployFailed to throw.
        if (!srcArchive.exists())
        {
          deployFailed(proposedRoot, deployedRoot, srcRoot);
          return deployedRoot;
        }

        JarFile jf = null; 
        String entryName = null;
        int dirCnt = 0;
        int entryCnt = 0;
        // The marker records the archive's length in its content and the archive's modification
        // time as its own, the two values isDeploymentUpToDate compares.
        File ourMarker = new File(deployedRoot, LASTMOD_MARKER_FILE);
        DataOutputStream dos = null;
        final long deployBeg = System.currentTimeMillis();
        try
        {
          jf = new JarFile(srcArchive);
          Enumeration<JarEntry> entries = jf.entries();
          while (entries.hasMoreElements())
          {
            JarEntry je = entries.nextElement();
            entryName = je.getName();
            // Directory entries are created with mkdir only; copyFile creates missing parent
            // directories for file entries, so entry order does not matter.
            if (je.isDirectory())
            {
              new File(deployedRoot, entryName).mkdir();
              ++dirCnt;
            }
            else
            {
              File tgtFile = new File(deployedRoot, entryName);
              // A war inside an ear is copied as a single file, not exploded; the warning flags
              // that the war is not expanded.
              if ( entryName.endsWith(".war") && 
                  !tgtFile.isDirectory())
              {
                upgLogger.warning(entryName + " deployed as an archive, must be exploded. " + 
                                               "nam=" + nam + ", srcArchive=" + srcArchive);
              }
              copyFile(jf.getInputStream(je), tgtFile);
              ++entryCnt;
            } // end else
          } // end while
          // The marker is written only after every entry was extracted; a failed extraction
          // returns from the catch before this point.
          dos = new DataOutputStream(new FileOutputStream(ourMarker));
          dos.writeLong(srcArchive.length());
        }
        catch (Exception e)
        {
          upgLogger.severe(templ + " entryName=" + entryName + 
                          ", nam=" + nam + ", srcArchive=" + srcArchive, e);
          return deployedRoot;
        }
        finally
        {
          if (dos != null)
          {
            try
            {
              dos.close();
              // The timestamp is set after close so the closing flush cannot move it off the
              // archive's time.
              ourMarker.setLastModified(srcArchive.lastModified());
            }
            catch (Exception e)
            {
              upgLogger.warning(ourMarker.getPath(), e);
            }
          }
          if (jf != null)
          {
              try
              {
                jf.close();
              }
              catch (Exception e)
              {
                upgLogger.warning(srcArchive.getPath(), e);
              }
          }
          long deployDelta = System.currentTimeMillis()-deployBeg;
          upgLogger.info("__TIMING__," + Parameters.this.getAppID() + 
                   ",deploy-" + templ + "," + deployDelta + 
                   ",dirCnt="+dirCnt + ",entryCnt=" + entryCnt);
        }
        return deployedRoot;
      }
    }

    private boolean isDeploymentUpToDate(String proposedRoot)
    {
      boolean ret = false;
      // Up to date only when the marker exists, the template file exists, their modification times
      // are equal and the length stored in the marker equals the template's length; any read error
      // counts as stale.
      File markerFile = new File(proposedRoot, LASTMOD_MARKER_FILE);
      if (markerFile.exists())
      {
        File src = new File(templ);
        if (src.exists())
        {
          long srcMod = src.lastModified();
          long mrkMod = markerFile.lastModified();
          if (srcMod == mrkMod)
          {
            long srcLen = src.length();
            DataInputStream dis = null;
            try
            {
              dis = new DataInputStream(new FileInputStream(markerFile));
              // A marker shorter than eight bytes ends in EOFException and counts as stale.
              long mrkLen = dis.readLong();
              if (mrkLen == srcLen)            
                ret = true;
            }
            catch (EOFException eofe)
            {
              // just a bad marker, can retry deployment from src 
              upgLogger.finest(markerFile.getPath() + " " + eofe);
            }
            catch (Exception e)
            {
              // log and treat the deployment as out of date
              upgLogger.info(markerFile.getPath(), e);
            }
            finally
            {
              if (dis != null)
              {
                 try
                 {
                  dis.close();
                 }
                 catch (Exception e)
                 {
                   upgLogger.info(markerFile.getPath(), e);
                 }
              }
            }
          } 
        }
      }
      return ret;
    }


    /**
     * Takes the jar files in a given library lib directory, sorted 
     * alphabetically, and adds them to the buffer. 
     */
    protected void getLibJars(File f, StringBuilder buf, FilenameFilter ff)
    {
      // Entries are appended with a leading colon each, e.g. ":/r/lib/a.jar:/r/lib/b.jar" in name
      // order; callers strip the first colon. A null listing, from a missing or unreadable
      // directory, appends nothing.
      String libp = f.getPath();
      String jars[] = f.list();
      if (jars == null) return; // nop
      // Sorting makes the jar order independent of the file system's listing order.
      Arrays.sort(jars);
      if (ff != null)
        for (String jar : jars)
        {
          if (jar.endsWith(".jar") && ff.accept(f, jar))
            buf.append(":" + libp + "/" + jar);
        }
      else
        for (String jar : jars)
        {
          if (jar.endsWith(".jar"))
            buf.append(":" + libp + "/" + jar);
        }
    }

    /**
     * Computes the classpath entries used when upgrading an app.
     * @param seenLibs
     * @return the classpath
     */
    public abstract String toClasspath(LinkedHashSet<String> seenLibs);
  } // end Template

  private class LibraryTemplate extends WeblogicTemplate
  {
    /**
     * The descriptor type whose library references are followed; null for plain jar libraries,
     * which pull in no further libraries.
     */
    private final LibraryType libType;

    public LibraryTemplate(final String nam, final String templ, 
                           final String docID)
    {
      super(nam, templ, docID);
      this.libType = templ.endsWith(".ear") 
                     ? Parameters.EAR_LIB_TYPE 
                     : (templ.endsWith(".war") 
                        ? Parameters.WAR_LIB_TYPE : null);
    }

    public String toClasspath(LinkedHashSet<String> seenLibs)
    {
      // The cached classpath ignores later seenLibs arguments, so a library's dependencies are
      // resolved against the set of whichever caller expanded it first.
      if (lazyClasspath == null) expandLibraryTemplate(seenLibs);
      return lazyClasspath;
    }

    private void expandLibraryTemplate(LinkedHashSet<String> seenLibs)
    {
      StringBuilder buf =new StringBuilder();
      String root = getRoot();
      // A jar library is its own single classpath entry.
      if (root.endsWith(".jar"))
      {
        lazyClasspath = root; 
        return;
      }

      File rootf = new File(root);
      // A root that is neither a jar nor a directory, e.g. after a failed deployment, yields an
      // empty classpath.
      if (!rootf.isDirectory())
      {
        lazyClasspath = "";
        upgLogger.fine("Empty library! " + this);
        return;
      } 

      HashSet<String> rootSet = new HashSet<String>(Arrays.asList(
                                                       rootf.list(stdFileFilter)));
      upgLogger.fine(rootf.getPath() + " = " +rootSet);

      // child based: just pull 'em all.
      if (rootSet.contains("classes"))
        buf.append(":" + rootf.getPath() + "/classes/");
      // Order of entries: root classes, root lib jars, main child classes and lib jars, then the
      // referenced libraries.
      if (rootSet.contains("lib"))
      {
        File flib = new File(rootf, "lib");
        getLibJars(flib, buf, null);
      }

      // child based: just pull 'em all. Shouldn't be additional levels 
      // to search.
      String mainChild = childDirs[0];
      if (rootSet.contains(mainChild))
      {
        File d = new File(rootf, mainChild + "/classes");
        if (d.exists())
          buf.append(":" + d.getPath() + "/");
        d = new File(rootf, mainChild + "/lib");
        if (d.exists())
          getLibJars(d, buf, null);
      }

      // Pull all the library dependencies in ear or war child
      if (libType != null)
        for (LibraryTemplate lt : resolveLibraryTemplates(libType, root,
                                                          seenLibs))
        {
          // resolveLibraryTemplates has already added this library to seenLibs before the
          // recursive call, so a cycle of library references stops instead of recursing forever.
          upgLogger.info(nam + " pulling in dependency: " + lt.nam);
          String ltCp = lt.toClasspath(seenLibs);
          if (ltCp.length() != 0) 
            buf.append(":" + ltCp);
        }
      
      if (buf.length() == 0)
        upgLogger.info(nam + " has no classpath");
      // A leading colon from the first append is stripped, e.g. ":/r/classes/:/r/lib/a.jar"
      // becomes "/r/classes/:/r/lib/a.jar".
      lazyClasspath = buf.toString();
      // normalize
      if (lazyClasspath.length() > 0 && lazyClasspath.charAt(0)==':')
         lazyClasspath = lazyClasspath.substring(1);
    }

  } // end LibraryTemplate

  private class ApplicationTemplate extends WeblogicTemplate
  {
    /**
     * Names of every library already pulled in for this application; it guards against duplicates
     * across the ear and war levels and is exposed through getLibList.
     */
    private final LinkedHashSet<String> seenLibs;
    private String workDir;
    private String serverName;
    
    public ApplicationTemplate(String key, String templ, String srcJarFile,
                               String serverName)
    {
      super(key, templ, srcJarFile);
      this.serverName = serverName;
      this.seenLibs = new LinkedHashSet<String>();
    }

    public String getServerName()
    {
      // An empty server name, set when the document has no server elements, is reported as null.
      return "".equals(serverName) ? null : serverName;
    }

    public Collection<String> getLibList()
    {
      // A read-only view; it reflects libraries added later by expansion.
      return Collections.unmodifiableCollection(seenLibs);
    }

    // Offline error for ApplicationTemplates.
    @Override
    protected void deployFailed(String proposedRoot, String deployedRoot,
                                String srcRoot)
    {
      // A missing application archive is fatal, unlike a missing library.
      throw new IllegalArgumentException(nam + " not found at " + templ + 
                               " (" + docID + "). Deployment stopped! " + 
                               "proposedRoot=" + proposedRoot + ", " + 
                               "deployedRoot=" + deployedRoot + ", " + 
                               "srcRoot=" + srcRoot);
    }

    public String toClasspath(LinkedHashSet<String> seenLibs)
    {
      if (lazyClasspath == null)
      {
        // Any libraries the caller already holds are treated as seen, so they are not repeated in
        // this classpath.
        if (seenLibs != null) this.seenLibs.addAll(seenLibs);
        expandApplicationTemplate();
      }
      return lazyClasspath;
    }

    private void expandApplicationTemplate()
    {
      StringBuilder buf = new StringBuilder();            
      String root = getRoot();
      File rootf = new File(root);
      // A root that cannot be listed yields an empty classpath and init then stops with "classpath
      // is empty".
      String rootArr[] = rootf.isDirectory() 
                         ? rootf.list(stdFileFilter) : null;
      if (rootArr == null)
      {
        upgLogger.severe("No expansion possible for " + root + 
                            " -- Did app deployment fail earlier?");
        lazyClasspath = ""; 
        return;
      }
      HashSet<String> rootSet = new HashSet<String>(Arrays.asList(rootArr));
      upgLogger.fine(rootf.getPath() + " = " +rootSet);

      // ------------------------------------------------------------------
      // 
      // EAR contents and libraries
      {
        // child based: just pull 'em all.
        if (rootSet.contains("classes"))
          buf.append(":" + rootf.getPath() + "/classes/");
  
        // The filter is set only after init has called setWorkDir; without it adf-loc.jar stays on
        // the classpath as shipped.
        FilenameFilter workDirFF = null;
        if (workDir != null)
        {
          // Our working dir goes in place of the adf-loc.jar shipped 
          // with the app.
          final String workDirFinal = workDir;
          // adf-config.xml must exist in the application
          final File adfConfigXml = new File(rootf, EAR_CONFIG_XML);                   
          // With a work dir set, the application must have adf/META-INF/adf-config.xml, since the
          // work copy stands in for it.
          if (!adfConfigXml.exists())
            throw new IllegalArgumentException(new FileNotFoundException(adfConfigXml.getPath()));
          workDirFF = new FilenameFilter() 
          {
            public boolean accept(File dir, String name) 
            {
              // The replacement entry is appended from inside the filter, so it takes
              // adf-loc.jar's place in the sorted jar order; returning false keeps the jar itself
              // out.
              if (name.equals(EAR_LOC_JAR)) 
              {
                buf.append(":" + workDirFinal + "/adf/");
                return false;
              }
              return true;
            }
          };
        }
        // The lib jars go through getLibJars with the filter, which applies the adf-loc.jar
        // replacement.
        if (rootSet.contains("lib"))
        {
          File flib = new File(rootf, "lib");
          getLibJars(flib, buf, workDirFF);
        }
  
        // child based: just pull 'em all. Shouldn't be additional levels 
        // to search.
        String mainChild = childDirs[0];
        // For an ear the main child is APP-INF, whose classes and lib jars follow the root lib
        // jars.
        if (rootSet.contains(mainChild))
        {
          File d = new File(rootf, mainChild + "/classes");
          if (d.exists())
            buf.append(":" + d.getPath() + "/");
          d = new File(rootf, mainChild + "/lib");
          if (d.exists())
            getLibJars(d, buf, null);
        }
  
        // Pull all the library dependencies in ear or war child
        for (LibraryTemplate templ : 
            resolveLibraryTemplates(EAR_LIB_TYPE, root, seenLibs))
        {
          // The ear's library references come from META-INF/weblogic-application.xml under the
          // root.
          String libCp = templ.toClasspath(seenLibs).trim();
          if (libCp.length() > 0) buf.append(":" + libCp);
        }
      }

      // ------------------------------------------------------------------
      // 
      // WAR(S)
      { 
        URL url = null;
        try
        {
          // Reads application.xml from the exploded root; a missing or unparsable file lands in
          // the catch below and leaves only what was gathered so far.
          url = new URL("file:" + root + "/" + "META-INF" + 
                                                "/application.xml");
  
          Document doc = reg.getDomDocument(url);
          // Each ejb module path is appended relative to the root as is, without checking that it
          // exists.
          NodeList nl = doc.getElementsByTagNameNS(JAVAEE_NS, JAVAEE_EJB);
          int x = nl.getLength();
          if (x > 0)
          {      
            for (int i = 0; i < x; i++)
            {
              Node node = nl.item(i);
              buf.append(":" + root + "/" + node.getTextContent());
            }
          }
          
          {
            // excludeAllWars "true" leaves every web module off the classpath.
            if ("true".equalsIgnoreCase(getParameter("excludeAllWars")))
              { }
            else 
            {
              nl = doc.getElementsByTagNameNS(JAVAEE_NS, JAVAEE_WEB);
              int x2 = nl.getLength();
              if (x2 < 1)
                upgLogger.warning("No " + Parameters.JAVAEE_WEB + 
                                    " modules in " + url.getPath() + 
                                                              " for " + this);
              else
              {
                if (x2 > 1) upgLogger.warning("Including only the first of " +
                                       x2 + " " + 
                                              Parameters.JAVAEE_WEB + 
                                                  " modules in " + this);
                // Modules without a WEB-INF directory are skipped, and the break after the first
                // usable one means at most one war joins the classpath.
                for (int i = 0; i < x2; i++)
                {
                  Node node = nl.item(i);
                  String war = node.getTextContent();
                  File webinf = new File(root, war + "/WEB-INF");
                  if (!webinf.isDirectory())
                  {
                    upgLogger.warning("No " + webinf.getPath() + " in " +
                                        this);
                    continue;
                  }
  
                  upgLogger.info("Including classpath of " + war + 
                                                        " in " + this);
                  // Near copy of LibraryTemplate.expandLibraryTemplate here.
                  HashSet<String> webinfSet = 
                           new HashSet<String>(Arrays.asList(webinf.list()));
                  if (webinfSet.contains("classes"))
                    buf.append(":" + webinf.getPath() + "/classes/");
                  if (webinfSet.contains("lib"))
                    getLibJars(new File(webinf, "lib"), buf, null);
                  // Pull all the library dependencies in ear or war child
                  for (LibraryTemplate templ : 
                       resolveLibraryTemplates(WAR_LIB_TYPE, 
                                               webinf.getParentFile().getPath(), 
                                               seenLibs))
                  {
                    // Libraries referenced from the war's WEB-INF/weblogic.xml are resolved with
                    // the same seenLibs, so ones the ear already pulled in are not repeated.
                    String libCp = templ.toClasspath(seenLibs).trim();
                    if (libCp.length() > 0) buf.append(":" + libCp);
                  }                                     
                  break;
                }
              }
            }
          }
        }
        catch (Exception e)
        {
          // Failures in module processing are logged only; the classpath gathered so far is still
          // kept.
          upgLogger.log(Level.WARNING, 
                        url != null ? url.getPath() : "", e);
        }
        finally
        {
          // Runs in finally so the classpath is cached even after an exception, and later calls
          // never retry the expansion.
          lazyClasspath = buf.toString();
          // normalize
          if (lazyClasspath.length() > 0 && lazyClasspath.charAt(0)==':')
             lazyClasspath = lazyClasspath.substring(1);           
        }
      }
    } // end expandApplicationTemplate

    /**
     * Called by init before toClasspath; set after the first expansion it has no effect on the
     * cached result.
     */
    public void setWorkDir(String workDir)
    {
      this.workDir = workDir;
    }

    public String getWorkDir()
    {
      return workDir;
    }
  } // end ApplicationTemplate inner class


  
  ////
  //// ----------------------- Browsing API ----------------------------
  ////
  public Map<String, String> getParameters()
  {
    return params;
  }

  public DataSourceTemplate getDSTemplate(String dsName)
  {
    DataSourceTemplate dst = dsTemplates.get(dsName);
    // A name ending in "DS" also matches its shorter form, e.g. "HrDS" falls back to "Hr" when
    // "HrDS" is not registered.
    if (dst == null && dsName.endsWith("DS"))
      dst = dsTemplates.get(dsName.substring(0, dsName.length()-2));
    if (dst == null)
      upgLogger.info(dsName + " not found. Known names: " + 
                          dsTemplates.keySet());
    return dst;
  }

  /**
   * Decrypts a value using the decrypt provider of the domain.
   * @param encrypted the encrypted string
   * @return the decrypted value
   */
  public String decrypt(String encrypted)
  {
    // Created on first use from domain.home and then reused for the life of this object.
    if (decryptProvider == null)
      decryptProvider = DecryptProvider.getInstance(getParameter("domain.home"));
    return decryptProvider.decrypt(encrypted);
  }
  
  private void loadWebLogicDomainConfig()
  {
    final long beg = System.currentTimeMillis();
    ObjectOutputStream oos = null;
    try
    {
      String domainHome = getParameter("domain.home");

      String docID = new File(domainHome, "config/config.xml").getAbsolutePath();
      {
        URL url = new URL("file:" + docID);
        Document doc = reg.getDomDocument(url);

        {
          // The overrides document is read before config.xml so its paths are recorded first; for
          // libraries the first recorded path wins.
          String ovrPath = null; 
          NodeList ovrList = 
             doc.getElementsByTagNameNS("*", DEPLOYMENT_CONFIG_OVERRIDES);
          if (ovrList.getLength() > 0)
          {
            Node node = ovrList.item(0);
            String dirStr = getChildNamed(node, "dir");
            if (dirStr != null)
              ovrPath = new File(dirStr, DEPLOYMENT_CONFIG_OVERRIDES + ".xml").getAbsolutePath();
          }
          // A missing overrides file named by config.xml is logged as SEVERE; a missing file at
          // the default config location is normal and logged at INFO.
          Level lvl = (Level.SEVERE);
          if (ovrPath == null)
          {
            ovrPath = new File(domainHome, "config/" + DEPLOYMENT_CONFIG_OVERRIDES + ".xml").getAbsolutePath();
            lvl = Level.INFO;
          }
          if (new File(ovrPath).canRead())
          {
            URL urlOvr = new URL("file:" + ovrPath);
            Document docOvr = reg.getDomDocument(urlOvr);
            loadWebLogicTemplateDoc(docOvr, ovrPath, true, null);
          }
          else upgLogger.log(lvl, ovrPath + " not found! Skipping...");
        }

        //-------------------------------------------------------------------
        // libraries and app-deployments of the domain config.xml
        //-------------------------------------------------------------------
        loadWebLogicTemplateDoc(doc, docID, true, null);

        //-------------------------------------------------------------------
        // jdbc-system-resource entries and their descriptor files
        //-------------------------------------------------------------------
        loadWebLogicDataSources(doc, docID);

        // The data-source map is serialized into the base directory, one level above the per-app
        // work dir.
        oos = new ObjectOutputStream(new FileOutputStream(getWorkDir() + "/../datasources.dat"));
        oos.writeObject(dsTemplates);
        upgLogger.fine("Data sources: " + dsTemplates);
      }
    } catch (Exception e)
      {
        throw new RuntimeException(e);
      } finally
      {
        upgLogger.fine("DataSource out size="+dsTemplates.size());
        if (oos != null)
        {
          try
          {
            oos.close();
          }
          catch (Exception ee)
          {
            upgLogger.warning("", ee);
          }
        }
        long delta = System.currentTimeMillis()-beg; 
        upgLogger.info("__TIMING__," + getAppID() + 
                          ",loadDomainDocument,"+delta);
      }
  }

  /**
   * Compute the template jars from $FMWHOME children's 
   * common/templates/applications and common/templates/wls
   */
  @SuppressWarnings("unused")
  private void loadWebLogicTemplateJars()
  {
    final long overallBeg = System.currentTimeMillis();
    final LinkedHashMap<String, Long> times = new LinkedHashMap<String, Long>();
    try
    {
      {
        // Scans each fmw.home child for template jars in both template directories.
        File[] fmwChildren = new File(getParameter("fmw.home")).listFiles();
        for (File fmwChild : fmwChildren)
        {
          if (!fmwChild.isDirectory()) continue;
          File ct = new File(fmwChild, TEMPLATES_DIR);
          if (ct.isDirectory()) loadChildTemplateJars(ct, fmwChild, times);
          ct = new File(fmwChild, TEMPLATES_DIR_WLS);
          if (ct.isDirectory()) loadChildTemplateJars(ct, fmwChild, times);
        }
      }
    } catch (Exception e)
      {
        upgLogger.severe("", e);
      } finally
      {
        long overallDelta = System.currentTimeMillis()-overallBeg;
        // jarTimes is kept in ascending order, so reversing it lists the slowest template jars
        // first in the timing log.
        Collections.reverse(jarTimes);
        upgLogger.info("__TIMING__," + getAppID() + ",loadTemplateJars," + 
                          overallDelta + ", components=" + times + " TOP template jars (in millis):\n" + jarTimes);
      }
  }

  private void loadChildTemplateJars(File ct, File fmwChild, 
                                     LinkedHashMap<String, Long> times)
  {
    
    File ctf = ct.getAbsoluteFile();
    final long compBeg = System.currentTimeMillis();
    String[] templChildren = ct.list();
    for (String templChild : templChildren)
    {
      if (!templChild.endsWith(".jar")) continue;
      try
      {
        String docID = ctf.getPath() + "/" + templChild;
        // Reads config/config.xml from inside each template jar through a jar: URL; a jar that
        // fails to load is logged at FINE and skipped.
        URL url = new URL("jar:file:" + docID + "!/config/config.xml");
        Document doc = reg.getDomDocument(url);
        String fmwc = fmwChild.getPath();
        // Application entries are taken only from template jars under a child whose path ends in
        // "/applications".
        loadWebLogicTemplateDoc(doc, docID, fmwc.endsWith("/applications"),
                                fmwc);
      } catch (Exception ee)
        {
          upgLogger.fine(ee);
        }
    }
    long compDelta = System.currentTimeMillis()-compBeg;
    times.put(fmwChild.getName(), compDelta);
  }
  
 private static class JarTime
  {
    final String name; 
    final long delta;
    public JarTime(String name, long delta)
    {
      this.name = name;
      this.delta = delta;
    }
    public String toString()
    {
      return name + "=" + delta;
    }  
  }
  // kept sorted by ascending delta; entries under 2 millis are dropped
  private ArrayList<JarTime> jarTimes = new ArrayList<JarTime>()
  {
    @Override
    public boolean add(JarTime e)
    {
      if (e.delta < 2) return false;
      int i = 0, mx; 
      // Scans to the first element with a larger delta, so equal deltas keep their insertion
      // order.
      for (mx = size(); i < mx && e.delta >= get(i).delta; i++) ;
      super.add(i, e);
      return true;
    }  
  };

  //----------------------------------------
  // Weblogic schemas for parsing
  //----------------------------------------
  private static final String WLS_APP_NS = "http://www.bea.com/ns/weblogic/weblogic-application";

  private static final String WLS_WEB_NS = "http://www.bea.com/ns/weblogic/weblogic-web-app";

  private static final String WLS_LIB_NAM = "library-name";  

  /**
   * Library Types
   */
  private static class LibraryType
  {
    final String typeStr, xmlNs, xmlNam, descrPath;
    public LibraryType(String typeStr, String xmlNs, String xmlNam, 
                       String descrPath)
    {
      this.typeStr = typeStr;
      this.xmlNs = xmlNs;
      this.xmlNam = xmlNam;
      this.descrPath = descrPath;
    }
  }

  /**
   * 'ear': "http://www.bea.com/ns/weblogic/weblogic-application".library-name in
   * "META-INF/weblogic-application.xml"
   */
  private static final String WLS_APP_CNM = "META-INF/weblogic-application.xml";

  /**
   * resolveLibraryTemplates reads library-name elements in this namespace from the descriptor
   * found at descrPath under the exploded root.
   */
  private static final LibraryType EAR_LIB_TYPE = new LibraryType("ear", 
                                                        WLS_APP_NS,
                                                        WLS_LIB_NAM, 
                                                        WLS_APP_CNM);

  /**
   * 'war': "http://www.bea.com/ns/weblogic/weblogic-web-app".library-name in 
   * "WEB-INF/weblogic.xml"
   */
  private static final String WLS_WEB_CNM = "WEB-INF/weblogic.xml";

  /**
   * For wars the root passed is the war directory, so the descriptor path resolves to its
   * WEB-INF/weblogic.xml.
   */
  private static final LibraryType WAR_LIB_TYPE = new LibraryType("war", 
                                                         WLS_WEB_NS, WLS_LIB_NAM, 
                                                         WLS_WEB_CNM);

  /**
   * Loads the readonly template jar files, as well as the wls main domain 
   * config config.xml.
   * @param doc
   * @param docID
   * @param isAppsDir
   * @param fmwChild
   */
  private void loadWebLogicTemplateDoc(Document doc, String docID, 
                                       boolean isAppsDir,
                                       String fmwChild)
  {
    final long beg = System.currentTimeMillis();
    try
    {
      String serverName = null;
      // The comma-separated list of apps being upgraded; names are matched against it by
      // substring.
      String applications = getParameter("applications");
      NodeList srcPthList = doc.getElementsByTagNameNS(WLS_DOM_NS, WLS_SRC_PTH);
      int spx = srcPthList == null ? 0 : srcPthList.getLength();
      for (int i = 0; i < spx; i++)
      {
        Node srcPthNode = srcPthList.item(i);
        Node parentNode = srcPthNode.getParentNode();
        String parentName = parentNode.getLocalName();
        // Only source-path entries under library or app-deployment elements count; app deployments
        // are kept only when isAppsDir is true.
        if (!WLS_DOM_LIB.equals(parentName))
        {
          if (!WLS_APP_DEP.equals(parentName)) 
          {
            upgLogger.finest("Skipping unknown " + parentName + " in " + docID);
            continue;
          }
          else if (!isAppsDir) continue; // belongs in appsDir of templates
        } 

        String pth = srcPthNode.getTextContent().trim();
        // Paths beginning with '$' are aliases. Three fixed prefixes map to the template's fmw
        // child, the WebLogic home parameter and the applications directory parameter; any other
        // "${key}rest" form maps to params[key] + rest, e.g. "${domain.home}/lib/x.jar" with
        // domain.home "/d" becomes "/d/lib/x.jar".
        if (pth.charAt(0) == '$')
        {
          final String ORACLE_HOME = "$ORACLE_HOME$";
          final String WL_HOME = "$WL_HOME$";
          final String APPL_DIR = "$APPLICATIONS_DIRECTORY$";
          if (pth.startsWith(ORACLE_HOME))            
            pth = new File(fmwChild, pth.substring(ORACLE_HOME.length())).getAbsolutePath();
          else if (pth.startsWith(WL_HOME))
            pth = new File(params.get(WL_HOME_KEY), pth.substring(WL_HOME.length())).getAbsolutePath();
          else if (pth.startsWith(APPL_DIR))
            pth = new File(params.get(APPL_DIR_KEY), pth.substring(APPL_DIR.length())).getAbsolutePath();
          else
          { 
            String val = null;
            // y is the closing brace position only when the second character is '{'; otherwise the
            // alias stays unresolved and is logged.
            int y = pth.charAt(1)!='{' ? -1 : pth.indexOf('}',1);
            if (y != -1)
            {
              String key = pth.substring(2,y);
              val = params.get(key);  
            }
            if (val != null)
              pth = new File(val, pth.substring(y+1)).getAbsolutePath();
            else if (upgLogger.isWarning())
            {
                  upgLogger.warning("Unresolved template alias: " + "pth="+pth + " fmwChild="+fmwChild + " docID=" + docID);
            }
          } 
        }
        String pthNam = new File(pth).getName();
        int xe = pthNam.lastIndexOf('.');
        String typ = xe != -1 ? pthNam.substring(xe + 1) : "";
        NodeList cll = parentNode.getChildNodes();
        if (cll.getLength() < 1) continue;
        int cllLen = cll.getLength();
        String nam = null, targ = null;
        for (int ii = 0; ii < cllLen; ++ii)
        {
          Node nn = cll.item(ii);
          if (Node.ELEMENT_NODE != nn.getNodeType()) continue;
          String nnStr = nn.getLocalName();
          if ("name".equals(nnStr))
          {
            nam = nn.getTextContent().trim();
            // A '#' suffix on the name is dropped, e.g. "mylib#2@3" becomes "mylib". Libraries and
            // listed apps keep scanning the children for target and module-type; an app not being
            // upgraded stops here.
            int hash = nam.indexOf('#');
            if (hash != -1) nam = nam.substring(0, hash);
            // app deployments not being upgraded need no further scanning
            if (!WLS_APP_DEP.equals(parentName) || applications.contains(nam))
              continue;
            break;
          }
          else if (WLS_DS_TRG.equals(nnStr))
            targ = nn.getTextContent().trim();
          else if ("module-type".equals(nnStr))
          {
            String tmpTyp = nn.getTextContent().trim();
            // The module-type child replaces the type only when the path's extension was "jar".
            if ("jar".equals(typ))
              typ = tmpTyp;
            else if (!tmpTyp.equals(typ) && upgLogger.isFine())
              upgLogger.fine("Ignoring unexpected " + parentName + 
                             " type, " + 
                                tmpTyp + " at " + pth + " in " + docID);
          }
        }
        if (nam == null)
        {
          upgLogger.info("Skipping 'no-name' " + 
                          parentName + " at " + pth + " in " + docID);
          continue;
        }

        if (pth.charAt(0) == '$' && pth.endsWith(".jar"))
          upgLogger.info(parentName + " " + nam + " has unresolved " + 
                           pth  + " in " + docID);

        // Libraries from the domain's own documents, which pass a null fmw child, only record
        // their path in domainOverrides; paths containing "stub" are ignored and the first
        // recorded path is kept.
        if (WLS_DOM_LIB.equals(parentName))
        {
          if (fmwChild == null)
          { 
            if (targ != null && upgLogger.isFinest())
              upgLogger.finest("Ignoring target (" + targ + ") in " + nam + 
                               " at " + pth + " in " + docID);
            if (!pth.contains("stub") && !domainOverrides.containsKey(nam))
              domainOverrides.put(nam, pth);
            continue;
          }
          // For template-jar libraries an override path wins, and an existing entry is replaced
          // only when its path contains "stub".
          String sotPth = domainOverrides.get(nam);          
          LibraryTemplate oldT = libTemplates.get(nam);          
          if (oldT == null || oldT.templ.contains("stub")) 
          {
            LibraryTemplate lt = 
              new LibraryTemplate(nam, 
                                  sotPth == null ? pth : sotPth, 
                                  docID);
            libTemplates.put(nam, lt);
            if (sotPth != null)
              upgLogger.fine("Saved library(SOT): lt=" + lt + " oldT=" + oldT);
            else
              upgLogger.log(oldT != null ? Level.INFO : Level.FINEST, 
                            "Saved library: lt=" + lt + " oldT=" + oldT);
          }
          else
          {
            if (sotPth != null) pth = sotPth;
            if (!pth.contains("stub") && !pth.contains("applcorelite"))
            {
              Level lvl = (oldT == null || oldT.templ.equals(pth)) 
                          ? Level.FINE : Level.INFO;
              upgLogger.log(lvl, 
                            "Skipped library: " + nam + "=" + pth + " in " + 
                                                  docID + " oldT=" + oldT);
            }
          }
        }
        else if (applications.contains(nam))
        {
          if (fmwChild == null)
          {
            // record the domain path and the resolved target of the app
            if (!pth.contains("stub"))
            {
              // The first sighting of an app records its path with any raw target. A later
              // sighting that brings a target to a path recorded without one resolves the target:
              // a single name containing "Server" is used as is, one containing "Cluster" becomes
              // that cluster's first server, and comma lists are ignored.
              String prvPth = domainOverrides.get(nam);
              if (prvPth == null)
              {
                domainOverrides.put(nam, targ == null ? pth : pth + OVERRIDE_TARGET_SEP + targ);
                continue;
              }
              if (!prvPth.contains(OVERRIDE_TARGET_SEP) && targ != null)
              {
                String[] splTrg = targ.split(",");
                if (splTrg == null || splTrg.length != 1)
                   upgLogger.info("Ignored possibly ambiguous target=" + targ + " in " + nam + 
                                     " at " + pth + " in " + docID);
                else
                {
                  String srchTrg = splTrg[0];
                  if (srchTrg.contains("Server"))
                  {
                    targ = srchTrg;
                    clusterMap.put(srchTrg, srchTrg);
                    upgLogger.info("Picked " + targ + " for " + nam + " at " + pth +
                                      " in " + docID);
                  }
                  else if (srchTrg.contains("Cluster"))
                  {
                    String sotSrv = getFirstServerInCluster(doc, srchTrg, docID);
                    if (sotSrv != null) targ = sotSrv;
                  }
                  else upgLogger.info("Unrecognized target=" + targ + " in " + nam + " at " +
                                        pth + " in " + docID);                                
                }
                // When the target was ambiguous or unrecognized, the raw target is appended
                // unchanged.
                domainOverrides.put(nam, prvPth + OVERRIDE_TARGET_SEP + targ);
              }
            }
            continue;
          }
          
          // Template-jar applications take their path and server from the domain overrides when
          // those exist.
          String[] sotDets = getSOTDetails(doc, nam, docID);
          String sotPth = sotDets[0];
          String sotSrv = sotDets[1];
          // default to the first named server of the document
          if (serverName == null && sotSrv == null)
          {
            // Without an override server, the first server element with a name child becomes the
            // default for every application in this document; a document with no server elements
            // gives "".
            NodeList srvList = doc.getElementsByTagNameNS(WLS_DOM_NS, WLS_DOM_SRV);
            int smx = srvList.getLength();
            if (smx > 0)
            {
              for (int s = 0; s < smx; s++)
              {
                Node snode = srvList.item(s);
                serverName = getChildName(snode);
                if (serverName != null) break;
              }
            }
            else serverName = "";
          }
          if (sotSrv != null && serverName != null && !sotSrv.equals(serverName))
            upgLogger.info("Server assignment mismatch " + sotSrv + " != " + serverName +
                          " for " + nam);
          ApplicationTemplate appt = new ApplicationTemplate(nam, 
                                             sotPth == null ? pth : sotPth, 
                                             docID,
                                             sotSrv != null ? sotSrv :
                                                   serverName);
          ApplicationTemplate appt2 = appTemplates.put(nam, appt);
          upgLogger.log(appt2 != null ? Level.INFO : Level.FINEST, 
                        "Saved application: " + appt + " appt2=" + appt2);  
        }// end if
      } // end for
    }
    catch (Exception e)
    {
      upgLogger.warning(e);
    } finally
    {
      long delta = System.currentTimeMillis()-beg;
      if (fmwChild != null)
      {
        JarTime jt = new JarTime(docID, delta);
        // Only template-jar loads are timed here; jarTimes.add drops times under 2 ms.
        jarTimes.add(jt);
      }
    }
  }
  
  private String[] getSOTDetails(Document doc, String nam, String docID)
  {
    String sotSrv = null;          
    // Returns {path, server}. The stored "path:t=target" value is split at the separator; the
    // server is set only for a single target containing "Server" or for a "Cluster" target that
    // maps to a server. Without an override entry both are null.
    String sotPth = domainOverrides.get(nam);          
    if (sotPth != null)
    {
      int sotX = sotPth.indexOf(OVERRIDE_TARGET_SEP);
      if (sotX != -1)
      {
        String sotTrg = sotPth.substring(sotX+OVERRIDE_TARGET_SEP_LEN);
        sotPth = sotPth.substring(0, sotX);
        // A multi-target value such as "S1,S2" gives no server.
        String[] splTrg = sotTrg.split(",");
        if (splTrg == null || splTrg.length != 1)
           upgLogger.info("Ignored possibly ambiguous target=" + sotTrg + " in " + nam + 
                            " at " + sotPth + " in " + docID);
        else
        {
          String srchTrg = splTrg[0];
          if (srchTrg.contains("Server"))
          {
            sotSrv = srchTrg;
            clusterMap.put(srchTrg, srchTrg);
            upgLogger.info("Picked up " + sotSrv + " in " + nam + " at " + sotPth +
                              " in " + docID);
          }
          else if (srchTrg.contains("Cluster"))
            sotSrv = getFirstServerInCluster(doc, srchTrg, docID);
          else upgLogger.info("Unrecognized target=" + sotTrg + " in " + nam + " at " +
                                sotPth + " in " + docID);                                
        }
      }
    }
    return new String[] { sotPth, sotSrv };
  }
  
  private String getFirstServerInCluster(Document doc, String clusterName, String docID)
  {
    {
      // A cached mapping answers without a document, which is the only way a cluster resolves when
      // doc is null.
      String sn = clusterMap.get(clusterName);
      if (sn != null) return sn;
    }
    // Clusters are not resolved from template jars.
    if (docID.endsWith(".jar")) return null;
    if (doc == null) 
    {
      return null;
    }
    NodeList cluList = doc.getElementsByTagNameNS(WLS_DOM_NS, WLS_DOM_CLU);
    int clux = cluList.getLength();
    for (int i = 0; i < clux; ++i)
    {
      Node node = cluList.item(i);
      Node parNode = node.getParentNode();
      // A match is a cluster element directly under a server element whose text equals the cluster
      // name; the first such server in document order is chosen and cached.
      if (WLS_DOM_SRV.equals(parNode.getLocalName()) && 
          clusterName.equals(node.getTextContent().trim()))
      {
          String serverName = getChildName(parNode);
          upgLogger.info("Converted " + clusterName + " to " + serverName + " in " + docID);
          clusterMap.put(clusterName, serverName);
          return serverName;
      }      
    }
    return null;
  }
  
  private String getChildName(Node node)
  {
    return getChildNamed(node, "name");
  }

  private String getChildNamed(Node node, String elemName)
  {
    // Returns the trimmed text of the first element child with the given local name, or null when
    // there is none.
    NodeList nl = node.getChildNodes();
    int itx = nl.getLength();
    for (int ii = 0; ii < itx; ++ii)
    {
      Node ni = nl.item(ii);
      if (Node.ELEMENT_NODE == ni.getNodeType())
      {
        String niName = ni.getLocalName();
        if (elemName.equals(niName))
          return ni.getTextContent().trim();
      }
    }
    return null;
  }
  
  private void loadWebLogicDataSources(Document doc, String docID)
  {
    File configDir = new File(docID).getParentFile();
    String appName = params.get("application");
    String targName = null;
    // The target comes from the app template when one exists, else from the target after ":t=" in
    // the domain override.
    ApplicationTemplate appTempl = appTemplates.get(appName);
    if (appTempl != null)
    {
      targName = appTempl.getServerName();
    }
    else
    {
      String domOvr = domainOverrides.get(appName);
      upgLogger.fine("Found: " + domOvr);
      if (domOvr != null)
      {  
        int ii = domOvr.indexOf(OVERRIDE_TARGET_SEP);
        if (ii != -1) targName = domOvr.substring(ii+OVERRIDE_TARGET_SEP_LEN);
      }
    }
    
    if (targName != null)
    {
      // A server mapped from a cluster is turned back into the cluster name, since data sources
      // may be targeted at the cluster; e.g. clusterMap {"C1"->"Srv1"} turns "Srv1" into "C1".
      for (Map.Entry<String, String> en : clusterMap.entrySet())
      {
        if (en.getValue().equals(targName))
        {
          upgLogger.info("Reverse-resolved " + targName + " to " + en.getKey());
          targName = en.getKey(); 
          break;
        }
      }
    }
    else 
    {
      upgLogger.warning("Unable to resolve the deployment target for " + appName);
    }
     
    NodeList dsList = doc.getElementsByTagNameNS(WLS_DOM_NS, WLS_DTA_SRC);
    int dsx = dsList.getLength();
    for (int i = 0; i < dsx; i++)
    {
      String dsName = null;
      String dsFileName = null;
      String dsTarget = null;

      Node node = dsList.item(i);
      NodeList nl = node.getChildNodes();
      int itx = nl.getLength();
      // Stops reading children once all three values have been seen.
      for (int ii = 0, cnt = 0; ii < itx && cnt < 3; ++ii)
      {
        Node ni = nl.item(ii);
        if (Node.ELEMENT_NODE == ni.getNodeType())
        {
          String niName = ni.getLocalName();
          if ("name".equals(niName))
          {
            dsName = ni.getTextContent().trim();
            cnt++;
          }
          else if (WLS_DS_FN.equals(niName))
          {
            dsFileName = ni.getTextContent().trim();
            cnt++;
          }
          else if (WLS_DS_TRG.equals(niName))
          {
            dsTarget = ni.getTextContent().trim();
            cnt++;
          }
        }
      }

      DataSourceTemplate newDst = new DataSourceTemplate(dsName, dsFileName, 
                                                         dsTarget, docID);
      // A data source is kept when its target text contains the resolved target name, or when
      // either side is unknown; e.g. target "C1,C2" matches "C1".
      if (targName != null && dsTarget != null && 
          !dsTarget.contains(targName))
      {
        upgLogger.fine("Ignoring " + newDst);
      }
      else 
      {
        // One template is registered under every JNDI name its descriptor declares; a descriptor
        // that cannot be read aborts the whole domain load.
        for (String jndiName : getJndiNames(configDir, dsFileName))
        {
          // the first data source registered for a JNDI name wins
          DataSourceTemplate oldDst = dsTemplates.get(jndiName);
          if (oldDst == null)            
          {
            dsTemplates.put(jndiName, newDst);
            upgLogger.info("Registered DataSource... " + jndiName + ": " + 
                            newDst);
          }
          else 
          {
            upgLogger.warning("Ignoring duplicate DataSource for " +
                               jndiName + ": " + 
                             newDst + ", retaining (" + oldDst + ")");
          }
        }
      }
    }
  }

  private ArrayList<String> getJndiNames(File configDir, String dsFileName)
  {
    ArrayList<String> ret = new ArrayList<String>();
    upgLogger.fine("Reading " + dsFileName);
    try
    {
      // The descriptor file name is resolved relative to the directory holding config.xml.
      URL url = new URL("file:" + new File(configDir, dsFileName).
                                                       getAbsolutePath());
      Document doc = reg.getDomDocument(url);
      NodeList cnl = doc.getElementsByTagNameNS(WLS_DOM_NS, WLS_JNDI_NM);
      final int cmx = cnl.getLength();
      if (cmx > 0)
      {
        for (int ii = 0; ii < cmx; ++ii)
        {
          Node n = cnl.item(ii);
          String jndiName = n.getTextContent().trim();
          ret.add(jndiName);
        }
      }
      return ret;
    }
    catch (Exception e)
    {
      throw new RuntimeException(dsFileName, e);
    }
  }

  /**
   * Resolves the libraries referenced by the ear or war descriptor 
   * under root, skipping those already seen.
   */
  private Collection<LibraryTemplate> resolveLibraryTemplates(LibraryType libType, 
                                                        String root, 
                                                        LinkedHashSet<String> seenLibs)
  {
    
    // A missing descriptor means no library references and is not an error.
    File typeFile = new File(root, libType.descrPath);
    if (!typeFile.exists())
    {
      upgLogger.fine(typeFile.getPath() + " not found.");
      return Collections.emptyList();
    }
    ArrayList<LibraryTemplate> templates = new ArrayList<LibraryTemplate>();
    ArrayList<String> resolveErrors = new ArrayList<String>();
    try
    {
      URL url = new URL("file:" + typeFile.getPath());
      Document doc = reg.getDomDocument(url);
      NodeList cnl = doc.getElementsByTagNameNS(libType.xmlNs, libType.xmlNam);
      final int cmx = cnl.getLength();
      if (cmx > 0)
      {
        for (int ii = 0; ii < cmx; ++ii)
        {
          Node n = cnl.item(ii);
          String libName = n.getTextContent().trim();
          // Libraries already in seenLibs are skipped; new ones are added to it here, before the
          // caller expands them.
          if (!seenLibs.contains(libName))
          {
            LibraryTemplate libTempl = libTemplates.get(libName);
            if (libTempl == null)
            {
              // A library absent from libTemplates is built on demand from its domain override
              // path and cached; one found in neither map is reported and skipped.
              String pth = domainOverrides.get(libName);
              if (pth == null) 
              {
                resolveErrors.add("Library template not found: " + libName);
                continue;
              }
              else
              {
                libTempl = new LibraryTemplate(libName, pth, "config.xml");
                libTemplates.put(libName, libTempl);
                upgLogger.fine("Saved library(lazySOT): libTempl=" + libTempl);
              }
            }
            templates.add(libTempl);
            seenLibs.add(libName);
          }
        }
      }
    }
    catch (Exception e)
    {
      resolveErrors.add(e + " " + typeFile);
    } finally
    {
      // All unresolved references and parse errors are logged together in one warning.
      if (resolveErrors.size() > 0)
        upgLogger.warning(resolveErrors.toString());
    }
    return templates;
  }

  ////
  //// ------------------------ adf-config.xml WORK COPY ----------------------------
  ////
  /**
   * Copies the application's adf/META-INF files into the work directory.
   */
  private void setupWorkConfigFiles()
  {    
    // Files are copied into the work directory's adf/META-INF, the same place the classpath puts
    // ahead of the app's own adf-loc.jar.
    File wrkMetainf = new File(getWorkDir(), "adf/META-INF");
    if (!wrkMetainf.exists() && !wrkMetainf.mkdirs())
      throw new IllegalArgumentException("mkdirs failed on " + wrkMetainf.getPath());
    File srcMetainf = new File(getAppDir(), "adf/META-INF");
    if (!srcMetainf.isDirectory()) 
    {
	    upgLogger.warning("NOT_FOUND: " + srcMetainf);
	    return;
	  }
    // Only plain files are copied; subdirectories are logged and skipped, and ".ade_path" is left
    // out.
    for (String fn: srcMetainf.list())
    {
      if (!fn.equals(".ade_path"))
      {       
        File srcf = new File(srcMetainf, fn);
        if (!srcf.isFile()) upgLogger.warning("Copy skipped for: " + srcf.getPath());               
        else copyFile(srcf, new File(wrkMetainf, fn));
      }
    }
  }
  
  /**
   * Performs minor updates to the working copy of adf-config.xml.
   */
  private void updateWorkAdfConfig()
  {
    final String PROP_NS = 
      "http://xmlns.oracle.com/adf/config/properties";
    final String PROP_PR = "adf-property";
    final String PROP_KY = "oracle.adf.upgrade.metadata.include.handlers";
    final String PROP_KY_VALUE = 
      "http://xmlns.oracle.com/adf/metadataUpgrade/bc4j/propertiesUpgrade" + ";" +
      "http://xmlns.oracle.com/adf/metadataUpgrade/businesseditor/model/migrator" + ";" +
      "http://xmlns.oracle.com/adf/metadataUpgrade/bc4j/sdoSchemasRegenerate" + ";" +
      "http://xmlns.oracle.com/adf/metadataUpgrade/businesseditor/model/secondaryschemaregen" + ";" +
      "http://xmlns.oracle.com/adf/metadataUpgrade/customization/model/menu/migrator";
    
    final String ADFM_NS = 
      "http://xmlns.oracle.com/adfm/config";
    final String ADFM_DF = "defaults";
    final String ADFM_AP = "additionalBasePackagesForMigration";
    final String ADFM_AP_VALUE = 
      "sessiondef.oracle.apps.orderCapture.salesCatalog.custExtn sessiondef.extensibility.app.crmCommon sessiondef.oracle.apps.sales.territoryMgmt.custExtn.territories sessiondef.extensibility.app.customer sessiondef.oracle.apps.sales.custExtn sessiondef.oracle.apps.marketing.leadMgmt.custExtn sessiondef.oracle.apps.crm.service.custExtn sessiondef.oracle.apps.custom";

    final String SEC_NS =
      "http://xmlns.oracle.com/adf/security/config";
    final String SEC_JAAS_CTX =
      "JaasSecurityContext";
    final String SEC_AUTH_ENFORCE =
      "authorizationEnforce";
    final String SEC_AUTH_REQUIRE =
      "authenticationRequire";
    final String SEC_JAAS_PROVIDER =
      "jaasProviderClass";
    final String SEC_JAAS_PROV_CLASS =
      "oracle.adf.share.security.SecurityContextImpl";
    
    final String MDS_NS =
      "http://xmlns.oracle.com/mds/config";
    final String MDS_MAX_SIZE_NAME =
      "max-size-kb";
      
    // Does nothing when setupWorkConfigFiles found no adf/META-INF to copy.
    File wrkAdfConfigXml = new File(getWorkDir(), EAR_CONFIG_XML);   
    if (!wrkAdfConfigXml.isFile())
    {
      upgLogger.warning("NOT_FOUND: " + wrkAdfConfigXml);
      return;
	  }
    try
    {
      URL url =
        new URL("file:"+wrkAdfConfigXml.getPath());
      Document doc = reg.getDomDocument(url);

	    String appID = getAppID();
	    String apps = params.get("applications");
	    // The handler property and migration packages are added only when the applications list
	    // contains a colon and ends with this app, e.g. applications "A:B" with appID "B".
	    if (apps.endsWith(appID) && apps.contains(":"))
	    {
        NodeList propl = doc.getElementsByTagNameNS(PROP_NS, PROP_PR);
        // A property element can only be added beside an existing one, so a document with none is
        // rejected.
        if (propl == null || propl.getLength() < 1)
          throw new UnsupportedOperationException("Don't support adding a new " + PROP_NS +
                                                  " child section to " + url);      
        else
        {
          int px = propl.getLength();
          boolean propFound = false;
          for (int pi = 0; pi < px; ++pi)
          {
            Element pe = (Element)propl.item(pi);
            String nm = pe.getAttribute("name");
            // The name is read unqualified first, then in the properties namespace.
            if (nm.length() == 0) nm = pe.getAttributeNS(PROP_NS, "name");
            if (PROP_KY.equals(nm))
            {
              propFound = true;
              upgLogger.info("Include handlers " + PROP_PR + " already in " +
                    url + " " + pe.getAttribute("value"));
              break;
            }
          }
          // A new property element is appended to the parent of the first existing property.
          if (!propFound)
          {
            Node propParent = propl.item(0).getParentNode();
            propParent.appendChild(createPropertyElement(doc, PROP_NS, PROP_PR, 
                                                         PROP_KY, PROP_KY_VALUE));
            upgLogger.info("Added include handlers adf-property");            
          }      
        }
        
        NodeList dfltl = doc.getElementsByTagNameNS(ADFM_NS, ADFM_DF);
        if (dfltl == null || dfltl.getLength() < 1)
          throw new UnsupportedOperationException("Don't support adding a new " + ADFM_NS  +
                                                  " (or " + ADFM_DF + ") to " + url);
        else
        {
          Element dflt = (Element)dfltl.item(0);
          NamedNodeMap nnm = dflt.getAttributes();
          // The attribute is set only when missing or blank; an existing non-blank value is kept.
          Attr attr = (Attr)nnm.getNamedItem(ADFM_AP);
          if (attr == null)
          {
            attr = doc.createAttributeNS(ADFM_NS, ADFM_AP);
            attr.setValue(ADFM_AP_VALUE);
           
            dflt.setAttributeNode(attr);
            upgLogger.info("Added migration packages attribute to ADFM config");
          }
          else 
          {
            String apv = attr.getValue();
            if (apv == null || apv.trim().length() < 1)
            {
              attr.setValue(ADFM_AP_VALUE);
              upgLogger.info("Added migration packages value to ADFM config");
            }
            else
              upgLogger.info("Migration packages already present in ADFM config: " + apv);
          }

        }
      }
	    else upgLogger.fine("Not checking streamlining property or migration packages, appID="+appID);

      // relax the security settings of the working copy
  	  NodeList secl = doc.getElementsByTagNameNS(SEC_NS, SEC_JAAS_CTX);
      if (secl.getLength() > 0)
      {
      	Node sec = secl.item(0);
      	NamedNodeMap nnm = sec.getAttributes();
      	// On the first JaasSecurityContext element, authorization enforcement and authentication
      	// requirement are set to "false" and the provider class replaced, each only when that
      	// attribute exists.
      	Node n = nnm.getNamedItem(SEC_AUTH_ENFORCE);
      	if (n != null) n.setTextContent("false");
       	n = nnm.getNamedItem(SEC_AUTH_REQUIRE);
       	if (n != null) n.setTextContent("false");
       	n = nnm.getNamedItem(SEC_JAAS_PROVIDER);
      	if (n != null)
      	{
      	  n.setTextContent(SEC_JAAS_PROV_CLASS);
      	}
      }
      
      // reset mds cache size
      NodeList cxl = doc.getElementsByTagNameNS(MDS_NS, MDS_MAX_SIZE_NAME);
	    // The max-size-kb element must exist; the first element match gets mds.cache.max.size.kb,
	    // or 25000 when that is unset.
	    int cx = cxl.getLength();
      if (cx < 1)
      	throw new IllegalArgumentException("No " + MDS_MAX_SIZE_NAME + " in " + 
      	                                   getAppDir() + EAR_CONFIG_XML);
      		
      for (int ci = 0; ci < cx; ++ci)
      {
        Node n = cxl.item(ci);
        if (Node.ELEMENT_NODE != n.getNodeType()) continue;
        String paramCacheSize = getParameter("mds.cache.max.size.kb");
        if (paramCacheSize == null)
          paramCacheSize = "25000";
        n.setTextContent(paramCacheSize);      	    
        upgLogger.info("mds.cache.max.size.kb set to " + paramCacheSize);
        break;
      } 
    	      
      // Only the work-directory copy is saved; the application's own file is not touched.
      reg.saveDocumentTo(doc, url);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(wrkAdfConfigXml.getPath(), e);
    }
  }

  private Element createPropertyElement(Document doc, String ns, 
                                String elNam, String nam, String val)
  {
    // Both attributes are created in the element's namespace.
    Element ret = doc.createElementNS(ns, elNam);
    Attr namAttr = doc.createAttributeNS(ns, "name");
    namAttr.setNodeValue(nam);
    ret.setAttributeNode(namAttr);
    Attr valAttr = doc.createAttributeNS(ns, "value");
    valAttr.setNodeValue(val);
    ret.setAttributeNode(valAttr);
    return ret;    
  }

  ////
  //// ----------------------------- HELPERS  ---------------------------------
  ////    
  private void copyFile(File src, File trg) 
  {
    upgLogger.fine(src.getAbsolutePath() + " --->>> " + trg.getAbsolutePath());
    // An existing target is deleted first, so the copy always starts from an empty file.
    if (trg.exists()) trg.delete();
    FileInputStream fr = null;
    try
    {
      fr = new FileInputStream(src);
      // The stream overload closes the wrapped input as well, so closing it here again has no
      // further effect.
      copyFile(fr, trg);
    }
    catch (IOException ioe)
    {
      throw new IllegalArgumentException(ioe);
    }
    finally
    {
      if (fr != null)
      {
       try
       {
        fr.close();
       }
       catch (IOException ioe)
       {
        ioe.printStackTrace();
       }
      }
    }
  }

  private void copyFile(InputStream src, File trg)
  {
    BufferedOutputStream w = null;
    BufferedInputStream r = null;
    try
    {
      // Copies in 8 KiB chunks until read reports -1.
      final byte[] buf = new byte[8192];  
      int cnt;
      r = new BufferedInputStream(src);
      
      // Creates missing parent directories, which lets deploy copy jar entries in any order.
      trg.getParentFile().mkdirs();
      w = new BufferedOutputStream(new FileOutputStream(trg));
      final int bufLen = buf.length;
      for (cnt = r.read(buf, 0, bufLen); cnt != -1; 
           cnt = r.read(buf, 0, bufLen))
        w.write(buf, 0, cnt);
    } catch (IOException e)
      {
        throw new IllegalArgumentException("Copy failed! (" + src + " to " + trg + ")", e);
      } finally {
      try
      {
        if (w != null) w.close(); 
      } catch (IOException e)
      {
        throw new RuntimeException("Close failed! (" + trg + ")");
      }
      try
      {
        // Closing the buffered reader also closes the caller's stream.
        if (r != null) r.close(); 
      } catch (IOException e)
      {
        throw new RuntimeException("Close failed! (" + src + ")");
      }
    }
  }

  /**
   * Runs the serverClasspath.sh helper script against the domain and 
   * records the reported parameters in the params map.
   */
  private void ensureServerClasspath() 
  {
    String domainHome = getParameter("domain.home");

    {
      String resName = "serverClasspath.sh";
      URL domShURL = 
        getClass().getResource(resName);
      if (domShURL == null)
      {
        throw new RuntimeException("Missing domain helper script!");
      }
  
      // The script is copied out of the class resources into the work dir so the shell can run it
      // from a file.
      File toSH = new File(getWorkDir(), "serverClasspath.sh");
      
      InputStream rr = null;
      try
      {
        rr = domShURL.openStream();
        copyFile(rr, toSH);
      }
      catch (IOException ioe)
      {
        throw new RuntimeException("" + ioe);
      }
      finally
      {
        if (rr != null)
        {
          try
          {
            rr.close();
          }
          catch (Exception ee)
          {
            upgLogger.info(ee);
          }
        }
      }
      
      ArrayList<String> cmd = new ArrayList<String>();
      cmd.add("/bin/sh");
      cmd.add(toSH.getPath());
      cmd.add(domainHome);
      {
        // Error output is merged into standard output, so diagnostics are part of the captured
        // text.
        ProcessBuilder builder = new ProcessBuilder(cmd).
                                                 redirectErrorStream(true);
        String retStr = null;
        // the script is cancelled after this many millis (default 60000)
        final String cancelTimeStr = params.get("setDomainEnv.cancelTime");
        // setDomainEnv.cancelTime is parsed as a long; a non-numeric value fails here before the
        // script starts.
        long cancelTime = (cancelTimeStr == null || 
                           cancelTimeStr.trim().length() == 0) ?
                          60000 : Long.parseLong(cancelTimeStr);
        // If any of these keys were supplied by the caller, __JAVA_CMD_DEFAULTED__ is set to
        // "false".
        HashSet<String> cmdDefaultedItems = 
          new HashSet<String>(Arrays.asList(new String[]{"__JAVA_CMD_BIN__",
                                                         "__JAVA_CMD_JVM__",
                                                         "__JAVA_CMD_MEM__",
                                                         "__JAVA_CMD_ADD__"
                                                         }));
        try
        {
          final Process childProc = builder.start();
          StringBuilder output = new StringBuilder();
          // Output is read on a separate thread while this thread waits, so a full pipe buffer
          // cannot stall the script.
          ReaderThread reader = new ReaderThread(childProc.getInputStream(), 
                                                 output);
          reader.start();

          upgLogger.info("Starting " + cmd + " with cancelTime=" + 
                                                           cancelTime);
          // The watchdog destroys the script after cancelTime ms; waitFor then returns, and since
          // a destroyed process usually ends with a nonzero code, setup fails.
          Timer timer = new Timer("Watcher for " + cmd);
          timer.schedule(new TimerTask() 
          {
            public void run()
            {
              childProc.destroy();
              upgLogger.warning("Cancelled " + cmd);
            }
          }, cancelTime);
          int ret = childProc.waitFor();
          timer.cancel();
          // Waits for the reader to collect what remains before the output is parsed.
          reader.drain(); // join all we can
          retStr = output.toString().trim();
          // A nonzero exit code or empty output fails setup; the catch below adds the output to
          // the message.
          if (ret != 0 || retStr.length() == 0)
          {
            throw new RuntimeException("Error ret=" + ret);
          }
          int lnCnt = 0;
          for (String ln: retStr.split("\\n"))
          {
            ++lnCnt;
            ln = ln.trim(); if (ln.length()==0) continue;
            // Only lines starting with "__" and holding '=' are read, split at the first '='; e.g.
            // "__WL_HOME__=/w" sets __WL_HOME__ to "/w" unless it is already set.
            if (ln.startsWith("__"))
            {
              int eq = ln.indexOf('=');
              if (eq == -1) upgLogger.severe("Line " + lnCnt + 
                                                 " unrecognized: " + ln);
              else
              {
                String k = ln.substring(0, eq);
                String v = ln.substring(eq+1);
                String oldV = params.get(k);
                // A value the caller supplied wins over the script's.
                if (oldV != null)
                {
                  upgLogger.info(k + "=" + oldV + " being used instead of " + v);                  
                  // A value the caller supplied for a java command part is recorded as not
                  // defaulted.
                  if (cmdDefaultedItems.contains(k)) // is inputted
                    params.put("__JAVA_CMD_DEFAULTED__", "false");

                }
                else
                {
                  upgLogger.fine("Adding " + k + "=" + v);
                  params.put(k, v);
                }
              }
            }
          }
          String serverCp = params.get(SERVER_CP_KEY);
          String javaBin =  params.get("__JAVA_CMD_BIN__");
          String javaJvm =  params.get("__JAVA_CMD_JVM__");
          String javaMem =  params.get("__JAVA_CMD_MEM__");
          String javaAdd =  params.get("__JAVA_CMD_ADD__");
          if (serverCp == null || javaBin == null 
              || javaMem == null || javaAdd == null)
            throw new IllegalArgumentException("Mandatory missing parameter: " + 
                                               SERVER_CP_KEY + 
                                               "=" + serverCp + " "
                                               +
                                               "__JAVA_CMD_BIN__" + "=" + javaBin + " "
                                               +
                                               "__JAVA_CMD_MEM__" + "=" + javaMem + " "
                                               +
                                               "__JAVA_CMD_ADD__" + "=" + javaAdd + " "                                               
                                               );
          
          // Remove any nonsense from user edits. 
          javaMem = getMem(javaMem);
          // The filtered memory arguments replace the raw ones in params.
          params.put("__JAVA_CMD_MEM__", javaMem);  
          String launchCmd = params.get(LAUNCH_CMD_KEY);
          String expandedCmd = "";
          // Without a launch template, the command is built from the binary, JVM options, memory
          // options, optional user options and the additional options, in that order.
          if (launchCmd == null)
          {
            String javaUsr = params.get("__JAVA_CMD_USR__");
            if (javaUsr == null || javaUsr.trim().length() == 0) javaUsr = "";
            else javaUsr = " " + javaUsr.trim();
            expandedCmd = javaBin + " " + javaJvm + " " + getMem(javaMem) +
                          javaUsr + " " + javaAdd;
          }
          else expandedCmd = buildLaunchCmd(launchCmd);
              
          // Collapses repeated spaces left by empty parts, so getLaunchCmd's split on single
          // spaces yields no empty items.
          while (expandedCmd.contains("  ")) 
            expandedCmd = expandedCmd.replace("  ", " ");
          expandedCmd = expandedCmd.trim();
          
          if (expandedCmd.length() == 0)
            throw new IllegalArgumentException("Couldn't interpret launch command from java parameters!");
          params.put(LAUNCH_CMD_KEY, expandedCmd);

        }
        catch (Exception e)
        {
          String fullMsg = e + " with " + cmd +
                            "\nProcess Output..." + "\n" +
                            retStr + "\n\n" +
                            getJavaEntries();
          throw new RuntimeException(fullMsg, e);
        }
      }
    }
  }
  
  /**
   * Keeps only the -Xm* and PermSize memory arguments of the given 
   * arguments; everything else is dropped.
   */
  private String getMem(String memArgs)
  {
    // Example: "-Xms512m -Xmx1g -server -XX:MaxPermSize=256m" becomes "-Xms512m -Xmx1g
    // -XX:MaxPermSize=256m".
    StringBuilder buf = new StringBuilder();
    for (String m: memArgs.split(" "))
      if (m.startsWith("-Xm") || m.contains("PermSize"))
        buf.append(m+" "); 
    return buf.toString().trim();      
  }

  private String buildLaunchCmd(String launchCmd)
  {
    // Replaces each ${key} with params[key]. E.g. "${__JAVA_CMD_BIN__} -cp x" with that key
    // "/j/java" becomes "/j/java -cp x"; a key absent from params is dropped with a warning,
    // except __JAVA_CMD_USR__, which is dropped silently.
    int i = launchCmd.indexOf("${");
    if (i == -1) return launchCmd;
    int bg = 0, mx = launchCmd.length();      
    StringBuilder buf = new StringBuilder();
    buf.append(launchCmd.substring(bg, i));
    while (true)
    {
      // The closing brace is searched from the "${" position, so the first '}' after it ends the
      // key.
      final int j = launchCmd.indexOf('}', i);
      if (j == -1) 
      {
        // An unclosed "${" is dropped and the text after it is kept literally, e.g. "run ${X"
        // becomes "run X".
        bg = i+2;
        upgLogger.warning("Skipping badly formatted template @" + i
                          + " in " + launchCmd);
      }
      else 
      {
        bg = j+1;
        String key = launchCmd.substring(i+2, j);  
        String val = params.get(key); 
        if (val != null) buf.append(val);
        else if (!key.equals("__JAVA_CMD_USR__"))
        	upgLogger.warning("Skipping substitution @" + i + " for " + key + " in " + launchCmd);
      }
      // Stops when the last placeholder ended at the end of the string, so nothing trails it.
      if (bg >= mx) break;
      i = launchCmd.indexOf("${", bg);  
      if (i == -1) 
      {
        buf.append(launchCmd.substring(bg));
        break;
      }
      buf.append(launchCmd.substring(bg, i));   
    } 
    return buf.toString(); 
  }
 
 private String getJavaEntries()
 {
   StringBuilder buf = new StringBuilder();
   // Collects java.* system properties and the system class loader's URLs for the error message
   // when the helper script fails.
   for (Map.Entry me: System.getProperties().entrySet())
   {
     String k = String.valueOf(me.getKey());
     if (k.startsWith("java."))
     {
       buf.append(k + "=" + me.getValue() + "\n");
     }
   }
   ClassLoader scl = ClassLoader.getSystemClassLoader();
   buf.append("scl=" + scl + "\n");
   // When the system loader is not a URLClassLoader, only that fact is recorded.
   if (scl instanceof URLClassLoader) 
   {
     URLClassLoader ucl = (URLClassLoader)scl;
     URL[] urls = ucl.getURLs();
     if (urls != null)
     {
       for (URL url : Arrays.asList(urls))
         buf.append(url + "\n");
     }
     else buf.append("No URL's in loader!\n");
   }  
   else buf.append("Not URLClassLoader\n");
   return buf.toString();
 }
}
