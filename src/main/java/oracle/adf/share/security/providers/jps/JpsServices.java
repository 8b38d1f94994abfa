package oracle.adf.share.security.providers.jps;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.Policy;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Time;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;

import oracle.adf.share.ADFContext;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.ADFSecurityRuntimeException;
import oracle.adf.share.security.ADFSecurityUtil;
import oracle.javatools.annotations.Concealed;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.JpsStartup;
import oracle.security.jps.config.JpsConfiguration;
import oracle.security.jps.config.JpsConfigurationFactory;
import oracle.security.jps.internal.api.jaas.module.JpsLoginModuleFactory;
import oracle.security.jps.internal.api.jaas.module.JpsLoginModuleType;
import oracle.security.jps.runtime.AppSecurityContext;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.ServiceLocator;
import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.login.LoginService;
import oracle.security.jps.util.SubjectUtil;

/** *******************************************************************************
 * Provide external security services using JPS library.
 */
public class JpsServices {

  final static String SEPARATOR = File.separator;
  final static String JPS_CONFIG_DIR = "config";
  final static String JPS_JAR = "jps-api.jar";
  final static String JPS_CONTEXT = "oracle.security.jps.JpsContext";
  final static String JPS_CONFIG_SYS_PROPERTY = "oracle.security.jps.config";

  final static String JPS_CONFIG_FILE_NAME = "jps-config.xml";
  
  final static String JPS_IDSTORE_FILE_NAME = "jazn-data.xml";
  
  final static String META_INF =  "META-INF";
  final static String SRC_DIR = "src";
  
  final static String HOME = "home"; 
  
  final static String JAVA_SECURITY_POLICY = "java.security.policy";
  
  final static String POLICY_PROVIDER =
    "oracle.security.jps.internal.policystore.JavaPolicyProvider";
  
  final static String APPLICATION_JAZNDATA="/"+ META_INF +"/" + JPS_IDSTORE_FILE_NAME;
  
  final static String COMMON_COMPONENT_HOME= "common.components.home";
  final static String ORACLE_COMMON ="oracle_common";

  /** logger */
  private ADFLogger _adfSecLogger = ADFSecurityUtil.getADFLogger();

  /** used to identify this class in log */
  private final String CLASS_NAME = JpsServices.class.getName();

  /** jps config init flag  */
  private boolean _initialized = false;
  private boolean _isUseJps = false;

  private boolean _setPolicy = false;

  private String _appName = null;

  private Principal anonymousUser = null;
  private Principal anonymousRole = null;
  private JpsStartup jpsStartup = null;

  /** separator of the entries in a manifest Class-Path attribute */
  private static final String CLASSPATH_SEPARATOR = " ";

  /**
   * Get the default JPS configuration.
   * @return the default JPS configuration
   */
  public JpsConfiguration getDefaultConfiguration()
  {
      // Returns null when the configuration factory throws; the exception is only printed.
      JpsConfiguration jpsConfig = null;
      try
      {    
        JpsConfigurationFactory factory = JpsConfigurationFactory.getConfigurationFactory();
        jpsConfig = factory.getConfiguration();
      }
      catch(JpsException jpse)
      {
        jpse.printStackTrace();
      }
      return jpsConfig;
  }
    
  /**
   * Return anonymous role name
   * @return anonymous role name 
   */
  public String getAnonymousRoleName() {
    final String METHOD_NAME = "getAnonymousRoleName";

    // Null when no anonymous role principal can be obtained.
    Principal anonymousPrincipal = getAnonymousRole();
    return anonymousPrincipal != null ? anonymousPrincipal.getName() : null;
  }

  /**
   * Return anonymous user name
   * @return anonymous user name 
   */
  public String getAnonymousUserName() {
    final String METHOD_NAME = "getAnonymousUserName";

    Principal anonymousPrincipal = getAnonymousUser();
    return anonymousPrincipal != null ? anonymousPrincipal.getName() : null;
  }

