package oracle.adf.share.security;

/**
 * A failure of the identity store behind an identity management provider.
 */
public class ADFSecurityIdentityProviderException extends ADFSecurityRuntimeException
{
  private static final long serialVersionUID = 1L;

  public ADFSecurityIdentityProviderException(Throwable cause)
  {
    super(cause);
  }
}
