/*
 * Resolves the name of one provider subclass and caches it in a static field, then creates an
 * instance of that provider by name and returns the resources it makes. The name comes from a
 * system property keyed by this class's name, or else from the first registered service provider.
 */
package oracle.adf.share.sandbox.spi;

import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.sandbox.SandboxServiceLoader;

/**
 *  Service provider class, used to provide {@link MetadataEnvironmentThread.Resources} instances
 *  for {@link MetadataEnvironmentThread} instances, created by ADF Model.
 */
public abstract class AdfmThreadResourcesProvider 
  extends MetadataEnvironmentThreadResourcesProvider
{
  private static final ADFLogger _logger = 
      ADFLogger.createADFLogger(AdfmThreadResourcesProvider.class);
  
  
  /**
   * Creates new MetadataEnvironmentThread.Resources instances using the first AdfmThreadResourcesProvider
   * service provider and returns the new instance. This method may return null.
   * 
   * @return the newly created MetadataEnvironmentThread.Resources instance.
   */
  public static MetadataEnvironmentThread.Resources newAdfmThreadResources()
  {
    // Double-checked locking on the volatile field means concurrent first callers do not repeat
    // the lookup once one of them has stored a name.
    if (FIRST_PROVIDER_NAME == null) {
      synchronized (AdfmThreadResourcesProvider.class) {
        if (FIRST_PROVIDER_NAME == null) {
          
          // When this property is set, it overrides service discovery.
          String p = 
              System.getProperty(AdfmThreadResourcesProvider.class.getName());
          if (p != null) {
            FIRST_PROVIDER_NAME = p;
          } else {
            ClassLoader cl = ClassUtils.getClassLoader(AdfmThreadResourcesProvider.class);
            FIRST_PROVIDER_NAME = 
                SandboxServiceLoader.getFirstServiceProviderName(AdfmThreadResourcesProvider.class, 
                                                                 cl);
            if (FIRST_PROVIDER_NAME == null) {
              // The literal "null" records that no provider was found. The field then stays
              // non-null, so later calls skip the lookup and return null below.
              FIRST_PROVIDER_NAME = "null";
            }
          }
        }
      }
    }
    
    if ("null".equals(FIRST_PROVIDER_NAME)) {
      return null;
    }
    
    // Only the name is cached, so each call creates a new provider instance.
    ClassLoader cl = ClassUtils.getClassLoader(AdfmThreadResourcesProvider.class);
    AdfmThreadResourcesProvider instance = 
      SandboxServiceLoader.newServiceInstance(AdfmThreadResourcesProvider.class, 
                                              FIRST_PROVIDER_NAME,
                                              cl);
    if (_logger.isFine()) {
      _logger.fine("Invoking " + FIRST_PROVIDER_NAME + ".newThreadResources");
    }
    
    return instance.newThreadResources();
  }
  
  
  private static volatile String FIRST_PROVIDER_NAME;
}
