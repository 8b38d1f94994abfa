/*
 * Checks three stores as user alice. A sandbox log is saved with a parent and a child record, read
 * back and deleted. A refresh leaves an operation log, a log history and the last ChangeSet of the
 * branch. Metadata revisions are recorded, listed and fetched. Each test creates its own log,
 * sandbox or revisions, so none of them depends on rows from another.
 */
package oracle.adfinternal.share.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.MetadataRevisionSupport;
import oracle.adf.share.sandbox.ObjectDiffs;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.logging.RefreshLog;
import oracle.adf.share.sandbox.logging.RefreshRecord;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLogRecord;
import oracle.adf.share.sandbox.logging.SandboxLogRef;
import oracle.adf.share.sandbox.logging.SandboxLoggingSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sandbox logs, the changes a refresh logs, and metadata revisions, on the database stand-in. */
public class SandboxLogsAndRevisionsTest {
  private static final String REPOS = TestRepository.class.getName();

  @BeforeEach
  public void setUp() {
    SandboxDb.use("alice");
  }

  @AfterEach
  public void tearDown() {
    SandboxDb.done();
  }

  /**
   * The log class passed at creation decides the type getSandboxLog returns, here RefreshLog. Only
   * the top record is iterated; its child is reached through getChildren.
   */
  @Test
  public void logKeepsItsRecordTree() {
    SandboxLoggingSupport sls = SandboxLoggingSupport.getInstance();
    Long id = sls.createSandboxLog("merge of x", RefreshLog.class);
    RefreshRecord parent = RefreshRecord.create("page1", "page", "page merged");
    parent.newChild(RefreshRecord.create("page1", "page", "title conflict").isConflict(true));
    sls.addSandboxLogRecord(id, parent);

    SandboxLog<? extends SandboxLogRecord> log = sls.getSandboxLog(id);
    assertTrue(log instanceof RefreshLog);
    assertEquals("merge of x", log.getSummary());
    Iterator<? extends SandboxLogRecord> it = log.iterator();
    SandboxLogRecord top = it.next();
    assertFalse(it.hasNext());
    assertEquals("page merged", top.getSummary());
    assertEquals("title conflict", ((SandboxLogRecord)top.getChildren().get(0)).getSummary());

    // Deleting returns true, and the same id then yields null.
    assertTrue(sls.deleteSandboxLog(id));
    assertNull(sls.getSandboxLog(id));
  }

  /**
   * There are no last changes before any refresh. After certify and refresh, the operation log
   * summary is "refresh(" plus the id, exactly one RefreshLog is listed, and the ChangeSet holds
   * one object whose name begins with "refreshed L".
   */
  @Test
  public void refreshLeavesAnOperationLogAndTheBranchsLastChanges() throws Exception {
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox(SandboxDb.name("l"));
    ss.enableFeature(sb, TestFeature.class.getName());
    assertNull(ss.getRepositoryLastChanges(sb, REPOS));
    ss.certifyRepositoryMainline(Collections.singleton(REPOS), "for last changes");
    ss.refresh(sb);

    SandboxLog op = ss.getSandboxOperationLog(sb);
    assertEquals("refresh(" + sb.getId() + ")", op.getSummary());
    List<SandboxLogRef> history = ss.listSandboxLogs(sb, RefreshLog.class);
    assertEquals(1, history.size());

    ChangeSet last = ss.getRepositoryLastChanges(sb, REPOS);
    assertNotNull(last);
    assertEquals("refresh", last.getSummary());
    List<String> objects = new ArrayList<String>();
    for (ObjectDiffs od : last)
      objects.add(od.getObjectName());
    assertEquals(1, objects.size());
    assertTrue(objects.get(0).startsWith("refreshed L"));
  }

  /**
   * Records two revisions, one from a note string and one from a TransactionId note URI. The
   * second must be the latest, and the first reads back with its note, the current user and the
   * local host id.
   */
  @Test
  public void revisionsAreRecordedListedAndFound() throws Exception {
    MetadataRevisionSupport mrs = MetadataRevisionSupport.getInstance();
    MetadataRevision first = mrs.create("transaction-id:first");
    // A short pause puts the second revision after the first in time.
    Thread.sleep(5);
    MetadataRevision second = MetadataRevision.create(
      oracle.adf.share.sandbox.MetadataRevisionNoteURI.TransactionId.create("second"));

    assertEquals(second.getId(), MetadataRevision.getLatest().getId());
    MetadataRevision read = MetadataRevision.get(first.getId());
    assertEquals("transaction-id:first", read.getNote());
    assertEquals("alice", read.getRecordedBy());
    assertEquals(mrs.getLocalHostId(), read.getHostId());
    assertTrue(mrs.listAfter(first).contains(second));
    // The window runs from the epoch to one minute ahead, with up to 100 results, and must include
    // the first revision.
    assertTrue(mrs.list(new Date(0), new Date(System.currentTimeMillis() + 60000), 100).contains(first));
    assertNull(MetadataRevision.get("no-such-revision"));
  }
}
