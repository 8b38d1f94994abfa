/*
 * Drives the common repository through a fresh SandboxApp per test, mostly on a sandbox branched
 * into it with site constraints. Documents are written and read either inside the user's sandbox,
 * by enter and exit around a request, or on a new mainline session. Each document is compared only
 * by the v attribute of its root. A conflict is staged by three writes: one in the mainline, one
 * in the sandbox, then one in the mainline again. Page roots go through the merge manager
 * registered before each test, while a stuck root has none. The Extension's static call list and
 * flag are shared by every test of the run.
 */
package oracle.adf.share.sandbox;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.MDSTransManager;
import oracle.adf.share.merge.DiffMergeManager;
import oracle.adf.share.merge.DiffMergeMgrEntry;
import oracle.adf.share.merge.MDSMergeHandler;
import oracle.adf.share.sandbox.logging.MergeRecord;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.SessionOptions;
import oracle.mds.naming.Namespace;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.SandboxNotFoundException;
import oracle.mds.sandbox.merge.MergeContext;
import oracle.mds.versioning.LabelNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The common metadata repository's jobs through SandboxSupport.getInstance() and the repository
 * provider it finds, on the sandbox test application (see {@link SandboxApp}): branch, list the
 * changes, publish (commit and undo), refresh (suspend, accept, reject, unresolved conflicts,
 * ignored documents), destroy and certify.
 */
public class MdsCommonRepositoryTest
{
  /**
   * Every document path of these tests lies under this namespace, and it is the namespace in which
   * labels and MDS sandboxes are looked up.
   */
  private static final Namespace NS = new Namespace("/oracle/apps", null);

  /**
   * The common repository extension of the tests (registered in the test resources): excludes
   * the folder /oracle/apps/ignored/ from refreshes, records its calls and, when asked, reports a
   * store change at publish.
   */
  public static class Extension extends MdsCommonRepositoryExtension
  {
    /**
     * Static and copy-on-write, so entries from all tests of the run accumulate and are never
     * cleared; assertions use contains, since entries of other sandboxes may be present.
     */
    static final List<String> CALLS = new CopyOnWriteArrayList<String>();
    /**
     * Read by publishCompleted; volatile so the value the test sets is seen on whatever thread
     * publishes.
     */
    static volatile boolean changeStoreAtPublish;

    @Override
    public Set<String> getExcludedDocumentPaths(Sandbox sandbox, String mdsSandboxName)
    {
      // One folder path ending in a slash; excludedDocumentsAreNoRefreshConflict relies on a
      // conflicting document under it not stopping the refresh.
      return Collections.singleton("/oracle/apps/ignored/");
    }

    @Override
    public boolean refreshCompleted(Sandbox sandbox, String mdsSandboxName)
    {
      // Recorded with the MDS sandbox name passed in, which tests compare with the branch id of
      // the common repository; the false result reports no store change.
      CALLS.add("refreshCompleted:" + mdsSandboxName);
      return false;
    }

    @Override
    public boolean publishCompleted(Sandbox sandbox, String mdsSandboxName)
    {
      CALLS.add("publishCompleted:" + mdsSandboxName);
      // The value is false by default, and the labelling test sets it to true around its call.
      return changeStoreAtPublish;
    }

    @Override
    public void exceptionThrown(Throwable t)
    {
      // Recorded through the throwable's toString, so the entry holds its class name and message.
      CALLS.add("exceptionThrown:" + t);
    }
  }

  private SandboxApp app;
  private SandboxSupport ss;

  @BeforeEach
  void app()
  {
    // The app is made anew before each test and closed after it, so properties, class loader and
    // context never carry over between tests.
    app = new SandboxApp();
    // Taken after SandboxApp has set its system properties and context.
    ss = SandboxSupport.getInstance();
    // refresh conflicts of "page" documents are resolved by keeping the sandbox's version
    MDSMergeHandler.getSingleton().registerDiffMergeManager(
      new DiffMergeMgrEntry[] { new DiffMergeMgrEntry("page", 10) }, new DiffMergeManager()
      {
        public void mergeDocumentForRefresh(MergeContext ctx, SandboxConflict conflict)
        {
          // Only marks the conflict resolved; no document content is merged here.
          MDSMergeHandler.getSingleton().markAsResolved(ctx, conflict);
        }
      }, null);
  }

  @AfterEach
  void close()
  {
    app.close();
  }

