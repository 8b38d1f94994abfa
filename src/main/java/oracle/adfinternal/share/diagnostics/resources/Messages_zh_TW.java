/*
 * Supplies the Traditional Chinese text for the diagnostics message keys. ResourceBundle selects
 * it for a Taiwan Chinese locale through the _zh_TW suffix of the class name. getContents returns
 * the static key/value table, and the public String constants repeat each key so callers need no
 * string literal. Keys here must line up with the other language bundles and with the constants,
 * or the lookup for a missing key falls through to a parent bundle or throws
 * MissingResourceException.
 */
package oracle.adfinternal.share.diagnostics.resources;

import java.util.ListResourceBundle;

/**
 * <p>The Traditional Chinese messages
 */
public class Messages_zh_TW extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Every value is written almost entirely as Unicode escapes, which keeps the source plain ASCII
   * whatever the editor or compiler encoding. Unlike the Danish and German tables, TIME_UNIT is
   * also an escaped string rather than the literal ms. The file and path names inside the values
   * stay as plain text.
   */
  static final Object[][] contents = {
    { "VERSION_PRINT_TIME",           "\u5217\u5370\u300CJar \u7248\u672C\u300D\u6642\u6240\u82B1\u8CBB\u7684\u6642\u9593" }, 
    { "JARS_LIST_NOT_CONFIGURED",     "config/fmwconfig/Versions.xml \u4E2D\u672A\u8A2D\u5B9A\u9810\u8A2D Jar \u6E05\u55AE" }, 
    { "VERSION_XML_FILE_PATH",        "Versions.xml \u6A94\u6848\u7684\u8DEF\u5F91" }, 
    { "CURRENT_ADF_CONTEXT_NULL",     "\u76EE\u524D\u7684 ADFContext \u70BA\u7A7A\u503C." }, 
    { "ADFCONTEXT_IS_NOT_CURRENT",    "\u672A\u8A2D\u5B9A ADFContext. \u8ACB\u52FF\u50BE\u5370." }, 
    { "ADFCONTEXT_DUMP_EXCEPTION",    "\u7522\u751F ADFContext \u50BE\u5370\u6642\u767C\u751F\u7570\u5E38\u72C0\u6CC1" }, 
    { "EXCEPTION_ADF_REQUEST_DUMP",   "\u57F7\u884C ADFRequestDump \u6642\u767C\u73FE\u7570\u5E38\u72C0\u6CC1" }, 
    { "EXCEPTION_QUERYING_LOG_RECORDS", "\u67E5\u8A62\u65E5\u8A8C\u8A18\u9304\u6642\u767C\u73FE\u7570\u5E38\u72C0\u6CC1" }, 
    { "ADF_REQUEST_DUMP_TIME",        "\u7522\u751F\u300CADF \u8981\u6C42\u300D\u50BE\u5370\u6240\u4F7F\u7528\u7684\u6642\u9593" }, 
    { "TIME_UNIT",                    "\u6BEB\u79D2" },
    { "EXC_DC_ERROR_HANDLER",         "\u767C\u751F\u7570\u5E38\u72C0\u6CC1" }
    };

  public static final String VERSION_PRINT_TIME = 
                                           "VERSION_PRINT_TIME"; 
  public static final String JARS_LIST_NOT_CONFIGURED = 
                                           "JARS_LIST_NOT_CONFIGURED"; 
  public static final String VERSION_XML_FILE_PATH = 
                                           "VERSION_XML_FILE_PATH"; 
  public static final String CURRENT_ADF_CONTEXT_NULL = 
                                           "CURRENT_ADF_CONTEXT_NULL"; 
  public static final String ADFCONTEXT_IS_NOT_CURRENT = 
                                           "ADFCONTEXT_IS_NOT_CURRENT"; 
  public static final String ADFCONTEXT_DUMP_EXCEPTION = 
                                           "ADFCONTEXT_DUMP_EXCEPTION"; 
  public static final String EXCEPTION_ADF_REQUEST_DUMP = 
                                           "EXCEPTION_ADF_REQUEST_DUMP"; 
  public static final String EXCEPTION_QUERYING_LOG_RECORDS = 
                                           "EXCEPTION_QUERYING_LOG_RECORDS"; 
  public static final String ADF_REQUEST_DUMP_TIME = 
                                           "ADF_REQUEST_DUMP_TIME"; 
  public static final String TIME_UNIT = 
                                           "TIME_UNIT";
  public static final String EXC_DC_ERROR_HANDLER = 
                                           "EXC_DC_ERROR_HANDLER";
}
