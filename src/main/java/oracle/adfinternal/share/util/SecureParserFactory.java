package oracle.adfinternal.share.util;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

/**
 * XML parsers and transformers that do not resolve document type declarations, external
 * entities or external stylesheets.
 */
public final class SecureParserFactory
{
  private SecureParserFactory()
  {
  }

  /** A new namespace-aware document builder factory with external entities and DTDs turned off. */
  public static DocumentBuilderFactory getBuilderFactory()
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    f.setXIncludeAware(false);
    f.setExpandEntityReferences(false);
    try
    {
      f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
    return f;
  }

  /** A new identity transformer that refuses external DTDs and stylesheets. */
  public static Transformer getTransformer() throws TransformerConfigurationException
  {
    TransformerFactory tf = TransformerFactory.newInstance();
    tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    return tf.newTransformer();
  }
}
