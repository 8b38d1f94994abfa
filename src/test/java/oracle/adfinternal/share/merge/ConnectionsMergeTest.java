/*
 * Refreshes a sandbox against mainline for one connections document and checks the three-way
 * merge. Base: A=a1, B=b1, C=c1. The sandbox sets A=a2 and B=b3 and adds E; mainline sets B=b2,
 * removes C and adds D. One-sided changes merge on their own, and B, changed on both sides, goes
 * to RecordingResolver, which the session scope names before each test. The merged tip must be
 * A=a2, B=b3, D=d1, E=e1.
 */
package oracle.adfinternal.share.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Reference;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolver;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolverResult;
import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.naming.Namespace;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxHelper;
import oracle.mds.sandbox.SandboxUsage;
import oracle.mds.sandbox.merge.MergeHandlerOrchestratorFactory;
import oracle.mds.sandbox.merge.MergeOptions;
import oracle.mds.sandbox.merge.MergeResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Three-way merge of a connections document during a sandbox refresh, run by the repository
 * stand-in's merge orchestration through the project's conflict-resolution hook.
 */
class ConnectionsMergeTest
{
  /**
   * The document lies under the /oracle/apps namespace NS, which the sandbox covers.
   */
  private static final String DOC = "/oracle/apps/META-INF/connections.xml";
  /**
   * The className of every Reference; together with the name it forms the merge id the resolver
   * receives.
   */
  private static final String CLS = "test.DbConnection";
  private static final Namespace NS = new Namespace("/oracle/apps", null);

  /** The session's resolver: records what it is asked and leaves the connection as it is. */
  public static class RecordingResolver extends ConnectionsMergeResolver
  {
    /**
     * Static, so it collects calls from any resolver instance; newSession clears it before each
     * test.
     */
    static final List<Object[]> CALLS = new ArrayList<Object[]>();

    @Override
    public int resolveADFMergeConflict(int conflictType, Object result, Object id, Object editValue,
                                       Object toMergeValue, Object oldValue, Object childDifDetails)
    {
      // childDifDetails is not recorded. RESOLVE_EDIT_WINS keeps the edit value, which is why B
      // ends as b3.
      CALLS.add(new Object[] { conflictType, result, id, editValue, toMergeValue, oldValue });
      return RESOLVE_EDIT_WINS;
    }
  }

  private ADFContext mOld;

  @BeforeEach
  void newSession()
  {
    mOld = ADFContext.initADFContext(null, null, null, null);
    // The merge reads the resolver's class name from this session-scope key.
    ADFContext.getCurrent().getSessionScope().put("adf.merge.resolver.class", RecordingResolver.class.getName());
    RecordingResolver.CALLS.clear();
  }

  @AfterEach
  void resetContext()
  {
    ADFContext.resetADFContext(mOld);
  }

  @Test
  void oneSidedChangesMergeAndAChangeOnBothSidesGoesToTheResolver() throws Exception
  {
    // nanoTime makes the instance name unique, so every run starts from an empty instance.
    MDSInstance inst = MDSInstance.getOrCreateInstance("connections-merge-" + System.nanoTime(), null);
    MDSSession ml = inst.createSession(new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS), null);
    // The base version is flushed to mainline before the sandbox is created, so the sandbox starts
    // from it.
    ml.createMetadataObject(DOC, connections("A=a1", "B=b1", "C=c1"));
    ml.flushChanges();
    Sandbox.createSandboxWithMetadata(inst, NS, "sbConn", null, "tester", "app", null);

