/*
 * Supplies Korean text for a connections merge handler as a java.util.ListResourceBundle, which
 * ResourceBundle.getBundle selects for a Korean locale. The inherited lookup indexes the rows
 * returned by getContents, and callers read them through the key constants at the bottom.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_ko extends ListResourceBundle {

    /**
     * Kept public and argument-free because ResourceBundle.getBundle instantiates bundle classes
     * reflectively through such a constructor.
     */
    public ConnectionsMergeHandlerMsg_ko() {
    }

    /**
     * Returns the shared static table itself, so every instance serves identical rows.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row pairs a key with its text, and a null in either makes the inherited lookup throw
     * NullPointerException. Under java.text.MessageFormat a doubled apostrophe prints once, so
     * argument conn1 turns ''{0}'' into 'conn1'.
     */
    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "접속 병합 처리기입니다."},
        {"OBJECT_TYPE", "접속"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Mainline 및 SandBox에서 다른 콘텐츠로 ''{0}'' 접속이 수정되었습니다."},
        {"CONFLICT_DEL_SAME_CONNECTION",  "''{0}'' 접속이 삭제되었습니다. "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Mainline에서 ''{0}'' 접속이 삭제되었습니다."},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Mainline에서 새 접속 ''{0}''이(가) 추가되었습니다."},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Sandbox에서 ''{0}'' 접속이 삭제되었습니다."},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Sandbox에서 새 접속 ''{0}''이(가) 추가되었습니다."},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * Each constant equals its key text, so getString with it returns the row of that name.
     */
    public static final String HANDLER_DESCRIPTION = "HANDLER_DESCRIPTION";
    public static final String OBJECT_TYPE = "OBJECT_TYPE";
    public static final String CONFLICT_UPD_SAME_CONNECTION = "CONFLICT_UPD_SAME_CONNECTION";
    public static final String CONFLICT_DEL_SAME_CONNECTION = "CONFLICT_DEL_SAME_CONNECTION";
    public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
    public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
    public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
    public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB = "AUTOMERGE_CONNECTION_ADDED_IN_SB";

}
