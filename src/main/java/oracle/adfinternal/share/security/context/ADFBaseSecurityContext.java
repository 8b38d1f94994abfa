package oracle.adfinternal.share.security.context;

import java.security.AccessController;
import java.security.Permission;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.security.auth.Subject;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.logging.ADFLoggerUtil;
import oracle.adf.share.security.ADFSecurityRuntimeException;
import oracle.adf.share.security.ADFSecurityUtil;
import oracle.adf.share.security.SecurityContextImpl;
import oracle.adf.share.security.identitymanagement.ReadOnlyUserProfile;
import oracle.adf.share.security.identitymanagement.UserProfile;
import oracle.adfinternal.share.security.authentication.ADFNoAuthenticationService;
import oracle.adfinternal.share.security.identitymanagement.ADFBaseIdentityManagementProvider;
import oracle.adfinternal.share.security.principals.ADFAbstractPrincipal;
import oracle.adfinternal.share.security.util.ADFSubjectUtil;

/**
 * ADFBaseSecurityContext is the base implementation of the
 * oracle.adf.share.security.SecurityContext.
 * ADFSecurityContext leverages the Subject model to promote the notion of user
 * identity and role membership. It assumes that all ADF users are JAAS
 * java.security.Principal objects and that all ADF roles are JAAS Principal
 * objects as well.
 *
 */
public class ADFBaseSecurityContext extends SecurityContextImpl {
    private static final ADFLogger mLogger = ADFLoggerUtil.getADFDiagnosticsSecurityLogger();

    private Subject mADFSubject = null;
    private List<ADFAbstractPrincipal> mADFRoles = null;

    // Lazy initialization, set by the getUserProfile method
    private transient ReadOnlyUserProfile _userProfile = null;

    // ADF default identity manager name
    private static final String ADF_IDENTITY_PROVIDER =
        ADFBaseIdentityManagementProvider.class.getName();

    // ADF default authentication "service". This is basically a pass-through.
    private static final String NO_AUTHENTICATION_SERVICE =
        ADFNoAuthenticationService.class.getName();
    
    /**
     * Creates a new instance with the given property map. Default
     * authentication service and identity provider entries are added when
     * missing.
     * @param env The property map.
     * @see oracle.adf.share.security.ContextFactory
     */
    public ADFBaseSecurityContext(Map env) {

        super(env);

        // Initialize the default authentication service
        Object service = mEnv.get("oracle.adf.security.authentication.service");
        // Defaults are written only when the key is absent or mapped to null, so any
        // authentication service or identity provider supplied by the caller is kept.
        if (service == null) {
            mEnv.put("oracle.adf.security.authentication.service", NO_AUTHENTICATION_SERVICE);
        }

        // Initialize the default identity service
        Object provider = mEnv.get("oracle.adf.security.identity.provider");
        if (provider == null) {
            mEnv.put("oracle.adf.security.identity.provider", ADF_IDENTITY_PROVIDER);
        }
         
    }

    /**
     * Creates the ADFSubject. The userId must be set first; if null, an
     * anonymous ADF Subject will be created.
     *
     * @param userId The current userId
     * @param userProps The current set of authenticated user properties
     * @param roleList The current (optional) set of roles
     */
    protected void createSubject(String userId, Map<String, String> userProps, List<String> roleList) {
        // An empty user id counts as no user and yields the anonymous Subject rather than a user
        // with an empty name.
        mADFRoles = null;   // the roles of the former Subject
        if ( userId == null || userId.isEmpty() ) {
            mADFSubject = ADFSubjectUtil.createAnonymousSubject();
        }
        else {
            mADFSubject = ADFSubjectUtil.createADFSubject(userId, userProps, roleList);
        }
    }

    /**
     * Sets the principal for the security context
     * @param principal The security context user principal
     */
    @Override
    protected void setPrincipal(Object principal) {

        // Ignore if the ADF Subject was created by the ADF Authenticator.
        // Note that it contains the authenticated user's attributes. 
        if ( mADFSubject != null) {
            // Once a Subject exists, every later principal is ignored, including the superclass
            // call below, so the first Subject created wins.
            mLogger.info("ADFSubject not null");
            return;
        }

        // The superclass gets the principal whatever its type; only a java.security.Principal
        // produces an ADF Subject.
        super.setPrincipal(principal);

        // Always create an ADF Subject from the principal, if possible.
        if ( principal != null && Principal.class.isAssignableFrom(principal.getClass()) ) {
            // Only the principal's name is carried into the new Subject. getUserPrincipal() is
            // read back afterwards, so the environment holds the principal taken from that
            // Subject.
            mADFSubject = ADFSubjectUtil.createADFSubject(((Principal) principal).getName());
            mADFRoles = null;   // the roles of the anonymous Subject
            // Backwards compatible to ClientSecurityContext
            mEnv.put(Context.SECURITY_PRINCIPAL, getUserPrincipal());
        }
        
    }

