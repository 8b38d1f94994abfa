/*
 * Tests how ADFSubjectUtil builds Subjects. Each Subject is flattened by describe into a sorted
 * set of "TYPE:name" strings and compared whole. A named user gets the anonymous and authenticated
 * roles plus one application role per group, while an empty id gives the anonymous Subject. The
 * anonymous user's name can come from a system property, and the two role names can come from an
 * adf-config.xml found through the thread's context class loader.
 */
package oracle.adfinternal.share.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.Principal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.Subject;

import oracle.adf.share.security.authentication.ADFUserPrincipal;
import oracle.adfinternal.share.security.principals.ADFAbstractPrincipal;
import oracle.adfinternal.share.security.principals.ADFAbstractPrincipal.PrincipalType;

import org.junit.jupiter.api.Test;

/** Building and inspecting the Subjects of the security context. */
class ADFSubjectUtilTest
{
  /**
   * Every principal is cast to ADFAbstractPrincipal, so any other kind fails the test with
   * ClassCastException. The TreeSet makes the comparison with Set.of independent of iteration
   * order.
   */
  private static Set<String> describe(Subject s)
  {
    Set<String> out = new TreeSet<String>();
    for (Principal p : s.getPrincipals())
      out.add(((ADFAbstractPrincipal)p).getPrincipalType() + ":" + p.getName());
    return out;
  }

  @Test
  void userSubjectWithGroups()
  {
    // Expected result for user "bob", properties {USER_ID=42} and group "staff": the USER
    // principal, both built-in roles, and "staff" as APPLICATION_ROLE.
    Subject s = ADFSubjectUtil.createADFSubject("bob", Map.of("USER_ID", "42"), List.of("staff"));
    assertEquals(Set.of("USER:bob", "ANONYMOUS_ROLE:anonymous-role", "AUTHENTICATED_ROLE:authenticated-role",
                        "APPLICATION_ROLE:staff"), describe(s));
    ADFAbstractPrincipal user = ADFSubjectUtil.getADFUserPrincipal(s);
    assertEquals(PrincipalType.USER, user.getPrincipalType());
    assertEquals("42", ((ADFUserPrincipal)user).getProperties().get("USER_ID"));
    assertTrue(ADFSubjectUtil.isUserAuthenticated(s));
  }

  @Test
  void emptyUserIdGivesTheAnonymousSubject()
  {
    // An empty user id gives only the anonymous principal and role. The "staff" group is dropped,
    // and no user principal is found.
    Subject s = ADFSubjectUtil.createADFSubject("", null, List.of("staff"));
    assertEquals(Set.of("ANONYMOUS:anonymous", "ANONYMOUS_ROLE:anonymous-role"), describe(s));
    assertNull(ADFSubjectUtil.getADFUserPrincipal(s));
    assertFalse(ADFSubjectUtil.isUserAuthenticated(s));
  }

  @Test
  void anonymousUserNamedBySystemProperty()
  {
    // Set for this test only and cleared in finally, so other tests see the default name
    // "anonymous".
    System.setProperty("oracle.adf.security.anonymous.user", "guest");
    try
    {
      assertEquals(Set.of("ANONYMOUS:guest", "ANONYMOUS_ROLE:anonymous-role"),
                   describe(ADFSubjectUtil.createAnonymousSubject()));
    }
    finally
    {
      System.clearProperty("oracle.adf.security.anonymous.user");
    }
  }

  @Test
  void roleNamesFromTheApplicationConfiguration() throws Exception
  {
    URL app = getClass().getResource("/oracle/adfinternal/share/security/util/app/");
    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    // URLClassLoader.getResource asks the parent first. The override looks in the app folder
    // first, so its adf-config.xml shadows any other on the class path.
    try (URLClassLoader loader = new URLClassLoader(new URL[] { app }, old)
         {
           // its own adf-config.xml first
           public URL getResource(String name)
           {
             URL own = findResource(name);
             return own != null ? own : super.getResource(name);
           }
         })
    {
      t.setContextClassLoader(loader);
      // "guests" and "members" come from that configuration and replace the default anonymous-role
      // and authenticated-role names.
      assertEquals(Set.of("USER:bob", "ANONYMOUS_ROLE:guests", "AUTHENTICATED_ROLE:members"),
                   describe(ADFSubjectUtil.createADFSubject("bob")));
    }
    finally
    {
      // The original loader goes back even on failure, so later tests do not read this
      // configuration.
      t.setContextClassLoader(old);
    }
  }
}
