/*
 * Turns a map of named values into one XML element tree and back. The typed setters all go through
 * set() into the shared insertion-ordered map. toXml builds a DOM with write() and writeValue(),
 * naming each value's type with typeOf(), then serializes it. fromXml parses the text and rebuilds
 * the map with read() and readValue(), turning type names back into classes with classOf() and
 * choosing runtime classes with newInstance() and componentClass(). The only state is the
 * per-instance map; checked XML failures surface as SandboxFrameworkException.
 */
package oracle.adf.share.sandbox;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Named, typed properties (strings, numbers, dates, arrays and nested properties) kept in insertion
 * order and stored as XML with {@link #toXml} / {@link #fromXml}. Subclasses decide which setters
 * they expose; a stored value is handed back as the same object. Nested properties of a subclass
 * come back from XML as that subclass when it has a no-argument constructor.
 * <p>The XML form: {@code <properties class="..."><p n="name" t="type">text</p>...</properties>},
 * where an array property holds {@code <i>} items and a nested one a {@code <properties>} element;
 * a null value has the attribute {@code nil="true"}.
 */
public class XmlArchivedProperties implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Holds null values as well as real ones, and a copy made by the copy constructor shares the
   * value objects with its source.
   */
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

  public XmlArchivedProperties()
  {
  }

  /** A copy of the given properties (the values themselves are shared); null gives no properties. */
  public XmlArchivedProperties(XmlArchivedProperties p)
  {
    if (p != null)
      values.putAll(p.values);
  }

  /**
   * A repeated name replaces the earlier value but keeps its first position, because re-putting a
   * key does not change a LinkedHashMap's order.
   */
  private void set(String name, Object value)
  {
    if (name == null)
      throw new IllegalArgumentException("Invalid property name: null.");
    values.put(name, value);
  }

  protected void setBigDecimal(String name, BigDecimal value) { set(name, value); }

  protected void setBigInteger(String name, BigInteger value) { set(name, value); }

  /**
   * The primitive is boxed, so it is written and read back as the "boolean" type.
   */
  protected void setBoolean(String name, boolean value) { set(name, Boolean.valueOf(value)); }

  protected void setDate(String name, Date value) { set(name, value); }

  protected void setDouble(String name, Double value) { set(name, value); }

  protected void setInteger(String name, Integer value) { set(name, value); }

  protected void setLong(String name, Long value) { set(name, value); }

  protected void setLongArray(String name, Long[] value) { set(name, value); }

  protected void setString(String name, String value) { set(name, value); }

  protected void setStringArray(String name, String[] value) { set(name, value); }

  protected void setXmlArchivedProperties(String name, XmlArchivedProperties value) { set(name, value); }

  protected void setXmlArchivedPropertiesArray(String name, XmlArchivedProperties[] value) { set(name, value); }

  public boolean containsName(String name)
  {
    return values.containsKey(name);
  }

  /** The value stored under the name, or null. */
  public Object getObject(String name)
  {
    return values.get(name);
  }

  public String getString(String name)
  {
    // The typed getters only cast, so asking for a name stored under another type throws
    // ClassCastException; an absent name gives null.
    return (String)values.get(name);
  }

  public Date getDate(String name)
  {
    return (Date)values.get(name);
  }

  public Long[] getLongArray(String name)
  {
    return (Long[])values.get(name);
  }

  public XmlArchivedProperties getXmlArchivedProperties(String name)
  {
    return (XmlArchivedProperties)values.get(name);
  }

  public XmlArchivedProperties[] getXmlArchivedPropertiesArray(String name)
  {
    return (XmlArchivedProperties[])values.get(name);
  }

  public int size()
  {
    return values.size();
  }

  /** The property names in insertion order. */
  public Set<String> propertyNameSet()
  {
    // A read-only live view: later setter calls show up in it.
    return Collections.unmodifiableSet(values.keySet());
  }

  @Override
  public String toString()
  {
    return values.toString();
  }

  // ---------------------------------------------------------------- XML

  private static final String ROOT = "properties", PROP = "p", ITEM = "i";

  public static String toXml(XmlArchivedProperties p)
  {
    if (p == null)
      throw new IllegalArgumentException("Invalid properties: null.");
    try
    {
      // The document gets a single root element, and the transformer writes it without the XML
      // declaration line.
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      doc.appendChild(write(doc, p));
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter w = new StringWriter();
      t.transform(new DOMSource(doc), new StreamResult(w));
      return w.toString();
    }
    catch (Exception e)
    {
      // Every failure, including the IllegalArgumentException typeOf throws for an unsupported
      // value class, is wrapped here.
      throw new SandboxFrameworkException(e);
    }
  }

  private static Element write(Document doc, XmlArchivedProperties p)
  {
    Element root = doc.createElement(ROOT);
    // A plain instance gets no class attribute; read() falls back to a plain instance when the
    // attribute is missing.
    if (p.getClass() != XmlArchivedProperties.class)
      root.setAttribute("class", p.getClass().getName());
    for (Map.Entry<String, Object> e : p.values.entrySet())
    {
      Element pe = doc.createElement(PROP);
      pe.setAttribute("n", e.getKey());
      Object v = e.getValue();
      // A null value gets no t attribute, so read() must test nil before it reads the type.
      if (v == null)
      {
        pe.setAttribute("nil", "true");
      }
      else if (v.getClass().isArray())
      {
        // The type name is the component type plus "[]", for example String[] gives "string[]" and
        // a SandboxConstraints.Xml[] gives "properties[]" with that component class in the class
        // attribute.
        pe.setAttribute("t", typeOf(v.getClass().getComponentType()) + "[]");
        if (v instanceof XmlArchivedProperties[])
          pe.setAttribute("class", v.getClass().getComponentType().getName());
        // Each item goes through writeValue, so a null element becomes an <i nil="true"/> and
        // keeps its index.
        for (int i = 0, n = Array.getLength(v); i < n; i++)
        {
          Element ie = doc.createElement(ITEM);
          writeValue(doc, ie, Array.get(v, i));
          pe.appendChild(ie);
        }
      }
      else
      {
        pe.setAttribute("t", typeOf(v.getClass()));
        writeValue(doc, pe, v);
      }
      root.appendChild(pe);
    }
    return root;
  }

  private static void writeValue(Document doc, Element e, Object v)
  {
    if (v == null)
      e.setAttribute("nil", "true");
    else if (v instanceof XmlArchivedProperties)
      e.appendChild(write(doc, (XmlArchivedProperties)v));
    else if (v instanceof Date)
      e.setTextContent(Long.toString(((Date)v).getTime()));
    else
      e.setTextContent(v.toString());
  }

  /**
   * Boxed types must match exactly, while any subclass of this class or of Date is accepted; the
   * names here must stay in step with classOf and readValue.
   */
  private static String typeOf(Class<?> c)
  {
    if (XmlArchivedProperties.class.isAssignableFrom(c)) return "properties";
    if (c == String.class) return "string";
    if (c == Boolean.class) return "boolean";
    if (c == Integer.class) return "integer";
    if (c == Long.class) return "long";
    if (c == Double.class) return "double";
    if (c == BigDecimal.class) return "decimal";
    if (c == BigInteger.class) return "biginteger";
    if (Date.class.isAssignableFrom(c)) return "date";
    throw new IllegalArgumentException("Unsupported property type: " + c.getName());
  }

  private static Class<?> classOf(String type)
  {
    switch (type)
    {
      case "properties": return XmlArchivedProperties.class;
      case "string": return String.class;
      case "boolean": return Boolean.class;
      case "integer": return Integer.class;
      case "long": return Long.class;
      case "double": return Double.class;
      case "decimal": return BigDecimal.class;
      case "biginteger": return BigInteger.class;
      case "date": return Date.class;
      default: throw new IllegalArgumentException("Unsupported property type: " + type);
    }
  }

  public static XmlArchivedProperties fromXml(String xml)
  {
    if (xml == null)
      throw new IllegalArgumentException("Invalid XML document: null.");
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      // The feature is set on the factory before the builder is made, so it applies to this parse.
      f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      DocumentBuilder b = f.newDocumentBuilder();
      Document doc = b.parse(new InputSource(new StringReader(xml)));
      return read(doc.getDocumentElement());
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SandboxFrameworkException(e);
    }
  }

  private static XmlArchivedProperties read(Element root)
  {
    // getAttribute returns an empty string when the attribute is absent, which newInstance treats
    // as "no class".
    XmlArchivedProperties p = newInstance(root.getAttribute("class"));
    for (Element pe : children(root, PROP))
    {
      String name = pe.getAttribute("n");
      if ("true".equals(pe.getAttribute("nil")))
      {
        p.values.put(name, null);
        continue;
      }
      String type = pe.getAttribute("t");
      if (type.endsWith("[]"))
      {
        // Stripping the two-character suffix turns "long[]" into "long", the type of each item.
        Class<?> ct = classOf(type.substring(0, type.length() - 2));
        // For a properties array the recorded component class is used, so the array built below
        // has the same element type that write() saw, or the plain class if it cannot be loaded.
        if (ct == XmlArchivedProperties.class && pe.hasAttribute("class"))
          ct = componentClass(pe.getAttribute("class"));
        List<Element> items = children(pe, ITEM);
        Object array = Array.newInstance(ct, items.size());
        for (int i = 0; i < items.size(); i++)
          Array.set(array, i, readValue(items.get(i), type.substring(0, type.length() - 2)));
        p.values.put(name, array);
      }
      else
      {
        p.values.put(name, readValue(pe, type));
      }
    }
    return p;
  }

  private static Object readValue(Element e, String type)
  {
    if ("true".equals(e.getAttribute("nil")))
      return null;
    if ("properties".equals(type))
    {
      // The nested value is the first <properties> child; an element with none reads as null.
      List<Element> roots = children(e, ROOT);
      return roots.isEmpty() ? null : read(roots.get(0));
    }
    String text = e.getTextContent();
    switch (type)
    {
      case "string": return text;
      // Boolean.valueOf gives true only for "true", ignoring case; any other text gives false.
      case "boolean": return Boolean.valueOf(text);
      case "integer": return Integer.valueOf(text);
      case "long": return Long.valueOf(text);
      case "double": return Double.valueOf(text);
      case "decimal": return new BigDecimal(text);
      case "biginteger": return new BigInteger(text);
      case "date": return new Date(Long.parseLong(text));
      default: throw new IllegalArgumentException("Unsupported property type: " + type);
    }
  }

  /** The named subclass made with its no-argument constructor, else a plain instance. */
  private static XmlArchivedProperties newInstance(String className)
  {
    // An empty name comes from a root without a class attribute.
    if (className != null && !className.isEmpty())
    {
      try
      {
        // The class is loaded without initialization, through this class's own loader.
        Class<?> c = Class.forName(className, false, XmlArchivedProperties.class.getClassLoader());
        if (XmlArchivedProperties.class.isAssignableFrom(c))
        {
          // setAccessible lets a class whose no-argument constructor is not public, such as the
          // private nested Xml class of SandboxConstraints, still be made.
          Constructor<?> ctor = c.getDeclaredConstructor();
          ctor.setAccessible(true);
          return (XmlArchivedProperties)ctor.newInstance();
        }
      }
      catch (Exception | LinkageError e)
      {
        // Not available here: the plain form holds the same values.
      }
    }
    // Reached when the name is empty, the class cannot be loaded or made, or it is not a subclass
    // of this class.
    return new XmlArchivedProperties();
  }

  /**
   * Only loads the class to type the array and never instantiates it.
   */
  private static Class<?> componentClass(String className)
  {
    try
    {
      Class<?> c = Class.forName(className, false, XmlArchivedProperties.class.getClassLoader());
      if (XmlArchivedProperties.class.isAssignableFrom(c))
        return c;
    }
    catch (Exception | LinkageError e)
    {
      // Not available here: a plain array holds the same values.
    }
    return XmlArchivedProperties.class;
  }

  /**
   * Only direct child elements with the given tag are returned, in order, so whitespace text nodes
   * and deeper descendants are skipped.
   */
  private static List<Element> children(Element parent, String name)
  {
    List<Element> r = new ArrayList<Element>();
    NodeList nl = parent.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n instanceof Element && name.equals(n.getNodeName()))
        r.add((Element)n);
    }
    return r;
  }
}
