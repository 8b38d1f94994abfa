/*
 * Gives Spanish texts for the nine message keys of ConnectionsMergeHandlerMsg as a
 * ListResourceBundle. ResourceBundle.getBundle chooses it for that base name when the locale's
 * language is es, and any key absent here would resolve from the base bundle.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Messages for the connection merge handler.
 */
public class ConnectionsMergeHandlerMsg_es extends ListResourceBundle
{

  /**
   * Default constructor.
   */
  public ConnectionsMergeHandlerMsg_es()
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
   * Most rows wrap the name in double quotes, but CONFLICT_DEL_SAME_CONNECTION doubles single
   * quotes. With argument db1 it prints Conexión 'db1' suprimida, with a trailing space, while
   * AUTOMERGE_CONNECTION_DELETED_IN_ML prints Conexión "db1" suprimida en Mainline.
   */
  static final Object[][] contents = new Object[][] 
    {{"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
     {"HANDLER_DESCRIPTION", "Manejador de Fusión de Conexiones"},
     {"OBJECT_TYPE", "Conexiones"},
     {"CONFLICT_UPD_SAME_CONNECTION",
      "Conexión \"{0}\" modificada con contenido diferente en Mainline y Sandbox"},
     {"CONFLICT_DEL_SAME_CONNECTION", "Conexión ''{0}'' suprimida "},
     {"AUTOMERGE_CONNECTION_DELETED_IN_ML",
      "Conexión \"{0}\" suprimida en Mainline"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_ML",
      "Nueva Conexión \"{0}\" agregada en Mainline"},
     {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Conexión \"{0}\" suprimida en Sandbox"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Nueva Conexión \"{0}\" agregada en Sandbox"}
    } ;

  /**
   * The key constants repeat the base class's strings and must match the first column of contents.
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
