package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Arabic resources for the upgrade messages. ResourceBundle picks this class by its "_ar" suffix
 * for Arabic locales. Any key missing here is looked up in the parent bundle for the same base
 * name, so a key dropped from this table falls back rather than failing.
 */
public class UpgradeBundle_ar extends ListResourceBundle
{
  /**
   * Each row is a {key, value} pair, and the key must equal one of the String constants declared
   * below so callers can look it up by constant. ListResourceBundle rejects a null key or value
   * with NullPointerException when it first builds its lookup table. Placeholders such as {0} and
   * {1} are filled by position, so a translation may move them within the sentence but must keep
   * the same indices. The pieces joined with " " are compile-time constants, so each value is a
   * single string.
   */
  static final Object[][] contents = 
    {
      {"CLASS_NOT_FOUND", 
       "تعذر العثور على الكلاس" + " " + "{0}."},
       
      {"UPGRADE_ADF_METADATA", 
       "حدد أسماء CustomizationClass (مطلوب معلمة)" + " " + 
       "والأسماء المفصولة بالعلامة ';' لمعرفات معالجات" + " " + 
       "الترقية لاستدعاء الترقية بصورة انتقائية" + " " + 
       "لأنواع مختلفة" + " " + "من بيانات تعريف ADF." + " " + 
       "تشير معلمة الإدخال الخالية إلى أن كل بيانات" + " " + 
       "التعريف المسجلة سيتم ترقيتها." + " " + 
       "الرجاء استخدام هذه العملية بحذر."},
       
      {"UPGRADE_ADF_METADATA_V2", 
       "حدد أسماء CustomizationClass (مطلوب معلمة)" + " " + 
       "والأسماء المفصولة بالعلامة ';' لمعرفات معالجات" + " " + 
       "الترقية لاستدعاء الترقية بصورة انتقائية" + " " + 
       "لأنواع مختلفة" + " " + 
       "من بيانات تعريف ADF وإصدار ADF الأساسي وإصدار ADF الهدف." + 
       " " + "تشير معلمة الإدخال الخالية إلى أن كل بيانات" + " " + 
       "التعريف المسجلة سيتم ترقيتها." + " " + 
       "الرجاء استخدام هذه العملية بحذر."},
       
      {"BASE_ADFVERSION", 
       "إصدار ADF الأساسي"},
       
      {"TARGET_ADFVERSION", 
       "إصدار ADF الهدف"},
       
      {"ERRORS_UPGRADE_ADF_METADATA", 
       "قائمة الاستثناءات التي حدثت أثناء الترقية."},
       
      {"LIST_UPGRADE_HANDLERS", 
       "أحضر قائمة أسماء معالجات ترقية ADF."},
       
      {"HANDLER_NAMES", 
       "قائمة أسماء معالجات الترقية."},
       
      {"CUST_CLASS_NAMES", 
       "اسم MDS CustomizationClass لطبقة تخصيص مستوى " + 
       "الموقع كما هو محدد في ملف adf-config.xml " + 
       "للتطبيق."},
       
      {"EMPTY_HANDLERS_LIST", 
       "لم يتم العثور على معالجات ترقية صالحة."},
       
      {"NO_CUST_CLASS_NAMES", 
       "لم يتم العثور على اسم CustomizationClass لطبقة الموقع."},
       
      {"UPGRADE_RESULTS", 
       "ترقية {0} أرجعت النتائج {1}."},
       
      {"UPGRADE_ERROR", 
       "حدث خطأ في {0} أثناء الترقية. الاستثناء:\n{1}"},
       
      {"UPGRADE_ERROR_MDS_FLUSH", 
       "حدث خطأ في {0} أثناء مسح تغييرات MDS. الاستثناء:\n{1}"},
       
      {"INVOKE_HANDLER", 
       "استدعاء معالج الترقية" + " " + "{0} لـ" + 
       " " + "{1}."},
       
      {"ADD_UPGRADE_HANDLER", 
       "تمت إضافة معالج ترقية ADF من ملف jar" + 
       " " + "{0} : {1}."},
       
      {"UNSUPPORTED_UPGRADE_HANDLER", 
       "تم العثور على كلاس معالج ترقية غير مدعوم" + 
       " " + "{0}."},
       
      {"DUPLICATE_HANDLER_NS", 
       "تم العثور على تخطيط مساحة اسم معالج ترقية مكرر:" + 
       " " + "مساحة الاسم {0} تشتمل على كلاس معالج معين بالفعل." + 
       " " + "تم العثور على مساحة تسمية مكررة في عنوان URL: {1}"},
       
      {"INVALID_HANDLER_NS", 
       "لا تشتمل مساحة اسم المعالج \"{0}\" على أي معالج معين؛ تحقق من ملف adf-metadata-upgrade.properties file."},
       
      {"NO_HANDLER_NS", 
       "لم يتم العثور على تخطيطات مساحة اسم المعالج - لن تعمل أساليب الترقية على هذا التطبيق."},
       
      {"SANDBOX_CANNOT_BE_NULL", 
       "لا يمكن ترك صندوق الحماية خاليًا."},
       
      {"REPORT_DOC_MDSSESS_CREATE_FAILED", 
       "يتعذر تكوين MDSSession لمستند التقرير."},
       
      {"REPORT_DOC_UPDATE_FAILED", 
       "فشل تحديث مستند التقرير."},
       
      {"REPORT_DOC_MDS_FLUSH_FAILED", 
       "فشل دفع محتوى MDS الخاص بمستند التقرير."},
       
      {"PREREQUISITE_CONDITION_FAILED", 
       "يجب إصلاح حالة الفشل المتعلقة بالمتطلب الأساسي قبل إتمام العملية الحالية."},
       
      {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", 
       "تعذر استرجاع مستند UpgradeReport.xml."},
       
      {"NO_HANDLERS_PARAM", 
       "يجب إدخال مرجع واحد على الأقل."},
       
      {"NO_UPGRADEABLE_CC", 
       "لا يوجد مجال عمل أو موقع لتحديثه."},
       
      {"UPGRADEABLE_CC_NOT_TIP", 
       "طبقة التخصيص القابلة للترقية ليست الطبقة الأعلى. القائمة الحالية {0}."},
       
      {"SITE_MANDATORY_IN_RUNTIME", 
       "يتطلب وضع وقت التشغيل SiteCC بحد أدنى."},
       
      {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", 
       "يتطلب وضع التطوير IndustryCC بحد أدنى."}
    };


