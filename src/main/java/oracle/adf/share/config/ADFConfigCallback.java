package oracle.adf.share.config;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Parses the sections of the application's adf-config.xml that belong to one XML namespace. The
 * class of a callback is registered for its namespace in a resource
 * {@value oracle.adf.share.ADFConfig#CALLBACKS_RESOURCE} (namespace=class name), and the map it
 * returns is what {@link oracle.adf.share.ADFConfig#getConfigObject(String)} gives for that
 * namespace.
 */
public interface ADFConfigCallback
{
  /**
   * @param el a section element of the callback's namespace
   * @param storedResult the map returned for an earlier section of the same namespace, or null
   * @param ctx the parsing in progress
   * @return the configuration object of the namespace
   */
  Map parseADFConfiguration(Element el, Map storedResult, ADFConfigParsingContext ctx);
}
