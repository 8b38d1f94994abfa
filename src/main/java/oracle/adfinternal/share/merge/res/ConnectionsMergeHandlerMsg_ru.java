/*
 * Supplies Russian text for the connections merge handler's messages, found by
 * ResourceBundle.getBundle through the _ru suffix of the class name. getContents hands the
 * contents table to ListResourceBundle, and the string constants repeat each key so callers can
 * name a message by field.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Localized resource bundle for the connections merge handler.
 */
public class ConnectionsMergeHandlerMsg_ru extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this on the first lookup and builds its key map from the rows; the
   * shared static table is returned as is.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row pairs a String key with its text; a key left out here is looked up in the parent
   * bundle, and a null key or value makes the lookup throw NullPointerException.
   */
  static final Object[][] contents = {
    // Handler Identifier; not translatable.
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "Обработчик слияния соединений" },
    // Object type
    { "OBJECT_TYPE", "Соединения" },
    { "CONFLICT_UPD_SAME_CONNECTION", "Соединение \"{0}\" изменено с использованием другого содержимого в стержневой ветви и песочнице" },
    // Conflict type description. Parameters:
    //   0 - object name
    { "CONFLICT_DEL_SAME_CONNECTION", "Соединение \"{0}\" удалено " },
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "Соединение \"{0}\" удалено в стержневой ветви" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "Новое соединение \"{0}\" добавлено в стержневой ветви" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "Соединение \"{0}\" удалено в песочнице" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "Новое соединение \"{0}\" добавлено в песочнице" }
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
