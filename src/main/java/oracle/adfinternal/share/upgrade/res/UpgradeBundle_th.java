/*
 * Supplies the Thai texts for the ADF metadata upgrade messages as a list resource bundle.
 * ResourceBundle lookup picks this class for a Thai locale by its _th suffix, and falls back to a
 * parent bundle for any key not found here. Callers look messages up through the public key
 * constants, whose values match the first column of the contents table, and fill any {0} and {1}
 * placeholders themselves.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means the class only supplies the key/value table. The superclass
 * provides handleGetObject and getKeys and builds its lookup map from getContents.
 */
public class UpgradeBundle_th extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    // Hands the superclass the shared static table directly, so every load of this bundle reads
    // the same array.
    return contents;
  }

  /**
   * Each row is a key followed by its Thai text. Keys must be unique, and each must equal one of
   * the constants below, or a lookup through that constant fails with MissingResourceException
   * unless a parent bundle has the key. Placeholders use MessageFormat syntax: for UPGRADE_RESULTS
   * with the arguments "Site" and "OK", {0} becomes Site and {1} becomes OK. MessageFormat also
   * reads single quotes as escapes, so when formatted that way, the quoted ';' in both
   * UPGRADE_ADF_METADATA texts appears as a bare semicolon.
   */
  static final Object[][] contents = 
  {
    { "CLASS_NOT_FOUND", 
      "ไม่พบคลาส {0}"},
      
    { "UPGRADE_ADF_METADATA", 
      "ระบุชื่อ CustomizationClass (พารามิเตอร์ที่จำเป็น) และชื่อที่คั่นด้วย ';' ของ ID แฮนด์เลอร์การอัปเกรดเพื่อเลือกเรียกใช้การอัปเกรดสำหรับเมตะดาต้า ADF ประเภทต่างๆ พารามิเตอร์อินพุตที่เป็นนัลแสดงว่าเมตะดาต้าที่รีจิสเตอร์ทั้งหมดจะได้รับการอัปเกรด โปรดใช้การดำเนินการนี้อย่างระมัดระวัง"},
      
    { "UPGRADE_ADF_METADATA_V2", 
      "ระบุชื่อ CustomizationClass (พารามิเตอร์ที่จำเป็น) และชื่อที่คั่นด้วย ';' ของ ID แฮนด์เลอร์การอัปเกรดเพื่อเลือกเรียกใช้การอัปเกรดสำหรับเมตะดาต้า ADF ประเภทต่างๆ, ADF เวอร์ชันหลัก และ ADF เวอร์ชันเป้าหมาย พารามิเตอร์อินพุตที่เป็นนัลแสดงว่าเมตะดาต้าที่รีจิสเตอร์ทั้งหมดจะได้รับการอัปเกรด โปรดใช้การดำเนินการนี้อย่างระมัดระวัง"},
      
    { "BASE_ADFVERSION", 
      "ADF เวอร์ชันหลัก"},
      
    { "TARGET_ADFVERSION", 
      "ADF เวอร์ชันเป้าหมาย"},

    { "ERRORS_UPGRADE_ADF_METADATA", 
      "ลิสต์ของข้อผิดพลาดที่พบระหว่างการอัปเกรด"},
      
    { "LIST_UPGRADE_HANDLERS", 
      "เรียกลิสต์ของชื่อแฮนด์เลอร์การอัปเกรด ADF"},
      
    { "HANDLER_NAMES", 
      "ลิสต์ของชื่อแฮนด์เลอร์การอัปเกรด"},
      
    { "CUST_CLASS_NAMES", 
      "CustomizationClass ของ MDS สำหรับเลเยอร์การปรับแต่งระดับของไซต์ตามที่ระบุไว้ใน adf-config.xml ของแอปพลิเคชัน"},
      
    { "EMPTY_HANDLERS_LIST", 
      "ไม่พบแฮนด์เลอร์การอัปเกรดที่ถูกต้อง"},
      
    { "NO_CUST_CLASS_NAMES", 
      "ไม่พบชื่อ CustomizationClass สำหรับเลเยอร์ของไซต์"},
      
    { "UPGRADE_RESULTS", 
      "การอัปเกรด {0} แสดงผลลัพธ์ {1}"},
      
    { "UPGRADE_ERROR", 
      "พบข้อผิดพลาดสำหรับ {0} ระหว่างการอัปเกรด ข้อผิดพลาด:\n{1}"},

    { "UPGRADE_ERROR_MDS_FLUSH", 
      "พบข้อผิดพลาดสำหรับ {0} ขณะฟลัชการเปลี่ยนแปลง MDS ข้อผิดพลาด\n{1}"},

    { "INVOKE_HANDLER", 
      "กำลังเรียกใช้แฮนด์เลอร์การอัปเกรด {0} สำหรับ {1}"},
      
    { "ADD_UPGRADE_HANDLER", 
      "เพิ่มแฮนด์เลอร์การอัปเกรด ADF จาก jar {0} : {1}"},

    { "UNSUPPORTED_UPGRADE_HANDLER", 
      "พบคลาสของแฮนด์เลอร์การอัปเกรดที่ไม่รองรับ {0}"},
      
    { "DUPLICATE_HANDLER_NS", 
      "พบการแมปเนมสเปซของแฮนด์เลอร์การอัปเกรดที่ซ้ำกัน: เนมสเปซ {0} มีคลาสของแฮนด์เลอร์ที่ระบุไว้แล้ว พบ NS ที่ซ้ำกันใน URL: {1}"},
      
    { "INVALID_HANDLER_NS", 
      "เนมสเปซของแฮนด์เลอร์ \"{0}\" ไม่มีแฮนด์เลอร์ที่ระบุ ตรวจสอบไฟล์ adf-metadata-upgrade.properties ของคุณ"},
      
    { "NO_HANDLER_NS", 
      "ไม่พบการแมปเนมสเปซของแฮนด์เลอร์ - วิธีการอัปเกรดจะไม่ทำงานกับแอปพลิเคชันนี้"},
      
   { "SANDBOX_CANNOT_BE_NULL", 
      "แซนด์บ็อกซ์ต้องไม่เป็นนัล"},
     
   { "REPORT_DOC_MDSSESS_CREATE_FAILED", 
      "ไม่สามารถสร้าง MDSSession สำหรับเอกสารรายงาน"},
      
   { "REPORT_DOC_UPDATE_FAILED", 
      "การอัปเดตเอกสารรายงานล้มเหลว"},
      
   { "REPORT_DOC_MDS_FLUSH_FAILED", 
      "การฟลัช MDS ของเอกสารรายงานล้มเหลว"},
      
   { "PREREQUISITE_CONDITION_FAILED", 
      "ต้องแก้ไขข้อผิดพลาดที่ต้องทำก่อน การดำเนินการปัจจุบันจึงจะเสร็จสมบูรณ์ได้"},

   { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", 
      "ไม่สามารถเรียกข้อมูลเอกสาร UpgradeReport.xml"},

   { "NO_HANDLERS_PARAM", 
      "ต้องระบุแฮนด์เลอร์อย่างน้อยหนึ่งรายการ"},

   { "NO_UPGRADEABLE_CC", 
      "ไม่มีอุตสาหกรรมหรือไซต์ที่จะอัปเกรด"},

   { "UPGRADEABLE_CC_NOT_TIP", 
      "เลเยอร์การปรับแต่งที่อัปเกรดได้ไม่ได้อยู่ระดับปลายสุด ลิสต์ที่มีอยู่คือ {0}"},

   { "SITE_MANDATORY_IN_RUNTIME", 
      "โหมดรันไทม์ต้องมี SiteCC เป็นอย่างน้อย"},
   { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", 
     "โหมดการพัฒนาต้องมี IndustryCC เป็นอย่างน้อย"}

  };
  
  
  /**
   * Each constant below holds exactly its own name, so code can name a key through a
   * compile-checked field instead of a string literal. Renaming a key needs the same change in the
   * table above.
   */
  public static final String CLASS_NOT_FOUND =
    "CLASS_NOT_FOUND";
    
  public static final String UPGRADE_ADF_METADATA =
    "UPGRADE_ADF_METADATA";
    
  public static final String UPGRADE_ADF_METADATA_V2 =
    "UPGRADE_ADF_METADATA_V2";

  public static final String BASE_ADFVERSION =
    "BASE_ADFVERSION";

  public static final String TARGET_ADFVERSION =
    "TARGET_ADFVERSION";
    
  public static final String ERRORS_UPGRADE_ADF_METADATA =
    "ERRORS_UPGRADE_ADF_METADATA";

  public static final String LIST_UPGRADE_HANDLERS =
    "LIST_UPGRADE_HANDLERS";

  public static final String HANDLER_NAMES =
    "HANDLER_NAMES";

  public static final String CUST_CLASS_NAMES =
    "CUST_CLASS_NAMES";

  public static final String EMPTY_HANDLERS_LIST =
    "EMPTY_HANDLERS_LIST";

  public static final String NO_CUST_CLASS_NAMES =
    "NO_CUST_CLASS_NAMES";

  public static final String UPGRADE_RESULTS =
    "UPGRADE_RESULTS";

  /**
   * The UPGRADE_ERROR and UPGRADE_ERROR_MDS_FLUSH texts put a line break before {1}, so an error
   * text passed as the second argument starts on its own line.
   */
  public static final String UPGRADE_ERROR =
    "UPGRADE_ERROR";
    
  public static final String UPGRADE_ERROR_MDS_FLUSH =
    "UPGRADE_ERROR_MDS_FLUSH";

  public static final String INVOKE_HANDLER =
    "INVOKE_HANDLER";
    
  public static final String ADD_UPGRADE_HANDLER =
    "ADD_UPGRADE_HANDLER";

  public static final String UNSUPPORTED_UPGRADE_HANDLER =
    "UNSUPPORTED_UPGRADE_HANDLER";
    
  public static final String DUPLICATE_HANDLER_NS =
    "DUPLICATE_HANDLER_NS";
    
  /**
   * The INVALID_HANDLER_NS text wraps {0} in escaped double quotes, which Java turns into literal
   * quote marks around the namespace argument.
   */
  public static final String INVALID_HANDLER_NS=
    "INVALID_HANDLER_NS";
    
  public static final String NO_HANDLER_NS =
    "NO_HANDLER_NS";

  public static final String SANDBOX_CANNOT_BE_NULL =
    "SANDBOX_CANNOT_BE_NULL";
  
  /**
   * The three REPORT_DOC texts and the MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK text have no
   * placeholders, so they can be shown without format arguments.
   */
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED= 
    "REPORT_DOC_MDSSESS_CREATE_FAILED"; 
    
  public static final String REPORT_DOC_UPDATE_FAILED = 
    "REPORT_DOC_UPDATE_FAILED"; 
    
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = 
    "REPORT_DOC_MDS_FLUSH_FAILED"; 
    
  public static final String PREREQUISITE_CONDITION_FAILED= 
    "PREREQUISITE_CONDITION_FAILED"; 
    
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = 
    "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK"; 

  public static final String NO_HANDLERS_PARAM = 
    "NO_HANDLERS_PARAM";

  public static final String NO_UPGRADEABLE_CC = 
    "NO_UPGRADEABLE_CC";

  /**
   * Of the keys from NO_HANDLERS_PARAM down to the end, only UPGRADEABLE_CC_NOT_TIP has a text
   * that takes an argument, {0}.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = 
    "UPGRADEABLE_CC_NOT_TIP";
  
  public static final String SITE_MANDATORY_IN_RUNTIME = 
    "SITE_MANDATORY_IN_RUNTIME";
  
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = 
    "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
