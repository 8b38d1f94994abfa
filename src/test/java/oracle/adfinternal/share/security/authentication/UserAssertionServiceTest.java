/*
 * Tests UserAssertionService against the JPS test configuration. A known user is asserted without
 * a password, an unknown one is refused, and once a security context naming this service is
 * current, the asserted user's roles become visible through it. Each test installs the
 * configuration and a fresh ADFContext, and tearDown undoes both in reverse order.
 */
package oracle.adfinternal.share.security.authentication;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.ADFSecurityAuthenticationException;
import oracle.adf.share.security.providers.jps.JpsTestConfig;
import oracle.adfinternal.share.security.context.ADFBaseSecurityContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Asserting a user of the identity store without a password. */
class UserAssertionServiceTest
{
  private ADFContext mOld;

  @BeforeEach
  void setUp()
  {
    JpsTestConfig.install();
    // initADFContext returns the context it replaces; tearDown needs it to put the thread back as
    // it was.
    mOld = ADFContext.initADFContext(null, null, null, null);
  }

  @AfterEach
  void tearDown()
  {
    ADFContext.resetADFContext(mOld);
    JpsTestConfig.restore();
  }

  @Test
  void assertsAKnownUserWithoutASecurityContext()
  {
    assertTrue(new UserAssertionService().assertIdentity("alice"));
  }

  @Test
  void refusesAnUnknownUser()
  {
    assertThrows(ADFSecurityAuthenticationException.class, () -> new UserAssertionService().assertIdentity("nobody"));
  }

  @Test
  void assertedSubjectGoesToASecurityContextInAssertionMode()
  {
    Map env = new HashMap();
    // The context is built naming UserAssertionService as its authentication service, which is the
    // mode in which the asserted subject is expected to reach it.
    env.put("oracle.adf.security.authentication.service", UserAssertionService.class.getName());
    ADFBaseSecurityContext security = new ADFBaseSecurityContext(env);
    ADFContext.getCurrent().setSecurityContext(security);
    // The role is checked as absent first, so the later true result can only come from assertUser.
    assertFalse(security.isUserInRole("staff"));

    assertNotNull(new UserAssertionService().assertUser("alice"));
    assertTrue(security.isUserInRole("staff"));
  }
}
