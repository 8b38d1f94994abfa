/*
 * Connects ADF identity management to an IGF identity directory, mapping ADF users, roles and user
 * profiles onto IGF users, groups and attributes. The constructor looks up the default identity
 * store once. Most public operations check that a store was found and otherwise return null, false
 * or nothing. User and group managers are fetched lazily and cached. Lookups go through getIdsUser
 * and getIdsGroup, and searches build an IGF SearchFilter from ADF attribute filters plus options
 * scoped to the store's identity domain. Many failures are rethrown as identity-provider
 * exceptions when reportException is set; otherwise they are printed only at FINEST, so callers
 * get null or partial results.
 */
package oracle.adf.share.security.providers.jps;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.share.ADFContext;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.ADFSecurityIdentityProviderException;
import oracle.adf.share.security.ADFSecurityRuntimeException;
import oracle.adf.share.security.ADFSecurityUtil;
import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.Role;
import oracle.adf.share.security.identitymanagement.User;
import oracle.adf.share.security.identitymanagement.UserProfile;
import oracle.adf.share.security.identitymanagement.UserProfileType;
import oracle.adf.share.security.identitymanagement.spi.IdentityManagement2;
import oracle.adf.share.security.resource.ADFSecurityMessages;
import oracle.adfinternal.share.release.ReleaseAdapter2;
import oracle.igf.ids.Attribute;
import oracle.igf.ids.CreateOptions;
import oracle.igf.ids.DeleteOptions;
import oracle.igf.ids.Entity;
import oracle.igf.ids.EntityNotFoundException;
import oracle.igf.ids.Group;
import oracle.igf.ids.GroupManager;
import oracle.igf.ids.IDSPrincipal;
import oracle.igf.ids.IdentityDirectory;
import oracle.igf.ids.ModifyOptions;
import oracle.igf.ids.ReadOptions;
import oracle.igf.ids.ResultSet;
import oracle.igf.ids.SearchFilter;
import oracle.igf.ids.SearchOptions;
import oracle.igf.ids.UserManager;
import oracle.security.jps.service.idstore.IdentityStoreService;

/**
 * @exclude
 *
 */
public class IgfIdentityManagementProvider implements IdentityManagement2 {
  private static final ADFLogger _adfSecLogger = ADFSecurityUtil.getADFLogger();
  /**
   * Per-instance JPS helper: initialize loads its configuration when needed, and the anonymous
   * user and role accessors delegate to it.
   */
  private JpsServices _jpsServices = new JpsServices();
  /**
   * The default identity directory. It stays null when no store was found or connecting failed,
   * and most public methods test it before doing anything else.
   */
  private IdentityDirectory _store = null;
  /**
   * Kept so that every read and search option built at the end of the class can be scoped to this
   * service's identity domain.
   */
  private IdentityStoreService _idStoreService = null;
  /**
   * Lazily filled caches for the user and group managers; see getIdsUserManager and
   * getIdsGroupManager.
   */
  private UserManager _userMgr = null;
  private GroupManager _groupMgr = null;

  /**
   * Maps an IdsUserProfileType constant name to its IGF attribute name. It is used when reading or
   * writing a single profile property by name.
   */
  @CodeSharingSafe("MutableStaticField")
  private static final Map<String,String> _attrMap = initAttrMap();
  /**
   * The reverse map, from IGF attribute name to constant name. It is used when turning a whole
   * directory entry into a profile map.
   */
  @CodeSharingSafe("MutableStaticField")
  private static final Map<String,String> _urAttrMap = initUserRoleAttrMap();
  /**
   * Maps an IGF attribute name to its ADF UserProfileType, so profile maps also carry typed keys.
   */
  @CodeSharingSafe("MutableStaticField")
  private static final Map<String,UserProfileType> _typeMap = initTypeMap();

  public static final String WILD_CARD = "*";
  private static final String CLASS_NAME = IgfIdentityManagementProvider.class.getName();
  // Set this to false to suppress IdentityProvider Exceptions
  private boolean reportException = IdentityManagementHelper.isReportException();

  /**
   * Field initializers, including reportException, run before this body, so initialize's catch
   * block already sees the default reporting setting.
   */
  public IgfIdentityManagementProvider() {
    initialize();
  }

