/*
 * Tests the cached config property manager and its tester on a fresh ADFContext. Values are set as
 * text on the context and read back as Integer or Boolean. The first read is cached, failed
 * conversions throw ADFShareException, and names are upper-cased. The tester stores values only in
 * test mode, tells listeners about them and can swap in a provider. setUp and tearDown remove two
 * application-scope entries, so nothing stored under them carries from one test to the next.
 */
package oracle.adfinternal.share.props;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.props.ConfigPropertyProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CacheConfigPropertyManagerTest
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
    // Resets the thread to no ADFContext.
    ADFContext.resetADFContext(null);
  }

  @Test
  void typedPropertiesAreConvertedCachedAndReadBackAsText()
  {
    ctx.setADFContextProperty("misc.test.num", "30");
    ctx.setADFContextProperty("misc.test.flag", "TRUE");
    CacheConfigPropertyManager mgr = CacheConfigPropertyManager.getCacheConfigPropertyManager();

    assertEquals(Integer.valueOf(30), mgr.getIntegerProperty("misc.test.num"));
    assertEquals(Boolean.TRUE, mgr.getBooleanProperty("misc.test.flag"));
    // The changed value is not seen, because the first converted read is cached.
    ctx.setADFContextProperty("misc.test.num", "31");
    assertEquals(Integer.valueOf(30), mgr.getIntegerProperty("misc.test.num"), "served from the cache");
    // the cached Integer is read back as text
    assertEquals("30", mgr.getProperty("misc.test.num"));
    // An unknown name gives null, not an exception.
    assertNull(mgr.getIntegerProperty("misc.test.missing"));
    assertNotNull(mgr.getPropDump());
  }

  @Test
  void conversionErrorsAreRefused()
  {
    ctx.setADFContextProperty("misc.test.bad", "abc");
    CacheConfigPropertyManager mgr = CacheConfigPropertyManager.getCacheConfigPropertyManager();
    ADFShareException e = assertThrows(ADFShareException.class, () -> mgr.getIntegerProperty("misc.test.bad"));
    // The message carries the raw text that failed to convert.
    assertTrue(e.getMessage().contains("abc"));

    ConfigPropertyManagerTester tester = ConfigPropertyManagerTester.getConfigPropertyManagerTester();
    tester.setProperty("misc.test.bool", (Object)Boolean.TRUE);
    e = assertThrows(ADFShareException.class, () -> mgr.getIntegerProperty("misc.test.bool"));
    // The message names the property in upper case.
    assertTrue(e.getMessage().contains("MISC.TEST.BOOL"));
  }

  @Test
  void testerWritesOnlyInTestModeAndSwapsProvider()
  {
    ConfigPropertyManagerTester tester = ConfigPropertyManagerTester.getConfigPropertyManagerTester();
    List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
    tester.addPropertyChangeListener(events::add);

    // Outside test mode the write is ignored, so the read gives null.
    tester.setProperty("misc.test.k", "v");
    assertNull(tester.getProperty("misc.test.k"));
    tester.setTestMode(true);
    tester.setProperty("misc.test.k", "v");
    assertEquals("v", tester.getProperty("misc.test.k"));
    // The listener sees the upper-cased name and the new value.
    assertEquals("MISC.TEST.K", events.get(0).getPropertyName());
    assertEquals("v", events.get(0).getNewValue());

    // The provider is asked with the upper-case name; the lower-case lookup below reaches it as
    // MISC.TEST.OTHER.
    tester.setProvider(new ConfigPropertyProvider()
    {
      public String getProperty(String name)
      {
        return "MISC.TEST.OTHER".equals(name) ? "fromProvider" : null;
      }
    });
    assertEquals("fromProvider", tester.getProperty("misc.test.other"));
  }
}
