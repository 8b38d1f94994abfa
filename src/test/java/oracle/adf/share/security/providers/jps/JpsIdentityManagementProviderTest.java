/*
 * Tests the identity-management provider against the identity store named by the test
 * configuration, which is installed once for the class and restored afterwards. Each test builds
 * its own provider. Tests that add entries use suffixed names such as carol.jps and auditors.jps,
 * so the seeded users alice and bob and roles staff and managers stay apart, and they delete those
 * entries before they end. The helpers turn provider results into plain string lists, sorted where
 * the provider's order is not part of what is checked.
 */
package oracle.adf.share.security.providers.jps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.Role;
import oracle.adf.share.security.identitymanagement.User;
import oracle.adf.share.security.identitymanagement.UserProfile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** User, profile and role administration over the user/role API of the identity store. */
class JpsIdentityManagementProviderTest
{
  /**
   * Runs once before any test in the class: it saves the current value of the jps config system
   * property and points it at the test jps-config.xml.
   */
  @BeforeAll
  static void config()
  {
    JpsTestConfig.install();
  }

  /**
   * Puts back the saved property value, or clears the property if it had none.
   */
  @AfterAll
  static void restore()
  {
    JpsTestConfig.restore();
  }

  /**
   * Builds a filter for one attribute and one value; readsAndSavesProfileAttributes passes null as
   * the attribute.
   */
  static AttributeFilter filter(String attribute, String value)
  {
    AttributeFilter f = new AttributeFilter(attribute);
    f.setValue(value);
    return f;
  }

  /**
   * Turns a raw list of users or roles into their names, in list order; any element that is not a
   * User is cast to Role, so an element of another type throws ClassCastException.
   */
  static List<String> names(List list)
  {
    List<String> names = new ArrayList<String>();
    for (Object o : list)
      names.add(o instanceof User ? ((User)o).getUsername() : ((Role)o).getName());
    return names;
  }

  @Test
  void addsListsAndDeletesAUser()
  {
    JpsIdentityManagementProvider p = new JpsIdentityManagementProvider();
    Credential cred = new Credential();
    cred.put(Credential.PASSWORD_ATTRIBUTE, "pw");
    // addUser returns the new user's principal, named after the username given.
    Principal carol = p.addUser(new User("carol.jps"), cred);
    assertEquals("carol.jps", carol.getName());
    assertEquals("carol.jps", p.getUserPrincipal("carol.jps").getName());
    // The carol* filter on USER_NAME with a limit of 10 must match the new user alone. With 0 and
    // no filters the list also holds the seeded users; containsAll leaves the order and any
    // further entries open.
    assertEquals(List.of("carol.jps"), names(p.getUserList(10, new AttributeFilter[] { filter("USER_NAME", "carol*") })));
    assertTrue(names(p.getUserList(0, null)).containsAll(List.of("alice", "bob", "carol.jps")));

    p.deleteUser(carol);
    // Once the user is deleted, the lookup gives null rather than throwing.
    assertNull(p.getUserPrincipal("carol.jps"));
  }

  @Test
  void readsAndSavesProfileAttributes()
  {
    JpsIdentityManagementProvider p = new JpsIdentityManagementProvider();
    // A null attribute with the value alice must yield exactly one profile.
    List profiles = p.getUserProfileList(10, new AttributeFilter[] { filter(null, "alice") });
    assertEquals(1, profiles.size());
    UserProfile alice = (UserProfile)profiles.get(0);
    // Both attributes come from the seeded store; the same e-mail is then read through the
    // single-property lookup.
    assertEquals("alice@example.com", alice.getProperties().get("BUSINESS_EMAIL"));
    assertEquals("t-100", alice.getProperties().get("TENANT_GUID"));
    assertEquals("alice@example.com", p.getUserProfilePropertyVal("alice", "BUSINESS_EMAIL"));

    HashMap values = new HashMap();
    values.put("DISPLAY_NAME", "Bob B.");
    p.saveUserProfile("bob", values);
    assertEquals("Bob B.", p.getUserProfilePropertyVal("bob", "DISPLAY_NAME"));
    // Saving the same key with a null value clears the attribute, so the next read gives null.
    values.put("DISPLAY_NAME", null);
    p.saveUserProfile("bob", values);
    assertNull(p.getUserProfilePropertyVal("bob", "DISPLAY_NAME"));
  }

  @Test
  void administersRolesAndMembership()
  {
    JpsIdentityManagementProvider p = new JpsIdentityManagementProvider();
    Principal bob = p.getUserPrincipal("bob");
    Principal alice = p.getUserPrincipal("alice");
    // The role definition is built locally with bob as its first member, and addRole returns the
    // principal that the later calls take.
    Role def = new Role("auditors.jps");
    def.addMember(bob);
    Principal auditors = p.addRole(def);
    // getRole reads the role back; memberNames fails the test if it is null.
    assertEquals(List.of("bob"), memberNames(p.getRole(auditors)));

    p.addToRole(auditors, alice);
    // Members are listed through the role principal and sorted, because the provider's order is
    // not asserted.
    assertEquals(List.of("alice", "bob"), sorted(names(p.getUserList(0, null, auditors))));
    p.deleteFromRole(auditors, alice);
    // Only bob is left, so a single-element list needs no sorting.
    assertEquals(List.of("bob"), names(p.getUserList(0, null, auditors)));

    // every role, not only the first one
    assertTrue(names(p.getRoleList(0, null)).containsAll(List.of("staff", "managers", "auditors.jps")));

    p.deleteRole(auditors);
    // After deleteRole the role principal lookup gives null.
    assertNull(p.getRolePrincipal("auditors.jps"));
  }

  @Test
  void anonymousUserAndRole()
  {
    JpsIdentityManagementProvider p = new JpsIdentityManagementProvider();
    assertEquals("anonymous", p.getAnonymousUserName());
    assertEquals("anonymous-role", p.getAnonymousRoleName());
  }

  /**
   * Fails the test through assertNotNull on a null role, then returns the member names sorted.
   */
  static List<String> memberNames(Role role)
  {
    assertNotNull(role);
    List<String> names = new ArrayList<String>();
    for (Principal m : role.getMembers())
      names.add(m.getName());
    return sorted(names);
  }

  /**
   * Copies the names into an array and sorts them in natural order, so [bob, alice] becomes
   * [alice, bob]. It returns an unmodifiable List.of, which throws NullPointerException on a null
   * name.
   */
  static List<String> sorted(List<String> names)
  {
    String[] a = names.toArray(new String[0]);
    Arrays.sort(a);
    return List.of(a);
  }
}
