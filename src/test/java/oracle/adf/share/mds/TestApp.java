package oracle.adf.share.mds;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSInstance;
import oracle.mds.exception.MDSException;
import oracle.mds.naming.Namespace;
import oracle.mds.versioning.LabelExistsException;
import oracle.mds.versioning.VersionHelper;

/**
 * Runs a test as the test application: its adf-config.xml (app1, or none) is the one of the
 * thread's context class loader, and a new context with a new session is current.
 */
final class TestApp implements AutoCloseable
{
  private final ClassLoader mOldLoader;
  private final ADFContext mOldContext;

  private TestApp(String app)
  {
    Thread t = Thread.currentThread();
    mOldLoader = t.getContextClassLoader();
    URL root = app == null ? null : TestApp.class.getResource(app + "/");
    t.setContextClassLoader(new OwnConfigLoader(root, mOldLoader));
    mOldContext = ADFContext.initADFContext(null, null, null, null);
    // the application scope is shared by every context of the class loader: drop what other
    // configurations left in it
    java.util.Map appScope = ADFContext.getCurrent().getApplicationScope();
    appScope.remove("oracle.adf.share.mds.SBOXNSP");
    appScope.remove("__READFROMTIPCACHEKEY__");
    appScope.remove("__VERSIONCONTEXTCACHEKEY__");
  }

  /** The test application with the repository of app1/META-INF/adf-config.xml. */
  static TestApp app1()
  {
    return new TestApp("app1");
  }

  /** An application without a configuration, so without a repository. */
  static TestApp none()
  {
    return new TestApp(null);
  }

  static ADFSessionOptions so()
  {
    return (ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions();
  }

  static MDSInstance instance()
  {
    return (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
  }

  /** Makes the label on the base namespace unless it exists. */
  static void label(String name) throws MDSException
  {
    try
    {
      VersionHelper.get(instance()).createLabel(name, "test", new Namespace[] { SandboxNamespaceConfig.getBaseNamespace() });
    }
    catch (LabelExistsException e)
    {
      // made by an earlier test
    }
  }

  @Override
  public void close()
  {
    ADFContext.resetADFContext(mOldContext);
    Thread.currentThread().setContextClassLoader(mOldLoader);
  }

  /** Finds the configuration only in its own folder, not in the parent loaders. */
  private static final class OwnConfigLoader extends URLClassLoader
  {
    OwnConfigLoader(URL root, ClassLoader parent)
    {
      super(root == null ? new URL[0] : new URL[] { root }, parent);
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
