package oracle.adfinternal.share.sandbox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxException;
import oracle.adf.share.sandbox.SandboxedRepository;
import oracle.adf.share.sandbox.UndoableChanges;
import oracle.adf.share.sandbox.util.SimpleChangeSet;
import oracle.adf.share.sandbox.util.SimpleObjectDiffs;

/**
 * A repository for the tests, registered as a SandboxedRepository provider in the test resources:
 * it keeps no metadata, records the calls the sandbox runtime makes on it ("branch:&lt;sandbox
 * id&gt;:&lt;label&gt;", "refresh:...", "commit:...") and hands out certified labels "L1", "L2"...
 */
public class TestRepository extends SandboxedRepository {
  /**
   * Copy-on-write, so calls appended from any thread keep their order and can be iterated while
   * more are added, without ConcurrentModificationException.
   */
  static final List<String> CALLS = new CopyOnWriteArrayList<String>();
  /**
   * One counter for every certifier handed out, so labels keep counting up across repository
   * instances: the first label after class load is "L1", the next "L2".
   */
  static final AtomicInteger LABELS = new AtomicInteger();
  /** When set, publish of a sandbox of that name fails. */
  static volatile String failPublishOf;

  public TestRepository() {
    super("test repository");
  }

  @Override
  public String branch(Sandbox s, String label) {
    // With sandbox id "s1" and label "L1", this records "branch:s1:L1" and returns "branch-s1".
    CALLS.add("branch:" + s.getId() + ":" + label);
    return "branch-" + s.getId();
  }

  @Override
  public UndoableChanges refresh(Sandbox s, String label) {
    CALLS.add("refresh:" + s.getId() + ":" + label);
    // The returned changes carry one diff for an object named after the label, such as "refreshed
    // L1".
    return changes(s, "refresh", "refreshed " + label);
  }

  @Override
  public UndoableChanges publish(Sandbox s) throws SandboxException {
    // The check comes before the call is recorded, so a refused publish leaves no "publish:"
    // entry. With failPublishOf null, equals(null) is false and publish goes ahead.
    if (s.getName().equals(failPublishOf))
      throw new SandboxException(s, new IllegalStateException("publish refused"));
    CALLS.add("publish:" + s.getId());
    return changes(s, "publish", "published");
  }

  @Override
  public ChangeSet getChanges(Sandbox s) {
    return ChangeSet.EMPTY_CHANGE_SET;
  }

  @Override
  public void destroy(Sandbox s) {
    CALLS.add("destroy:" + s.getId());
  }

  @Override
  public MainlineCertifier getMainlineCertifier() {
    return new MainlineCertifier() {
      @Override public String newCertifiedLabel(String info) {
        return "L" + LABELS.incrementAndGet();
      }
    };
  }

  /**
   * Builds a change set with summary op and one "page" diff named objectName. Commit and undo only
   * record "commit:" or "undo:" with op and the sandbox id, and commit returns null.
   */
  private static UndoableChanges changes(final Sandbox s, final String op, final String objectName) {
    final SimpleChangeSet cs = new SimpleChangeSet();
    cs.setSummary(op);
    cs.add(new SimpleObjectDiffs(objectName, "page"));
    return new UndoableChanges() {
      @Override public String commit() {
        CALLS.add("commit:" + op + ":" + s.getId());
        return null;
      }
      @Override public void undo(String label) {
        CALLS.add("undo:" + op + ":" + s.getId());
      }
      @Override public String getSummary() {
        return cs.getSummary();
      }
      @Override public java.util.Iterator<oracle.adf.share.sandbox.ObjectDiffs> iterator() {
        return cs.iterator();
      }
    };
  }
}
