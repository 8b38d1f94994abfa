/*
 * Holds the Hungarian texts for the connection merge handler's messages as a ListResourceBundle,
 * which ResourceBundle.getBundle loads for Hungarian locales because of the _hu suffix.
 * getContents returns the key/text table, and callers name a message by one of the key constants
 * below. The text for HANDLER_IDENTIFIER is the handler name itself, the same string in every
 * bundle shown.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** Hungarian translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_hu extends ListResourceBundle
{
  /**
   * The bundle builds its key lookup from this array on first use, so only keys listed in contents
   * resolve in this class.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key with a pattern in which MessageFormat turns ''{0}'' into the connection
   * name between single quotes.
   */
  static final Object[][] contents = 
  {
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "Kapcsolatok egyesítéskezelője"},
    {"OBJECT_TYPE",                              "Kapcsolatok"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "A(z) ''{0}'' kapcsolat eltérő tartalommal módosítva az elsődleges címkében és a homokveremben"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "A(z) ''{0}'' kapcsolat törölve "},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "A(z) ''{0}'' kapcsolat törölve az elsődleges címkében"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "A(z) ''{0}'' új kapcsolat hozzáadva az elsődleges címkében"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "A(z) ''{0}'' kapcsolat törölve a homokveremben"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "Az új ''{0}'' kapcsolat felvéve a homokveremben"},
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
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB   = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
