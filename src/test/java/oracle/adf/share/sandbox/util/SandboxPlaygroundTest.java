/*
 * Runs SandboxPlayground's create, load, feature, refresh and publish jobs against the shared
 * in-memory database, and certifies a repository mainline. It also checks that names used by a
 * plain sandbox are refused, and that a unit tester entered with the playground environment
 * receives breakpoints and can make publish fail through one.
 */
package oracle.adf.share.sandbox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.RepositoryExceptions;
import oracle.adf.share.sandbox.SandboxSupport;

import org.junit.jupiter.api.Test;

/** The playground's jobs on the database stand-in, and certification of repository mainlines. */
public class SandboxPlaygroundTest {
  static {
    // Forces SbDb to load so the JDBC URL property is set first.
    SbDb.name("init");
  }

  @Test
  public void createEnableCertifyRefreshPublish() throws Exception {
    String name = SbDb.name("sp");
    SandboxPlayground sp = SandboxPlayground.create(name);
    assertTrue(SandboxPlayground.exists(name));
    assertTrue(SandboxPlayground.listAvailableFeatures().contains(SbDb.FEATURE));
    assertTrue(SandboxPlayground.listAvailableRepositories().contains(SbDb.REPOS));
    // load finds the playground just created by name, and enabling the feature on it is seen
    // through sp as well.
    SandboxPlayground.load(name).enableFeature(SbDb.FEATURE);
    // The branch id is "branch-" followed by the sandbox id.
    assertEquals("branch-" + sp.getSandbox().getId(), sp.getRepositoryBranchId(SbDb.REPOS));

    // The supplier provides the label that ends up as the certified label of the repository's
    // baseline in the returned revision.
    String revision = RepositoryMainlines.certify(SbDb.REPOS, () -> "label-" + name, "for " + name, 1, 100L);
    assertEquals("label-" + name,
                 MetadataRevision.get(revision).getRepositoryBaselines().get(SbDb.REPOS).getCertifiedLabel());

    // refresh returns true on success and writes "refresh(<sandbox id>)" to the operation log.
    assertTrue(sp.refresh());
    assertTrue(sp.getOperationLog().contains("refresh(" + sp.getSandbox().getId() + ")"), sp.getOperationLog());
    assertTrue(sp.publish());
    // A successful publish leaves no repository errors, and null is returned.
    assertEquals(null, sp.getRepositoryErrors());
  }

  @Test
  public void createAndLoadRefuseWhatIsNoFreePlayground() throws Exception {
    String name = SbDb.name("np");
    // A plain sandbox takes the name, so create and load both refuse it because it is not a
    // playground.
    SandboxSupport.getInstance().newSandbox(name);
    assertThrows(IllegalArgumentException.class, () -> SandboxPlayground.create(name));
    assertThrows(IllegalArgumentException.class, () -> SandboxPlayground.load(name));
  }

  @Test
  public void playgroundEnvironmentHandsBreakpointsToTheUnitTester() {
    String name = SbDb.name("ut");
    SandboxPlayground sp = SandboxPlayground.create(name);
    sp.addRepository(SbDb.REPOS);
    final List<String> seen = new ArrayList<String>();
    SandboxPlayground.UnitTester ut = new SandboxPlayground.UnitTester() {
      @Override
      public void breakpoint(Class klass, String breakpointName, Map<String, Object> data) {
        seen.add(breakpointName);
        // Putting an exception under "throwException" makes the breakpoint's caller throw it. Here
        // it is a repository failure for the test repository.
        data.put("throwException", new RepositoryExceptions(sp.getSandbox(),
          Collections.<String, Throwable>singletonMap(SbDb.REPOS, new IllegalStateException("stop"))));
      }
    };
    // initADFContext returns the context it replaced, which the finally block puts back.
    ADFContext previous = ADFContext.initADFContext(null, null, null, null);
    try {
      // Entering ties the playground environment and the unit tester to the current context, so
      // resetting that context ends both.
      sp.enterSandboxEnvironment(ut);
      assertTrue(SandboxPlayground.isCurrentMetadataEnvironment());
      assertSame(ut, SandboxPlayground.getCurrentUnitTester());
      // the breakpoint's repository error turns into a failed publish with its errors kept
      assertFalse(sp.publish());
      assertEquals(List.of("junit.publish.afterCommitOrUndo"), seen);
      assertNotNull(sp.getRepositoryError(SbDb.REPOS));
    } finally {
      ADFContext.resetADFContext(previous);
    }
    assertFalse(SandboxPlayground.isCurrentMetadataEnvironment());
  }
}