  /**
   * Return anonymous user principal
   * @return anonymous user principal
   */
  public Principal getAnonymousUser() {
    final String METHOD_NAME = "getAnonymousUser";

    // Cached after the first non-null result; a null result is looked up again on the next call.
    if (anonymousUser != null) {
      return (anonymousUser);
    }

    anonymousUser =
        SubjectUtil.getAnonymousUser(SubjectUtil.getAnonymousSubject());

    return(anonymousUser);
  }

  /**
   * Return anonymous role principal
   * @return anonymous role principal
   */
  public Principal getAnonymousRole() {
    final String METHOD_NAME = "getAnonymousRole";

    // Cached after the first non-null result; a null result is looked up again on the next call.
    if (anonymousRole != null) {
      return (anonymousRole);
    }

    anonymousRole =
        SubjectUtil.getAnonymousRole(SubjectUtil.getAnonymousSubject());

    return(anonymousRole);
  }

  //--------------------------------------------
  // JPS Application Name implementation
  //--------------------------------------------
  /**
   * Return the application ID.  (For XS)
   *
   * @return the application id/name
   * 
   */
  public String getApplicationID() {
    // Not cached, unlike getApplicationName, so each call reflects the current ThreadLocal value.
    return internalGetApplicationName();
  }

  /**
   * Return the application Name
   *
   * @return the application name
   * 
   */
  public String getApplicationName() {
    // Cached on first use; a later change of the ThreadLocal application id is not seen here.
    if (_appName == null)
      _appName = internalGetApplicationName();
    return _appName;
  }
  
  /**
   * Retrieves the ThreadLocal application name, falling back to the default
   * JPS context name or, in XS mode, the ADF application name.
   *
   * @return ThreadLocal application name
   */
  private String internalGetApplicationName() {
    String appName = null;

    try {
      appName = AppSecurityContext.getApplicationID();
    } catch (Exception e) {
      // it is ok for a SAAS client not to have set an application_id
      // on the ThreadLocal
      if (_adfSecLogger.isFinest()) {
        e.printStackTrace();
      }
    }

    // Fallback order: ThreadLocal id, then the default JPS context name, or in XS mode the ADF
    // application name.
    if (appName == null) {
      // XS mode 
      if (!ADFSecurityUtil.isXSMode()) {
        appName = getDefaultJpsContextName();
      } else {
        appName = ADFSecurityUtil.getApplicationName();
      }
    }
    return appName;
  }

