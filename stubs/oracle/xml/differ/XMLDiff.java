// Stand-in for an outside library that cannot be had: tells whether two XML documents differ, element by element.
package oracle.xml.differ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Elements match when namespace URI, local name, attributes (as a set, namespace declarations
 * left out) and significant children (elements and non-blank text, in order) match. Comments and
 * processing instructions are not compared.
 */
public class XMLDiff
{
    private XMLDocument first;
    private XMLDocument second;

    public XMLDiff()
    {
    }

    public void setDocuments(XMLDocument doc1, XMLDocument doc2)
    {
        first = doc1;
        second = doc2;
    }

    /** Returns true if the two documents differ. */
    public boolean diff()
    {
        Element e1 = first == null ? null : first.getDocumentElement();
        Element e2 = second == null ? null : second.getDocumentElement();
        return !same(e1, e2);
    }

    private static boolean same(Node a, Node b)
    {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.getNodeType() == Node.ELEMENT_NODE) {
            if (b.getNodeType() != Node.ELEMENT_NODE
                || !eq(a.getNamespaceURI(), b.getNamespaceURI())
                || !name(a).equals(name(b))
                || !attributes(a).equals(attributes(b))) {
                return false;
            }
            List<Node> ca = children(a);
            List<Node> cb = children(b);
            if (ca.size() != cb.size()) {
                return false;
            }
            for (int i = 0; i < ca.size(); i++) {
                if (!same(ca.get(i), cb.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // text and CDATA compare by their content
        return b.getNodeType() != Node.ELEMENT_NODE && a.getNodeValue().equals(b.getNodeValue());
    }

    private static String name(Node n)
    {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Map<String, String> attributes(Node n)
    {
        Map<String, String> m = new HashMap<>();
        NamedNodeMap attrs = n.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
                continue;
            }
            String ns = a.getNamespaceURI();
            m.put((ns == null ? "" : "{" + ns + "}") + name(a), a.getNodeValue());
        }
        return m;
    }

    private static List<Node> children(Node n)
    {
        List<Node> l = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            short t = c.getNodeType();
            if (t == Node.ELEMENT_NODE
                || ((t == Node.TEXT_NODE || t == Node.CDATA_SECTION_NODE) && !c.getNodeValue().isBlank())) {
                l.add(c);
            }
        }
        return l;
    }

    private static boolean eq(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
