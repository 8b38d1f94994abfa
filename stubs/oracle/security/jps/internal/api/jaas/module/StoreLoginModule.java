// Stand-in for an outside library that cannot be had: the login module behind every login context: checks the user
// (and password) in the identity store and puts the user's principal and role principals into the Subject.
package oracle.security.jps.internal.api.jaas.module;

import java.io.IOException;
import java.security.Principal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.jps.service.idstore.StorePrincipal;

public class StoreLoginModule implements LoginModule {
    private static final String STORE = "store";
    private static final String ASSERTION = "assertion";

    private Subject subject;
    private CallbackHandler handler;
    private IdentityStoreService store;
    private boolean assertion;
    private StoreEntry user;
    private final Set<Principal> added = new HashSet<Principal>();

    /** A JAAS configuration that gives every login name this module over the store. */
    public static Configuration configuration(IdentityStoreService store, boolean assertion) {
        final AppConfigurationEntry[] entries = {
            new AppConfigurationEntry(StoreLoginModule.class.getName(),
                                      AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                                      Map.of(STORE, store, ASSERTION, Boolean.valueOf(assertion)))
        };
        return new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return entries;
            }
        };
    }

    @Override
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState,
                           Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
        this.store = (IdentityStoreService) options.get(STORE);
        this.assertion = Boolean.TRUE.equals(options.get(ASSERTION));
    }

    @Override
    public boolean login() throws LoginException {
        if (handler == null)
            throw new LoginException("no callback handler");
        NameCallback name = new NameCallback("user name: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try {
            handler.handle(assertion ? new Callback[] { name } : new Callback[] { name, password });
        } catch (IOException | UnsupportedCallbackException e) {
            LoginException le = new LoginException("callback failed: " + e);
            le.initCause(e);
            throw le;
        }
        StoreEntry found = name.getName() == null ? null : store.getUser(name.getName());
        if (found == null)
            throw new FailedLoginException("unknown user " + name.getName());
        if (!assertion) {
            boolean ok = found.checkPassword(password.getPassword());
            password.clearPassword();
            if (!ok)
                throw new FailedLoginException("wrong password for " + name.getName());
        }
        user = found;
        return true;
    }

    @Override
    public boolean commit() throws LoginException {
        if (user == null)
            return false;
        added.add(new StorePrincipal(user));
        for (StoreEntry role : store.getRolesOf(user))
            added.add(new StorePrincipal(role));
        subject.getPrincipals().addAll(added);
        return true;
    }

    @Override
    public boolean abort() throws LoginException {
        if (user == null)
            return false;
        logout();
        return true;
    }

    @Override
    public boolean logout() throws LoginException {
        subject.getPrincipals().removeAll(added);
        added.clear();
        user = null;
        return true;
    }
}
