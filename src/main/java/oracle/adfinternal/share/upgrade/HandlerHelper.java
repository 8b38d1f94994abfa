package oracle.adfinternal.share.upgrade;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import oracle.adf.share.common.ClassUtils;

/** This class uses the java.util.ServiceLoader design pattern for 
 *  loading the ADF upgrade mainline classes, which provides their
 *  implementation of the upgrade procedure.
 */
public final class HandlerHelper {

  private static final String ADF_PREFIX = "oracle.adf";
  private static final String FND_PREFIX = "oracle.apps.fnd";
  /**
   * Location of the SPI (Service Provider Interface) file for locating
   * implementation classes of the ADF upgrade handlers.
   */
  private static final String UPGRADE_HANDLER_METADATA = "META-INF/services/"+
      "adf-metadata-upgrade.properties";

  /**
   * Internal cache mapping of the discovered upgrades for the runtime
   */
  private final UpgradeHandlersMap handlerMap = new UpgradeHandlersMap();

  /**
   * Passed to each handler as it is called
   */
  private final UpgradeEnvironment environment;

  /**
   * Constructs a HandlerHelper instance for locating and retrieving the
   * upgrade implementations.
   *
   * @see ServiceLoader
   */
  HandlerHelper(UpgradeEnvironment env) throws IOException {
    this(env, UPGRADE_HANDLER_METADATA);
  }

  HandlerHelper(UpgradeEnvironment env, String propertiesFile) throws IOException {
    this.environment = env;
    // Use class loader that loaded this class to assure SPI files visibility and loading.
    // Calling resources.getResources from the same class loader that loaded
    // HandlerHelper class, will return the name of all the SPI files from
    // all accessible jars, loadable by that class loader. ServiceLoader on
    // the other hand uses the current thread class loader, which may not
    // see all the SPI files and so may be missing some of the entries.
    final ClassLoader cl = ClassUtils.getClassLoader(this.getClass());
    // getResources returns every copy of the file visible to this class loader, one per JAR or
    // directory.
    final Enumeration<URL> fileMatches = cl.getResources(propertiesFile);
    populateHandlerMap(fileMatches);
  }

  /**
   * Constructs a HandlerHelper instance for locating and retrieving the
   * upgrade implementations.
   * 
   * @see #UPGRADE_HANDLER_METADATA
   */
  HandlerHelper() throws IOException {
    this(new UpgradeEnvironment());
  }

  /**
   * Populates the handler map with available upgrades discovered in the runtime
   * classpath.  This method preprocesses the resource files per JAR for
   * detecting duplicate upgrade namespace associations.  The resources file
   * contains entries associating an upgrade namespace with a class name
   * implementing the Upgrader interface.
   *
   * @param fileMatches The complete list of files for scanning entries
   */
  private void populateHandlerMap(Enumeration<URL> fileMatches) {
    HashSet<String> visitedURLs = new HashSet<String>();
    while (fileMatches.hasMoreElements()) {
      URL nextURL = fileMatches.nextElement();
      String nextStr = nextURL.getPath();
      
      // URLs are compared by path only, so the same path reached twice is loaded once.
      if(visitedURLs.contains(nextStr)) {
        continue;
      }

      // The path is marked visited only after loading. A file whose load failed is still marked
      // and is not retried.
      loadSupportedHandlers(nextURL);
      visitedURLs.add(nextStr);
    }
    // An empty map is only warned about here. Later listing calls return empty lists, and
    // invokeHandler logs a severe message and returns null.
    if (handlerMap.isEmpty()) {
      UpgradeLifecycle.LogHelper.getLogger().warning("NO_HANDLER_NS");
    }
  }

