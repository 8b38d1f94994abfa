/*
 * Gives Turkish wording for the connections merge handler's messages, selected by
 * ResourceBundle.getBundle through the _tr class-name suffix when the locale language is Turkish.
 * The table holds the texts, getContents exposes it, and the constants mirror the keys.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Localized resource bundle for the connections merge handler.
 */
public class ConnectionsMergeHandlerMsg_tr extends ListResourceBundle
{
  /**
   * Required by ListResourceBundle, which calls it when the bundle first resolves a key and caches
   * the resulting map.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Turkish word order puts {0} at the start of each text, so the argument lands where the
   * placeholder sits, not where the sentence order of other languages would put it; ''{0}'' with
   * argument crm formats as 'crm' bağlantısı silindi.
   */
  static final Object[][] contents = {
    // Handler Identifier; not translatable.
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "Bağlantıları Birleştirme İdarecisi" },
    // Object type
    { "OBJECT_TYPE", "Bağlantılar" },
    { "CONFLICT_UPD_SAME_CONNECTION", "''{0}'' bağlantısı Ana Hat ve Güvenli Ortamda farklı içerikle değiştirildi" },
    // Conflict type description. Parameters:
    //   0 - object name
    { "CONFLICT_DEL_SAME_CONNECTION", "''{0}'' bağlantısı silindi " },
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "''{0}'' bağlantısı Ana Hatta silindi" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "''{0}'' Yeni Bağlantısı Ana Hatta eklendi" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "''{0}'' bağlantısı Güvenli Ortamda silindi" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "''{0}'' Yeni Bağlantısı Güvenli Ortamda eklendi" }
  };

  // Handler identifier and description
  public static final String HANDLER_IDENTIFIER= "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION= "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE = "OBJECT_TYPE";

  // Conflict descriptions
  public static final String CONFLICT_UPD_SAME_CONNECTION  = "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION  = "CONFLICT_DEL_SAME_CONNECTION";
  
  // Automerge descriptions
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
