/*
 * Drives AdfMdeTester against the shared in-memory database. Each test builds a tester from the
 * database URL and the config resource, runs a task at the tip, at a certified mainline revision
 * or in a sandbox playground, and reads back what the task stored in the result bag. The static
 * block certifies one revision up front for the revision runs and for Flow. Both system settings
 * are switched on before all tests and put back afterwards, because newInstance refuses to work
 * while the session options setting is off.
 */
package oracle.adf.share.sandbox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.session.ADFSOSeedOverride;
import oracle.adf.share.sandbox.session.ADFSessionOptionsOverride;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tester's jobs: connection check, runs at the tip, at a revision and in playgrounds, flows. */
public class AdfMdeTesterTest {
  private static final String CONFIG =
    AdfMdeTesterTest.class.getResource("tester-adf-config.xml").toString();
  private static final String SITE_CC = "oracle.adf.share.config.SiteCC";

  /** A metadata revision of the test repository's mainline. */
  static final String REVISION;

  static {
    // The returned name is thrown away. The call only forces SbDb to load, which sets the sandbox
    // JDBC URL property before the tester or a certification reads it.
    SbDb.name("init");
    // The revision id returned here is what runWithMainline and Flow's "${revision}" expression
    // resolve to.
    REVISION = RepositoryMainlines.certifyImmediately(SbDb.REPOS, "amt-label", "for the tester");
  }

  private static final String[] SETTINGS = { "oracle.share.sandbox.enabled",
                                              "oracle.adf.share.config.enableadfsessionoptions" };
  /**
   * Holds each setting's earlier value. System.setProperty returns the old value, or null when the
   * setting was unset.
   */
  private static final String[] before = new String[SETTINGS.length];

  /** The tester runs only with both settings on; they are put back afterwards for other tests. */
  @BeforeAll
  static void settingsOn() {
    for (int i = 0; i < SETTINGS.length; i++)
      before[i] = System.setProperty(SETTINGS[i], "true");
  }

  @AfterAll
  static void settingsBack() {
    // A null entry means the setting did not exist before, so it is cleared. System.setProperty
    // would throw NullPointerException on a null value.
    for (int i = 0; i < SETTINGS.length; i++)
      if (before[i] == null)
        System.clearProperty(SETTINGS[i]);
      else
        System.setProperty(SETTINGS[i], before[i]);
  }

  /** Gives every session options of a run the base label "over-label". */
  public static class LabelOverride extends ADFSessionOptionsOverride {
    @Override
    public ADFSOSeedOverride getADFSOSeedOverride() {
      // Ignores the original label and always answers "over-label", which the adfso text then
      // shows as "Base Label :: over-label".
      return new ADFSOSeedOverride() {
        @Override
        protected String getBaseLabel(String original) {
          return "over-label";
        }
      };
    }
  }

  /** Records what a task sees of its environment in the result. */
  static final AdfMdeTesterTask RECORD = new AdfMdeTesterTask() {
    @Override
    public AdfMdeTesterResult perform(AdfMdeTesterResult last) {
      SandboxSessionSupport sss = SandboxSessionSupport.getInstance();
      last.setString("env", getMetadataEnvironmentInfo());
      last.setString("adfso", getCurrentADFSessionOptionsInfo());
      last.setString("mode", sss.getMode());
      // The current sandbox environment is null at tip and revision runs. In that case "refresh"
      // and "cc" are left out of the result, and the tests read them only after playground runs.
      SandboxEnvironment se = SandboxEnvironment.getCurrent();
      if (se != null) {
        last.setBoolean("refresh", se.isRequestForRefresh());
        // The integer code is stored as it comes back: 0 for the matching SITE playground and -11
        // for the mismatched one.
        last.setInteger("cc", sss.checkCurrentCustomizationContext(se.getSandboxConstraints()));
      }
      return last;
    }
  };

  private static AdfMdeTester tester() {
    // Each call makes a new tester and opens a new connection, so tests share no tester state.
    return AdfMdeTester.newInstance(SbDb.URL, CONFIG);
  }

  @Test
  public void runsAtTheTipAndAtARevisionWithAnOverride() {
    AdfMdeTester t = tester();
    // The second argument names an override class, and the environment info then reads
    // "runtime(tip+<class name>)".
    t.runWithTip(RECORD, LabelOverride.class.getName());
    assertEquals("runtime(tip+" + LabelOverride.class.getName() + ")", t.getResult().getString("env"));
    assertTrue(t.getResult().getString("adfso").contains("Base Label :: over-label"), t.getResult().getString("adfso"));

    // This run gets no override, so the label is absent: the override applies only to the run it
    // was passed to.
    t.runWithMainline(RECORD, REVISION);
    assertEquals("runtime(" + REVISION + ")", t.getResult().getString("env"));
    assertFalse(t.getResult().getString("adfso").contains("over-label"));
  }

  @Test
  public void refusesARunWithoutAConnection() {
    AdfMdeTesterException e =
      assertThrows(AdfMdeTesterException.class, () -> AdfMdeTester.newInstance("jdbc:none:nowhere", CONFIG));
    // The tester exception wraps another exception, whose own cause is the SQLException from the
    // failed connect.
    assertInstanceOf(java.sql.SQLException.class, e.getCause().getCause());
    // With the session options setting off, newInstance throws IllegalStateException even with a
    // working URL. The finally block turns it back on so later tests are unaffected.
    System.clearProperty("oracle.adf.share.config.enableadfsessionoptions");
    try {
      assertThrows(IllegalStateException.class, () -> AdfMdeTester.newInstance(SbDb.URL, CONFIG));
    } finally {
      System.setProperty("oracle.adf.share.config.enableadfsessionoptions", "true");
    }
  }

