package oracle.adf.share.props;

/**
 * A source of configuration property values for {@link ConfigPropertyManager}. The manager
 * creates its provider by class name through the public no-argument constructor.
 */
public abstract class ConfigPropertyProvider
{
  public ConfigPropertyProvider()
  {
  }

  /** The value of the named property, or null when this provider does not know it. */
  public abstract String getProperty(String name);

  /**
   * Stores a value for the named property. A provider is read-only unless it overrides this;
   * the default stores nothing and returns false.
   */
  public boolean setProperty(String name, Object value)
  {
    return false;
  }
}