  /**
   * Get authentication login configuration (LoginContext).
   *
   * @param   subject         the Subject
   * @param   cb              the CallBackHandler
   *
   * @return  LoginContext
   */
  public LoginContext getLoginContext(Subject subject, CallbackHandler cb) {
    LoginContext ctx = null;
    try {
      // Any failure is printed and turned into a null result.
      ctx = getLoginContext(getApplicationName(), subject, cb);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return ctx;
  }

  /**
   * Get authentication login configuration (LoginContext).
   *
   * @param   appName         Application name
   * @param   subject         the Subject
   * @param   cb              the CallBackHandler
   *
   * @return  LoginContext
   *
   * @throws  Exception
   */
  public LoginContext getLoginContext(String appName,
          Subject subject,
          CallbackHandler cb) throws Exception {

    JpsContextFactory factory = JpsContextFactory.getContextFactory();
    LoginContext loginContext = null;
    if (factory != null) {
      // A null appName selects the factory's default context instead of a named one.
      JpsContext jpsContext = appName==null ? factory.getContext() : factory.getContext(appName);
      if (jpsContext != null) {
        LoginService loginService =
           jpsContext.getServiceInstance(LoginService.class);
        if (loginService != null) {
          loginContext = loginService.getLoginContext(subject, cb);
        }
      }    
    }
    // Null when the factory, the context or the login service is unavailable.
    return loginContext;
  }

  /**
   * Used on the SAMLAssertion login.  The CallbackHandler
   * has instance of SAMLToken.
   *
   * @param cbh the CallBackHandler for this login
   *
   * @return the LoginContext for SAMLAssertion
   */
  @Concealed
  public final LoginContext getAssertionLoginContext(CallbackHandler cbh)
          throws Exception {
    LoginContext loginContext = null;
    JpsLoginModuleFactory factory =
        JpsLoginModuleFactory.getLoginModuleFactory();
    if (factory != null) {
      // Stays null when no login module factory is available.
      loginContext =
          factory.getLoginContext(JpsLoginModuleType.USER_ASSERTION, null, cbh);
    }
    return loginContext;
  }
  
  /**
   * Get the system property.
   * @param name  the system property name
   * @return String the system property value
   */
  String getSystemProperty(final String name) {
    String value = null;
    if (System.getSecurityManager() == null) {
      value = System.getProperty(name);
    } else {
      // a privileged action is needed if code (e.g., generated JSP 
      // code) does not have permission to get system properties;
      // otherwise, SecurityException would be thrown when a security
      // manager exists
      value = AccessController.doPrivileged(
            new PrivilegedAction<String>() {
              public String run() {
                return System.getProperty(name);
              }
            }
        );
    }

    return value;
  }

  /**
   * Determines the classpath.  Simplify the value to the path up to JPS_JAR.
   * 
   * @return String the classpath up to JPS_JAR
   */
  String getClassPath() {
    final String METHOD_NAME = "getClassPath";
    _adfSecLogger.log(Level.FINEST,
                      CLASS_NAME + "." + METHOD_NAME);


    String path = null;

    try {
      Class cls = ClassUtils.forName(JPS_CONTEXT, JpsServices.class);
      ClassLoader cl = cls.getClassLoader();

      // Only a URLClassLoader exposes its URLs; with any other loader the path stays null.
      if (cl instanceof URLClassLoader) {
        URL[] urls = ((URLClassLoader) cl).getURLs();
        for (int i = 0; i < urls.length; i++) {
          String decodedFile = urls[i].getFile();
          // URL file parts are percent-encoded, e.g. "%20" for a space, so they are decoded before
          // matching names and building File objects.
          decodedFile = URLDecoder.decode(decodedFile, "UTF-8");
          if (decodedFile.endsWith(JPS_JAR)) {
            // if there is a match, we found it
            path = decodedFile;
            break;
          }
        }
        // No URL ends with the jar name directly, so look for it in each entry's manifest
        // Class-Path.
        if(path == null){
          for (URL url : urls) {
              path = getManifestCP(new File(URLDecoder.decode(url.getFile(), "UTF-8")), JPS_JAR);
              if(path != null){
                  break;
              }
          }
        }
      }
    }
    catch (Exception e) {
      _adfSecLogger.log(Level.WARNING, "FAILED load class");
      e.printStackTrace();
    }

    // return the jar location without the jar name and trailing separator
    if (path != null) {
      // Drops the jar's file name and the separator before it, e.g.
      // "/u01/oracle_common/modules/jps-api.jar" (or ".../monitoring-jps-api.jar") becomes
      // "/u01/oracle_common/modules".
      path = path.substring(0, path.lastIndexOf('/', path.lastIndexOf(JPS_JAR)));
    }
    _adfSecLogger.log(Level.FINEST, "-- path: " + path);

    return path;
  }

  /**
   * Derives the JPS_JAR path for any environment, if a manifest file exists.  If the Manifest
   * file exists, it is used to get the Classpath.  Parse the classpath for the JPS_JAR path.  
   * This is used when the URL is not in the expected form, such as in a WLS environment using 
   * web archives for split deployment, form similar to: 
   *    weblogic:war:war:home/user_projects/domains/mydomain/servers/AdminServer/tmp/_WL_user/shoppingapp/...
   *       .war:module/WEB-INF/lib/monitoring-jps-api.jar
   *    
   * @param jarFile file source jar target file
   * @param fileName file name to find in Manifest Class-Path list
   * @return String classPath path to fileName or null if not found
   */
  private static String getManifestCP(File jarFile, String fileName) {

      // Directories and missing entries have no manifest to read.
      if (jarFile == null || ! jarFile.exists()) {
          return null;
      }
      
      JarFile jar = null;
      String classPath = null;

      try {
         jar = new JarFile(jarFile);
     
         Manifest manifest = jar.getManifest();
         if (manifest == null) {
             return null;
         }
     
         Attributes attributes = manifest.getMainAttributes();
         // Only the main section of the manifest is read.
         classPath = (String) attributes.get(Attributes.Name.CLASS_PATH);
         if (classPath == null) {
             return null;
         }
         
         // Class-Path entries are separated by single spaces.
         List<String> classPathList = Arrays.asList(classPath.split(CLASSPATH_SEPARATOR)); 
         for (String classPathItem : classPathList) {
             if (classPathItem.endsWith(fileName)) {
                 // Each matching entry must be a URL; MalformedURLException is an IOException, so
                 // a bad entry ends the search of this jar with null.
                 URL url = new URL(classPathItem);
                 return url.getPath();
             }
         }
     
      } catch (IOException e) {
          return null;   
      } finally {
          // Runs on every return path, including the early returns above.
          if (jar != null) {
              try {
                  jar.close();
              } catch(Exception e) {
                  System.err.println(e);
              }
          }
      }
      
      return null;
  }
   
    /**
   *
   * Initialize default jps config per application in a JSE environment
   */
  public void initDefaultJpsConfig() {
        final String METHOD_NAME = "initDefaultJpsConfig";

        if (isInitialized()) {
            return;
        }

        // An explicitly configured jps-config location wins; nothing else is changed.
        String prop = getSystemProperty(JPS_CONFIG_SYS_PROPERTY);
        if (prop != null && prop.length() > 0) {
            _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME + " config already set " + prop);
            return;
        }

        String appName = "default";
        // JSE application with its own jps-config and identity store
        if (!ADFContext.getCurrent().isJEE()) {
            
            // The application config is only used when jazn-data.xml sits next to jps-config.xml.
            String configDir = findJpsAppConfigPath();
            if (configDir != null && hasIdStore(configDir)) {
                initApplicationJpsConfig("adf.j2se");
                if (_initialized) {
                    _appName = "adf.j2se";
                    _isUseJps = true;
                }
            }            
        }
      
        
        // In JSE, always set application id
        if (!ADFContext.getCurrent().isJEE()) {
            // setApplicationID runs initJpsConfig, which returns at once when
            // initApplicationJpsConfig above already set _initialized; otherwise the full JPS init
            // happens here.
            setApplicationID(_appName);
        }

        // Set last so that the calls above are not skipped by the isInitialized checks.
        _initialized = true;
    }

