/*
 * Supplies the Dutch texts for the ADF metadata upgrade messages, with the same keys as
 * UpgradeBundle_ko, so either locale resolves every message the upgrade code asks for.
 * ResourceBundle chooses this class for Dutch locales from the _nl suffix. ListResourceBundle then
 * turns the rows of getContents into a key lookup on first use. The String constants after the
 * table mirror the keys, letting callers name a message through a field instead of a literal.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * An entry missing here is served from the parent bundle that ResourceBundle links for the base
 * name if that bundle has it; otherwise the lookup throws MissingResourceException.
 */
public class UpgradeBundle_nl extends ListResourceBundle
{
  /**
   * The returned rows are read once to fill the bundle's lookup map; a null key or value, or a
   * non-String key, makes that fill throw.
   */
  public Object[][] getContents()
  {
    // The static array is handed out directly, so every instance of this bundle builds its lookup
    // from the same rows, and those rows must not be altered.
    return contents;
  }

  /**
   * Each text keeps the placeholders of its key unchanged, while where they sit in the sentence
   * follows Dutch word order. Example: INVOKE_HANDLER with arguments (H, X) reads "Upgradehandler
   * H wordt aangeroepen voor X", whereas the Korean text for the same key places X before H. Both
   * rely on the placeholder index, not on the order in which placeholders appear.
   */
  static final Object[][] contents = {
 { "CLASS_NOT_FOUND", "Klasse {0} is niet gevonden." } ,
 { "UPGRADE_ADF_METADATA", "Geef CustomizationClass-namen (vereiste parameter) op en met ';' van elkaar gescheiden namen van upgradehandler-ID's om selectief upgrades aan te roepen voor verschillende soorten ADF-metagegevens. Invoerparameter NULL betekent dat een upgrade wordt uitgevoerd voor alle geregistreerde metagegevens. Wees voorzichtig met het gebruik van deze bewerking." } ,
 { "UPGRADE_ADF_METADATA_V2", "Geef CustomizationClass-namen (vereiste parameter) op en met ';' van elkaar gescheiden namen van upgradehandler-ID's om selectief upgrades aan te roepen voor verschillende soorten ADF-metagegevens, de ADF-basisversie en de ADF-doelversie. Invoerparameter NULL betekent dat een upgrade wordt uitgevoerd voor alle geregistreerde metagegevens. Wees voorzichtig met het gebruik van deze bewerking." } ,
 { "BASE_ADFVERSION", "ADF-basisversie" } ,
 { "TARGET_ADFVERSION", "ADF-doelversie" } ,
 { "ERRORS_UPGRADE_ADF_METADATA", "Lijst met uitzonderingen die zijn opgetreden tijdens het upgraden" } ,
 { "LIST_UPGRADE_HANDLERS", "Lijst met namen van ADF-upgradehandlers ophalen" } ,
 { "HANDLER_NAMES", "Lijst met namen van upgradehandlers" } ,
 { "CUST_CLASS_NAMES", "MDS CustomizationClass voor aanpassingslaag op siteniveau, zoals opgegeven in adf-config.xml van applicatie" } ,
 { "EMPTY_HANDLERS_LIST", "Er zijn geen geldige upgradehandlers gevonden." } ,
 { "NO_CUST_CLASS_NAMES", "Naam van CustomizationClass voor sitelaag is niet gevonden." } ,
 { "UPGRADE_RESULTS", "Upgrade van {0} heeft {1} geretourneerd als resultaten." } ,
 { "UPGRADE_ERROR", "Er is een fout opgetreden voor {0} tijdens het upgraden. Uitzondering:\n{1}" } ,
 { "UPGRADE_ERROR_MDS_FLUSH", "Er is een fout opgetreden voor {0} bij het wegschrijven van MDS-wijzigingen. Uitzondering:\n{1}" } ,
 { "INVOKE_HANDLER", "Upgradehandler {0} wordt aangeroepen voor {1}." } ,
 { "ADD_UPGRADE_HANDLER", "ADF-upgradehandler is toegevoegd vanuit JAR-bestand {0}: {1}." } ,
 { "UNSUPPORTED_UPGRADE_HANDLER", "Er is een niet-ondersteunde upgradehandlerklasse gevonden: {0}." } ,
 { "DUPLICATE_HANDLER_NS", "Dubbele naamruimtetoewijzing upgradehandlers gevonden: aan naamruimte {0} is al een handlerklasse toegewezen. Dubbele naamruimte gevonden in URL: {1}." } ,
 { "INVALID_HANDLER_NS", "Aan naamruimte \"{0}\" is geen handler toegewezen. Controleer het bestand adf-metadata-upgrade.properties." } ,
 { "NO_HANDLER_NS", "Er zijn geen naamruimtetoewijzingen voor handlers gevonden. Upgrademethoden werken niet voor deze applicatie." } ,
 { "SANDBOX_CANNOT_BE_NULL", "Sandbox mag niet NULL zijn." } ,
 { "REPORT_DOC_MDSSESS_CREATE_FAILED", "MDSSession voor rapportdocument kan niet worden gemaakt." } ,
 { "REPORT_DOC_UPDATE_FAILED", "Bijwerken van rapportdocument is mislukt." } ,
 { "REPORT_DOC_MDS_FLUSH_FAILED", "Leegmaken van rapportdocument in MDS is mislukt." } ,
 { "PREREQUISITE_CONDITION_FAILED", "De fout in de vereiste moet zijn hersteld voordat de huidige bewerking kan worden voltooid." } ,
 { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Het document UpgradeReport.xml kan niet worden opgehaald." } ,
 { "NO_HANDLERS_PARAM", "Er moet ten minste één handler worden opgegeven." } ,
 { "NO_UPGRADEABLE_CC", "Er is geen branche of site om te upgraden." } ,
 { "UPGRADEABLE_CC_NOT_TIP", "De aanpassingslaag waarvoor een upgrade kan worden uitgevoerd, is niet de top. Bestaande lijst is {0}." } ,
 { "SITE_MANDATORY_IN_RUNTIME", "Voor runtimemodus is minimaal SiteCC vereist." } ,
 { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Voor ontwikkelingsmodus is minimaal IndustryCC vereist." } 
  };

  /**
   * The value of each constant is identical to its name and to one table key, so a lookup through
   * CLASS_NOT_FOUND, for example, finds the row "Klasse {0} is niet gevonden."
   */
  public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";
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
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * DUPLICATE_HANDLER_NS takes two arguments: the namespace goes into {0} and the URL into {1}.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  /**
   * INVALID_HANDLER_NS wraps its single argument in escaped double quotes, so the namespace
   * appears quoted in the message.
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
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
