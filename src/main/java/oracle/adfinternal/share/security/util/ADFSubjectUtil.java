package oracle.adfinternal.share.security.util;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.logging.ADFLoggerUtil;
import oracle.adf.share.security.authentication.ADFRolePrincipal;
import oracle.adf.share.security.authentication.ADFUserPrincipal;
import oracle.adfinternal.share.security.principals.ADFAbstractPrincipal;
import oracle.adfinternal.share.security.principals.ADFAnonymousRole;
import oracle.adfinternal.share.security.principals.ADFAnonymousUser;
import oracle.adfinternal.share.security.principals.ADFAuthenticatedRole;
import oracle.javatools.annotations.Concealed;

/**
 * Utility class to help handling of ADF subject.
 */
public final class ADFSubjectUtil {

    private static final ADFLogger mLogger = ADFLoggerUtil.getADFDiagnosticsSecurityLogger();

    private static final String DEFAULT_ANONYMOUS_EMAIL = "anonymous@host.example";

    // runtime configuration property names
    private static final String PROP_ANONYMOUS_USER = "oracle.adf.security.anonymous.user";
    private static final String PROP_ANONYMOUS_ROLE = "anonymous.role.name";
    private static final String PROP_AUTHENTICATED_ROLE = "authenticated.role.name";

    ADFSubjectUtil() {
        super();
    }

    /**
     * Searches an ADF subject for and returns a principal of type USER or
     * AUTHENTICATED_ROLE.
     * @return ADFAbstractPrincipal representing a user; otherwise, null if not found.
     */
    @Concealed
    public static ADFAbstractPrincipal getADFUserPrincipal(Subject subject) {
        // A null subject is treated like a subject with no user principal.
        if (subject == null) {
            return null;
        }
        final Set<Principal> principals = subject.getPrincipals();
        for (Principal principal : principals) {
            // Only ADF principals carry a PrincipalType; other principal classes in the subject
            // are skipped.
            if (ADFAbstractPrincipal.class.isAssignableFrom(principal.getClass())) {
                ADFAbstractPrincipal.PrincipalType type = ((ADFAbstractPrincipal)principal).getPrincipalType();
                // When several principals match, which one is returned depends on the subject's
                // set iteration order.
                if (ADFAbstractPrincipal.PrincipalType.USER == type ||
                    ADFAbstractPrincipal.PrincipalType.AUTHENTICATED_ROLE == type) {
                    // The first matching principal is returned
                    return (ADFAbstractPrincipal)principal;
                }
            }
        }
        return null;
    }

    /**
     * Creates a subject containing ADF specific principals for the specific user name.
     * Note that this overloaded method does not take in user properties or groups.
     * @param userId user name to be used in the subject; if null or empty, an anonymous subject will be returned.
     * @return subject containing ADF user, anonymous role and authenticated role principals
     */
    @Concealed
    public static Subject createADFSubject(String userId) {
        return createADFSubject(userId, null);
    }

    /**
     * Creates a subject containing ADF specific principals for the specific user name.
     * No groups are supplied; only the anonymous role and the authenticated role are added.
     * @param userId user name to be used in the subject; if null or empty, an anonymous subject will be returned.
     * @param userProps optional user properties map
     * @return subject containing ADF user, anonymous role and authenticated role principals
     */
    @Concealed
    public static Subject createADFSubject(String userId, Map<String,String> userProps) {
        return createADFSubject(userId, userProps, null);
    }
    
    /**
     * Creates a subject containing ADF specific principals for the specific user name.
     * @param userId user name to be used in the subject; if null or empty, an anonymous subject will be returned.
     * @param userProps optional user properties map
     * @param groups optional list of groups to add to the subject as role principals
     * @return subject containing ADF user, anonymous role, authenticated role and group role principals
     */
    @Concealed
    public static Subject createADFSubject(String userId, Map<String,String> userProps, List<String> groups) {
        // A null or empty user ID returns the anonymous subject, which has no authenticated role
        // and ignores userProps and groups.
        if (userId == null || userId.isEmpty()) {
            mLogger.finest("User is null or empty string, create anonymous subject.");            
            return createAnonymousSubject();
        }

        Subject subject = new Subject();        
        // Every non-anonymous subject gets the user, the anonymous role and the authenticated
        // role, in that order, before any group roles.
        subject.getPrincipals().add(new ADFUserPrincipal(userId, userProps));
        subject.getPrincipals().add(new ADFAnonymousRole(getAnonymousRoleName()));
        subject.getPrincipals().add(new ADFAuthenticatedRole(getAuthenticatedRoleName()));
        // Role principals for the supplied groups
        if(groups!=null && groups.size()>0){
          for(String group:groups){
            subject.getPrincipals().add(new ADFRolePrincipal(group));
          }
          
        }
        
        // This logs only at FINEST level, so it costs nothing otherwise.
        showPrincipals(subject);
        return subject;
    }

