package oracle.adf.share.security;

import java.util.ResourceBundle;

import oracle.adf.share.security.resource.ADFSecurityMessages;

/**
 * A failure of the security layer. A message that is a key of the security messages is resolved
 * there, with the given parameters; any other message is kept as given.
 */
public class ADFSecurityRuntimeException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  private final String mKey;

  public ADFSecurityRuntimeException(String message)
  {
    this(null, message, null, null);
  }

  public ADFSecurityRuntimeException(Throwable cause)
  {
    super(cause);
    mKey = null;
  }

  public ADFSecurityRuntimeException(String message, Throwable cause)
  {
    this(cause, message, null, null);
  }

  public ADFSecurityRuntimeException(String key, ResourceBundle bundle, Object[] params)
  {
    this(null, key, bundle, params);
  }

  public ADFSecurityRuntimeException(Throwable cause, String key, ResourceBundle bundle, Object[] params)
  {
    super(ADFSecurityMessages.format(bundle, key, params), cause);
    mKey = key;
  }

  /** The message key or text this exception was made with. */
  public String getKey()
  {
    return mKey;
  }
}
