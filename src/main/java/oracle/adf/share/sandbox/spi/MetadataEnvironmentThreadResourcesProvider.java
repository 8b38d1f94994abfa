package oracle.adf.share.sandbox.spi;

import oracle.adf.share.MetadataEnvironmentThread;

/**
 *  Service provider class, used to provide {@link MetadataEnvironmentThread.Resources} instances
 *  for {@link MetadataEnvironmentThread} instances.
 */
public abstract class MetadataEnvironmentThreadResourcesProvider 
{  
  /**
   * Creates and returns the new MetadataEnvironmentThread.Resources instance
   * to associate with the new MetadataEnvironmentThread instance.
   * 
   * @return the new MetadataEnvironmentThread.Resources instance
   */
  public abstract MetadataEnvironmentThread.Resources newThreadResources();
}
