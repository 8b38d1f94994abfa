/*
 * Supplies Dutch text for a connections merge handler as a java.util.ListResourceBundle that
 * ResourceBundle.getBundle chooses for a Dutch locale. getContents feeds the inherited key lookup,
 * and the public constants at the bottom give callers the key names.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_nl extends ListResourceBundle {

    /**
     * Must stay public with no parameters so ResourceBundle.getBundle can create the bundle by
     * reflection.
     */
    public ConnectionsMergeHandlerMsg_nl() {
    }

    /**
     * ListResourceBundle calls this when it first builds its lookup map, and the static array is
     * returned directly.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * If two rows shared a key, the later row would win in the lookup map.
     * AUTOMERGE_CONNECTION_DELETED_IN_SB wraps the name in escaped double quotes, which
     * MessageFormat leaves as they are, so conn1 gives Verbinding "conn1" verwijderd in sandbox;
     * the ''{0}'' rows give 'conn1' instead.
     */
    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "Handler voor samenvoegen verbindingen"},
        {"OBJECT_TYPE", "Verbindingen"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Verbinding ''{0}'' gewijzigd met andere inhoud in hoofdproces en sandbox"},
        {"CONFLICT_DEL_SAME_CONNECTION",  "Verbinding ''{0}'' verwijderd "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Verbinding ''{0}'' verwijderd in hoofdproces"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Nieuwe verbinding ''{0}'' toegevoegd in hoofdproces"},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Verbinding \"{0}\" verwijderd in sandbox"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nieuwe verbinding ''{0}'' toegevoegd in sandbox"},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * A constant renamed without its row no longer finds that row, and getString then throws
     * MissingResourceException unless a parent bundle has the key.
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
