package oracle.adfinternal.share.security.principals;

import java.security.Principal;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for ADF principals (users and roles).
 *
 */
public abstract class ADFAbstractPrincipal implements Principal {
    
    public static enum PrincipalType {
        ANONYMOUS,
        ANONYMOUS_ROLE,
        AUTHENTICATED_ROLE,
        APPLICATION_ROLE,
        USER,
        GROUP,
        UNKNOWN      
    };
    
    /**
     * The principal type (e.g. role, group, user, etc.)
     * @return PrincipalType
     */
    public PrincipalType getPrincipalType() { 
        // Subclasses override this. ADFBaseSecurityContext excludes only USER and ANONYMOUS from
        // roles, so this UNKNOWN default is treated as a role there.
        return PrincipalType.UNKNOWN;
    }

    /**
     * The domain in which the name exists; null if no domain name.
     * For example, users and groups (principals) exist in an identity domain.
     * @return The identity domain name
     */
    public String getIdentityDomainName() {
        return null;
    }
    
    /**
     * A typically small number of name-valued attribute pairs (sometimes called
     * "core profile attributes") that are generally useful in applications.
     * For example, a user's firstname, surname, etc. These attributes may
     * be retrieved from the Identity Service. 
     * @return the attribute map; empty by default
     */
   public Map<String,String> getProperties() { 
      // The default map is immutable, so a caller that needs to change it must copy it first.
      return Collections.emptyMap();
   }
}
