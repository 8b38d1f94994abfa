/*
 * Tests that ADFSessionOptionsFactoryImpl, once installed on the context, builds MDS sessions from
 * ADFSessionOptions: the base label, the customization config or the sandbox, while the tip
 * session reads no label. A sandbox name that does not exist makes session creation fail and is
 * cleared from the options.
 */
package oracle.adf.share.mds;

import static org.junit.jupiter.api.Assertions.*;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.config.ConfigUtils;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.internal.sandbox.SandboxVersionContext;
import oracle.mds.sandbox.Sandbox;

import org.junit.jupiter.api.Test;

class ADFSessionOptionsFactoryImplTest
{
  /**
   * The argument must be an MDSSession; any other object makes the cast throw.
   */
  private static SessionOptions options(Object session)
  {
    return ((MDSSession)session).getSessionOptions();
  }

  @Test
  void sessionsReadTheLabelTheTipOrTheSandboxOfTheOptions() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      // Creates label F1 in the repository, so the checked setBaseLabel below finds it.
      TestApp.label("F1");
      ADFContext ctx = ADFContext.getCurrent();
      ConfigUtils.setSessionOptionsFactory(ctx, new ADFSessionOptionsFactoryImpl());
      ADFSessionOptions so = TestApp.so();
      so.setBaseLabel("F1", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);

      assertEquals("F1", options(ctx.getMDSSessionAsObject()).getVersionContext().getLabelUsages().get(0).getLabelName());
      assertNull(options(ctx.getTipMDSSessionAsObject()).getVersionContext(), "the tip reads no label");
      assertEquals(so.getCustConfig(), options(ctx.getMDSSessionAsObject()).getCustConfig());

      Sandbox.createSandboxWithMetadata(TestApp.instance(), SandboxNamespaceConfig.getBaseNamespace(), "sbFactory",
                                        null, "tester", "app1", "test");
      so.setSandboxName("sbFactory", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      // Releases the open session, so that the next call builds one from the changed sandbox
      // option.
      ctx.releaseMDSSession();
      SandboxVersionContext vc = (SandboxVersionContext)options(ctx.getMDSSessionAsObject()).getVersionContext();
      assertEquals("sbFactory", vc.getSandboxUsage().getSandboxName());
    }
  }

  @Test
  void aMissingSandboxIsReportedAndDropped()
  {
    try (TestApp app = TestApp.app1())
    {
      ADFContext ctx = ADFContext.getCurrent();
      ConfigUtils.setSessionOptionsFactory(ctx, new ADFSessionOptionsFactoryImpl());
      ADFSessionOptions so = TestApp.so();
      // NO_CHECK lets the name be set even though no such sandbox exists.
      so.setSandboxName("sbGhost", ADFSessionOptions.CLEVEL_NO_CHECK);

      // The failure surfaces only when a session is built; its message names the sandbox, and the
      // name is removed from the options.
      ADFShareException e = assertThrows(ADFShareException.class, ctx::getMDSSessionAsObject);
      assertTrue(e.getMessage().contains("sbGhost"), e.getMessage());
      assertNull(so.getSandboxName());
    }
  }
}
