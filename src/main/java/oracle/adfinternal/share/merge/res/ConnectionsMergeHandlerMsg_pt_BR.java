/*
 * Supplies Brazilian Portuguese text for a connections merge handler as a
 * java.util.ListResourceBundle chosen by ResourceBundle.getBundle for the pt_BR locale. Its parent
 * chain runs through the pt bundle, so any key missing here falls back there before the base
 * bundle.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

public class ConnectionsMergeHandlerMsg_pt_BR extends ListResourceBundle {

    /**
     * Public with no parameters so ResourceBundle.getBundle can instantiate it by reflection.
     */
    public ConnectionsMergeHandlerMsg_pt_BR() {
    }

    /**
     * Gives the inherited lookup the shared static rows, read once to build its map.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows are key/message pairs; because they cover every key, no lookup falls through to the pt
     * parent. With MessageFormat, CONFLICT_UPD_SAME_CONNECTION and conn1 render Conexão 'conn1'
     * modificada com conteúdo diferente na Linha principal e na SandBox, each doubled apostrophe
     * printing once.
     */
    static final Object[][] contents =
      {
    
        // descriptions for the handler 
        {"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
        {"HANDLER_DESCRIPTION", "Handler de Mesclagem de Conexões"},
        {"OBJECT_TYPE", "Conexões"},
        
        // conflict messages
        {"CONFLICT_UPD_SAME_CONNECTION", "Conexão ''{0}'' modificada com conteúdo diferente na Linha principal e na SandBox"},
        {"CONFLICT_DEL_SAME_CONNECTION",  "Conexão ''{0}'' excluída "},
        
        // automerge messages
        {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Conexão ''{0}'' excluída na Linha principal"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Nova Conexão ''{0}'' adicionada na Linha principal"},
        {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Conexão ''{0}'' excluída na Sandbox"},
        {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nova Conexão ''{0}'' adicionada na Sandbox"},

    };

    /*
    * keys for the table above
    */
    public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
    /**
     * Each constant holds exactly its key text, so getString with it returns the matching row.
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
