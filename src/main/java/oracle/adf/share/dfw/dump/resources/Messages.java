/*
 * Supplies the English texts of the dump messages as a list resource bundle: getContents hands
 * ListResourceBundle the key-and-text rows of contents, and the string constants below name those
 * same keys.
 */
package oracle.adf.share.dfw.dump.resources;

import java.util.ListResourceBundle;

/**
 * English texts for the dump messages: the base bundle of the locale variants beside it.
 */
public class Messages extends ListResourceBundle
{
  /**
   * Returns the shared static array itself, not a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is {key, text}. The comma after the last row is allowed by Java array initializers
   * and adds no empty row.
   */
  static final Object[][] contents = {
     {"ERROR_DURING_DUMP_CREATION", "Error while creating the manifest dump of the JAR files"},
     {"ERROR_CUSTOM_LOCATION", "The file could not be created in the custom directory"},
     {"JARS_MANIFEST_DUMP_PATH", "Path of the JAR version dump"},
     {"CONFIG_PROP_DUMP_PATH", "Path of the configuration property dump"},
     {"CONFIG_PROP_MGR_NULL", "The property dump could not be produced. ConfigPropertyManager is null."},
     {"ADFCONTEXT_IS_NOT_CURRENT", "ADFContext is not set. No dump is taken."},
     {"ERROR_DURING_DUMP_CREATION_ADF_CONFIG", "Error while creating the configuration dump"},
     {"CREATE_INCIDENT_EXCEPTION", "Exception caught while creating a diagnostic incident"},
     {"ADFEXCEPTION_UNKNOWN_ERROR", "The error that raised this diagnostic dump is unknown"},
     {"ADFEXCEPTION_ERROR", "This diagnostic dump was raised by the following error"},
     {"ADFEXCEPTION_STACKTRACE", "Stack trace"},
     {"ADFEXCEPTION_DUMP_DESCRIPTION", "The exception dump walks the exception stack and writes it out"},
  };

  /**
   * Each constant's value equals its own name and matches one key of contents, so callers can look
   * a text up without spelling the key string. A key added to contents needs a matching constant
   * here to be reachable this way.
   */
  public static final String ERROR_DURING_DUMP_CREATION = "ERROR_DURING_DUMP_CREATION";
  public static final String ERROR_CUSTOM_LOCATION = "ERROR_CUSTOM_LOCATION";
  public static final String JARS_MANIFEST_DUMP_PATH = "JARS_MANIFEST_DUMP_PATH";
  public static final String CONFIG_PROP_DUMP_PATH = "CONFIG_PROP_DUMP_PATH";
  public static final String CONFIG_PROP_MGR_NULL = "CONFIG_PROP_MGR_NULL";
  public static final String ADFCONTEXT_IS_NOT_CURRENT = "ADFCONTEXT_IS_NOT_CURRENT";
  public static final String ERROR_DURING_DUMP_CREATION_ADF_CONFIG = "ERROR_DURING_DUMP_CREATION_ADF_CONFIG";
  public static final String CREATE_INCIDENT_EXCEPTION = "CREATE_INCIDENT_EXCEPTION";
  public static final String ADFEXCEPTION_UNKNOWN_ERROR = "ADFEXCEPTION_UNKNOWN_ERROR";
  public static final String ADFEXCEPTION_ERROR = "ADFEXCEPTION_ERROR";
  public static final String ADFEXCEPTION_STACKTRACE = "ADFEXCEPTION_STACKTRACE";
  public static final String ADFEXCEPTION_DUMP_DESCRIPTION = "ADFEXCEPTION_DUMP_DESCRIPTION";
}
