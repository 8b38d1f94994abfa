/*
 * Tests the session's sandbox id and mode, the result codes of checking a customization context
 * against a tester configuration's layers, and the session-option seeds. The first two tests run
 * in a new ADF context that finally restores the previous one. The seed test certifies a label on
 * a test repository and reads it back through a metadata runtime shell, both raw and through
 * LabelOverride. It then makes a sandbox playground with a test feature and checks the seed taken
 * in a sandbox environment shell for a refresh request and for an ordinary request.
 */
package oracle.adf.share.sandbox.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.mds.ADFSOSeed;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.SandboxSettings;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.util.MetadataRuntimeShell;
import oracle.adf.share.sandbox.util.RepositoryMainlines;
import oracle.adf.share.sandbox.util.SandboxEnvironmentShell;
import oracle.adf.share.sandbox.util.SandboxPlayground;

import org.junit.jupiter.api.Test;

/** The session's sandbox state, the customization-context check and the session-option seeds. */
public class SandboxSessionSupportTest {
  private static final String DB = "jdbc:oracle:h2:mem:sbrt;DB_CLOSE_DELAY=-1";
  private static final String REPOS = "oracle.adfinternal.share.sandbox.TestRepository";
  private static final String FEATURE = "oracle.adfinternal.share.sandbox.TestFeature";
  private static final String SITE_CC = "oracle.adf.share.config.SiteCC";

  static {
    // The static initializer sets the database before any test here runs; it is a different
    // in-memory database from the sbapi one of the other sandbox tests.
    System.setProperty(SandboxPlayground.JDBC_URL, DB);
  }

  /**
   * Site-level constraints with the given customization class and layer value; tests vary both to
   * provoke the check's error codes.
   */
  private static SandboxConstraints site(String ccName, String value) {
    return new SandboxConstraints(
      new SandboxConstraints.ContentLevel(SandboxConstraints.ContentLevelType.SITE, "Site", value,
                                          "oracle.mds.cust.CustomizationClass#Name", ccName),
      null, Collections.<String, String>emptyMap());
  }

  @Test
  public void sessionKeepsTheSandboxAndItsMode() {
    ADFContext previous = ADFContext.initADFContext(null, null, null, null);
    try {
      SandboxSessionSupport sss = SandboxSessionSupport.getInstance();
      // getInstance in a fresh context yields the default implementation.
      assertEquals(SandboxSessionSupportImpl.class, sss.getClass());
      assertNull(sss.getSessionSandboxId());
      sss.setMode("edit");
      // A mode set before entering does not carry over: entering resets it to preview.
      sss.enterSandboxSession("sb-9");
      assertEquals("sb-9", sss.getSessionSandboxId());
      assertEquals("preview", sss.getMode());
      sss.setMode(SandboxSessionSupport.MODE_EDIT);
      assertEquals("edit", sss.getMode());
      // Exiting clears the sandbox id but keeps the mode set inside it.
      sss.exitSandboxSession();
      assertNull(sss.getSessionSandboxId());
      assertEquals("edit", sss.getMode());
      // A null mode falls back to preview.
      sss.setMode(null);
      assertEquals("preview", sss.getMode());
    } finally {
      ADFContext.resetADFContext(previous);
    }
  }

  @Test
  public void customizationContextIsCheckedAgainstTheRepositoryLayers() {
    final URL config = SandboxSessionSupportTest.class.getResource("/oracle/adf/share/sandbox/util/tester-adf-config.xml");
    Thread t = Thread.currentThread();
    ClassLoader loader = t.getContextClassLoader();
    t.setContextClassLoader(new ClassLoader(loader) {
      @Override
      protected URL findResource(String name) {
        // Only META-INF/adf-config.xml is answered, with the tester configuration; any other name
        // gives null here.
        return "META-INF/adf-config.xml".equals(name) ? config : null;
      }
    });
    // The context is created after the loader is switched, and finally restores the context first,
    // then the loader.
    ADFContext previous = ADFContext.initADFContext(null, null, null, null);
    try {
      SandboxSessionSupport sss = new SandboxSessionSupportImpl();
      // Codes: 0 for the configured site class with value SITE, -2 for no constraints, -8 for an
      // unknown customization class, -11 for the known class with value OTHER.
      assertEquals(0, sss.checkCurrentCustomizationContext(site(SITE_CC, "SITE")));
      assertEquals(-2, sss.checkCurrentCustomizationContext(null));
      assertEquals(-8, sss.checkCurrentCustomizationContext(site("no.such.CC", "SITE")));
      assertEquals(-11, sss.checkCurrentCustomizationContext(site(SITE_CC, "OTHER")));
    } finally {
      ADFContext.resetADFContext(previous);
      t.setContextClassLoader(loader);
    }
  }

