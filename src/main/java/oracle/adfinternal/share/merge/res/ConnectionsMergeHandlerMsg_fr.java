/*
 * Gives the French texts for the connection merge handler's messages as a ListResourceBundle that
 * ResourceBundle.getBundle chooses for French locales by its _fr suffix. getContents hands the
 * key/text table to the bundle, and callers fetch a text by one of the key constants declared
 * after it. The texts write ''{0}''; under java.text.MessageFormat rules two apostrophes give one
 * literal quote, so formatting with the name conn1 yields conn1 in single quotes, and
 * d''environnement becomes d'environnement.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** French translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_fr extends ListResourceBundle
{
  /**
   * Returns the static table itself; ListResourceBundle reads it to build its lookup when a key is
   * first requested.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = 
  {
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "Gestionnaire de fusion de connexions"},
    {"OBJECT_TYPE",                              "Connexions"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "Connexion ''{0}'' modifiée avec un contenu différent dans la ligne principale et le modèle d''environnement restreint"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "Connexion ''{0}'' supprimée "},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "Connexion ''{0}'' supprimée de la ligne principale"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "Nouvelle connexion ''{0}'' ajoutée à la ligne principale"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "Connexion ''{0}'' supprimée du modèle d''environnement restreint"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "Nouvelle connexion ''{0}'' ajoutée au modèle d''environnement restreint"},
  };

  /** Message identifiers */
  public static final String HANDLER_IDENTIFIER                 = "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION                = "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE                        = "OBJECT_TYPE";

  //Conflict Rules
  public static final String CONFLICT_UPD_SAME_CONNECTION       = "CONFLICT_UPD_SAME_CONNECTION";
  /**
   * The key constants repeat the key column of contents character for character, which is what
   * lets a lookup by constant find its row.
   */
  public static final String CONFLICT_DEL_SAME_CONNECTION       = "CONFLICT_DEL_SAME_CONNECTION";
  
  //AutoMerge Rules
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML   = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB   = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
