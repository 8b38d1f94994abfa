/*
 * Gives Arabic texts for the nine message keys of ConnectionsMergeHandlerMsg as a
 * ListResourceBundle. ResourceBundle.getBundle picks this class for that base name when the
 * locale's language is ar. A key missing here would be read from the base bundle instead.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Messages for the connection merge handler.
 */
public class ConnectionsMergeHandlerMsg_ar extends ListResourceBundle
{

  /**
   * Default constructor.
   */
  public ConnectionsMergeHandlerMsg_ar()
  {
    super();
  }

  /**
   * Returns the contents as defined in the static bundle.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows written with \" show the connection name in double quotes. The DELETED_IN_SB row uses
   * doubled single quotes, which MessageFormat prints as one single quote. HANDLER_IDENTIFIER
   * keeps the English identifier unchanged.
   */
  static final Object[][] contents = new Object[][] 
    {{"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
     {"HANDLER_DESCRIPTION", "مرجع دمج الاتصالات"},
     {"OBJECT_TYPE", "الاتصالات"},
     {"CONFLICT_UPD_SAME_CONNECTION",
      "تم تعديل الاتصال \"{0}\" بمحتوى مختلف في الخط الرئيسي ووضع الحماية"},
     {"CONFLICT_DEL_SAME_CONNECTION", "تم حذف الاتصال \"{0}\" "},
     {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "تم حذف الاتصال \"{0}\" في الخط الرئيسي"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "تمت إضافة اتصال جديد \"{0}\" في الخط الرئيسي"},
     {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "تم حذف الاتصال ''{0}'' في وضع الحماية"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "تمت إضافة اتصال جديد \"{0}\" في وضع الحماية"}
    } ;

  /**
   * These key constants repeat the base class's strings and must match the first column of
   * contents.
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
