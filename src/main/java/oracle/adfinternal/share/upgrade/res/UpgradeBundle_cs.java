/*
 * Supplies the Czech-locale text for the upgrade tool's messages as a standard
 * java.util.ListResourceBundle. A static two-column table maps each message key to its translated
 * string, and getContents hands that table to the ResourceBundle machinery, which builds its
 * lookup map from it the first time a key is requested. The public String constants repeat every
 * key verbatim, so callers can name a message without typing the key literal. Several messages
 * carry indexed placeholders such as {0} and {1}, which the caller fills in when formatting the
 * looked-up text.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * The _cs suffix is what ResourceBundle.getBundle matches against a Czech locale. A key missing
 * from this table is looked up in the parent bundle of the chain instead, so the key set here
 * should stay in step with the base bundle.
 */
public class UpgradeBundle_cs extends ListResourceBundle 
{
  /**
   * ResourceBundle.getBundle creates the class reflectively, so this public no-argument
   * constructor must remain.
   */
  public UpgradeBundle_cs()
  {
  }
  
  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it once to fill
   * its internal map, so later changes made through this array do not reach a bundle that is
   * already loaded.
   */
  @Override
  public Object[][] getContents() 
  {
    return contents;
  }
  
  static final Object[][] contents = 
    {{"CLASS_NOT_FOUND",
      "T\u0159\u00edda {0} nebyla nalezena."},

    {"UPGRADE_ADF_METADATA",
     "Zadejte n\u00e1zvy CustomizationClass (po\u017eadovan\u00e9 parametry) a st\u0159edn\u00edkem odd\u011blen\u00e9 n\u00e1zvy ID obslu\u017en\u00fdch program\u016f pro p\u0159echod na vy\u0161\u0161\u00ed verzi, pomoc\u00ed kter\u00fdch vyvol\u00e1te p\u0159echod na vy\u0161\u0161\u00ed verzi pro r\u016fzn\u00e9 typy metadat UDF. P\u0159i zad\u00e1n\u00ed vstupn\u00edho parametru s hodnotou null p\u0159ejdou na vy\u0161\u0161\u00ed verzi v\u0161echna registrovan\u00e1 metadata. P\u0159i t\u00e9to operaci si po\u010d\u00ednejte opatrn\u011b."},

    {"UPGRADE_ADF_METADATA_V2",
     "Zadejte n\u00e1zvy CustomizationClass (po\u017eadovan\u00e9 parametry) a st\u0159edn\u00edkem odd\u011blen\u00e9 n\u00e1zvy ID obslu\u017en\u00fdch program\u016f pro p\u0159echod na vy\u0161\u0161\u00ed verzi, pomoc\u00ed kter\u00fdch vyvol\u00e1te p\u0159echod na vy\u0161\u0161\u00ed verzi pro r\u016fzn\u00e9 typy metadat UDF, z\u00e1kladn\u00ed verzi ADF a c\u00edlovou verzi ADF. P\u0159i zad\u00e1n\u00ed vstupn\u00edho parametru s hodnotou null p\u0159ejdou na vy\u0161\u0161\u00ed verzi v\u0161echna registrovan\u00e1 metadata. P\u0159i t\u00e9to operaci si po\u010d\u00ednejte opatrn\u011b."},

    {"BASE_ADFVERSION",
     "Z\u00e1kladn\u00ed verze ADF"},

    {"TARGET_ADFVERSION",
     "C\u00edlov\u00e1 verze ADF"},

    {"ERRORS_UPGRADE_ADF_METADATA",
     "P\u0159i p\u0159echodu na vy\u0161\u0161\u00ed verzi se objevil seznam v\u00fdjimek."},

    {"LIST_UPGRADE_HANDLERS",
     "Z\u00edsk\u00e1 seznam n\u00e1zv\u016f obslu\u017en\u00fdch program\u016f pro p\u0159echod na vy\u0161\u0161\u00ed verzi ADF."},

    {"HANDLER_NAMES",
     "Seznam n\u00e1zv\u016f obslu\u017en\u00fdch program\u016f pro p\u0159echod na vy\u0161\u0161\u00ed verzi."},

    {"CUST_CLASS_NAMES",
     "T\u0159\u00edda MDS CustomizationClass pro vrstvu p\u0159izp\u016fsoben\u00ed \u00farovn\u011b webu, jak je zad\u00e1na v aplika\u010dn\u00edm souboru adf-config.xml."},

    {"EMPTY_HANDLERS_LIST",
     "Nebyly nalezeny platn\u00e9 obslu\u017en\u00e9 programy pro p\u0159echod na vy\u0161\u0161\u00ed verzi."},

    {"NO_CUST_CLASS_NAMES",
     "Nebyl nalezen n\u00e1zev CustomizationClass vrstvy webu."},
    
    {"UPGRADE_RESULTS",
     "P\u0159echod na vy\u0161\u0161\u00ed verzi {0} vr\u00e1til v\u00fdsledky {1}."},

    {"UPGRADE_ERROR",
     "B\u011bhem p\u0159echodu na vy\u0161\u0161\u00ed verzi do\u0161lo k chyb\u011b pro {0}. V\u00fdjimka:\n{1}"},

    {"UPGRADE_ERROR_MDS_FLUSH",
     "P\u0159i vypr\u00e1zdn\u011bn\u00ed zm\u011bn MDS do\u0161lo k chyb\u011b pro {0}. V\u00fdjimka\n{1}"},

    {"INVOKE_HANDLER",
     "Pro {1} prob\u00edh\u00e1 vyvol\u00e1n\u00ed obslu\u017en\u00e9ho programu pro p\u0159echod na vy\u0161\u0161\u00ed verzi {0}."},

    {"ADD_UPGRADE_HANDLER",
     "Ze souboru JAR {0} byl p\u0159id\u00e1n obslu\u017en\u00fd program pro p\u0159echod na vy\u0161\u0161\u00ed verzi ADF : {1}."},

    {"UNSUPPORTED_UPGRADE_HANDLER",
     "Nalezena nepodporovan\u00e1 t\u0159\u00edda obslu\u017en\u00e9ho programu pro p\u0159echod na vy\u0161\u0161\u00ed verzi {0}."},

    {"DUPLICATE_HANDLER_NS",
     "Nalezeno duplicitn\u00ed mapov\u00e1n\u00ed prostoru n\u00e1zv\u016f obslu\u017en\u00e9ho programu pro p\u0159echod na vy\u0161\u0161\u00ed verzi: Prostor n\u00e1zv\u016f {0} ji\u017e m\u00e1 p\u0159i\u0159azenu t\u0159\u00eddu obslu\u017en\u00e9ho programu. V adrese URL byl nalezen duplicitn\u00ed prostor n\u00e1zv\u016f: {1}"},

    {"INVALID_HANDLER_NS",
     "Prostor n\u00e1zv\u016f obslu\u017en\u00e9ho programu \"{0}\" nem\u00e1 p\u0159i\u0159azen \u017e\u00e1dn\u00fd obslu\u017en\u00fd program. Zkontrolujte soubor adf-metadata-upgrade.properties."},

    {"NO_HANDLER_NS",
     "Nebyla nalezena \u017e\u00e1dn\u00e1 mapov\u00e1n\u00ed prostoru n\u00e1zv\u016f obslu\u017en\u00e9ho programu. Pro tuto aplikaci nebudou fungovat metody p\u0159echodu na vy\u0161\u0161\u00ed verzi."},

    {"SANDBOX_CANNOT_BE_NULL",
     "Prost\u0159ed\u00ed Sandbox mus\u00ed b\u00fdt zad\u00e1no."},

    {"REPORT_DOC_MDSSESS_CREATE_FAILED",
     "Nelze vytvo\u0159it relaci MDSSession pro dokument sestavy."},

    {"REPORT_DOC_UPDATE_FAILED",
     "Selhala aktualizace dokumentu sestavy."},

    {"REPORT_DOC_MDS_FLUSH_FAILED",
     "Selhalo vypr\u00e1zdn\u011bn\u00ed dokumentu MDS sestavy."},

    {"PREREQUISITE_CONDITION_FAILED",
     "Selh\u00e1n\u00ed p\u0159edpokladu je t\u0159eba opravit p\u0159ed dokon\u010den\u00edm aktu\u00e1ln\u00ed operace."},

    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK",
     "Nebylo mo\u017eno na\u010d\u00edst dokument UpgradeReport.xml."},

