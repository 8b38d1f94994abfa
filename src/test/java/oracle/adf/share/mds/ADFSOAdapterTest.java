/*
 * Tests ADFSOAdapter.syncWith. It brings the current session options in line with a seed (trim
 * class, mode, base label) or with sandbox settings, and returns whether it changed anything. Each
 * test runs inside a TestApp, and a repeated sync with the same input returns false.
 */
package oracle.adf.share.mds;

import static org.junit.jupiter.api.Assertions.*;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.config.SiteCC;
import oracle.mds.core.MDSSession;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxMetadata;

import org.junit.jupiter.api.Test;

class ADFSOAdapterTest
{
  /** A seed of a trim class, a mode and a label. */
  static class Seed extends ADFSOSeed
  {
    /**
     * Returned by getBaseLabel; null gives the seed no label.
     */
    private final String mLabel;

    Seed(String tipCC, ADFSessionOptions.Mode m, String label)
    {
      // Fills the fields inherited from ADFSOSeed that the adapter compares with the options.
      tipCCName = tipCC;
      mode = m;
      mLabel = label;
    }

    @Override
    public String getBaseLabel()
    {
      return mLabel;
    }
  }

  @Test
  void optionsAreBroughtInLineWithASeed() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      ADFContext ctx = ADFContext.getCurrent();
      Seed seed = new Seed(SiteCC.class.getName(), ADFSessionOptions.Mode.PREVIEW, null);

      assertTrue(ADFSOAdapter.syncWith(seed));
      ADFSessionOptions so = TestApp.so();
      assertEquals(SiteCC.class.getName(), so.getTrimCustClassListToClass());
      // The first sync records edit revision 0 in request scope.
      assertEquals(0, ctx.getRequestScope().get(ADFSOAdapter.ADF_SESSION_OPTIONS_EDIT_REV_NUM));
      assertFalse(ADFSOAdapter.syncWith(seed), "nothing to do the second time");

      // with the edit revision check on, a sync drops the open session, unless it has changes
      ctx.setADFContextProperty(ConfigUtils.ENABLE_ADF_SESSION_OPTIONS, "true");
      // Opens a session, so that the next sync has one to drop.
      MDSSession session = (MDSSession)ctx.getMDSSessionAsObject();
      // A different trim class makes the sync return true and leaves the context without an MDS
      // session.
      assertTrue(ADFSOAdapter.syncWith(new Seed(TestLayers.GlobalCC.class.getName(), ADFSessionOptions.Mode.PREVIEW, null)));
      assertFalse(ctx.hasMDSSession());
      so.releaseLock();
      session = (MDSSession)ctx.getMDSSessionAsObject();
      // The object is created without flushing, so a change stays pending in the open session. The
      // sync back to the first seed then returns false, and the session stays open.
      session.createMetadataObject("/oracle/apps/adapter.xml",
                                   javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                                     new org.xml.sax.InputSource(new java.io.StringReader("<a/>"))));
      assertFalse(ADFSOAdapter.syncWith(seed));
      assertTrue(ctx.hasMDSSession());
      so.releaseLock();
    }
  }

  @Test
  void sandboxSettingsWithoutNamespaceOrClassAreSyncedOnce() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      // The sandbox metadata names SiteCC, while the settings carry only the sandbox name and EDIT
      // mode.
      Sandbox sb = Sandbox.createSandboxWithMetadata(TestApp.instance(), SandboxNamespaceConfig.getBaseNamespace(), "sbSync",
                                                     null, "tester", "app1", "test");
      SandboxMetadata md = sb.getSandboxMetadata();
      md.setCustomProperty(ADFSessionOptions.MDS_SANDBOX_METADATA_CUST_CLASS_NAME_KEY, SiteCC.class.getName());
      sb.saveSandboxMetadata(md);
      SandboxSettings settings = new SandboxSettings("sbSync");
      settings.setADFSessionOptionsMode(ADFSessionOptions.Mode.EDIT);

      assertTrue(ADFSOAdapter.syncWith(settings));
      assertEquals("sbSync", TestApp.so().getSandboxName());
      assertFalse(ADFSOAdapter.syncWith(settings), "the applied settings match them");
    }
  }

  @Test
  void optionsWithoutTrimClassTakeTheSeedsLabel()
  {
    try (TestApp app = TestApp.none())
    {
      assertNull(TestApp.so().getTrimCustClassListToClass());
      // The options have no trim class here, so the seed's class name does not need to exist; the
      // sync still applies the seed's label L1.
      assertTrue(ADFSOAdapter.syncWith(new Seed("some.CustomizationClass", ADFSessionOptions.Mode.PREVIEW, "L1")));
      assertEquals("L1", TestApp.so().getBaseLabel());
    }
  }
}
