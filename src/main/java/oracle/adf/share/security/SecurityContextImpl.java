package oracle.adf.share.security;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * A security context over an environment map and the JAAS Subject of the user.
 * <p>
 * Environment entries read here: {@value #AUTHORIZATION_ENFORCE} (Boolean or "true": permission
 * checks are made), {@value #AUTHENTICATION_SERVICE} (the class name of the authentication
 * service; the user assertion service puts the context in user assertion mode) and
 * {@value #USER_ASSERTION_SUBJECT} (the Subject of an asserted user, which is then the Subject of
 * the context).
 */
public class SecurityContextImpl implements SecurityContext
{
  public static final String AUTHORIZATION_ENFORCE = "authorizationEnforce";
  public static final String AUTHENTICATION_SERVICE = "oracle.adf.security.authentication.service";
  public static final String USER_ASSERTION_SERVICE =
    "oracle.adfinternal.share.security.authentication.UserAssertionService";
  public static final String USER_ASSERTION_SUBJECT = "__userassertion_subject__";

  /** The environment of the context; never null. */
  protected Map mEnv;

  private Object mPrincipal;
  private Subject mSubject;

  public SecurityContextImpl()
  {
    this(null);
  }

  /** The context over the given environment map (a new one when null), which it writes into. */
  public SecurityContextImpl(Map env)
  {
    mEnv = env != null ? env : new HashMap();
  }

  /**
   * Makes the user of a JAAS login the user of this context: keeps the Subject of the login and
   * hands the user's principal to {@link #setPrincipal}.
   */
  public void authenticate(Subject subject, Principal user)
  {
    mSubject = subject;
    setPrincipal(user);
  }

  /** Sets the principal of the user of this context. */
  protected void setPrincipal(Object principal)
  {
    mPrincipal = principal;
  }

  public Principal getUserPrincipal()
  {
    return mPrincipal instanceof Principal ? (Principal)mPrincipal : null;
  }

  public String getUserName()
  {
    Principal p = getUserPrincipal();
    return p == null ? null : p.getName();
  }

  /** The Subject of an asserted user when there is one, else the Subject of the login, or null. */
  public Subject getSubject()
  {
    Object asserted = mEnv.get(USER_ASSERTION_SUBJECT);
    return asserted instanceof Subject ? (Subject)asserted : mSubject;
  }

  /** True when a principal of the Subject has the role's name. */
  public boolean isUserInRole(String roleName)
  {
    Subject subject = getSubject();
    if (roleName == null || subject == null)
      return false;
    for (Principal p : subject.getPrincipals())
      if (roleName.equals(p.getName()))
        return true;
    return false;
  }

  public boolean isAuthorizationEnabled()
  {
    Object value = mEnv.get(AUTHORIZATION_ENFORCE);
    return Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value));
  }

  /** True when the authentication service of the environment is the user assertion service. */
  public boolean isUserAssertion()
  {
    return USER_ASSERTION_SERVICE.equals(String.valueOf(mEnv.get(AUTHENTICATION_SERVICE)));
  }

  public Object addToEnvironment(String name, Object value)
  {
    return mEnv.put(name, value);
  }
}
