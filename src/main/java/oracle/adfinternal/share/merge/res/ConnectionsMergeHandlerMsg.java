/*
 * Holds the English default texts for connection merge messages as a ListResourceBundle and offers
 * static lookups for them. getBundle loads the bundle for this base name once and caches it;
 * ResourceBundle may choose a language subclass such as the _de one for the default locale. get
 * and res return a raw string from that cached bundle, and format fills the placeholders with
 * MessageFormat. Each key constant's value is its own key string.
 */
package oracle.adfinternal.share.merge.res;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Messages for the connection merge handler.
 */
public class ConnectionsMergeHandlerMsg extends ListResourceBundle
{

  /**
   * Default constructor.
   */
  public ConnectionsMergeHandlerMsg()
  {
    super();
  }

  /**
   * Returns the resource bundle.
   */
  public static final ResourceBundle getBundle()
  {
    // The locale is fixed by the first call, and later calls return the cached bundle even if the
    // default locale has changed since then.
    if (_instance == null)
    {
      _instance = ResourceBundle.getBundle("oracle.adfinternal.share.merge.res.ConnectionsMergeHandlerMsg");
    }
    return _instance;
  }

  /**
   * Gets the string value from the resource bundle.
   */
  public static String get(String key)
  {
    // getString throws MissingResourceException when the key is in neither the resolved bundle nor
    // its parents.
    return getBundle().getString(key);
  }

  /**
   * Gets the string value from the resource bundle.
   */
  public static String res(String key)
  {
    return get(key);
  }

  /**
   * Gets the string value from the resource bundle with substitution parameters.
   */
  public static String format(String key, Object... arguments)
  {
    // MessageFormat prints each doubled single quote as one quote. So
    // format(CONFLICT_DEL_SAME_CONNECTION, "db1") yields Connection 'db1' deleted, including the
    // trailing space.
    return MessageFormat.format(get(key), arguments);
  }

  /**
   * Returns the contents as defined in the static bundle.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key with its English text. A language subclass reads from these rows for any
   * key it lacks.
   */
  static final Object[][] contents = new Object[][] 
    {{"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
     {"HANDLER_DESCRIPTION", "Connections Merge Handler"},
     {"OBJECT_TYPE", "Connections"},
     {"CONFLICT_UPD_SAME_CONNECTION",
      "Connection ''{0}'' modified with different content in Mainline and SandBox"},
     {"CONFLICT_DEL_SAME_CONNECTION", "Connection ''{0}'' deleted "},
     {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Connection ''{0}'' deleted in Mainline"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "New Connection ''{0}'' added in Mainline"},
     {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Connection ''{0}'' deleted in Sandbox"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "New Connection ''{0}'' added in Sandbox"}
    } ;

  public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";

  public static final String HANDLER_DESCRIPTION = "HANDLER_DESCRIPTION";

  public static final String OBJECT_TYPE = "OBJECT_TYPE";

  public static final String CONFLICT_UPD_SAME_CONNECTION =
    "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION =
    "CONFLICT_DEL_SAME_CONNECTION";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML =
    "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML =
    "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB =
    "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB =
    "AUTOMERGE_CONNECTION_ADDED_IN_SB";

  /**
   * Stays null until the first getBundle call stores the loaded bundle here.
   */
  private static ResourceBundle _instance = null;
}
