/*
 * Checks that the resolver class named in a test application's adf-config.xml is read, is created
 * for the session options, and registers diff merge managers under References. The test installs a
 * context class loader rooted at the app folder, then restores it and the previous ADFContext in
 * finally.
 */
package oracle.adf.share.merge.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.merge.MDSMergeHandler;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolver;

import org.junit.jupiter.api.Test;

class ADFMergeConfigTest
{
  @Test
  void resolverNamedInTheConfigurationIsCreatedAndRegistersItsManagers()
  {
    Thread t = Thread.currentThread();
    ClassLoader oldLoader = t.getContextClassLoader();
    // The app folder beside this class holds the adf-config.xml under test.
    URL app = ADFMergeConfigTest.class.getResource("app/");
    t.setContextClassLoader(new URLClassLoader(new URL[] { app }, oldLoader)
    {
      @Override
      public URL getResource(String name)
      {
        // this application's adf-config.xml, not one of the parent loaders
        return ADFConfig.CONFIG_RESOURCE.equals(name) ? findResource(name) : super.getResource(name);
      }
    });
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    try
    {
      assertEquals(ConnectionsMergeResolver.class.getName(), ADFMergeConfig.getResolverClassName());
      ADFSessionOptions so = (ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions();
      assertEquals(ConnectionsMergeResolver.class, so.getMergeConflictResolver().getClass());
      // Creating the resolver registered its managers with the handler singleton, including one
      // for References.
      assertTrue(MDSMergeHandler.getSingleton().isDiffMergeManagersRegistered("References"));
    }
    finally
    {
      ADFContext.resetADFContext(old);
      t.setContextClassLoader(oldLoader);
    }
  }
}
