package oracle.adf.share.security;

import java.security.Principal;

import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.security.auth.Subject;

/**
 * The security state of the current context: who the user is.
 */
public interface SecurityContext
{
  /** The name of the current user, or null when no user is known. */
  String getUserName();

  /** The principal of the current user; by default one named as {@link #getUserName}, or null. */
  default Principal getUserPrincipal()
  {
    final String name = getUserName();
    return name == null ? null : new Principal()
    {
      public String getName()
      {
        return name;
      }

      public String toString()
      {
        return name;
      }
    };
  }

  /** The Subject of the current user; by default one holding {@link #getUserPrincipal}, or null. */
  default Subject getSubject()
  {
    Principal p = getUserPrincipal();
    if (p == null)
      return null;
    Subject s = new Subject();
    s.getPrincipals().add(p);
    return s;
  }

  /**
   * Adds an entry to the environment of this context and returns the value it replaced; by default
   * a context has no environment and refuses.
   */
  default Object addToEnvironment(String name, Object value) throws NamingException
  {
    throw new OperationNotSupportedException("this security context has no environment");
  }
}
