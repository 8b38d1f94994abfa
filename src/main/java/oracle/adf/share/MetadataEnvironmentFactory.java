package oracle.adf.share;

import java.util.Map;


/**
 * Makes the {@link MetadataEnvironment} of the current work. The factory in use is the runtime's
 * {@code oracle.adfinternal.share.sandbox.DefaultMetadataEnvironmentFactory}.
 */
public abstract class MetadataEnvironmentFactory
{
  /** Made on first use: the runtime's factory. */
  private static class InstanceHolder
  {
    static final MetadataEnvironmentFactory INSTANCE =
      new oracle.adfinternal.share.sandbox.DefaultMetadataEnvironmentFactory();
  }

  /** The factory in use. */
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