    {"NO_HANDLERS_PARAM",
     "Je nutno zadat alespo\u0148 jeden obslu\u017en\u00fd program."},

    {"NO_UPGRADEABLE_CC",
     "\u017d\u00e1dn\u00e9 odv\u011btv\u00ed nebo str\u00e1nka pro p\u0159echod na vy\u0161\u0161\u00ed verzi."},

    {"UPGRADEABLE_CC_NOT_TIP",
     "Vrstva p\u0159izp\u016fsoben\u00ed vhodn\u00e1 pro p\u0159echod na vy\u0161\u0161\u00ed verzi nen\u00ed tip. Existuj\u00edc\u00ed seznam je {0}."},

    {"SITE_MANDATORY_IN_RUNTIME",
     "Re\u017eim b\u011bhov\u00e9ho prost\u0159ed\u00ed vy\u017eaduje minim\u00e1ln\u011b SiteCC."},

    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV",
     "Re\u017eim v\u00fdvoje vy\u017eaduje minim\u00e1ln\u011b IndustryCC."},

    };

  /**
   * Each constant's value equals its own name and matches the first column of one row in contents,
   * so getString(UPGRADE_ERROR) returns the row keyed "UPGRADE_ERROR". Renaming a key therefore
   * means changing both the row and the constant. None of these constants is referenced inside
   * this class.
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
   * UPGRADE_RESULTS expects two arguments: {0} is the subject of the upgrade and {1} its results,
   * as the Czech sentence reads.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * The UPGRADE_ERROR text puts a newline before {1}, so a multi-line exception text passed as the
   * second argument starts on a line of its own.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  /**
   * In the Czech INVOKE_HANDLER text, {1} appears before {0}. Arguments must therefore be supplied
   * by index, not in the order the words appear in the sentence.
   */
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * DUPLICATE_HANDLER_NS takes the namespace as {0} and the URL where the duplicate was seen as
   * {1}.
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
   * UPGRADEABLE_CC_NOT_TIP takes one argument, {0}, which the text presents as the existing list.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