  private Sandbox branched(String prefix) throws Exception
  {
    // The name gets a counter and time suffix, so each call gives a name unused in the run.
    Sandbox sb = ss.newSandbox(SandboxApp.name(prefix));
    // Publishable, limited to the site layer and given the common repository before any edit;
    // tests then reach that repository as getRepositories(sb).get(0).
    ss.setPublishable(sb, true);
    ss.setSandboxConstraints(sb, SandboxApp.SITE);
    ss.addRepository(sb, SandboxedRepository.getInstance(SandboxApp.COMMON_REPOSITORY, getClass()));
    return sb;
  }

  /** Enters the sandbox as the user's, to edit, and prepares the request's metadata context for it. */
  private static void enter(Sandbox sb)
  {
    SandboxRuntimeSupport.getInstance().enterUserSandbox(sb);
    SandboxSessionSupport.getInstance().setMode("edit");
    // Any MDS session the context holds is dropped before the metadata context is prepared for the
    // sandbox.
    ADFContext.getCurrent().releaseMDSSession();
    assertNull(AdfMetadataEnvironment.prepareDefaultMetadataContext());
  }

  /** Ends the request (its session options lock) and leaves the sandbox. */
  private static void exit()
  {
    ((ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions()).releaseLock();
    // The lock is released while still in the sandbox, and the MDS session is dropped only after
    // leaving it.
    SandboxRuntimeSupport.getInstance().exitUserSandbox();
    ADFContext.getCurrent().releaseMDSSession();
  }

  /** Writes the document in the user's sandbox (its site layer, or the base for a new document). */
  private static void writeInSandbox(Sandbox sb, String path, String xml) throws Exception
  {
    enter(sb);
    // Uses the same create-or-update rule as mainline writes, on the sandbox's session.
    write((MDSSession)ADFContext.getCurrent().getMDSSessionAsObject(), path, xml);
    exit();
  }

  private static String readInSandbox(Sandbox sb, String path) throws Exception
  {
    enter(sb);
    try
    {
      return read((MDSSession)ADFContext.getCurrent().getMDSSessionAsObject(), path);
    }
    finally
    {
      // Runs even when the read throws, so later helpers start outside the sandbox.
      exit();
    }
  }

  /** A session of the mainline, customizing the site layer. */
  private static MDSSession mainline()
  {
    // Each call makes a new session whose first two options are null and whose customization
    // configuration is the app's.
    return SandboxApp.instance().createSession(
      new SessionOptions(null, null, SandboxApp.instance().getMDSConfig().getCustConfig()), null);
  }

  /** Sets attribute v of the document's root, making the document when there is none. */
  private static void write(MDSSession session, String path, String xml) throws Exception
  {
    try
    {
      // Copies only the root's v attribute from the given XML, so the root name and other content
      // of an existing document stay. Example: <page v='mainline'/> over a document made as <page
      // v='0'/> turns v from 0 into mainline.
      session.getMutableMO(MOReference.create(path)).getDocument().getDocumentElement()
        .setAttribute("v", SandboxApp.doc(xml).getDocumentElement().getAttribute("v"));
    }
    catch (MetadataNotFoundException e)
    {
      // A missing document is made from the whole parsed XML, so its first write fixes the root
      // element name.
      session.createMetadataObject(path, SandboxApp.doc(xml));
    }
    // Flushed on both paths before the session is dropped by its caller.
    session.flushChanges();
  }

  /** Attribute v of the document's root, or null when there is no document. */
  private static String read(MDSSession session, String path) throws Exception
  {
    try
    {
      // An existing document without v gives an empty string here, as DOM getAttribute does, not
      // null.
      return session.getMetadataObject(path).getDocument().getDocumentElement().getAttribute("v");
    }
    catch (MetadataNotFoundException e)
    {
      // Null lets tests assert absence, as before publish or after undo.
      return null;
    }
  }

  private static boolean labelExists(String label) throws Exception
  {
    try
    {
      SandboxApp.instance().getPersistenceManager().getVersionSupport().getLabel(NS, label);
      return true;
    }
    catch (LabelNotFoundException e)
    {
      // Only LabelNotFoundException maps to false; any other exception still fails the test.
      return false;
    }
  }

  private static oracle.mds.sandbox.Sandbox mdsSandbox(Sandbox sb) throws Exception
  {
    // Found by the branch id the unified sandbox keeps for the common repository; once the branch
    // is destroyed this throws SandboxNotFoundException.
    return oracle.mds.sandbox.Sandbox.getSandbox(SandboxApp.instance(),
                                                 sb.getRepositoryBranchId(SandboxApp.COMMON_REPOSITORY), NS);
  }

  /** The README example: a caller creates a sandbox, changes a document in it and publishes it. */
  @Test
  void createChangeAndPublish() throws Exception
  {
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox(SandboxApp.name("readme"));
    ss.setPublishable(sb, true);
    // the sandbox's changes go to the site layer (customization class SiteCC, layer value SITE)
    ss.setSandboxConstraints(sb, new SandboxConstraints(new SandboxConstraints.ContentLevel(
      SandboxConstraints.ContentLevelType.SITE, "site", "SITE",
      "oracle.mds.cust.CustomizationClass#Name", "oracle.adf.share.config.SiteCC"), null, null));
    // The same provider id as SandboxApp.COMMON_REPOSITORY, written out as a caller would write
    // it.
    ss.addRepository(sb, SandboxedRepository.getInstance(
      "oracle.adf.unifiedsandbox.repository.MdsCommonRepository", getClass()));

    // a request of the user in the sandbox, in edit mode
    SandboxRuntimeSupport.getInstance().enterUserSandbox(sb);
    SandboxSessionSupport.getInstance().setMode("edit");
    // Unlike enter, the return value goes unchecked and no earlier MDS session is dropped first.
    AdfMetadataEnvironment.prepareDefaultMetadataContext();
    MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    session.createMetadataObject("/oracle/apps/pages/home.xml", SandboxApp.doc("<page v='new'/>"));
    session.flushChanges();
    ((ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions()).releaseLock(); // request ends
    SandboxRuntimeSupport.getInstance().exitUserSandbox();

    // Before publish the mainline has no such document.
    assertNull(read(mainline(), "/oracle/apps/pages/home.xml"));
    ss.publish(sb);

    assertEquals("new", read(mainline(), "/oracle/apps/pages/home.xml"));
    // The state is fetched anew by id rather than read from the sb instance.
    assertEquals(SandboxState.COMMITTED, ss.getSandbox(sb.getId()).getState());
    // The MDS sandbox carries the unified sandbox id as a custom property, linking the branch back
    // to its sandbox.
    assertEquals(sb.getId(), mdsSandbox(sb).getSandboxMetadata().getCustomProperty(MdsRepository.UNIFIED_SANDBOX_ID));
  }

  @Test
  void changesAreListed() throws Exception
  {
    Sandbox sb = branched("changes");
    // A freshly branched sandbox reports no uncommitted changes.
    assertFalse(ss.hasUncommittedChanges(sb));
    writeInSandbox(sb, "/oracle/apps/changes/a.xml", "<page v='1'/>");

    assertTrue(ss.hasUncommittedChanges(sb));
    // Only the first repository and its first diff are read, since the sandbox has one repository
    // and one changed document.
    ObjectDiffs diff = ss.getRepositories(sb).get(0).getChanges(sb).iterator().next();
    assertEquals("/oracle/apps/changes/a.xml", diff.getObjectName());
  }

  @Test
  void publishedChangesAreUndone() throws Exception
  {
    Sandbox sb = branched("undo");
    writeInSandbox(sb, "/oracle/apps/undo/a.xml", "<page v='1'/>");
    SandboxedRepository repos = ss.getRepositories(sb).get(0);

    // Publishing through the repository itself, not SandboxSupport, returns the changes as an
    // UndoableChanges.
    UndoableChanges published = repos.publish(sb);
    assertEquals("/oracle/apps/undo/a.xml", published.iterator().next().getObjectName());
    assertEquals("1", read(mainline(), "/oracle/apps/undo/a.xml"));
    // The document did not exist in the mainline before, so undoing the publish makes it absent
    // again.
    published.undo(null);
    assertNull(read(mainline(), "/oracle/apps/undo/a.xml"));
  }

  @Test
  void publishOfASandboxWithConflictsIsRefused() throws Exception
  {
    // Trace: the mainline holds 0, the sandbox branches and sets sandbox, then the mainline sets
    // mainline, so both sides changed pc.xml since the branch.
    write(mainline(), "/oracle/apps/pc.xml", "<page v='0'/>");
    Sandbox sb = branched("conflicts");
    writeInSandbox(sb, "/oracle/apps/pc.xml", "<page v='sandbox'/>");
    write(mainline(), "/oracle/apps/pc.xml", "<page v='mainline'/>");

    // Failures are collected per repository, keyed by repository id.
    RepositoryExceptions e = assertThrows(RepositoryExceptions.class, () -> ss.publish(sb));
    assertTrue(e.getThrowables().containsKey(SandboxApp.COMMON_REPOSITORY));
    // The refused publish leaves the sandbox active and the mainline value untouched.
    assertEquals(SandboxState.ACTIVE, ss.getSandbox(sb.getId()).getState());
    assertEquals("mainline", read(mainline(), "/oracle/apps/pc.xml"));
  }

  /** A sandbox that changed r.xml while the mainline changed it and n.xml. */
  private Sandbox conflicting(String prefix) throws Exception
  {
    // r.xml is changed on both sides, giving a conflict, while n.xml changes only in the mainline
    // and merges without one.
    write(mainline(), "/oracle/apps/" + prefix + "/r.xml", "<page v='0'/>");
    write(mainline(), "/oracle/apps/" + prefix + "/n.xml", "<page v='0'/>");
    Sandbox sb = branched(prefix);
    writeInSandbox(sb, "/oracle/apps/" + prefix + "/r.xml", "<page v='sandbox'/>");
    write(mainline(), "/oracle/apps/" + prefix + "/r.xml", "<page v='mainline'/>");
    write(mainline(), "/oracle/apps/" + prefix + "/n.xml", "<page v='mainline'/>");
    return sb;
  }

  @Test
  void refreshWithAConflictIsSuspendedThenAccepted() throws Exception
  {
    Sandbox sb = conflicting("accept");
    // The refresh is run inside the sandbox, as the user's request.
    enter(sb);
    // Without a hint the conflict on r.xml suspends the refresh instead of finishing it.
    assertThrows(SuspendedSandboxOperationException.class, () -> ss.refresh(sb, new ChangeHint.Provider()));
    assertEquals(SandboxState.PENDING_REFRESH_RESUME, ss.getSandbox(sb.getId()).getState());
    // the object merge can be run again meanwhile, in a context of its own
    String callersSandbox = SandboxSessionSupport.getCurrentSandboxId();
    MdsObjectMergeSupport.getInstance().invokeObjectMerge(sb, (MdsCommonRepository)ss.getRepositories(sb).get(0), null);
    // The object merge must restore the caller's session sandbox id once it returns.
    assertEquals(callersSandbox, SandboxSessionSupport.getCurrentSandboxId());
    // The same refresh call with ACCEPT_ALL_CHANGES resumes the suspended one and completes it.
    ss.refresh(sb, new ChangeHint.Provider(ChangeHint.ACCEPT_ALL_CHANGES));
    exit();

    assertEquals(SandboxState.ACTIVE, ss.getSandbox(sb.getId()).getState());
    // r.xml keeps the sandbox's value through the page merge manager, and n.xml takes the
    // mainline's change.
    assertEquals("sandbox", readInSandbox(sb, "/oracle/apps/accept/r.xml"));
    assertEquals("mainline", readInSandbox(sb, "/oracle/apps/accept/n.xml"));
    assertTrue(Extension.CALLS.contains("refreshCompleted:" + sb.getRepositoryBranchId(SandboxApp.COMMON_REPOSITORY)));
  }

  @Test
  void rejectedRefreshIsUndone() throws Exception
  {
    Sandbox sb = conflicting("reject");
    enter(sb);
    assertThrows(SuspendedSandboxOperationException.class, () -> ss.refresh(sb, new ChangeHint.Provider()));
    // Rejecting all changes aborts the suspended refresh, which is signalled by the exception.
    assertThrows(AbortedSandboxOperationException.class,
                 () -> ss.refresh(sb, new ChangeHint.Provider(ChangeHint.REJECT_ALL_CHANGES)));
    exit();

    assertEquals(SandboxState.ACTIVE, ss.getSandbox(sb.getId()).getState());
    // Undone: n.xml is back at 0, its value at branching, and r.xml keeps the sandbox's value.
    assertEquals("sandbox", readInSandbox(sb, "/oracle/apps/reject/r.xml"));
    assertEquals("0", readInSandbox(sb, "/oracle/apps/reject/n.xml"));
  }

  @Test
  void refreshWithAnUnresolvedConflictFails() throws Exception
  {
    // The stuck root has no merge manager registered, unlike page.
    write(mainline(), "/oracle/apps/stuck.xml", "<stuck v='0'/>");
    Sandbox sb = branched("stuck");
    writeInSandbox(sb, "/oracle/apps/stuck.xml", "<stuck v='sandbox'/>");
    write(mainline(), "/oracle/apps/stuck.xml", "<stuck v='mainline'/>");

    enter(sb);
    // With no resolver the refresh fails outright rather than being suspended.
    RepositoryExceptions e = assertThrows(RepositoryExceptions.class, () -> ss.refresh(sb, new ChangeHint.Provider()));
    exit();
    // Checked after exit: the expected IllegalStateException shows the failed refresh left no MDS
    // unit of work open.
    assertThrows(IllegalStateException.class, MDSTransManager::endFlushCurrentMDSSess, "no unit of work is left open");

    assertTrue(e.getThrowables().get(SandboxApp.COMMON_REPOSITORY) instanceof MergeConflictsException);
    // The failure marks the sandbox as having a conflict and leaves its document unchanged.
    assertTrue(ss.getSandbox(sb.getId()).hasConflict());
    assertEquals("sandbox", readInSandbox(sb, "/oracle/apps/stuck.xml"));
    // the conflict is in the operation log
    MergeRecord<?> logged = (MergeRecord<?>)ss.getSandboxOperationLog(sb).iterator().next();
    assertEquals("Unprocessed conflict: /oracle/apps/stuck.xml", logged.getSummary());
    // The logged record's conflict type is UNPROCESSED, matching the summary prefix.
    assertEquals(ArtifactMergeInfo.ConflictType.UNPROCESSED, logged.get(ArtifactMergeInfo.CONFLICT_TYPE));
  }

  @Test
  void excludedDocumentsAreNoRefreshConflict() throws Exception
  {
    Sandbox sb = branched("ignored");
    // The same conflict as in the stuck test, but under the folder the Extension excludes.
    writeInSandbox(sb, "/oracle/apps/ignored/x.xml", "<stuck v='sandbox'/>");
    write(mainline(), "/oracle/apps/ignored/x.xml", "<stuck v='mainline'/>");

    enter(sb);
    // Completes without exception even though both sides changed the document.
    ss.refresh(sb, new ChangeHint.Provider());
    exit();

    assertEquals("sandbox", readInSandbox(sb, "/oracle/apps/ignored/x.xml"));
  }

  @Test
  void publishCompletedByAnExtensionThatChangedTheStoreIsLabelled() throws Exception
  {
    Sandbox sb = branched("ext");
    writeInSandbox(sb, "/oracle/apps/ext/a.xml", "<page v='1'/>");
    SandboxedRepository repos = ss.getRepositories(sb).get(0);
    // Reset in finally, so a failed assertion cannot leave later publishes reporting a store
    // change.
    Extension.changeStoreAtPublish = true;
    try
    {
      // Called on the repository directly; the first returned label must exist in the store.
      String[] labels = repos.publishCompleted(sb, true, null);
      assertTrue(labelExists(labels[0]), labels[0]);
    }
    finally
    {
      Extension.changeStoreAtPublish = false;
    }
    assertTrue(Extension.CALLS.contains("publishCompleted:" + sb.getRepositoryBranchId(SandboxApp.COMMON_REPOSITORY)));
  }

  @Test
  void destroyRemovesTheBranch() throws Exception
  {
    Sandbox sb = branched("destroy");
    // Fails here if the MDS branch is absent, so the destroy below really removes it.
    mdsSandbox(sb);
    // The creation label is built as Creation_, name, a dash and id. Example: name destroy1a123
    // with id X gives Creation_destroy1a123-X.
    String creationLabel = "Creation_" + sb.getName() + "-" + sb.getId();
    assertTrue(labelExists(creationLabel));

    ss.destroy(sb);

    // After destroy both the MDS branch and its creation label are gone.
    assertThrows(SandboxNotFoundException.class, () -> mdsSandbox(sb));
    assertFalse(labelExists(creationLabel));
  }

  @Test
  void mainlineIsCertified() throws Exception
  {
    MetadataRevision mr = MdsRepository.certify(Collections.singletonList(NS), "certified by the test");

    // The common repository's baseline holds a certified label prefixed newCertifiedLabel_, which
    // must also exist as a label.
    String label = mr.getRepositoryBaselines().get(SandboxApp.COMMON_REPOSITORY).getCertifiedLabel();
    assertTrue(label.startsWith("newCertifiedLabel_"), label);
    assertTrue(labelExists(label));
  }
}