    /*
     * Creates a subject with anonymous user principal
     * @return subject containing anonymous user and anonymous role principals
     */
    @Concealed
    public static Subject createAnonymousSubject() {
        Subject subject = new Subject();
        // The user name falls back to "anonymous" when neither the configuration nor a system
        // property sets it.
        subject.getPrincipals().add(new ADFAnonymousUser(getAnonymousUserName()));
        // The role name comes from configuration and may be null when no security configuration
        // object is present.
        subject.getPrincipals().add(new ADFAnonymousRole(getAnonymousRoleName()));
        showPrincipals(subject);
        return subject;
    }

    /**
     * Obtain the ADF Subject
     * @return Subject containing ADF user and role principals
     */
    private static Subject getCurrentADFSubject() {
        // Both checks are needed: a current ADF context may exist without a security context.
        if (ADFContext.hasCurrent() && ADFContext.getCurrent().hasSecurityContext()) {
            return ADFContext.getCurrent().getSecurityContext().getSubject();
        }
        return null;
    }

    @Concealed
    public static boolean isUserAuthenticated(Subject subject) {
        // A subject counts as authenticated only if getADFUserPrincipal finds a USER or
        // AUTHENTICATED_ROLE principal.
        return getADFUserPrincipal(subject) != null;
    }

    private static String getAnonymousUserName() {
        String anonymous = getConfigProperty(PROP_ANONYMOUS_USER);
        return anonymous != null ? anonymous : "anonymous";
    }

    private static String getAnonymousRoleName() {
        return getConfigProperty(PROP_ANONYMOUS_ROLE);
    }

    private static String getAuthenticatedRoleName() {
        return getConfigProperty(PROP_AUTHENTICATED_ROLE);
    }

    private static String getConfigProperty(String propName) {
        String uname = null;
        Map env = ADFContext.getCurrent().getADFConfig().getConfigObject("http://xmlns.oracle.com/adf/security/config");
        if (env != null) {
            uname = (String)env.get(propName);
        }
        // An unset or empty configured value, or no security configuration at all, lets the
        // same-named system property supply it.
        if (uname == null || uname.isEmpty()) {
            uname = getSystemProperty(propName);
        }
        if (mLogger.isFinest()) {
            mLogger.finest("Anonymous username: " + uname);                
        }
        return uname;
    }

    /*
     * Debug method. Show the contents of the subject. 
     * Shown only when the logger is at FINEST level.
     * @param subject
     */
    private static void showPrincipals(Subject subject) {

        // Returns before any string building so the loops cost nothing below FINEST.
        if (!mLogger.isFinest()) {
            return;
        } 
        
        if (subject == null) {
            mLogger.finest("Null subject");            
            return;
        }
        mLogger.finest("Principals in subject ...");

        final Set<Principal> principals = subject.getPrincipals();
        for (Principal principal : principals) {
             if (ADFAbstractPrincipal.class.isAssignableFrom(principal.getClass())) {
                final ADFAbstractPrincipal.PrincipalType type = ((ADFAbstractPrincipal)principal).getPrincipalType();
                mLogger.finest(" " + principal + ", " + type);
            }
        }
    }

    private static String getSystemProperty(final String name) {
        String value = null;
        // Without a security manager the property is read directly. With one, doPrivileged makes
        // the permission check use this class's protection domain, so callers need no property
        // permission of their own.
        if (System.getSecurityManager() == null) {
            value = java.lang.System.getProperty(name);
        } else {
            value =
                    AccessController.doPrivileged(new PrivilegedAction<String>() {
                        @Override
                        public String run() {
                            return System.getProperty(name);
                        }
                    });
        }
        return value;
    }

}
