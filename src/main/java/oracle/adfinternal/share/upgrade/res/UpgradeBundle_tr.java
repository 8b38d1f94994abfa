package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Turkish translation of the upgrade messages. ResourceBundle.getBundle finds this class by the
 * _tr suffix on its name when the requested locale's language is Turkish. It creates the class
 * through reflection, so the class must stay public, keep a no-argument constructor, and keep its
 * name and package. A key missing here is looked up in the parent bundle of the chain.
 */
public class UpgradeBundle_tr extends ListResourceBundle
{

  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it once, on the
   * first lookup, and builds its own map from it, so no row may hold a null key or value.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
   /**
    * <p>Error message describing that a required class cannot be found.
    */
    {"CLASS_NOT_FOUND", "{0} S\u0131n\u0131f\u0131 bulunamad\u0131."},
   /**
    * <p>Text message describing how an invoker can selectively call the ADF
    * Metadata upgrade for different types of ADF Metadata
    */
    { "UPGRADE_ADF_METADATA", "Farkl\u0131 t\u00fcrlerdeki ADF Meta Verilere ili\u015fkin y\u00fckseltmeyi se\u00e7ici olarak \u00e7a\u011f\u0131rmak i\u00e7in CustomizationClass adlar\u0131n\u0131 (gerekli parametreler) ve ';' ile ayr\u0131lm\u0131\u015f Y\u00fckseltme \u0130darecisi No'lar\u0131 belirtin. Null girdi parametresi t\u00fcm kay\u0131tl\u0131 meta verilerin y\u00fckseltilece\u011fini belirtir. L\u00fctfen bu i\u015flemi dikkatle kullan\u0131n."},

   /**
    * <p>Text message describing how an invoker can selectively call the ADF
    * Metadata upgrade for different types of ADF Metadata, base ADF version,
    * and target ADF version
    */
    { "UPGRADE_ADF_METADATA_V2", "Farkl\u0131 t\u00fcrlerdeki ADF Meta Verilere, temel ADF s\u00fcr\u00fcm\u00fcne ve hedef ADF s\u00fcr\u00fcm\u00fcne ili\u015fkin y\u00fckseltmeyi se\u00e7ici olarak \u00e7a\u011f\u0131rmak i\u00e7in CustomizationClass adlar\u0131n\u0131 (gerekli parametreler) ve ';' ile ayr\u0131lm\u0131\u015f Y\u00fckseltme \u0130darecisi No'lar\u0131 belirtin. Null girdi parametresi t\u00fcm kay\u0131tl\u0131 meta verilerin y\u00fckseltilece\u011fini belirtir. L\u00fctfen bu i\u015flemi dikkatle kullan\u0131n."},
 
   /**
    * <p>The name of a parameter in the upgrade method for an uprade handler
    * that identifies the base ADF version
    */
    {"BASE_ADFVERSION", "Temel ADF s\u00fcr\u00fcm\u00fc"},
    
