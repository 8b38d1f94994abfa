/*
 * Supplies the text for the dump and incident messages under the iw language suffix.
 * ResourceBundle picks these key and value pairs for a locale with that language code, and a key
 * missing here is looked up in the base Messages bundle instead. getContents passes the contents
 * array to ListResourceBundle, and the String constants below repeat every key so callers can use
 * a constant instead of a literal.
 */
package oracle.adf.share.dfw.dump.resources;

import java.util.ListResourceBundle;

public class Messages_iw extends ListResourceBundle
{
  /**
   * Keep this public and without parameters, because ResourceBundle instantiates bundle classes
   * reflectively through it.
   */
  public Messages_iw()
  {
  }
  /**
   * Hands back the static contents array itself, which ListResourceBundle turns into its key
   * lookup when the bundle is first used.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Characters outside ASCII are written as Unicode escapes, which the compiler converts before
   * parsing, so the file stays ASCII while the strings hold the real characters. Terms such as
   * dump, ADFContext and null stay in Latin script inside the text, and the
   * ADFEXCEPTION_STACKTRACE value is plain English. The trailing space inside the
   * JARS_MANIFEST_DUMP_PATH value is part of the text returned for that key.
   */
  static final Object[][] contents = {
     {"ERROR_DURING_DUMP_CREATION", "\u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05e2\u05ea \u05d9\u05e6\u05d9\u05e8\u05ea jars manifest dump" },
     {"ERROR_CUSTOM_LOCATION", "\u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d9\u05e6\u05d5\u05e8 \u05e7\u05d5\u05d1\u05e5 \u05d1\u05de\u05d9\u05e7\u05d5\u05dd \u05de\u05d5\u05ea\u05d0\u05dd \u05d0\u05d9\u05e9\u05d9\u05ea" },
     {"JARS_MANIFEST_DUMP_PATH", "\u05e0\u05ea\u05d9\u05d1 \u05e9\u05dc dump \u05de\u05d2\u05e8\u05e1\u05ea jars "}, 
     {"CONFIG_PROP_DUMP_PATH", "\u05e0\u05ea\u05d9\u05d1 dump \u05e9\u05dc \u05de\u05d0\u05e4\u05d9\u05d9\u05e0\u05d9 \u05ea\u05e6\u05d5\u05e8\u05d4" },
     {"CONFIG_PROP_MGR_NULL","\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d4\u05e4\u05d9\u05e7 dump \u05e9\u05dc \u05de\u05d0\u05e4\u05d9\u05d9\u05e0\u05d9\u05dd. ConfigPRopertyManager \u05d4\u05d5\u05d0 null." },
     {"ADFCONTEXT_IS_NOT_CURRENT","\u05dc\u05d0 \u05d4\u05d5\u05d2\u05d3\u05e8 ADFContext. \u05d0\u05d9\u05df \u05dc\u05d1\u05e6\u05e2 dump." },
     {"ERROR_DURING_DUMP_CREATION_ADF_CONFIG", "\u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05e2\u05ea \u05d9\u05e6\u05d9\u05e8\u05ea Adf Config dump"},
     {"CREATE_INCIDENT_EXCEPTION", "\u05e0\u05ea\u05e4\u05e1 \u05d7\u05e8\u05d9\u05d2 \u05d1\u05e2\u05ea \u05d9\u05e6\u05d9\u05e8\u05ea \u05d0\u05d9\u05e8\u05d5\u05e2 \u05d3\u05d9\u05d0\u05d2\u05e0\u05d5\u05e1\u05d8\u05d9"},
     {"ADFEXCEPTION_UNKNOWN_ERROR", "\u05d4\u05d0\u05d9\u05e8\u05d5\u05e2 \u05e9\u05d4\u05d6\u05e0\u05d9\u05e7 diagnostic dump \u05d6\u05d4, \u05d0\u05d9\u05e0\u05d5 \u05de\u05d5\u05db\u05e8"},
     {"ADFEXCEPTION_ERROR", "\u05d4-diagnostic dump \u05d4\u05d6\u05d4 \u05d4\u05d5\u05d6\u05e0\u05e7 \u05e2\u05dc-\u05d9\u05d3\u05d9 \u05d4\u05e9\u05d2\u05d9\u05d0\u05d4 \u05d4\u05d1\u05d0\u05d4"},
     {"ADFEXCEPTION_STACKTRACE", "Stack trace"},
     {"ADFEXCEPTION_DUMP_DESCRIPTION", "\u05db\u05d0\u05e9\u05e8 \u05de\u05d5\u05e4\u05e2\u05dc ADF Exception Dump, \u05de\u05d1\u05e6\u05e2 \u05d0\u05d9\u05d8\u05e8\u05e6\u05d9\u05d4 \u05d5-dump \u05dc\u05de\u05d7\u05e1\u05e0\u05d9\u05ea \u05d7\u05e8\u05d9\u05d2\u05d9\u05dd"},
  };
  /**
   * These are compile-time constants, so their values are inlined into the classes that use them.
   * Renaming a key therefore needs the matching contents row changed and every user recompiled.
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
