/*
 * Supplies Portuguese text for a connections merge handler as a java.util.ListResourceBundle
 * picked by ResourceBundle.getBundle for the pt locale. It also serves as the parent of the pt_BR
 * bundle, so keys that bundle lacks are looked up here.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_pt extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle needs this public no-argument constructor to create the bundle by
     * reflection.
     */
    public ConnectionsMergeHandlerMsg_pt() {
    }

    /**
     * Returns the static table itself; the inherited lookup builds its key map from it on first
     * use.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Under java.text.MessageFormat each doubled apostrophe collapses to one, so
     * AUTOMERGE_CONNECTION_ADDED_IN_ML with argument conn1 becomes Nova Ligação 'conn1'
     * acrescentada na Mainline. A single apostrophe here would instead start a quoted section and
     * hide the {0} slot.
     */
    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "Rotina de Tratamento de Fusão de Ligações"},
        {"OBJECT_TYPE", "Ligações"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Ligação ''{0}'' modificada com conteúdo diferente na Mainline e Sandbox"},
        {"CONFLICT_DEL_SAME_CONNECTION",  "Ligação ''{0}'' apagada "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Ligação ''{0}'' apagada na Mainline"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Nova Ligação ''{0}'' acrescentada na Mainline"},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Ligação ''{0}'' apagada na Sandbox"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nova Ligação ''{0}'' acrescentada na Sandbox"},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * The constants repeat the keys verbatim; changing one value without its table row breaks the
     * lookup for that message.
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
