package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * <p>Translated resources for the upgrade module.
 */
public class UpgradeBundle_zh_CN extends ListResourceBundle
{

  /**
   * Simplified Chinese variant, picked by ResourceBundle.getBundle from the _zh_CN suffix for
   * language zh and country CN. The returned array is read once, on first access, into the
   * bundle's internal map. Replacing an element of contents afterwards changes nothing for a
   * bundle already loaded.
   */
  public Object[][] getContents()
  {
    // No copy is made. The caller receives the static array itself, whose rows stay mutable even
    // though the field is final.
    return contents;
  }

  static final Object[][] contents = {

   /**
    * <p>Error message describing that a required class cannot be found.
    */
    {"CLASS_NOT_FOUND", "\u627E\u4E0D\u5230\u7C7B {0}\u3002"},
   /**
    * <p>Text message describing how an invoker can selectively call the ADF
    * Metadata upgrade for different types of ADF Metadata
    */
    { "UPGRADE_ADF_METADATA", "\u6307\u5B9A CustomizationClass \u540D\u79F0 (\u5FC5\u9700\u53C2\u6570) \u4EE5\u53CA\u4F7F\u7528 ';' \u5206\u9694\u7684\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F ID \u540D\u79F0, \u4EE5\u7528\u4E8E\u9488\u5BF9\u4E0D\u540C\u7C7B\u578B\u7684 ADF \u5143\u6570\u636E\u9009\u62E9\u6027\u5730\u8C03\u7528\u5347\u7EA7\u3002\u8F93\u5165\u53C2\u6570\u4E3A\u7A7A\u503C\u8868\u793A\u5C06\u5347\u7EA7\u6240\u6709\u5DF2\u6CE8\u518C\u5143\u6570\u636E\u3002\u8BF7\u8C28\u614E\u4F7F\u7528\u6B64\u64CD\u4F5C\u3002"},
    { "UPGRADE_ADF_METADATA_V2", "\u6307\u5B9A CustomizationClass \u540D\u79F0 (\u5FC5\u9700\u53C2\u6570) \u4EE5\u53CA\u4F7F\u7528 ';' \u5206\u9694\u7684\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F ID \u540D\u79F0, \u4EE5\u7528\u4E8E\u9488\u5BF9\u4E0D\u540C\u7C7B\u578B\u7684 ADF \u5143\u6570\u636E, \u57FA\u672C ADF \u7248\u672C\u548C\u76EE\u6807 ADF \u7248\u672C\u9009\u62E9\u6027\u5730\u8C03\u7528\u5347\u7EA7\u3002\u8F93\u5165\u53C2\u6570\u4E3A\u7A7A\u503C\u8868\u793A\u5C06\u5347\u7EA7\u6240\u6709\u5DF2\u6CE8\u518C\u5143\u6570\u636E\u3002\u8BF7\u8C28\u614E\u4F7F\u7528\u6B64\u64CD\u4F5C\u3002"},
    {"BASE_ADFVERSION", "\u57FA\u672C ADF \u7248\u672C"},
    {"TARGET_ADFVERSION", "\u76EE\u6807 ADF \u7248\u672C"},
   /**
    * <p>Text message describing the list of exceptions encountered during
    * the upgrade.
    */
    { "ERRORS_UPGRADE_ADF_METADATA", "\u5347\u7EA7\u671F\u95F4\u51FA\u73B0\u7684\u5F02\u5E38\u9519\u8BEF\u5217\u8868\u3002"},
   /**
    * <p>Method that returns the list of upgrade handler names that are registered.
    */
    { "LIST_UPGRADE_HANDLERS", "\u83B7\u53D6 ADF \u5347\u7EA7\u5904\u7406\u7A0B\u5E8F\u540D\u79F0\u7684\u5217\u8868\u3002"},
    { "HANDLER_NAMES", "\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F\u540D\u79F0\u7684\u5217\u8868\u3002"},
    { "CUST_CLASS_NAMES", "\u5728\u5E94\u7528\u7A0B\u5E8F adf-config.xml \u4E2D\u4E3A\u7AD9\u70B9\u7EA7\u522B\u5B9A\u5236\u8BBE\u7F6E\u5C42\u6307\u5B9A\u7684 MDS CustomizationClass\u3002"},
    { "EMPTY_HANDLERS_LIST", "\u627E\u4E0D\u5230\u6709\u6548\u7684\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F\u3002"},
    { "NO_CUST_CLASS_NAMES", "\u627E\u4E0D\u5230\u7AD9\u70B9\u5C42 CustomizationClass \u540D\u79F0\u3002"},
    /**
    * <p>Message template for identifying the name of the upgrade handler invoked
    * and its result.
    */
    { "UPGRADE_RESULTS", "{0} \u5347\u7EA7\u8FD4\u56DE\u4E86\u7ED3\u679C {1}\u3002"},
    /**
    * <p> Message template describing an error encountered by a named upgrade handler
    * when doing metadata upgrades. The second item is the exception stack trace.
    */
    { "UPGRADE_ERROR", "\u5347\u7EA7\u671F\u95F4 {0} \u51FA\u73B0\u9519\u8BEF\u3002\u5F02\u5E38\u9519\u8BEF:\n{1}"},
    /**
    * <p> Message template describing an error encountered when flushing MDS changes
    * to upgrade the customization class for a specific upgrade handler. 
    * The second item is the exception stack trace.
    */
    { "UPGRADE_ERROR_MDS_FLUSH", "\u5237\u65B0 MDS \u66F4\u6539\u65F6 {0} \u51FA\u73B0\u9519\u8BEF\u3002\u5F02\u5E38\u9519\u8BEF\n{1}"},
    /**
    * <p> Message template for an upgrade handler being invoked.
    */
    { "INVOKE_HANDLER", "\u6B63\u5728\u8C03\u7528 {1} \u7684\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F {0}\u3002"},
    /**
    * <p> Message template for an upgrade handler being added to the list of known
    * upgrade handlers. The first item is the JAR providing the handler, the second
    * is the handler name.
    */
    { "ADD_UPGRADE_HANDLER", "\u5DF2\u4ECE jar {0} \u6DFB\u52A0\u4E86 ADF \u5347\u7EA7\u5904\u7406\u7A0B\u5E8F: {1}\u3002"},
   /**
    * <p> Message template for when an unsupported upgrade handler is found during
    * upgrade handler registration.
    */
    { "UNSUPPORTED_UPGRADE_HANDLER", "\u627E\u5230\u4E86\u4E0D\u652F\u6301\u7684\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F\u7C7B {0}\u3002"},
   /**
    * <p> Message template for when a duplicate handler namespace mapping is found
    * during upgrade handler registration.
    */
    { "DUPLICATE_HANDLER_NS", "\u627E\u5230\u4E86\u91CD\u590D\u7684\u5347\u7EA7\u5904\u7406\u7A0B\u5E8F\u540D\u79F0\u7A7A\u95F4\u6620\u5C04: \u540D\u79F0\u7A7A\u95F4 {0} \u5DF2\u5206\u914D\u6709\u5904\u7406\u7A0B\u5E8F\u7C7B\u3002\u5728 URL \u4E2D\u627E\u5230\u4E86\u91CD\u590D\u7684 NS: {1}"},
   /**
    * <p> Message template for when an invalid handler namespace mapping is found
    * during upgrade handler registration.
    */
    { "INVALID_HANDLER_NS", "\u672A\u5411\u5904\u7406\u7A0B\u5E8F\u540D\u79F0\u7A7A\u95F4 \"{0}\" \u5206\u914D\u5904\u7406\u7A0B\u5E8F; \u8BF7\u68C0\u67E5 adf-metadata-upgrade.properties \u6587\u4EF6\u3002"},
   /**
    * <p> Message template for when handler namespace mappings are not found
    * during upgrade handler registration.
    */
    { "NO_HANDLER_NS", "\u627E\u4E0D\u5230\u5904\u7406\u7A0B\u5E8F\u540D\u79F0\u7A7A\u95F4\u6620\u5C04 - \u5347\u7EA7\u65B9\u6CD5\u4E0D\u9002\u7528\u4E8E\u6B64\u5E94\u7528\u7A0B\u5E8F\u3002"},
   /**
    * <p> Message template for when a caller provides a NULL handler sandbox,
    * which is dissalowed
    */
    { "SANDBOX_CANNOT_BE_NULL", "\u6C99\u76D2\u4E0D\u80FD\u4E3A\u7A7A\u503C\u3002"},
   /**
    * <p> Message template for when creating an MDSSession for the upgrade report
    * document fails
    */
    { "REPORT_DOC_MDSSESS_CREATE_FAILED", "\u65E0\u6CD5\u4E3A\u62A5\u544A\u6587\u6863\u521B\u5EFA MDSSession\u3002"},
   /**
    * <p> Message template for when updating the upgrade report document fails
    */
    { "REPORT_DOC_UPDATE_FAILED", "\u62A5\u544A\u6587\u6863\u66F4\u65B0\u5931\u8D25\u3002"},
   /**
    * <p> Message template for when flushing the upgrade report document fails
    */
    { "REPORT_DOC_MDS_FLUSH_FAILED", "\u62A5\u544A\u6587\u6863 MDS \u5237\u65B0\u5931\u8D25\u3002"},
   /**
    * <p> Message template for when a prerequisite condition has failed.
    */
    { "PREREQUISITE_CONDITION_FAILED", "\u5FC5\u987B\u5148\u89E3\u51B3\u5148\u51B3\u6761\u4EF6\u5931\u8D25\u95EE\u9898\uFF0C\u7136\u540E\u624D\u80FD\u5B8C\u6210\u5F53\u524D\u64CD\u4F5C\u3002"},
   /**
    * <p> Message template for when an MDS exception occurs during the upgrade status check
    */
    { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "\u65E0\u6CD5\u68C0\u7D22 UpgradeReport.xml \u6587\u6863\u3002"},
   /**
    * <p> Message template for a validation error when the parameters that indicate
    * which handler(s) should process an upgrade are not provided.
    */
    { "NO_HANDLERS_PARAM", "\u5FC5\u987B\u81F3\u5C11\u63D0\u4F9B\u4E00\u4E2A\u5904\u7406\u7A0B\u5E8F\u3002"},
   /**
    * <p> Message template for when there are no upgradeable customization
    * layers
    */
    { "NO_UPGRADEABLE_CC", "\u6CA1\u6709\u53EF\u5347\u7EA7\u7684\u884C\u4E1A\u6216\u7AD9\u70B9\u3002"},
   /**
    * <p> Message template for when the upgradeable customization layer is not
    * a tip layer.
    */
    { "UPGRADEABLE_CC_NOT_TIP", "\u53EF\u5347\u7EA7\u5B9A\u5236\u8BBE\u7F6E\u5C42\u4E0D\u662F\u63D0\u793A\u5C42\u3002\u73B0\u6709\u5217\u8868\u4E3A {0}\u3002"},
   /**
    * <p> Message template for when runtime mode is used without the site layer.
    */
    { "SITE_MANDATORY_IN_RUNTIME", "\u8FD0\u884C\u65F6\u6A21\u5F0F\u81F3\u5C11\u9700\u8981 SiteCC\u3002"}, 
   /**
    * <p> Message template for when development mode is used without the
    * industry layer.
    */
    { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "\u5F00\u53D1\u6A21\u5F0F\u81F3\u5C11\u9700\u8981 IndustryCC\u3002"}
  };


  /**
   * Key names for callers, identical in name and value to those in UpgradeBundle_tr, and each must
   * match a row key in contents. A key with no row here and none in a parent bundle makes
   * getString throw MissingResourceException. Adding a message therefore means a row in contents
   * and a constant here, in every locale bundle of the set.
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
