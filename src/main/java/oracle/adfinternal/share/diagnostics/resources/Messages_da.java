/*
 * Supplies the Danish text for the diagnostics message keys as a ListResourceBundle, which the
 * standard ResourceBundle lookup chooses for a Danish locale because of the _da suffix on the
 * class name. getContents returns the static key/value table, and the public String constants
 * repeat each key so callers can name a key without writing a literal. Every key in the table has
 * to match a constant and the keys in the sibling bundles, or a lookup for it falls back to a
 * parent bundle or ends in MissingResourceException.
 */
package oracle.adfinternal.share.diagnostics.resources;

import java.util.ListResourceBundle;

/**
 * <p>The Danish messages
 */
public class Messages_da extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key followed by its Danish text. Non-ASCII letters are written as Unicode
   * escapes, so the source compiles the same under any file encoding. TIME_UNIT holds only the
   * unit text, with no number attached.
   */
  static final Object[][] contents = {
    { "VERSION_PRINT_TIME",           "Tid brugt p\u00E5 at udskrive Jars-version" }, 
    { "JARS_LIST_NOT_CONFIGURED",     "Standard-Jar-listen er ikke angivet i config/fmwconfig/Versions.xml" }, 
    { "VERSION_XML_FILE_PATH",        "Sti til filen Versions.xml" }, 
    { "CURRENT_ADF_CONTEXT_NULL",     "Aktuel ADFContext er null." }, 
    { "ADFCONTEXT_IS_NOT_CURRENT",    "ADFContext er ikke sat. Dump ikke." }, 
    { "ADFCONTEXT_DUMP_EXCEPTION",    "Undtagelse under generering af ADFContext-dump" }, 
    { "EXCEPTION_ADF_REQUEST_DUMP",   "Fandt undtagelse under udf\u00F8relse af ADFRequestDump" }, 
    { "EXCEPTION_QUERYING_LOG_RECORDS", "Fandt undtagelse under foresp\u00F8rgsel af logposter" }, 
    { "ADF_REQUEST_DUMP_TIME",        "Tid til generering af dump af ADF-anmodning" }, 
    { "TIME_UNIT",                    "ms" },
    { "EXC_DC_ERROR_HANDLER",         "Fandt en undtagelse" }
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
