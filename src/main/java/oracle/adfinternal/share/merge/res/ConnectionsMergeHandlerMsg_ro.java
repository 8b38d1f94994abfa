/*
 * Supplies Romanian text for a connections merge handler as a java.util.ListResourceBundle that
 * ResourceBundle.getBundle loads for a Romanian locale. The inherited lookup reads the rows from
 * getContents, and callers use the constants at the bottom as keys.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_ro extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle creates bundle classes reflectively, so this no-argument
     * constructor must remain public.
     */
    public ConnectionsMergeHandlerMsg_ro() {
    }

    /**
     * Returns the static table directly, so all instances expose the same rows to the inherited
     * lookup.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "Rutin\u0103 de fuzionare conexiuni"},
        {"OBJECT_TYPE", "Conexiuni"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Conexiunea ''{0}'' a fost modificat\u0103 cu alt con\u0163inut \u00een Mainline \u015fi SandBox"},
        {"CONFLICT_DEL_SAME_CONNECTION",  "Conexiunea ''{0}'' a fost \u015ftears\u0103 "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Conexiunea ''{0}'' a fost \u015ftears\u0103 din Mainline"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Conexiunea nou\u0103, ''{0}'', a fost ad\u0103ugat\u0103 \u00een Mainline"},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Conexiunea ''{0}'' a fost \u015ftears\u0103 din Sandbox"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Conexiunea nou\u0103, ''{0}'', a fost ad\u0103ugat\u0103 \u00een Sandbox"},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * These constants mirror the table keys one for one; a key changed in only one place makes
     * getString fail to find that row.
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
