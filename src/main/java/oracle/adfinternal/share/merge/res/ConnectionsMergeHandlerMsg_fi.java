/*
 * Supplies the Finnish texts for the connection merge handler's messages as a ListResourceBundle.
 * ResourceBundle.getBundle selects the class through its _fi name suffix and reads the key/text
 * pairs that getContents returns. Callers then ask for a text by one of the String constants at
 * the end, whose values equal the keys. Texts here insert the connection name at {0} without
 * quotes.
 */
package oracle.adfinternal.share.merge.res;

import java.util.ListResourceBundle;

/** Finnish translations for the messages used by the ConnectionsMergeHandler
 */
public class ConnectionsMergeHandlerMsg_fi extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when the bundle's lookup table is first needed and copies the
   * rows into it, so the returned array is the whole set of keys this class answers.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = 
  {
    {"HANDLER_IDENTIFIER",                       "ConnectionsMergeHandler"},
    {"HANDLER_DESCRIPTION",                      "Yhteyksien yhdistämisen käsittelyohjelma"},
    {"OBJECT_TYPE",                              "Yhteydet"},

    //"Conflicts for this Handler:"
    {"CONFLICT_UPD_SAME_CONNECTION",             "Yhteyttä {0} on muokattu erilaisella sisällöllä pää- ja testiympäristöissä"},
    {"CONFLICT_DEL_SAME_CONNECTION",             "Yhteys {0} poistettu "},
    
    //"AutoMerge Rules for this Handler:"
    {"AUTOMERGE_CONNECTION_DELETED_IN_ML",       "Yhteys {0} poistettu pääympäristöstä"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_ML",         "Uusi yhteys {0} lisätty pääympäristöön"},
    {"AUTOMERGE_CONNECTION_DELETED_IN_SB",       "Yhteys {0} poistettu testiympäristöstä"},
    {"AUTOMERGE_CONNECTION_ADDED_IN_SB",         "Uusi yhteys {0} lisätty testiympäristöön"},
  };

  /** Message identifiers */
  public static final String HANDLER_IDENTIFIER                 = "HANDLER_IDENTIFIER";
  public static final String HANDLER_DESCRIPTION                = "HANDLER_DESCRIPTION";
  public static final String OBJECT_TYPE                        = "OBJECT_TYPE";

  //Conflict Rules
  public static final String CONFLICT_UPD_SAME_CONNECTION       = "CONFLICT_UPD_SAME_CONNECTION";
  public static final String CONFLICT_DEL_SAME_CONNECTION       = "CONFLICT_DEL_SAME_CONNECTION";
  
  //AutoMerge Rules
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_ML = "AUTOMERGE_CONNECTION_DELETED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_ML   = "AUTOMERGE_CONNECTION_ADDED_IN_ML";
  public static final String AUTOMERGE_CONNECTION_DELETED_IN_SB = "AUTOMERGE_CONNECTION_DELETED_IN_SB";
  /**
   * Each constant's value equals its own name and the first column of one contents row; if one is
   * renamed without its row, lookups by it no longer find this bundle's text.
   */
  public static final String AUTOMERGE_CONNECTION_ADDED_IN_SB   = "AUTOMERGE_CONNECTION_ADDED_IN_SB";
}
