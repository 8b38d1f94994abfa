/*
 * Maps the same upgrade message keys to Hungarian texts for the hu locale through
 * ListResourceBundle. ResourceBundle.getBundle uses this class for a hu request, and also for a
 * request such as hu_HU when no more specific bundle exists, since the language-only bundle is the
 * next candidate. Apart from the static contents table it passes on through getContents, the class
 * holds no state. A key it lacks is looked up in the base UpgradeBundle parent. The public String
 * constants give callers named handles for the keys.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * getBundle matches the _hu suffix on the base name UpgradeBundle, so the class has to keep this
 * exact name and package.
 */
public class UpgradeBundle_hu extends ListResourceBundle
{
  /**
   * The empty public no-argument constructor is what getBundle calls when it creates the bundle
   * reflectively.
   */
  public UpgradeBundle_hu()
  {    
  }
  
  /**
   * Passes the static table to the superclass without copying. ListResourceBundle turns it into a
   * map on first use, and if a key were repeated the later row's text would win.
   */
  public Object [][] getContents()
  {
    return contents;
  }
  
  static final Object [][] contents = 
  {
            {"CLASS_NOT_FOUND", "A(z) {0} oszt\u00e1ly nem tal\u00e1lhat\u00f3."},
            {
               "UPGRADE_ADF_METADATA", 
               "Adjon meg CustomizationClass neveket (k\u00f6telez\u0151 param\u00e9ter) \u00e9s pontosvessz\u0151vel (';') tagolva friss\u00edt\u00e9skezel\u0151k azonos\u00edt\u00f3it" +
               " a friss\u00edt\u00e9s szelekt\u00edv h\u00edv\u00e1s\u00e1hoz az ADF metaadatok k\u00fcl\u00f6nb\u00f6z\u0151 t\u00edpusaihoz." +
               " A null \u00e9rt\u00e9k\u0171 bemeneti param\u00e9ter azt jelenti, hogy az \u00f6sszes regisztr\u00e1lt metaadat friss\u00edtve lesz. K\u00f6r\u00fcltekint\u0151en haszn\u00e1lja ezt a m\u0171veletet."
             },
             {
                "UPGRADE_ADF_METADATA_V2", 
                "Adjon meg CustomizationClass neveket (k\u00f6telez\u0151 param\u00e9ter) \u00e9s pontosvessz\u0151vel (';') tagolva friss\u00edt\u00e9skezel\u0151k azonos\u00edt\u00f3it" +
                " a friss\u00edt\u00e9s szelekt\u00edv h\u00edv\u00e1s\u00e1hoz az ADF metaadatok k\u00fcl\u00f6nb\u00f6z\u0151 t\u00edpusaihoz, az ADF kiindul\u00e1si \u00e9s c\u00e9lverzi\u00f3j\u00e1hoz." +
                " A null \u00e9rt\u00e9k\u0171 bemeneti param\u00e9ter azt jelenti, hogy az \u00f6sszes regisztr\u00e1lt metaadat friss\u00edtve lesz. K\u00f6r\u00fcltekint\u0151en haszn\u00e1lja ezt a m\u0171veletet."
             },
             {"BASE_ADFVERSION", "ADF alapverzi\u00f3ja"},
             {"TARGET_ADFVERSION", "ADF c\u00e9lverzi\u00f3ja"},
             {"ERRORS_UPGRADE_ADF_METADATA", "Friss\u00edt\u00e9s sor\u00e1n el\u0151fordult kiv\u00e9telek list\u00e1ja."},
             {"LIST_UPGRADE_HANDLERS", "ADF friss\u00edt\u00e9skezel\u0151k nevei list\u00e1j\u00e1nak beolvas\u00e1sa."},
             {"HANDLER_NAMES", "Friss\u00edt\u00e9skezel\u0151k neveinek list\u00e1ja."},
             {"CUST_CLASS_NAMES", "MDS CustomizationClass webhely szint\u0171 testreszab\u00e1si r\u00e9teghez az alkalmaz\u00e1shoz tartoz\u00f3 adf-config.xml f\u00e1jlban megadott m\u00f3don."},
             {"EMPTY_HANDLERS_LIST", "Nem tal\u00e1lhat\u00f3 \u00e9rv\u00e9nyes friss\u00edt\u00e9skezel\u0151."},
             {"NO_CUST_CLASS_NAMES", "Webhely r\u00e9teg CustomizationClass neve nem tal\u00e1lhat\u00f3."},
             {"UPGRADE_RESULTS", "A(z) {0} friss\u00edt\u00e9s visszaadott eredm\u00e9nyei: {1}."},

              {"UPGRADE_ERROR", "Hiba fordult el\u0151 {0} eset\u00e9ben a friss\u00edt\u00e9skor. Kiv\u00e9tel:\n{1}"},
              {"UPGRADE_ERROR_MDS_FLUSH", "Hiba fordult el\u0151 {0} eset\u00e9ben az MDS m\u00f3dos\u00edt\u00e1sainak ki\u00fcr\u00edt\u00e9sekor. Kiv\u00e9tel:\n{1}"},
              {"INVOKE_HANDLER", "A(z) {0} friss\u00edt\u00e9skezel\u0151 h\u00edv\u00e1sa ehhez: {1}."},
              {"ADD_UPGRADE_HANDLER", "Hozz\u00e1adott ADF friss\u00edt\u00e9skezel\u0151 jar f\u00e1jlb\u00f3l: {0} : {1}."},
              {"UNSUPPORTED_UPGRADE_HANDLER", "Friss\u00edt\u00e9skezel\u0151 nem t\u00e1mogatott oszt\u00e1lya tal\u00e1lhat\u00f3: {0}."},
              {"DUPLICATE_HANDLER_NS", "Friss\u00edt\u00e9skezel\u0151 n\u00e9vter\u00fclet\u00e9nek ism\u00e9tl\u0151d\u0151 lek\u00e9pez\u00e9se tal\u00e1lhat\u00f3: a(z) {0} n\u00e9vter\u00fclet m\u00e1r rendelkezik hozz\u00e1rendelt kezel\u0151oszt\u00e1llyal. Ism\u00e9tl\u0151d\u0151 NS tal\u00e1lhat\u00f3 az URL-c\u00edmben: {1}"},
              {"INVALID_HANDLER_NS", "A kezel\u0151 \"{0}\" n\u00e9vter\u00fclete nem rendelkezik hozz\u00e1rendelt kezel\u0151vel; ellen\u0151rizze az adf-metadata-upgrade.properties f\u00e1jlt."},
              {"NO_HANDLER_NS", "Nem tal\u00e1lhat\u00f3k a kezel\u0151 n\u00e9vter\u00fclet\u00e9nek lek\u00e9pez\u00e9sei - a friss\u00edt\u00e9si elj\u00e1r\u00e1sok nem fognak m\u0171k\u00f6dni ezen az alkalmaz\u00e1son."},
              {"SANDBOX_CANNOT_BE_NULL", "A homokverem nem lehet \u00fcres."},
              {"REPORT_DOC_MDSSESS_CREATE_FAILED", "Nem hozhat\u00f3 l\u00e9tre a MDSSession munkamenet a kimutat\u00e1si dokumentumhoz."},
              {"REPORT_DOC_UPDATE_FAILED", "A kimutat\u00e1si dokumentum aktualiz\u00e1l\u00e1sa sikertelen."},
              {"REPORT_DOC_MDS_FLUSH_FAILED", "A kimutat\u00e1si dokumentum MDS-\u00fcr\u00edt\u00e9se sikertelen."},

              {"PREREQUISITE_CONDITION_FAILED", "Az el\u0151felt\u00e9tellel kapcsolatos hib\u00e1t a jelenlegi m\u0171velet befejez\u00e9se el\u0151tt ki kell jav\u00edtani."},
              {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Az UpgradeReport.xml dokumentumot nem lehet beolvasni."},

              {"NO_HANDLERS_PARAM", "Legal\u00e1bb egy kezel\u0151t meg kell adni."},
              {"NO_UPGRADEABLE_CC", "Nincs friss\u00edtend\u0151 ipar\u00e1g vagy webhely."},
              {"UPGRADEABLE_CC_NOT_TIP", "A friss\u00edthet\u0151 testreszab\u00e1si r\u00e9teg nem tipp. A megl\u00e9v\u0151 lista: {0}."},
              {"SITE_MANDATORY_IN_RUNTIME", "A fut\u00e1sidej\u0171 m\u00f3dhoz legal\u00e1bb a SiteCC sz\u00fcks\u00e9ges."},
              {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "A fejleszt\u00e9si m\u00f3dhoz legal\u00e1bb az IndustryCC sz\u00fcks\u00e9ges."},
  };

  /**
   * Every constant holds its own name as its value and names one row of the contents table: 31
   * constants for 31 rows, the same set as the fr_CA bundle. A key renamed in only one place fails
   * its lookup in this locale.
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
   * Keys used while handlers run, while handler namespace mappings load and while the report
   * document is written. The two error texts break the line with \n before the exception text in
   * {1}.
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

  /**
   * Two keys whose texts take no arguments and can be shown without formatting values.
   */
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";

  /**
   * Argument-check keys for handler lists and customization layers. Of these five, only
   * UPGRADEABLE_CC_NOT_TIP takes an argument, {0}, which is where its text shows the existing
   * list.
   */
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
