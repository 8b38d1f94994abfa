package oracle.adf.share.sandbox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a sandbox customizes: its workspace level (the customization layer its changes go to,
 * such as the site) and the levels that layer depends on, each with its value and attributes
 * (for example "oracle.mds.cust.CustomizationClass#Name"). A sandboxed feature lists the kinds
 * of sandboxes it can work in as constraints too; {@link #includes} matches the two.
 */
public class SandboxConstraints implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** The kind of a content level. */
  public static enum ContentLevelType
  {
    SITE,
    VERTICAL,
    PROGRAMMATIC
  }

  /** One customization level: its kind, name, value and attributes. */
  public static class ContentLevel implements Serializable
  {
    private static final long serialVersionUID = 1L;

    /** Any site level. */
    public static final ContentLevel SITES = new ContentLevel(ContentLevelType.SITE, null, null, null);
    /** Any vertical level. */
    public static final ContentLevel VERTICALS = new ContentLevel(ContentLevelType.VERTICAL, null, null, null);

    private final ContentLevelType type;
    private final String name;
    private final String value;
    private final Map<String, String> attributes;

    public ContentLevel(ContentLevelType type, String name, String value, Map<String, String> attributes)
    {
      this.type = type;
      this.name = name;
      this.value = value;
      this.attributes = attributes == null ? Collections.<String, String>emptyMap()
                                           : Collections.unmodifiableMap(new HashMap<String, String>(attributes));
    }

    /** A level with one attribute. */
    public ContentLevel(ContentLevelType type, String name, String value, String attrName, String attrValue)
    {
      this(type, name, value, attrName == null ? null : Collections.singletonMap(attrName, attrValue));
    }

    /** The kind, or null for any. */
    public ContentLevelType getType()
    {
      return type;
    }

    public String getName()
    {
      return name;
    }

    public String getValue()
    {
      return value;
    }

    public String getAttribute(String name)
    {
      return attributes.get(name);
    }

    public Map<String, String> getAttributes()
    {
      return attributes;
    }

    @Override
    public String toString()
    {
      return type + (name == null ? "" : " " + name) + (value == null ? "" : "=" + value);
    }
  }

  /** The constraints of a sandbox on any site level. */
  public static final SandboxConstraints SITE_WORKSPACE = new SandboxConstraints(ContentLevel.SITES, null, null);

  private final ContentLevel workspace;
  private final List<ContentLevel> dependentLevels;
  private final Map<String, String> attributes;

  /**
   * @param workspace the workspace level.
   * @param dependentLevels the levels before the workspace level, outermost first; null for none.
   * @param attributes further attributes, or null.
   */
  public SandboxConstraints(ContentLevel workspace, List<ContentLevel> dependentLevels, Map<String, String> attributes)
  {
    if (workspace == null)
      throw new IllegalArgumentException("Invalid workspace level: null.");
    this.workspace = workspace;
    this.dependentLevels = dependentLevels == null ? Collections.<ContentLevel>emptyList()
                                                   : Collections.unmodifiableList(new ArrayList<ContentLevel>(dependentLevels));
    this.attributes = attributes == null ? Collections.<String, String>emptyMap()
                                         : Collections.unmodifiableMap(new HashMap<String, String>(attributes));
  }

  public ContentLevel getWorkspaceLevel()
  {
    return workspace;
  }

  /** The dependent levels, never null. */
  public List<ContentLevel> getDependentLevels()
  {
    return dependentLevels;
  }

  public String getAttribute(String name)
  {
    return attributes.get(name);
  }

  public static boolean isWorkspaceProgrammatic(SandboxConstraints c)
  {
    return c != null && c.workspace.getType() == ContentLevelType.PROGRAMMATIC;
  }

  /**
   * Whether the sandbox constraints fit one of the given kinds: same workspace level type (a
   * null type fits any) and, if the kind names dependent levels, the same dependent level types
   * in order. Null sandbox constraints are
   * those of {@link #SITE_WORKSPACE}.
   */
  public static boolean includes(List<SandboxConstraints> kinds, SandboxConstraints constraints)
  {
    if (kinds == null)
      return false;
    SandboxConstraints c = constraints == null ? SITE_WORKSPACE : constraints;
    for (SandboxConstraints k : kinds)
    {
      if (k == null || !fits(k.workspace, c.workspace))
        continue;
      if (!k.dependentLevels.isEmpty() && k.dependentLevels.size() != c.dependentLevels.size())
        continue;
      boolean all = true;
      for (int i = 0; i < k.dependentLevels.size() && all; i++)
        all = fits(k.dependentLevels.get(i), c.dependentLevels.get(i));
      if (all)
        return true;
    }
    return false;
  }

  private static boolean fits(ContentLevel kind, ContentLevel level)
  {
    return kind.getType() == null || kind.getType() == level.getType();
  }

  // ---------------------------------------------------------------- XML

  public String toXml()
  {
    Xml x = new Xml();
    x.setXmlArchivedProperties("workspace", Xml.of(workspace));
    Xml[] deps = new Xml[dependentLevels.size()];
    for (int i = 0; i < deps.length; i++)
      deps[i] = Xml.of(dependentLevels.get(i));
    x.setXmlArchivedPropertiesArray("dependentLevels", deps);
    x.setXmlArchivedProperties("attributes", Xml.ofMap(attributes));
    return XmlArchivedProperties.toXml(x);
  }

  public static SandboxConstraints fromXml(String xml)
  {
    XmlArchivedProperties x = XmlArchivedProperties.fromXml(xml);
    List<ContentLevel> deps = new ArrayList<ContentLevel>();
    XmlArchivedProperties[] da = x.getXmlArchivedPropertiesArray("dependentLevels");
    if (da != null)
      for (XmlArchivedProperties d : da)
        deps.add(Xml.toLevel(d));
    return new SandboxConstraints(Xml.toLevel(x.getXmlArchivedProperties("workspace")), deps,
                                  Xml.toMap(x.getXmlArchivedProperties("attributes")));
  }

  @Override
  public String toString()
  {
    return "{workspace=" + workspace + ", dependentLevels=" + dependentLevels + "}";
  }

  private static class Xml extends XmlArchivedProperties
  {
    private static final long serialVersionUID = 1L;

    static Xml of(ContentLevel l)
    {
      Xml x = new Xml();
      x.setString("type", l.getType() == null ? null : l.getType().name());
      x.setString("name", l.getName());
      x.setString("value", l.getValue());
      x.setXmlArchivedProperties("attributes", ofMap(l.getAttributes()));
      return x;
    }

    static Xml ofMap(Map<String, String> m)
    {
      Xml x = new Xml();
      for (Map.Entry<String, String> e : m.entrySet())
        x.setString(e.getKey(), e.getValue());
      return x;
    }

    static ContentLevel toLevel(XmlArchivedProperties x)
    {
      String type = x.getString("type");
      return new ContentLevel(type == null ? null : ContentLevelType.valueOf(type), x.getString("name"),
                              x.getString("value"), toMap(x.getXmlArchivedProperties("attributes")));
    }

    static Map<String, String> toMap(XmlArchivedProperties x)
    {
      Map<String, String> m = new HashMap<String, String>();
      if (x != null)
        for (String n : x.propertyNameSet())
          m.put(n, x.getString(n));
      return m;
    }
  }
}
