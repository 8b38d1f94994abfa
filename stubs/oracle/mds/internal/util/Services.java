// Stand-in for an outside library that cannot be had: the providers of a service type named in META-INF/services.
package oracle.mds.internal.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public final class Services {
    private Services() {
    }

    /** The providers of the type (java.util.ServiceLoader), skipping entries that cannot be loaded. */
    public static <T> List<T> load(Class<T> type) {
        List<T> out = new ArrayList<>();
        Iterator<T> it = ServiceLoader.load(type).iterator();
        while (true) {
            try {
                if (!it.hasNext())
                    break;
            } catch (ServiceConfigurationError e) {
                break;
            }
            try {
                out.add(it.next());
            } catch (ServiceConfigurationError e) {
                // an entry whose class cannot be loaded is skipped
            }
        }
        return out;
    }
}
