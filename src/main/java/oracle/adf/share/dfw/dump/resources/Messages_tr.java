/*
 * Supplies the Turkish text for the dump and incident messages, and ResourceBundle returns it for
 * a Turkish locale when the Messages bundle is requested. A key not defined here is resolved
 * through the base Messages bundle. getContents gives ListResourceBundle the contents array, and
 * the String constants spell out the same keys so code can refer to them by name.
 */
package oracle.adf.share.dfw.dump.resources;

import java.util.ListResourceBundle;

public class Messages_tr extends ListResourceBundle
{
  /**
   * Must stay public and parameterless, since ResourceBundle creates bundle classes through
   * reflection.
   */
  public Messages_tr()
  {
  }
  /**
   * Returns the one static contents array, which ListResourceBundle reads to build its key lookup
   * the first time the bundle is used.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * The letters outside ASCII are Unicode escapes that the compiler turns into the actual
   * characters. ADFDumpUtility appends the exception message straight after the
   * CREATE_INCIDENT_EXCEPTION text when it logs a failed incident.
   */
  static final Object[][] contents = {
     {"ERROR_DURING_DUMP_CREATION", "Jar dosyalar\u0131 bildirim d\u00f6k\u00fcm\u00fc olu\u015fturulurken hata olu\u015ftu"},
     {"ERROR_CUSTOM_LOCATION", "\u00d6zel konumda dosya olu\u015fturulamad\u0131"},
     {"JARS_MANIFEST_DUMP_PATH", "Jars s\u00fcr\u00fcm d\u00f6k\u00fcm\u00fc dizin yolu"}, 
     {"CONFIG_PROP_DUMP_PATH","Konfig\u00fcrasyon nitelikleri yolu d\u00f6k\u00fcm\u00fc" },
     {"CONFIG_PROP_MGR_NULL","Nitelik d\u00f6k\u00fcm\u00fc olu\u015fturulamad\u0131. ConfigPRopertyManager bo\u015f." },
     {"ADFCONTEXT_IS_NOT_CURRENT","ADFContext ayarlanmad\u0131. D\u00f6k\u00fcm almay\u0131n." },
     {"ERROR_DURING_DUMP_CREATION_ADF_CONFIG", "Adf Konfig\u00fcrasyon d\u00f6k\u00fcm\u00fc olu\u015fturulurken hata olu\u015ftu"},
     {"CREATE_INCIDENT_EXCEPTION", "Tan\u0131 olay\u0131 olu\u015fturulurken istisna olu\u015ftu"},
     {"ADFEXCEPTION_UNKNOWN_ERROR", "Bu tan\u0131 d\u00f6k\u00fcm\u00fcn\u00fc tetikleyen hata bilinmiyor"},
     {"ADFEXCEPTION_ERROR", "Bu tan\u0131 d\u00f6k\u00fcm\u00fc a\u015fa\u011f\u0131daki hata taraf\u0131ndan tetiklendi"},
     {"ADFEXCEPTION_STACKTRACE", "Y\u0131\u011f\u0131n izleme"},
     {"ADFEXCEPTION_DUMP_DESCRIPTION", "ADF \u0130stisna D\u00f6k\u00fcm\u00fc y\u00fcr\u00fct\u00fcld\u00fc\u011f\u00fcnde, istisna y\u0131\u011f\u0131n\u0131n\u0131 tekrarlar ve d\u00f6k\u00fcm\u00fcn\u00fc al\u0131r"},
  };
  /**
   * These constants are compile-time constants, so users embed their values; a key renamed here
   * needs its contents row changed as well and each user rebuilt.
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
