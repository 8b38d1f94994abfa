/*
 * Gives the English text of the diagnostics messages as a list resource bundle, with one string
 * constant per key so that callers look messages up by constant rather than by a typed literal.
 * Locale variants of the same base name fall back to this text for any key they leave out.
 */
package oracle.adfinternal.share.diagnostics.resources;

import java.util.ListResourceBundle;

/**
 * English diagnostics messages: the base bundle of the locale variants beside it.
 */
public class Messages extends ListResourceBundle
{
  /**
   * Returns the shared array itself rather than a copy, so callers must not change it.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a {key, text} pair, and each key must equal the value of its constant below.
   */
  static final Object[][] contents = {
    { "VERSION_PRINT_TIME",           "Time taken to print the JAR file versions" },
    { "JARS_LIST_NOT_CONFIGURED",     "The default JAR list is not set in config/fmwconfig/Versions.xml" },
    { "VERSION_XML_FILE_PATH",        "Path of the version XML file" },
    { "CURRENT_ADF_CONTEXT_NULL",     "The current ADFContext is null." },
    { "ADFCONTEXT_IS_NOT_CURRENT",    "ADFContext is not set. No dump is taken." },
    { "ADFCONTEXT_DUMP_EXCEPTION",    "Exception while generating the ADFContext dump" },
    { "EXCEPTION_ADF_REQUEST_DUMP",   "Exception caught while running the request dump" },
    { "EXCEPTION_QUERYING_LOG_RECORDS", "Exception caught while querying the log records" },
    { "ADF_REQUEST_DUMP_TIME",        "Time taken to generate the request dump" },
    { "TIME_UNIT",                    "ms" },
    { "EXC_DC_ERROR_HANDLER",         "Exception occurred" }
  };

  /**
   * Each constant's value is its own key; if a row's key is renamed without the constant,
   * getString throws MissingResourceException.
   */
  public static final String VERSION_PRINT_TIME = "VERSION_PRINT_TIME";
  public static final String JARS_LIST_NOT_CONFIGURED = "JARS_LIST_NOT_CONFIGURED";
  public static final String VERSION_XML_FILE_PATH = "VERSION_XML_FILE_PATH";
  public static final String CURRENT_ADF_CONTEXT_NULL = "CURRENT_ADF_CONTEXT_NULL";
  public static final String ADFCONTEXT_IS_NOT_CURRENT = "ADFCONTEXT_IS_NOT_CURRENT";
  public static final String ADFCONTEXT_DUMP_EXCEPTION = "ADFCONTEXT_DUMP_EXCEPTION";
  public static final String EXCEPTION_ADF_REQUEST_DUMP = "EXCEPTION_ADF_REQUEST_DUMP";
  public static final String EXCEPTION_QUERYING_LOG_RECORDS = "EXCEPTION_QUERYING_LOG_RECORDS";
  public static final String ADF_REQUEST_DUMP_TIME = "ADF_REQUEST_DUMP_TIME";
  public static final String TIME_UNIT = "TIME_UNIT";
  public static final String EXC_DC_ERROR_HANDLER = "EXC_DC_ERROR_HANDLER";
}