  /**
   * ResourceBundle calls this to supply the entries. The base class handles key lookup and
   * caching, so this method only has to hand over the table.
   */
  @Override
  public Object[][] getContents()
  {
    // The static array itself is returned, not a copy. Only the array reference is final, so its
    // rows can still be changed. ListResourceBundle copies the pairs into its own map on first
    // access, so later changes to the array do not reach a bundle that has already been loaded.
    return contents;
  }

  /**
   * class not found
   **/
  public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";

  /**
   * Upgrade ADF metadata help
   **/
  public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";

  /**
   * Upgrade ADF metadata help with specified from-to version
   **/
  public static final String UPGRADE_ADF_METADATA_V2 = "UPGRADE_ADF_METADATA_V2";

  /**
   * base ADF version
   **/
  public static final String BASE_ADFVERSION = "BASE_ADFVERSION";

  /**
   * target ADF version
   **/
  public static final String TARGET_ADFVERSION = "TARGET_ADFVERSION";

  /**
   * MSG: Exception list encountered during upgrade
   **/
  public static final String ERRORS_UPGRADE_ADF_METADATA = "ERRORS_UPGRADE_ADF_METADATA";

  /**
   * get the list of ADF upgrade handler names
   **/
  public static final String LIST_UPGRADE_HANDLERS = "LIST_UPGRADE_HANDLERS";

  /**
   * list of upgrade handler names
   **/
  public static final String HANDLER_NAMES = "HANDLER_NAMES";

  /**
   * MDS CustomizationClass name of the site customization layer
   **/
  public static final String CUST_CLASS_NAMES = "CUST_CLASS_NAMES";

  /**
   * no valid upgrade handlers found
   **/
  public static final String EMPTY_HANDLERS_LIST = "EMPTY_HANDLERS_LIST";

  /**
   * no customizationClasses found
   **/
  public static final String NO_CUST_CLASS_NAMES = "NO_CUST_CLASS_NAMES";

  /**
   * upgrade {0} returned results {1}
   **/
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";

  /**
   * Upgrade error in Upgrade handler
   **/
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";

  /**
   * Flushing MDS changes encountered an error
   **/
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";

  /**
   * invoking upgrade handler {0}
   **/
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";

  /**
   * adding upgrade handler from {0}
   **/
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";

  /**
   * unsupported handler
   **/
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";

  /**
   * duplicate handler ns
   **/
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";

  /**
   * invalid handler namespace in config
   **/
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";

  /**
   * no handler namespace mappings found
   **/
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";

  /**
   * sandbox cannot be null
   **/
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";

  /**
   * create session for report document failure
   **/
  public static final java.lang.String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  
  /**
   * report document update failure
   **/
  public static final java.lang.String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  
  /**
   * report document mds content flush failure
   **/
  public static final java.lang.String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  
  /**
   * Prerequisite condition for the upgrade failed
   **/
  public static final java.lang.String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  
  /**
   * Exception retrieving upgrade status report document from MDS
   **/
  public static final java.lang.String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  
  /**
   * no references provided for upgrade
   **/
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  
  /**
   * no upgradeable customization layer
   **/
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  
  /**
   * upgradeable customization layer is not the top layer
   **/
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  
  /**
   * runtime mode requires at least SiteCC
   **/
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  
  /**
   * development mode requires at least IndustryCC
   **/
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";

}
