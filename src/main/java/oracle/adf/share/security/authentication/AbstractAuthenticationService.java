package oracle.adf.share.security.authentication;

import java.util.Map;

/**
 * An authentication service: logs the user of the application in and out, either through the
 * pages of a login flow or with a user name and password.
 */
public abstract class AbstractAuthenticationService
{
  public AbstractAuthenticationService()
  {
  }

  /** Starts a login, going on to successUrl, or to cancelUrl when it is given up. */
  public abstract void login(String successUrl, String cancelUrl, Map<String, ?> props);

  /** Logs the user out, going on to targetUrl. */
  public abstract void logout(String targetUrl, Map<String, ?> props);

  /** Logs in with a user name and password. */
  public abstract void login(String username, String password);

  public abstract void logout();
}