  /**
   * Preprocess the JAR file resource file for associating the upgrade namespace
   * to the implementation class for that namespace.  This is done
   * per JAR so that a WARNING maybe logged if there is a duplicate of
   * upgrade namespace associations.
   *
   * @param url The associated URL to this properties file resource list.
   */
  private void loadSupportedHandlers(URL url) {
    Properties mappings = new Properties();
    InputStream urlIn = null;
    try {
      urlIn = url.openStream();
      mappings.load(urlIn);
      UpgradeLifecycle.LogHelper.getLogger().
      finest("ADD_UPGRADE_HANDLER",new Object []{url.getPath(),mappings});
    } catch (IOException ioe) {
      UpgradeLifecycle.LogHelper.getLogger().finest(ioe);
      return; // do not continue
    } finally {
      try {
        if (urlIn != null) {
          urlIn.close();
        }
      } catch (IOException ignore) {}
    }
    for (Object key : mappings.keySet()) {
      String handlerNS = (String)key;
      String handlerValue = (String)mappings.get(key);
      // Only handler classes whose names start with the ADF or FND package prefix are registered.
      // Others are logged at FINEST and dropped.
      if (!(handlerValue.startsWith(ADF_PREFIX) || handlerValue.startsWith(FND_PREFIX))) {
        UpgradeLifecycle.LogHelper.getLogger().
        finest("UNSUPPORTED_UPGRADE_HANDLER",handlerValue);
        continue;
      }
      // The first registration of a namespace always wins and is never replaced. A warning is
      // logged only when the later class name differs from the registered one.
      String oldClass = handlerMap.get(handlerNS);
      if (null == oldClass) {
        handlerMap.put(handlerNS, handlerValue);
      } else if (!handlerValue.equals(oldClass)) {
        // it could be the same namespace associated to
        // the same upgrade class implementation in more than one JAR file
        UpgradeLifecycle.LogHelper.getLogger().
            warning("DUPLICATE_HANDLER_NS",new Object [] {handlerNS,url.getPath()});
      }
    }
  }

  /**
   * Instantiates the handler class registered for the namespace and
   * invokes its upgradeMetadata method with the upgrade environment.
   * @param handlerNS The upgrade handler namespace.
   * @return the result of the handler, or null if the namespace is unknown
   */
  Object invokeHandler(String handlerNS) throws Exception {
    if (!handlerMap.containsKey(handlerNS)) {
      UpgradeLifecycle.LogHelper.getLogger().severe("INVALID_HANDLER_NS",
          new Object[] { handlerNS });
      return null;
    }
    String handlerClassName = handlerMap.get(handlerNS);
    UpgradeLifecycle.LogHelper.getLogger().finest("INVOKE_HANDLER",
        new Object[] { handlerClassName, handlerNS });
    // The handler needs a public no-argument constructor and a public
    // upgradeMetadata(UpgradeEnvironment) method. Otherwise reflection exceptions propagate to the
    // caller.
    Class cls = ClassUtils.forName(handlerClassName, getClass());
    Object handler = cls.newInstance();
    Method method = cls.getMethod("upgradeMetadata", UpgradeEnvironment.class);
    // Exceptions thrown inside the handler arrive wrapped in InvocationTargetException.
    Object result = method.invoke(handler, environment);
    UpgradeLifecycle.LogHelper.getLogger().finest("UPGRADE_RESULTS", new Object[]{handlerNS, result});
    return result; // could be a report object
  }

  List<String> listAllHandlers() {
    if(handlerMap.isEmpty()) {
      UpgradeLifecycle.LogHelper.getLogger().warning("EMPTY_HANDLERS_LIST");
      return Collections.emptyList();
    }
    return new ArrayList<String>(handlerMap.keySet());
  }

  /** Lists the namespaces of the configured upgrade handlers.
   */
  List<String> listAppHandlers() {
    if (handlerMap.isEmpty()) {
      UpgradeLifecycle.LogHelper.getLogger().warning("EMPTY_HANDLERS_LIST");
      return Collections.emptyList();
    }
    // This returns the configured subset of namespaces, unlike listAllHandlers, which returns
    // every discovered one.
    return new ArrayList<String>(handlerMap.getConfiguredKeySet());
  }
}
