/*
 * Supplies the German text for the same diagnostics message keys as the other language bundles in
 * this package. It is a ListResourceBundle that ResourceBundle picks for a German locale through
 * the _de suffix. getContents hands back the static table, and the String constants below echo
 * each key so code can refer to a key by field name. A key added to one bundle but not to this one
 * resolves through the parent chain, and fails with MissingResourceException if no parent has it.
 */
package oracle.adfinternal.share.diagnostics.resources;

import java.util.ListResourceBundle;

/**
 * <p>The German messages
 */
public class Messages_de extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key/text pairs read once by ListResourceBundle. Umlauts are kept as Unicode escapes
   * so the file does not depend on its source encoding. The keys must stay spelled exactly as the
   * constants, since lookups match the string, not the field.
   */
  static final Object[][] contents = {
    { "VERSION_PRINT_TIME",           "Zeit, die zum Drucken der JAR-Dateiversion ben\u00F6tigt wird" }, 
    { "JARS_LIST_NOT_CONFIGURED",     "Die Standard-JAR-Liste ist nicht in config/fmwconfig/Versions.xml festgelegt" }, 
    { "VERSION_XML_FILE_PATH",        "Pfad zur XML-Datei der Version" }, 
    { "CURRENT_ADF_CONTEXT_NULL",     "Aktueller ADFContext ist Null." }, 
    { "ADFCONTEXT_IS_NOT_CURRENT",    "ADFContext ist nicht festgelegt. F\u00FChren Sie keinen Dump aus." }, 
    { "ADFCONTEXT_DUMP_EXCEPTION",    "Ausnahme beim Generieren des ADFContext-Dumps" }, 
    { "EXCEPTION_ADF_REQUEST_DUMP",   "Ausnahme beim Ausf\u00FChren von ADFRequestDump abgefangen" }, 
    { "EXCEPTION_QUERYING_LOG_RECORDS", "Ausnahme beim Abfragen der Logdatens\u00E4tze abgefangen" }, 
    { "ADF_REQUEST_DUMP_TIME",        "Zeit zum Generieren des ADF-Anforderungsdumps" }, 
    { "TIME_UNIT",                    "ms" },
    { "EXC_DC_ERROR_HANDLER",         "Ausnahme aufgetreten" }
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
