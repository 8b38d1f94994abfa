/*
 * Tests entering and leaving the user's sandbox, and how
 * AdfMetadataEnvironment.prepareDefaultMetadataContext sets the current ADF session options from
 * it. prepareDefaultMetadataContext returns null on success and the failure otherwise. Each test
 * gets a new SandboxApp and a sandbox with SITE constraints over the common repository. close
 * clears the refresh request, then closes the app.
 */
package oracle.adf.share.sandbox;

import static org.junit.jupiter.api.Assertions.*;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.config.SiteCC;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The user's sandbox (enter, exit) and the request's metadata context that
 * AdfMetadataEnvironment prepares for it, on the sandbox test application.
 */
public class AdfMetadataEnvironmentTest
{
  private SandboxApp app;
  private SandboxSupport ss;
  private Sandbox sb;

  @BeforeEach
  void sandbox() throws Exception
  {
    app = new SandboxApp();
    ss = SandboxSupport.getInstance();
    sb = ss.newSandbox(SandboxApp.name("env"));
    // The SITE constraints are what later trim the customization class list to SiteCC.
    ss.setSandboxConstraints(sb, SandboxApp.SITE);
    ss.addRepository(sb, SandboxedRepository.getInstance(SandboxApp.COMMON_REPOSITORY, getClass()));
  }

  @AfterEach
  void close()
  {
    // Cleared after every test, because one test sets it through a static setter.
    SandboxSessionSupport.setRequestForRefresh(null);
    app.close();
  }

  private static ADFSessionOptions so()
  {
    return (ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions();
  }

  @Test
  void userSandboxIsEnteredAndExited()
  {
    assertNull(Sandbox.getUserSandbox());
    // Entering returns true and makes this sandbox the user's. Exiting returns the same sandbox
    // and leaves none.
    assertTrue(SandboxRuntimeSupport.getInstance().enterUserSandbox(sb));
    assertEquals(sb.getId(), Sandbox.getUserSandbox().getId());
    assertEquals(sb.getId(), SandboxRuntimeSupport.getInstance().exitUserSandbox().getId());
    assertNull(Sandbox.getUserSandbox());
  }

  @Test
  void contextFollowsTheUsersSandbox()
  {
    SandboxRuntimeSupport.getInstance().enterUserSandbox(sb);
    SandboxSessionSupport.getInstance().setMode("edit");
    // Null means success. The options now name the sandbox's branch of the common repository, use
    // edit mode and trim to SiteCC.
    assertNull(AdfMetadataEnvironment.prepareDefaultMetadataContext());
    assertEquals(sb.getRepositoryBranchId(SandboxApp.COMMON_REPOSITORY), so().getSandboxName());
    assertEquals(ADFSessionOptions.Mode.EDIT, so().getMode());
    assertEquals(SiteCC.class.getName(), so().getTrimCustClassListToClass());
    // Releases the options' lock before the next prepare call.
    so().releaseLock();

    SandboxRuntimeSupport.getInstance().exitUserSandbox();
    // After the exit, a new prepare leaves the options without a sandbox name.
    assertNull(AdfMetadataEnvironment.prepareDefaultMetadataContext());
    assertNull(so().getSandboxName());
  }

  @Test
  void requestForRefreshPreparesTheRefresh()
  {
    SandboxRuntimeSupport.getInstance().enterUserSandbox(sb);
    SandboxSessionSupport.setRequestForRefresh(Boolean.TRUE);
    // With a refresh requested, prepare moves the sandbox to PENDING_REFRESH_BEGIN.
    assertNull(AdfMetadataEnvironment.prepareDefaultMetadataContext());
    assertEquals(SandboxState.PENDING_REFRESH_BEGIN, ss.getSandbox(sb.getId()).getState());
  }

  @Test
  void failureIsReturnedAndKeptForTheRequest()
  {
    // Disabling ADF session options makes prepare fail. The error is returned as an
    // AdfMetadataContextException and also kept as the request's last error.
    ADFContext.getCurrent().setADFContextProperty(ConfigUtils.ENABLE_ADF_SESSION_OPTIONS, "false");
    Throwable t = AdfMetadataEnvironment.prepareDefaultMetadataContext();
    assertTrue(t instanceof AdfMetadataContextException, String.valueOf(t));
    assertSame(t, AdfMetadataEnvironment.getLastPrepareDefaultMetadataContextError());
    // a later run of the same request that succeeds leaves no error
    ADFContext.getCurrent().setADFContextProperty(ConfigUtils.ENABLE_ADF_SESSION_OPTIONS, "true");
    assertNull(AdfMetadataEnvironment.prepareDefaultMetadataContext());
    assertNull(AdfMetadataEnvironment.getLastPrepareDefaultMetadataContextError());
  }
}
