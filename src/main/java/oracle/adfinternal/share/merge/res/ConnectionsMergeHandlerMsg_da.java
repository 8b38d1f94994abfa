/*
 * Gives Danish texts for the nine message keys of ConnectionsMergeHandlerMsg as a
 * ListResourceBundle. ResourceBundle.getBundle chooses it for that base name when the locale's
 * language is da, and any key missing here would resolve from the base bundle.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Messages for the connection merge handler.
 */
public class ConnectionsMergeHandlerMsg_da extends ListResourceBundle
{

  /**
   * Default constructor.
   */
  public ConnectionsMergeHandlerMsg_da()
  {
    super();
  }

  /**
   * Returns the contents as defined in the static bundle.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the shared static array, and ListResourceBundle reads the key and text pairs from
    // it.
    return contents;
  }

  /**
   * Every row escapes quotes by doubling them for MessageFormat. So
   * AUTOMERGE_CONNECTION_ADDED_IN_ML with argument db1 prints Den nye forbindelse 'db1' er
   * tilføjet i hovedlinje, while HANDLER_IDENTIFIER keeps the untranslated identifier.
   */
  static final Object[][] contents = new Object[][] 
    {{"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
     {"HANDLER_DESCRIPTION", "Forbindelsesfletnings-handler"},
     {"OBJECT_TYPE", "Forbindelser"},
     {"CONFLICT_UPD_SAME_CONNECTION",
      "Forbindelsen ''{0}'' er ændret med andet indhold i hovedlinje og sandkasse"},
     {"CONFLICT_DEL_SAME_CONNECTION", "Forbindelsen ''{0}'' er slettet "},
     {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Forbindelsen ''{0}'' er slettet i hovedlinje"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Den nye forbindelse ''{0}'' er tilføjet i hovedlinje"},
     {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Forbindelsen ''{0}'' er slettet i sandkasse"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Den nye forbindelse ''{0}'' er tilføjet i sandkasse"}
    } ;

  /**
   * The key constants repeat the base class's strings and must match the first column of contents.
   */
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
}