    public boolean isInitialized() {
        return _initialized;
    }  

    /**
     * Set a system property, using a privileged action when a security manager exists.
     * @param name  the system property name
     * @param value  the system property value
     */
    public void setSystemProperty(final String name, final String value) {
        if (System.getSecurityManager() == null) {
            System.setProperty(name, value);
        } else {
            // PrivilegedExceptionAction is needed if code (e.g., generated JSP 
            // code) does not have permission to set system properties;
            // otherwise, SecurityException would be thrown when a security
            // manager exists
            try {
                AccessController.doPrivileged(
                    new PrivilegedExceptionAction<String>() {
                        public String run() {
                            return System.setProperty(name, value);
                        }
                    }
                );
            } catch (PrivilegedActionException e) {
                // Failures are rethrown unchecked, so callers need no checked exception handling.
                throw new ADFSecurityRuntimeException(e);
            }
        }
    }

  /**
   * Initialize JPS Configuration.
   */
  public void initJpsConfig() {
    if(isInitialized()){
      return;
    }

    initApplicationJpsConfig(null);
    // Derived from the jar location found by getClassPath; skipped when the property is already
    // set.
    setCommonComponentHome();
    _isUseJps = true;
    _initialized = true;
  }

  /**
   * In JSE, set the JPS config system property to the application's
   * jps-config.xml unless it is already set.
   *
   * @param appName the application.
   */
  public void initApplicationJpsConfig(String appName) {
    final String METHOD_NAME = "initApplicationJpsConfig";

    // In JEE the container supplies the JPS configuration.
    if (ADFContext.getCurrent().isJEE()) {
      return;
    }

    _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME);

