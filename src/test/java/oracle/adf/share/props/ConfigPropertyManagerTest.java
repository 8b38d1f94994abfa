/*
 * Tests the order in which ConfigPropertyManager looks up values, and its failure cases, in a
 * fresh ADFContext. setUp and tearDown remove the manager and default-scope entries from the
 * application scope so that each test builds its own manager. tearDown also clears the system
 * property and resets the context.
 */
package oracle.adf.share.props;

import static org.junit.jupiter.api.Assertions.*;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adfinternal.share.props.CacheConfigPropertyManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigPropertyManagerTest
{
  private ADFContext ctx;

  @BeforeEach
  void setUp()
  {
    ADFContext.initADFContext(null, null, null, null);
    ctx = ADFContext.getCurrent();
    ctx.getApplicationScope().remove("oracle.adf.share.props.ConfigPropertyManager");
    ctx.getApplicationScope().remove("oracle.adfinternal.share.props.defaultscope");
  }

  @AfterEach
  void tearDown()
  {
    ctx.getApplicationScope().remove("oracle.adf.share.props.ConfigPropertyManager");
    ctx.getApplicationScope().remove("oracle.adfinternal.share.props.defaultscope");
    System.clearProperty("misc.test.sysprop");
    ADFContext.resetADFContext(null);
  }

  @Test
  void readsContextPropertyThenSystemPropertyThenDefault()
  {
    // The key is set in mixed case and read in lower case below, so the lookup ignores case.
    ctx.setADFContextProperty("misc.test.CtxProp", "fromContext");
    System.setProperty("misc.test.sysprop", "fromSystem");
    ConfigPropertyManager mgr = ConfigPropertyManager.getConfigPropertyManager();

    // The manager is cached: a second call returns the same instance.
    assertSame(mgr, ConfigPropertyManager.getConfigPropertyManager());
    assertEquals("fromContext", mgr.getProperty("misc.test.ctxprop"));
    assertEquals("fromSystem", mgr.getProperty("misc.test.sysprop"));
    // With neither a context nor a system value set, the built-in default SITE applies, and an
    // unknown key gives null.
    assertEquals("SITE", mgr.getProperty("oracle.adf.model.def.mode"));
    assertNull(mgr.getProperty("misc.test.unknown"));

    // A context value, whatever its case, overrides the default.
    ctx.setADFContextProperty("ORACLE.ADF.MODEL.DEF.MODE", "USER");
    assertEquals("USER", mgr.getProperty("oracle.adf.model.def.mode"));
    // The dump lists each key as it was set, keeping its upper case.
    assertTrue(mgr.getPropDump().contains("key=ORACLE.ADF.MODEL.DEF.MODE: value =USER"));
  }

  @Test
  void refusesWithoutContext()
  {
    // With no current context, getting the manager throws instead of returning null.
    ADFContext.resetADFContext(null);
    assertThrows(ADFShareException.class, ConfigPropertyManager::getConfigPropertyManager);
  }

  @Test
  void unknownProviderClassIsRefused()
  {
    // A provider class that cannot be loaded makes creation throw, with the class name in the
    // message, and leaves no manager cached.
    ctx.setADFContextProperty(DefaultConfigPropertyProviderImpl.VALUE_PROVIDER_SETTING, "misc.test.NoSuchProvider");
    ADFShareException e = assertThrows(ADFShareException.class,
                                       () -> CacheConfigPropertyManager.createCacheConfigPropertyManager());
    assertTrue(e.getMessage().contains("misc.test.NoSuchProvider"));
    assertNull(ConfigPropertyManager.getConfigPropertyManager());
  }
}
