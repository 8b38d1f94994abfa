/*
 * Acts as an identity provider that can neither store nor change users or roles: each create, add,
 * get, modify, delete and lookup method returns null, false or does nothing. The one working
 * method is getUserProfileList, which reads the user principal from the current ADFContext's
 * security context and, when a filter value equals that user's name, builds a single UserProfile
 * from the name plus any properties the principal carries. No state is kept between calls.
 */
package oracle.adfinternal.share.security.identitymanagement;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.authentication.ADFUserPrincipal;
import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.Role;
import oracle.adf.share.security.identitymanagement.User;
import oracle.adf.share.security.identitymanagement.UserProfile;
import oracle.adf.share.security.identitymanagement.UserProfileType;
import oracle.adf.share.security.identitymanagement.spi.IdentityManagement2;

/**
 * ADF base IdentityManagementProvider to be used for UnAuthenticated or
 * authenticated sessions.
 * 
 */

public final class ADFBaseIdentityManagementProvider implements IdentityManagement2 {

    public Object getUserProfilePropertyVal(String propertyName, 
                                            UserProfileType type) {
        return null;
    }

    public User createUser() {
        return null;
    }

    public Principal addUser(User userDef, Credential credential) {
        return null;
    }

    public User getUser(Principal userRef) {
        return null;
    }

    public void modifyUser(Principal userRef, User userDef) {
        return;
    }

    public void deleteUser(Principal userRef) {
        return;
    }

    public Principal getUserPrincipal(String userName) {
        return null;
    }

    /**
     * The support flags all answer false, matching addUser, modifyUser and deleteUser, which
     * return null or do nothing.
     */
    @Override
    public boolean isAddUserSupported() {
        return false;
    }

    @Override
    public boolean isModifyUserSupported() {
        return false;
    }

    @Override
    public boolean isDeleteUserSupported() {
        return false;
    }

    /**
     * Answers null, not an empty list, whatever the limit and filters.
     */
    @Override
    public ArrayList getUserList(int listLimit, 
                                 AttributeFilter[] attributeFilter) {
        return null;
    }

    @Override
    public ArrayList getUserList(int listLimit, 
                                 AttributeFilter[] attributeFilter, 
                                 Principal roleRef) {
        return null;
    }

    @Override
    public ArrayList getUserProfileList(int listLimit, 
                                        AttributeFilter[] attributeFilter) {
        // A null filter array or no current ADFContext gives null, while a context without a user
        // principal gives an empty list, so callers meet two different empty results.
        if ( attributeFilter == null  || !ADFContext.hasCurrent()) {
           return null;
        }
        // Capacity one, because at most the current user's profile is ever added.
        ArrayList<UserProfile> profileList = new ArrayList<UserProfile>(1);
        Principal p = ADFContext.getCurrent().getSecurityContext().getUserPrincipal();
        if ( p == null) {
            return profileList;
        }
        String userName = p.getName();
        // Only each filter's value is compared, against the user name, and listLimit is never
        // read. With filter values "bob" and "alice" and user "alice", the second filter matches
        // and a one-entry list is returned at once.
        for ( AttributeFilter af : attributeFilter ) {
            if ( userName.equals(af.getValue())) {
                UserProfile up = new UserProfile();
                HashMap<String,String> props = new HashMap<String, String>(2);
                props.put("USER_NAME", userName);
                props.put("USER_ID", userName);
                // The principal's own properties are copied after USER_NAME and USER_ID, so a
                // property map holding either key overwrites those entries.
                if ( p instanceof ADFUserPrincipal ) {
                    Map<String,String> _props = ((ADFUserPrincipal)p).getProperties();
                    if ( _props != null) {
                        for ( Map.Entry<String,String> ep : _props.entrySet() ) {
                            props.put(ep.getKey(), ep.getValue());
                        }
                    }
                }
                up.setProperties(props);
                profileList.add(up);
                return profileList;     
            }    
        }
        // Return an empty list
        return profileList;
    }

    public Role createRole() {
        return null;
    }

    public Principal addRole(Role roleDef) {
        return null;
    }

    public void modifyRole(Principal roleRef, Role roleDef) {
        return;
    }

    public void deleteRole(Principal roleRef) {
        return;
    }

    public Role getRole(Principal roleRef) {
        return null;
    }

    public Principal getRolePrincipal(String roleName) {
        return null;
    }

    public void addToRole(Principal roleRef, Principal memberRef) {
        return;
    }

    public void deleteFromRole(Principal roleRef, Principal memberRef) {
        return;
    }

    /**
     * Like getUserList, answers null for any limit and filters.
     */
    public ArrayList getRoleList(int listLimit, 
                                 AttributeFilter[] attributeFilter) {
        return null;
    }

    @Override
    public boolean isAddRoleSupported() {
        return false;
    }

    @Override
    public boolean isModifyRoleSupported() {
        return false;
    }

    @Override
    public boolean isDeleteRoleSupported() {
        return false;
    }

    @Override
    public Object getUserProfilePropertyVal(String propertyName, 
                                            String userName) {
        return null;
    }

    /**
     * The values are discarded, so a profile saved here is not returned later by
     * getUserProfilePropertyVal, which always answers null.
     */
    @Override
    public void saveUserProfile(String userName, HashMap values) {
       // do nothing
    }

    /**
     * The anonymous role and user lookups all answer null rather than a name or principal.
     */
    public String getAnonymousRoleName() {
        return null;
    }

    public Principal getAnonymousRole() {
        return null;
    }

    public String getAnonymousUserName() {
        return null;
    }

    public Principal getAnonymousUser() {
        return null;
    }
}
