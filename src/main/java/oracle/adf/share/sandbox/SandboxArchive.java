package oracle.adf.share.sandbox;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stored description of a sandbox from which a sandbox can be made again
 * ({@link SandboxSupport#newSandbox(SandboxArchive)}): its name ("name") and the ids of its
 * repositories ("repositories"), kept as XML properties.
 */
public class SandboxArchive extends XmlArchivedProperties
{
  private static final long serialVersionUID = 1L;

  public SandboxArchive(XmlArchivedProperties properties)
  {
    super(properties);
  }

  public String getName()
  {
    return getString("name");
  }

  /** The ids of the archived repositories; empty if none are named. */
  public List<String> getRepositories()
  {
    Object o = getObject("repositories");
    if (o instanceof String[])
      return Collections.unmodifiableList(Arrays.asList((String[])o));
    return Collections.emptyList();
  }

  public static String toXml(SandboxArchive archive)
  {
    return XmlArchivedProperties.toXml(archive);
  }

  public static XmlArchivedProperties fromXml(String xml)
  {
    return XmlArchivedProperties.fromXml(xml);
  }
}
