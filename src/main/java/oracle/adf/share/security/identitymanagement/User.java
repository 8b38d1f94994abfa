package oracle.adf.share.security.identitymanagement;

/**
 * A user of the identity store, by name.
 */
public class User
{
  private final String mUsername;

  public User()
  {
    this(null);
  }

  public User(String username)
  {
    mUsername = username;
  }

  public String getUsername()
  {
    return mUsername;
  }

  public String toString()
  {
    return mUsername;
  }
}
