// Stand-in for an outside library that cannot be had: an XML document over the JDK's DOM that can also stand as an element parent and print itself.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.*;

/**
 * Every Document and Node call goes to a namespace-aware JDK document. Nodes made here belong to
 * that JDK document, so their getOwnerDocument() and a root's getParentNode() return it, not this
 * object. Used as an Element, the document has no tag of its own and no attributes: reads return
 * empty results and attribute writes throw NOT_SUPPORTED_ERR.
 */
public class XMLDocument implements Document, Element
{
    private final Document d;

    public XMLDocument()
    {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            d = f.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the document as UTF-8 XML. */
    public void print(OutputStream out) throws IOException
    {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(d), new StreamResult(out));
            out.flush();
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    private Node u(Node n) { return n == this ? d : n; }

    private static DOMException noAttributes() { return new DOMException(DOMException.NOT_SUPPORTED_ERR, "a document has no attributes"); }

    // Document and Node: delegated.
    public Node adoptNode(Node a0) { return d.adoptNode(u(a0)); }
    public Attr createAttribute(String a0) { return d.createAttribute(a0); }
    public Attr createAttributeNS(String a0, String a1) { return d.createAttributeNS(a0, a1); }
    public CDATASection createCDATASection(String a0) { return d.createCDATASection(a0); }
    public Comment createComment(String a0) { return d.createComment(a0); }
    public DocumentFragment createDocumentFragment() { return d.createDocumentFragment(); }
    public Element createElement(String a0) { return d.createElement(a0); }
    public Element createElementNS(String a0, String a1) { return d.createElementNS(a0, a1); }
    public EntityReference createEntityReference(String a0) { return d.createEntityReference(a0); }
    public ProcessingInstruction createProcessingInstruction(String a0, String a1) { return d.createProcessingInstruction(a0, a1); }
    public Text createTextNode(String a0) { return d.createTextNode(a0); }
    public DocumentType getDoctype() { return d.getDoctype(); }
    public Element getDocumentElement() { return d.getDocumentElement(); }
    public String getDocumentURI() { return d.getDocumentURI(); }
    public DOMConfiguration getDomConfig() { return d.getDomConfig(); }
    public Element getElementById(String a0) { return d.getElementById(a0); }
    public NodeList getElementsByTagName(String a0) { return d.getElementsByTagName(a0); }
    public NodeList getElementsByTagNameNS(String a0, String a1) { return d.getElementsByTagNameNS(a0, a1); }
    public DOMImplementation getImplementation() { return d.getImplementation(); }
    public String getInputEncoding() { return d.getInputEncoding(); }
    public boolean getStrictErrorChecking() { return d.getStrictErrorChecking(); }
    public String getXmlEncoding() { return d.getXmlEncoding(); }
    public boolean getXmlStandalone() { return d.getXmlStandalone(); }
    public String getXmlVersion() { return d.getXmlVersion(); }
    public Node importNode(Node a0, boolean a1) { return d.importNode(u(a0), a1); }
    public void normalizeDocument() { d.normalizeDocument(); }
    public Node renameNode(Node a0, String a1, String a2) { return d.renameNode(u(a0), a1, a2); }
    public void setDocumentURI(String a0) { d.setDocumentURI(a0); }
    public void setStrictErrorChecking(boolean a0) { d.setStrictErrorChecking(a0); }
    public void setXmlStandalone(boolean a0) { d.setXmlStandalone(a0); }
    public void setXmlVersion(String a0) { d.setXmlVersion(a0); }
    public Node appendChild(Node a0) { return d.appendChild(u(a0)); }
    public Node cloneNode(boolean a0) { return d.cloneNode(a0); }
    public short compareDocumentPosition(Node a0) { return d.compareDocumentPosition(u(a0)); }
    public NamedNodeMap getAttributes() { return d.getAttributes(); }
    public String getBaseURI() { return d.getBaseURI(); }
    public NodeList getChildNodes() { return d.getChildNodes(); }
    public Object getFeature(String a0, String a1) { return d.getFeature(a0, a1); }
    public Node getFirstChild() { return d.getFirstChild(); }
    public Node getLastChild() { return d.getLastChild(); }
    public String getLocalName() { return d.getLocalName(); }
    public String getNamespaceURI() { return d.getNamespaceURI(); }
    public Node getNextSibling() { return d.getNextSibling(); }
    public String getNodeName() { return d.getNodeName(); }
    public short getNodeType() { return d.getNodeType(); }
    public String getNodeValue() { return d.getNodeValue(); }
    public Document getOwnerDocument() { return d.getOwnerDocument(); }
    public Node getParentNode() { return d.getParentNode(); }
    public String getPrefix() { return d.getPrefix(); }
    public Node getPreviousSibling() { return d.getPreviousSibling(); }
    public String getTextContent() { return d.getTextContent(); }
    public Object getUserData(String a0) { return d.getUserData(a0); }
    public boolean hasAttributes() { return d.hasAttributes(); }
    public boolean hasChildNodes() { return d.hasChildNodes(); }
    public Node insertBefore(Node a0, Node a1) { return d.insertBefore(u(a0), u(a1)); }
    public boolean isDefaultNamespace(String a0) { return d.isDefaultNamespace(a0); }
    public boolean isEqualNode(Node a0) { return d.isEqualNode(u(a0)); }
    public boolean isSameNode(Node a0) { return d.isSameNode(u(a0)); }
    public boolean isSupported(String a0, String a1) { return d.isSupported(a0, a1); }
    public String lookupNamespaceURI(String a0) { return d.lookupNamespaceURI(a0); }
    public String lookupPrefix(String a0) { return d.lookupPrefix(a0); }
    public void normalize() { d.normalize(); }
    public Node removeChild(Node a0) { return d.removeChild(u(a0)); }
    public Node replaceChild(Node a0, Node a1) { return d.replaceChild(u(a0), u(a1)); }
    public void setNodeValue(String a0) { d.setNodeValue(a0); }
    public void setPrefix(String a0) { d.setPrefix(a0); }
    public void setTextContent(String a0) { d.setTextContent(a0); }
    public Object setUserData(String a0, Object a1, UserDataHandler a2) { return d.setUserData(a0, a1, a2); }

    // Element: a document has no tag name and no attributes.
    public String getTagName() { return d.getNodeName(); }
    public String getAttribute(String name) { return ""; }
    public String getAttributeNS(String ns, String localName) { return ""; }
    public Attr getAttributeNode(String name) { return null; }
    public Attr getAttributeNodeNS(String ns, String localName) { return null; }
    public boolean hasAttribute(String name) { return false; }
    public boolean hasAttributeNS(String ns, String localName) { return false; }
    public TypeInfo getSchemaTypeInfo() { return null; }
    public void setAttribute(String name, String value) { throw noAttributes(); }
    public void setAttributeNS(String ns, String qName, String value) { throw noAttributes(); }
    public Attr setAttributeNode(Attr a) { throw noAttributes(); }
    public Attr setAttributeNodeNS(Attr a) { throw noAttributes(); }
    public void removeAttribute(String name) { throw noAttributes(); }
    public void removeAttributeNS(String ns, String localName) { throw noAttributes(); }
    public Attr removeAttributeNode(Attr a) { throw noAttributes(); }
    public void setIdAttribute(String name, boolean isId) { throw noAttributes(); }
    public void setIdAttributeNS(String ns, String localName, boolean isId) { throw noAttributes(); }
    public void setIdAttributeNode(Attr a, boolean isId) { throw noAttributes(); }
}
