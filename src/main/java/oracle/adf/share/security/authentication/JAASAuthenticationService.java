package oracle.adf.share.security.authentication;

import java.security.Principal;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.ADFSecurityAuthenticationException;
import oracle.adf.share.security.ADFSecurityUtil;
import oracle.adf.share.security.SecurityContext;
import oracle.adf.share.security.SecurityContextImpl;
import oracle.adf.share.security.providers.jps.JpsServices;

/**
 * Logs a user in with a user name and password through a JAAS login context of the security
 * platform, and makes the logged-in user the user of the current security context.
 */
public class JAASAuthenticationService
{
  /** The login context of the last login. */
  protected LoginContext mLoginContext;

  protected ADFLogger _adfSecLogger = ADFSecurityUtil.getADFLogger();

  private final String mLoginConfigName;

  public JAASAuthenticationService()
  {
    this(null, null);
  }

  public JAASAuthenticationService(String loginModuleName)
  {
    this(loginModuleName, null);
  }

  /**
   * @param loginModuleName the login module; the security context's login service chooses its own
   * @param loginConfigName the security context whose login service is used; null for the
   *        application's
   */
  public JAASAuthenticationService(String loginModuleName, String loginConfigName)
  {
    mLoginConfigName = loginConfigName;
  }

  /**
   * Logs the user in; the user then is the user of the current security context.
   * @throws ADFSecurityAuthenticationException when there is no login configuration or the login
   *         fails
   */
  public void login(String username, String password)
  {
    AuthenticationCallbackHandler handler = new AuthenticationCallbackHandler();
    handler.setUsername(username);
    handler.setPassword(password == null ? null : password.toCharArray());
    JpsServices jpsServices = new JpsServices();
    jpsServices.initJpsConfig();
    try
    {
      mLoginContext = mLoginConfigName != null
        ? jpsServices.getLoginContext(mLoginConfigName, new Subject(), handler)
        : jpsServices.getLoginContext(new Subject(), handler);
    }
    catch (Exception e)
    {
      throw new ADFSecurityAuthenticationException(e, "EXC_INVALID_JAAS_CONFIG");
    }
    if (mLoginContext == null)
      throw new ADFSecurityAuthenticationException(ADFSecurityUtil.getMessage("EXC_INVALID_JAAS_CONFIG"));
    try
    {
      mLoginContext.login();
    }
    catch (Exception e)
    {
      throw new ADFSecurityAuthenticationException(e, "EXC_JAAS_LOGIN");
    }
    showPrincipals();
    initSecurityContext(username);
  }

  /**
   * Hands the Subject of the last login, with the principal of the user's name, to the current
   * security context.
   */
  protected void initSecurityContext(String username)
  {
    SecurityContext ctx = ADFContext.getCurrent().getSecurityContext();
    Subject subject = mLoginContext == null ? null : mLoginContext.getSubject();
    if (!(ctx instanceof SecurityContextImpl) || subject == null)
      return;
    Principal user = null;
    for (Principal p : subject.getPrincipals())
      if (p.getName().equals(username) && user == null)
        user = p;
    if (user != null)
      ((SecurityContextImpl)ctx).authenticate(subject, user);
  }

  /** Logs the principals of the last login's Subject at FINEST. */
  protected void showPrincipals()
  {
    if (!_adfSecLogger.isFinest() || mLoginContext == null || mLoginContext.getSubject() == null)
      return;
    for (Principal p : mLoginContext.getSubject().getPrincipals())
      _adfSecLogger.finest("principal: " + p.getName() + " (" + p.getClass().getName() + ")");
  }
}
