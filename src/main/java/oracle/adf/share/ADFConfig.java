package oracle.adf.share;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import oracle.adf.share.config.ADFConfigCallback;
import oracle.adf.share.config.ADFConfigParsingContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.util.SecureParserFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The application's configuration: the file {@value #CONFIG_RESOURCE} found through the thread's
 * context class loader (read once per class loader).
 * <p>
 * Each child element of the root is a section of the namespace of that element. The configuration
 * object of a namespace ({@link #getConfigObject}) is the map returned by the
 * {@link ADFConfigCallback} registered for it in a resource {@value #CALLBACKS_RESOURCE}
 * (namespace=class name); a namespace without a callback gets a plain map: the attributes of the
 * section and, for each child element, either name=value (an element with {@code name} and
 * {@code value} attributes), element name=text (an element without attributes or element
 * children), element name=list of the texts of its children (an element without attributes whose
 * children hold only text), or the entries of that element read the same way (its attributes and
 * children).
 * <p>
 * The {@value #PROPERTY_ELEMENT} elements of namespace {@value #PROPERTIES_NAMESPACE}, each with
 * {@code name} and {@code value} attributes, are the application's configuration properties
 * ({@link #getProperties}), which every {@link ADFContext} starts with.
 */
public class ADFConfig
{
  public static final String CONFIG_RESOURCE = "META-INF/adf-config.xml";
  public static final String CALLBACKS_RESOURCE = "META-INF/adf-config-callbacks.properties";
  public static final String PROPERTIES_NAMESPACE = "http://xmlns.oracle.com/adf/config/properties";
  public static final String PROPERTY_ELEMENT = "adf-property";

  private static final ADFLogger _LOG = ADFLogger.createADFLogger(ADFConfig.class);
  private static final Map<ClassLoader, ADFConfig> sByLoader = new WeakHashMap<ClassLoader, ADFConfig>();

  private final URL mURL;
  private final Document mDocument;
  private final Map<String, Map> mConfigObjects = new HashMap<String, Map>();
  private final Map<String, String> mProperties = new LinkedHashMap<String, String>();

  /**
   * The configuration read from the given adf-config.xml; an empty configuration when the URL is
   * null.
   * @throws ADFShareException when the file cannot be read or parsed
   */
  public ADFConfig(URL url)
  {
    mURL = url;
    if (url == null)
    {
      mDocument = null;
      return;
    }
    try (InputStream in = url.openStream())
    {
      mDocument = SecureParserFactory.getBuilderFactory().newDocumentBuilder().parse(in, url.toString());
    }
    catch (Exception e)
    {
      throw new ADFShareException("Cannot read the application configuration " + url, e);
    }
    parse(loader());
  }

  /** The configuration of the thread's context class loader. */
  public static ADFConfig getInstance()
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    if (cl == null)
      cl = ADFConfig.class.getClassLoader();
    synchronized (sByLoader)
    {
      ADFConfig config = sByLoader.get(cl);
      if (config == null)
      {
        config = new ADFConfig(cl.getResource(CONFIG_RESOURCE));
        sByLoader.put(cl, config);
      }
      return config;
    }
  }

  /** Where this configuration was read from; null for an empty configuration. */
  public URL getConfigURL()
  {
    return mURL;
  }

  /** The configuration object of the namespace, or null when the file has no section of it. */
  public Map getConfigObject(String namespace)
  {
    return mConfigObjects.get(namespace);
  }

  /** The application's configuration properties, in file order. */
  public Map<String, String> getProperties()
  {
    return Collections.unmodifiableMap(mProperties);
  }

  /**
   * The first element of the namespace and local name in the file, or null. The element belongs
   * to this configuration: callers read it and do not change it.
   */
  public Element findElement(String namespace, String localName)
  {
    if (mDocument == null)
      return null;
    org.w3c.dom.NodeList nl = mDocument.getElementsByTagNameNS(namespace, localName);
    return nl.getLength() > 0 ? (Element)nl.item(0) : null;
  }

  private static ClassLoader loader()
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    return cl != null ? cl : ADFConfig.class.getClassLoader();
  }

  private void parse(ClassLoader cl)
  {
    Element root = mDocument.getDocumentElement();
    Map<String, String> callbackNames = readCallbackNames(cl);
    Map<String, ADFConfigCallback> callbacks = new HashMap<String, ADFConfigCallback>();
    ADFConfigParsingContext ctx = new ADFConfigParsingContext(mURL);
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element) || n.getNamespaceURI() == null)
        continue;
      Element section = (Element)n;
      String ns = section.getNamespaceURI();
      Map stored = mConfigObjects.get(ns);
      ADFConfigCallback callback = callbacks.get(ns);
      if (callback == null && callbackNames.containsKey(ns))
      {
        callback = createCallback(callbackNames.remove(ns), cl);
        if (callback != null)
          callbacks.put(ns, callback);
      }
      Map result;
      if (callback != null)
        result = callback.parseADFConfiguration(section, stored, ctx);
      else
      {
        result = stored != null ? stored : new LinkedHashMap<String, Object>();
        readEntries(section, result);
      }
      if (result != null)
        mConfigObjects.put(ns, result);
    }
    org.w3c.dom.NodeList props = mDocument.getElementsByTagNameNS(PROPERTIES_NAMESPACE, PROPERTY_ELEMENT);
    for (int i = 0; i < props.getLength(); i++)
    {
      Element p = (Element)props.item(i);
      String name = attribute(p, "name");
      if (name != null && name.length() > 0)
        mProperties.put(name, attribute(p, "value"));
    }
  }

  private static Map<String, String> readCallbackNames(ClassLoader cl)
  {
    Map<String, String> names = new HashMap<String, String>();
    try
    {
      Enumeration<URL> urls = cl.getResources(CALLBACKS_RESOURCE);
      while (urls.hasMoreElements())
      {
        Properties p = new Properties();
        try (InputStream in = urls.nextElement().openStream())
        {
          p.load(in);
        }
        for (String ns : p.stringPropertyNames())
          if (!names.containsKey(ns))
            names.put(ns, p.getProperty(ns).trim());
      }
    }
    catch (Exception e)
    {
      _LOG.warning("Cannot read " + CALLBACKS_RESOURCE, e);
    }
    return names;
  }

  private static ADFConfigCallback createCallback(String className, ClassLoader cl)
  {
    try
    {
      return (ADFConfigCallback)Class.forName(className, true, cl).getDeclaredConstructor().newInstance();
    }
    catch (Throwable e)
    {
      _LOG.warning("The configuration parser " + className + " is not available; its section is read as plain entries", e);
      return null;
    }
  }

  private static String attribute(Element e, String name)
  {
    if (e.hasAttribute(name))
      return e.getAttribute(name);
    Attr a = e.getAttributeNodeNS(e.getNamespaceURI(), name);
    return a == null ? null : a.getValue();
  }

  /** Reads the attributes and children of an element into the map, as described on the class. */
  private static void readEntries(Element el, Map map)
  {
    NamedNodeMap attrs = el.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
    {
      Attr a = (Attr)attrs.item(i);
      if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()))
        map.put(localName(a), a.getValue());
    }
    for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element))
        continue;
      Element c = (Element)n;
      List<Element> children = childElements(c);
      if (c.hasAttribute("name") && c.hasAttribute("value"))
        map.put(c.getAttribute("name"), c.getAttribute("value"));
      else if (children.isEmpty() && c.getAttributes().getLength() == 0)
        map.put(localName(c), c.getTextContent().trim());
      else if (!children.isEmpty() && c.getAttributes().getLength() == 0 && allTextOnly(children))
      {
        List<String> texts = new ArrayList<String>(children.size());
        for (Element t : children)
          texts.add(t.getTextContent().trim());
        map.put(localName(c), texts);
      }
      else
        readEntries(c, map);
    }
  }

  private static boolean allTextOnly(List<Element> elements)
  {
    for (Element e : elements)
      if (e.getAttributes().getLength() > 0 || !childElements(e).isEmpty())
        return false;
    return true;
  }

  private static List<Element> childElements(Element e)
  {
    List<Element> list = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        list.add((Element)n);
    return list;
  }

  private static String localName(Node n)
  {
    return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
  }
}
