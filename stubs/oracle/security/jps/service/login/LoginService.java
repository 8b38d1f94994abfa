// Stand-in for an outside library that cannot be had: the login service of a security context: JAAS login against the identity store.
package oracle.security.jps.service.login;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import oracle.security.jps.internal.api.jaas.module.StoreLoginModule;
import oracle.security.jps.service.idstore.IdentityStoreService;

public class LoginService {
    private final String contextName;
    private final IdentityStoreService store;
    private final boolean assertion;

    /** assertion: the user name alone signs in (the user must exist), else name and password. */
    public LoginService(String contextName, IdentityStoreService store, boolean assertion) {
        this.contextName = contextName;
        this.store = store;
        this.assertion = assertion;
    }

    /** A login context whose login asks the handler for the user name (and password). */
    public LoginContext getLoginContext(Subject subject, CallbackHandler handler) throws LoginException {
        return new LoginContext(contextName, subject == null ? new Subject() : subject, handler,
                                StoreLoginModule.configuration(store, assertion));
    }
}
