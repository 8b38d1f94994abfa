// Stand-in for an outside library that cannot be had: finds a service of the default security context.
package oracle.security.jps.service;

import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;

public class ServiceLocator {
    ServiceLocator() {
    }

    /** The default context's service of that type, or null. */
    public <T> T lookup(Class<T> type) throws JpsException {
        return JpsContextFactory.getContextFactory().getContext().getServiceInstance(type);
    }
}