    // sandbox: changes A, changes B its own way, adds E
    MDSSession sb = sandboxSession(inst);
    // C=c1 is kept as is, so only mainline removes C.
    replace(sb, "A=a2", "B=b3", "C=c1", "E=e1");
    // mainline: changes B, removes C, adds D
    ml = inst.createSession(new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS), null);
    replace(ml, "A=a1", "B=b2", "D=d1");

    Sandbox sandbox = Sandbox.getSandbox(inst, "sbConn", NS);
    sandbox.getRefreshMergeSupport().beginRefresh("refreshConn", null);
    // After beginRefresh, exactly one candidate conflict is reported: the document changed on both
    // sides.
    assertEquals(1, sandbox.getRefreshMergeSupport().checkForConflicts().getCandidateConflicts().size());

    MergeResult result = MergeHandlerOrchestratorFactory.createMergeHandlerOrchestrator("sbConn", NS)
      .invokeObjectMerge(new MergeOptions.Builder(null).build());

    assertTrue(result.getHandlerExceptions().isEmpty(), result.getHandlerExceptions().toString());
    Map<String, String> tip = read(sandboxSession(inst).getMetadataObject(DOC).getDocument());
    Map<String, String> expected = new TreeMap<String, String>();
    expected.put("A", "a2");
    expected.put("B", "b3");
    expected.put("D", "d1");
    expected.put("E", "e1");
    assertEquals(expected, tip);
    // The merge leaves no candidate conflicts.
    assertTrue(sandbox.getRefreshMergeSupport().checkForConflicts().getCandidateConflicts().isEmpty());

    assertEquals(1, RecordingResolver.CALLS.size());
    Object[] call = RecordingResolver.CALLS.get(0);
    assertEquals(14, call[0]);
    assertEquals(MOReference.create(DOC), ((ConnectionsMergeResolverResult)call[1]).getMORef());
    // The id is the connection name plus NAMESEPARATOR plus className. The next three values are
    // the edit, to-merge and old Reference objects, whose urls are the sandbox b3, the mainline b2
    // and the base b1.
    assertEquals("B" + MergeUtils.NAMESEPARATOR + CLS, call[2]);
    assertEquals("b3", url(call[3]));
    assertEquals("b2", url(call[4]));
    assertEquals("b1", url(call[5]));
  }

  private static MDSSession sandboxSession(MDSInstance inst) throws Exception
  {
    // The version context built from the sbConn usage over NS makes the session read and write the
    // sandbox.
    SandboxUsage usage = SandboxUsage.createSandboxUsage("sbConn", new Namespace[] { NS });
    return inst.createSession(new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS,
                                                 SandboxHelper.get(inst).createVersionContext(usage), null, null), null);
  }

  /** Replaces the connections of the document in the session and saves it. */
  private static void replace(MDSSession session, String... conns) throws Exception
  {
    // Empties the root and imports the new children. importNode is needed because those nodes
    // belong to another Document; true copies them deeply.
    MetadataObject mo = session.getMutableMO(MOReference.create(DOC));
    Element root = mo.getDocument().getDocumentElement();
    while (root.getFirstChild() != null)
      root.removeChild(root.getFirstChild());
    for (Node n = connections(conns).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
      root.appendChild(mo.getDocument().importNode(n, true));
    session.flushChanges();
  }

  /** A connections document with one connection per name=url. */
  private static Document connections(String... conns) throws Exception
  {
    StringBuilder sb = new StringBuilder("<References xmlns='http://xmlns.oracle.com/adf/jndi'>");
    for (String c : conns)
    {
      // Splits at =, so A=a1 gives name A and url a1; for a url that itself contains =, only the
      // text up to the next = is used.
      String[] nv = c.split("=");
      sb.append("<Reference name='").append(nv[0]).append("' className='").append(CLS)
        .append("'><RefAddr addrType='url'>").append(nv[1]).append("</RefAddr></Reference>");
    }
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    // Namespace-aware parsing keeps the elements in the jndi namespace declared on the root.
    return f.newDocumentBuilder().parse(new InputSource(new StringReader(sb.append("</References>").toString())));
  }

  /** name -> url of each connection of the document. */
  private static Map<String, String> read(Document doc)
  {
    // Only element children count, so whitespace text nodes are skipped. A Reference's text
    // content is its RefAddr url: <Reference name='A'><RefAddr>a2</RefAddr></Reference> gives A ->
    // a2.
    Map<String, String> out = new TreeMap<String, String>();
    for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        out.put(((Element)n).getAttribute("name"), n.getTextContent());
    return out;
  }

  private static String url(Object connection)
  {
    // The resolver gets javax.naming.Reference values; the content of the url address is cast to
    // String.
    return (String)((Reference)connection).get("url").getContent();
  }
}
