// Stand-in for an outside library that cannot be had: a service asked, at the start of every sandbox refresh, which of the
// sandbox's changed parts the refresh is to leave alone (they are kept as the sandbox has them and never reported as conflicts).
package oracle.mds.sandbox.spi;

import java.util.Collection;
import java.util.List;

import oracle.mds.internal.util.Services;
import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.RefreshIgnoreContext;

/**
 * Services are those named in
 * META-INF/services/oracle.mds.sandbox.spi.RefreshIgnoreService (java.util.ServiceLoader).
 */
public abstract class RefreshIgnoreService {
    protected RefreshIgnoreService() {
    }

    public abstract Collection<MOPart> ignoreChanges(RefreshIgnoreContext context);

    public static List<RefreshIgnoreService> getServices() {
        return Services.load(RefreshIgnoreService.class);
    }
}
