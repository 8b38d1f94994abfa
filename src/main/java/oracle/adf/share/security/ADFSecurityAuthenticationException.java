/*
 * Signals a failed login or user assertion; JAASAuthenticationService throws it when no login
 * context can be obtained or when the JAAS login itself fails.
 */
package oracle.adf.share.security;

import java.util.ResourceBundle;

/**
 * A failed authentication (login or user assertion).
 */
public class ADFSecurityAuthenticationException extends ADFSecurityRuntimeException
{
  private static final long serialVersionUID = 1L;

  public ADFSecurityAuthenticationException(String message)
  {
    super(message);
  }

  public ADFSecurityAuthenticationException(Throwable cause, String key)
  {
    super(cause, key, null, null);
  }

  public ADFSecurityAuthenticationException(Throwable cause, String key, ResourceBundle bundle)
  {
    super(cause, key, bundle, null);
  }
}
