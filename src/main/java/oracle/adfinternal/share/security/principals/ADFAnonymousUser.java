package oracle.adfinternal.share.security.principals;

/**
 * When no real user exist or when the user is unknown, this principal represents
 * the known un-authenticated user.
 *
 */
public final class ADFAnonymousUser extends ADFAbstractPrincipal {
    private String _name;

    public ADFAnonymousUser() {
        this("anonymous");
    }

    public ADFAnonymousUser(String name) {
        // Unlike the role classes, a null name is stored as given, so getName() can return null.
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public PrincipalType getPrincipalType() { 
        return PrincipalType.ANONYMOUS;
    }

}
