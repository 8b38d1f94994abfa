/*
 * Checks the runtime side of sandboxes as user alice. Entering a user sandbox makes
 * MetadataEnvironmentFactory return a SandboxEnvironment, and MetadataEnvironmentShell fixes the
 * environment at a revision. The state probe, workspace associations for each repository, the
 * unified list filters and the tester's connection check are also covered. Tests that need
 * oracle.share.sandbox.enabled set it and put the old value back in finally through
 * restoreUnified, so the property does not carry over to other tests.
 */
package oracle.adfinternal.share.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.MetadataEnvironmentFactory;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.SandboxRuntimeSupport;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.ext.RepositoryAssociation;
import oracle.adf.share.sandbox.ext.RepositoryAssociationUpdate;
import oracle.adf.share.sandbox.util.SandboxStateInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The runtime side of sandboxes on the database stand-in: the session sandbox and its metadata
 * environment, the state probe, workspace associations, the unified list and the tester's check.
 */
public class SandboxRuntimeTest {
  private static final String REPOS = TestRepository.class.getName();
  private static final String FEATURE = TestFeature.class.getName();

  private SandboxSupport ss;

  @BeforeEach
  public void setUp() {
    SandboxDb.use("alice");
    ss = SandboxSupport.getInstance();
  }

  @AfterEach
  public void tearDown() {
    SandboxDb.done();
  }

  /**
   * Unlike the helper in DefaultSandboxSupportTest, this leaves the sandbox unpublishable and
   * ignores what enableFeature returns.
   */
  private Sandbox newBranchedSandbox() throws Exception {
    Sandbox sb = ss.newSandbox(SandboxDb.name("r"));
    ss.enableFeature(sb, FEATURE);
    return sb;
  }

  /**
   * With the sandbox entered and unified sandboxes enabled, newInstance gives a
   * SandboxEnvironment. It reports the sandbox id, FEATURE as enabled, the branch of REPOS and no
   * refresh in progress.
   */
  @Test
  public void sessionSandboxGivesItsMetadataEnvironment() throws Exception {
    Sandbox sb = newBranchedSandbox();
    SandboxRuntimeSupport rs = SandboxRuntimeSupport.getInstance();
    assertTrue(rs.enterUserSandbox(sb));
    // setProperty returns the prior value, or null if there was none, and restoreUnified puts that
    // value back.
    String unified = System.setProperty("oracle.share.sandbox.enabled", "true");
    try {
      assertEquals(sb.getId(), rs.getUserSandbox().getId());
      MetadataEnvironment env = MetadataEnvironmentFactory.getInstance().newInstance(null);
      SandboxEnvironment se = (SandboxEnvironment)env;
      assertEquals(sb.getId(), se.getSandboxId());
      assertTrue(se.isFeatureEnabled(FEATURE));
      assertTrue(se.isRepositoryBranched(REPOS));
      assertEquals("branch-" + sb.getId(), se.getRepositoryBranchId(REPOS));
      assertFalse(se.isRefreshing());
    } finally {
      restoreUnified(unified);
      // exitUserSandbox returns the sandbox that was left. It runs in finally so a failed
      // assertion does not leave the session inside the sandbox.
      assertEquals(sb.getId(), rs.exitUserSandbox().getId());
    }
    assertNull(rs.getUserSandbox());
    // outside a sandbox session the environment is the runtime
    assertFalse(MetadataEnvironmentFactory.getInstance().newInstance(null) instanceof SandboxEnvironment);
  }

  /**
   * Certifies twice, then runs inside a shell fixed at the first revision. The environment must
   * report the first baseline, not the later one.
   */
  @Test
  public void runtimeAtARevisionSeesThatRevisionsBaselines() throws Exception {
    MetadataRevision mr = ss.certifyRepositoryMainline(Collections.singleton(REPOS), "for the runtime");
    long baselineId = mr.getRepositoryBaselines().get(REPOS).getId();
    ss.certifyRepositoryMainline(Collections.singleton(REPOS), "a later one");
    MetadataEnvironmentShell shell = new MetadataEnvironmentShell(null, mr.getId()) { };
    MetadataRepositoryBaseline seen = shell.call(
      () -> MetadataEnvironmentFactory.getInstance().newInstance(null).getRepositoryBaseline(REPOS));
    assertEquals(baselineId, seen.getId());
  }

  /**
   * A new branched sandbox must probe as ACTIVE, open and with no operation running. An unknown id
   * gives null.
   */
  @Test
  public void stateProbeReadsTheSandboxRow() throws Exception {
    Sandbox sb = newBranchedSandbox();
    SandboxStateInfo info = SandboxRuntimeSupport.getInstance().checkSandboxState(sb.getId());
    assertEquals(SandboxState.ACTIVE, info.getSandboxState());
    assertTrue(info.isSandboxOpen());
    assertFalse(info.isSandboxOperationInProgress());
    assertNull(SandboxRuntimeSupport.getInstance().checkSandboxState("no-such-id"));
  }

