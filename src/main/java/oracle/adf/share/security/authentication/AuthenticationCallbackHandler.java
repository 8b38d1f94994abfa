/*
 * Supplies a user name and password to a JAAS login: JAASAuthenticationService sets both and
 * passes the handler to the login context, whose modules then call handle.
 */
package oracle.adf.share.security.authentication;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the name and password callbacks of a JAAS login with the values set on it.
 */
public class AuthenticationCallbackHandler implements CallbackHandler
{
  private String mUsername;
  private char[] mPassword;

  public AuthenticationCallbackHandler()
  {
  }

  public void setUsername(String username)
  {
    mUsername = username;
  }

  public void setPassword(char[] password)
  {
    // The array is cloned, so the caller may clear its own copy without changing what the login
    // receives.
    mPassword = password == null ? null : password.clone();
  }

  public void handle(Callback[] callbacks) throws UnsupportedCallbackException
  {
    // Any callback other than name or password stops handling with UnsupportedCallbackException,
    // and callbacks earlier in the array stay filled.
    for (Callback cb : callbacks)
    {
      if (cb instanceof NameCallback)
        ((NameCallback)cb).setName(mUsername);
      else if (cb instanceof PasswordCallback)
        ((PasswordCallback)cb).setPassword(mPassword);
      else
        throw new UnsupportedCallbackException(cb);
    }
  }
}
