/*
 * Converts between a DOM connections document and the ReferenceListType model, and between model
 * entries and JNDI References. Reading runs getReferenceList into getReference over the root's
 * children. Writing runs setReferenceList into toElement for each entry. toReferenceType and
 * toReference move entries to and from Reference objects bound in a naming context. A missing
 * attribute reads as a null field, and a null field is written as no attribute, so absent values
 * stay absent across a round trip; all methods are static and share no state.
 */
package oracle.adf.share.jndi;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.jndi.xml.v2.ReferenceListType;
import oracle.adf.share.jndi.xml.v2.ReferenceType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the connections document:
 * <pre>
 * &lt;References&gt;
 *   &lt;Reference name="hr" className="..." factoryClassName="..." factoryLocation="..."&gt;
 *     &lt;RefAddr addrType="url"&gt;jdbc:...&lt;/RefAddr&gt;
 *   &lt;/Reference&gt;
 * &lt;/References&gt;
 * </pre>
 */
public class DocumentHelper
{
  public static final String ROOT = "References";
  public static final String REFERENCE = "Reference";
  public static final String REF_ADDR = "RefAddr";

  /** The entries among the given nodes (elements with a name attribute; other nodes are skipped). */
  public static List<ReferenceType> getReference(NodeList nodes)
  {
    List<ReferenceType> out = new ArrayList<ReferenceType>();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node n = nodes.item(i);
      // Text, comment nodes and elements without a name attribute are skipped, so such an element
      // is never read as an entry with an empty name.
      if (!(n instanceof Element) || !((Element)n).hasAttribute("name"))
        continue;
      Element e = (Element)n;
      ReferenceType rt = new ReferenceType();
      rt.setName(e.getAttribute("name"));
      // attr gives null for a missing attribute, where getAttribute would give an empty string;
      // setAttr then leaves it out again on write.
      rt.setClassName(attr(e, "className"));
      rt.setFactoryClassName(attr(e, "factoryClassName"));
      rt.setFactoryLocation(attr(e, "factoryLocation"));
      NodeList kids = e.getChildNodes();
      for (int k = 0; k < kids.getLength(); k++)
        if (kids.item(k) instanceof Element && REF_ADDR.equals(localName(kids.item(k))))
        {
          Element a = (Element)kids.item(k);
          // The address text is the element's whole text content, including text nested in any
          // child elements.
          rt.getRefAddr().add(new StringRefAddr(a.getAttribute("addrType"), a.getTextContent()));
        }
      out.add(rt);
    }
    return out;
  }

  /** The entries of a connections document. */
  public static ReferenceListType getReferenceList(Document doc)
  {
    ReferenceListType list = new ReferenceListType();
    // A null document, or one without a root element, yields an empty list rather than an error.
    if (doc != null && doc.getDocumentElement() != null)
      list.getReference().addAll(getReference(doc.getDocumentElement().getChildNodes()));
    return list;
  }

  /** Replaces the entries of the document (its root's child elements) with the given ones. */
  public static void setReferenceList(Document doc, ReferenceListType list)
  {
    Element root = doc.getDocumentElement();
    for (Node n = root.getFirstChild(); n != null; )
    {
      // The next sibling is read before removal, because removeChild detaches n and its own
      // sibling link would then be null. Only elements are removed, so whitespace and comments
      // under the root stay.
      Node next = n.getNextSibling();
      if (n instanceof Element)
        root.removeChild(n);
      n = next;
    }
    for (ReferenceType rt : list.getReference())
      root.appendChild(toElement(doc, rt));
  }

  public static Element toElement(Document doc, ReferenceType rt)
  {
    // New elements take the root's namespace so they match the document they join; under
    // newDocument's root this is null.
    String ns = doc.getDocumentElement() == null ? null : doc.getDocumentElement().getNamespaceURI();
    Element e = doc.createElementNS(ns, REFERENCE);
    e.setAttribute("name", rt.getName());
    setAttr(e, "className", rt.getClassName());
    setAttr(e, "factoryClassName", rt.getFactoryClassName());
    setAttr(e, "factoryLocation", rt.getFactoryLocation());
    for (StringRefAddr a : rt.getRefAddr())
    {
      Element ae = doc.createElementNS(ns, REF_ADDR);
      ae.setAttribute("addrType", a.getType());
      ae.setTextContent((String)a.getContent());
      e.appendChild(ae);
    }
    return e;
  }

  /** A new connections document without entries. */
  public static Document newDocument() throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().newDocument();
    // The root has no namespace, so toElement also creates the entries without one.
    doc.appendChild(doc.createElementNS(null, ROOT));
    return doc;
  }

  /** The entry for a reference bound under a name; each address is kept as text. */
  public static ReferenceType toReferenceType(String name, Reference ref)
  {
    ReferenceType rt = new ReferenceType();
    rt.setName(name);
    rt.setClassName(ref.getClassName());
    rt.setFactoryClassName(ref.getFactoryClassName());
    rt.setFactoryLocation(ref.getFactoryClassLocation());
    for (Enumeration<RefAddr> en = ref.getAll(); en.hasMoreElements(); )
    {
      RefAddr a = en.nextElement();
      // Non-string content is kept as its String.valueOf text, so an Integer 1521 is stored as
      // "1521" and comes back as a String; null content stays null.
      rt.getRefAddr().add(new StringRefAddr(a.getType(), a.getContent() == null ? null : String.valueOf(a.getContent())));
    }
    return rt;
  }

  /** The reference an entry stands for. */
  public static Reference toReference(ReferenceType rt)
  {
    ConnectionReference ref = new ConnectionReference(rt.getClassName(), rt.getFactoryClassName(), rt.getFactoryLocation());
    // The entry's own StringRefAddr objects are added, so the reference and the entry share the
    // same address objects.
    for (StringRefAddr a : rt.getRefAddr())
      ref.add(a);
    return ref;
  }

  private static String attr(Element e, String name)
  {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  private static void setAttr(Element e, String name, String value)
  {
    // A null value is left out rather than written as an empty attribute, which keeps the read
    // side's null mapping.
    if (value != null)
      e.setAttribute(name, value);
  }

  private static String localName(Node n)
  {
    return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
  }
}
