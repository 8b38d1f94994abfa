package oracle.adfinternal.share.sandbox;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;

/**
 * <p>
 * The implementation of SandboxedServiceProviderFilter can be provided to restrict the sandbox service provider implementations running in the designtime Sandboxed environment. 
 *
 * <p>
 * It can be plugged in by 
 * <li>
 * subclassing SandboxedServiceProviderFilter and 
 * <li>
 * registering its implementing class name as a service provider of SandboxedServiceProviderFilter.
 *
 */

public class SandboxedServiceProviderFilter
{

  /**
   * The constructor is protected so a provider can subclass this filter. The base instance accepts
   * every implementation.
   */
  protected
  SandboxedServiceProviderFilter()
  {
  }

  /**
   * Tests if the sandboxed environment accept the plugged in service implementation. 
   * 
   * @param fullImplClassName implemetation class name (fully specified)
   * @return true if accepts
   */

  public boolean
  accepts( final String fullImplClassName )
  {
    return true;
  }

  /**
   * This must stay declared before SYS_INSTANCE. Static fields initialize in textual order, and
   * newInstance logs through _logger while SYS_INSTANCE is being built.
   */
  private static final ADFLogger _logger = ADFLogger.createADFLogger(SandboxedServiceProviderFilter.class);

  private static SandboxedServiceProviderFilter
  newInstance() 
  {
    try {
        final String pName = SandboxServiceLoader.getFirstServiceProviderName(SandboxedServiceProviderFilter.class, 
                                            ClassUtils.getClassLoader(SandboxedServiceProviderFilter.class));
        // With no registered provider, the accept-all base filter is used.
        if (pName == null)
          return new SandboxedServiceProviderFilter();
        
        return SandboxServiceLoader.newServiceInstance(SandboxedServiceProviderFilter.class, pName, ClassUtils.getClassLoader(SandboxedServiceProviderFilter.class));
        
    } catch(Throwable t) {
        // Any loading failure, including errors, falls back to accepting everything rather than
        // failing class initialization.
        _logger.severe(t);
        return new SandboxedServiceProviderFilter();
    }
  }

  /**
   * The filter is resolved once, at class initialization, so providers registered later are not
   * seen.
   */
  private static final SandboxedServiceProviderFilter SYS_INSTANCE = newInstance();

  /**
   * Tests if the sandboxed environment accept the plugged in service implementation.
   * Only the first registered SandboxedServiceProviderFilter is consulted.
   *
   * @param fullImplClassName implemetation class name (fully specified name)
   * @return true if accepts
   */

  public static boolean 
  systemAccepts( final String fullImplClassName )
  {
    // A null class name is accepted without consulting the filter.
    if (fullImplClassName == null)
      return true;
    try {
      final boolean r = SYS_INSTANCE.accepts(fullImplClassName);
      if (r == false) {
        _logger.warning("Sandboxed service implementation " + fullImplClassName
                        + " is rejected by " + SYS_INSTANCE.getClass().getName());
      }
      return r;
    } catch(Throwable t) {
        // An exception from a plugged-in filter is logged and treated as acceptance.
        _logger.severe(t);
        return true;
    }
  }

}