  @Test
  public void runsInASitePlaygroundInEditPreviewAndRefresh() {
    String name = SbDb.name("amt");
    AdfMdeTester t = tester();
    // The task creates a site playground with customization context "SITE" and the test feature,
    // and records the playground's name in the result.
    t.runWithTip(AdfMdeTesterTask.newSiteSandboxPlayground(name, SITE_CC, "SITE",
                                                           Collections.singletonList(SbDb.FEATURE)));
    assertEquals(name, t.getResult().getSandboxPlaygroundName());

    // A null name makes the run use the playground named in the last result, so the environment
    // reads "sandbox(<name>)".
    t.runWithSandboxPlayground(null, RECORD);
    assertEquals("sandbox(" + name + ")", t.getResult().getString("env"));
    assertEquals("edit", t.getResult().getString("mode"));
    assertEquals(0, t.getResult().getObject("cc"));
    assertEquals(Boolean.FALSE, t.getResult().getObject("refresh"));

    // Passing true gives mode "test" instead of "edit".
    t.runWithSandboxPlayground(name, RECORD, true);
    assertEquals("test", t.getResult().getString("mode"));

    t.runWithSandboxPlaygroundForRefresh(name, RECORD);
    assertEquals(Boolean.TRUE, t.getResult().getObject("refresh"));

    // A null name destroys the playground recorded in the result and clears that name from it.
    t.runWithTip(AdfMdeTesterTask.destroySandboxPlayground(null));
    assertNull(t.getResult().getSandboxPlaygroundName());
  }

  @Test
  public void editRunRefusesAMismatchedCustomizationContext() {
    String name = SbDb.name("amx");
    AdfMdeTester t = tester();
    // The context value "OTHER" does not match the site context, and null means no features are
    // enabled.
    t.runWithTip(AdfMdeTesterTask.newSiteSandboxPlayground(name, SITE_CC, "OTHER", null));
    // preview hands back the code; edit refuses the run
    t.runWithSandboxPlayground(name, RECORD, true);
    assertEquals(-11, t.getResult().getObject("cc"));
    AdfMdeTesterException e =
      assertThrows(AdfMdeTesterException.class, () -> t.runWithSandboxPlayground(name, RECORD));
    assertInstanceOf(IllegalStateException.class, e.getCause());
  }

  /** A flow: a revision run named through @AmtEval, then a tip run, between the hooks. */
  @AmtFlow
  public static class Flow {
    /**
     * Every run method and hook appends a tag here, so the list shows the order in which the
     * tester called them.
     */
    final List<String> calls = new ArrayList<String>();

    @AmtRunWithTip(2)
    public AdfMdeTesterResult atTip(AdfMdeTesterResult last) {
      calls.add("tip:" + AdfMdeTesterTask.getMetadataEnvironmentInfo());
      return last;
    }

    /**
     * The sequence numbers, not the declaration order, decide the order: this method, numbered 1,
     * runs before atTip, numbered 2. "${revision}" is resolved through eval.
     */
    @AmtRunWithMainline(value = 1, metadataRevisionId = "${revision}")
    public AdfMdeTesterResult atRevision(AdfMdeTesterResult last) {
      calls.add("rev:" + AdfMdeTesterTask.getMetadataEnvironmentInfo());
      return last;
    }

    @AmtBeforeRunWith
    public void before(int seq, String method) {
      calls.add("before:" + seq + ":" + method);
    }

    @AmtAfterRunWith
    public void after(int seq, String method) {
      calls.add("after:" + seq);
    }

    @AmtEval
    public Object eval(String expr) {
      // Only "revision" is known, and any other expression gives null.
      return "revision".equals(expr) ? REVISION : null;
    }
  }

  @AmtFlow
  public static class NoTask {
    /**
     * NoTask has an eval method but no run methods, which is why running it fails with
     * IllegalArgumentException.
     */
    @AmtEval
    public Object eval(String expr) {
      return expr;
    }
  }

  @Test
  public void runsAnAnnotatedFlowInSequenceOrder() {
    // run instantiates the flow class itself and returns that instance, so its calls list can be
    // read afterwards.
    Flow f = tester().run(Flow.class);
    // Each run sits between its before hook, which gets the sequence number and method name, and
    // its after hook. The tip run without an override reports "runtime(tip)".
    assertEquals(List.of("before:1:atRevision", "rev:runtime(" + REVISION + ")", "after:1",
                         "before:2:atTip", "tip:runtime(tip)", "after:2"), f.calls);
    assertThrows(IllegalArgumentException.class, () -> tester().run(NoTask.class));
  }

  @Test
  public void resultBagHandsBackNestedResultsAlsoFromItsXml() {
    AdfMdeTesterResult inner = new AdfMdeTesterResult();
    inner.setLong("n", 7L);
    AdfMdeTesterResult r = new AdfMdeTesterResult();
    r.setAdfMdeTesterResult("one", inner);
    r.setAdfMdeTesterResultArray("many", new AdfMdeTesterResult[] { inner });
    // The bag keeps the nested result by reference.
    assertSame(inner, r.getAdfMdeTesterResult("one"));

    // fromXml returns Object, so the cast is needed. Nested results and arrays of results are
    // rebuilt, and 7L comes back as a Long, which is why it equals the boxed expected value.
    AdfMdeTesterResult back = (AdfMdeTesterResult)AdfMdeTesterResult.fromXml(AdfMdeTesterResult.toXml(r));
    assertEquals(7L, back.getAdfMdeTesterResult("one").getObject("n"));
    assertEquals(7L, back.getAdfMdeTesterResultArray("many")[0].getObject("n"));
  }
}
