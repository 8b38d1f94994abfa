/*
 * Adapts a JPS identity store to the ADF identity-management SPI by looking up users and roles,
 * creating and dropping them, managing role grants and reading or saving user profile attributes.
 * The constructor bootstraps JPS and caches the default identity store service and store; user and
 * role managers are then fetched from that store on first use. Lookups by name go through
 * getIdmUser and getIdmRole, which turn "*" into the store's own wildcard, while list methods
 * merge AttributeFilters into one complex filter. Store results are converted into ADF User, Role
 * and UserProfile objects, and each search response is closed in a finally block. When no store
 * was found, many public methods return null, false or do nothing, and failures either throw
 * ADFSecurityIdentityProviderException or are printed, depending on reportException.
 */
package oracle.adf.share.security.providers.jps;

import java.lang.reflect.Field;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.ADFSecurityIdentityProviderException;
import oracle.adf.share.security.ADFSecurityRuntimeException;
import oracle.adf.share.security.ADFSecurityUtil;
import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.User;
import oracle.adf.share.security.identitymanagement.UserProfile;
import oracle.adf.share.security.identitymanagement.spi.IdentityManagement;
import oracle.adf.share.security.resource.ADFSecurityMessages;
import oracle.security.idm.ComplexSearchFilter;
import oracle.security.idm.IMException;
import oracle.security.idm.Identity;
import oracle.security.idm.IdentityStore;
import oracle.security.idm.ModProperty;
import oracle.security.idm.ObjectNotFoundException;
import oracle.security.idm.Property;
import oracle.security.idm.PropertySet;
import oracle.security.idm.Role;
import oracle.security.idm.RoleManager;
import oracle.security.idm.RoleProfile;
import oracle.security.idm.SearchParameters;
import oracle.security.idm.SearchResponse;
import oracle.security.idm.SimpleSearchFilter;
import oracle.security.idm.UserManager;
import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.IdentityStoreType;

/**
 * Holds per-instance state set up by initialize: the store, its service and the lazily cached
 * managers. Every store-backed method reads _store first, so a null store acts as the "no identity
 * backend" mode for the whole object.
 */
public class JpsIdentityManagementProvider implements IdentityManagement {

    private static final ADFLogger _adfSecLogger= ADFSecurityUtil.getADFLogger();
    /**
     * Helper object to isolate JPS coupling
     */
    private JpsServices                             _jpsServices = new JpsServices();

    /**
     * Stays null when JPS has no default identity store or the lookup failed without reporting;
     * null-checks on this field guard most store-backed paths.
     */
    private IdentityStore                           _store = null;
    /**
     * Its getIdStoreType decides whether user searches may request extra profile property names,
     * because an XML-typed store is searched without them.
     */
    private IdentityStoreService                    _idStoreService = null;
    /**
     * Filled on first use by getIdmUserManager and then reused, so a manager is requested from the
     * store at most once after a successful fetch.
     */
    private UserManager                             _um = null;
    /**
     * Filled on first use by getIdmRoleManager and cached the same way as the user manager.
     */
    private RoleManager                             _rm = null;

    /**
     * Used as the value of the default filters built when callers pass no filters;
     * getIDStorePattern rewrites it into the store's own wildcard before searching.
     */
    public static final String                      WILD_CARD = "*";
    private static final String                     CLASS_NAME =JpsIdentityManagementProvider.class.getName();

    /**
     * Decides, in every catch block that tests it, whether a failure is rethrown as
     * ADFSecurityIdentityProviderException or only printed; initialize may overwrite this first
     * value once a store is found.
     */
    private boolean reportException = IdentityManagementHelper.isReportException();

    /**
     * Runs the full store lookup at construction, so a new instance is already bound to the
     * default identity store or left in the no-store mode.
     */
    public JpsIdentityManagementProvider() {
        initialize();
    }
    
