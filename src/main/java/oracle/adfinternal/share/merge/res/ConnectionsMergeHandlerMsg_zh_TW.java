/*
 * Supplies localized message patterns for a connections merge handler as a ListResourceBundle.
 * getContents hands the static key/message table to the bundle lookup, and callers fetch each
 * message with one of the public key constants, whose values equal the keys in the table.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * This contains the Traditional Chinese translation for resource message properties
 * for ConnectionsMergeHandler.
 */
public class ConnectionsMergeHandlerMsg_zh_TW extends ListResourceBundle
{
  /**
   * Each row is {key, pattern}, and its key must match one of the constants below exactly, or a
   * lookup fails with MissingResourceException. Patterns with {0} take one argument, and under
   * MessageFormat syntax a doubled single quote prints as one literal quote.
   */
  static final Object[][] contents =
  {
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "\u9023\u7dda\u5408\u4f75\u8655\u7406\u7a0b\u5f0f" }, 
    { "OBJECT_TYPE", "\u9023\u7dda" },
    { "CONFLICT_UPD_SAME_CONNECTION", "\u4ee5\u4e0d\u540c\u5167\u5bb9\u4fee\u6539\u4e3b\u8981\u9805\u76ee\u548c\u5c01\u9589\u6e2c\u8a66\u74b0\u5883\u4e2d\u7684\u9023\u7dda ''{0}''"},
    { "CONFLICT_DEL_SAME_CONNECTION", "\u9023\u7dda ''{0}'' \u5df2\u522a\u9664 "},
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "\u4e3b\u8981\u9805\u76ee\u4e2d\u7684\u9023\u7dda ''{0}'' \u5df2\u522a\u9664" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "\u4e3b\u8981\u9805\u76ee\u4e2d\u5df2\u65b0\u589e\u9023\u7dda ''{0}''" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "\u5c01\u9589\u6e2c\u8a66\u74b0\u5883\u4e2d\u7684\u9023\u7dda ''{0}'' \u5df2\u522a\u9664" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "\u5c01\u9589\u6e2c\u8a66\u74b0\u5883\u4e2d\u5df2\u65b0\u589e\u9023\u7dda ''{0}''" }
  };

  /**
   * Each constant's value is its own name, so renaming one without changing its table row breaks
   * lookups.
   */
  public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION = "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE = "OBJECT_TYPE";
  public static final String  CONFLICT_UPD_SAME_CONNECTION = "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION = "CONFLICT_DEL_SAME_CONNECTION";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
  
  public Object[][] getContents()
  {
    return contents;
  }
}
