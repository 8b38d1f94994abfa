/*
 * Supplies Italian texts for the ADF metadata upgrade messages as a ListResourceBundle, so
 * ResourceBundle lookups under the UpgradeBundle base name in this package resolve here for an
 * Italian locale. The resource framework calls getContents, which hands back the static key/text
 * table. Callers pick entries through the public key constants declared after the table, and each
 * constant equals the key it selects. Texts holding {n} placeholders are MessageFormat patterns,
 * so an apostrophe in them is doubled to print as one. Accented letters are written as Unicode
 * escapes so the source stays plain ASCII.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/*
 * Italian resource bundle for the ADF XML metadata upgrade messages
 */

public class UpgradeBundle_it extends ListResourceBundle {

  /**
   * ListResourceBundle reads this array to build its key lookup, so every row must be a pair of a
   * String key and its text. A key absent from the table makes getString throw
   * MissingResourceException unless a parent bundle supplies it.
   */
  @Override
public Object[][] getContents() {
    // Returns the static array itself rather than a new one, so the same table object is seen by
    // every reader of this bundle.
    return contents;
  }

  /**
   * Placeholders are filled by position. Formatting UPGRADE_RESULTS with the arguments "X" and "Y"
   * gives "L'aggiornamento X ha restituito i risultati Y.", with the doubled apostrophe collapsing
   * to one. The \n in the two UPGRADE_ERROR texts puts the exception text on its own line after
   * the sentence.
   */
  static final Object[][] contents =
    {   
        { "CLASS_NOT_FOUND", "Classe {0} non trovata." },
        { "UPGRADE_ADF_METADATA", 
           "Specificare i nomi CustomizationClass (parametro obbligatorio) e i nomi ID degli handler" +
           " di aggiornamento separati da ';' per richiamare in modo selettivo l'aggiornamento per i vari tipi di metadati ADF." +
           " Un parametro di input nullo comporta l'aggiornamento di tutti i metadati registrati." +
           " Utilizzare questa operazione con cautela." },
        { "UPGRADE_ADF_METADATA_V2",
          "Specificare i nomi CustomizationClass (parametro obbligatorio) e i nomi ID degli handler" +
          " di aggiornamento separati da ';' per richiamare in modo selettivo l'aggiornamento per i vari tipi di metadati ADF," +
          " la versione ADF di base e la versione ADF di destinazione." +
          " Un parametro di input nullo comporta l'aggiornamento di tutti i metadati registrati." +
          " Utilizzare questa operazione con cautela." },
        { "BASE_ADFVERSION", "Versione ADF di base" },
        { "TARGET_ADFVERSION", "Versione ADF di destinazione" },
        { "ERRORS_UPGRADE_ADF_METADATA", "Lista delle eccezioni rilevate durante l'aggiornamento." },
        { "LIST_UPGRADE_HANDLERS", "Recupera la lista dei nomi di handler di aggiornamento ADF." },
        { "HANDLER_NAMES", "Lista dei nomi di handler di aggiornamento." },
        { "CUST_CLASS_NAMES", "CustomizationClass MDS per il layer di personalizzazione a livello di sito specificato nel file adf-config.xml dell'applicazione." },
        { "EMPTY_HANDLERS_LIST", "Nessun handler di aggiornamento valido trovato." },
        { "NO_CUST_CLASS_NAMES", "Nome CustomizationClass per il layer del sito non trovato." },
        { "UPGRADE_RESULTS", "L''aggiornamento {0} ha restituito i risultati {1}." },
        { "UPGRADE_ERROR", "Rilevato errore per {0} durante l''aggiornamento. Eccezione:\n{1}" },
        { "UPGRADE_ERROR_MDS_FLUSH", "Rilevato errore per {0} durante lo svuotamento delle modifiche MDS. Eccezione:\n{1}" },
        { "INVOKE_HANDLER", "Richiamo dell''handler di aggiornamento {0} per {1}." },
        { "ADD_UPGRADE_HANDLER", "Aggiunto handler di aggiornamento ADF dal file JAR {0}: {1}." },
        { "UNSUPPORTED_UPGRADE_HANDLER", "Rilevata classe handler di aggiornamento {0} non supportata." },
        { "DUPLICATE_HANDLER_NS", 
            "Rilevato mapping di spazio di nomi duplicato per l''handler di aggiornamento:" +
            " allo spazio di nomi {0} \u00e8 stata gi\u00e0 assegnata una classe handler. Spazio di nomi duplicato rilevato nell''URL: {1}" 
        }, 
        { "INVALID_HANDLER_NS", "Allo spazio di nomi \"{0}\" non \u00e8 stato assegnato alcun handler; controllare il file adf-metadata-upgrade.properties." },
        { "NO_HANDLER_NS", "Nessun mapping di spazio di nomi handler trovato; i metodi di aggiornamento non funzioneranno in questa applicazione."},
        { "SANDBOX_CANNOT_BE_NULL" , "Il sandbox non pu\u00f2 essere nullo."},
        { "REPORT_DOC_MDSSESS_CREATE_FAILED", "Impossibile creare MDSSession per il documento di report."},
        { "REPORT_DOC_UPDATE_FAILED", "Aggiornamento del documento di report non riuscito."},
        { "REPORT_DOC_MDS_FLUSH_FAILED", "Flush MSD del documento di report non riuscito."},
        { "PREREQUISITE_CONDITION_FAILED", "Per poter completare l'operazione corrente \u00e8 necessario correggere l'errore del prerequisito."},
        { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Impossibile recuperare il documento UpgradeReport.xml."},
        { "NO_HANDLERS_PARAM", "Fornire almeno un handler." },
        { "NO_UPGRADEABLE_CC", "Nessun settore o sito di cui eseguire l'upgrade."},
        { "UPGRADEABLE_CC_NOT_TIP", "Layer di personalizzazione di cui \u00e8 possibile eseguire l''upgrade non suggerito. Lista esistente: {0}." },
        { "SITE_MANDATORY_IN_RUNTIME", "La modalit\u00e0 di runtime richiede almeno SiteCC."},
        { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "La modalit\u00e0 di sviluppo richiede almeno IndustryCC."}
    };


  /**
   * Each constant repeats its key string exactly. Renaming a key here without changing the
   * matching row in contents, or the reverse, makes lookups through that constant fail at run time
   * rather than at compile time.
   */
  public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";
  /**
   * The V2 text adds the base and target ADF versions to the first description. The labels for
   * those two values are the BASE_ADFVERSION and TARGET_ADFVERSION entries.
   */
  public static final String UPGRADE_ADF_METADATA_V2 = "UPGRADE_ADF_METADATA_V2";
  public static final String BASE_ADFVERSION = "BASE_ADFVERSION";
  public static final String TARGET_ADFVERSION = "TARGET_ADFVERSION";
  public static final String ERRORS_UPGRADE_ADF_METADATA = "ERRORS_UPGRADE_ADF_METADATA";
  public static final String LIST_UPGRADE_HANDLERS = "LIST_UPGRADE_HANDLERS";
  public static final String HANDLER_NAMES = "HANDLER_NAMES";
  public static final String CUST_CLASS_NAMES = "CUST_CLASS_NAMES";
  public static final String EMPTY_HANDLERS_LIST = "EMPTY_HANDLERS_LIST";
  public static final String NO_CUST_CLASS_NAMES = "NO_CUST_CLASS_NAMES";
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * UPGRADE_ERROR and UPGRADE_ERROR_MDS_FLUSH both take two arguments: the item being upgraded as
   * {0} and the exception text as {1}.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR"; 
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH"; 
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * DUPLICATE_HANDLER_NS takes two arguments: the namespace that already has a handler class as
   * {0}, and the URL where the repeat was found as {1}.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  /**
   * INVALID_HANDLER_NS wraps {0} in escaped double quotes, so the namespace appears quoted in the
   * formatted message.
   */
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  /**
   * UPGRADEABLE_CC_NOT_TIP takes one argument, the existing list, which is placed after the
   * sentence as {0}.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";




}
