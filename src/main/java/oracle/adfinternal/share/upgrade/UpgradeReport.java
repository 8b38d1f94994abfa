/*
 * Collects the exceptions of an upgrade run and the outcome of each handler, and in one mode
 * writes those outcomes to an XML report document in MDS and reads them back. The mode is fixed
 * per instance by a configuration property. In unbreakable mode, HandlerStatus records are kept in
 * a TreeMap keyed by handler and CC. Otherwise, each handler has its own exception list. Every
 * handler-level exception is also added to allExceptions, which alone decides succeeded().
 * persistHandlerStatuses merges the records into the document, and isHandlerComplete checks a
 * later run against the stored statuses through getReportHandlers.
 */
package oracle.adfinternal.share.upgrade;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.MDSUtil;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adf.share.upgrade.UpgradeReportException;
import oracle.adfinternal.share.diagnostics.ADFDiagnosticsUtility;
import oracle.adfinternal.share.upgrade.res.UpgradeBundle;
import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.exception.MDSException;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeReport implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final ADFLogger logger = UpgradeLifecycle.LogHelper.getUpgradeLogger();
  private final List<String> upgradeCCs;
  private final String sandboxName;
  private final List<String> handlers;
  private final Map<String, List<Exception>> handlerExceptions;
  private final List<Exception> allExceptions = new ArrayList<Exception>();
  /**
   * Field initializers run before the constructor body, so this flag is already set when the
   * constructor uses it to choose which of the two maps to build; the other map stays null.
   */
  private final boolean isUnbreakable = initIsUnbreakable();

  private String label=null;
  private String appName=null;
  private final Map<String, HandlerStatus> handlerStatuses;
  /**
   * The report XML has a root adf-upgrade-report, holding cust-class elements with a ccname
   * attribute; each holds handler elements with an nsname attribute and status, timestamp,
   * application, label, sandbox and detail children.
   */
  private static final String UPG_NS = "http://xmlns.oracle.com/adf/upgradeMetadata/report";
  private static final String UPG_ROOT = "adf-upgrade-report";
  private static final String UPG_CC = "cust-class";
  private static final String UPG_CC_NAME = "ccname";
  private static final String UPG_HAN = "handler";
  private static final String UPG_HAN_NAME = "nsname";
  private static final String UPG_STATUS = "status";
  private static final String UPG_TSTAMP= "timestamp";
  private static final String UPG_APP = "application";
  private static final String UPG_LBL = "label";
  private static final String UPG_SBOX = "sandbox";
  private static final String UPG_DTL = "detail";

  public UpgradeReport(UpgradeContext upgCtx) {
    // Only the context's tip CC is recorded, so every handler outcome from this constructor is
    // filed under that one CC.
    this(upgCtx.getHandlers(), Arrays.asList(upgCtx.getTipCC()), upgCtx.getSandbox());
  }
  
  public UpgradeReport(List<String> handlers, List<String> upgradeCCs) {
    this(handlers, upgradeCCs, null);
  }
  /**
   * construct a success instance
   */
  protected static UpgradeReport createSuccessReport() {
    // Empty handler and CC lists and no exceptions, so succeeded() is true.
    return new UpgradeReport(Collections.<String>emptyList(), Collections.<String>emptyList());
  }
  
  public UpgradeReport(List<String> handlers, List<String> upgradeCCs, String sandboxName) {
    // Read-only views, so callers of listHandlers and listCCs cannot change the lists through
    // them.
    this.handlers = Collections.unmodifiableList(handlers);
    this. upgradeCCs = Collections.unmodifiableList(upgradeCCs);
    this.sandboxName = sandboxName;
    if (isUnbreakable) {
      handlerStatuses = new TreeMap<String, HandlerStatus>();
      handlerExceptions = null;
    } else {
      handlerStatuses = null;
      // In this mode only the handlers listed here may be passed to the handler-level methods.
      // Each starts with an empty list and counts as succeeded until an exception is added. Names
      // are keyed trimmed, as the upgrade loop hands them in.
      handlerExceptions = new ConcurrentHashMap<String, List<Exception>>();
      for (String handlerNS: handlers) {
        handlerExceptions.put(handlerNS.trim(), new ArrayList<Exception>());
      }
    }
  }
  
  public List<String> listHandlers() {
    return handlers;
  }

  public List<String> listCCs() {
    return upgradeCCs;
  }

  /**
   * Handler-level adds also land in allExceptions, so one failing handler makes the whole report
   * fail.
   */
  public boolean succeeded() {
    return allExceptions.isEmpty();
  }

  /**
   *  A CC may have multiple handlers, which may or may not succeed
   *  individually. Reports the outcome of the given handler.
   */
  @Deprecated
  public boolean succeededFor(String handlerNS) {
    if (!isUnbreakable) {
      // The name is looked up as given, so it must match the trimmed key built in the constructor;
      // a handler that was never registered reports false.
      return handlerExceptions.containsKey(handlerNS) && handlerExceptions.get(handlerNS).isEmpty();
    }
    // With a single CC, the answer comes from that CC's record. Otherwise, the first record for
    // the handler in TreeMap key order wins; for example, records "h:base" and "h:site" answer
    // with h:base's outcome.
    if (upgradeCCs.size() == 1) {
      HandlerStatus st = handlerStatuses.get(getMapKey(handlerNS, upgradeCCs.get(0)));
      if (st == null) {
        return false;
      }
      return ! st.hasException();
    } else {
      for (HandlerStatus st : handlerStatuses.values()) {
          if (st.handlerNS.equals(handlerNS)) {
            return !st.hasException();
          }
      }
      return false;        
    }
  }

  public boolean isMainlineReport() {
    return sandboxName == null;
  }
  
  public void addException(Exception e) {
    if (e == null) {
      return;
    }
    allExceptions.add(e);
  }

  /**
   * Add a failing exception to the given handler record. 
   */

  @Deprecated
  public void addHandlerException(String handlerNS, Exception exception) {
    if (! isUnbreakable) {
      // The handler must be one given to the constructor. The exception goes into both its own
      // list and the report-wide list.
      handlerExceptions.get(handlerNS).add(exception);
      addException(exception);
    } else {
      if (upgradeCCs.size() > 1) {
        logger.warning("Deprecated API usage with multiple CC upgrade failure: handler=" + handlerNS);
      }
      // Always filed under the first CC, which is why several CCs produce only a warning.
      addHandlerStatus(handlerNS, upgradeCCs.get(0), exception);
    }
  }

  public List<Exception> listExceptionsForHandler(String handlerNS) {
    if (! isUnbreakable) { 
      // A read-only view of the handler's live list, so later additions show through it.
      return Collections.unmodifiableList(handlerExceptions.get(handlerNS));
    }
    if (upgradeCCs.size() == 1) {
      HandlerStatus st = handlerStatuses.get(getMapKey(handlerNS, upgradeCCs.get(0)));
      if (st == null || st.exceptions == null || st.exceptions.size() == 0) {
        return Collections.emptyList();
      } else {
        return st.exceptions;
      }
        
    } else {
      for (HandlerStatus st : handlerStatuses.values()) {
          if (st.handlerNS.equals(handlerNS) && st.exceptions != null && st.exceptions.size()> 0) {
            return st.exceptions;
          }
      }
      return Collections.emptyList();      
    }
  }

  /**
   * An aggregated list of all upgrade exceptions captured by this upgrade report
   */
  public List<Exception> listAllExceptions() {
    return Collections.unmodifiableList(allExceptions);
  }

  private boolean initIsUnbreakable() {
    // Only the text "true", in any case, enables the mode; an absent property gives null, and
    // equalsIgnoreCase(null) is false.
    String val = ConfigPropertyManager.getConfigPropertyManager().getProperty("ORACLE.ADF.UPGRADE.UNBREAKABLE");
    logger.fine("=== UnbreakableUpgrade is " + val);
    return "true".equalsIgnoreCase(val);
  }


  /**
   *  A CC may have multiple handlers, which may or may not succeed
   *  individually. Reports the outcome of the given handler for the given CC.
   */
  public boolean succeededFor(String handlerNS, String cc) {
    // Outside unbreakable mode there is no per-CC record, so cc is ignored and the handler-wide
    // result is returned.
    if (!isUnbreakable) {
      return handlerExceptions.containsKey(handlerNS) && handlerExceptions.get(handlerNS).isEmpty();
    }

      HandlerStatus st = handlerStatuses.get(getMapKey(handlerNS, cc));
      if (st == null) {
        return false;
      }
      return st.exceptions == null || st.exceptions.size() == 0;
  }
  
  /**
   * In unbreakable mode, a call with a null exception still creates the record, which is then
   * persisted as PASS; in the other mode, a null exception changes nothing.
   */
  public void addHandlerStatus(String handlerNS, String cc, Exception e) {
     if (!isUnbreakable) {  
       if (e != null) {
         handlerExceptions.get(handlerNS).add(e);
         addException(e);
       }
       return;

     } else {
       String mapKey = getMapKey(handlerNS, cc);
       HandlerStatus st = handlerStatuses.get(mapKey);
       // Created on first use; later calls for the same pair add to this record, so its timestamp
       // stays that of the first call.
       if (st == null) {
         st = new HandlerStatus(handlerNS, cc, this);
         handlerStatuses.put(mapKey, st);
       }
       if (e != null) {
         st.addException(e);
         addException(e);
       }
     }
  }
  
  public List<Exception> listExceptionsForHandler(String handlerNS, String cc) {
    if (!isUnbreakable) { 
      return Collections.unmodifiableList(handlerExceptions.get(handlerNS));
    }
    HandlerStatus st = handlerStatuses.get(getMapKey(handlerNS, cc));
    if (st == null || st.exceptions == null || st.exceptions.size() == 0) {
      return Collections.emptyList();
    } else {
      return st.exceptions;
    }
  }

  /**
   * Writes the recorded handler statuses into the upgrade report document in MDS.
   * Failures are thrown as UpgradeReportException.
   */
  public void persistHandlerStatuses(Object extCtx) {
    // Outside unbreakable mode there are no statuses to write.
    if (! isUnbreakable) {
      return;
    }
    // Installs a context for extCtx; the inner finally restores the previous one on every path.
    ADFContext oldContext = ADFContext.initADFContext(extCtx, null, null, null);
    MDSSession mdsSess = null;
    Exception unhandledException = null;
    // Set when a FAIL is written or an existing status changes; it raises the log level of any
    // later failure to UPGRADE_INCIDENT.
    AtomicBoolean failUpdateInvolved = new AtomicBoolean(false);
    Document doc = null;
    Element rootElem = null;
    try {
      // Opens the session with no customizations, so the report is read and written as the base
      // document.
      SessionOptions sessOpts =
        new SessionOptions(null, null, CustConfig.NO_CUSTOMIZATIONS);
      oracle.mds.core.MDSInstance mdsInst = 
        (MDSInstance)ADFContext.findCurrent().getMDSInstanceAsObject();
      mdsSess = mdsInst.createSession(sessOpts, null);
      MetadataObject mo = null;
      boolean addRoot = false;
      try {
        mo = mdsSess.getMutableMO(MOReference.create(
              "/oracle/adf/META-INF/upgrade/UpgradeReport.xml"));
        doc = (Document)mo.getDocument();
      } catch (MetadataNotFoundException mnfe) {
        try {
          doc = new XMLDocument();
          mo =
            mdsSess.createMetadataObject("/oracle/adf/META-INF/upgrade/UpgradeReport.xml", doc);
        } catch (MDSException ee) {
          // Recorded so that the finally block logs it and cancels the session's changes.
          unhandledException = ee; 
          throw new RuntimeException("/oracle/adf/META-INF/upgrade/UpgradeReport.xml ",
                                     ee);
        }
      } catch (Exception e) {
        unhandledException = e;
        
        // Unchecked exceptions propagate unchanged, and checked ones are wrapped; the outer catch
        // then wraps anything that is not an UpgradeReportException.
        if (e instanceof RuntimeException) {
          throw ((RuntimeException)e);
        } else {
          throw new UpgradeReportException("/oracle/adf/META-INF/upgrade/UpgradeReport.xml ", e);
        }
      }
      rootElem = doc.getDocumentElement();
      // A newly created XMLDocument has no root, so one is built here and attached only after the
      // loop below has filled it.
      if (rootElem == null) {
        rootElem = doc.createElementNS(UPG_NS, UPG_ROOT);
        addRoot = true;
      }

      // Merges each record into the document: it finds the cust-class by ccname and the handler by
      // nsname, then creates what is missing or updates in place. Elements for handlers that are
      // not in this report are left as they are.
      for (HandlerStatus st: handlerStatuses.values()) {
          String cc = st.cc;
          Element ccElem = getChildMatchingAttr(UPG_CC, UPG_CC_NAME, cc, rootElem);
          if (ccElem == null) {
            ccElem = doc.createElementNS(UPG_NS, UPG_CC);
            ccElem.setAttribute(UPG_CC_NAME, cc);
            Element hanElem = createHandler(doc, st, failUpdateInvolved);
            ccElem.appendChild(hanElem);
            rootElem.appendChild(ccElem);
          } else { // CC found
            Element hanElem = getChildMatchingAttr(UPG_HAN, UPG_HAN_NAME, st.handlerNS, ccElem);
            if (hanElem == null) {
              hanElem = createHandler(doc, st, failUpdateInvolved);
              ccElem.appendChild(hanElem);
            } else {
              updateHandler(st, hanElem, failUpdateInvolved);
            }
          }
      }
      if (addRoot) {
        doc.appendChild(rootElem);
      }

    } catch (UpgradeReportException ure) {
      // Logs the document in its partly edited state next to the failure.
      if ((doc != null) && (logger.isWarning()))
        logger.warning("" + MDSUtil.getDocumentASString(doc));
      
      throw ure;
    } catch (Exception ex) {
      if (unhandledException == null) {
        unhandledException = ex;
      }
      if ((doc != null) && (logger.isWarning()))
        logger.warning("" + MDSUtil.getDocumentASString(doc));
      throw new UpgradeReportException("/oracle/adf/META-INF/upgrade/UpgradeReport.xml", ex);
    } finally {
      try {
      // UPGRADE_INCIDENT if a failure was written or a status changed, otherwise SEVERE; the level
      // is used only for the error logs below.
      Level lvl = failUpdateInvolved.get() ?  UPGRADE_INCIDENT : Level.SEVERE;
        if (unhandledException != null) {
          // With no session, creating the session failed. With a session, its pending edits are
          // discarded so the stored document stays unchanged.
          if (mdsSess == null) {
            logger.log(lvl, "REPORT_DOC_MDSSESS_CREATE_FAILED", unhandledException);
          } else {     
            logger.log(lvl, "REPORT_DOC_UPDATE_FAILED", unhandledException);
            mdsSess.cancelChanges();
          }
        } else if (mdsSess == null) {
          logger.log(lvl, "REPORT_DOC_MDSSESS_CREATE_FAILED");
        } else {
          try {
            // Changes are written to MDS only when no exception was recorded; a failure to flush
            // is rethrown as UpgradeReportException.
            mdsSess.flushChanges();
          } catch (Exception e) {
            if ((doc != null) && (logger.isWarning()))
              logger.warning("" + MDSUtil.getDocumentASString(doc));            
            throw new UpgradeReportException(UpgradeBundle.get("REPORT_DOC_MDS_FLUSH_FAILED"), e);
          }
        }
      } finally {
        ADFContext.resetADFContext(oldContext);
      }
    }
  }

  /**
   * Checks only direct children, matches them by local name and ignores namespace, then returns
   * the first one whose attribute equals attrVal, or null. Every child with that local name must
   * carry the attribute.
   */
  private Element getChildMatchingAttr (final String NODE_NAME, final String ATTR_NAME, final String attrVal, Element parent) {
    if (parent.hasChildNodes()) {
      NodeList nl = parent.getChildNodes();
      int mx = nl.getLength();
      for (int i = 0; i<mx; i++) {
        Node cn = nl.item(i);
        if (Element.ELEMENT_NODE == cn.getNodeType()) {
          if (NODE_NAME.equals(cn.getLocalName())) {
            NamedNodeMap nnm = cn.getAttributes();
            Node an = nnm.getNamedItem(ATTR_NAME); 
            if (attrVal.equals(an.getTextContent())) {
              return (Element) cn;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Builds a handler element with its children in the order status, timestamp, application, label,
   * sandbox, detail. Status is PASS when the record's detail text is empty, and FAIL sets the
   * flag.
   */
  private Element createHandler(Document doc, HandlerStatus st, AtomicBoolean failUpdateInvolved) {
    Element hanElem = doc.createElementNS(UPG_NS, UPG_HAN);
    hanElem.setAttribute(UPG_HAN_NAME, st.handlerNS);

    Element status = doc.createElementNS(UPG_NS, UPG_STATUS);
    if (!st.hasException()) {
      status.setTextContent("PASS");
    } else {
      status.setTextContent("FAIL");
      failUpdateInvolved.compareAndSet(false, true);
    }
    hanElem.appendChild(status);

    Element tstamp = doc.createElementNS(UPG_NS, UPG_TSTAMP);
    tstamp.setTextContent(st.timestamp);
    hanElem.appendChild(tstamp);

    Element app = doc.createElementNS(UPG_NS, UPG_APP);
    app.setTextContent(getAppName());
    hanElem.appendChild(app);

    Element lbl = doc.createElementNS(UPG_NS, UPG_LBL);
    lbl.setTextContent(getLabel());
    hanElem.appendChild(lbl);
   
    Element sbox = doc.createElementNS(UPG_NS, UPG_SBOX);
    // With no sandbox, the sandbox element is written with empty text.
    sbox.setTextContent(sandboxName==null? "" : sandboxName);
    hanElem.appendChild(sbox);

    Element dtl = doc.createElementNS(UPG_NS, UPG_DTL);
    dtl.setTextContent(st.getDetailString());
    hanElem.appendChild(dtl);

    return hanElem;
  }

  /**
   * Rewrites only the known children of an existing handler element; a child that is missing is
   * not added. A status change in either direction, PASS to FAIL or FAIL to PASS, sets the flag.
   */
  private void updateHandler(HandlerStatus st, Element hanElem, AtomicBoolean failUpdateInvolved) {
      NodeList nl = hanElem.getChildNodes();
      int mx = nl.getLength();
      for (int i = 0; i < mx; i++) {
        Node node = nl.item(i);
        if (Element.ELEMENT_NODE == node.getNodeType()) {
          String o = node.getTextContent();
          String nodeName = node.getLocalName();
          if (UPG_STATUS.equals(nodeName)) {
            String n = !st.hasException() ? "PASS" : "FAIL";
            if (!o.equals(n)) {
              node.setTextContent(n);
              failUpdateInvolved.compareAndSet(false, true);
            }
          } else if (UPG_TSTAMP.equals(nodeName)) {
            // Always overwritten, so the stored time is that of this report's record.
            node.setTextContent(st.timestamp);
          } else if (UPG_APP.equals(nodeName)) {
            if (!o.equals(getAppName())) {
              node.setTextContent(getAppName());
            }
          } else if (UPG_LBL.equals(nodeName)) {
              if (!o.equals(getLabel())) {
                node.setTextContent(getLabel());
              }
          } else if (UPG_SBOX.equals(nodeName)) {
            // Sandbox and detail may be empty, so they go through the helper that clears old text
            // rather than writing a null.
            properlyReplaceOptionalText(node, o, sandboxName);
          } else if (UPG_DTL.equals(nodeName)) {
            properlyReplaceOptionalText(node, o, st.getDetailString());            
          } else {
            logger.fine("Ignoring " + nodeName +" for " + st.cc + " " + st.handlerNS);
          }
        }
      }
    }

  /**
   * Sets the node's text to n when n is non-empty. Otherwise, if the old text o
   * is non-empty, the first child of the node is removed and the text is cleared.
   * @param node node whose text content is changed
   * @param o old string, which may be null or empty
   * @param n new value, which may be null or empty
   */
  private void properlyReplaceOptionalText(Node node, String o, String n) {
    if (n != null && n.length()>0) {
      node.setTextContent(n); 
    } else if (o != null && o.length()>0) {
      // The old text is non-empty here, so the node has a first child to remove.
      node.removeChild(node.getFirstChild());
      node.setTextContent("");
    } 
  }
  
  /*
   * Log level above SEVERE, used when a handler failure was written to the report.
   */
  private static class MyIncidentLevel extends Level {
    public MyIncidentLevel() {
      // SEVERE is 1000, so this level is 1100 and passes any logger that lets SEVERE through.
      super("UPGRADE_INCIDENT", SEVERE.intValue()+100);
    }
  }
  
  static private MyIncidentLevel UPGRADE_INCIDENT = new MyIncidentLevel();
  /**
   * Gives the key shared by the TreeMap and the deserialized LinkedHashMap, so lookups in both
   * match; for example, handler "ns1" and CC "site" give "ns1:site".
   */
  private static String getMapKey(String handlerNS, String cc) {
    return handlerNS + ":" + cc;
  }

  private static String getMapKey(HandlerStatus st) {
    return st.handlerNS + ":" + st.cc;
  }
  
  /**
   * One handler's outcome for one CC. exceptions stays null until the first exception, while
   * exceptionStrs collects the stack-trace text that is persisted as the detail.
   */
  private static final class HandlerStatus implements Serializable {
    final private String timestamp;
    final private String handlerNS;
    final private String cc;
    final private String appName;
    final private String label;
    final private String sboxName;
    private List<Exception> exceptions=null;
    private String exceptionStrs="";
    
    public HandlerStatus(String handlerNS, String cc, UpgradeReport r) {
      // Decimal milliseconds since the epoch, stored as text in the timestamp element.
      this.timestamp = "" + System.currentTimeMillis();
      this.handlerNS = handlerNS;
      this.cc = cc;
      this.appName = r.getAppName();
      this.label = r.getLabel();
      this.sboxName = r.sandboxName;
    }
    
    /**
     * Rebuilds a record from a stored handler element, taking cc from the parent cust-class. The
     * outcome comes only from the detail text: non-empty text becomes one
     * UpgradeReportDeserializedException carrying that text. A missing timestamp child leaves the
     * timestamp null.
     */
    public HandlerStatus(Element elem) {
      handlerNS = elem.getAttribute(UPG_HAN_NAME);
      cc = ((Element)elem.getParentNode()).getAttribute(UPG_CC_NAME);
      String timestamp=null;
      String appName="" ;        
      String label="";
      String sboxName="";
      NodeList nl = elem.getChildNodes();
      int mx = nl.getLength();
      for (int i=0; i<mx; i++) {
        Node n = nl.item(i);
        if (Element.ELEMENT_NODE == n.getNodeType()) {
          if (UPG_STATUS.equals(n.getLocalName())) {  // PASS/FAIL is redundant indication of exception being non-empty
          } else if (UPG_TSTAMP.equals(n.getLocalName())) {
            timestamp = n.getTextContent().trim();
          } else if (UPG_APP.equals(n.getLocalName())) {
            appName = n.getTextContent().trim();
          } else if (UPG_LBL.equals(n.getLocalName())) {
            label = n.getTextContent().trim();
          } else if (UPG_SBOX.equals(n.getLocalName())) {
            sboxName = n.getTextContent().trim();
          } else if (UPG_DTL.equals(n.getLocalName())) {
            exceptionStrs = n.getTextContent().trim();
            if (exceptionStrs.length()>0)  { // expect wrapped exception if error, detail exists
              exceptions = new ArrayList<Exception>(1);
              exceptions.add(new UpgradeReportDeserializedException(exceptionStrs));
              exceptions = Collections.unmodifiableList(exceptions);
            } else {
              exceptions = null;
            }
          } else {
              logger.fine(handlerNS+": " + n.getLocalName()+"="+n.getTextContent());
          }
        }
      }
      this.timestamp = timestamp;
      this.appName = appName;
      this.label= label;
      this.sboxName = sboxName;
    }

    
    public void addException(Exception e) {
      if (e==null)
        return;
      if (exceptions == null) {
        exceptions = new ArrayList<Exception>();
      }
      exceptions.add(e);
      // The trace text is appended without a separator, so the traces of several exceptions sit
      // next to each other in the detail.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      exceptionStrs += sw.toString().trim();
    }

    /**
     * Answers from the text rather than the list, so records read back from the document, whose
     * detail sets exceptionStrs, give the same answer.
     */
    public boolean hasException() {
      return exceptionStrs.length()>0;
    }

    public String getDetailString() {
      return exceptionStrs;
    }     

    public String toString() {
      return "UpgradeReport cc=" + cc + ", ns="+handlerNS+", pass=" + !hasException();
    }
  }
  
  private String getLabel() {
    if (label ==null) {
        // Scans the runtime version rows and returns column 2, trimmed, of the first row whose
        // column 0 contains the share-support jar path. If no row matches, the fallback text is
        // stored and returned.
        String[][] ll = ADFDiagnosticsUtility.getADFRuntimeVersionInfo();
        for (int i=0; i<ll.length; i++) {
          String s = ll[i][0];
          if (s.contains("/adf-share-support.jar!")) {
            return ll[i][2].trim();
          }
        }
      label = "UNDETERMINED_NO_SHARE_SUPPORT";
    }
    return label;
  }

    private String getAppName() {
      try {
        // The name is stored after the first successful lookup. On failure, the exception text is
        // stored instead, with spaces and colons replaced. For example,
        // "java.lang.IllegalStateException: no ctx" becomes
        // "ERROR_java.lang.IllegalStateException__no_ctx".
        if (appName == null) {
          appName = ADFContext.findCurrent().getApplicationName();
        }
      } catch (Exception e) {
        appName = "ERROR_" + e;
        appName = appName.replace(' ', '_').replace(':', '_');
      }      
      return appName;
    }

  /**
   * Returns true unless the upgrade report records a failure of the context's first
   * handler for the tip CC. Also returns true if no upgrade report document exists.
   * Throws IllegalStateException if the handler failed for the prerequisite CC.
   * @param upgCtx upgrade context
   */
  public static boolean isHandlerComplete(UpgradeContext upgCtx) {
    try {
      // Only the context's first handler is checked, first against the prerequisite CC and then
      // against the tip CC; a pair with no record counts as complete.
      LinkedHashMap<String, HandlerStatus> handlers = getReportHandlers(upgCtx);
      String handlerNS = upgCtx.getHandlers().get(0);
      String prereqCC = upgCtx.getPrerequisiteCC();
      if (prereqCC != null) { 
        HandlerStatus st = handlers.get(getMapKey(handlerNS, prereqCC));
        if (st != null) {
          if (st.hasException()) {
            throw new IllegalStateException(UpgradeBundle.get("PREREQUISITE_CONDITION_FAILED")); 
          }
        }
      }
      HandlerStatus st = handlers.get(getMapKey(handlerNS, upgCtx.getTipCC()));
      return st == null ? true : !st.hasException();
    } catch (MetadataNotFoundException me) {
      logger.fine("UpgradeReport.xml document not found. Was upgrade previously run?");
      return true;
    } catch (MDSException e) {
      throw new RuntimeException(UpgradeBundle.get("MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK"), e);
    }
  }

  /**
   * Reads the handler statuses from the report document, cached as a client object
   * of the metadata object.
   * @throws MDSException
   */
  @SuppressWarnings("unchecked")
  private static LinkedHashMap<String, HandlerStatus> getReportHandlers(UpgradeContext upgCtx) throws MDSException {
    final String CACHE_KEY=UpgradeReport.class.getName();
    MetadataObject mo = upgCtx.getMDSSession().getMetadataObject("/oracle/adf/META-INF/upgrade/UpgradeReport.xml");
    // The parsed map is cached on the metadata object under the class name, so the document is
    // parsed once per metadata object.
    LinkedHashMap<String, HandlerStatus> handlers = (LinkedHashMap<String, HandlerStatus>) mo.getClientObject(CACHE_KEY);
    if (handlers == null) {
      handlers = new LinkedHashMap<String, HandlerStatus>();
      Document doc = (Document)mo.getDocument();
      logger.fine("Constructing cached client object from document");
      // Finds handler elements at any depth, in document order, which the LinkedHashMap keeps. If
      // a key repeats, the later element's record replaces the earlier one.
      NodeList nl = doc.getElementsByTagNameNS(UPG_NS, UPG_HAN);
      int mx = nl.getLength();
      for (int i=0; i<mx; i++) {
        Node n = nl.item(i);
        if (Element.ELEMENT_NODE == n.getNodeType()) {
          HandlerStatus st=new HandlerStatus((Element)n);
          handlers.put(getMapKey(st), st);
        }
      }
      mo.setClientObject(CACHE_KEY, handlers);
    }
    return handlers;
  }
}
