/*
 * Locates a service implementation by class name, either as a provider registered directly for the
 * service type or as one that a registered factory can build, and caches what it found.
 * getInstance checks the cache, then scans service providers, then scans factories, and throws
 * when none matches; getAvailableProviders runs the same two scans to list names instead. Cache
 * entries are soft references keyed by implementation class name and hold one of three kinds: a
 * reusable instance, a marker meaning build a fresh provider each time, or a factory class name. A
 * FactoryInfo supplies the service and factory classes and how a factory lists and creates
 * implementations.
 */
package oracle.adf.share.sandbox;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import oracle.adf.share.mt.util.MultiTenantStorage;
import oracle.adfinternal.share.sandbox.SandboxServiceLoader;
import oracle.adfinternal.share.sandbox.SandboxedServiceProviderFilter;

/**
 * ExternalServices searches for and instantiates service
 * implementations that are defined externally through the
 * Java SE Service Provider mechanism, caching what it finds.
 *
 */
class ExternalServices {
    
    private ExternalServices() {
    }

    /**
     * The per-storage map is built by initialValue; HashMap is not thread-safe, so cacheGet and
     * cachePut lock on the map for each access.
     */
    private static final MultiTenantStorage<Map<String, SoftReference<Object>>> mt_SOFT_CACHE =
            new MultiTenantStorage<Map<String, SoftReference<Object>>>() {
        @Override
        protected Map<String, SoftReference<Object>> initialValue() {
            return new HashMap<String, SoftReference<Object>>();
        }
    };

