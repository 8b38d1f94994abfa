/*
 * Supplies Thai message text for the connections merge handler, looked up by
 * ResourceBundle.getBundle for a Thai locale via the _th suffix. getContents feeds the contents
 * rows to ListResourceBundle, and the public constants let callers pass keys by name.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Localized resource bundle for the connections merge handler.
 */
public class ConnectionsMergeHandlerMsg_th extends ListResourceBundle
{
  /**
   * Hands back the same static table on each call; the rows are not rebuilt or copied.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * HANDLER_IDENTIFIER keeps the value ConnectionsMergeHandler in every locale file here, so its
   * text is the same whatever locale is chosen.
   */
  static final Object[][] contents = {
    // Handler Identifier; not translatable.
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "แฮนด์เลอร์การรวมการเชื่อมต่อ" },
    // Object type
    { "OBJECT_TYPE", "การเชื่อมต่อ" },
    { "CONFLICT_UPD_SAME_CONNECTION", "แก้ไขการเชื่อมต่อ ''{0}'' ด้วยเนื้อหาอื่นในรายการหลักและแซนด์บ็อกซ์แล้ว" },
    // Conflict type description. Parameters:
    //   0 - object name
    { "CONFLICT_DEL_SAME_CONNECTION", "ลบการเชื่อมต่อ ''{0}'' แล้ว " },
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "ลบการเชื่อมต่อ ''{0}'' ในรายการหลักแล้ว" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "เพิ่มการเชื่อมต่อ ''{0}'' ใหม่ในรายการหลักแล้ว" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "ลบการเชื่อมต่อ ''{0}'' ในแซนด์บ็อกซ์แล้ว" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "เพิ่มการเชื่อมต่อ ''{0}'' ใหม่ในแซนด์บ็อกซ์แล้ว" }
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
  /**
   * The four automerge keys each take one argument, the connection name, in {0}; the texts differ
   * only in the action and where it took place.
   */
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
