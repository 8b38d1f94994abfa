package oracle.adfinternal.share.security.principals;

/**
 * When a user logs into the application, there are always two internal roles are set on
 * the user's credential:
 *  . authenticated-roles - the role for all authenticated users
 *  . anonymous-roles - the role for all authenticated and un-authenticated users
 *
 */
public final class ADFAuthenticatedRole extends ADFAbstractPrincipal  {

    private static final String ADF_AUTHENTICATED_ROLE = "authenticated-role";

    private final String name;
    
    public ADFAuthenticatedRole() {
        this(ADF_AUTHENTICATED_ROLE);
    }

    public ADFAuthenticatedRole(String roleName) {
        // Null falls back to "authenticated-role", the same name the no-arg constructor uses, so
        // getName() never returns null.
        this.name = (roleName != null) ? roleName : ADF_AUTHENTICATED_ROLE;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PrincipalType getPrincipalType() { 
        return PrincipalType.AUTHENTICATED_ROLE;
    }

}