  /**
   * A workspace added through an update becomes an association that keeps its properties and the
   * user who added it. It can be found from the repository and workspace name, and removing it
   * clears that lookup.
   */
  @Test
  public void workspaceAssociationsAreKeptPerRepository() throws Exception {
    Sandbox sb = newBranchedSandbox();
    RepositoryAssociationSupport ras = RepositoryAssociationSupport.getInstance();
    assertFalse(ras.hasRepositoryAssociation(sb, REPOS));

    RepositoryAssociationUpdate u = ras.newRepositoryAssociationUpdate(sb, REPOS);
    HashMap<String, String> props = new HashMap<String, String>();
    props.put("description", "the main workspace");
    assertTrue(u.addRepositoryWorkspace(ras.newRepositoryWorkspace("ws1", props)));

    assertTrue(ras.hasRepositoryAssociation(sb, REPOS));
    RepositoryAssociation ra = ras.getRepositoryAssociation(sb, REPOS);
    assertEquals("the main workspace", ra.getRepositoryWorkspace("ws1").getProperty("description"));
    assertEquals("alice", ra.getRepositoryWorkspace("ws1").getAssociatedBy());
    // One workspace of a repository maps to one sandbox id, and to null once the workspace is
    // removed.
    assertEquals(sb.getId(), ras.listAssociatedSandbox(REPOS, "ws1"));
    assertEquals(Collections.singletonList(sb.getId()),
                 ras.listAssociatedSandboxes(REPOS, sb.getName(), SandboxState.Condition.OPEN));

    assertTrue(u.removeRepositoryWorkspace("ws1"));
    assertNull(ras.listAssociatedSandbox(REPOS, "ws1"));
  }

  /**
   * open is made public and published is published. Search kind "N" with open's name in the
   * AVAILABLE view must return only open, with FEATURE as its first active tool.
   */
  @Test
  public void unifiedListFiltersByViewAndSearch() throws Exception {
    Sandbox open = newBranchedSandbox();
    ss.setPrivate(open, false);
    Sandbox published = newBranchedSandbox();
    ss.setPublishable(published, true);
    ss.publish(published);
    SandboxedFeatures sf = SandboxedFeatures.getInstance(getClass());

    List<SandboxInfo> available = SandboxUtil.listUnifiedSandboxes(
      "N", open.getName(), Collections.singletonList(FEATURE), "AVAILABLE", sf, null, "alice");
    assertEquals(1, available.size());
    assertEquals(open.getId(), available.get(0).getId());
    assertEquals(FEATURE, available.get(0).getActiveTools().get(0).getId());
    // "P" (publisher) is a search of the published view only; elsewhere it adds no condition
    assertTrue(ids(SandboxUtil.listUnifiedSandboxes("P", "alice", null, "AVAILABLE", sf, null, "alice")).contains(open.getId()));
    List<String> byPublisher = ids(SandboxUtil.listUnifiedSandboxes(
      "P", "ALICE", Collections.singletonList(FEATURE), "PUBLISHABLE", sf, null, "alice"));
    assertTrue(byPublisher.contains(published.getId()));
    assertFalse(byPublisher.contains(open.getId()));
    assertTrue(SandboxUtil.listUnifiedSandboxIds().contains(open.getId()));
  }

  /**
   * Collects the ids of the listed sandboxes, in list order, for contains checks.
   */
  private static List<String> ids(List<SandboxInfo> list) {
    List<String> r = new ArrayList<String>();
    for (SandboxInfo si : list)
      r.add(si.getId());
    return r;
  }

  /**
   * Runs the tester's connection check with unified sandboxes and ADF session options enabled. The
   * test passes if checkConnection throws nothing, and both properties are put back in finally.
   */
  @Test
  public void testerChecksItsManagementConnection() {
    String unified = System.setProperty("oracle.share.sandbox.enabled", "true");
    String so = System.setProperty("oracle.adf.share.config.enableadfsessionoptions", "true");
    try {
      new DefaultAdfMdeTester(SandboxDb.URL, null, SandboxedFeatures.getInstance(getClass())).checkConnection();
    } finally {
      restoreUnified(unified);
      if (so == null)
        System.clearProperty("oracle.adf.share.config.enableadfsessionoptions");
      else
        System.setProperty("oracle.adf.share.config.enableadfsessionoptions", so);
    }
  }

  /**
   * The property is cleared rather than set to null, because System.setProperty rejects a null
   * value.
   */
  private static void restoreUnified(String old) {
    if (old == null)
      System.clearProperty("oracle.share.sandbox.enabled");
    else
      System.setProperty("oracle.share.sandbox.enabled", old);
  }
}
