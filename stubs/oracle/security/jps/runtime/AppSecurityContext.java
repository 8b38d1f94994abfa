// Stand-in for an outside library that cannot be had: the application id of the current thread, and the security context of the user the thread acts as.
package oracle.security.jps.runtime;

import java.security.Principal;
import java.util.List;

import javax.security.auth.Subject;

import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.opss.runtime.TenantInfo;
import oracle.security.opss.runtime.UserSecurityContext;
import oracle.security.opss.service.ServiceContext;

/**
 * A user's tenant comes from its TENANT_GUID and TENANT_NAME attributes in the identity store of
 * the default security context.
 */
public final class AppSecurityContext {
    private static final ThreadLocal<String> APPLICATION_ID = new ThreadLocal<String>();

    private AppSecurityContext() {
    }

    public static String getApplicationID() {
        return APPLICATION_ID.get();
    }

    public static void setApplicationID(String applicationId) {
        APPLICATION_ID.set(applicationId);
    }

    /** The service context of the thread's application, or null when no application id is set. */
    public static ServiceContext getTenantContext() {
        String id = APPLICATION_ID.get();
        return id == null ? null : new ServiceContext(id);
    }

    /**
     * The context of the Subject the thread acts as (see SubjectSecurity), or null when it acts as
     * none. Its tenant is that of the first principal naming a store user.
     */
    public static UserSecurityContext getUserSecurityContext() throws JpsException {
        Subject subject = SubjectSecurity.CURRENT.get();
        if (subject == null)
            return null;
        IdentityStoreService store =
            JpsContextFactory.getContextFactory().getContext().getServiceInstance(IdentityStoreService.class);
        for (Principal p : subject.getPrincipals()) {
            StoreEntry user = store.getUser(p.getName());
            if (user != null) {
                String id = first(user.getValues("TENANT_GUID", null, null));
                String name = first(user.getValues("TENANT_NAME", null, null));
                return new UserSecurityContext(id == null && name == null ? null : new TenantInfo(id, name));
            }
        }
        return new UserSecurityContext(null);
    }

    private static String first(List<Object> values) {
        return values == null ? null : String.valueOf(values.get(0));
    }
}
