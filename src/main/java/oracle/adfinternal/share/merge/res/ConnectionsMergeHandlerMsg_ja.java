/*
 * Holds the Japanese texts for the connection merge handler's messages as a ListResourceBundle
 * chosen by ResourceBundle.getBundle through the _ja suffix. getContents passes the key/text table
 * to the bundle, and callers request a text by one of the key constants that follow it. The
 * Japanese patterns place ''{0}'' mid-sentence, so the quoted connection name appears inside the
 * text rather than at its start.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** Japanese translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_ja extends ListResourceBundle
{
  /**
   * Returns the shared static array that ListResourceBundle copies into its lookup on first
   * access.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = 
  {
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "接続マージ・ハンドラ"},
    {"OBJECT_TYPE",                              "接続"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "メインラインおよびサンドボックス内の異なるコンテンツで接続''{0}''が変更されました"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "接続''{0}''が削除されました "},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "メインラインの接続''{0}''が削除されました"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "メインラインに新規接続''{0}''が追加されました"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "サンドボックスの接続''{0}''が削除されました"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "サンドボックスに新規接続''{0}''が追加されました"},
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
   * The values match the contents keys exactly; add a row and a constant together when a new
   * message is introduced.
   */
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB   = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