  /** Appends "+over" to the certified label. */
  public static class LabelOverride extends ADFSessionOptionsOverride {
    @Override
    public ADFSOSeedOverride getADFSOSeedOverride() {
      return new ADFSOSeedOverride() {
        @Override
        protected String getBaseLabel(String original) {
          // For example seed-label becomes seed-label+over.
          return original + "+over";
        }
      };
    }
  }

  @Test
  public void seedsTakeTheCertifiedLabelTheOverrideAndTheSandboxBranch() throws Exception {
    // Certifies the test repository at once under seed-label and returns the revision the runtime
    // shell runs on.
    String revision = RepositoryMainlines.certifyImmediately(REPOS, "seed-label", "for seeds");
    // The context parameter map names LabelOverride as the override class, which
    // getCurrentADFSOSeedOverride then returns inside the shell.
    MetadataEnvironmentShell.Variables ctx = new MetadataEnvironmentShell.Variables(
      MetadataEnvironmentShell.CONTEXT_PARAMETER_MAP,
      Collections.singletonMap(ADFSessionOptionsOverride.CLASS_PARAMETER, LabelOverride.class.getName()));
    // Both seeds are built inside the shell, the first without an override and the second with the
    // current one.
    List<String> labels = new MetadataRuntimeShell(revision).call(() -> List.of(
      ADFSOSeedMetadataRuntime.newInstance(ADFContext.getCurrent().getMetadataEnvironment(), REPOS, null).getBaseLabel(),
      ADFSOSeedMetadataRuntime.newInstance(ADFContext.getCurrent().getMetadataEnvironment(), REPOS,
                                           ADFSessionOptionsOverride.getCurrentADFSOSeedOverride()).getBaseLabel()),
      ctx);
    assertEquals(List.of("seed-label", "seed-label+over"), labels);

    // The sandbox gets site constraints and the test feature before its seeds are taken.
    SandboxPlayground sp = SandboxPlayground.create("seed" + System.nanoTime(), site(SITE_CC, "SITE"));
    sp.enableFeature(FEATURE);
    String id = sp.getSandbox().getId();
    // With the refresh-request variable the seed is a SandboxSettings in edit mode; without it the
    // seed below is in preview mode.
    SandboxSettings edit = (SandboxSettings)new SandboxEnvironmentShell(id).call(
      () -> ADFSOSeedSandboxEnvironment.newInstance(SandboxEnvironment.getCurrent(), REPOS, null, null),
      new MetadataEnvironmentShell.Variables(SandboxEnvironmentShell.IS_REQUEST_FOR_REFRESH, Boolean.TRUE));
    // The branch name is branch- followed by the sandbox id, and the trim class is the
    // constraint's customization class.
    assertEquals("branch-" + id, edit.getSandboxName());
    assertEquals(SITE_CC, edit.getSandboxTrimCustClassName());
    assertEquals(ADFSessionOptions.Mode.EDIT, edit.getADFSessionOptionsMode());
    ADFSOSeed preview = new SandboxEnvironmentShell(id).call(
      () -> ADFSOSeedSandboxEnvironment.newInstance(SandboxEnvironment.getCurrent(), REPOS, null, null));
    assertEquals(ADFSessionOptions.Mode.PREVIEW, preview.getADFSessionOptionsMode());
  }
}
