package oracle.adf.share.security.identitymanagement.spi;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.Role;
import oracle.adf.share.security.identitymanagement.User;

/**
 * An identity management provider: users, their profiles and roles in an identity store. Lists
 * take a size limit and filters (null for all).
 */
public interface IdentityManagement
{
  User createUser();

  /** Adds the user with the credential's password; the new user's principal. */
  Principal addUser(User user, Credential credential);

  User getUser(Principal user);

  void modifyUser(Principal user, User userDef);

  void deleteUser(Principal user);

  Principal getUserPrincipal(String userName);

  boolean isAddUserSupported();

  boolean isModifyUserSupported();

  boolean isDeleteUserSupported();

  /** Users (User) matching the filters. */
  ArrayList getUserList(int sizeLimit, AttributeFilter[] filters);

  /** Users (User) of the role matching the filters. */
  ArrayList getUserList(int sizeLimit, AttributeFilter[] filters, Principal role);

  /** Profiles (UserProfile) of the users matching the filters. */
  ArrayList getUserProfileList(int sizeLimit, AttributeFilter[] filters);

  /** The value of an attribute of the user's profile. */
  Object getUserProfilePropertyVal(String userName, String propertyName);

  /** Writes the attributes (name to value; null removes) into the user's profile. */
  void saveUserProfile(String userName, HashMap values);

  Role createRole();

  /** Adds the role with its members; the new role's principal. */
  Principal addRole(Role role);

  void modifyRole(Principal role, Role roleDef);

  void deleteRole(Principal role);

  Role getRole(Principal role);

  Principal getRolePrincipal(String roleName);

  void addToRole(Principal role, Principal member);

  void deleteFromRole(Principal role, Principal member);

  /** Roles (Role) matching the filters. */
  ArrayList getRoleList(int sizeLimit, AttributeFilter[] filters);

  boolean isAddRoleSupported();

  boolean isModifyRoleSupported();

  boolean isDeleteRoleSupported();

  String getAnonymousRoleName();

  Principal getAnonymousRole();

  String getAnonymousUserName();

  Principal getAnonymousUser();
}
