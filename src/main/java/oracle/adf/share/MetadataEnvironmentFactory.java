package oracle.adf.share;

import java.util.Map;

import oracle.adf.share.logging.ADFLogger;

/**
 * Makes the {@link MetadataEnvironment} of the current work. The factory in use is the class
 * named by the system property of this class's name, else the runtime's
 * {@code oracle.adfinternal.share.sandbox.DefaultMetadataEnvironmentFactory}; with neither
 * available there is no factory, no environment and no unified sandboxes.
 */
public abstract class MetadataEnvironmentFactory
{
  private static final String DEFAULT_FACTORY =
    "oracle.adfinternal.share.sandbox.DefaultMetadataEnvironmentFactory";

  private static final ADFLogger _logger = ADFLogger.createADFLogger(MetadataEnvironmentFactory.class);

  private static class InstanceHolder
  {
    static final MetadataEnvironmentFactory INSTANCE = load();
  }

  private static MetadataEnvironmentFactory load()
  {
    String name = System.getProperty(MetadataEnvironmentFactory.class.getName(), DEFAULT_FACTORY);
    try
    {
      Class<?> c = Class.forName(name, true, MetadataEnvironmentFactory.class.getClassLoader());
      return (MetadataEnvironmentFactory)c.getDeclaredConstructor().newInstance();
    }
    catch (Throwable t)
    {
      _logger.warning("No metadata environment factory: " + name, t);
      return null;
    }
  }

  /** The factory in use, or null if none can be loaded. */
  public static MetadataEnvironmentFactory getInstance()
  {
    return InstanceHolder.INSTANCE;
  }

  /** Makes the environment of the current work. */
  public abstract MetadataEnvironment newInstance(Map<String, Object> config);

  /** Whether the given environment may be installed with {@link ADFContext#setCustomMetadataEnvironment}. */
  public boolean isCustomMetadataEnvironment(MetadataEnvironment e)
  {
    return false;
  }

  /** Whether sandboxes and metadata revisions are supported (a unified environment). */
  protected boolean supportsUnifiedEnvironments()
  {
    return false;
  }

  /** Configures the current session options for the given environment. */
  protected void configureCurrentADFSessionOptions(MetadataEnvironment env)
  {
  }

  /** The value of a context parameter of the current work, or null. */
  protected String getContextParameter(ADFContext context, String name)
  {
    return null;
  }

  /** Whether the factory in use supports unified environments. */
  public static boolean isUnified()
  {
    MetadataEnvironmentFactory f = getInstance();
    return f != null && f.supportsUnifiedEnvironments();
  }

  /** The value of the named context parameter of the current work, or null. */
  public static String getContextParameter(String name)
  {
    MetadataEnvironmentFactory f = getInstance();
    return f == null ? null : f.getContextParameter(ADFContext.getCurrent(), name);
  }

  /** A new environment for the current work, or null without a factory. */
  static MetadataEnvironment newMetadataEnvironment()
  {
    MetadataEnvironmentFactory f = getInstance();
    return f == null ? null : f.newInstance(null);
  }

  static boolean isCustom(MetadataEnvironment e)
  {
    MetadataEnvironmentFactory f = getInstance();
    return f != null && f.isCustomMetadataEnvironment(e);
  }
}