    /**
     * Answer true iff the given principal name was passed to <b>setRoles()</b>
     * for the associated user. This method should be used to implement
     * declarative authorization, perhaps in tandem with a PermissionsTable.
     *
     * If <b>roleName</b> is null or the empty string, this method answers
     * false.
     */
     @Override
     public boolean isUserInRole(String roleName) {
        
        if (roleName != null && !roleName.isEmpty()) { 
            
             // QUESTION: Should this return true if roleName = "all"?
             List<ADFAbstractPrincipal> roles = getADFRoles();
             // ADF Subject roles are matched first by exact, case-sensitive name; the superclass
             // lookup runs only when none matches.
             for (ADFAbstractPrincipal p : roles) {
                 if ( roleName.equals(p.getName())) {
                     return true;
                 }
             }
             // Search the JAAS Subject (if given)
             return super.isUserInRole(roleName);
        }
        return false;
    }

    /**
     * Returns the list of role principals of the ADF Subject.
     */
    private List<ADFAbstractPrincipal> getADFRoles() {
        if ( mADFRoles != null ) {
            return mADFRoles;
        }
        mADFRoles = new ArrayList<ADFAbstractPrincipal>();
        Set<Principal> principals = getADFSubject().getPrincipals();
        for (Principal p : principals) {
            // Every principal in the ADF Subject must be an ADFAbstractPrincipal, or this cast
            // throws ClassCastException.
            ADFAbstractPrincipal.PrincipalType type = ((ADFAbstractPrincipal) p).getPrincipalType();
            // Only user and anonymous-user principals are skipped; every other type, UNKNOWN
            // included, counts as a role.
            if ( type == ADFAbstractPrincipal.PrincipalType.USER || type == ADFAbstractPrincipal.PrincipalType.ANONYMOUS ) {
                continue;
            }
            mADFRoles.add(((ADFAbstractPrincipal) p));
        }
        return mADFRoles;
    }

    /**
     * Answer true iff the context was associated with a non-null principal
     * and this user's object was provided to <b>ContextFactory.authenticate()</b>
     */
    public boolean isAuthenticated() {
      return ADFSubjectUtil.isUserAuthenticated(getADFSubject());
    }

    /**
     * This API will always answer false.  It is only required for compatibility
     * with the old authentication model.
     */
    public boolean isReAuthenticated(long maxIdleTime) {
        return false;
    }

    /**
     * This method returns a handle to the object provided to <b>ContextFactory.setPrincipal()</b>
     * or <b>ContextFactory.authenticate()</b>.
     */
    public Principal getUserPrincipal() {
        return ADFSubjectUtil.getADFUserPrincipal(getADFSubject());
    }

    /**
     * This method returns user's principal name. "anonymous" is returned if no
     * user provided.
     */
    @Override
    public String getUserName() {
        Principal p = getUserPrincipal();
        // Never null: with no user principal the literal "anonymous" is reported.
        return (p == null) ? "anonymous" : p.getName();
    }
    
    /**
     * Answers true for a null permission or when authorization is disabled;
     * otherwise answers whether the current user is authenticated.
     */
    public boolean hasPermission(Permission permission) {
        if (permission == null) {
            return true;
        }
        // The permission is only logged. The decision rests solely on authentication, so an
        // authenticated user passes every permission check.
        if ( isAuthorizationEnabled() ) {
            mLogger.info("[" + permission.getClass().getName() + "] " + permission.getName() + " / " + permission.getActions() );
            return isAuthenticated();
        }
        return true;
    }

    /**
     * Returns the UserProfile object for the current user.
     */
    public UserProfile getUserProfile() {
        String username = getUserName();
        if (username == null) {
            throw new ADFSecurityRuntimeException(ADFSecurityUtil.getMessage("EXC_NO_AUTHENTICATED_USER"));
        }
        // Built once from the name current at the first call and reused afterwards. The field is
        // transient, so a deserialized context starts with null and rebuilds it.
        if (_userProfile == null) {
            _userProfile =
                    new ReadOnlyUserProfile(username);       
        }
        
        return _userProfile;
    }
  
    // Private methods ========================================================
    
    private static final String getSystemProperty(final String propName) {
        // Runs with this class's own privileges, so reading the property does not need the callers
        // on the stack to hold a PropertyPermission.
        return AccessController.doPrivileged(new PrivilegedAction<String>() {
            @Override
            public String run() {
                return System.getProperty(propName);
            }
        });
    }

    private Subject getADFSubject() {
        // This may be null if the application developer used the def ctor
        // and SecurityContext.setPrincipal() to create the context. If null,
        // we must create an anonymous ADF Subject, not kept, so that a later login still sets one.
        if ( mADFSubject == null ) {
           return ADFSubjectUtil.createAnonymousSubject();
        }
        return mADFSubject;
    }
    
    /**
     * A concatenation of the SecurityContex Subject principals and the
     * ADF Subject principals.
     * @return a read-only Subject holding the combined principals
     */
    @Override
    public Subject getSubject() { 
        // The principals are merged into a copy, so the cached Subject keeps only its own principals.
        Set<Principal> principals = new HashSet<Principal>(getADFSubject().getPrincipals());
        Subject subject = super.getSubject();
        if ( subject != null ) {
            principals.addAll(subject.getPrincipals());
        }
        Subject readOnlySubject =
            new Subject(true, principals, Collections.emptySet(), Collections.emptySet());
        return readOnlySubject;
    }
}
