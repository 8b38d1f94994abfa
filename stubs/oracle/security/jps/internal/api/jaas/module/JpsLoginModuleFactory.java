// Stand-in for an outside library that cannot be had: login contexts of a given login module type over the default context's identity store.
package oracle.security.jps.internal.api.jaas.module;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.idstore.IdentityStoreService;

public class JpsLoginModuleFactory {
    private JpsLoginModuleFactory() {
    }

    public static JpsLoginModuleFactory getLoginModuleFactory() {
        return new JpsLoginModuleFactory();
    }

    /** subject may be null (a new Subject is used). USER_ASSERTION, the only type, signs in by user name alone. */
    public LoginContext getLoginContext(JpsLoginModuleType type, Subject subject, CallbackHandler handler)
        throws JpsException, LoginException {
        IdentityStoreService store =
            JpsContextFactory.getContextFactory().getContext().getServiceInstance(IdentityStoreService.class);
        return new LoginContext(type.name(), subject == null ? new Subject() : subject, handler,
                                StoreLoginModule.configuration(store, type == JpsLoginModuleType.USER_ASSERTION));
    }
}
