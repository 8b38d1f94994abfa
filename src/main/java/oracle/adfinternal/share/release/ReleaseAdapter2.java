/*
 * Declares the release-specific operations that other code reaches through one shared adapter
 * object, which ServiceLoader finds at run time. getInstance creates that object on first use
 * through getAdapter, which requires exactly one registered provider. The abstract methods cover
 * MDS sandbox-name checks, client-object lookup, identity-domain setup and choosing a servlet
 * context; F is the factory type that getOrCreateClientObject receives.
 */
package oracle.adfinternal.share.release;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.igf.ids.ReadOptions;
import oracle.mds.core.MetadataObject;
import oracle.security.jps.service.idstore.IdentityStoreService;

public abstract class ReleaseAdapter2<F> {
    private static ReleaseAdapter2 instance;

    /**
     * Any failure from getAdapter, including a missing or duplicated provider, is wrapped in a
     * RuntimeException; instance then stays null, so the next call tries the lookup again.
     */
    public static ReleaseAdapter2 getInstance() {
        if (null == instance) {
            try {
                instance = getAdapter(ReleaseAdapter2.class);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return instance;
    }
    /**
     * Providers are searched with the given class's own class loader. A second hasNext() that
     * returns true means two registrations, and the method rejects them rather than choosing one.
     */
    private static ReleaseAdapter2 getAdapter(Class interfaceClass) throws Exception {
        Iterator<ReleaseAdapter2> iter = ServiceLoader.load(interfaceClass,
                                    interfaceClass.getClassLoader()).iterator();

        if (!iter.hasNext()) throw new Exception("no release adapter found");

        ReleaseAdapter2 adapter = iter.next();
        if (iter.hasNext()) throw new Exception("multiple release adapters found");
        return adapter;
    }
    
    /**
     * Validate the MDS sandbox name.
     *
     * @param sandboxName the sandbox name to validate
     */
    public abstract void validateMdsSandboxName(String sandboxName);


    public abstract Object getOrCreateClientObject(MetadataObject metadataObj,
                                                   String key, F clientFactory,
                                                   Object context);

    public abstract void setIdentityDomain(ReadOptions opts, IdentityStoreService ids);
    
    public abstract ServletContext getBestServletContext(
        ServletContext defaultSC, ServletRequest servletRequest);   
}
