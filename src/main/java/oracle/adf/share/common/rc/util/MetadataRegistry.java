package oracle.adf.share.common.rc.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Reads XML documents from URLs (file: and jar: URLs alike) into namespace-aware DOM documents and
 * writes documents back to file: URLs.
 */
public class MetadataRegistry
{
  private final DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();

  protected MetadataRegistry()
  {
    mFactory.setNamespaceAware(true);
  }

  public static MetadataRegistry newInstance()
  {
    return new MetadataRegistry();
  }

  /** Parses the document at the URL; a missing or malformed document throws. */
  public Document getDomDocument(URL url) throws Exception
  {
    try (InputStream in = url.openStream())
    {
      return mFactory.newDocumentBuilder().parse(in, url.toExternalForm());
    }
  }

  /** Writes the document over the file the file: URL names. */
  public void saveDocumentTo(Document doc, URL url) throws Exception
  {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    t.transform(new DOMSource(doc), new StreamResult(new File(url.getPath())));
  }
}
