// Stand-in for an outside library that cannot be had: a service asked, at the start of every sandbox refresh, which of the
// sandbox's changed parts the refresh is to leave alone (they are kept as the sandbox has them and never reported as conflicts).
package oracle.mds.sandbox.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.RefreshIgnoreContext;

/**
 * Services are those registered with register(...) plus those named in
 * META-INF/services/oracle.mds.sandbox.spi.RefreshIgnoreService (java.util.ServiceLoader).
 */
public abstract class RefreshIgnoreService {
    private static final List<RefreshIgnoreService> REGISTERED = new CopyOnWriteArrayList<>();

    protected RefreshIgnoreService() {
    }

    public abstract Collection<MOPart> ignoreChanges(RefreshIgnoreContext context);

    public static void register(RefreshIgnoreService service) {
        REGISTERED.add(service);
    }

    public static void unregister(RefreshIgnoreService service) {
        REGISTERED.remove(service);
    }

    public static List<RefreshIgnoreService> getServices() {
        List<RefreshIgnoreService> out = new ArrayList<>(REGISTERED);
        Iterator<RefreshIgnoreService> it = ServiceLoader.load(RefreshIgnoreService.class).iterator();
        while (true) {
            RefreshIgnoreService s;
            try {
                if (!it.hasNext())
                    break;
            } catch (ServiceConfigurationError e) {
                break;
            }
            try {
                s = it.next();
            } catch (ServiceConfigurationError e) {
                continue;
            }
            boolean known = false;
            for (RefreshIgnoreService r : out)
                known |= r.getClass() == s.getClass();
            if (!known)
                out.add(s);
        }
        return out;
    }
}
