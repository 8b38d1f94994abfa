/*
 * Provides the Canadian French texts for the connection merge handler's messages as a
 * ListResourceBundle. For a fr_CA locale, ResourceBundle.getBundle tries this class before the
 * plain _fr bundle, and getContents supplies its key/text rows. Callers look a text up by one of
 * the key constants at the end. Because all nine keys appear here, that locale never needs the _fr
 * texts for these messages.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** French translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_fr_CA extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are {key, text}; when formatted with MessageFormat, ''{0}'' becomes the connection name
   * in single quotes, so {0}=db gives La connexion 'db' a été supprimée.
   */
  static final Object[][] contents = 
  { 
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "Programme de traitement de fusion de connexions"},
    {"OBJECT_TYPE",                              "Connexions"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "La connexion ''{0}'' a été modifiée avec un contenu différent dans la ligne principale et le bac à sable"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "La connexion ''{0}'' a été supprimée "},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "La connexion ''{0}'' a été supprimée dans la ligne principale"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "La nouvelle connexion ''{0}'' a été ajoutée dans la ligne principale"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "La connexion ''{0}'' a été supprimée dans le bac à sable"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "La nouvelle connexion ''{0}'' a été ajoutée dans le bac à sable"},
  };

  /** Message identifiers */
  public static final String HANDLER_IDENTIFIER                 = "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION                = "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE                        = "OBJECT_TYPE";

  //Conflict Rules
  public static final String CONFLICT_UPD_SAME_CONNECTION       = "CONFLICT_UPD_SAME_CONNECTION";
  /**
   * Constant values are the same strings as the contents keys, so a typo in either breaks the
   * lookup for that message.
   */
  public static final String CONFLICT_DEL_SAME_CONNECTION       = "CONFLICT_DEL_SAME_CONNECTION";
  
  //AutoMerge Rules
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML   = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB   = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