    /**
     * Order matters: JPS configuration has to be in place before the default service can be looked
     * up, and the store is taken from that service. A failure leaves the fields set so far and
     * keeps the old reportException value, since the refresh of that flag is the last step.
     */
    public void initialize() {
        final String METHOD_NAME = "initialize";
        // Try configuring JPS from web.xml if not already bootstrapped
        if (!_jpsServices.isInitialized()) {
            _jpsServices.initJpsConfig();
        }
        try {
            _idStoreService = JpsUtil.getDefaultIdentityStoreService();
          
            _store = JpsUtil.getDefaultIdentityStore(_idStoreService);
          
            if (_store != null) {
               // The helper's return value replaces the flag that the catch blocks read, and this
               // happens only when a store exists; with no store the value read at construction
               // stays in effect.
               reportException = IdentityManagementHelper.cacheAppIdentityProviderState();
            }
        } catch (Exception e) {
            // With reporting off, a lookup failure is silent except for a stack trace at FINEST,
            // and the object keeps working in whatever state the fields were left.
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);

            if (_adfSecLogger.isFinest()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached manager, fetching it from the store only while the cache is empty; it
     * returns null when there is no store or when the fetch failed and reportException is false.
     */
    UserManager getIdmUserManager() {
        final String METHOD_NAME = "getIdmUserManager";

        if (_store != null && _um == null ) {
            try {
                _um = _store.getUserManager();
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
                }
        }
        return _um;
    }

    /**
     * Same lazy caching as getIdmUserManager, for the role manager; null means no store or a
     * failed fetch that was not reported.
     */
    RoleManager  getIdmRoleManager() {
        final String METHOD_NAME = "getIdmRoleManager";

        if (_store != null && _rm == null) {
            try {
                _rm = _store.getRoleManager();
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }

        return _rm;
    }

    //
    // Implementation of oracle.adf.share.security.identitymanagement.spi.IdentityManagement
    //

    /**
     * Create an empty User profile
     * @return oracle.adf.share.security.identitymanagement.User
     * @see oracle.adf.share.security.identitymanagement.User
     */
    public User createUser() {
        // Builds a blank ADF User locally; nothing is written to the store until addUser is called
        // with it.
        final String METHOD_NAME = "createUser";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
        return new User();
    }

    /**
     * Create a User profile
     * @param user
     * @param credential
     * @return Principal of the created user
     * @see oracle.adf.share.security.identitymanagement.User
     */
    public Principal addUser(User user, Credential credential) {
        // Creates the user in the store, then searches for it again by name to return the
        // principal the store assigned.
        final String METHOD_NAME = "addUser";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                         "user=" + (user == null ? "null" : user.getUsername()));
        }
        //If there is no LDAP in the backend,just return null.
        if(_store == null){
            return null;
        }
        if (user == null) {
            throw new IllegalArgumentException("User must not be null");
        }

        Principal p = null;

        try {
            // The password may be stored in the credential either as a String or as a char[]; a
            // String is converted, anything else is cast, so another type fails with
            // ClassCastException and is reported as a failed add below.
            Object data = credential.get("orclpasswordattribute");
            char[] password = null;
            if (data != null && data instanceof String){
                password = ((String)data).toCharArray();
            }else{
                password = (char[])data;
            }

            PropertySet ps = new PropertySet();
            // Only USER_NAME is passed as an initial property; other profile attributes can be set
            // later through saveUserProfile.
            ps.put(new Property("USER_NAME", user.getUsername()));

            getIdmUserManager().createUser(user.getUsername(), password, ps);

            // The search uses the bare user name; if it finds nothing, null is returned even
            // though creation succeeded.
            oracle.security.idm.User _user = _store.searchUser(user.getUsername());
 
            p = (_user != null) ? _user.getPrincipal() : null;
            if (_adfSecLogger.isFinest() && p != null) {
                _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, " created User: " + p.getName());
            }
        } catch (Exception e) {
            // Every failure here, including a null credential or a null user manager, becomes one
            // EXC_FAILED_ADD_USER error carrying only the user name; the caught exception is not
            // passed on.
            throw new ADFSecurityRuntimeException("EXC_FAILED_ADD_USER", ADFSecurityMessages.getBundle(),
                                                  new Object[]{user.getUsername()});
        }
        return p;
    }

