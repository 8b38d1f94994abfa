package oracle.adf.share.security.credentialstore;

import java.util.HashMap;

/**
 * A credential: its attributes by name (the password of a new user under
 * {@value #PASSWORD_ATTRIBUTE}, as a String or char[]).
 */
public class Credential extends HashMap<String, Object>
{
  private static final long serialVersionUID = 1L;

  public static final String PASSWORD_ATTRIBUTE = "orclpasswordattribute";

  public Credential()
  {
  }
}
