/*
 * Supplies the Dutch text for the dump and incident messages, which ResourceBundle selects for a
 * Dutch locale when the Messages bundle is requested. Keys absent here resolve through the parent
 * Messages bundle. The contents array holds the pairs that getContents returns, and the String
 * constants mirror the keys for callers.
 */
package oracle.adf.share.dfw.dump.resources;

import java.util.ListResourceBundle;

public class Messages_nl extends ListResourceBundle
{
  /**
   * The public no-argument constructor lets ResourceBundle.getBundle instantiate the bundle
   * reflectively.
   */
  public Messages_nl()
  {
  }
  /**
   * ListResourceBundle calls this to fill its lookup, and it gets the shared static array, not a
   * new one.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Rows pair a key with its Dutch text, and no key or value may be null. Some sentences here end
   * with a period, and that period is part of what callers display.
   */
  static final Object[][] contents = {
     {"ERROR_DURING_DUMP_CREATION", "Fout bij het maken van de dump van JAR-manifestbestanden"},
     {"ERROR_CUSTOM_LOCATION", "Bestand kan niet worden gemaakt op de aangepaste locatie."},
     {"JARS_MANIFEST_DUMP_PATH", "Pad van de dump van de versie van JAR-bestanden"}, 
     {"CONFIG_PROP_DUMP_PATH","Pad van de dump van configuratie-eigenschappen" },
     {"CONFIG_PROP_MGR_NULL","Dump van eigenschappen kan niet worden gemaakt. ConfigPRopertyManager is NULL." },
     {"ADFCONTEXT_IS_NOT_CURRENT","ADFContext is niet ingesteld. Dumpen is niet toegestaan." },
     {"ERROR_DURING_DUMP_CREATION_ADF_CONFIG", "Fout bij het maken van de ADF-configuratiedump"},
     {"CREATE_INCIDENT_EXCEPTION", "Er is een uitzondering aangetroffen bij het maken van een diagnose-incident."},
     {"ADFEXCEPTION_UNKNOWN_ERROR", "Deze diagnosedump is getriggerd door een onbekende fout."},
     {"ADFEXCEPTION_ERROR", "Deze diagnosedump is door de volgende fout getriggerd."},
     {"ADFEXCEPTION_STACKTRACE", "Stapeltracering"},
     {"ADFEXCEPTION_DUMP_DESCRIPTION", "Bij uitvoering van de ADF-uitzonderingsdump wordt de uitzonderingsstapel ge\u00eftereerd en gedumpt."},
  };
  /**
   * Each constant's value equals its key string, and being compile-time constants they are inlined
   * wherever they are referenced.
   */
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
