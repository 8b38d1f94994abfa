/*
 * Tests MDSUtil on the test application app1, set up by TestApp with its own context class loader
 * and a fresh ADFContext. It covers the customization class lists, dumps of a session's pending
 * changes and of its version context, and the sandbox-clean and poll flags together with the
 * default session options. Each test opens its TestApp in try-with-resources, so the earlier
 * loader and context come back even when an assertion fails.
 */
package oracle.adf.share.mds;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ConfigUtils;
import oracle.adfinternal.share.mds.ADFContextMDSDiagnosticHelperImpl;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.cust.CustClassList;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class MDSUtilTest
{
  /**
   * Parses a string into a DOM document with a default factory, which is not namespace-aware. The
   * result serves both as content to serialise and as the body of a new metadata object.
   */
  private static Document doc(String xml) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  @Test
  void customizationClassListsOfTheApplicationAndTenant()
  {
    try (TestApp app = TestApp.app1())
    {
      // Set before any list is read, because the lists depend on it under the partitioning noted
      // below.
      ADFContext.getCurrent().setApplicationName("app1");
      // adf-config.xml turns partitioning by application id on
      assertEquals(2, MDSUtil.getCustClassList().size());
      // With the false argument the list holds one class more than the default list. The tenant
      // list holds exactly one class, the GlobalCC that TestLayers marks with the tenant property.
      assertEquals(3, MDSUtil.getCustClassList(false).size());
      CustClassList tenant = MDSUtil.getTenantCustClassList(false);
      assertEquals(1, tenant.size());
      assertEquals(TestLayers.GlobalCC.class, tenant.item(0).getClass());
    }
  }

  @Test
  void sessionChangesAndLabelsAreDumped() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      // Created first, because the base label set later on the session options names it. label()
      // ignores a label an earlier test already made.
      TestApp.label("D1");
      ADFContext ctx = ADFContext.getCurrent();
      assertTrue(MDSUtil.getDocumentASString(doc("<page><item/></page>")).contains("<item/>"));

      MDSSession tip = (MDSSession)ctx.getMDSSessionAsObject();
      // A fresh session with no changes dumps as null, not as an empty string.
      assertNull(MDSUtil.getMDSSessionChangeDump(tip));
      tip.createMetadataObject("/oracle/apps/dump.xml", doc("<page><item/></page>"));
      String dump = MDSUtil.getMDSSessionChangeDump(tip);
      assertTrue(dump.contains("Changed Docname=/oracle/apps/dump.xml"), dump);
      assertTrue(dump.contains("<item/>"), dump);

      // Installs the ADF session options factory, so that so() below returns ADFSessionOptions and
      // the base label can be set on them.
      ConfigUtils.setSessionOptionsFactory(ctx, new ADFSessionOptionsFactoryImpl());
      TestApp.so().setBaseLabel("D1", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      // After release, the next getMDSSessionAsObject call returns a session that reflects the
      // changed options, which is why the printed session ends with the label.
      ctx.releaseMDSSession();
      String printed = new ADFContextMDSDiagnosticHelperImpl().printMDSSession(ctx.getMDSSessionAsObject());
      assertTrue(printed.endsWith("VersionContext : Label : D1"), printed);
      // Printing with no session returns null rather than throwing.
      assertNull(new ADFContextMDSDiagnosticHelperImpl().printMDSSession(null));
    }
  }

  @Test
  void sandboxAndPollFlagsAndDefaultOptions()
  {
    try (TestApp app = TestApp.none())
    {
      // Setting the clean flag with a sandbox name also sets the poll flag, and clearing it clears
      // both, as the assertions that follow trace.
      assertFalse(MDSUtil.isSboxStateCleanFlagSet());
      MDSUtil.setMetaDataStateCleanFlag("sb1");
      assertEquals("sb1", MDSUtil.getSboxStateCleanFlagValue());
      assertTrue(MDSUtil.isMDSPollFlagSet());
      MDSUtil.clearSboxStateCleanFlag();
      assertFalse(MDSUtil.isSboxStateCleanFlagSet());
      assertFalse(MDSUtil.isMDSPollFlagSet());

      // With no configuration, the default options take the context's locale and carry no
      // customization mappings.
      SessionOptions defaults = MDSUtil.createSessionOptions();
      assertEquals(ADFContext.getCurrent().getLocale(), defaults.getLocale());
      assertEquals(0, defaults.getCustConfig().getMappings().length);
    }
  }
}
