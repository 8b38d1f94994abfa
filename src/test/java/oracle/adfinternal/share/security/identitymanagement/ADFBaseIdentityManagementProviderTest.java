/*
 * With no identity store, the default provider can answer profile queries only from the current
 * user of the thread's security context. A USER_NAME filter matching that user yields one profile
 * whose USER_NAME and USER_ID are both the name. A filter for another name yields an empty list,
 * and null filters yield null for both profile and user lists.
 */
package oracle.adfinternal.share.security.identitymanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.identitymanagement.AttributeFilter;
import oracle.adf.share.security.identitymanagement.UserProfile;
import oracle.adfinternal.share.security.context.ADFBaseSecurityContext;

import org.junit.jupiter.api.Test;

/** The default identity provider, with no store: only the current user's own profile. */
class ADFBaseIdentityManagementProviderTest
{
  /**
   * Returns a one-element filter array matching USER_NAME equal to value.
   */
  private static AttributeFilter[] userName(String value)
  {
    AttributeFilter f = new AttributeFilter("USER_NAME");
    f.setValue(value);
    return new AttributeFilter[] { f };
  }

  @Test
  void profileOfTheCurrentUserOnly()
  {
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    try
    {
      ADFBaseSecurityContext security = new ADFBaseSecurityContext(new HashMap());
      // An empty Subject with a lambda principal named "alice" is enough to make alice the current
      // user.
      security.authenticate(new Subject(), () -> "alice");
      ADFContext.getCurrent().setSecurityContext(security);
      ADFBaseIdentityManagementProvider p = new ADFBaseIdentityManagementProvider();

      List profiles = p.getUserProfileList(10, userName("alice"));
      assertEquals(Map.of("USER_NAME", "alice", "USER_ID", "alice"), ((UserProfile)profiles.get(0)).getProperties());
      // List.of() equals any empty List, so this accepts whatever empty list type the provider
      // returns.
      assertEquals(List.of(), p.getUserProfileList(10, userName("bob")));
      assertNull(p.getUserProfileList(10, null));
      assertNull(p.getUserList(10, null));
    }
    finally
    {
      // initADFContext returned the earlier context, which is put back here even if an assertion
      // failed.
      ADFContext.resetADFContext(old);
    }
  }
}
