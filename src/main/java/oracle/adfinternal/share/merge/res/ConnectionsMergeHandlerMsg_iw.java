/*
 * Supplies the Hebrew texts for the connection merge handler's messages as a ListResourceBundle
 * that ResourceBundle.getBundle finds through the _iw suffix, for a locale whose language code is
 * iw. getContents returns the key/text pairs, and callers retrieve a text by one of the key
 * constants at the end of the class.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** Hebrew translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_iw extends ListResourceBundle
{
  /**
   * ListResourceBundle reads this array when the first key is looked up; the returned rows are the
   * only keys this class answers.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Key strings stay in Latin letters while the right-to-left texts hold ''{0}'', which
   * MessageFormat fills with the connection name in single quotes.
   */
  static final Object[][] contents = 
  {
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "מזהה ייחודי של מיזוג חיבורים"},
    {"OBJECT_TYPE",                              "חיבורים"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "החיבור ''{0}'' שונה עם תוכן אחר בקו הראשי וב-SandBox"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "החיבור ''{0}'' נמחק"},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "החיבור ''{0}'' נמחק בקו הראשי"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "חיבור חדש ''{0}'' נוסף בקו הראשי"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "החיבור ''{0}'' נמחק ב-Sandbox"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "חיבור חדש ''{0}'' נוסף ב-Sandbox"},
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
