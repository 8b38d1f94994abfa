/*
 * Holds the Danish translations of the same upgrade messages as a java.util.ListResourceBundle.
 * getContents exposes a static key/value table, which ResourceBundle turns into its lookup map on
 * first use. A set of public String constants mirrors every key name so callers can refer to a
 * message symbolically.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * getBundle selects this class for a Danish locale through the _da suffix. Keys absent here
 * resolve through the parent bundle.
 */
public class UpgradeBundle_da extends ListResourceBundle 
{
  /**
   * This constructor is needed because getBundle instantiates the bundle class reflectively.
   */
  public UpgradeBundle_da()
  {
  }
  
  /**
   * Hands back the static table as is. The base class copies its rows into a map once, so this
   * array is not consulted again after loading.
   */
  @Override
  public Object[][] getContents() 
  {
    return contents;
  }
  
  static final Object[][] contents = 
    {{"CLASS_NOT_FOUND",
      "Klassen {0} blev ikke fundet."},

    {"UPGRADE_ADF_METADATA",
     "Angiv CustomizationClass-navne (p\u00e5kr\u00e6vet parameter) og navne separeret af ';' p\u00e5 opgraderings-handleres ID'er for selektivt at kalde opgradering af forskellige typer af ADF-metadata. Inputparameteren NULL betyder, at alle registrerede metadata opgraderes. Brug denne operation med forsigtighed."},

    {"UPGRADE_ADF_METADATA_V2",
     "Angiv CustomizationClass-navne (p\u00e5kr\u00e6vet parameter) og kommaseparerede navne p\u00e5 opgraderings-handleres ID'er for selektivt at kalde opgradering for forskellige typer af ADF-metadata, ADF-basisversion og ADF-m\u00e5lversion. Inputparameteren NULL betyder, at alle registrerede metadata opgraderes. Brug denne operation med forsigtighed."},

    {"BASE_ADFVERSION",
     "ADF-basisversion"},

    {"TARGET_ADFVERSION",
     "ADF-m\u00e5lversion"},

    {"ERRORS_UPGRADE_ADF_METADATA",
     "Liste over undtagelser, der opstod under opgradering."},

    {"LIST_UPGRADE_HANDLERS",
     "Hent listen over navne p\u00e5 ADF-opgraderings-handlere."},

    {"HANDLER_NAMES",
     "Liste over navne p\u00e5 ADF-opgraderings-handlere."},

    {"CUST_CLASS_NAMES",
     "MDS CustomizationClass for tilpasningslag p\u00e5 webstedsniveau som angivet i applikationens adf-config.xml."},

    {"EMPTY_HANDLERS_LIST",
     "Ingen gyldige opgraderings-handlere blev fundet."},

    {"NO_CUST_CLASS_NAMES",
     "Webstedslagets CustomizationClass-navn blev ikke fundet."},
    
    {"UPGRADE_RESULTS",
     "{0}-opgradering returnerede resultaterne {1}."},

    {"UPGRADE_ERROR",
     "Fandt fejl for {0} under opgradering. Undtagelse:\n{1}"},

    {"UPGRADE_ERROR_MDS_FLUSH",
     "Fandt fejl for {0} under fjernelse af MDS-\u00e6ndringer. Undtagelse:\n{1}"},

    {"INVOKE_HANDLER",
     "Kalder opgraderings-handleren {0} for {1}."},

    {"ADD_UPGRADE_HANDLER",
     "Tilf\u00f8jede ADF-opgraderings-handler fra jar {0}: {1}."},

    {"UNSUPPORTED_UPGRADE_HANDLER",
     "Ikke-underst\u00f8ttet klasse af opgraderings-handler blev fundet {0}."},

    {"DUPLICATE_HANDLER_NS",
     "Dubleret mapping af navneomr\u00e5de for opgraderings-handler blev fundet: Navneomr\u00e5det {0} er allerede tildelt en handler-klasse. Dubleret NS blev fundet i URL: {1}"},

    {"INVALID_HANDLER_NS",
     "Handler-navneomr\u00e5det \"{0}\" har ingen tildelt handler. Tjek filen adf-metadata-upgrade.properties."},

    {"NO_HANDLER_NS",
     "Ingen mapping for handler-navneomr\u00e5de blev fundet. Opgraderingsmetoder vil ikke virke p\u00e5 denne applikation."},

    {"SANDBOX_CANNOT_BE_NULL",
     "Sandkasse kan ikke v\u00e6re NULL."},

    {"REPORT_DOC_MDSSESS_CREATE_FAILED",
     "Kan ikke oprette MDSSession for rapportdokument."},

    {"REPORT_DOC_UPDATE_FAILED",
     "Opdatering af rapportdokument fejlede."},

    {"REPORT_DOC_MDS_FLUSH_FAILED",
     "MDS-fjernelse i rapportdokument fejlede."},

    {"PREREQUISITE_CONDITION_FAILED",
     "Foruds\u00e6tningsfejlen skal rettes, f\u00f8r den aktuelle operation kan fuldf\u00f8res."},

    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK",
     "Kunne ikke hente dokumentet UpgradeReport.xml."},

    {"NO_HANDLERS_PARAM",
     "Mindst \u00e9n handler skal angives."},

    {"NO_UPGRADEABLE_CC",
     "Ingen branche eller intet site at opgradere."},

    {"UPGRADEABLE_CC_NOT_TIP",
     "Tilpasnings-layer, der kan opgraderes er ikke tippet. Eksisterende liste er {0}."},

    {"SITE_MANDATORY_IN_RUNTIME",
     "Runtime-tilstand kr\u00e6ver mindst SiteCC."},

    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV",
     "Udviklingstilstand kr\u00e6ver mindst IndustryCC."},

    };

  /**
   * Every constant holds a string identical to its name and to a key in contents. Adding a message
   * means adding both a row and a matching constant, or the constant lookup throws
   * MissingResourceException when no bundle in the chain has the key.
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
   * UPGRADE_RESULTS fills {0} with what was upgraded and {1} with the results returned.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * Both UPGRADE_ERROR and UPGRADE_ERROR_MDS_FLUSH end with a newline followed by {1}, so the
   * exception text in the second argument begins on its own line.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  /**
   * In the Danish INVOKE_HANDLER text, the handler name {0} precedes {1}.
   */
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * DUPLICATE_HANDLER_NS needs two arguments: the namespace already mapped as {0} and the URL of
   * the duplicate as {1}.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  /**
   * The INVALID_HANDLER_NS text wraps {0} in escaped double quotes, so the namespace is shown
   * quoted.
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
