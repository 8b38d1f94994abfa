// Stand-in for an outside library that cannot be had: XML parse / print helpers of the metadata store.
package oracle.mds.internal.store;

import java.io.File;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class Xml {
    private Xml() {
    }

    public static DocumentBuilder builder() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Document newDocument() {
        return builder().newDocument();
    }

    /** A copy of a document (of any DOM implementation) as a new document of the JDK's DOM; null for null. */
    public static Document copy(Document doc) {
        if (doc == null)
            return null;
        Document c = newDocument();
        for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.DOCUMENT_TYPE_NODE)
                c.appendChild(c.importNode(n, true));
        }
        return c;
    }

    /** Parses a file; null when it is not well-formed XML. */
    public static Document parse(File file) {
        try {
            return builder().parse(file);
        } catch (Exception e) {
            return null;
        }
    }

    public static void write(Node node, Result out, boolean indent) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            t.transform(new DOMSource(node), out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toString(Node node) {
        StringWriter w = new StringWriter();
        write(node, new StreamResult(w), true);
        return w.toString();
    }
}
