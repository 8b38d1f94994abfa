/*
 * Supplies Norwegian text for a connections merge handler as a java.util.ListResourceBundle found
 * by ResourceBundle.getBundle under the no locale suffix. The inherited lookup reads the rows from
 * getContents, and callers pass the constants at the bottom as keys.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_no extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle creates the bundle reflectively, which requires this public
     * no-argument constructor.
     */
    public ConnectionsMergeHandlerMsg_no() {
    }

    /**
     * Hands the inherited lookup the single static table rather than building a new one per
     * instance.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * These values put {0} in the sentence without surrounding quotes, so formatting
     * AUTOMERGE_CONNECTION_DELETED_IN_SB with conn1 gives Tilkoblingen conn1 er slettet i
     * sandkassen. The rows hold no apostrophes, so MessageFormat quoting rules do not alter them.
     */
    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "Behandler for sammenslåing av tilkoblinger"},
        {"OBJECT_TYPE", "Tilkoblinger"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Tilkoblingen {0} er endret med ulikt innhold i hovedlinjen og sandkassen"},
        {"CONFLICT_DEL_SAME_CONNECTION",  "Tilkoblingen {0} er slettet "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Tilkoblingen {0} er slettet i hovedlinjen"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "En ny tilkobling, {0}, er lagt til i hovedlinjen"},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Tilkoblingen {0} er slettet i sandkassen"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "En ny tilkobling, {0}, er lagt til i sandkassen"},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * Key names match the first column of the table one for one; a row added above needs its own
     * constant here for callers to reach it by name.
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