  /**
   * Loads JPS configuration if this instance's JpsServices is not yet initialized, then looks up
   * the default identity store service and its directory.
   */
  public void initialize() {
    final String METHOD_NAME = "initialize";
    
    if (!_jpsServices.isInitialized())
      _jpsServices.initJpsConfig();
      
    try {
      
      // create connection to the identity store
      _idStoreService = JpsUtil.getDefaultIdentityStoreService();
      _store = JpsUtil.getDefaultIdentityDirectory(_idStoreService);
      
      // reportException is replaced by the application's cached provider state only when a store
      // was found; otherwise it keeps the default from isReportException.
      if (_store != null) {
        reportException = IdentityManagementHelper.cacheAppIdentityProviderState();
      }

    } catch (Exception e) {
      // When reporting is off, a failed lookup leaves _store null, which turns most later calls
      // into early returns.
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        //indicates that jps config is incorrect
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
      }
    }
  }

  /**
   * Fetches the directory's user manager once and caches it. Without a store it returns null.
   * After a suppressed failure it also returns null, and the next call tries again because the
   * cache is still empty.
   */
  UserManager getIdsUserManager() {
    final String METHOD_NAME = "getIdsUserManager";
     
    if (_store !=null && _userMgr == null)
      try {
        _userMgr = _store.getUserManager();
      } catch (Exception e) {
        if (reportException) {
          throw new ADFSecurityIdentityProviderException(e);
        } else {          
          if (_adfSecLogger.isFinest())
            e.printStackTrace();
        }
      }

    return _userMgr;
  }

  /**
   * Same lazy caching as getIdsUserManager, but for the group manager.
   */
  GroupManager getIdsGroupManager() {
    final String METHOD_NAME = "getIdsGroupManager";
     
    if (_store !=null && _groupMgr == null)
      try {
        _groupMgr = _store.getGroupManager();
      } catch (Exception e) {
        if (reportException) {
          throw new ADFSecurityIdentityProviderException(e);
        } else {
          if (_adfSecLogger.isFinest())
            e.printStackTrace();
        }
      }

    return _groupMgr;
  }

  //
  // IdentityManagement
  //

  public User createUser() {
    final String METHOD_NAME = "createUser";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "createUser");
    }
    // Returns an empty User that has not been stored; nothing reaches the directory from here.
    return new User();
  }

  /**
   * Creates the user in the directory, then reads the entry back by name and returns its
   * principal. Returns null when there is no store or when the read-back finds nothing.
   */
  public Principal addUser(User user, Credential credential) {
    final String METHOD_NAME = "addUser";

    String userName = user.getUsername();
     
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST, 
                        CLASS_NAME + "." + "addUser" + userName);
    }

    if (_store == null)
      return null;

    Principal p = null;

    try {

      // create new user on the identity store
      Object data =  credential.get("orclpasswordattribute");
      // The password may be held as a String or as a char array. Any other non-null type fails the
      // cast, and like every failure in this try it is rethrown as EXC_FAILED_ADD_USER with the
      // user name.
      char[] password = null;
      if (data != null && data instanceof String)
        password = ((String)data).toCharArray();
      else
        password = (char[])data;


      // Only the user name is taken from the User, so it fills name, commonname, uid, firstname
      // and lastname alike.
      List<Attribute> attrs = new ArrayList<Attribute>();
      attrs.add(new Attribute("password", password));
      attrs.add(new Attribute("name", userName));
      attrs.add(new Attribute("commonname", userName));
      attrs.add(new Attribute("uid", userName));
      attrs.add(new Attribute("firstname", userName));
      attrs.add(new Attribute("lastname",userName));
      
      UserManager um = getIdsUserManager();
      CreateOptions opts = new CreateOptions();
      um.createUser(attrs, opts);
      
      oracle.igf.ids.User idsUser = null;
      
      try {
        // The returned principal comes from the stored entry. A not-found result here is only
        // logged and makes the method return null even though the create call succeeded.
        idsUser = um.searchUser("name",userName, getDefaultIDDReadOptions());
      } catch (EntityNotFoundException e) {
        if (_adfSecLogger.isFinest()) {
          _adfSecLogger.logp(Level.FINEST, CLASS_NAME, "addUser", 
                             ADFSecurityMessages.get("WARN_NO_USERS_PATTERN"), 
                             new String[] { userName }, e);
        }
      }
      
      p = idsUser!=null ? idsUser.getPrincipal() : null;

      if (_adfSecLogger.isFinest() && p != null) {
        _adfSecLogger.log(Level.FINEST, 
                          CLASS_NAME + "." + "addUser" + " created User: " +
                          p.getName());
      }
    } catch (Exception e) {
      throw new 
      ADFSecurityRuntimeException(e, "EXC_FAILED_ADD_USER", ADFSecurityMessages.getBundle(), 
                                   new Object[] { userName });
    }

    return p;
  }


  /**
   * Falls back to the principal's own name when the directory has no matching user. A principal
   * unknown to the directory therefore still yields a User named after it.
   */
  public User getUser(Principal principal) {
    final String METHOD_NAME = "getUser";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + ", " + "getUser");
    }

    if (principal == null) {
      return null;
    }

    oracle.igf.ids.User user = getIdsUser(principal);

    String name = (user != null) ? user.getName() : principal.getName();
    
    return new User(name);
  }

  public void modifyUser(Principal principal, User user) {
    final String METHOD_NAME = "modifyUser";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
        CLASS_NAME + ", " + "modifyUser");
    }
  }

  /**
   * Deletes the directory user behind the principal. It does nothing when there is no store, the
   * principal is null, the principal names the current ADF user, or no entry matches.
   */
  public void deleteUser(Principal principal) {
    if (_store==null || principal == null)
      return;

    final String METHOD_NAME = "deleteUser";
    if (_adfSecLogger.isFinest()) {
  _adfSecLogger.log(Level.FINEST,
      CLASS_NAME + "." + "deleteUser" + " userName: " +
      principal.getName());
     }

     // you cannot drop the current user ....
    if (ADFContext.hasCurrent() &&
        ADFContext.getCurrent().getSecurityContext().getUserName().equals(principal.getName())) {
      if (_adfSecLogger.isFinest()) {
        _adfSecLogger.log(Level.FINEST,
                          CLASS_NAME + "." + "deleteUser" + 
                          principal.getName() + " is current user.");
      }
      return;
    }

    // Deletion uses the stored entry's principal rather than the caller's. Principals that are not
    // IDSPrincipal instances therefore still work after getIdsUser's search by name.
    oracle.igf.ids.User user = getIdsUser(principal);
    if (user != null) {
      try {
        getIdsUserManager().deleteUser(user.getPrincipal(),new DeleteOptions());
      } catch (Exception e) {
        throw new 
        ADFSecurityRuntimeException("EXC_FAILED_DROP_USER", ADFSecurityMessages.getBundle(), 
                                   new Object[] { principal.getName() });
      }
    }

  }

  /**
   * Resolves a user name to the directory principal. Returns null when there is no store, the name
   * is null, no entry matches, or a suppressed failure occurs.
   */
  public Principal getUserPrincipal(String username) {
    if (_store==null || username == null)
      return null;

    final String METHOD_NAME = "getUserPrincipal";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "getUserPrincipal" + " username" + username);
    }

    oracle.igf.ids.User user = getIdsUser(username);
    Principal p = null;

    if (user != null) {
      try {
        p = user.getPrincipal();
      } catch (Exception e) {
        // For the anonymous user name, a failure reading the principal is swallowed silently
        // whatever reportException says.
        if (!username.equals(_jpsServices.getAnonymousUserName())) {
          if (reportException) {
            throw new ADFSecurityIdentityProviderException(e);
          } else {
            // log exception at finest level in case immutable name is used.
            if (_adfSecLogger.isFinest()) {
              _adfSecLogger.logp(Level.FINEST, CLASS_NAME, "getUserPrincipal", 
                                 ADFSecurityMessages.get("WARN_NO_USERS_PATTERN"), 
                                 new String[] { username }, e);
            }
          }
        }
      }
    }
    return p;
  }

  public boolean isAddUserSupported() {
    final String METHOD_NAME = "isAddUserSupported";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "isAddUserSupported");
    }

    if (_store == null)
      return false;

    // Answers from the user manager's capabilities and is false without a store.
    return getIdsUserManager().getCapabilities().isCreateCapable();
  }

  public boolean isModifyUserSupported() {
    final String METHOD_NAME = "isModifyUserSupported";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "isModifyUserSupported");
    }
    
    if (_store == null)
      return false;

    return false;
  }

  public boolean isDeleteUserSupported() {
    final String METHOD_NAME = "isDeleteUserSupported";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "isDeleteUserSupported");
    }
    if (_store == null)
      return false;
    
    // Reports the user manager's delete capability.
    return getIdsUserManager().getCapabilities().isDeleteCapable();
    
  }

  /**
   * Lists matching users as ADF User objects carrying only the name; sizeLimit and filters are
   * passed to getIdsUserList. Returns null without a store. With reporting off, an entry whose
   * name cannot be read is skipped.
   */
  public ArrayList getUserList(int sizeLimit, AttributeFilter[] filters) {
    final String METHOD_NAME = "getUserList";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "getUserList");
    }
    if (_store == null)
      return null;

    ArrayList userList = new ArrayList();

    List<oracle.igf.ids.User> users = getIdsUserList(sizeLimit, filters);

    for (int i = 0; i < users.size(); i++) {
      try {        
        oracle.igf.ids.User user = users.get(i);              
        userList.add(new User(user.getName()));                            
      } catch (Exception e) {
        if (reportException) {
          throw new ADFSecurityIdentityProviderException(e);
        } else {
          if (_adfSecLogger.isFinest())
            e.printStackTrace();
        }
      }
    }

    return userList;
  }

  /**
   * Lists members of the role's group that match the filters, as name-only Users. Returns null
   * when there is no store or role. Returns an empty list when no group matches, and an empty or
   * partial list when a search failure is suppressed.
   */
  public ArrayList getUserList(int sizeLimit, AttributeFilter[] filters, Principal roleRef) {
    if (_store == null || roleRef == null)
      return null;

    final String METHOD_NAME = "getUserList";

    String groupName = roleRef.getName();

    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST, 
                        CLASS_NAME + "." + "getUserList" + " role name: " + 
                        groupName);
    }

    ArrayList userList = new ArrayList();


    // Fills the group manager cache before the lookup; getIdsGroup would otherwise do so on first
    // use.
    getIdsGroupManager();
    ResultSet<oracle.igf.ids.User> rsUser = null;

    try {

      Group group = getIdsGroup(roleRef);
      if (group != null) {
        SearchFilter filter = getSearchFilter(filters);
        SearchOptions searchOpts = getDefaultIDDSearchOptions(sizeLimit);
        rsUser = group.getMembers(-1, filter, searchOpts);

        while (rsUser.hasMore()) {
          userList.add(new User(rsUser.getNext().getName()));
        }
      }
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest())
          _adfSecLogger.logp(Level.FINEST, CLASS_NAME, "getUserList", "", ne);
      return userList;
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
        return userList;
      } 
    } finally {      
      // Closes the member result set on every path, including the early returns in the catch
      // blocks.
      if (rsUser != null)
        rsUser.close();
    }
    
    return userList;
  }

  /**
   * Builds one UserProfile per matching user from all of that entry's attributes, via
   * userProfilePropertiesToHashMap. Returns null without a store.
   */
  public ArrayList getUserProfileList(int sizeLimit, AttributeFilter[] filters) {
    final String METHOD_NAME = "getUserProfileList";
    _adfSecLogger.log(Level.FINEST,
                      CLASS_NAME + "." + "getUserProfileList");

    if (_store == null)
      return null;

    ArrayList profiles = new ArrayList();

    List<oracle.igf.ids.User> users = getIdsUserList(sizeLimit, filters);

    for (oracle.igf.ids.User user: users) {
      try {
        UserProfile userProfile = new UserProfile();                            
        userProfile.setProperties(userProfilePropertiesToHashMap(user));
        profiles.add(userProfile);
      } catch (Exception e) {
        if (reportException) {
          throw new ADFSecurityIdentityProviderException(e);
        } else {
          if (_adfSecLogger.isFinest())
            e.printStackTrace();
        }
      }
    }

    return profiles;
  }

  public Object getUserProfilePropertyVal(String name, UserProfileType type) {
    final String METHOD_NAME = "getUserProfilePropertyVal";
    _adfSecLogger.log(Level.FINEST,
                      CLASS_NAME + "." + "getUserProfilePropertyVal");
     
    // The type's attribute name is looked up in _attrMap, which is keyed by IdsUserProfileType
    // constant names. When there is no entry, the name is used unchanged as the directory
    // attribute.
    String propName = type.getAttributeName();
    String attrName = getMapAttributes().get(propName);
    if (attrName!=null)
      propName = attrName;
    
    return getUserProfilePropertyVal(name, propName);
  }

  /**
   * Reads one attribute of the named user. Returns null when there is no store, the user is
   * missing, or a failure is suppressed.
   */
  public Object getUserProfilePropertyVal(String name, String propName) {
    final String METHOD_NAME = "getUserProfilePropertyVal";
    _adfSecLogger.log(Level.FINEST,
                      CLASS_NAME + "." + "getUserProfilePropertyVal" + ", " + 
                      propName);

    if (_store == null)
      return null;

    oracle.igf.ids.User user = getIdsUser(name);
    if (user == null)
      return null;

    try {
      UserProfile userProfile = new UserProfile();
      Object val = null;
      // The guid property, matched case-insensitively, comes from the entry's GUID rather than
      // from an attribute.
      if (propName.equalsIgnoreCase("guid"))
        val =  user.getGuid();
      else {        
        Attribute attrValue = user.getAttribute(propName);
        List values = null;
        if (attrValue != null) {
          values = user.getAttribute(propName).getStringValues();
        }
        // For values ["a"] the result is "a". For ["a","b"] it is the whole list. When the
        // attribute is absent the result stays null.
        val = values != null && values.size() == 1 ? values.get(0) : values;
      }
      return val;
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Writes each map entry as a separate attribute update. Keys are translated through _attrMap or
   * kept as given, and values are converted to strings, with null passed through. Nothing happens
   * without a store or when the user is missing.
   */
  public void saveUserProfile(String userName, HashMap values) {
    final String METHOD_NAME = "saveUserProfile";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "saveUserProfile" + 
                        " userName: " + userName);
    }
    if (_store == null)
      return;

    Map<String, String> attrMap = getMapAttributes();
    oracle.igf.ids.User user = getIdsUser(userName);

    if (user != null) {
      for (Iterator iter=values.keySet().iterator(); iter.hasNext();) {
        String propName = (String)iter.next();
        Object value = values.get(propName);

        try {
          String attrName = attrMap.get(propName);
          if (attrName == null)
            attrName = propName;

          user.setAttributeValue(attrName,value!=null?value.toString():(String)value,new ModifyOptions());
        } catch (Exception e) {
          // With reporting off, a failed attribute is skipped and the loop goes on, so earlier
          // updates stay applied.
          if (reportException) {
            throw new ADFSecurityIdentityProviderException(e);
          } else {
            if (_adfSecLogger.isFinest())
              e.printStackTrace();
          }
        }
      }
    }
  }

  public Role createRole() {
    final String METHOD_NAME = "createRole";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "createRole");
    }
    // Returns an unsaved Role; addRole is what stores one.
    return new Role();
  }

  /**
   * Creates a group whose name and common name are the role name, then adds each listed member.
   * Returns createGroup's principal, or null when there is no store or role.
   */
  public Principal addRole(Role roleDef) {
    if (_store==null || roleDef== null)
      return null;

    final String METHOD_NAME = "addRole";
    String groupName = roleDef.getName();
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "addRole" + " role name: " + groupName);
    }

    Principal p = null;
    List<Attribute> attrs = new ArrayList<Attribute>();
    attrs.add(new Attribute("name",groupName));
    attrs.add(new Attribute("commonname",groupName));

    try {
      p = getIdsGroupManager().createGroup(attrs, new CreateOptions());
      Principal[] members = roleDef.getMembers();
      if (members != null && members.length > 0) {
        // Each member goes through the name-based addToRole, which searches the new group again by
        // name. Members with no directory user are skipped there.
        for (int i=0; i < members.length; i++)
          addToRole(groupName,members[i]);
      }
    } catch (Exception e) {
      if (_adfSecLogger.isFinest()) {
        e.printStackTrace();
      }
      // Any failure, including one while adding members after the group already exists, is
      // rethrown as EXC_FAILED_ADD_ROLE.
      throw new 
      ADFSecurityRuntimeException(e, "EXC_FAILED_ADD_ROLE", ADFSecurityMessages.getBundle(), 
                                  new Object[] { groupName });
    }
    return p;
  }

  public void modifyRole(Principal roleRef, Role roleDef) {
    final String METHOD_NAME = "modifyRole";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "modifyRole");
    }
  }

  /**
   * Resolves the group first, then deletes it by its stored name. A role with no matching group is
   * ignored.
   */
  public void deleteRole(Principal roleRef) {
    if (_store==null || roleRef == null)
      return;
    
    final String METHOD_NAME = "deleteRole";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "deleteRole" + " role name: " +
                        roleRef.getName());
    }
    
    Group group = getIdsGroup(roleRef);
    if (group == null)
      return;

    try {
      getIdsGroupManager().deleteGroup(group.getName(), new DeleteOptions());
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else  {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
      }
    } 
  }

  /**
   * Returns a Role filled with the group's current members through newRole, or null when no group
   * matches.
   */
  public Role getRole(Principal roleRef) {
    if (_store==null || roleRef == null)
      return null;
    
    final String METHOD_NAME = "getRole";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "getRole" + " role name: " +
                        roleRef.getName());
    }
    Role role = null;

    Group group = getIdsGroup(roleRef);
    if (group != null)
      role = newRole(group);

    return role;
  }

  /**
   * Looks the group up by name only and returns its principal. Returns null for a missing group
   * or, with reporting off, when reading the principal fails.
   */
  public Principal getRolePrincipal(String roleName) {
    if (_store==null || roleName == null)
      return null;
    
    final String METHOD_NAME = "getRolePrincipal";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "getRolePrincipal" + " role name: " +
                        roleName);
    }
    Principal p = null;

    Group group = getIdsGroup(roleName);
    if (group != null) {
      try {
        p = group.getPrincipal();
      } catch (Exception e) {
        if (reportException) {
          throw new ADFSecurityIdentityProviderException(e);
        } else  {
          if (_adfSecLogger.isFinest())
            e.printStackTrace();
        }
      } 
    }
    return p;
  }

  /**
   * Searches groups on the name attribute. Null or empty names return null at once. A missing
   * group is only logged, and other failures follow reportException.
   */
  Group getIdsGroup(String groupName) {
    if (groupName == null || groupName.length() == 0)
      return null;

    Group group = null;

    try {
      group = getIdsGroupManager().searchGroup("name",groupName, getDefaultIDDReadOptions());
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest())
        _adfSecLogger.finest("Role not found role=" + groupName);
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
      }
    }
    return group;
  }  

  /**
   * First tries the group manager's lookup by principal. A not-found result there is only logged,
   * so the search by name below can still run.
   */
  Group getIdsGroup(Principal principal) {
    if (_store==null || principal == null)
      return null;

    Group group = null;

    try {
      group = getIdsGroupManager().getGroup(principal, getDefaultIDDReadOptions());
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest())
        _adfSecLogger.finest("Role not found role=" + principal.getName());
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
      }
    }
    // fall back to a search by name if the principal lookup found nothing
    if (group == null)
      group = getIdsGroup(principal.getName());

    return group;
  }  

  /**
   * Resolves the role principal to a group and delegates to the Group variant; an unknown role is
   * ignored.
   */
  public void addToRole(Principal roleRef, Principal member) {
    Group group = getIdsGroup(roleRef);
    if (group != null) {
      addToRole(group, member);
    }
  }

  /**
   * Variant keyed by group name, used by addRole for newly created groups.
   */
  void addToRole(String groupName, Principal member) {
    Group group = getIdsGroup(groupName);
    if (group != null) {
      addToRole(group, member);
    }
  }

  /**
   * Adds the member's directory user to the group; a member with no matching user is skipped
   * silently. When an ADF context exists, its current user principal is set as the acting user on
   * the modify options.
   */
  void addToRole(Group group, Principal member)  {
    oracle.igf.ids.User user = getIdsUser(member);
    if (user == null)
      return;
    
    try {
      ModifyOptions opts = new ModifyOptions();
      if (ADFContext.hasCurrent())
        opts.setAuthUser(ADFContext.getCurrent().getSecurityContext().getUserPrincipal());
      group.addMember(user,opts);
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
      }
    }        
  }


  /**
   * Removes the member's directory user from the role's group. Null arguments, an unknown user or
   * an unknown group make it a no-op.
   */
  public void deleteFromRole(Principal roleRef, Principal member) {
    final String METHOD_NAME = "deleteFromRole";
    _adfSecLogger.log(Level.FINEST,
                      CLASS_NAME + "." + "deleteFromRole");
    if (roleRef == null || member == null)
      return;

    oracle.igf.ids.User user = getIdsUser(member);
    if (user == null)
      return;

    Group group = getIdsGroup(roleRef);
    if (group != null) {
      try {
        group.deleteMember(user, new ModifyOptions());
      } catch (Exception e) {
        if (reportException) {
          throw new ADFSecurityIdentityProviderException(e);
        } else  {
          if (_adfSecLogger.isFinest())
            e.printStackTrace();
        }
      }
    }      
  }

  /**
   * Lists groups matching the filters as name-only Roles. Returns null without a store and an
   * empty list when none match. The result set is closed on every path.
   */
  public ArrayList getRoleList(int sizeLimit, AttributeFilter[] filters) {
    final String METHOD_NAME = "getRoleList";
    _adfSecLogger.log(Level.FINEST,
                      CLASS_NAME + "." + "getRoleList");
    
    if (_store == null)
      return null;
    
    ArrayList roleList = new ArrayList();
    ResultSet<Group> resultSet = null;

    try {
      SearchFilter filter = getSearchFilter(filters);
      SearchOptions searchOpts = getDefaultIDDSearchOptions(sizeLimit);
      resultSet = getIdsGroupManager().searchGroups(filter, searchOpts);
      while (resultSet.hasMore()) {
        Group group = resultSet.getNext();
        roleList.add(new Role(group.getName()));
      }      
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest())
        ne.printStackTrace();
      return roleList;
    } catch (Exception ee) {
      // This catch has no else: the throw leaves when reporting is on, and otherwise it logs and
      // returns the roles collected so far.
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(ee);
      }
      if (_adfSecLogger.isFinest())
        ee.printStackTrace();
      return roleList;
    } finally {      
      if (resultSet != null)
        resultSet.close();
    }
    
    return roleList;
  }

  public boolean isAddRoleSupported() {
    final String METHOD_NAME = "isAddRoleSupported";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "isAddRoleSupported");
    }
    if (_store == null)
      return false;
    
    // Answers from the group manager's capabilities; the delete check below works the same way.
    return getIdsGroupManager().getCapabilities().isCreateCapable();
  }

  public boolean isModifyRoleSupported() {
    final String METHOD_NAME = "isModifyRoleSupported";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "isModifyRoleSupported");
    }
    if (_store == null)
      return false;

    // not implemented yet
    return false;
  }

  public boolean isDeleteRoleSupported() {
    final String METHOD_NAME = "isDeleteRoleSupported";
    if (_adfSecLogger.isFinest()) {
      _adfSecLogger.log(Level.FINEST,
                        CLASS_NAME + "." + "isDeleteRoleSupported");
    }
    
    if (_store == null)
      return false;

    return getIdsGroupManager().getCapabilities().isDeleteCapable();
  }

  /**
   * The anonymous user and role accessors delegate to JpsServices and do not touch the store.
   */
  public String getAnonymousRoleName() {
    return _jpsServices.getAnonymousRoleName();
  }

  public Principal getAnonymousRole() {
    return _jpsServices.getAnonymousRole();
  }

  public String getAnonymousUserName() {
    return _jpsServices.getAnonymousUserName();
  }

  public Principal getAnonymousUser() {
    return _jpsServices.getAnonymousUser();
  }

  /**
   * Only IDSPrincipal instances go to the manager's getUser. The try statement is the body of that
   * if and the else below belongs to it, so any other principal is searched by name.
   */
  oracle.igf.ids.User getIdsUser(Principal principal) {
    if (principal == null)
      return null;

    oracle.igf.ids.User user = null;
    if (principal instanceof IDSPrincipal)
    try {
      user = getIdsUserManager().getUser(principal, getDefaultIDDReadOptions());
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest())
        ne.printStackTrace();
    } catch (Exception ee) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(ee);
      } else {
        if (_adfSecLogger.isFinest())
          ee.printStackTrace();
      }
    }
    else
      user = getIdsUser(principal.getName());

    return user;
  }

  /**
   * Searches users on the name attribute. Every failure, not-found or otherwise, is swallowed
   * whatever reportException says, and yields null.
   */
  oracle.igf.ids.User getIdsUser(String username) {
    if (_store == null)
      return null;

    try {
      oracle.igf.ids.User user = getIdsUserManager().searchUser("name",username, getDefaultIDDReadOptions());
      _adfSecLogger.log(Level.FINEST, "getIdsUser: " + 
                        (String)user.getAttributeValue("name"));      
      return user;
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest())
        _adfSecLogger.finest("User not found " + username);
    } catch (Exception ee) {
      if (_adfSecLogger.isFinest())
        ee.printStackTrace();
    }

    return null;
  }
  
  /**
   * Runs the filtered user search and collects every entry. Returns null without a store. When a
   * failure is suppressed it returns what was collected so far, which may be empty.
   */
  private List<oracle.igf.ids.User> getIdsUserList(int sizeLimit, AttributeFilter[] filters) {
    final String METHOD_NAME = "getIdsUserList";     

    if (_store == null)
      return null;

    List<oracle.igf.ids.User> userList = new ArrayList<oracle.igf.ids.User>(1);
    ResultSet<oracle.igf.ids.User> resultSet = null;

    try {
      SearchFilter searchFilter = getSearchFilter(filters);
      SearchOptions searchOpts = getDefaultIDDSearchOptions(sizeLimit);
      resultSet = getIdsUserManager().searchUsers(searchFilter, searchOpts);

      while(resultSet.hasMore()) {
        oracle.igf.ids.User user = resultSet.getNext();
        _adfSecLogger.log(Level.FINEST, "\t-- name: " + user.getName());
        userList.add(user);
      }
    } catch (EntityNotFoundException ne) {
      if (_adfSecLogger.isFinest()) {
        // The not-found message is left out when the first filter's value is the anonymous user
        // name.
        if (filters!=null && filters.length>0 && 
            !filters[0].getValue().equals(_jpsServices.getAnonymousUserName()))
          _adfSecLogger.logp(Level.FINEST, CLASS_NAME, "getIdsUserList", "no user found " + filters[0].getValue());
      }
      return userList;
    } catch (Exception ee) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(ee);
      } else {
        if (_adfSecLogger.isFinest())
          ee.printStackTrace();
        return userList;
      }
    } finally {      
      if (resultSet != null)
        resultSet.close();
    }

    return userList;
  }

  /**
   * Turns every attribute of the entry into profile map entries, then normalizes the GUID entry.
   */
  HashMap userProfilePropertiesToHashMap(Entity entity) {
    HashMap map = new HashMap();

    // placeholder to tenant guid & name
    map.put(UserProfileType.TENANT_GUID, null); 
    map.put(UserProfileType.TENANT_NAME, null); 
    
    // Each attribute is stored under its profile name from _urAttrMap, or its raw name when
    // unmapped. It is also stored under its UserProfileType when _typeMap has one, so String and
    // UserProfileType keys sit side by side.
    Map<String, String> attrMap = getURMapAttributes();
    Map<String, UserProfileType> typeMap = getTypeMapAttributes();
    Map<String, Attribute> idsAttrs = entity.getAllAttributes();
    for (Iterator iter=idsAttrs.keySet().iterator(); iter.hasNext(); ) {
      String propName = (String)iter.next();
      UserProfileType type = typeMap.get(propName);
      Attribute values = idsAttrs.get(propName);
      if (values !=null) {
        // An attribute with the single value "v" stores "v" itself; with two values the Attribute
        // object is stored.
        Object propValue = values.size() ==1 ? values.get(0) : values;
        String attrName = attrMap.get(propName);
        if (attrName!=null)
          map.put(attrName,propValue);
        else 
          map.put(propName,propValue);
        
        if (type != null) {
          map.put(type,propValue);
        }
      }
    }    
    // Runs last so it sees the GUID entry the loop wrote.
    convertGuidProp(map,entity);
    return map;
  }

  // replace Ids Entity Guid with UserProfile GUID
  private static void convertGuidProp(Map props, Entity entity) {

    // The GUID entry is keyed by the constant's name because _urAttrMap renamed the attribute. A
    // value that is not a String is replaced by entity.getGuid(); a missing entry is left absent.
    String propName = IdsUserProfileType.GUID.name();   
    try {
      Object guid = props.get(propName);
      if (guid!=null && !(guid instanceof String))
        props.put(propName,entity.getGuid());
    } catch (Exception me) {
      // Reads isSuppressException because this static method cannot see the instance's
      // reportException.
      if (!IdentityManagementHelper.isSuppressException()) {
        throw new ADFSecurityIdentityProviderException(me);
      } else {
        if (_adfSecLogger.isFinest())
          me.printStackTrace();
      }        
    }
  }


  //
  // User UserProfile Map Attributes
  // 
  
  static Map<String, String> getMapAttributes() {
    // These accessors hand out the shared unmodifiable maps built once when the class loads.
    return _attrMap;
  }
  
  static Map<String, String> getURMapAttributes() {
    return _urAttrMap;
  }

  static Map<String, UserProfileType> getTypeMapAttributes() {
    return _typeMap;
  }
  
  
  //
  // Private methods
  // 
  
  Role newRole(Group group) {    
    // With reporting off, a failure returns the Role built so far, which may hold only some
    // members, or null if the group name could not be read.
    Role role = null;
    try {
      role = new Role(group.getName());
      initRoleMembers(role, group);
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else {
        if (_adfSecLogger.isFinest())
          e.printStackTrace();
      }
    }
    return role;
  }
  
  /**
   * Adds the principal of every member whose name matches "*" to the role, with -1 passed as page
   * size. A not-found result leaves the role without members.
   */
  void initRoleMembers(Role role, Group group) {

    ResultSet<oracle.igf.ids.User> rs = null;

    try {
      _adfSecLogger.log(Level.FINEST, "-- initRoleMembers " + group.getName());

      SearchOptions searchOpts = getDefaultIDDSearchOptions(-1);
      rs = 
          group.getMembers(0, new SearchFilter("name", SearchFilter.Operator.EQUALS, "*"), searchOpts);
      while (rs.hasMore()) {
        oracle.igf.ids.User user = rs.getNext();
        role.addMember(user.getPrincipal());
      }


    } catch (EntityNotFoundException ex) {
      _adfSecLogger.log(Level.FINEST, 
                        "no grantee found for role " + role.getName());                                            
    } catch (Exception e) {
      if (reportException) {
        throw new ADFSecurityIdentityProviderException(e);
      } else if (_adfSecLogger.isFinest()) {
        throw new 
        ADFSecurityRuntimeException("EXC_INIT_ROLE", e);
      }
    } finally { 
      if (rs != null)
        rs.close();
    }
  }

  /**
   * Null or empty filters search name equal to "*". A single filter searches its attribute for its
   * value. Two or more filters are combined with OR.
   */
  SearchFilter getSearchFilter(AttributeFilter[] filters) {
    SearchFilter searchFilter = null;

    if (filters == null || filters.length == 0)
      searchFilter = new SearchFilter("name", SearchFilter.Operator.EQUALS, "*");
    else if (filters.length == 1) {
      // A filter with no attribute searches on name.
      String attr = filters[0].getAttribute() == null ? "name" : filters[0].getAttribute();
      searchFilter = 
          new SearchFilter(attr, SearchFilter.Operator.EQUALS, filters[0].getValue());
    } else 
      searchFilter = getComplexSearchFilter(filters);

    return searchFilter;
  }

  /**
   * Builds a left-nested OR: for filters a, b and c the result is OR(OR(a, b), c). An empty array
   * gives null, but getSearchFilter only calls this with two or more filters.
   */
  SearchFilter getComplexSearchFilter(AttributeFilter[] filters) {
    SearchFilter csf = null;
    for(int i = 0; i < filters.length; i++) {
      String attr = filters[i].getAttribute() == null ? "name" : filters[i].getAttribute();
      SearchFilter sf = new SearchFilter(attr, SearchFilter.Operator.EQUALS, filters[i].getValue());
      if (csf == null)
        csf = sf;
      else {        
        csf = new SearchFilter(SearchFilter.LogicalOp.OR, new SearchFilter[] {csf, sf});
      }
    }

    return csf;
  }


  /**
   * Keyed by constant name with the IGF attribute name as value, and wrapped unmodifiable because
   * the map is shared statically.
   */
  private static Map<String, String> initAttrMap() {
    Map<String, String> attrMap = new HashMap<String, String>(10);
    
    for (IdsUserProfileType type: IdsUserProfileType.values()) {      
        attrMap.put(type.name(), type.getAttributeName());
    }
    
    return Collections.unmodifiableMap(attrMap);
  }


  /**
   * Reverse of initAttrMap. If two constants share an attribute name, the one declared later wins,
   * since values() follows declaration order and put overwrites.
   */
  private static Map<String, String> initUserRoleAttrMap() {
    Map<String, String> urAttrMap = new HashMap<String, String>(10);
    
    for (IdsUserProfileType type: IdsUserProfileType.values()) {      
      urAttrMap.put(type.getAttributeName(), type.name());
    }
    
    return Collections.unmodifiableMap(urAttrMap);
  }

  /**
   * Keyed by attribute name like the reverse map, so the same later-constant-wins rule applies to
   * shared attribute names.
   */
  private static Map<String, UserProfileType> initTypeMap() {
    Map<String, UserProfileType> typeMap = new HashMap<String, UserProfileType>(10);
    
    for (IdsUserProfileType type: IdsUserProfileType.values()) {      
      typeMap.put(type.getAttributeName(), type.getUserProfileType());
    }
    
    return Collections.unmodifiableMap(typeMap);
  }

  /**
   * Each call builds fresh ReadOptions scoped, through ReleaseAdapter2, to the identity domain of
   * _idStoreService.
   */
  private ReadOptions getDefaultIDDReadOptions() {
    ReadOptions options = new ReadOptions();
    ReleaseAdapter2.getInstance().setIdentityDomain(options, _idStoreService);
    return options;
  }

  private SearchOptions getDefaultIDDSearchOptions(int sizeLimit) {
    SearchOptions searchOpts = new SearchOptions();
    // The caller's sizeLimit is used as the page size.
    searchOpts.setPageSize(sizeLimit);
    ReleaseAdapter2.getInstance().setIdentityDomain(searchOpts, _idStoreService);
    return searchOpts;
  }
}
