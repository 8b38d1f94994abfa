/*
 * Supplies localized upgrade messages as a java.util.ListResourceBundle, which
 * ResourceBundle.getBundle picks for the zh_TW locale by the suffix of the class name. The base
 * class calls getContents to build its key-to-value lookup the first time a message is requested.
 * After that it answers getString or getObject from the lookup and falls back to a parent bundle,
 * if one exists, when a key is absent here. The public String constants hold the same text as the
 * row keys, so callers can pass a constant instead of a literal.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Keys match exactly and by case. If a key is found neither here nor in a parent bundle,
 * ResourceBundle.getString throws MissingResourceException.
 */
public class UpgradeBundle_zh_TW extends ListResourceBundle
{

  /**
   * Declared public, wider than the protected method it overrides. It hands back the static table
   * itself, not a copy, so every call returns the same array instance.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each inner array is one {key, value} pair. Both elements must be non-null, because the base
   * class throws NullPointerException on a null while loading the rows. Values split across lines
   * with + are constant expressions joined into one string at compile time, so the spaces at the
   * ends of the pieces are what keep the words apart. Placeholders such as {0} and {1} stay in the
   * returned text unformatted for the caller to fill. If a key appeared twice, the later row would
   * replace the earlier one in the lookup.
   */
  static final Object contents[][] = {
    {"CLASS_NOT_FOUND", "\u627E\u4E0D\u5230\u985E\u5225 {0}."},
    {"UPGRADE_ADF_METADATA",
     "\u6307\u5B9A CustomizationClass \u540D\u7A31 (\u5FC5\u8981\u53C3\u6578) \u548C\u4EE5 " +
     "';' \u5340\u9694\u7684\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F ID " +
     "\u540D\u7A31, \u4EE5\u9078\u64C7\u6027\u5730\u547C\u53EB\u5347\u7D1A\u4E0D\u540C\u985E\u578B\u7684 ADF " +
     "\u63CF\u8FF0\u8CC7\u6599. \u8F38\u5165\u53C3\u6578\u82E5\u70BA\u7A7A\u503C, \u4EE3\u8868\u5C07\u6703\u5347\u7D1A\u6240\u6709\u5DF2\u8A3B\u518A\u7684\u63CF\u8FF0\u8CC7\u6599. " +
     "\u8ACB\u5C0F\u5FC3\u4F7F\u7528\u6B64\u4F5C\u696D."
    },
    {"UPGRADE_ADF_METADATA_V2",
     "\u6307\u5B9A CustomizationClass \u540D\u7A31 (\u5FC5\u8981\u53C3\u6578) \u548C\u4EE5 " +
     "';' \u5340\u9694\u7684\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F ID " +
     "\u540D\u7A31, \u4EE5\u9078\u64C7\u6027\u5730\u547C\u53EB\u5347\u7D1A\u4E0D\u540C\u985E\u578B\u7684 ADF " +
     "\u63CF\u8FF0\u8CC7\u6599\u3001\u57FA\u790E ADF \u7248\u672C\u548C\u76EE\u6A19 ADF \u7248\u672C. " +
     "\u8F38\u5165\u53C3\u6578\u82E5\u70BA\u7A7A\u503C, \u4EE3\u8868\u5C07\u6703\u5347\u7D1A\u6240\u6709\u5DF2\u8A3B\u518A\u7684\u63CF\u8FF0\u8CC7\u6599. " +
     "\u8ACB\u5C0F\u5FC3\u4F7F\u7528\u6B64\u4F5C\u696D."
    },
    {"BASE_ADFVERSION", "\u57FA\u790E ADF \u7248\u672C"},
    {"TARGET_ADFVERSION", "\u76EE\u6A19 ADF \u7248\u672C"},
    {"ERRORS_UPGRADE_ADF_METADATA", "\u9032\u884C\u5347\u7D1A\u6642\u767C\u751F\u7684\u7570\u5E38\u72C0\u6CC1\u6E05\u55AE."},
    {"LIST_UPGRADE_HANDLERS", "\u53D6\u5F97 ADF \u5347\u7D1A\u8655\u7406\u7A0B\u5F0F\u540D\u7A31\u6E05\u55AE."},
    {"HANDLER_NAMES", "\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F\u540D\u7A31\u6E05\u55AE."},
    {"CUST_CLASS_NAMES",
     "\u61C9\u7528\u7A0B\u5F0F adf-config.xml \u4E2D\u6307\u5B9A\u4E4B\u7DB2\u7AD9\u5C64\u7D1A\u81EA\u8A02\u5C64\u7684 " +
     "MDS CustomizationClass."
    },
    {"EMPTY_HANDLERS_LIST", "\u627E\u4E0D\u5230\u6709\u6548\u7684\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F."},
    {"NO_CUST_CLASS_NAMES", "\u627E\u4E0D\u5230\u7DB2\u7AD9\u5C64 CustomizationClass \u540D\u7A31."},
    {"UPGRADE_RESULTS", "{0} \u5347\u7D1A\u50B3\u56DE\u7D50\u679C {1}."},
    {"UPGRADE_ERROR", "{0} \u5728\u9032\u884C\u5347\u7D1A\u6642\u767C\u751F\u932F\u8AA4. \u7570\u5E38\u72C0\u6CC1:\n{1}"},
    {"UPGRADE_ERROR_MDS_FLUSH",
     "{0} \u5728\u6E05\u9664 MDS \u8B8A\u66F4\u6642\u767C\u751F\u932F\u8AA4. \u7570\u5E38\u72C0\u6CC1:\n{1}"},
    {"INVOKE_HANDLER", "\u6B63\u5728\u547C\u53EB {1} \u7684\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F {0}."},
    {"ADD_UPGRADE_HANDLER",
     "\u5DF2\u5F9E jar {0} \u65B0\u589E ADF \u5347\u7D1A\u8655\u7406\u7A0B\u5F0F : {1}."},
    {"UNSUPPORTED_UPGRADE_HANDLER", "\u767C\u73FE\u4E0D\u652F\u63F4\u7684\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F\u985E\u5225 {0}."},
    {"DUPLICATE_HANDLER_NS",
     "\u767C\u73FE\u91CD\u8907\u7684\u5347\u7D1A\u8655\u7406\u7A0B\u5F0F\u547D\u540D\u7A7A\u9593\u5C0D\u61C9: \u547D\u540D\u7A7A\u9593 {0} \u5DF2\u6709\u6307\u5B9A\u7684\u8655\u7406\u7A0B\u5F0F\u985E\u5225. \u5728 URL \u767C\u73FE\u91CD\u8907\u7684 NS: {1}"},
    {"INVALID_HANDLER_NS",
     "\u8655\u7406\u7A0B\u5F0F\u547D\u540D\u7A7A\u9593 \"{0}\" \u6C92\u6709\u6307\u5B9A\u7684\u8655\u7406\u7A0B\u5F0F; " +
     "\u8ACB\u6AA2\u67E5\u60A8\u7684 adf-metadata-upgrade.properties \u6A94\u6848."
    },
    {"NO_HANDLER_NS",
     "\u627E\u4E0D\u5230\u8655\u7406\u7A0B\u5F0F\u547D\u540D\u7A7A\u9593\u5C0D\u61C9 - \u5347\u7D1A\u65B9\u6CD5\u5C0D\u6B64\u61C9\u7528\u7A0B\u5F0F\u5C07\u7121\u4F5C\u7528."
    },
    {"SANDBOX_CANNOT_BE_NULL", "\u5C01\u9589\u6E2C\u8A66\u74B0\u5883\u4E0D\u53EF\u70BA\u7A7A\u503C."},
    {"REPORT_DOC_MDSSESS_CREATE_FAILED", "\u7121\u6CD5\u5EFA\u7ACB\u5831\u8868\u6587\u4EF6\u7684 MDSSession."},
    {"REPORT_DOC_UPDATE_FAILED", "\u5831\u8868\u6587\u4EF6\u66F4\u65B0\u5931\u6557."},
    {"REPORT_DOC_MDS_FLUSH_FAILED", "\u5831\u8868\u6587\u4EF6 MDS \u6E05\u7406\u5931\u6557."},
    {"PREREQUISITE_CONDITION_FAILED",
     "\u5FC5\u9808\u5148\u4FEE\u6B63\u5148\u6C7A\u689D\u4EF6\u5931\u6557\u9805\u76EE, \u76EE\u524D\u7684\u4F5C\u696D\u624D\u80FD\u5B8C\u6210."
    },
    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "\u7121\u6CD5\u64F7\u53D6 UpgradeReport.xml \u6587\u4EF6."},
    {"NO_HANDLERS_PARAM", "\u5FC5\u9808\u81F3\u5C11\u63D0\u4F9B\u4E00\u500B\u8655\u7406\u7A0B\u5F0F."},
    {"NO_UPGRADEABLE_CC", "\u6C92\u6709\u53EF\u5347\u7D1A\u7684\u7522\u696D\u6216\u7DB2\u7AD9."},
    {"UPGRADEABLE_CC_NOT_TIP", "\u53EF\u5347\u7D1A\u7684\u81EA\u8A02\u5C64\u4E0D\u662F\u6700\u4E0A\u5C64. \u73FE\u6709\u7684\u6E05\u55AE\u70BA {0}."},
    {"SITE_MANDATORY_IN_RUNTIME", "\u7A0B\u5F0F\u5BE6\u969B\u57F7\u884C\u6A21\u5F0F\u6700\u5C11\u9700\u8981 SiteCC."},
    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "\u958B\u767C\u6A21\u5F0F\u6700\u5C11\u9700\u8981 IndustryCC."}
  };

  /**
   * Each constant below is spelled the same as the key of exactly one row above. Renaming either
   * side alone breaks the lookup for that message. CLASS_NOT_FOUND's pattern takes one argument,
   * {0}.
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
   * This pattern takes two arguments, with {0} at the start of the text and {1} near the end.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * The pattern puts a \n before {1}, so the second argument starts on a new line after the first
   * part of the message. UPGRADE_ERROR_MDS_FLUSH below has the same shape.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  /**
   * The matching pattern places {1} ahead of {0} in the text. Placeholders bind by index, not by
   * position, so the first argument still fills {0} wherever it sits.
   */
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  /**
   * Its pattern takes {0} first and {1} last, after a spaced colon.
   */
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * This pattern takes two arguments, {0} in its first sentence and {1} at the end.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  /**
   * The pattern wraps {0} in escaped double quotes, so the argument appears quoted in the finished
   * message.
   */
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED =
    "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK =
    "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  /**
   * The only pattern among the later keys that takes an argument, {0}.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV =
    "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";

}
