/*
 * Provides the Swedish message texts for the connections merge handler as a ListResourceBundle,
 * picked by ResourceBundle.getBundle for locales whose language is sv. Callers look texts up
 * through the key constants and fill {0} with a connection name.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Localized resource bundle for the connections merge handler.
 */
public class ConnectionsMergeHandlerMsg_sv extends ListResourceBundle
{
  /**
   * Returns the static table itself; ListResourceBundle reads it once per bundle instance to fill
   * its lookup map.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Here the name is wrapped in doubled apostrophes because MessageFormat reads one apostrophe as
   * the start of quoted text: ''{0}'' with argument hr prints 'hr', while '{0}' would print {0}
   * literally.
   */
  static final Object[][] contents = {
    // Handler Identifier; not translatable.
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "Sammanslagningshanterare för anslutningar" },
    // Object type
    { "OBJECT_TYPE", "Anslutningar" },
    { "CONFLICT_UPD_SAME_CONNECTION", "Anslutningen ''{0}'' har ändrats med olika innehåll i huvudsegmentet och SandBox" },
    // Conflict type description. Parameters:
    //   0 - object name
    { "CONFLICT_DEL_SAME_CONNECTION", "Anslutningen ''{0}'' har tagits bort " },
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "Anslutningen ''{0}'' har tagits bort i huvudsegmentet" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "Den nya anslutningen ''{0}'' har lagts till i huvudsegmentet" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "Anslutningen ''{0}'' har tagits bort i sandlådan" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "Den nya anslutningen ''{0}'' har lagts till i sandlådan" }
  };

  // Handler identifier and description
  public static final String HANDLER_IDENTIFIER= "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION= "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE = "OBJECT_TYPE";

  // Conflict descriptions
  public static final String CONFLICT_UPD_SAME_CONNECTION  = "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION  = "CONFLICT_DEL_SAME_CONNECTION";
  
  // Automerge descriptions
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
