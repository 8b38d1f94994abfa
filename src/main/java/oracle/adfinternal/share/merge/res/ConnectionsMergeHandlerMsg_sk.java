/*
 * Holds the Slovak wording of the connections merge handler's messages, chosen by
 * ResourceBundle.getBundle for a Slovak locale through the _sk class-name suffix. The contents
 * rows are the data, getContents exposes them, and the constants name the keys for callers.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Localized resource bundle for the connections merge handler.
 */
public class ConnectionsMergeHandlerMsg_sk extends ListResourceBundle
{
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Values here quote the connection name with escaped double quotes, which MessageFormat passes
   * through untouched: formatting CONFLICT_DEL_SAME_CONNECTION with db1 gives Pripojenie "db1"
   * bolo odstránené.
   */
  static final Object[][] contents = {
    // Handler Identifier; not translatable.
    { "HANDLER_IDENTIFIER", "ConnectionsMergeHandler" },
    { "HANDLER_DESCRIPTION", "Obslužný program zlúčenia pripojení" },
    // Object type
    { "OBJECT_TYPE", "Pripojenia" },
    { "CONFLICT_UPD_SAME_CONNECTION", "Pripojenie \"{0}\" bolo modifikované iným obsahom v mainline a v prostredí sandbox" },
    // Conflict type description. Parameters:
    //   0 - object name
    { "CONFLICT_DEL_SAME_CONNECTION", "Pripojenie \"{0}\" bolo odstránené " },
    { "AUTOMERGE_CONNECTION_DELETED_IN_ML", "Pripojenie \"{0}\" bolo odstránené v mainline" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_ML", "Nové pripojenie \"{0}\" bolo pridané v mainline" },
    { "AUTOMERGE_CONNECTION_DELETED_IN_SB", "Pripojenie \"{0}\" bolo odstránené v prostredí sandbox" },
    { "AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nové pripojenie \"{0}\" bolo pridané v prostredí sandbox" }
  };

  // Handler identifier and description
  public static final String HANDLER_IDENTIFIER= "HANDLER_IDENTIFIER";
  /**
   * Every constant's value is spelled exactly like its row key; if the two drift apart, getString
   * with the constant throws MissingResourceException unless a parent bundle holds that key.
   */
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
