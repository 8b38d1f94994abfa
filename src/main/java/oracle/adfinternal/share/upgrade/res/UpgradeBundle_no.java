/*
 * Supplies the Norwegian texts for the upgrade messages as a java.util.ListResourceBundle, so
 * ResourceBundle.getBundle picks this class by its "_no" language suffix for matching locales. The
 * static contents table pairs each message key with its text, getContents hands that table to the
 * ListResourceBundle lookup, and the public String constants give callers the same keys by name.
 * Texts holding {0} or {1} are patterns whose arguments a caller fills in, while the rest are
 * fixed sentences.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle creates bundle classes reflectively, which is why the class is public
 * and keeps the implicit public no-argument constructor.
 */
public class UpgradeBundle_no extends ListResourceBundle {
  static final Object contents[][] =
      {
        { "CLASS_NOT_FOUND", "Fant ikke klassen {0}." },
        { "UPGRADE_ADF_METADATA", "Angi CustomizationClass-navn (obligatorisk parameter) og semikolondelte navn p\u00e5 oppgraderingsbehandler-ID-er hvis du selektivt vil starte oppgradering av ulike typer ADF-metadata. Inndataparameter p\u00e5 null antyder at alle registrerte metadata blir oppgradert. V\u00e6r forsiktig med \u00e5 bruke denne operasjonen." },
        { "UPGRADE_ADF_METADATA_V2", "Angi CustomizationClass-navn (obligatorisk parameter), semikolondelte navn p\u00e5 oppgraderingsbehandler-ID-er hvis du selektivt vil starte oppgradering av ulike typer ADF-metadata, ADF-basisversjon og ADF-m\u00e5lversjon. Inndataparameter p\u00e5 null antyder at alle registrerte metadata blir oppgradert. V\u00e6r forsiktig med denne operasjonen." },
        { "BASE_ADFVERSION", "ADF-basisversjon" },
        { "TARGET_ADFVERSION", "ADF-m\u00e5lversjon" },
        { "ERRORS_UPGRADE_ADF_METADATA", "Liste over unntak som oppstod under oppgradering." },
        { "LIST_UPGRADE_HANDLERS", "Hent listen over behandlernavn for ADF-oppgradering." },
        { "HANDLER_NAMES", "Liste over behandlernavn for oppgradering." },
        { "CUST_CLASS_NAMES", "MDS CustomizationClass for tilpasningslaget for omr\u00e5deniv\u00e5, som angitt i adf-config.xml for applikasjonen." },
        { "EMPTY_HANDLERS_LIST", "Fant ingen gyldige oppgraderingsbehandlere." },
        { "NO_CUST_CLASS_NAMES", "Fant ikke CustomizationClass-navn for omr\u00e5delag." },
        { "UPGRADE_RESULTS", "Oppgradering av {0} returnerte resultatene {1}." },
        { "UPGRADE_ERROR", "Fant feil for {0} under oppgradering. Unntak:\n{1}" },
        { "UPGRADE_ERROR_MDS_FLUSH", "Fant feil for {0} ved t\u00f8mming av MDS-endringer. Unntak \n{1}" },
        { "INVOKE_HANDLER", "Starter oppgraderingsbehandleren {0} for {1}." },
        { "ADD_UPGRADE_HANDLER", "La til ADF-oppgraderingsbehandler fra JAR-filen {0}: {1}." },
        { "UNSUPPORTED_UPGRADE_HANDLER", "Fant behandlerklasse for oppgradering som ikke st\u00f8ttes: {0}." },
        { "DUPLICATE_HANDLER_NS", "Fant duplisert navneomr\u00e5detilordning for oppgraderingsbehandler: Navneomr\u00e5det {0} har allerede en tilordnet behandlerklasse. Fant duplisert NS i URL-adressen: {1}" },
        { "INVALID_HANDLER_NS", "Navneomr\u00e5det {0} for behandler har ingen tilordnet behandler. Kontroller filen adf-metadata-upgrade.properties." },
        { "NO_HANDLER_NS", "Fant ingen navneomr\u00e5detilordninger for behandler. Oppgraderingsmetoder fungerer ikke p\u00e5 denne applikasjonen." },
        { "SANDBOX_CANNOT_BE_NULL", "Sandkasse kan ikke v\u00e6re null." },
        { "REPORT_DOC_MDSSESS_CREATE_FAILED", "Kan ikke opprette MDSSession for rapportdokument." },
        { "REPORT_DOC_UPDATE_FAILED", "Oppdateringen av rapportdokument mislyktes." },
        { "REPORT_DOC_MDS_FLUSH_FAILED", "MDS-t\u00f8mming for rapportdokument mislyktes." },
        { "PREREQUISITE_CONDITION_FAILED", "Forutsetningsfeilen m\u00e5 rettes f\u00f8r den gjeldende operasjonen kan fullf\u00f8res." },
        { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Kan ikke hente dokumentet UpgradeReport.xml." },
        { "NO_HANDLERS_PARAM", "Du m\u00e5 angi minst \u00e9n behandler." },
        { "NO_UPGRADEABLE_CC", "Ingen bransje eller omr\u00e5de \u00e5 oppgradere." },
        { "UPGRADEABLE_CC_NOT_TIP", "Laget for oppgraderbar tilpasning er ikke tipset. Eksisterende liste er {0}." },
        { "SITE_MANDATORY_IN_RUNTIME", "Kj\u00f8retidsmodus m\u00e5 minst ha SiteCC." },
        { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Utviklingsmodus m\u00e5 minst ha IndustryCC." } };


  /**
  *  Get the contents in the ResourceBundle.
  *  @return The contents; an Object[][] array of key, value pairs.
  */
  public Object[][] getContents() {
    // Returns the shared static array itself, not a copy. ListResourceBundle builds its key lookup
    // from it, and a key absent here makes getString go to the parent bundle chain or throw
    // MissingResourceException.
    return contents;
  }
  
  /**
   * Each constant's value is exactly its own name and exactly one key in contents, so code can
   * call getString(CLASS_NOT_FOUND) instead of a bare literal. For example, the argument
   * "com.x.Foo" fills {0} to give "Fant ikke klassen com.x.Foo."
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
   * With the arguments "H1" and "OK", this pattern yields "Oppgradering av H1 returnerte
   * resultatene OK.", so the upgraded item is passed first and its results second.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * DUPLICATE_HANDLER_NS takes the namespace as {0} and the URL where the repeat was found as {1}.
   * INVALID_HANDLER_NS, two lines down, takes only the namespace.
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
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
