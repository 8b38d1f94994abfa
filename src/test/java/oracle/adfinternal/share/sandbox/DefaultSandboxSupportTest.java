/*
 * Exercises the sandbox lifecycle through the SandboxSupport singleton against an in-memory
 * database. The tests create, look up and edit sandboxes, enable a feature so its repository is
 * branched, certify and refresh, publish (plain, failing, synchronized and from an archive) and
 * destroy. Each test runs as user alice, set in setUp and cleared in tearDown, and takes names
 * from SandboxDb.name so that names are not reused within a run. Several tests write lock or state
 * columns directly through sql, and read TestRepository.CALLS to confirm which repository calls
 * the runtime made and with which ids.
 */
package oracle.adfinternal.share.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.ConcurrentSandboxOperationException;
import oracle.adf.share.sandbox.InvalidSandboxOperationException;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.RepositoryBaselineSupport;
import oracle.adf.share.sandbox.RepositoryExceptions;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxArchive;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.SandboxNameTakenException;
import oracle.adf.share.sandbox.SandboxNameTooLongException;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxedRepository;
import oracle.adf.share.sandbox.XmlArchivedProperties;
import oracle.adf.share.sandbox.update.SandboxUpdate;
import oracle.adf.share.sandbox.update.SandboxUpdatePatchInfo;
import oracle.adf.share.sandbox.util.RepositoryMainlines;
import oracle.adf.share.sandbox.util.UserNameFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sandbox jobs of SandboxSupport.getInstance() on the database stand-in, with
 * {@link TestRepository} as the one repository the tests branch.
 */
public class DefaultSandboxSupportTest {
  /**
   * Repository and feature ids are class names, the form the tests expect getRepositoryIdList and
   * getEnabledFeatureIdList to return.
   */
  private static final String REPOS = TestRepository.class.getName();
  private static final String FEATURE = TestFeature.class.getName();

  /**
   * Looked up in setUp only after the user is made current.
   */
  private SandboxSupport ss;

  /**
   * The current user must be set before any sandbox call, because createdBy, publishedBy and the
   * administrator list are checked against this name.
   */
  @BeforeEach
  public void setUp() {
    SandboxDb.use("alice");
    ss = SandboxSupport.getInstance();
  }

  /**
   * Runs even when a test fails, so the user set in setUp does not carry over to the next test on
   * this thread.
   */
  @AfterEach
  public void tearDown() {
    SandboxDb.done();
  }

  /**
   * Shared starting point: a new publishable sandbox with FEATURE enabled. The assertTrue checks
   * that the first enable reported a change, and that enable is what branches REPOS.
   */
  private Sandbox newBranchedSandbox() throws Exception {
    Sandbox sb = ss.newSandbox(SandboxDb.name("b"));
    ss.setPublishable(sb, true);
    assertTrue(ss.enableFeature(sb, FEATURE));
    return sb;
  }

