package oracle.adfinternal.share.security.authentication;

import java.util.Map;

import oracle.adf.share.security.authentication.AbstractAuthenticationService;
import oracle.javatools.annotations.Concealed;

/**
 * This class provides JAAS login support for applications that are built without any login screen and are based on JAAS, e.g. SSO applications.
 * An application user does the authentication directly with the security provider prior to accessing an application. At the application server level,
 * a security "assertion" API is provided for signaling the user identification to the application.
 * 
 * JAAS based applications are not using the ADF security authentication service feature. Its security context is loaded by the security provider.
 * These types of applications have their authentication service overwritten by this class, to perform no-op behaviour.
 *
 */
@Concealed
public class ADFNoAuthenticationService extends AbstractAuthenticationService
{
  /**
   * Executes a login request action.
   *
   * @param successUrl the success url
   * @param cancelUrl the cancel url
   * @param props the params
   */
  @Override
  public void login(String successUrl, String cancelUrl, Map<String, ?> props)
  {
    // no action
  }

  /**
   * Executes a logout request action.
   *
   * @param targetUrl the target url
   * @param props the params
   */
  @Override
  public void logout(String targetUrl, Map<String, ?> props)
  {
    // no action
  }

  /**
   * Executes a login request action based on credentials.
   *
   * @param username the name
   * @param password the password
   */
  @Override
  public void login(String username, String password)
  {
    // no action
  }

  /**
   * Executes a logout request action.
   */
  @Override
  public void logout()
  {
    // no action
  }
}
