package oracle.adfinternal.share.sandbox;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;

/**
 * Finds and makes service providers registered in META-INF/services.
 */
public class SandboxServiceLoader
{
  private static final ADFLogger _logger = ADFLogger.createADFLogger(SandboxServiceLoader.class);

  private SandboxServiceLoader()
  {
  }

  /** A service, its providers and the fallback used when no provider is registered. */
  public interface ServiceDescriptor<P, S>
  {
    Class<P> getProviderClass();

    S getService(P provider);

    S newFallbackService();

    /** The class whose loader is used to look the providers up. */
    Class getFallbackClassLoaderFrom();
  }

  /** The service of the first registered provider, else the fallback service. */
  public static <P, S> S getService(ServiceDescriptor<P, S> d)
  {
    ClassLoader cl = ClassUtils.getClassLoader(d.getFallbackClassLoaderFrom());
    String name = getFirstServiceProviderName(d.getProviderClass(), cl);
    if (name == null)
      return d.newFallbackService();
    return d.getService(newServiceInstance(d.getProviderClass(), name, cl));
  }

  /** The class name of the first registered provider of the service, or null if there is none. */
  public static String getFirstServiceProviderName(Class<?> service, ClassLoader loader)
  {
    Iterator<? extends ServiceLoader.Provider<?>> it = ServiceLoader.load(service, loader).stream().iterator();
    while (true)
    {
      try
      {
        if (!it.hasNext())
          break;
        return it.next().type().getName();
      }
      catch (ServiceConfigurationError e)
      {
        _logger.warning("Skipped a provider of " + service.getName(), e);
      }
    }
    return null;
  }

  /**
   * A new instance of the named provider of the service: the registered provider of that class,
   * else the class of that name loaded directly, which must be a public-constructible subtype of
   * the service.
   * @throws IllegalArgumentException if there is no such class.
   */
  public static <T> T newServiceInstance(Class<T> service, String className, ClassLoader loader)
  {
    if (className == null)
      throw new IllegalArgumentException("Invalid provider class name: null.");
    for (ServiceLoader.Provider<T> p : (Iterable<ServiceLoader.Provider<T>>)ServiceLoader.load(service, loader).stream()::iterator)
    {
      if (p.type().getName().equals(className))
        return p.get();
    }
    try
    {
      Class<?> c = Class.forName(className, true, loader != null ? loader : SandboxServiceLoader.class.getClassLoader());
      if (!service.isAssignableFrom(c))
        throw new IllegalArgumentException(className + " is not a " + service.getName());
      Constructor<?> ctor = c.getConstructor();
      return service.cast(ctor.newInstance());
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException("Unable to make provider " + className + " of " + service.getName(), e);
    }
  }
}
