/*
 * Drives MDSMergeHandler through real sandbox refreshes on throwaway MDS instances. A
 * DiffMergeManager registered for root element types receives begin, prepare, auto-merge and merge
 * calls, and the merge phase follows the entries' order numbers. In a sandbox environment, a merge
 * error cancels the merge and leaves the conflict pending. Other tests check that the publish hook
 * hands out the plugin factory registered for a type, that ADFDiffResolver collects merge errors,
 * and that the refresh log tree nests its records. Each test runs in a fresh ADFContext created by
 * newSession and reset by resetContext.
 */
package oracle.adf.share.merge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.sandbox.CustomEnvironment;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.SandboxConflictResolutionHint;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolver;
import oracle.adf.share.sandbox.logging.RefreshRecord;
import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.SessionOptions;
import oracle.mds.merge.AutoMergePlugin;
import oracle.mds.merge.AutoMergePluginContext;
import oracle.mds.merge.AutoMergePluginFactory;
import oracle.mds.merge.MergeOperationType;
import oracle.mds.naming.Namespace;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxChangeInfo;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.SandboxHelper;
import oracle.mds.sandbox.SandboxUsage;
import oracle.mds.sandbox.merge.MergeContext;
import oracle.mds.sandbox.merge.MergeHandlerOrchestratorFactory;
import oracle.mds.sandbox.merge.MergeOptions;
import oracle.mds.sandbox.merge.MergeResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class MDSMergeHandlerTest
{
  /**
   * The sandboxed namespace; every document path below lies under /oracle/apps.
   */
  private static final Namespace NS = new Namespace("/oracle/apps", null);

  /**
   * The context that was current before the test, put back after it.
   */
  private ADFContext mOld;

  @BeforeEach
  void newSession()
  {
    mOld = ADFContext.initADFContext(null, null, null, null);
    // Every test starts with the resolver setting _none_ in session scope; the error test replaces
    // it with ConnectionsMergeResolver.
    ADFContext.getCurrent().getSessionScope().put("adf.merge.resolver.class", "_none_");
  }

  @AfterEach
  void resetContext()
  {
    ADFContext.resetADFContext(mOld);
  }

  /** Records its calls; resolves each conflict it merges. */
  static class RecordingManager extends DiffMergeManager
  {
    /**
     * Calls in the order received, each entry being the step name followed by the document path,
     * except for begin.
     */
    final List<String> calls = new ArrayList<String>();

    public void beginMerge(MergeContext ctx)
    {
      calls.add("begin");
    }

    public void prepareMergeDocument(MergeContext ctx, SandboxConflict conflict)
    {
      calls.add("prepare " + conflict.getMOReference());
    }

    public void mergeDocumentForRefresh(MergeContext ctx, SandboxConflict conflict)
    {
      calls.add("merge " + conflict.getMOReference());
      // Marking the conflict resolved is what keeps a.xml out of the open conflicts checked at the
      // end of the refresh test.
      MDSMergeHandler.getSingleton().markAsResolved(ctx, conflict);
    }

    public void autoMergeDocumentForRefresh(MergeContext ctx, SandboxChangeInfo change)
    {
      // Receives b.xml, the document that only mainline changed.
      calls.add("auto " + change.getMOReference());
    }
  }

  @Test
  void refreshHandsChangesToTheManagersOfTheirTypeInSortOrder() throws Exception
  {
    RecordingManager mgr = new RecordingManager();
    // Alpha has order 20 and Beta 10, and the lower number is merged first. Beta's auto step
    // therefore precedes Alpha's merge, although Alpha's prepare comes before both. The null third
    // argument registers no plugin factory.
    MDSMergeHandler.getSingleton().registerDiffMergeManager(
      new DiffMergeMgrEntry[] { new DiffMergeMgrEntry("Alpha", 20), new DiffMergeMgrEntry("Beta", 10) }, mgr, null);

    // A unique instance name per run keeps these documents and sandboxes apart from those of other
    // tests.
    MDSInstance inst = MDSInstance.getOrCreateInstance("merge-handler-" + System.nanoTime(), null);
    MDSSession ml = mainline(inst);
    // The root element name selects the manager: Alpha and Beta are registered, Gamma is not.
    ml.createMetadataObject("/oracle/apps/a.xml", doc("<Alpha v='0'/>"));
    ml.createMetadataObject("/oracle/apps/b.xml", doc("<Beta v='0'/>"));
    ml.createMetadataObject("/oracle/apps/c.xml", doc("<Gamma v='0'/>"));
    // Saves the base versions, all with v='0', before the sandbox is created from them.
    ml.flushChanges();
    // After creation, the sandbox changes a and c while mainline changes a, b and c. So a and c
    // conflict, and b is a change made only in mainline.
    Sandbox.createSandboxWithMetadata(inst, NS, "sbOrder", null, "tester", "app", null);
    set(sandboxSession(inst, "sbOrder"), "sandbox", "/oracle/apps/a.xml", "/oracle/apps/c.xml");
    set(mainline(inst), "mainline", "/oracle/apps/a.xml", "/oracle/apps/b.xml", "/oracle/apps/c.xml");

    Sandbox sandbox = Sandbox.getSandbox(inst, "sbOrder", NS);
    // Opens the refresh whose changes the orchestrator's object merge then processes.
    sandbox.getRefreshMergeSupport().beginRefresh("refreshOrder", null);
    // Passes no conflict-resolution hint, unlike the error test.
    MergeHandlerOrchestratorFactory.createMergeHandlerOrchestrator("sbOrder", NS)
      .invokeObjectMerge(new MergeOptions.Builder(null).build());

    // Beta (10) before Alpha (20); the Gamma conflict has no manager and stays open
    assertEquals(Arrays.asList("begin", "prepare /oracle/apps/a.xml", "auto /oracle/apps/b.xml",
                               "merge /oracle/apps/a.xml"), mgr.calls);
    List<String> open = new ArrayList<String>();
    // Collects, by document name, the conflicts still open after the merge.
    for (SandboxConflict c : sandbox.getRefreshMergeSupport().checkForConflicts().getCandidateConflicts())
      open.add(c.getMOReference().getName());
    assertEquals(Arrays.asList("/oracle/apps/c.xml"), open);
  }

  /** The sandbox environment of the work: marks the merge as one of a sandbox environment. */
  static class TestSandboxEnvironment extends SandboxEnvironment implements CustomEnvironment
  {
    TestSandboxEnvironment(String id) { super(id); }
    public SandboxConstraints getSandboxConstraints() { return null; }
    public boolean isFeatureEnabled(String featureId) { return false; }
    public boolean isRepositoryBranched(String repositoryId) { return false; }
    public String getRepositoryBranchId(String repositoryId) { return null; }
    public ToolHints getToolHints() { return null; }
    /**
     * Reports a refresh in progress; every other answer is null or false.
     */
    public boolean isRefreshing() { return true; }
    public MetadataRepositoryBaseline getRepositoryBaseline(String repositoryId) { return null; }
  }

  @Test
  void mergeErrorInASandboxEnvironmentCancelsTheMergeAndLeavesConflictsPending() throws Exception
  {
    // Uses ConnectionsMergeResolver for this session instead of the setting made in newSession.
    ADFContext.getCurrent().getSessionScope().put("adf.merge.resolver.class", ConnectionsMergeResolver.class.getName());
    // Makes the context a sandbox environment whose id matches the sandbox created below.
    ADFContext.getCurrent().setCustomMetadataEnvironment(new TestSandboxEnvironment("sbError"));
    // writes into the sandbox, then reports the document as failed
    MDSMergeHandler.getSingleton().registerDiffMergeManager(
      new DiffMergeMgrEntry[] { new DiffMergeMgrEntry("Alpha", 20) }, new DiffMergeManager()
      {
        public void mergeDocumentForRefresh(MergeContext ctx, SandboxConflict conflict)
        {
          try
          {
            // Writes into the sandbox copy first, so the test can show afterwards that this write
            // did not survive.
            ctx.getSandboxSession().getMutableMO(conflict.getMOReference()).getDocument()
              .getDocumentElement().setAttribute("v", "merged");
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e);
          }
          // The error is reported and the conflict is still marked resolved. Even so, the
          // assertions expect the conflict pending and the write gone.
          MDSMergeHandler.getSingleton().getADFResolver().processMergeError(conflict.getMOReference().getName());
          MDSMergeHandler.getSingleton().markAsResolved(ctx, conflict);
        }
      }, null);

    MDSInstance inst = MDSInstance.getOrCreateInstance("merge-error-" + System.nanoTime(), null);
    MDSSession ml = mainline(inst);
    ml.createMetadataObject("/oracle/apps/a.xml", doc("<Alpha v='0'/>"));
    ml.flushChanges();
    Sandbox.createSandboxWithMetadata(inst, NS, "sbError", null, "tester", "app", null);
    set(sandboxSession(inst, "sbError"), "sandbox", "/oracle/apps/a.xml");
    set(mainline(inst), "mainline", "/oracle/apps/a.xml");
    Sandbox.getSandbox(inst, "sbError", NS).getRefreshMergeSupport().beginRefresh("refreshError", null);

    // Passes MAINLINE_FORCED as the hint, yet the conflict still comes back pending.
    MergeResult result = MergeHandlerOrchestratorFactory.createMergeHandlerOrchestrator("sbError", NS)
      .invokeObjectMerge(new MergeOptions.Builder(SandboxConflictResolutionHint.MAINLINE_FORCED).build());

    // Pending conflicts are grouped by handler name, and this handler's conflicts sit under
    // ADFShareMergeHandler.
    List<SandboxConflict> pending = result.getPendingConflicts().get("ADFShareMergeHandler");
    assertEquals("/oracle/apps/a.xml", pending.get(0).getMOReference().getName());
    // A new sandbox session still reads the value set before the refresh, so the manager's write
    // of merged was discarded.
    assertEquals("sandbox", sandboxSession(inst, "sbError").getMetadataObject("/oracle/apps/a.xml")
                              .getDocument().getDocumentElement().getAttribute("v"));
  }

  @Test
  void publishPluginComesFromTheFactoryRegisteredForTheDocumentType()
  {
    // The factory returns this single plugin for every type, which lets assertSame identify it.
    final AutoMergePlugin plugin = new AutoMergePlugin();
    AutoMergePluginFactory factory = new AutoMergePluginFactory()
    {
      public AutoMergePlugin createDocumentAutoMergePlugin(AutoMergePluginContext ctx, QName type)
      {
        return plugin;
      }
    };
    // Registering with a factory ties that factory to the Alpha entry.
    MDSMergeHandler.getSingleton().registerDiffMergeManager(
      new DiffMergeMgrEntry[] { new DiffMergeMgrEntry("Alpha", 20) }, new RecordingManager(), factory);

    // The QName carries a namespace that the entry lacks, yet the registered plugin comes back, so
    // the Alpha entry matches on the local name here.
    AutoMergePluginFactory publish = new MDSConflictResolutionHook().getAutoMergePluginFactory(MergeOperationType.PUBLISH);
    assertSame(plugin, publish.createDocumentAutoMergePlugin(new AutoMergePluginContext(MergeOperationType.PUBLISH),
                                                             new QName("urn:test", "Alpha")));
  }

  @Test
  void resolverCollectsMergeErrorsAndThrowsThemTogether()
  {
    ADFDiffResolver resolver = new ADFDiffResolver();
    // Records the following errors against a refresh-origin merge.
    resolver.beginMerge(ADFDiffResolver.MERGE_ORIGIN_REFRESH);
    resolver.processMergeError("PageA");
    resolver.processMergeError("PageB");
    // Only PageB goes on the unresolvable list, and the resolver still reports itself resolvable.
    resolver.addToUnresolveableList("PageB");

    assertTrue(resolver.hasMergeError());
    assertTrue(resolver.isResolvable());
    assertEquals(Arrays.asList("PageB"), resolver.getUnresolveableList());
    // checkForMergeError throws all collected errors together, named in the order they were
    // reported.
    ADFBundledMergeException e = assertThrows(ADFBundledMergeException.class, resolver::checkForMergeError);
    assertArrayEquals(new String[] { "PageA", "PageB" }, e.getDefNames());

    // With fail-on-first set, the next error throws at once as a single ADFMergeException naming
    // its definition.
    resolver.setFailOnFirstError(true);
    assertEquals("PageC", assertThrows(ADFMergeException.class, () -> resolver.processMergeError("PageC")).getDefName());
  }

  @Test
  void mergeLogTreeReusesKnownParentsAndWalksDepthFirst()
  {
    // Both stacks start with a record named Table, yet the walk shows a single Table node holding
    // both columns, so addChild reuses a matching parent.
    Node<RefreshRecord> root = new Node<RefreshRecord>(rec("Page"));
    root.addChild(hierarchy(rec("Table"), rec("ColumnA")));
    root.addChild(hierarchy(rec("Table"), rec("ColumnB")));
    root.addChild(rec("Title"));

    List<String> walk = new ArrayList<String>();
    // The iteration is depth-first with parents before children, and getLevel counts from 0 at the
    // root.
    for (Node<RefreshRecord> n : root)
      walk.add(n.getLevel() + " " + n.data.get("elementName"));
    assertEquals(Arrays.asList("0 Page", "1 Table", "2 ColumnA", "2 ColumnB", "1 Title"), walk);
  }

  private static RefreshRecord rec(String name)
  {
    // Every identifying field takes the name, and the walk reads elementName back; objectType and
    // elementType are fixed.
    Map<String, Object> values = new HashMap<String, Object>();
    values.put("summary", name);
    values.put("objectType", "Page");
    values.put("elementName", name);
    values.put("elementType", "element");
    values.put("elementId", name);
    return new RefreshRecord(values);
  }

  /** The outermost element on top, as addChild(Stack) takes it. */
  private static Stack<RefreshRecord> hierarchy(RefreshRecord outer, RefreshRecord inner)
  {
    // Pushing inner first leaves outer on top.
    Stack<RefreshRecord> s = new Stack<RefreshRecord>();
    s.push(inner);
    s.push(outer);
    return s;
  }

  private static MDSSession mainline(MDSInstance inst)
  {
    // A mainline session: no sandbox version context and no customizations.
    return inst.createSession(new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS), null);
  }

  private static MDSSession sandboxSession(MDSInstance inst, String name) throws Exception
  {
    // A session that reads and writes the named sandbox through a version context over NS.
    return inst.createSession(new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS,
      SandboxHelper.get(inst).createVersionContext(SandboxUsage.createSandboxUsage(name, new Namespace[] { NS })),
      null, null), null);
  }

  /** Sets attribute v of each document's root to the value and saves. */
  private static void set(MDSSession session, String value, String... docs) throws Exception
  {
    // Changes stay in the session until flushChanges saves them all together.
    for (String d : docs)
      session.getMutableMO(MOReference.create(d)).getDocument().getDocumentElement().setAttribute("v", value);
    session.flushChanges();
  }

  private static Document doc(String xml) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace-aware parsing, so each root element carries a local name.
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }
}