    String prop = getSystemProperty(JPS_CONFIG_SYS_PROPERTY);
    if (prop != null && prop.length() > 0) {
      _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME +
                        " config already set " + prop);
    } else {
      String configDir = findJpsAppConfigPath();
      if (configDir != null) {
        // store the app config parent
        setSystemProperty(JPS_CONFIG_SYS_PROPERTY, configDir);
        _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME +
                          " config: " + configDir);
      }
    }
    
    // Marked initialized even when no config file was found, so later calls do not repeat the
    // search.
    _initialized = true;
  }

  /**
   * Sets the java security policy in a JSE environment.
   */
  public void setUpPolicyContext(String appName) {

    if (ADFContext.getCurrent().isJEE()) {
      return;
    }

    // In XS mode the policy and application id are set on every call; otherwise only once.
    if (_setPolicy && !ADFSecurityUtil.isXSMode()) {
      return;
    }

    try {
      Class cls =
          ClassUtils.forName(POLICY_PROVIDER, JpsServices.class);
      if (cls != null) {
        // Created by reflection through its public no-argument constructor, so this class needs no
        // compile-time link to the provider.
        Constructor constr = cls.getConstructor((java.lang.Class[])null);
        Time t1 = new Time(System.currentTimeMillis());
        _adfSecLogger.log(Level.INFO, "-- Policy.setPolicy: start time " + t1.toString() + "....");
        Policy policy = (Policy) constr.newInstance();
        // Replaces the policy for the whole JVM, not just this application.
        Policy.setPolicy(policy);
        Time t2 = new Time(System.currentTimeMillis());
        _adfSecLogger.log(Level.INFO, "-- Policy.setPolicy: end time " + t2.toString());
      }
      
      // this sets the app id context
      setApplicationID(appName);
      // Set only after everything above succeeded, so a failure leaves the next call free to
      // retry.
      _setPolicy = true;
      
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Validate config path exist, if not exist, construct one from the JPS jar
   * location or root config path.
   *
   * @param configPath path to jps-config.xml
   * 
   * @return string the jps-config.xml path.
   */
  String validateConfigPath(String configPath) {

    final String METHOD_NAME = "validateConfigPath";

    _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME +
                      " configPath: " + configPath);

    if (!isConfigExists(configPath)) {
        String config = null;
        String home = getClassPath();
      
        if (home != null) {
            // E.g. home "/u/modules" gives "/u/modules/config/jps-config.xml".
            StringBuffer sbuf = new StringBuffer().append(home).append(SEPARATOR).append(JPS_CONFIG_DIR);
            config = (sbuf.append(SEPARATOR).append(JPS_CONFIG_FILE_NAME)).toString();
        } else {
            // Requires configPath to contain "config" preceded by one separator, e.g.
            // "/a/config/jps-config.xml" gives "/a/j2ee/home/config/jps-config.xml".
            String path = configPath.substring(0,configPath.indexOf(JPS_CONFIG_DIR)-1);
            StringBuffer sbuf = new StringBuffer().append(path).append(SEPARATOR)
                        .append("j2ee").append(SEPARATOR).append(HOME);

            config = (sbuf.append(SEPARATOR).append(JPS_CONFIG_DIR).append(SEPARATOR).append(JPS_CONFIG_FILE_NAME)).toString();                
        }       
      
      if(isConfigExists(config)) {
         _adfSecLogger.log(Level.FINEST, "-- config: "+config);
         return config;
      }        
    }
    // Returned unchanged when neither candidate exists.
    return configPath;
  }

  /**
   * Check whether the jps-config.xml file exists
   *
   * @param config path for jps-config.xml
   *
   * @return true for exists, else false    
   */ 
  boolean isConfigExists(String config) {

    try {
      File file = new File(config);
      // new File(null) throws NullPointerException, so a null path yields false.
      return file.exists();
    } catch (Exception e) {
      return false;
    }
  } 
  
  /**
   * Initialize Application JPS Configuration Path.  Find the jps-config.xml
   * path in the app's src/META-INF/ dir.  Return jps-config path or null
   * if not found.
   *
   */  
  String findJpsAppConfigPath() {
    
    // App mode context
    String fileName = null;
    try {
      ClassLoader cl = ClassUtils.getClassLoader(JpsServices.class);
      // adf-config.xml on the classpath marks the application root used below.
      URL url = cl.getResource("META-INF/adf-config.xml");

      // no adf-config.xml on the classpath
      if (url == null) {
        return null;
      }

      fileName = url.getFile();
    } catch (Exception e) {
      // ok to continue; means the file is not here
    }
    if (fileName == null) {
      return null;
    }
    
    String configDir = null;

    try {
        fileName = URLDecoder.decode(fileName, "UTF-8");
    } catch(UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    // E.g. "/work/app/.adf/META-INF/adf-config.xml": ix points at ".adf" and the prefix is
    // "/work/app".
    int ix = fileName.lastIndexOf(".adf");
    if (ix > 0) {
        // file should be path with .../.adf/...; remove slash too
        configDir = fileName.substring(0, (ix-1));
    }    

    if (configDir != null) {
      // use the src path
      
      StringBuffer buf = new StringBuffer(configDir).append(SEPARATOR).append(SRC_DIR)
                            .append(SEPARATOR).append(META_INF);
      String configFile = (buf.append(SEPARATOR).append(JPS_CONFIG_FILE_NAME)).toString();
      // E.g. "/work/app/src/META-INF/jps-config.xml"; null when that file is absent.
      return isConfigExists(configFile) ? configFile : null;
    } 
    
    return null;
  }

  /**
   * Check if appPath has Identity Store
   * 
   * @param configPath jps-config file path
   * 
   * @return true if identity store exists at the appPath, else false
   */
  boolean hasIdStore(String configPath) {
    
    // configPath must contain the jps-config.xml name; e.g. "/a/META-INF/jps-config.xml" checks
    // "/a/META-INF/jazn-data.xml".
    StringBuffer buf =
      new StringBuffer (configPath.substring(0,configPath.indexOf(JPS_CONFIG_FILE_NAME)));
    buf.append(JPS_IDSTORE_FILE_NAME);

    return isConfigExists(buf.toString());
  }

  /**
   * Check if appPath has cred store
   * 
   * @param configPath jps-config file path
   * 
   * @return true if cred store exists at the appPath, else false
   */
  boolean hasCredStore(String configPath) {
    
    // Same precondition as hasIdStore; checks for cwallet.sso in the same directory as
    // jps-config.xml.
    StringBuffer buf =
      new StringBuffer(configPath.substring(0,configPath.indexOf(JPS_CONFIG_FILE_NAME)));
    buf.append("cwallet.sso");

    return isConfigExists(buf.toString());
  }

  /**
   * Set UseJps for external jps realm.
   * 
   * @param value use jps flag value
   */
  public void setUseJps(boolean value) {
    _isUseJps = value;
  }

  /**
   * Check if Java2 Policy is enabled.
   * 
   * @return boolean true if Java2 Policy enabled, else false
   */
  boolean checkJava2PolicyEnable() {
    try {
      // Read without a privileged action; any value, even an empty one, counts as enabled.
      String value = System.getProperty(JAVA_SECURITY_POLICY);
      if (value == null) {
        return false;
      }

      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Get Default JpsConfig application name.
   * 
   * @return String default application name or null
   */
  String getDefaultJpsContextName() {
    String prop = getSystemProperty(JPS_CONFIG_SYS_PROPERTY);
    if (prop == null || prop.length() == 0) {
        String filename = findJpsAppConfigPath();
        // filename is null when no application config was found, and isConfigExists then returns
        // false.
        if (!isConfigExists(filename)) {
            return null;
        }
        try {
            File file = new File(filename);
            // Sets the property so the context factory below reads this application's config.
            setSystemProperty(JPS_CONFIG_SYS_PROPERTY, filename);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    String contextName = null;
    try {
        // Null is returned when the default context cannot be obtained.
        JpsContext jc = JpsContextFactory.getContextFactory().getContext();
        contextName = jc.getName();
        _adfSecLogger.log(Level.FINEST, "Default application jpsContext: "+ contextName);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
      
    return contextName;
  }

  /**
   * Check if the ADFBindingFilter class can be loaded.
   * 
   * @return boolean true if ADFBindingFilter is available, else false
   */
  boolean hasADFBindingFilter() {
    try {
      Class cls =
        ClassUtils.forName("oracle.adf.model.servlet.ADFBindingFilter", JpsServices.class);
      // A load failure also means unavailable.
      if (cls == null) {
        return false;
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Sets the application ID
   * 
   * @param appName the application ID
   */
  public void setApplicationID(String appName) {
    // Ensure the jpsConfig is init
    initJpsConfig();
    // The config and JPS runtime must be ready before the ThreadLocal application id is set.
    jpsStart(true);
        
    AppSecurityContext.setApplicationID(appName); 
  }

  /**
   * Check if IdStore service exists
   * 
   * @return boolean true if IdStoreService exists, else false
   */
  boolean hasIdStoreService() {
    
    IdentityStoreService idStoreService = null;
    try {
        ServiceLocator locator = JpsServiceLocator.getServiceLocator();
        idStoreService =
            locator.lookup(IdentityStoreService.class);
    } catch (Exception e) {}

    return (idStoreService != null);                                                                  
  }

  /** 
   * Find the oracle_common location.
   */
  void setCommonComponentHome() {
    
    if(getSystemProperty(COMMON_COMPONENT_HOME) != null) {
        return;
    }
    
    String path  = getClassPath();
    if(path != null) {
       int commonIndex = path.indexOf(ORACLE_COMMON);
       if (commonIndex >= 0) {
           // Keeps the path up to and including the first "oracle_common", e.g.
           // "/u01/oracle_common/modules" gives "/u01/oracle_common".
           String dir = path.substring(0, commonIndex + ORACLE_COMMON.length());
           setSystemProperty(COMMON_COMPONENT_HOME, dir);
       }
    }
  }
    
    /**
     * For JSE based applications, do set up procedures.
     */
    private void jpsStart(boolean isStart) {
        boolean resetADFContext = false;
     
        try {
            // A temporary ADFContext is created only to run the isJEE check below, and reset in
            // finally.
            if(!ADFContext.hasCurrent()) {
                if(_adfSecLogger.isFinest()) {
                    _adfSecLogger.log(Level.FINEST, "No ADFContext ... initADFContext");
                }
                ADFContext.initADFContext(null, null, null, null);
                resetADFContext = true;
            }
            if(!ADFContext.getCurrent().isJEE() ){ 
                if(jpsStartup == null){ 
                    // One JpsStartup per JpsServices instance, created lazily.
                    jpsStartup = new JpsStartup("JSE");
                } 
                    
                // Start only from UNINITIALIZED or INACTIVE and stop only from ACTIVE, so repeated
                // calls do not restart a running runtime.
                if(isStart && (jpsStartup.getState() == JpsStartup.RuntimeState.UNINITIALIZED || jpsStartup.getState() == JpsStartup.RuntimeState.INACTIVE )){ 
                    jpsStartup.start(); 
                    if(_adfSecLogger.isFinest()) {
                        _adfSecLogger.log(Level.FINEST, "JpsStartup start");
                    }
                } else if(!isStart && jpsStartup.getState() == JpsStartup.RuntimeState.ACTIVE){ 
                    jpsStartup.stop(); 
                    if(_adfSecLogger.isFinest()) {
                        _adfSecLogger.log(Level.FINEST, "JpsStartup stop");
                    }
                } 
            } 
            
        }catch (Exception e) { 
            e.printStackTrace(); 
            // The finally block still runs and resets any ADFContext created here.
            return; 
        }finally{
            // Only a context created by this method is reset; one owned by the caller is left
            // alone.
            if(resetADFContext){
                if(_adfSecLogger.isFinest()) {
                    _adfSecLogger.log(Level.FINEST, "resetADFContext");
                }
                ADFContext.resetADFContext(null);
            }
        }
        
    }
}
