/*
 * Tests ADFBaseSecurityContext in two ways: built directly over a hand-made env map, and as the
 * context that ADFContext creates under the JPS test configuration. The tests cover an
 * authenticated subject whose principals act as roles, the anonymous defaults with the services
 * filled into env, reading the Subject without losing roles, and a thread whose context belongs to
 * one request at a time.
 */
package oracle.adfinternal.share.security.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyPermission;

import javax.naming.Context;
import javax.security.auth.Subject;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.authentication.AbstractAuthenticationService;
import oracle.adf.share.security.authentication.JAASAuthenticationService;
import oracle.adf.share.security.providers.jps.JpsTestConfig;
import oracle.adfinternal.share.security.authentication.ADFNoAuthenticationService;
import oracle.adfinternal.share.security.identitymanagement.ADFBaseIdentityManagementProvider;

import org.junit.jupiter.api.Test;

/** The security context: user, roles, authentication, permissions, profile and Subject. */
class ADFBaseSecurityContextTest
{
  /**
   * Lambda principals: getName is the only method implemented, and equals is identity, so
   * contains(STAFF) finds only this exact object.
   */
  private static final Principal ALICE = () -> "alice";
  private static final Principal STAFF = () -> "staff";

  @Test
  void authenticatedUser()
  {
    Map env = new HashMap();
    // A Boolean here, while the anonymous test passes the string "true"; both forms are expected
    // to switch enforcement on.
    env.put("authorizationEnforce", Boolean.TRUE);
    ADFBaseSecurityContext ctx = new ADFBaseSecurityContext(env);
    Subject login = new Subject();
    login.getPrincipals().add(ALICE);
    login.getPrincipals().add(STAFF);
    // ALICE is the user principal and STAFF is the subject's other principal, which is expected to
    // surface as role "staff", while "managers" is absent.
    ctx.authenticate(login, ALICE);

    assertEquals("alice", ctx.getUserName());
    // The context is expected to write its user principal into the very map it was given, under
    // the JNDI security principal key.
    assertEquals(ctx.getUserPrincipal(), env.get(Context.SECURITY_PRINCIPAL));
    assertTrue(ctx.isAuthenticated());
    assertTrue(ctx.isUserInRole("authenticated-role"));
    assertTrue(ctx.isUserInRole("staff"));
    assertFalse(ctx.isUserInRole("managers"));
    // With enforcement on, the authenticated user is expected to hold this permission; the
    // anonymous test expects the same check to fail.
    assertTrue(ctx.hasPermission(new PropertyPermission("x", "read")));
    assertEquals("alice", ctx.getUserProfile().getProperties().get("USER_NAME"));
    assertTrue(ctx.getSubject().getPrincipals().contains(STAFF));
  }

  @Test
  void rolesStillWorkAfterTheSubjectIsRead()
  {
    ADFBaseSecurityContext ctx = new ADFBaseSecurityContext(new HashMap());
    Subject login = new Subject();
    login.getPrincipals().add(STAFF);
    ctx.authenticate(login, ALICE);
    // Reads the Subject between authenticate and the role checks, to make sure building it does
    // not disturb the roles.
    ctx.getSubject();
    assertTrue(ctx.isUserInRole("authenticated-role"));
    assertTrue(ctx.isUserInRole("staff"));
  }

  @Test
  void anonymousUserWithDefaultServices() throws Exception
  {
    Map env = new HashMap();
    env.put("authorizationEnforce", "true");
    ADFBaseSecurityContext ctx = new ADFBaseSecurityContext(env);
    // The constructor is expected to fill the absent service and provider keys of env with these
    // default class names.
    assertEquals(ADFNoAuthenticationService.class.getName(), env.get("oracle.adf.security.authentication.service"));
    assertEquals(ADFBaseIdentityManagementProvider.class.getName(), env.get("oracle.adf.security.identity.provider"));

    // Creates the default service through its public no-argument constructor; a login through it
    // must leave this context anonymous.
    AbstractAuthenticationService auth = (AbstractAuthenticationService)
      Class.forName((String)env.get("oracle.adf.security.authentication.service")).getConstructor().newInstance();
    auth.login("alice", "secret1");

    assertEquals("anonymous", ctx.getUserName());
    assertFalse(ctx.isAuthenticated());
    assertTrue(ctx.isUserInRole("anonymous-role"));
    assertFalse(ctx.hasPermission(new PropertyPermission("x", "read")));
  }

  @Test
  void contextsOwnSecurityContextIsAnonymousUntilALogin()
  {
    JpsTestConfig.install();
    ADFContext old = ADFContext.findCurrent();
    // old is kept so finally can restore it.
    ADFContext.resetADFContext(null);   // a new request: no context, nor user, of an earlier one
    ADFContext.initADFContext(null, null, null, null);
    try
    {
      ADFBaseSecurityContext security = (ADFBaseSecurityContext)ADFContext.getCurrent().getSecurityContext();
      assertEquals("anonymous", security.getUserName());
      assertFalse(security.isUserInRole("authenticated-role"));
      new JAASAuthenticationService().login("alice", "secret1");
      // A JAAS login is expected to update the existing security context in place rather than
      // replace it.
      assertSame(security, ADFContext.getCurrent().getSecurityContext());
      assertEquals("alice", security.getUserName());
      assertTrue(security.isUserInRole("authenticated-role"));
      // another request on this thread, where the context of the last one stayed, has its own user
      ADFContext.initADFContext(null, null, new Object(), null);
      // Without a reset, initADFContext with a different third argument is expected to give a
      // context whose user is anonymous again, not alice.
      assertEquals("anonymous", ADFContext.getCurrent().getSecurityContext().getUserName());
    }
    finally
    {
      // Inside finally, so a failed assertion still leaves the thread's context and the JPS
      // configuration as they were.
      ADFContext.resetADFContext(old);
      JpsTestConfig.restore();
    }
  }
}
