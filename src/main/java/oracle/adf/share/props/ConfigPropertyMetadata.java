package oracle.adf.share.props;

/**
 * What is known about one configuration property: the type of its value and the class of the
 * provider that last supplied it.
 */
public class ConfigPropertyMetadata
{
  private Class propType;
  private String propProviderClass;

  public ConfigPropertyMetadata()
  {
  }

  public Class getPropType()
  {
    return propType;
  }

  public void setPropType(Class propType)
  {
    this.propType = propType;
  }

  public String getPropProviderClass()
  {
    return propProviderClass;
  }

  public void setPropProviderClass(String propProviderClass)
  {
    this.propProviderClass = propProviderClass;
  }

  @Override
  public String toString()
  {
    return "type=" + (propType == null ? null : propType.getName()) + ", provider=" + propProviderClass;
  }
}
