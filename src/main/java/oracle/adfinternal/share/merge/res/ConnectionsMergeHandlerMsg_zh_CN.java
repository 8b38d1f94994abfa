/*
 * Supplies Simplified Chinese message text for the connections merge handler; the _zh_CN suffix
 * names language zh with country CN, so ResourceBundle.getBundle tries this class before a zh-only
 * or base bundle for that locale. The constants name the keys held in contents.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Localized resource bundle for the connections merge handler.
 */
public class ConnectionsMergeHandlerMsg_zh_CN extends ListResourceBundle
{
  /**
   * Returns the static rows unchanged; ListResourceBundle turns them into its lookup map.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * A key missing here is looked up in the parent bundle, such as a zh or base bundle if one
   * exists, and under MessageFormat ''{0}'' prints the connection name between single apostrophes.
   */
  static final Object[][] contents = {
    // Handler Identifier; not translatable.
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "连接合并处理程序" },
    // Object type
    { "OBJECT_TYPE", "连接" },
    { "CONFLICT_UPD_SAME_CONNECTION", "已在主线和沙盒中使用不同内容修改连接 ''{0}''" },
    // Conflict type description. Parameters:
    //   0 - object name
    { "CONFLICT_DEL_SAME_CONNECTION", "连接 ''{0}'' 已删除 " },
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "已在主线中删除连接 ''{0}''" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "已将新连接 ''{0}'' 添加到主线中" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "已在沙盒中删除连接 ''{0}''" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "已将新连接 ''{0}'' 添加到沙盒中" }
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
