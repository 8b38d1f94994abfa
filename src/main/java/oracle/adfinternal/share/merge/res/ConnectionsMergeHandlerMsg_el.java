/*
 * Gives Greek texts for the nine message keys of ConnectionsMergeHandlerMsg as a
 * ListResourceBundle. ResourceBundle.getBundle chooses it for that base name when the locale's
 * language is el, and any key missing here would resolve from the base bundle.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/**
 * Messages for the connection merge handler.
 */
public class ConnectionsMergeHandlerMsg_el extends ListResourceBundle
{

  /**
   * Default constructor.
   */
  public ConnectionsMergeHandlerMsg_el()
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
   * Every row quotes the name with plain double quotes, which MessageFormat prints as written. So
   * AUTOMERGE_CONNECTION_DELETED_IN_SB with argument db1 prints Η σύνδεση "db1" διαγράφηκε στο
   * Sandbox, and HANDLER_IDENTIFIER stays untranslated.
   */
  static final Object[][] contents = new Object[][] 
    {{"HANDLER_IDENTIFIER", "ConnectionsMergeHandler"},
     {"HANDLER_DESCRIPTION", "Δείκτης χειρισμού συγχώνευσης συνδέσεων"},
     {"OBJECT_TYPE", "Συνδέσεις"},
     {"CONFLICT_UPD_SAME_CONNECTION",
      "Η σύνδεση \"{0}\" τροποποιήθηκε με διαφορετικό περιεχόμενο στα περιβάλλοντα Mainline και SandBox"},
     {"CONFLICT_DEL_SAME_CONNECTION", "Η σύνδεση \"{0}\" διαγράφηκε "},
     {"AUTOMERGE_CONNECTION_DELETED_IN_ML", "Η σύνδεση \"{0}\" διαγράφηκε στο Mainline"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_ML", "Προστέθηκε νέα σύνδεση \"{0}\" στο Mainline"},
     {"AUTOMERGE_CONNECTION_DELETED_IN_SB", "Η σύνδεση \"{0}\" διαγράφηκε στο Sandbox"},
     {"AUTOMERGE_CONNECTION_ADDED_IN_SB", "Προστέθηκε νέα σύνδεση \"{0}\" στο Sandbox"}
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
