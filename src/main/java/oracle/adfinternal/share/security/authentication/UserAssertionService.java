package oracle.adfinternal.share.security.authentication;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;

import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.ADFSecurityAuthenticationException;
import oracle.adf.share.security.ADFSecurityUtil;
import oracle.adf.share.security.SecurityContext;
import oracle.adf.share.security.SecurityContextImpl;
import oracle.adf.share.security.authentication.AuthenticationCallbackHandler;
import oracle.adf.share.security.authentication.JAASAuthenticationService;
import oracle.adf.share.security.providers.jps.JpsServices;
import oracle.adf.share.security.resource.ADFSecurityMessages;
import oracle.javatools.annotations.Concealed;

/**
 * This class provides JAAS login support for applications that are built without any login screen and are based on JAAS.
 * An application user does the authentication directly with the security provider prior to accessing an application. At the application server level,
 * a security "assertion" API is provided for signaling the user identification to the application.
 * 
 * The user assertion logs in through the "adf.user.assertion" login configuration obtained from JpsServices.
 * If that configuration is not available, an ADFSecurityAuthenticationException is thrown.
 * In user assertion mode, the asserted subject is stored in the security context environment.
 *
 */
public final class UserAssertionService extends JAASAuthenticationService {
  

  /**
   * The default name for accessing login module configuration data set up in
   * the JAAS configuration provider.
   */
  private static final String USER_ASSERTION = "adf.user.assertion";

  public UserAssertionService()
  {
    super();
  }

  public UserAssertionService(String loginModuleName, String LoginConfigName)
  {
    super(loginModuleName, LoginConfigName);
  }

  public UserAssertionService(String loginModuleName)
  {
    super(loginModuleName);
  }
  
  /**
   * Login with the users passed on the user assertion
   * @param username user name to assert
   * @return true if the user is in the resulting subject
   */
  public final boolean assertIdentity(String username)
  {
    // Login must come first: initSecurityContext and isAsserted both read the subject from
    // mLoginContext, which the login sets.
    AuthenticationCallbackHandler handler = new AuthenticationCallbackHandler();
    handler.setUsername(username);
    assertIdentity(handler);
    initSecurityContext(username);
    
    return isAsserted(username);
  }

  /**
   * Delegates to the JAAS authentication service login.
   */
  @Override
  public void login(String username, String password)
  {
    super.login(username, password);
  }
  
  /**
   * Assert identity based on the callback handler attached to it.
   * @param handler user callback
   */
  private void assertIdentity(CallbackHandler handler)
  {
    JpsServices jpsServices = new JpsServices();
    jpsServices.initJpsConfig();

    try {
      // Each assertion logs in with a new, empty Subject. A null login context means the user
      // assertion configuration is not loaded.
      mLoginContext = jpsServices.getLoginContext(USER_ASSERTION, new Subject(), handler);
      if (mLoginContext != null)
      {
        // if not null then 'log in' via Oracle OPSS login module
        mLoginContext.login();
      }
      else
      {
        // if the jaas configuration is not loaded
        throw new ADFSecurityAuthenticationException(ADFSecurityUtil.getMessage("EXC_INVALID_JAAS_CONFIG"));
      }      
    }
    catch (ADFSecurityAuthenticationException se)
    {
      // Rethrown as is, so the catch below does not wrap it a second time.
      throw se;
    }
    catch (Exception le)
    {
      if (_adfSecLogger.isFinest())  le.printStackTrace();
      throw new ADFSecurityAuthenticationException(le, "EXC_JAAS_LOGIN");
    }
    showPrincipals();
  }

  /**
   * Returns true if user is in the login context, otherwise false.
   * @param name user name
   * @return true if user in subject
   */
  private boolean isAsserted(String name) {
    // Returns false when there is no login context or no subject. The name must not be null.
    Subject s = (mLoginContext == null) ? null : mLoginContext.getSubject();
    if (s != null)
    {
      for (Principal p : s.getPrincipals()) {
        if (name.equals(p.getName()))
          return true;
      }
    }
    return false;
  }

  /**
   * Returns a subject based on the user name parameter
   */
  @Concealed
  public final Subject assertUser(String username)
  {
    Subject subject = null;

    final JpsServices jpsServices = new JpsServices();
    jpsServices.initJpsConfig();

    final AuthenticationCallbackHandler cbh = new AuthenticationCallbackHandler();
    cbh.setUsername(username);
    try {
      // The login context is obtained and used inside doPrivileged, so the login runs with this
      // code's permissions rather than the caller's.
      subject = AccessController.doPrivileged(new PrivilegedExceptionAction<Subject>() {
        @Override
        public Subject run() throws Exception {

          mLoginContext = jpsServices.getAssertionLoginContext(cbh);

          mLoginContext.login();
          return mLoginContext.getSubject();
        }
      });
      // Runs after the privileged block, with mLoginContext already set by the login above.
      initSecurityContext(username);
    }
    catch (Exception le)
    {
      throw new ADFSecurityAuthenticationException(le, "EXC_JAAS_LOGIN", ADFSecurityMessages.getBundle());
    }

    if (subject != null && _adfSecLogger.isFinest())
      showPrincipals();
    return subject;
  }


  /**
   * Initialize the security context for the assertion.
   */
  @Override
  protected void initSecurityContext(String username) {
    SecurityContext secCtx = ADFContext.getCurrent().getSecurityContext();
    
    // do not set security context if there is none or it is not in assertion mode
    if (!(secCtx instanceof SecurityContextImpl) || !((SecurityContextImpl)secCtx).isUserAssertion())
    {
      return;
    }
    
    Subject subject = mLoginContext.getSubject();
    if (secCtx != null && subject != null) {
      try {
        // The subject is stored under this key, so readers of the environment must use the same
        // key. A NamingException is only printed, and the method still returns normally.
        secCtx.addToEnvironment("__userassertion_subject__", subject);
      } catch (NamingException ne) {
        ne.printStackTrace();
      }
    }
  }
}
