/*
 * Each test runs as the administrator user, logged in through JAAS in a fresh ADFContext, and
 * drives IgfIdentityManagementProvider. The identity store configuration is installed once before
 * the class and restored after it. The user is logged in before each test and the caller's context
 * is restored after it. Users, profiles and roles are added, listed and deleted. The filter,
 * names, sorted and memberNames helpers are shared with JpsIdentityManagementProviderTest.
 */
package oracle.adf.share.security.providers.jps;

import static oracle.adf.share.security.providers.jps.JpsIdentityManagementProviderTest.filter;
import static oracle.adf.share.security.providers.jps.JpsIdentityManagementProviderTest.memberNames;
import static oracle.adf.share.security.providers.jps.JpsIdentityManagementProviderTest.names;
import static oracle.adf.share.security.providers.jps.JpsIdentityManagementProviderTest.sorted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;
import java.util.HashMap;
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.authentication.JAASAuthenticationService;
import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.Role;
import oracle.adf.share.security.identitymanagement.User;
import oracle.adf.share.security.identitymanagement.UserProfile;
import oracle.adf.share.security.identitymanagement.UserProfileType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** User, profile and role administration over the identity directory API of the identity store. */
class IgfIdentityManagementProviderTest
{
  private ADFContext mOld;

  @BeforeAll
  static void config()
  {
    JpsTestConfig.install();
  }

  @AfterAll
  static void restore()
  {
    JpsTestConfig.restore();
  }

  /** The administrator "bob" is the current user, logged in to the context's own security context. */
  @BeforeEach
  void login()
  {
    // Saves the caller's context, which may be null, so that reset can put it back.
    mOld = ADFContext.findCurrent();
    ADFContext.resetADFContext(null);   // a new request: no context, nor user, of an earlier one
    ADFContext.initADFContext(null, null, null, null);
    // The provider acts as this logged-in user, which is also the user that deletion must refuse.
    new JAASAuthenticationService().login("bob", "secret2");
  }

  @AfterEach
  void reset()
  {
    ADFContext.resetADFContext(mOld);
  }

  @Test
  void addsListsAndDeletesAUser()
  {
    IgfIdentityManagementProvider p = new IgfIdentityManagementProvider();
    Credential cred = new Credential();
    cred.put(Credential.PASSWORD_ATTRIBUTE, "pw".toCharArray());
    // The password goes in as a char array under the credential's password attribute, and the
    // returned principal carries the new user name.
    Principal carol = p.addUser(new User("carol.igf"), cred);
    assertEquals("carol.igf", carol.getName());
    assertEquals("carol.igf", p.getUser(carol).getUsername());
    // Filtering on the default attribute with "carol*" finds only the new user among the seeded
    // ones. A limit of 0 with no filters lists every seeded user as well.
    assertEquals(List.of("carol.igf"), names(p.getUserList(10, new AttributeFilter[] { filter(null, "carol*") })));
    assertTrue(names(p.getUserList(0, null)).containsAll(List.of("alice", "bob", "carol.igf")));

    p.deleteUser(carol);
    // After deletion the lookup returns null instead of throwing.
    assertNull(p.getUserPrincipal("carol.igf"));
  }

  @Test
  void refusesToDeleteTheCurrentUser()
  {
    IgfIdentityManagementProvider p = new IgfIdentityManagementProvider();
    // Deleting the logged-in user neither throws nor removes it.
    p.deleteUser(p.getUserPrincipal("bob"));
    assertNotNull(p.getUserPrincipal("bob"));
  }

  @Test
  void missingUser()
  {
    IgfIdentityManagementProvider p = new IgfIdentityManagementProvider();
    assertNull(p.getUserPrincipal("nobody"));
    // A missing user gives null for the principal and its properties, and an empty list from a
    // search.
    assertNull(p.getUserProfilePropertyVal("nobody", "mail"));
    assertEquals(List.of(), p.getUserList(10, new AttributeFilter[] { filter(null, "nobody") }));
  }

  @Test
  void readsAndSavesProfileAttributes()
  {
    IgfIdentityManagementProvider p = new IgfIdentityManagementProvider();
    // The filter on "name" matches exactly one profile.
    List profiles = p.getUserProfileList(10, new AttributeFilter[] { filter("name", "alice") });
    assertEquals(1, profiles.size());
    UserProfile alice = (UserProfile)profiles.get(0);
    assertEquals("alice", alice.getProperties().get("USER_NAME"));
    // The same value is found under the plain "USER_NAME" key and under UserProfileType.USER_NAME.
    assertEquals("alice", alice.getProperties().get(UserProfileType.USER_NAME));
    assertEquals("t-100", alice.getProperties().get(UserProfileType.TENANT_GUID));
    assertEquals(alice.getProperties().get("GUID"), p.getUserProfilePropertyVal("alice", UserProfileType.GUID));

    HashMap values = new HashMap();
    values.put("BUSINESS_EMAIL", "bob@example.com");
    p.saveUserProfile("bob", values);
    assertEquals("bob@example.com", p.getUserProfilePropertyVal("bob", UserProfileType.BUSINESS_EMAIL));
    // Saving null for an attribute removes its value, and it then reads back as null.
    values.put("BUSINESS_EMAIL", null);
    p.saveUserProfile("bob", values);
    assertNull(p.getUserProfilePropertyVal("bob", "mail"));
  }

  @Test
  void administersRolesAndMembership()
  {
    IgfIdentityManagementProvider p = new IgfIdentityManagementProvider();
    Principal bob = p.getUserPrincipal("bob");
    Principal alice = p.getUserPrincipal("alice");
    // The role is created with one member already set.
    Role def = new Role("auditors.igf");
    def.addMember(bob);
    Principal auditors = p.addRole(def);
    assertEquals(List.of("bob"), memberNames(p.getRole(auditors)));

    p.addToRole(auditors, alice);
    // Sorted because the member list comes back in no fixed order.
    assertEquals(List.of("alice", "bob"), sorted(names(p.getUserList(0, null, auditors))));
    p.deleteFromRole(auditors, alice);
    assertEquals(List.of("bob"), names(p.getUserList(0, null, auditors)));
    // The seeded roles "staff" and "managers" are listed along with the new role.
    assertTrue(names(p.getRoleList(0, null)).containsAll(List.of("staff", "managers", "auditors.igf")));

    p.deleteRole(auditors);
    assertNull(p.getRolePrincipal("auditors.igf"));
  }

  @Test
  void anonymousUserAndRole()
  {
    IgfIdentityManagementProvider p = new IgfIdentityManagementProvider();
    // The anonymous user and role names come from the installed test configuration.
    assertEquals("anonymous", p.getAnonymousUserName());
    assertEquals("anonymous-role", p.getAnonymousRole().getName());
  }
}
