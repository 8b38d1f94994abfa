/*
 * Supplies Polish text for a connections merge handler as a java.util.ListResourceBundle that
 * ResourceBundle.getBundle loads for a Polish locale. The key/value rows from getContents back the
 * inherited getString lookup, keyed by the constants declared last.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_pl extends ListResourceBundle {

    /**
     * Left public and empty because ResourceBundle.getBundle instantiates bundle classes
     * reflectively through a no-argument constructor.
     */
    public ConnectionsMergeHandlerMsg_pl() {
    }

    /**
     * The inherited lookup calls this once to fill its map, and every instance shares the same
     * static rows.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row holds a key and its message, and neither may be null or the lookup throws
     * NullPointerException. Names are wrapped in escaped double quotes, which MessageFormat copies
     * unchanged, so CONFLICT_DEL_SAME_CONNECTION with conn1 yields Połączenie "conn1" zostało
     * usunięte followed by a space.
     */
    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "Procedura obsługi scalania połączeń"},
        {"OBJECT_TYPE", "Połączenia"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Połączenie \"{0}\" zostało zmodyfikowane w części głównej i w środowisku Sandbox z użyciem różnej zawartości"},
        {"CONFLICT_DEL_SAME_CONNECTION",  "Połączenie \"{0}\" zostało usunięte "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Połączenie \"{0}\" zostało usunięte w części głównej"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Nowe połączenie \"{0}\" zostało dodane w części głównej"},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Połączenie \"{0}\" zostało usunięte w środowisku Sandbox"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nowe połączenie \"{0}\" zostało dodane w środowisku Sandbox"},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * Each constant's value is its own key string, letting callers name a row without retyping the
     * literal.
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
