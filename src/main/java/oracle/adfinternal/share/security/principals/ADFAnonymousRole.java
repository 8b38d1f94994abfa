package oracle.adfinternal.share.security.principals;

/**
 * When a user logs into the application, there are always two internal roles are set on
 * the user's credential:
 *  . authenticated-roles - the role for all authenticated users
 *  . anonymous-roles - the role for all authenticated and un-authenticated users
 *
 */
public final class ADFAnonymousRole extends ADFAbstractPrincipal {

    private static final String ADF_ANONYMOUS_ROLE = "anonymous-role";

    private final String name;
    
    public ADFAnonymousRole() {
        this(null);
    }

    public ADFAnonymousRole(String roleName) {
        // Null falls back to "anonymous-role", so getName() never returns null; the no-arg
        // constructor relies on this.
        this.name = (roleName != null) ? roleName : ADF_ANONYMOUS_ROLE;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PrincipalType getPrincipalType() { 
        return PrincipalType.ANONYMOUS_ROLE;
    }
}