    // To allow GC to recover, use a soft reference.
    public static Object cacheGet(final String id) {
        final Map<String, SoftReference<Object>> cache = mt_SOFT_CACHE.get();
        final SoftReference<Object> ref;
        synchronized (cache) {
            ref = cache.get(id);
        }
        // Null both when the name was never cached and when the garbage collector has cleared the
        // soft reference; callers treat either as a miss.
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    // synchronized to avoid concurrent modification to cache.
    public static void cachePut(final String id, final Object o) {
        final Map<String, SoftReference<Object>> cache = mt_SOFT_CACHE.get();
        synchronized (cache) {
            cache.put(id, new SoftReference<Object>(o));
        }
    }
    
    // Cache marker: create a new service instance on every lookup.
    private static final String NEW_INSTANCE = "@@@newInstance@@@";

    /**
     * Default lookup: noCache is true, so nothing new is written to the cache, though an existing
     * entry is still used.
     */
    static <T, S> T getInstance(final FactoryInfo<T, S> facInfo,
                                final String className,
                                final ClassLoader loader) { 
        return getInstance(facInfo, className, loader, true, false);
    }

    static <T, S> T getInstance(final FactoryInfo<T, S> facInfo,
                                String className,
                                final ClassLoader loader,
                                final boolean noCache,
                                final boolean instanceReuse) {
        // The filter check comes before the cache lookup, so a rejected name is refused even when
        // an entry for it exists.
        if (!SandboxedServiceProviderFilter.systemAccepts(className)) {
            throw new IllegalArgumentException("Implementation class " +
                                               className +
                                               " is rejected by the " +
                                               "system " +
                                               SandboxedServiceProviderFilter.class.getSimpleName() +
                                               ".");
        }
        final Class<T> serviceClass = facInfo.getServiceClass();
        final Class<S> factoryClass = facInfo.getFactoryClass();

        // Entry kinds are told apart by type: an instance of the service class is returned as is,
        // the marker string means build a new provider, and any other string is a factory class
        // name.
        Object o = cacheGet(className);
        if (o != null) {
            if (serviceClass.isInstance(o)) {
                return (T)o;
            }
            // Checked before the general String case so the marker is never read as a factory
            // class name.
            if (NEW_INSTANCE.equals(o)) {
                return SandboxServiceLoader.newServiceInstance(serviceClass,
                                                               className,
                                                               loader);
            }
            if (o instanceof String) {
                String factoryImplClassName = (String)o;
                // A factory is created from its cached class name and asked to build the service
                // named className.
                S factory = SandboxServiceLoader.newServiceInstance(factoryClass,
                                                                    factoryImplClassName,
                                                                    loader);
                return facInfo.newInstance(factory, className);
            }
        }
        // Cache miss, or an entry of none of the three kinds: scan providers registered for the
        // service type, matching the exact class name.
        ServiceLoader<T> sloader =
            ServiceLoader.load(serviceClass, loader);
        Iterator<T> providers = sloader.iterator();
        while (providers.hasNext()) {
            T f = providers.next();
            if (f.getClass().getName().equals(className)) {
                // With caching on, instanceReuse decides what later calls get: true stores this
                // object for reuse, false stores the marker, so e.g. the next call rebuilds the
                // provider by name.
                if (!noCache) {
                    if (instanceReuse) {
                        cachePut(className, f);
                    } else {
                        cachePut(className, NEW_INSTANCE);
                    }
                }
                return f;
            }
        }
        // No direct provider matched; ask each registered factory whether its list contains
        // className.
        ServiceLoader<S> facLoader = ServiceLoader.load(factoryClass, loader);
        Iterator<S> facIt = facLoader.iterator();
        while (facIt.hasNext()) {
            S fac = facIt.next();
            List<String> supportedClasses = facInfo.getClassNames(fac); 
            if (supportedClasses != null &&
                supportedClasses.contains(className)) {
                T f = facInfo.newInstance(fac, className);
                if (! noCache) {
                    if (instanceReuse) {
                        cachePut(className, f);
                    } else {
                        // cache the factory class name to create instances later
                        cachePut(className, fac.getClass().getName());
                    }
                }
                return f;
            }
        }
        // Reached when neither a direct provider nor any factory offers className.
        throw new IllegalArgumentException("Unable to locate class for name: " +
                                           className);
    }

    /**
     * Return the implementations of providers and factories available for this package
     * that are defined using the Java SE Service Provider mechanism.
     *
     * @return a list of strings identifying instances of providers
     * @param loader Optional ClassLoader used for loading the API classes.
     */
    static <T, S> List<String> getAvailableProviders(final FactoryInfo<T, S> facInfo,
                                                     final ClassLoader loader) {
        // Direct providers come first, then factory-listed names not already present; every name
        // must pass the system filter to be listed.
        final Class<T> serviceClass = facInfo.getServiceClass();
        final Class<S> factoryClass = facInfo.getFactoryClass();
        ServiceLoader<T> sloader = ServiceLoader.load(serviceClass, loader);
        Iterator<T> providers = sloader.iterator();
        List<String> r = new ArrayList<String>();
        while (providers.hasNext()) {
            T f = providers.next();
            final String id = f.getClass().getName();
            // Filtered providers do not participate in any "available" list.
            if (SandboxedServiceProviderFilter.systemAccepts(id)) {
                r.add(id);
            }
        }
        ServiceLoader<S> facLoader = ServiceLoader.load(factoryClass, loader);
        Iterator<S> facIt = facLoader.iterator();
        while (facIt.hasNext()) {
            S fac = facIt.next();
            List<String> supportedClasses = facInfo.getClassNames(fac);
            // A factory that returns null for its list contributes nothing, as in getInstance.
            if (supportedClasses != null) {
                for (String id : supportedClasses) {
                    // The contains check keeps a name offered by several factories, or by both
                    // scans, to a single entry.
                    if (!r.contains(id) &&
                        SandboxedServiceProviderFilter.systemAccepts(id)) {
                        r.add(id);
                    }
                }
            }
        }
        return r;
    }

    /**
     * Describes a service class, its factory class, and how
     * factories list and create service implementations.
     */
    interface FactoryInfo<T, S> {
        Class<T> getServiceClass();

        Class<S> getFactoryClass();

        /**
         * May return null; both callers then skip that factory.
         */
        List<String> getClassNames(S factory);

        T newInstance(S factory, String className);
    }
}