    /**
     * Get the User(oracle.adf.share.security.identitymanagement.User) mapped from the Principal
     * @param principal
     * @return oracle.adf.share.security.identitymanagement.User
     * @see oracle.adf.share.security.identitymanagement.User
     */
    public User getUser(Principal principal) {
        // Builds a User from the principal's name alone without consulting the store, so it
        // returns a User even for names the store does not hold.
        final String METHOD_NAME = "getUser";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                         "principal=" + (principal == null ? "null" : principal.getName()));
        }

        if (principal == null) {
          return null;
        }

        String name = principal.getName();
        return new User(name);
    }

    /**
     * Modify a User(oracle.adf.share.security.identitymanagement.User)
     * No op.
     * @param principal
     * @param user
     */
    public void modifyUser(Principal principal, User user) {
        // Only logs; the store is left unchanged whatever user data is passed.
        final String METHOD_NAME = "modifyUser";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,  "");
        }
    }

    /**
     * Delete the User mapped from the principal
     * @param principal
     */
    public void deleteUser(Principal principal) {
        // With no store or no principal this returns quietly, and a name the store cannot resolve
        // is also a no-op.
        if (_store == null || principal == null) {
            return;
        }
        final String METHOD_NAME = "deleteUser";

        if (_adfSecLogger.isFinest()) {
          _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,  " userName=" + principal.getName());
        }

        // The lookup goes through getIdmUser, so a "*" in the principal name acts as a pattern and
        // the first matching user is the one dropped.
        oracle.security.idm.User user = getIdmUser(principal.getName());

        if (user != null) {
            try {
                getIdmUserManager().dropUser(user);
            } catch (Exception e) {
                // A drop failure is always rethrown as EXC_FAILED_DROP_USER, whatever
                // reportException says.
                throw new ADFSecurityRuntimeException("EXC_FAILED_DROP_USER", ADFSecurityMessages.getBundle(),
                                                      new Object[]{principal.getName()});
            }
        }
    }

    /**
     * Get the user Principal
     * @param userName
     * @return principal
     */
    public Principal getUserPrincipal(String userName) {

        // Returns null for no store, a null name, an unknown user or a principal lookup that
        // failed without reporting.
        if (_store == null || userName == null) {
            return null;
        }

        final String METHOD_NAME="getUserPrincipal";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME,METHOD_NAME, " username=" + userName);
        }

        oracle.security.idm.User user = getIdmUser(userName);

        Principal p = null;
        if (user != null) {
            try {
                p = user.getPrincipal();
            } catch (ObjectNotFoundException ne) { 
                // A missing principal is logged at FINEST for ordinary names but not for the
                // anonymous user, for whom a missing entry needs no log line.
                if (_adfSecLogger.isFinest() && !userName.equals(_jpsServices.getAnonymousUserName())) {
                    _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "WARN_NO_USERS_PATTERN",
                                       new String[]{ userName }, ne);
                }
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                if (_adfSecLogger.isFinest()) {
                    e.printStackTrace();
                }
            }
        }

        return p;
    }

    /**
     * Searches USER_NAME with the given name as a pattern and returns only the first matching
     * user, or null when nothing matches or the search failed without reporting.
     */
    oracle.security.idm.User getIdmUser(String userName) {
        if (_store == null)
            return null;
       
        try {
           SimpleSearchFilter sf = _store.getSimpleSearchFilter("USER_NAME", 1, null);
           // Rewrites any "*" in the name into the filter's wildcard; a null name throws here and
           // is handled by the outer catch.
           sf.setValue(getIDStorePattern(userName, sf.getWildCardChar()));
           SearchParameters params = new SearchParameters();
           params.setFilter(sf);

           SearchResponse resp = null;
           try {
               // getPropertyNames not support with JPS File based Identity Store
               if (_idStoreService.getIdStoreType() == IdentityStoreType.XML) {
                   resp = _store.searchUsers(params);
               } else {
                   // Include all userprofile attributes in searchUsers results
                   resp = _store.searchUsers(params,getPropertyNames());
               }

               if (!resp.hasNext()) {
                   return null;
               }

               // Any further matches are ignored; callers such as deleteUser and getUserPrincipal
               // act on this first hit only.
               Identity idy = resp.next();
               _adfSecLogger.log(Level.FINEST, "\t-- name: " + idy.getUniqueName());
               // The cast assumes a USER_NAME search yields user identities; dumpUserProfile does
               // nothing unless FINEST logging is on.
               dumpUserProfile(((oracle.security.idm.User)idy).getUserProfile());
               return (oracle.security.idm.User)idy;
            } catch (ObjectNotFoundException ne) {
                if (_adfSecLogger.isFinest()) {
                    ne.printStackTrace();
                }
            } catch (Exception ee) {
                if (reportException) {
                    throw new ADFSecurityIdentityProviderException(ee);
                }
                if (_adfSecLogger.isFinest()) {
                    ee.printStackTrace();
                }
            } finally {
                // Closing in finally releases the response on the early null return, on success
                // and on every handled exception alike.
                closeSearchResponse(resp);
            }
        } catch (Exception e) {
            // Catches failures in building the filter, which happen before the inner try, plus
            // anything that escapes the inner handlers.
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Check if the user management is supported.
     * @return boolean
     */
    public boolean isAddUserSupported() {
        // The store check must come first because getIdmUserManager returns null with no store;
        // the answer then comes from the user manager.
        final String METHOD_NAME = "isAddUserSupported";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }

        //If there is no LDAP in the backend,just return false.
        if(_store == null){
            return false;
        }
        return getIdmUserManager().isCreateUserSupported();
    }

    /**
     * Check if the user modification is supported.
     * @return boolean
     */
    public boolean isModifyUserSupported() {
        // Same pattern as isAddUserSupported, asking the user manager whether modification is
        // allowed.
        final String METHOD_NAME = "isModifyUserSupported";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
        //If there is no LDAP in the backend,just return false.
        if(_store == null){
            return false;
        }
        return getIdmUserManager().isModifyUserSupported();

    }

    /**
     * Check if the user deletion is supported.
     * @return boolean
     */
    public boolean isDeleteUserSupported() {
        // Same pattern as isAddUserSupported, asking the user manager whether users can be
        // dropped.
        final String METHOD_NAME = "isDeleteUserSupported";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
        //If there is no LDAP in the backend,just return false.
        if(_store == null){
            return false;
        }
        return getIdmUserManager().isDropUserSupported();
    }

    /**
     * Get  User List
     * @param sizeLimit
     * @param filters AttributeFilter
     * @return list of oracle.adf.share.security.identitymanagement.User
     * @see oracle.adf.share.security.identitymanagement.AttributeFilter
     */
    public ArrayList getUserList(int sizeLimit, AttributeFilter[] filters) {
        // Returns null with no store but a possibly empty list otherwise; each store user becomes
        // an ADF User built from its unique name only.
        final String   METHOD_NAME = "getUserList";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }

        if(_store == null)
            return null;

        ArrayList userList  = new ArrayList();

        ArrayList users = getIdmUserList(sizeLimit, filters);
        for (int i=0; i<users.size(); i++) {
            try {
                oracle.security.idm.User user = (oracle.security.idm.User)users.get(i);
                userList.add(new User(user.getUniqueName()));
            } catch (ObjectNotFoundException ne) {
                if (_adfSecLogger.isFinest()) {
                    _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "", ne);
                }
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }

        return userList;
    }

    /**
     * Get list of the user Profiles
     * @param sizeLimit maximum number of entries to retrieve
     * @param filters   AttributeFilter array to filter the returned values
     * @return list of UserProfile
     */
    public ArrayList getUserProfileList(int sizeLimit, AttributeFilter[] filters) {
        // Turns each matching store user into a UserProfile whose property map comes from
        // userProfilePropertiesToHashMap; users whose profile cannot be read are skipped.
        final String   METHOD_NAME = "getUserProfileList";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }

        if(_store == null)
            return null;

        // get the list of oracle.security.idm.User first
        ArrayList users = getIdmUserList(sizeLimit, filters);
        // loop through the user list and convert to UserProfile
        ArrayList profiles = new ArrayList();
        for (int i=0; i<users.size(); i++) {
            try {
                oracle.security.idm.User user = (oracle.security.idm.User)users.get(i);
                UserProfile userProfile = new UserProfile();
                // A full property map is built per user, so a large sizeLimit costs one profile
                // read for each returned entry.
                userProfile.setProperties(userProfilePropertiesToHashMap(user.getUserProfile()));
                profiles.add(userProfile);
            } catch (ObjectNotFoundException ne) {
                if (_adfSecLogger.isFinest()) {
                    _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "", ne);
                }
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }
        return profiles;
    }

    /**
     * Reads one profile attribute of the first user matching the name; null covers no store, no
     * user, an unset attribute or an unreported failure.
     */
    public Object getUserProfilePropertyVal(String userName, String propertyName){
        final String         METHOD_NAME = "getUserProfilePropertyVal";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, userName + "," + propertyName);
        }
       
        if(_store == null)
            return null;
       
       
        oracle.security.idm.User user = getIdmUser(userName);
        if (user != null) {
            try {

                oracle.security.idm.UserProfile userProfile = user.getUserProfile();

                Object val =  userProfile.getPropertyVal(propertyName);
                // The property name is compared case-insensitively, so "guid" also gets this
                // conversion; a GUID value of a non-String type is replaced by the profile's GUID
                // in string form, and String values pass through unchanged.
                if (propertyName.equalsIgnoreCase("GUID") && (val != null) && !(val instanceof String)) {
                    // turn the GUID into a String
                    val = userProfile.getGUID();
                }
              
                return val;
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Applies each map entry as a change to the user's profile, chosen by comparing it with the
     * current value; with no store or no matching user nothing is saved.
     */
    public void saveUserProfile(String userName, HashMap values){

        final String         METHOD_NAME = "saveUserProfile";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.log(Level.FINEST, CLASS_NAME, METHOD_NAME + " userName=" +
                userName);
        }
       
        if(_store == null){
            return;// there is no LDAP in the backend.
        }
       
        oracle.security.idm.User user = getIdmUser(userName);
      
        if (user != null) {
            try {
                oracle.security.idm.UserProfile userProfile = user.getUserProfile();

                // Changes are sent one property at a time, so if one fails the ones already
                // applied stay in the store.
                Iterator iter = values.keySet().iterator();

                while (iter.hasNext()) {
                    String propName = (String)iter.next();
                    Object value = values.get(propName);

                    Object orgValue = userProfile.getProperty(propName);
                    ModProperty mprop = null;
                    
                    // The current and new values pick the operation: both set gives REPLACE, only
                    // the new one gives ADD, only the current one gives REMOVE. For example, a key
                    // whose current value exists and whose new value is null is removed, while a
                    // key null on both sides gives no change.
                    if(orgValue != null && value != null) // user is updating an existing value
                        mprop = new ModProperty(propName, value, ModProperty.REPLACE);
                    if(orgValue == null && value !=null)  // user is adding a value
                        mprop = new ModProperty(propName, value, ModProperty.ADD);
                    if(orgValue != null && value == null) // user is removing a value
                        mprop = new ModProperty(propName, value, ModProperty.REMOVE);

                    if (mprop != null) {
                        userProfile.setProperty(mprop);
                    }
                }
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }
        return;
    }

    // JPS User Profile
    private ArrayList getIdmUserList(int sizeLimit, AttributeFilter[] filters) {
        final String METHOD_NAME = "getIdmUserList";
        if(_store == null)
            return null;

        Set users = null;
        ArrayList userList  = new ArrayList();
        // default: select attribute is the first defined in the filters AttributeFilter array
        // if unspecified go with USER_NAME
        if (filters == null) {
            AttributeFilter filter = new AttributeFilter("USER_NAME");
            filter.setValue(WILD_CARD);
            filters = new AttributeFilter[]  {filter};
        }

        // Built outside the try, so a filter with a null value throws EXC_INVALID_SEARCH_PATTERN
        // straight to the caller instead of being handled below.
        ComplexSearchFilter csf = getComplexSearchFilter(_store, filters, "USER_NAME");

        SearchParameters params = new SearchParameters();
        params.setFilter(csf);

        SearchResponse resp = null;
        try {
            // getPropertyNames not support with JPS File based Identity Store
            if (_idStoreService.getIdStoreType() == IdentityStoreType.XML) {
                resp = _store.searchUsers(params);
            } else {
                // Include all userprofile attributes in searchUsers results
                resp = _store.searchUsers(params, getPropertyNames());
            }
           
            // A sizeLimit of zero or less means no limit; with sizeLimit 2 and five matches the
            // loop stops after two, and the rest of the response is left unread.
            while ((sizeLimit <= 0 || userList.size() < sizeLimit) && resp.hasNext()) {
                Identity idy = resp.next();
                _adfSecLogger.log(Level.FINEST, "\t-- name: " + idy.getUniqueName());
                userList.add(idy);
            }
        } catch (ObjectNotFoundException ne) {
            // Reaching this catch means the filters were built, so the first filter's value is
            // non-null; the log line is skipped when the search was for the anonymous user.
            if (_adfSecLogger.isFinest() &&
                filters.length > 0 && !filters[0].getValue().equals(_jpsServices.getAnonymousUserName())) {
                _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                             "no user found " + filters[0].getValue());
            }
        } catch (Exception e) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        } finally {
            closeSearchResponse(resp);
        }

        return userList;
    }

    /**
     * Get User List with a role.
     * If filters, user list with roles also applies filters
     * @param sizeLimit
     * @param filters - Array of attributes used to filter the returned Users
     * @param role
     * @return list of User
     */
    public ArrayList getUserList(int sizeLimit, AttributeFilter[] filters, Principal role) {
        // Returns null with no store or no role, and an empty list when the role name matches no
        // role; otherwise the list holds the role's grantees that pass the filters.
        if (_store == null || role == null) {
            return null;
        }
        final String METHOD_NAME = "getUserList";
        _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME + " role name: " +
                          role.getName());
        
        // The role is resolved by name through getIdmRole, so a "*" in the name selects the first
        // matching role.
        oracle.security.idm.Role idmRole = getIdmRole(role.getName());
        
        // default: select attribute is the first defined in the filters AttributeFilter array
        // if unspecified go with USER_NAME
        if (filters == null) {
            AttributeFilter filter = new AttributeFilter("USER_NAME");
            filter.setValue(WILD_CARD);
            filters = new AttributeFilter[] {filter};
        }

        ArrayList userList = new ArrayList();
        if (idmRole == null) {
            return userList;
        }
        SearchResponse resp = null;
        try {
            RoleProfile roleProfile = idmRole.getRoleProfile();
            ComplexSearchFilter csf = getComplexSearchFilter(_store, filters, "USER_NAME");
            // The filters select among the role's grantees rather than among all users, and every
            // grantee that passes becomes an ADF User built from its unique name.
            resp = roleProfile.getGrantees(csf, true);
            
            while (resp.hasNext()) {
                Identity idy = resp.next();
                _adfSecLogger.log(Level.FINEST, "\t-- name: " + idy.getUniqueName());
                userList.add(new User(idy.getUniqueName()));
            }
        } catch (ObjectNotFoundException ex) {
            if (_adfSecLogger.isFinest()) {
                _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                                   "no role found " + role.getName());
            }
        } catch (IMException ime) {
            // Only IM exceptions are handled; runtime failures such as a null filter value pass
            // straight to the caller.
            if (reportException)
                throw new ADFSecurityIdentityProviderException(ime);
            if (_adfSecLogger.isFinest()) {
                ime.printStackTrace();
            }
        } finally {
            closeSearchResponse(resp);
        }
        return userList;
    }

    //
    // Role section
    //   implementation of oracle.adf.share.security.identitymanagement.spi.IdentityManagement
    //
    /**
     * Create an empty Role
     * @return Role
     */
    public oracle.adf.share.security.identitymanagement.Role createRole() {
        // Builds a blank ADF Role locally; addRole is what writes a role to the store.
        final String  METHOD_NAME = "createRole";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
        return new oracle.adf.share.security.identitymanagement.Role();
    }

    /**
     * Create a Role
     * @param roleDef
     * @return Principal
     */
    public Principal addRole(oracle.adf.share.security.identitymanagement.Role roleDef) {

        // With no store or no definition nothing is created and null is returned.
        if (_store == null ||  roleDef == null) {
            return null;
        }

        final String METHOD_NAME = "addRole";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, " role=" + roleDef.getName());
        }

        oracle.security.idm.Role idmRole = null;
        Principal p = null;

        try {
            // The role is created first and its principal taken before any member is granted,
            // because addToRole looks the role up again by that principal's name.
            idmRole = getIdmRoleManager().createRole(roleDef.getName());
            p = idmRole.getPrincipal();

            Principal[] members = roleDef.getMembers();
            if (members != null && members.length > 0) {
                for (int i=0; i < members.length; i++) {
                    // Each member is granted separately through addToRole, so with reporting off a
                    // failed grant is only printed and the loop moves on to the next member.
                    addToRole(p, members[i]);
                }
              }
        } catch (Exception e) {
            // If creation succeeded but a later step failed without reporting, the returned
            // principal is still that of the new role.
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        }

        return p;
    }
  
    /**
     * Modify a Role
     * No op.
     * @param roleRef
     * @param roleDef
     */
    public void modifyRole(Principal roleRef, oracle.adf.share.security.identitymanagement.Role roleDef){
        // Only logs; role definitions are never changed through this provider.
        final String METHOD_NAME = "modifyRole";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
    }

    /**
     * Delete a Role
     * @param roleRef
     */
    public void deleteRole(Principal roleRef){
        // Missing store, null reference or a name the store cannot resolve all make this a no-op.
        if (_store == null || roleRef == null) {
            return;
        }
        final String METHOD_NAME = "deleteRole";
        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, " role name: " + roleRef.getName());
        }
        
        oracle.security.idm.Role idmRole = getIdmRole(roleRef.getName());
        if (idmRole == null) {
            return;
        }
       
        try {
            idmRole.getRoleProfile();
            // The role object found by name is passed to the role manager; with reporting off a
            // failed drop is only printed.
            getIdmRoleManager().dropRole(idmRole);
        } catch (Exception e) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
          }
    }

    /**
     * Get a Role
     * @param roleRef
     * @return Role
     */
    public oracle.adf.share.security.identitymanagement.Role getRole(Principal roleRef) {
        // Returns an ADF Role with its members filled in from the store's grantee list, or null
        // when the role cannot be found.
        if (_store == null || roleRef == null) {
            return null;
        }
        final String METHOD_NAME = "getRole";

        if (_adfSecLogger.isFinest()) {
              _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, " role=" + roleRef.getName());
        }
        
        oracle.adf.share.security.identitymanagement.Role role = null;
        oracle.security.idm.Role idmRole = getIdmRole(roleRef.getName());
        if (idmRole != null) {
            role = newRole(idmRole);
        }
        return role;
    }

    /**
     * Get a Role Principal by role name
     * @param roleName
     * @return Principal
     */
    public Principal getRolePrincipal(String roleName){
        // Returns null for no store, a null name, an unknown role or an unreported lookup failure.
        if (_store == null || roleName == null) {
            return null;
        }
        final String      METHOD_NAME = "getRolePrincipal";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME,METHOD_NAME, " role=" + roleName);
        }

        Principal p = null;
        Role idmRole = getIdmRole(roleName);
        if (idmRole != null) {
            try {
                p = idmRole.getPrincipal();
            } catch (ObjectNotFoundException ne) {
                if (_adfSecLogger.isFinest()) {
                    _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "role not found " + roleName);
                }
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }

        return p;
    }

    /**
     * Searches ROLE_NAME with the given name as a pattern and returns the first hit, or null; a
     * null name makes getIDStorePattern throw, and that exception is not caught here.
     */
    Role getIdmRole(String rolename) {
        final String        METHOD_NAME = "getIdmRole";
        Role idmRole = null;

        if(_store == null)
            return null;

        SearchResponse resp = null;
        try {
            SimpleSearchFilter sf = _store.getSimpleSearchFilter("ROLE_NAME", 1, null);
            sf.setValue(getIDStorePattern(rolename,sf.getWildCardChar()));
            // Unlike user lookups this uses the store's generic search, and the first result is
            // cast to Role.
            SearchParameters params = new SearchParameters(sf, 1);
          
            resp = _store.search(params);
            if (resp.hasNext()) {
                idmRole = (Role)resp.next();
            }
        } catch (ObjectNotFoundException e) {
            if (_adfSecLogger.isFinest()) {
                _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                               "no role found " + rolename);
            }
        } catch (IMException ime) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(ime);
            ime.printStackTrace();
        } finally {
            closeSearchResponse(resp);
        }

        return idmRole;
    }

   

    /**
     * Add an identity to a role
     * @param roleRef
     * @param member
     */
    public void addToRole(Principal roleRef, Principal member){

        // There is no store check, but with no store getIdmRole returns null, so nothing is
        // granted; an unknown role is also a silent no-op.
        final String METHOD_NAME = "addToRole";
        if (roleRef == null || member == null) {
            return;
        }
        if (_adfSecLogger.isFinest()) {
           _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                  " role=" + roleRef.getName() + ", member=" + member.getName());
        }

        oracle.security.idm.Role idmRole = getIdmRole(roleRef.getName());
        if (idmRole != null) {
            try {
              // The member principal is handed to the role manager unchanged, so it has to be one
              // the store can resolve.
              getIdmRoleManager().grantRole(idmRole, member);
            } catch (Exception e) {
              if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
              e.printStackTrace();
                }
          }
    }

    /**
     * Delete an Identity from a Role
     * @param roleRef
     * @param member
     */
    public void deleteFromRole(Principal roleRef, Principal member){
        // Mirrors addToRole: the role is resolved by name and the member's grant is revoked
        // through the role manager.
        final String      METHOD_NAME = "deleteFromRole";
        if (roleRef == null || member == null) {
           return;
        }
        if (_adfSecLogger.isFinest()) {
           _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
                  " role=" + roleRef.getName(), " member=" + member.getName());
        }

        oracle.security.idm.Role idmRole = getIdmRole(roleRef.getName());
       
        if (idmRole != null) {
            try {
                getIdmRoleManager().revokeRole(idmRole, member);
            } catch (Exception e) {
                if (reportException)
                    throw new ADFSecurityIdentityProviderException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param sizeLimit maximum number of entries to retrieve
     * @param filters   AttributeFilter array to filter the returned values
     * @return list of Role
     */
    public ArrayList getRoleList(int sizeLimit, AttributeFilter[] filters){
        // Returns null with no store, otherwise ADF Roles named after the matching store roles;
        // only names are copied, members are not loaded.
        final String    METHOD_NAME = "getRoleList";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }

        if(_store == null)
            return null;

        ArrayList roleList = new ArrayList();

        Role idmRole = null;
        // default: select attribute is the first defined in the filters AttributeFilter array
        // if unspecified go with ROLE_NAME
        if (filters == null) {
            AttributeFilter filter = new AttributeFilter("ROLE_NAME");
            filter.setValue(WILD_CARD);
            filters = new AttributeFilter[]  {filter};
        }

        SearchResponse resp = null;
        try {      
            ComplexSearchFilter csf = getComplexSearchFilter(_store, filters, "ROLE_NAME");
            SearchParameters params = new SearchParameters(csf, 1);
          
            resp = _store.search(params);
            // The matching roles, at most sizeLimit of them; with none the list is empty.
            while ((sizeLimit <= 0 || roleList.size() < sizeLimit) && resp.hasNext()) {
                idmRole = (Role)resp.next();
                roleList.add(new oracle.adf.share.security.identitymanagement.Role(idmRole.getName()));
                // The profile is fetched for each listed role even though dumpRoleProfile only
                // prints it at FINEST.
                dumpRoleProfile(idmRole.getRoleProfile());
            }
        } catch (ObjectNotFoundException e) {
            if (_adfSecLogger.isFinest()) {
                _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "no role", e);
            }
        } catch (Exception ee) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(ee);
            ee.printStackTrace();
        } finally {
            closeSearchResponse(resp);
        }

        return roleList;
    }

    /**
     * Check if Role management is supported.
     * @return boolean
     */
    public boolean isAddRoleSupported(){
        // The store check must precede getIdmRoleManager, which returns null with no store; the
        // answer comes from the role manager.
        final String METHOD_NAME = "isAddRoleSupported";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
       
        
        //If there is no LDAP in the backend,just return false.
        if(_store == null){
            return false;
        }
        return getIdmRoleManager().isCreateRoleSupported();
    }

    /**
     * Check if the role modification is supported.
     * @return boolean
     */
    public boolean isModifyRoleSupported(){
        // Same pattern as isAddRoleSupported, asking whether roles can be modified.
        final String METHOD_NAME = "isModifyRoleSupported";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "");
        }

        //If there is no LDAP in the backend,just return false.
        if(_store == null){
            return false;
        }

        return getIdmRoleManager().isModifyRoleSupported();

    }

    /**
     * Check if the role deletion is supported.
     * @return boolean
     */
    public boolean isDeleteRoleSupported(){
        // Same pattern as isAddRoleSupported, asking whether roles can be dropped.
        final String METHOD_NAME = "isDeleteRoleSupported";

        if (_adfSecLogger.isFinest()) {
            _adfSecLogger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, null);
        }
        //If there is no LDAP in the backend,just return false.
        if(_store == null){
            return false;
        }
        return getIdmRoleManager().isDropRoleSupported();
    }


    /**
     * Anonymous identities come from the JPS helper and not from the identity store, so these four
     * getters work even when _store is null.
     */
    public String      getAnonymousRoleName(){
        return _jpsServices.getAnonymousRoleName();
    }

    public Principal   getAnonymousRole(){
        return _jpsServices.getAnonymousRole();
    }

    public String      getAnonymousUserName(){
        return _jpsServices.getAnonymousUserName();
    }

    public Principal   getAnonymousUser(){
        return _jpsServices.getAnonymousUser();
    }

    //
    // private methods
    //

    /*************************************************************************/
    /* helper methods dealing with the JPS Identity store (LDAP server)      */
    /*************************************************************************/


    private static String getIDStorePattern(String pattern, String idmWildCard) {
        // Rejects a null pattern and rewrites every "*" into the store's wildcard; for example
        // "adm*" becomes "adm%" for a store whose wildcard is "%", while a name without "*" is
        // returned as is.
        final String      METHOD_NAME = "getIDStorePattern";

        if (pattern == null){
            throw new ADFSecurityRuntimeException("EXC_INVALID_SEARCH_PATTERN");
                }
        CharSequence idmWildCardChar = idmWildCard;

        if (pattern.contains("*")) {
            return pattern.replace("*", idmWildCardChar);
        }

        return pattern;
        }

    /**
     * Builds one simple filter for each AttributeFilter, on the filter's own attribute or on the
     * given default attribute when that is null, then merges them into one complex filter; a null
     * value in any filter throws before the store is asked.
     */
    private static ComplexSearchFilter getComplexSearchFilter(IdentityStore store, AttributeFilter[] filters,
                                                              String attribute) {
        ArrayList list = new ArrayList();
        for (int i=0; i < filters.length; i++) {
            AttributeFilter filter = filters[i];
            SimpleSearchFilter sf =
                  store.getSimpleSearchFilter(filter.getAttribute() == null ? attribute : filter.getAttribute(),
                                              1, null);
            sf.setValue(getIDStorePattern(filter.getValue(), sf.getWildCardChar()));
            list.add(sf);
        }

        SimpleSearchFilter[] ssFilters = (SimpleSearchFilter[])list.toArray(new SimpleSearchFilter[list.size()]);
        return store.getComplexSearchFilter(ssFilters, 2);
    }

    /**
     * Logs a fixed set of six profile attributes at FINEST only; any failure is printed and never
     * stops the caller's lookup.
     */
    private static void dumpUserProfile(oracle.security.idm.UserProfile profile) {
        if (profile == null || !_adfSecLogger.isFinest()) {
            return;
        }
        final String METHOD_NAME = "dumpUserProfile";
        _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME);
        
        final String[] props =
        new String[] {"USER_NAME", "NAME", "BUSINESS_EMAIL", "DISPLAY_NAME", "USER_ID", "GUID" };

        try {
            PropertySet pset = profile.getProperties(props);
            Iterator iter = pset.getAll();

            while (iter.hasNext()) {
                Property p = (Property)iter.next();
                List list = p.getValues();
                _adfSecLogger.log(Level.FINEST, "-- " + p.getName() + ", " + list.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a role's name, display name and GUID at FINEST only; errors are printed and swallowed.
     */
    private static void dumpRoleProfile(RoleProfile profile) {
        if (profile == null || !_adfSecLogger.isFinest()) {
          return;
        }
        final String METHOD_NAME = "dumpRoleProfile";
        _adfSecLogger.log(Level.FINEST, CLASS_NAME + "." + METHOD_NAME);
        try {
            _adfSecLogger.log(Level.FINEST, "-- NANE " + profile.getName());
            _adfSecLogger.log(Level.FINEST, "-- DISPLAY NANE " + profile.getDisplayName());
            _adfSecLogger.log(Level.FINEST, "-- GUID " + profile.getGUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /*************************************************************************/
  /* helper methods dealing with parsing profile property values           */
  /*************************************************************************/

    HashMap userProfilePropertiesToHashMap(oracle.security.idm.UserProfile userProfile) {
        // Copies the profile's attributes into a map: one value is stored directly, a list of any
        // other size is stored as the list, and a null list leaves the key out. For example ["a"]
        // maps to "a" while ["a","b"] maps to the two-element list.
        HashMap map = new HashMap();

        // initialize the tenant entries with null
        map.put(UserPropertyType.TENANT_GUID.name(), null);
        map.put(UserPropertyType.TENANT_NAME.name(), null);
        try {
            Set<String> propNames = getPropertyNames();
            PropertySet pset = userProfile.getProperties(propNames.toArray(new String[propNames.size()]));

            Iterator iter = pset.getAll();

            while (iter.hasNext()) {

                Property p = (Property)iter.next();

                List list = p.getValues();
             
                if (list != null) {
                    if (list.size() == 1) {
                        map.put(p.getName(),list.get(0));
                    } else {
                        map.put(p.getName(), list);
                    }
                }
            }
            // Run after the copy so a GUID read as a non-String value is replaced by its string
            // form.
            convertGuidProp(map,userProfile);
        } catch (Exception e) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Being static it cannot read the instance flag reportException, so it decides whether to
     * rethrow through IdentityManagementHelper.isSuppressException instead.
     */
    private static  void convertGuidProp(Map props, oracle.security.idm.UserProfile userProf) {
        try {
            // replace a non-String GUID with its String form
            Object guid = props.get("GUID");
            if (guid != null && !(guid instanceof String)) {
                props.put("GUID", userProf.getGUID());
            }
        } catch (IMException ime) {
            if (!IdentityManagementHelper.isSuppressException())
                throw new ADFSecurityIdentityProviderException(ime);
            ime.printStackTrace();
        }
    }

    /**
     * Accepts null so callers can call it from finally even when the search never started; because
     * it runs in finally, an exception thrown here replaces any exception already leaving the try
     * block.
     */
    void closeSearchResponse(SearchResponse resp) {
        try {
            if (resp != null)
                resp.close();
        } catch (Exception e) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds an ADF Role named after the store role and fills its members; with reporting off a
     * failed name lookup leaves the result null.
     */
    oracle.adf.share.security.identitymanagement.Role newRole(Role idmRole) {

        oracle.adf.share.security.identitymanagement.Role role = null;
        try {
            idmRole.getName();
            role = new oracle.adf.share.security.identitymanagement.Role(idmRole.getName());
            initRoleMembers(role, idmRole);
        } catch (IMException e) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        }

        return role;
    }

    /**
     * Adds every grantee of the role, with no filter, as a member principal; a role with no
     * grantees keeps its members empty.
     */
    void initRoleMembers(oracle.adf.share.security.identitymanagement.Role role, Role idmRole) {
        SearchResponse resp = null;
        try {
          _adfSecLogger.log(Level.FINEST, "-- initRoleMembers " + idmRole.getName());      
            RoleProfile rprofile = idmRole.getRoleProfile();     
            resp = rprofile.getGrantees(null, true);     
            while (resp.hasNext()) {
                Identity idy = resp.next();
                role.addMember(idy.getPrincipal());
            }
        } catch (ObjectNotFoundException ex) {
            if (_adfSecLogger.isFinest()) {
                _adfSecLogger.log(Level.FINEST, "no grantee found for role " + role.getName());
            }
        } catch (IMException e) {
            // Any other IM failure is always rethrown as EXC_INIT_ROLE, whatever reportException
            // says, so getRole callers can see it.
            throw new ADFSecurityRuntimeException("EXC_INIT_ROLE", e);
        } finally {
            closeSearchResponse(resp);
        }
    }

    /**
     * Collects the attribute names requested in user searches and profile maps: the names of the
     * public fields of the store's UserProfile class, found by reflection, plus every
     * UserPropertyType name, with duplicates removed by the set.
     */
    Set<String> getPropertyNames() {
        Set<String> props = new HashSet<String>();
        try {
          // Add the public field names of oracle.security.idm.UserProfile
            Class clz = ClassUtils.forName("oracle.security.idm.UserProfile");
            Field[] fields = clz.getFields();
            for (int i=0; i < fields.length; i++) {
                props.add(fields[i].getName());
            }
        } catch (Exception e) {
            if (reportException)
                throw new ADFSecurityIdentityProviderException(e);
            e.printStackTrace();
        }
         
          // Add the UserPropertyType properties
          for (UserPropertyType type: UserPropertyType.values()) {
              props.add(type.name());
          }
          return props;
    }

}
