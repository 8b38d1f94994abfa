package oracle.adf.share.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the security layer.
 */
public class ADFSecurityMessages extends ListResourceBundle
{
  static final Object[][] contents = {
    {"EXC_INVALID_JAAS_CONFIG", "The login configuration for user assertion is not available."},
    {"EXC_JAAS_LOGIN", "The login failed."},
    {"EXC_NO_AUTHENTICATED_USER", "There is no authenticated user."},
    {"EXC_FAILED_ADD_USER", "The user {0} could not be added to the identity store."},
    {"EXC_FAILED_DROP_USER", "The user {0} could not be removed from the identity store."},
    {"EXC_FAILED_ADD_ROLE", "The role {0} could not be added to the identity store."},
    {"EXC_INIT_ROLE", "The members of the role could not be read."},
    {"EXC_INVALID_SEARCH_PATTERN", "The search pattern is not valid."},
    {"WARN_NO_USERS_PATTERN", "No user matches {0}."}
  };

  public Object[][] getContents()
  {
    return contents;
  }

  /** The messages, for the default locale. */
  public static ResourceBundle getBundle()
  {
    return ResourceBundle.getBundle(ADFSecurityMessages.class.getName());
  }

  /** The text of the message, or the key itself when there is no such message. */
  public static String get(String key)
  {
    return format(getBundle(), key, null);
  }

  /**
   * The message of the key in the bundle (the security messages when null), filled with the
   * parameters; a key that is no message is returned as it is.
   */
  public static String format(ResourceBundle bundle, String key, Object[] params)
  {
    if (key == null)
      return null;
    String text = key;
    try
    {
      text = (bundle != null ? bundle : getBundle()).getString(key);
    }
    catch (MissingResourceException e)
    {
      // not a key: the text itself
    }
    return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