   /**
    * <p>The name of a parameter in the upgrade method for an uprade handler
    * that identifies the target ADF version
    */
    {"TARGET_ADFVERSION", "Hedef ADF s\u00fcr\u00fcm\u00fc"},
   /**
    * <p>Text message describing the list of exceptions encountered during
    * the upgrade.
    */
    { "ERRORS_UPGRADE_ADF_METADATA", "Y\u00fckseltme s\u0131ras\u0131nda kar\u015f\u0131la\u015f\u0131lan \u0130stisna Listesi."},
   /**
    * <p>Method that returns the list of upgrade handler names that are registered.
    */
    { "LIST_UPGRADE_HANDLERS", "ADF Y\u00fckseltme idareci adlar\u0131 listesini al\u0131n."},
    { "HANDLER_NAMES", "Y\u00fckseltme idareci adlar\u0131 listesi."},
    { "CUST_CLASS_NAMES", "Site d\u00fczey \u00f6zelle\u015ftirme katman\u0131 i\u00e7in uygulama adf-config.xml i\u00e7inde belirtilen MDS CustomizationClass."},
    { "EMPTY_HANDLERS_LIST", "Ge\u00e7erli y\u00fckseltme idarecileri bulunamad\u0131."},
    { "NO_CUST_CLASS_NAMES", "CustomizationClass site katman ad\u0131 bulunamad\u0131."},
    /**
    * <p>Message template for identifying the name of the upgrade handler invoked
    * and its result.
    */
    { "UPGRADE_RESULTS", "{0} y\u00fckseltmesi {1} sonu\u00e7 d\u00f6nd\u00fcrd\u00fc."},
    /**
    * <p> Message template describing an error encountered by a named upgrade handler
    * when doing metadata upgrades. The second item is the exception stack trace.
    */
    { "UPGRADE_ERROR", "Y\u00fckseltme s\u0131ras\u0131nda {0} i\u00e7in hata ile kar\u015f\u0131la\u015f\u0131ld\u0131. \u0130stisna:\n{1}"},
    /**
    * <p> Message template describing an error encountered when flushing MDS changes
    * to upgrade the customization class for a specific upgrade handler. 
    * The second item is the exception stack trace.
    */
    { "UPGRADE_ERROR_MDS_FLUSH", "MDS de\u011fi\u015fiklikleri haf\u0131zaya al\u0131n\u0131rken {0} i\u00e7in hata ile kar\u015f\u0131la\u015f\u0131ld\u0131. \u0130stisna\n{1}"},
    /**
    * <p> Message template for an upgrade handler being invoked.
    */
    { "INVOKE_HANDLER", "{1} i\u00e7in {0} y\u00fckseltme idarecisi \u00e7a\u011fr\u0131l\u0131yor."},
    /**
    * <p> Message template for an upgrade handler being added to the list of known
    * upgrade handlers. The first item is the JAR providing the handler, the second
    * is the handler name.
    */
    { "ADD_UPGRADE_HANDLER", "{0} jar kayna\u011f\u0131ndan ADF y\u00fckseltme idarecisi eklendi: {1}."},
   /**
    * <p> Message template for when an unsupported upgrade handler is found during
    * upgrade handler registration.
    */
    { "UNSUPPORTED_UPGRADE_HANDLER", "Desteklenmeyen y\u00fckseltme idareci s\u0131n\u0131f\u0131 bulundu {0}."},
   /**
    * <p> Message template for when a duplicate handler namespace mapping is found
    * during upgrade handler registration.
    */
    { "DUPLICATE_HANDLER_NS", "Tekrarlanan y\u00fckseltme idarecisi alan ad\u0131 e\u015flemesi bulundu: {0} alan ad\u0131 zaten atanm\u0131\u015f bir idareci s\u0131n\u0131f\u0131na sahip. URL''de tekrarlanan alan ad\u0131 bulundu: {1}"},
   /**
    * <p> Message template for when an invalid handler namespace mapping is found
    * during upgrade handler registration.
    */
    { "INVALID_HANDLER_NS", "\"{0}\" \u0130dareci Alan Ad\u0131 atanm\u0131\u015f idareciye sahip de\u011fil; adf-metadata-upgrade.properties dosyan\u0131z\u0131 kontrol edin."},
   /**
    * <p> Message template for when handler namespace mappings are not found
    * during upgrade handler registration.
    */
    { "NO_HANDLER_NS", "\u0130dareci alan ad\u0131 e\u015flemeleri bulunamad\u0131 - y\u00fckseltme y\u00f6ntemleri bu uygulamada \u00e7al\u0131\u015fmaz."},
   /**
    * <p> Message template for when a caller provides a NULL handler sandbox,
    * which is dissalowed
    */
    { "SANDBOX_CANNOT_BE_NULL", "G\u00fcvenli ortam bo\u015f (null) olamaz."},
   /**
    * <p> Message template for when creating an MDSSession for the upgrade report
    * document fails
    */
    { "REPORT_DOC_MDSSESS_CREATE_FAILED", "Rapor dok\u00fcman\u0131 i\u00e7in MDSSession olu\u015fturulamad\u0131."},
    { "REPORT_DOC_UPDATE_FAILED", "Rapor dok\u00fcman\u0131 g\u00fcncellenemedi."},
    { "REPORT_DOC_MDS_FLUSH_FAILED", "Rapor dok\u00fcman\u0131 MDS bo\u015falt\u0131lamad\u0131."},
   /**
    * <p> Message template for when a prerequisite condition has failed.
    */
    { "PREREQUISITE_CONDITION_FAILED", "Ge\u00e7erli i\u015flem tamamlanmadan \u00f6nce \u00f6n ko\u015ful hatas\u0131 d\u00fczeltilmelidir."},
   /**
    * <p> Message template for when an MDS exception occurs during the upgrade status check
    */
    { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "UpgradeReport.xml dok\u00fcman\u0131 getirilemedi."},
   /**
    * <p> Message template for a validation error when the parameters that indicate
    * which handler(s) should process an upgrade are not provided.
    */
    { "NO_HANDLERS_PARAM", "En az bir i\u015fleyici sa\u011flanmal\u0131d\u0131r."},
   /**
    * <p> Message template for when there are no upgradeable customization
    * layers
    */
    { "NO_UPGRADEABLE_CC", "Y\u00fckseltilecek sekt\u00f6r veya site yok."},
    { "UPGRADEABLE_CC_NOT_TIP", "Y\u00fckseltilebilir \u00f6zelle\u015ftirme katman\u0131 ipucu de\u011fil. Mevcut liste: {0}."},
    { "SITE_MANDATORY_IN_RUNTIME", "\u00c7al\u0131\u015fma zaman\u0131 modu en az SiteCC gerektirir."}, 
    { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Geli\u015ftirme zaman\u0131 modu en az IndustryCC gerektirir."}
  };

  /**
   * Lookup keys for callers. Each value equals its own name and must match a row key in contents.
   * Otherwise getString with it throws MissingResourceException once the parent chain is also
   * exhausted. UpgradeBundle_zh_CN declares the same set of names, so a key added here belongs
   * there as well.
   */
  public static final String  CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
  public static final String  UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";
  public static final String  UPGRADE_ADF_METADATA_V2 = "UPGRADE_ADF_METADATA_V2";
  public static final String  BASE_ADFVERSION = "BASE_ADFVERSION";
  public static final String  TARGET_ADFVERSION = "TARGET_ADFVERSION";
  public static final String  ERRORS_UPGRADE_ADF_METADATA  = "ERRORS_UPGRADE_ADF_METADATA";
  public static final String  LIST_UPGRADE_HANDLERS = "LIST_UPGRADE_HANDLERS";
  public static final String  HANDLER_NAMES = "HANDLER_NAMES";
  public static final String  CUST_CLASS_NAMES   = "CUST_CLASS_NAMES";
  public static final String  EMPTY_HANDLERS_LIST = "EMPTY_HANDLERS_LIST";
  public static final String  NO_CUST_CLASS_NAMES = "NO_CUST_CLASS_NAMES";
  public static final String  UPGRADE_RESULTS = "UPGRADE_RESULTS";
  public static final String  UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String  UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String  INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String  ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String  UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  public static final String  DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  public static final String  INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String  NO_HANDLER_NS = "NO_HANDLER_NS";
  public static final String  SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String  REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String  REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String  REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String  PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String  MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String  NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String  NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  public static final String  UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String  SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String  INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
