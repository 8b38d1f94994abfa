/*
 * Gives Czech texts for the nine message keys of ConnectionsMergeHandlerMsg as a
 * ListResourceBundle. ResourceBundle.getBundle chooses it for that base name when the locale's
 * language is cs, and any key absent here would come from the base bundle.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Messages for the connection merge handler.
 */
public class ConnectionsMergeHandlerMsg_cs extends ListResourceBundle
{

  /**
   * Default constructor.
   */
  public ConnectionsMergeHandlerMsg_cs()
  {
    super();
  }

  /**
   * Returns the contents as defined in the static bundle.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the shared static array, and ListResourceBundle reads the key and text pairs from
    // it.
    return contents;
  }

  /**
   * MessageFormat turns each doubled single quote into one. So CONFLICT_DEL_SAME_CONNECTION with
   * argument db1 prints Připojení 'db1' bylo odstraněno, with a trailing space, and
   * HANDLER_IDENTIFIER stays untranslated.
   */
  static final Object[][] contents = new Object[][] 
    {{"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
     {"HANDLER_DESCRIPTION", "Obslužný program sloučení připojení"},
     {"OBJECT_TYPE", "Připojení"},
     {"CONFLICT_UPD_SAME_CONNECTION",
      "Připojení ''{0}'' bylo změněno pomocí jiného obsahu v hlavní linii a v prostředí sandbox"},
     {"CONFLICT_DEL_SAME_CONNECTION", "Připojení ''{0}'' bylo odstraněno "},
     {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Připojení ''{0}'' bylo odstraněno v hlavní linii"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Nové připojení ''{0}'' bylo přidáno v hlavní linii"},
     {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Připojení ''{0}'' bylo odstraněno v prostředí sandbox"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nové připojení ''{0}'' bylo přidáno v prostředí sandbox"}
    } ;

  /**
   * Each constant's value equals its own key, as in the base class, and matches the first column
   * of contents.
   */
  public static final String HANDLER_IDENTIFIER = "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION = "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE = "OBJECT_TYPE";
  public static final String CONFLICT_UPD_SAME_CONNECTION =
      "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION =
      "CONFLICT_DEL_SAME_CONNECTION";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML =
      "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML =
      "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB =
      "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB =
      "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
