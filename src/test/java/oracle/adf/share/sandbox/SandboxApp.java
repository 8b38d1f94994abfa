package oracle.adf.share.sandbox;

import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.config.SiteCC;
import oracle.adf.share.sandbox.util.SandboxPlayground;
import oracle.mds.core.MDSInstance;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Runs a test as the sandbox test application: its adf-config.xml (an in-memory metadata
 * repository with the namespace /oracle/apps) is the one of the thread's context class loader, a
 * new context is current, and while it runs the session options feature and the sandbox framework
 * are on and the sandbox database is the in-memory database of this machine.
 */
final class SandboxApp implements AutoCloseable
{
  static final String COMMON_REPOSITORY = "oracle.adf.unifiedsandbox.repository.MdsCommonRepository";
  /** Sandboxes whose changes go to the site layer. */
  static final SandboxConstraints SITE = new SandboxConstraints(
    new SandboxConstraints.ContentLevel(SandboxConstraints.ContentLevelType.SITE, "site", SiteCC.SITE,
                                        "oracle.mds.cust.CustomizationClass#Name", SiteCC.class.getName()), null, null);
  private static final AtomicInteger N = new AtomicInteger();

  private static final String[] SETTINGS = { SandboxPlayground.JDBC_URL, "jdbc:oracle:h2:mem:sbapi;DB_CLOSE_DELAY=-1",
                                              "oracle.share.sandbox.enabled", "true",
                                              "oracle.adf.share.config.enableadfsessionoptions", "true" };

  private final String[] mOldSettings = new String[SETTINGS.length / 2];
  private final ClassLoader mOldLoader;
  private final ADFContext mOldContext;

  SandboxApp()
  {
    for (int i = 0; i < mOldSettings.length; i++)
      mOldSettings[i] = System.setProperty(SETTINGS[2 * i], SETTINGS[2 * i + 1]);
    Thread t = Thread.currentThread();
    mOldLoader = t.getContextClassLoader();
    t.setContextClassLoader(new OwnConfigLoader(SandboxApp.class.getResource("app/"), mOldLoader));
    mOldContext = ADFContext.initADFContext(null, null, null, null);
    ADFContext.getCurrent().setSecurityContext(() -> "alice");
    dropConfigurationCaches();
  }

  /**
   * The application scope is shared by every context of the class loader: drops what other
   * configurations left in it, and what this one leaves.
   */
  private static void dropConfigurationCaches()
  {
    java.util.Map appScope = ADFContext.getCurrent().getApplicationScope();
    appScope.remove("oracle.adf.share.mds.SBOXNSP");
    appScope.remove("__READFROMTIPCACHEKEY__");
    appScope.remove("__VERSIONCONTEXTCACHEKEY__");
  }

  /** A sandbox name not used before in this run. */
  static String name(String prefix)
  {
    return prefix + N.incrementAndGet() + "a" + (System.nanoTime() % 100000);
  }

  static MDSInstance instance()
  {
    return (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
  }

  static Document doc(String xml) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  @Override
  public void close()
  {
    dropConfigurationCaches();
    ADFContext.resetADFContext(mOldContext);
    Thread.currentThread().setContextClassLoader(mOldLoader);
    for (int i = 0; i < mOldSettings.length; i++)
    {
      if (mOldSettings[i] == null)
        System.clearProperty(SETTINGS[2 * i]);
      else
        System.setProperty(SETTINGS[2 * i], mOldSettings[i]);
    }
  }

  /** Finds the configuration only in its own folder, not in the parent loaders. */
  private static final class OwnConfigLoader extends URLClassLoader
  {
    OwnConfigLoader(URL root, ClassLoader parent)
    {
      super(new URL[] { root }, parent);
    }

    @Override
    public URL getResource(String name)
    {
      return ADFConfig.CONFIG_RESOURCE.equals(name) ? findResource(name) : super.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws java.io.IOException
    {
      return ADFConfig.CONFIG_RESOURCE.equals(name) ? findResources(name) : super.getResources(name);
    }
  }
}