  /**
   * Reads the whole resource as UTF-8 text. IOException is rethrown unchecked so the method can be
   * called inside the removeIf lambda.
   */
  private static String read(URL u) {
    try (java.io.InputStream in = u.openStream()) {
      return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Runs one update statement on a new connection, binding args to the ? markers in order (JDBC
   * indexes start at 1). Both the statement and the connection close on exit.
   */
  private static void sql(String sql, Object... args) throws Exception {
    try (Connection cn = SqlConnectionProvider.newConnection(); PreparedStatement st = cn.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++)
        st.setObject(i + 1, args[i]);
      st.executeUpdate();
    }
  }

  /**
   * Checks the defaults of a new sandbox: active, private, site workspace level, and the creator
   * as sole administrator. It then checks each lookup by id and name, and that setters are stored,
   * by reading the values back after the edits.
   */
  @Test
  public void createLookUpAndEdit() throws Exception {
    String name = SandboxDb.name("c");
    Sandbox sb = ss.newSandbox(name);
    String id = sb.getId();

    assertEquals(SandboxState.ACTIVE, sb.getState());
    assertEquals("alice", sb.getCreatedBy());
    assertEquals("alice", UserNameFormat.getInstance().parseObject("alice"), "a user name parses back whole");
    assertTrue(sb.isPrivate());
    assertEquals(SandboxConstraints.ContentLevelType.SITE, sb.getConstraints().getWorkspaceLevel().getType());
    assertEquals(Collections.singletonList("alice"), ss.listAdministrators(sb));
    assertEquals(id, ss.getSandbox(id).getId());
    assertEquals(id, ss.findSandbox(name).getId());
    assertEquals(Collections.singletonList(id), ss.listSandboxes(name, true));
    assertTrue(ss.listOpenSandboxes(false).contains(id));
    assertEquals(name, ss.getSandboxNameOrId(id));
    // An unknown id gives null rather than an exception.
    assertNull(ss.getSandbox("no-such-id"));

    ss.setName(sb, name + "n");
    ss.setDescription(sb, "about it");
    ss.setPrivate(sb, false);
    ss.setPublishable(sb, true);
    ss.setSandboxConstraints(sb, SandboxConstraints.SITE_WORKSPACE);
    // The edited values are read through getSandboxInfoCache instead of the sb object.
    Sandbox read = ss.getSandboxInfoCache(id).asSandbox();
    assertEquals(name + "n", read.getName());
    assertEquals("about it", read.getDescription());
    assertFalse(read.isPrivate());
    assertTrue(read.isPublishable());
    assertEquals("SITE", read.getConstraintsSummary());

    // administrators: the owner row stays
    assertTrue(ss.addAdministrator(sb, "bob"));
    // isAdministrator on the same sb object already reports bob after addAdministrator.
    assertTrue(sb.isAdministrator("bob"));
    assertTrue(ss.removeAdministrator(sb, "bob"));
    assertFalse(ss.removeAdministrator(sb, "alice"));
  }

  /**
   * Serializes the info cache and reads it back. The copy must still return the stored description
   * and an ACTIVE state.
   */
  @Test
  public void infoCacheReadsAgainAfterDeserialization() throws Exception {
    Sandbox sb = ss.newSandbox(SandboxDb.name("i"));
    ss.setDescription(sb, "kept");
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
      out.writeObject(ss.getSandboxInfoCache(sb.getId()));
    }
    try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
      Sandbox copy = (Sandbox)in.readObject();
      assertEquals("kept", copy.getDescription());
      assertEquals(SandboxState.ACTIVE, copy.getState());
    }
  }

  @Test
  public void createRefusesTakenAndOverlongNames() throws Exception {
    String name = SandboxDb.name("t");
    ss.newSandbox(name);
    assertThrows(SandboxNameTakenException.class, () -> ss.newSandbox(name));
    // A name of 81 characters must be refused as too long.
    char[] c = new char[81];
    Arrays.fill(c, 'a');
    assertThrows(SandboxNameTooLongException.class, () -> ss.newSandbox(new String(c)));
  }

  /**
   * Enabling FEATURE branches REPOS with the branch id "branch-" plus the sandbox id, as
   * TestRepository reports it.
   */
  @Test
  public void enableFeatureBranchesItsRepositories() throws Exception {
    Sandbox sb = newBranchedSandbox();
    assertEquals(Collections.singletonList(FEATURE), ss.getEnabledFeatureIdList(sb));
    assertEquals(Collections.singletonList(REPOS), ss.getRepositoryIdList(sb));
    assertEquals("branch-" + sb.getId(), sb.getRepositoryBranchId(REPOS));
    assertEquals(SandboxState.ACTIVE, sb.getRepositoryState(REPOS));
    // Enabling a second time changes nothing: enableFeature returns false and enableFeatures
    // returns an empty result.
    assertFalse(ss.enableFeature(sb, FEATURE));
    assertTrue(ss.enableFeatures(sb, Collections.singletonList(FEATURE)).isEmpty());
    // constraints may no longer change once a repository is branched
    assertThrows(SandboxFrameworkException.class, () -> ss.setSandboxConstraints(sb, SandboxConstraints.SITE_WORKSPACE));
  }

  /**
   * Certifying the mainline creates a new baseline, so the branched sandbox needs a refresh.
   * Refresh then calls the repository with the latest certified label, commits, and moves the
   * sandbox baseline to that latest one.
   */
  @Test
  public void certifyThenRefreshToTheNewBaseline() throws Exception {
    Sandbox sb = newBranchedSandbox();
    MetadataRevision mr = ss.certifyRepositoryMainline(Collections.singleton(REPOS), "certify for refresh");
    assertNotNull(mr.getRepositoryBaselines().get(REPOS));
    assertTrue(sb.isRefreshNeeded());

    // One entry for each branched repository. Only REPOS is branched here, hence size 1.
    Map<SandboxedRepository, ChangeSet> r = ss.refresh(sb);
    assertEquals(1, r.size());
    MetadataRepositoryBaseline latest = RepositoryBaselineSupport.getInstance().getLatestBaseline(REPOS);
    // The test matches CALLS entries of the form operation:sandboxId:label, and the label must be
    // the one of the newest baseline.
    assertTrue(TestRepository.CALLS.contains("refresh:" + sb.getId() + ":" + latest.getCertifiedLabel()));
    assertTrue(TestRepository.CALLS.contains("commit:refresh:" + sb.getId()));
    assertEquals(latest.getId(), sb.getRepositoryBaseline(REPOS).getId());
    assertFalse(sb.isRefreshNeeded());
    assertEquals(SandboxState.ACTIVE, sb.getState());
  }

  /**
   * Publishing commits the branch, marks the sandbox COMMITTED with the current user as publisher,
   * and records a revision whose note is "sandbox-id:" plus the id.
   */
  @Test
  public void publishCommitsAndRecordsARevision() throws Exception {
    Sandbox sb = newBranchedSandbox();
    ss.publish(sb);
    assertEquals(SandboxState.COMMITTED, sb.getState());
    assertEquals("alice", sb.getPublishedBy());
    assertTrue(TestRepository.CALLS.contains("commit:publish:" + sb.getId()));
    // getLatest is taken to be the revision that publish just recorded.
    MetadataRevision mr = MetadataRevision.getLatest();
    assertEquals("sandbox-id:" + sb.getId(), mr.getNote());
    assertEquals(sb.getName(), mr.getSandboxName());
    // a published sandbox takes no further publish
    assertThrows(InvalidSandboxOperationException.class, () -> ss.publish(sb));
  }

  /**
   * failPublishOf makes TestRepository fail the publish of the named sandbox, and the finally
   * resets it so later tests publish normally. After the failure the sandbox stays ACTIVE and an
   * error log for REPOS exists.
   */
  @Test
  public void failedPublishUndoesAndStaysActive() throws Exception {
    Sandbox sb = newBranchedSandbox();
    TestRepository.failPublishOf = sb.getName();
    try {
      assertThrows(RepositoryExceptions.class, () -> ss.publish(sb));
    } finally {
      TestRepository.failPublishOf = null;
    }
    assertEquals(SandboxState.ACTIVE, sb.getState());
    assertNotNull(ss.getRepositoryErrorLog(sb, REPOS));
  }

  /**
   * canSynchronizedPublish is true again after the publish, which shows the repository lock was
   * released.
   */
  @Test
  public void synchronizedPublishTakesAndReleasesTheRepositoryLock() throws Exception {
    Sandbox sb = newBranchedSandbox();
    assertTrue(ss.canSynchronizedPublish(sb));
    ss.synchronizedPublish(sb, false);
    assertEquals(SandboxState.COMMITTED, sb.getState());
    assertTrue(ss.canSynchronizedPublish(sb));
  }

  /**
   * Writes the op_lock columns directly so the sandbox looks busy with a refresh. Publish must
   * then refuse with ConcurrentSandboxOperationException and leave the state unchanged.
   */
  @Test
  public void operationOnALockedSandboxIsRefused() throws Exception {
    Sandbox sb = newBranchedSandbox();
    sql("update adf_sb_sandboxes set op_lock = 'refresh', op_lock_date = systimestamp where sandbox_id = ?", sb.getId());
    assertTrue(ss.isSandboxOperationProcessRunning(sb));
    assertThrows(ConcurrentSandboxOperationException.class, () -> ss.publish(sb));
    assertEquals(SandboxState.ACTIVE, sb.getState());
  }

  /**
   * Sets a PENDING_REFRESH state with a lock dated one day back (systimestamp - 1). The sweep must
   * treat it as stale: it clears the lock, returns the sandbox to ACTIVE and leaves an error log.
   */
  @Test
  public void timeoutSweepClearsAStaleOperation() throws Exception {
    Sandbox sb = newBranchedSandbox();
    // A progress event of 40 sets the progress value reported before the sweep.
    sb.fireRepositoryChanged(new oracle.adf.share.sandbox.event.RepositoryProgressEvent(sb.getId(), REPOS, 40));
    assertEquals(40, ss.getSandboxOperationProgress(sb));
    sql("update adf_sb_sandboxes set sandbox_state = 'PENDING_REFRESH', op_lock = 'refresh', "
        + "op_lock_date = systimestamp - 1 where sandbox_id = ?", sb.getId());
    ss.timeoutSandboxOperationProcesses();
    assertFalse(ss.isSandboxOperationProcessRunning(sb));
    assertEquals(SandboxState.ACTIVE, sb.getState());
    assertTrue(ss.containsRepositoryErrorLogs(sb));
  }

  /**
   * Builds an archive from a name and a repository list. tryLock and unlock switch
   * isLockedBySandboxArchive on and off. A sandbox made from the archive already lists REPOS and
   * refuses enableFeature. It can be published, then unpublished back to ACTIVE.
   */
  @Test
  public void archiveSandboxPublishesAndUnpublishes() throws Exception {
    final String name = SandboxDb.name("a");
    // The instance initializer of the anonymous subclass fills in the properties before
    // SandboxArchive receives them.
    SandboxArchive archive = new SandboxArchive(new XmlArchivedProperties() {
      {
        setString("name", name);
        setStringArray("repositories", new String[] { REPOS });
      }
    });
    assertTrue(ss.tryLock(archive));
    assertTrue(ss.isLockedBySandboxArchive());
    ss.unlock(archive);
    assertFalse(ss.isLockedBySandboxArchive());

    Sandbox sb = ss.newSandbox(archive);
    assertTrue(sb.isArchive());
    assertEquals(name, ss.getSandboxArchive(sb).getName());
    assertEquals(Collections.singletonList(REPOS), ss.getRepositoryIdList(sb));
    assertThrows(InvalidSandboxOperationException.class, () -> ss.enableFeature(sb, FEATURE));

    ss.setPublishable(sb, true);
    ss.publish(sb);
    assertEquals(SandboxState.COMMITTED, sb.getState());
    // The test expects no blocking reason, null, before it unpublishes.
    assertNull(ss.unpublishCheck(sb));
    ss.unpublish(sb);
    assertEquals(SandboxState.ACTIVE, sb.getState());
  }

  /**
   * destroy with true has the repository destroy the branch but keeps the row in DESTROYED state.
   * Plain destroy removes the row, so a lookup by id gives null.
   */
  @Test
  public void destroyRemovesOrRetains() throws Exception {
    Sandbox kept = newBranchedSandbox();
    ss.destroy(kept, true);
    assertTrue(TestRepository.CALLS.contains("destroy:" + kept.getId()));
    assertEquals(SandboxState.DESTROYED, ss.getSandbox(kept.getId()).getState());

    Sandbox gone = newBranchedSandbox();
    ss.destroy(gone);
    assertNull(ss.getSandbox(gone.getId()));
  }

  /**
   * newRepositoryBaselines certifies each offered repository and returns the set it certified. The
   * test limits the offer to REPOS and checks that a newer baseline exists with a label starting
   * with "L".
   */
  @Test
  public void newRepositoryBaselinesCertifiesEveryAvailableRepository() throws Exception {
    RepositoryBaselineSupport rbs = RepositoryBaselineSupport.getInstance();
    MetadataRepositoryBaseline before = rbs.getLatestBaseline(REPOS);
    // only the test repository is offered: the metadata repository has no store in these tests
    Thread t = Thread.currentThread();
    ClassLoader cl = t.getContextClassLoader();
    // Narrows lookups of names ending in .SandboxedRepository to the resources whose text names
    // REPOS. Every other lookup passes through unchanged.
    t.setContextClassLoader(new ClassLoader(cl) {
      @Override public Enumeration<URL> getResources(String name) throws IOException {
        List<URL> r = Collections.list(super.getResources(name));
        if (name.endsWith(".SandboxedRepository"))
          r.removeIf(u -> !read(u).contains(REPOS));
        return Collections.enumeration(r);
      }
    });
    try {
      assertEquals(Collections.singleton(REPOS), ss.newRepositoryBaselines("nightly"));
    } finally {
      // Putting the loader back in finally keeps the filter from reaching later tests.
      t.setContextClassLoader(cl);
    }
    MetadataRepositoryBaseline after = rbs.getLatestBaseline(REPOS);
    // before is null when REPOS had no baseline yet. Otherwise the new baseline id must be
    // greater.
    assertTrue(before == null || after.getId() > before.getId());
    assertTrue(after.getCertifiedLabel().startsWith("L"));
  }

  /**
   * Certifies through RepositoryMainlines with a label supplier and a multi-byte note, then checks
   * that the lock it took is free again, through canSynchronizedPublish on a new sandbox.
   */
  @Test
  public void mainlineCertificationUnderTheLockTakesAMultiByteNote() throws Exception {
    // seven three-byte characters: the lock owner keeps the note cut to 18 bytes
    String revisionId = RepositoryMainlines.certify(REPOS, () -> "M" + SandboxDb.name("m"),
                                                    "\u65e5\u672c\u8a9e\u306e\u30e1\u30e2\u3067", 0, 100L);
    MetadataRevision mr = MetadataRevision.get(revisionId);
    assertTrue(mr.getRepositoryBaselines().get(REPOS).getCertifiedLabel().startsWith("M"));
    assertTrue(ss.canSynchronizedPublish(ss.newSandbox(SandboxDb.name("u"))));
  }

  /**
   * A deferred patch mark makes the updates due at the next refresh, and a second, immediate mark
   * makes them due now. Both marks are listed, and completing them clears the pending flag.
   */
  @Test
  public void patchMarksAreDueAndComplete() throws Exception {
    Sandbox sb = ss.newSandbox(SandboxDb.name("p"));
    ss.markSandboxForUpdate(new SandboxUpdatePatchInfo(SandboxDb.name("later"), false), sb);
    assertTrue(ss.isSandboxPendingUpdates(sb));
    assertEquals(SandboxUpdate.DUE_NEXT_REFRESH, ss.getSandboxPendingUpdatesDueDate(sb));
    // an immediate patch makes the updates due now, whichever row the database lists first
    ss.markSandboxForUpdate(new SandboxUpdatePatchInfo(SandboxDb.name("now"), true), sb);
    assertEquals(SandboxUpdate.DUE_NOW, ss.getSandboxPendingUpdatesDueDate(sb));
    List<SandboxUpdate> pending = ss.getSandboxPendingUpdates(sb);
    assertEquals(2, pending.size());

    ss.completeSandboxPendingUpdates(sb);
    assertFalse(ss.isSandboxPendingUpdates(sb));
  }
}
