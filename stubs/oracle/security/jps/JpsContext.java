// Stand-in for an outside library that cannot be had: a named security context of the configuration and the services it offers (login, identity
// store, credential store).
package oracle.security.jps;

import java.util.List;

public class JpsContext {
    private final String name;
    private final List<Object> services;

    public JpsContext(String name, Object... services) {
        this.name = name;
        this.services = List.of(services);
    }

    public String getName() {
        return name;
    }

    /** The context's service of that type, or null. */
    public <T> T getServiceInstance(Class<T> type) {
        for (Object s : services)
            if (type.isInstance(s))
                return type.cast(s);
        return null;
    }
}
