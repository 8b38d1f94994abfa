/*
 * A Romanian-language ListResourceBundle that maps fixed string keys to message texts for the ADF
 * metadata upgrade operations, which cover handler discovery, upgrade results and errors, report
 * documents and customization-layer checks. Java's ResourceBundle lookup picks this class for the
 * Romanian locale through the "_ro" suffix on the class name. The lookup then reads the table from
 * getContents. The public constants repeat each key so that callers can refer to a message without
 * a literal string.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Adds no state beyond the static table, so every instance gives the same messages.
 */
public class UpgradeBundle_ro extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this once to build its key lookup, and it rejects a null key or value
   * in any entry with a NullPointerException.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so every instance sees the same
    // pairs.
    return contents;
  }
  
  /**
   * Each row is a {key, text} pair. Numbered slots such as {0} and {1} are positional arguments
   * that the caller fills in when it formats the message. For example, UPGRADE_RESULTS with
   * arguments "X" and "Y" puts X in the first slot and Y in the second. A key added here also
   * needs a matching constant below for callers that use the constants.
   */
  static final Object[][] contents = new Object[][]
  {
    {"CLASS_NOT_FOUND", "Clasa {0} nu a fost găsită."},
    {"UPGRADE_ADF_METADATA", "Specificaţi numele CustomizationClass (parametri obligatorii) şi ';' pt. a separa" +
                           " numele ID-urilor rutinelor de upgradare pt. a invoca selectiv upgradarea pt. diferitele" +
                           " tipuri de metadate ADF. Parametrul de intrare nul implică faptul că vor fi upgradate" +
                           " toate metadatele înregistrate. Utilizaţi această operaţie cu atenţie."
    },
    {"UPGRADE_ADF_METADATA_V2", "Specificaţi numele CustomizationClass (parametri obligatorii), ';' pt. a separa" +
                           " numele ID-urilor rutinelor de upgradare pt. a invoca selectiv upgradarea pt. diferitele" +
                           " tipuri de metadate ADF, versiunea ADF de bază şi versiunea ADF destinaţie. Parametrul de intrare nul implică faptul că vor fi upgradate" +
                           " toate metadatele înregistrate. Utilizaţi această operaţie cu atenţie."
    },
    {"BASE_ADFVERSION", "Versiune ADF de bază" },
    {"TARGET_ADFVERSION", "Versiune ADF destinaţie" },
    {"ERRORS_UPGRADE_ADF_METADATA", "A survenit o listă de excepţii în cursul upgradării."},
    {"LIST_UPGRADE_HANDLERS", "Preluaţi lista de nume de rutine de upgradare ADF." },
    {"HANDLER_NAMES", "Lista de nume de rutine de upgradare." },
    {"CUST_CLASS_NAMES", "CustomizationClass MDS pt. stratul de personalizare la nivel de site, precum este" +
                       " specificată în adf-config.xml al aplicaţiei."},
    {"EMPTY_HANDLERS_LIST", "Nu a fost găsită nicio rutină de upgradare validă."},
    {"NO_CUST_CLASS_NAMES", "Numele CustomizationClass pt. stratul site-ului nu a fost găsit."},
    {"UPGRADE_RESULTS", "Upgradarea {0} a returnat rezultatele {1}."},
    {"UPGRADE_ERROR", "A survenit eroarea {0} în cursul upgradării. Excepţie:\n{1}"},
    {"UPGRADE_ERROR_MDS_FLUSH", "A survenit eroarea pt. {0} la golirea modificărilor MDS. Excepţie\n{1}"},
    {"INVOKE_HANDLER", "Se invocă rutina de upgradare {0} pt. {1}."},
    {"ADD_UPGRADE_HANDLER", "S-a adăugat rutina de upgradare ADF din .jar {0}: {1}."},
    {"UNSUPPORTED_UPGRADE_HANDLER", "A fost găsită o clasă de rutine de upgradare neacceptată, {0}."},
    {"DUPLICATE_HANDLER_NS", "A fost găsită o mapare duplicat de spaţii de nume pt. rutine de upgradare: Spaţiul" +
                            " de nume {0} are deja asignată o clasă de rutine. A fost găsit un spaţiu de nume" +
                            " duplicat în URL-ul: {1}"},
    {"INVALID_HANDLER_NS", "Spaţiul de nume \"{0}\" al rutine nu are nicio rutină asignată; verificaţi fişierul" +
                         " adf-metadata-upgrade.properties."},
    {"NO_HANDLER_NS", "Nu a fost găsită nicio mapare de spaţii de nume de rutine - metodele de upgradare nu vor" +
                    " funcţiona în această aplicaţie."},
    {"SANDBOX_CANNOT_BE_NULL", "Sandboxul nu poate fi nul."},
    {"REPORT_DOC_MDSSESS_CREATE_FAILED", "Nu s-a putut crea MDSSession pt. documentul raport."},
    {"REPORT_DOC_UPDATE_FAILED", "Actualizarea documentului raport a eşuat."},
    {"REPORT_DOC_MDS_FLUSH_FAILED", "Golirea MDS pt. documentul raport a eşuat."},
    {"PREREQUISITE_CONDITION_FAILED", "Eşecul cerinţei preliminare trebuie remediat pt. a putea finaliza operaţia curentă."},
    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Nu s-a putut prelua documentul UpgradeReport.xml."},
    {"NO_HANDLERS_PARAM", "Trebuie introdusă cel puţin o rutină."},
    {"NO_UPGRADEABLE_CC", "Nicio industrie şi niciun site de upgradat."},
    {"UPGRADEABLE_CC_NOT_TIP", "Stratul de personalizare upgradabil nu este sugestie. Lista existentă este {0}."},
    {"SITE_MANDATORY_IN_RUNTIME", "Modul La runtime necesită cel puţin SiteCC."},
    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Modul Dezvoltare necesită cel puţin IndustryCC."}
  };

  /**
   * Each constant's value must equal its key string in the contents table exactly, because the
   * bundle lookup matches on the string and not on the field name.
   */
  public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";
  /**
   * The variant of UPGRADE_ADF_METADATA whose text also asks for the base and target ADF versions.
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
  /**
   * Takes two arguments: {0} is what was upgraded and {1} is the results it returned.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * Takes two arguments: {0} names the failing item, and {1} starts on a new line because of the
   * embedded \n, so a multi-line exception text stays apart from the sentence.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * Takes two arguments: {0} is the namespace that is already mapped, and {1} is the URL where the
   * second mapping was found.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";
  /**
   * Used when a required sandbox argument is null.
   */
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  /**
   * Used when there is neither an industry nor a site customization layer to upgrade.
   */
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  /**
   * Takes one argument: {0} is the existing list of customization layers.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  /**
   * The last two keys state the minimum customization layer each mode requires: a site layer at
   * runtime and an industry layer in development.
   */
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
