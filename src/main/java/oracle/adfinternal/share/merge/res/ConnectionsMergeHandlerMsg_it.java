/*
 * Carries the Italian texts for the connection merge handler's messages as a ListResourceBundle
 * that ResourceBundle.getBundle selects through the _it suffix. The bundle reads the key/text
 * pairs from getContents. Code outside asks for a text by passing one of the key constants
 * declared after the table. The two CONFLICT texts and the four AUTOMERGE texts all take the
 * connection name as argument {0}.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** Italian translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_it extends ListResourceBundle
{
  /**
   * Handing back the static table lets every instance of this bundle share one set of rows.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * A repeated key would leave only one of its texts reachable; with a name like orders, ''{0}''
   * formats as 'orders' in MessageFormat.
   */
  static final Object[][] contents = 
  {
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "Handler di unione connessioni"},
    {"OBJECT_TYPE",                              "Connessioni"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "Connessione ''{0}'' modificata con contenuto differente nella mainline e nel sandbox"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "Connessione ''{0}'' eliminata "},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "Connessione ''{0}'' eliminata nella mainline"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "Nuova connessione ''{0}'' aggiunta nella mainline"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "Connessione ''{0}'' eliminata nel sandbox"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "Nuova connessione ''{0}'' aggiunta nel sandbox"},
  };

  /** Message identifiers */
  public static final String HANDLER_IDENTIFIER                 = "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION                = "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE                        = "OBJECT_TYPE";

  //Conflict Rules
  public static final String CONFLICT_UPD_SAME_CONNECTION       = "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION       = "CONFLICT_DEL_SAME_CONNECTION";
  
  //AutoMerge Rules
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML   = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  /**
   * As with the other constants, the value doubles as its key in contents.
   */
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB   = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
