/*
 * Supplies the German text for the dump and incident messages as key and value pairs, which
 * ResourceBundle loads for a German locale when ADFDumpUtility and others ask for the Messages
 * bundle. Any key not found here falls back to the base Messages bundle. getContents hands the
 * contents array to ListResourceBundle, and the String constants repeat each key so callers can
 * name it without typing a literal.
 */
package oracle.adf.share.dfw.dump.resources;

import java.util.ListResourceBundle;

public class Messages_de extends ListResourceBundle
{
  /**
   * ResourceBundle.getBundle creates this class by reflection, so it needs this public no-argument
   * constructor.
   */
  public Messages_de()
  {
  }
  /**
   * Returns the same static array on each call, and ListResourceBundle reads it once to build its
   * lookup table.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each row is a key followed by its text, and neither may be null. ADFDumpUtility logs the
   * CREATE_INCIDENT_EXCEPTION text with the exception message appended directly after it, with no
   * separator.
   */
  static final Object[][] contents = {
     {"ERROR_DURING_DUMP_CREATION", "Fehler beim Erstellen des Manifest-Dumps der JAR-Dateien"},
     {"ERROR_CUSTOM_LOCATION", "Datei konnte nicht im benutzerdefinierten Verzeichnis erstellt werden"},
     {"JARS_MANIFEST_DUMP_PATH", "Pfad f\u00fcr den Dump der JAR-Version"}, 
     {"CONFIG_PROP_DUMP_PATH","Pfad des Konfigurationseigenschaftendumps" },
     {"CONFIG_PROP_MGR_NULL","Eigenschaftendump konnte nicht produziert werden. ConfigPRopertyManager ist null." },
     {"ADFCONTEXT_IS_NOT_CURRENT","ADFContext ist nicht festgelegt. F\u00fchren Sie keinen Dump aus." },
     {"ERROR_DURING_DUMP_CREATION_ADF_CONFIG", "Fehler beim Erstellen des ADF-Konfigurationsdumps"},
     {"CREATE_INCIDENT_EXCEPTION", "Ausnahme beim Erstellen eines Diagnosevorfalls abgefangen"},
     {"ADFEXCEPTION_UNKNOWN_ERROR", "Der Fehler, der diesen Diagnosedump ausgel\u00f6st hat, ist unbekannt"},
     {"ADFEXCEPTION_ERROR", "Dieser Diagnosedump wurde vom folgenden Fehler ausgel\u00f6st"},
     {"ADFEXCEPTION_STACKTRACE", "Stacktrace"},
     {"ADFEXCEPTION_DUMP_DESCRIPTION", "Wenn der ADF-Ausnahmedump ausgef\u00fchrt wird, wird der Ausnahmestack iteriert und als Dump ausgegeben"},
  };
  

  public static final String ERROR_DURING_DUMP_CREATION = "ERROR_DURING_DUMP_CREATION";
  public static final String ERROR_CUSTOM_LOCATION = "ERROR_CUSTOM_LOCATION";
  public static final String JARS_MANIFEST_DUMP_PATH = "JARS_MANIFEST_DUMP_PATH";
  public static final String CONFIG_PROP_DUMP_PATH = "CONFIG_PROP_DUMP_PATH";
  public static final String CONFIG_PROP_MGR_NULL ="CONFIG_PROP_MGR_NULL";
  public static final String ADFCONTEXT_IS_NOT_CURRENT ="ADFCONTEXT_IS_NOT_CURRENT";
  public static final String ERROR_DURING_DUMP_CREATION_ADF_CONFIG = "ERROR_DURING_DUMP_CREATION_ADF_CONFIG";
  public static final String CREATE_INCIDENT_EXCEPTION = "CREATE_INCIDENT_EXCEPTION";
  public static final String ADFEXCEPTION_UNKNOWN_ERROR = "ADFEXCEPTION_UNKNOWN_ERROR";
  public static final String ADFEXCEPTION_ERROR = "ADFEXCEPTION_ERROR";
  public static final String ADFEXCEPTION_STACKTRACE = "ADFEXCEPTION_STACKTRACE";
  public static final String ADFEXCEPTION_DUMP_DESCRIPTION = "ADFEXCEPTION_DUMP_DESCRIPTION";
}
