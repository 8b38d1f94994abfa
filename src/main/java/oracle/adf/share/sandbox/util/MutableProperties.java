package oracle.adf.share.sandbox.util;

import oracle.adf.share.sandbox.XmlArchivedProperties;

/**
 * Properties that are changed in place and stored as XML, such as the properties of a sandbox.
 */
public class MutableProperties extends XmlArchivedProperties
{
  private static final long serialVersionUID = 1L;

  /** Changes a set of properties; given null when there are none yet. */
  public interface Mutator
  {
    MutableProperties mutate(MutableProperties properties);
  }

  public MutableProperties()
  {
  }

  /** The properties stored in the given XML (see {@link #toXml()}). */
  public MutableProperties(String xml)
  {
    super(XmlArchivedProperties.fromXml(xml));
  }

  public String toXml()
  {
    return XmlArchivedProperties.toXml(this);
  }

  @Override
  public void setString(String name, String value)
  {
    super.setString(name, value);
  }

  @Override
  public void setLongArray(String name, Long[] value)
  {
    super.setLongArray(name, value);
  }

  public void setXmlArchivedProperties(String name, MutableProperties value)
  {
    super.setXmlArchivedProperties(name, value);
  }
}
