/*
 * Supplies the Swedish texts for the same upgrade messages. ResourceBundle.getBundle picks this
 * class for a Swedish locale by its _sv suffix and reads the pairs returned by getContents. The
 * table has the same 31 keys in the same order as the Slovak bundle, and the key constants at the
 * end are identical. The messages therefore line up one to one across the two languages.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Lookup, caching and fallback to a parent bundle are inherited from ListResourceBundle. This
 * class only provides the table.
 */
public class UpgradeBundle_sv extends ListResourceBundle
{
  /**
   * Rows are key/text pairs. A null in either position makes ListResourceBundle throw
   * NullPointerException when it builds its table. Row order does not affect lookup, because the
   * base class indexes the rows by key. The numbered placeholders must match the other locales:
   * UPGRADE_ERROR_MDS_FLUSH, for instance, names the affected item at {0} and puts the exception
   * after a line break at {1}.
   */
  static final Object[][] contents = new Object[][]
    {
      {
        "CLASS_NOT_FOUND", 
        "Klassen {0} hittades inte."
      },
      {
        "UPGRADE_ADF_METADATA", 
        "Ange CustomizationClass-namn (obligatorisk parameter) och namn på uppgraderingshanterar-id:n avgränsade med ';' för att selektivt anropa uppgradering för olika typer av ADF-metadata. Om indataparametern är null innebär det att alla registrerade metadata uppgraderas. Använd den här åtgärden med försiktighet."
      },
      {
        "UPGRADE_ADF_METADATA_V2", 
        "Ange CustomizationClass-namn (obligatorisk parameter) och namn på uppgraderingshanterar-id:n avgränsade med ';' för att selektivt anropa uppgradering för olika typer av ADF-metadata, ADF-basversion och ADF-målversion. Om indataparametern är null innebär det att alla registrerade metadata uppgraderas. Använd den här åtgärden med försiktighet."
      },
      {
        "BASE_ADFVERSION", 
        "ADF-basversion"
      },
      {
        "TARGET_ADFVERSION", 
        "ADF-målversion"
      },
      {
        "ERRORS_UPGRADE_ADF_METADATA", 
        "Lista över undantag som påträffades under uppgraderingen."
      },
      {
        "LIST_UPGRADE_HANDLERS", 
        "Hämta listan över ADF-uppgraderingshanterarnamn."
      },
      {
        "HANDLER_NAMES", 
        "Lista över uppgraderingshanterarnamn."
      },
      {
        "CUST_CLASS_NAMES", 
        "CustomizationClass för MDS för anpassningslager på platsnivå som det är angett i adf-config.xml för applikationen."
      },
      {
        "EMPTY_HANDLERS_LIST", 
        "Inga giltiga uppgraderingshanterare hittades."
      },
      {
        "NO_CUST_CLASS_NAMES", 
        "CustomizationClass-namnet för platslagret hittades inte."
      },
      {
        "UPGRADE_RESULTS", 
        "Uppgraderingen {0} returnerade resultaten {1}."
      },
      {
        "UPGRADE_ERROR", 
        "Påträffade fel för {0} vid uppgraderingen. Undantag:\n{1}"
      },
      {
        "UPGRADE_ERROR_MDS_FLUSH", 
        "Påträffade fel för {0} vid tömning av MDS-ändringar. Undantag:\n{1}"
      },
      {
        "INVOKE_HANDLER", 
        "Anropar uppgraderingshanteraren {0} för {1}."
      },
      {
        "ADD_UPGRADE_HANDLER", 
        "Lade till ADF-uppgraderingshanteraren från jar-filen {0}: {1}."
      },
      {
        "UNSUPPORTED_UPGRADE_HANDLER", 
        "Uppgraderingshanterarklass som inte stöds hittades: {0}."
      },
      {
        "DUPLICATE_HANDLER_NS", 
        "Dubblettnamnrymdsmappning för uppgraderingshanterare hittades. Namnrymden {0} har redan en tilldelad hanterarklass. Dubblettnamnrymden hittades på URL:en {1}"
      },
      {
        "INVALID_HANDLER_NS", 
        "Hanterarnamnrymden \"{0}\" har ingen tilldelad hanterare. Kontrollera filen adf-metadata-upgrade.properties."
      },
      {
        "NO_HANDLER_NS", 
        "Inga hanterarnamnrymdsmappningar hittades. Uppgraderingsmetoderna fungerar inte på här applikationen."
      },
      {
        "SANDBOX_CANNOT_BE_NULL", 
        "Sandlådan får inte vara null."
      },
      {
        "REPORT_DOC_MDSSESS_CREATE_FAILED", 
        "Kan inte skapa MDSSession för rapportdokument."
      },
      {
        "REPORT_DOC_UPDATE_FAILED", 
        "Kunde inte uppdatera rapportdokument."
      },
      {
        "REPORT_DOC_MDS_FLUSH_FAILED", 
        "Kunde inte tömma MDS-rapportdokument."
      },
      {
        "PREREQUISITE_CONDITION_FAILED", 
        "Förutsättningsfel måste åtgärdas innan den aktuella åtgärden kan slutföras."
      },
      {
        "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", 
        "Kunde inte hämta dokumentet UpgradeReport.xml."
      },
      {
        "NO_HANDLERS_PARAM", 
        "Minst en hanterare måste anges."
      },
      {
        "NO_UPGRADEABLE_CC", 
        "Det finns ingen bransch eller plats att uppgradera."
      },
      {
        "UPGRADEABLE_CC_NOT_TIP", 
        "Uppgraderingsbart anpassningslager är inte tips. Befintlig lista är {0}."
      },
      {
        "SITE_MANDATORY_IN_RUNTIME", 
        "Exekveringsläge kräver minst SiteCC."
      },
      {
        "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", 
        "Utvecklingsläge kräver minst IndustryCC."
      }
    };

  /**
   * The public no-argument constructor is what lets ResourceBundle.getBundle instantiate this
   * locale class reflectively.
   */
  public UpgradeBundle_sv()
  {
    super();
  }

  /**
   * Hands back the static array itself. The base class reads it on the first lookup and keeps the
   * resulting table, so changes made to the rows later are not seen.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each constant's value equals its key string in contents, so getString(CLASS_NOT_FOUND) returns
   * the Swedish class-not-found text. If a value changes without the matching row, getString
   * throws MissingResourceException unless a parent bundle has the key.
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
  /**
   * UPGRADE_ERROR and UPGRADE_ERROR_MDS_FLUSH both expect two arguments, the item at {0} and the
   * exception text at {1}. INVOKE_HANDLER below takes the handler at {0} and its target at {1}.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  /**
   * The key for the check that at least one handler was given. The three keys after it report that
   * there is no industry or site layer to upgrade, that the upgradeable layer is not the tip (the
   * list goes at {0}), and the minimum customization class each mode needs.
   */
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
