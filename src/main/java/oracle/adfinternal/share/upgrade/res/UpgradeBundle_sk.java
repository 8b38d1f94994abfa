/*
 * Supplies the Slovak texts for the ADF metadata upgrade messages through the standard
 * ResourceBundle mechanism. ResourceBundle.getBundle selects this class for a Slovak locale by its
 * _sk suffix, creates it through the public no-argument constructor, and reads the key/text table
 * from getContents. The messages cover finding and registering upgrade handlers, running them with
 * customization classes, and writing an upgrade report through MDS. Public string constants repeat
 * the table keys so that callers can name a message without typing the literal.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Only the base-class contract is implemented here. Lookup, key enumeration and fallback to a
 * parent bundle for missing keys all come from ListResourceBundle and ResourceBundle.
 */
public class UpgradeBundle_sk extends ListResourceBundle
{
  /**
   * Each row is a key followed by its Slovak text. ListResourceBundle throws NullPointerException
   * if a key or text is null when it builds its table, and a repeated key would replace the
   * earlier row. Placeholders such as {0} and {1} stay in the text for the caller to fill, so each
   * translation must keep the same numbered slots. For example, UPGRADE_RESULTS puts the upgrade
   * at {0} and its results at {1}. The \n in UPGRADE_ERROR puts the exception text on its own
   * line.
   */
  static final Object[][] contents = new Object[][]
    {
      {
        "CLASS_NOT_FOUND", 
        "Trieda {0} sa nenašla."
      },
      {
        "UPGRADE_ADF_METADATA", 
        "Zadajte názvy triedy CustomizationClass (povinný parameter) a názvy pre ID obslužných programov zvýšenia verzie oddelené bodkočiarkami (;), aby sa selektívne spúšťalo zvýšenie verzie pre rôzne typy metadát ADF. Vstupný parameter s hodnotou null znamená, že sa zvýši verzia všetkých zaregistrovaných metadát. Túto operáciu používajte s opatrnosťou."
      },
      {
        "UPGRADE_ADF_METADATA_V2", 
        "Zadajte názvy triedy CustomizationClass (povinný parameter) a názvy pre ID obslužných programov zvýšenia verzie oddelené bodkočiarkami (;), aby sa selektívne spúšťalo zvýšenie verzie pre rôzne typy metadát ADF, základnú verziu ADF a cieľovú verziu ADF. Vstupný parameter s hodnotou null znamená, že sa zvýši verzia všetkých zaregistrovaných metadát. Túto operáciu používajte s opatrnosťou."
      },
      {
        "BASE_ADFVERSION", 
        "Základná verzia ADF"
      },
      {
        "TARGET_ADFVERSION", 
        "Cieľová verzia ADF"
      },
      {
        "ERRORS_UPGRADE_ADF_METADATA", 
        "Zoznam výnimiek, ktoré sa zistili počas zvyšovania verzie."
      },
      {
        "LIST_UPGRADE_HANDLERS", 
        "Získajte zoznam názvov obslužných programov zvýšenia verzie ADF."
      },
      {
        "HANDLER_NAMES", 
        "Zoznam názvov obslužných programov zvýšenia verzie."
      },
      {
        "CUST_CLASS_NAMES", 
        "Trieda MDS CustomizationClass pre vrstvu prispôsobenia na úrovni lokality, ako je zadaná v súbore aplikácie adf-config.xml."
      },
      {
        "EMPTY_HANDLERS_LIST", 
        "Nenašli sa žiadne platné obslužné programy zvýšenia verzie."
      },
      {
        "NO_CUST_CLASS_NAMES", 
        "Názov triedy CustomizationClass pre vrstvu lokality sa nenašiel."
      },
      {
        "UPGRADE_RESULTS", 
        "Zvýšenie verzie {0} vrátilo výsledky {1}."
      },
      {
        "UPGRADE_ERROR", 
        "Počas zvyšovania verzie pre {0} sa zistila chyba. Výnimka:\n{1}"
      },
      {
        "UPGRADE_ERROR_MDS_FLUSH", 
        "Počas výpisu zmien MDS sa zistila chyba pre {0}. Výnimka\n{1}"
      },
      {
        "INVOKE_HANDLER", 
        "Spúšťa sa obslužný program zvýšenia verzie {0} pre {1}."
      },
      {
        "ADD_UPGRADE_HANDLER", 
        "Pridal sa obslužný program zvýšenia verzie ADF zo súboru {0}: {1}."
      },
      {
        "UNSUPPORTED_UPGRADE_HANDLER", 
        "Našla sa nepodporovaná trieda obslužného programu zvýšenia verzie {0}."
      },
      {
        "DUPLICATE_HANDLER_NS", 
        "Našlo sa duplicitné mapovanie priestoru názvov obslužného programu zvýšenia verzie: priestor názvov {0} už má priradenú triedu obslužného programu. Duplicitný priestor názvov sa našiel v adrese URL: {1}"
      },
      {
        "INVALID_HANDLER_NS", 
        "Priestor názvov obslužného programu \"{0}\" nemá priradený obslužný program; skontrolujte súbor adf-metadata-upgrade.properties."
      },
      {
        "NO_HANDLER_NS", 
        "Nenašli sa žiadne mapovania priestoru názvov obslužného programu - metódy zvýšenia verzie nebudú pre túto aplikáciu fungovať."
      },
      {
        "SANDBOX_CANNOT_BE_NULL", 
        "Prostredie sandbox nemôže byť null."
      },
      {
        "REPORT_DOC_MDSSESS_CREATE_FAILED", 
        "Nemožno vytvoriť reláciu MDSSession pre dokument zostavy."
      },
      {
        "REPORT_DOC_UPDATE_FAILED", 
        "Aktualizácia dokumentu zostavy zlyhala."
      },
      {
        "REPORT_DOC_MDS_FLUSH_FAILED", 
        "Vyprázdnenie MDS dokumentu zostavy zlyhalo."
      },
      {
        "PREREQUISITE_CONDITION_FAILED", 
        "Zlyhanie predpokladu je potrebné opraviť pred dokončením aktuálnej operácie."
      },
      {
        "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", 
        "Nemožno vyhľadať dokument UpgradeReport.xml."
      },
      {
        "NO_HANDLERS_PARAM", 
        "Zadajte najmenej jeden obslužný program."
      },
      {
        "NO_UPGRADEABLE_CC", 
        "Nie je k dispozícii žiadne odvetvie ani lokalita na zvýšenie verzie."
      },
      {
        "UPGRADEABLE_CC_NOT_TIP", 
        "Vrstva prispôsobenia, ktorej verziu možno zvýšiť, nie je najnovšia verzia. Existujúci zoznam je {0}."
      },
      {
        "SITE_MANDATORY_IN_RUNTIME", 
        "Režim runtime vyžaduje minimálne SiteCC."
      },
      {
        "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", 
        "Režim vývoja vyžaduje minimálne IndustryCC."
      }
    };

  /**
   * Must stay public and take no arguments, because ResourceBundle.getBundle creates locale
   * classes reflectively.
   */
  public UpgradeBundle_sk()
  {
    super();
  }

  /**
   * Returns the shared static array itself, not a copy. The base class reads it on the first
   * lookup to build its key table and keeps that table, so changing the rows afterwards has no
   * effect on lookups.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each constant's value is exactly its key string in contents, one constant per row and 31 in
   * all. Passing CLASS_NOT_FOUND to getString therefore returns the Slovak class-not-found
   * sentence. If a value changes without its row, that lookup misses and getString throws
   * MissingResourceException unless a parent bundle has the key.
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
  /**
   * UPGRADE_RESULTS through ADD_UPGRADE_HANDLER, and DUPLICATE_HANDLER_NS further down, are the
   * keys whose texts expect two arguments, {0} then {1}.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * DUPLICATE_HANDLER_NS takes the namespace at {0} and the URL where the duplicate was found at
   * {1}. INVALID_HANDLER_NS below takes only the namespace, which it shows in quotes.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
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
   * UPGRADEABLE_CC_NOT_TIP takes a single argument, the existing list. The last two keys name the
   * minimum customization class for each mode: SiteCC for runtime and IndustryCC for development.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
