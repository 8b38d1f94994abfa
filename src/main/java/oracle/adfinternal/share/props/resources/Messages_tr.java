/*
 * Supplies the locale-specific message text for the props package as a ListResourceBundle.
 * getContents hands the key and text rows to the bundle machinery, which looks text up by key. The
 * string constants below let callers name those keys. Each constant's value equals its own name
 * and matches one row of contents.
 */
package oracle.adfinternal.share.props.resources;

import java.util.ListResourceBundle;

/**
 * Translatable strings for the props package.
 */
public class Messages_tr extends ListResourceBundle
{

  /**
   * Called by ListResourceBundle when it builds its lookup table; it returns the shared static
   * array itself rather than a copy, so callers must not modify it.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each row is a key followed by its text. Numbered placeholders such as {0} and {1} are filled
   * with arguments by whoever formats the message, so a translation must keep every placeholder of
   * its row.
   */
  static final Object[][] contents =
  {
      // LOCALIZE THIS
      {"ADFPROPS_MULTIPLE_PROVIDERS", "Birden fazla nitelik de\u011fer sa\u011flay\u0131c\u0131s\u0131 kaydedildi. Sadece bir ConfigPropertyProvider olmal\u0131. \u0130ki sa\u011flay\u0131c\u0131 {0} ve {1}"},
      {"ADFPROPS_PROVIDER_CREATION_ERROR", "{0} PropertyProvider s\u0131n\u0131f\u0131n\u0131n an\u0131 olu\u015fturulamad\u0131"},
      {"ADFPROPS_TYPE_CONVERSION_ERROR", "{0} nitelik anahtar\u0131 {1} de\u011feri, {2} t\u00fcr\u00fcnden {3} t\u00fcr\u00fcne d\u00f6n\u00fc\u015ft\u00fcr\u00fclemedi. PropertyMetadata: {4}"},
      {"ADFPROPS_TYPE_CONVERSION_ERROR_SHORT", "Dize t\u00fcr\u00fcndeki {0} de\u011feri {1} t\u00fcr\u00fcne d\u00f6n\u00fc\u015ft\u00fcr\u00fclemedi. valueOf y\u00f6ntemini destekliyorsa ve de\u011fer do\u011fru formattaysa sadece {1} t\u00fcr\u00fcne d\u00f6n\u00fc\u015ft\u00fcr\u00fclebilir"},
      {"ADFPROPS_NULL_DUMP", "Konfig\u00fcrasyon niteli\u011fi bulunamad\u0131"},
      {"ADFPROPS_NOADFCONTEXT", "ADF \u0130\u00e7eri\u011fi ba\u015flat\u0131lmad\u0131. L\u00fctfen nitelikler \u00e7er\u00e7evesini kullanmadan \u00f6nce ADFContext.init(...) \u00f6\u011fesini \u00e7a\u011f\u0131r\u0131n"}
  };

  /**
   * The key constants must stay equal to the keys in contents, or a lookup by constant throws
   * MissingResourceException.
   */
  public static final String ADFPROPS_MULTIPLE_PROVIDERS = "ADFPROPS_MULTIPLE_PROVIDERS";
  public static final String ADFPROPS_PROVIDER_CREATION_ERROR = "ADFPROPS_PROVIDER_CREATION_ERROR";
  public static final String ADFPROPS_TYPE_CONVERSION_ERROR = "ADFPROPS_TYPE_CONVERSION_ERROR";
  public static final String ADFPROPS_TYPE_CONVERSION_ERROR_SHORT = "ADFPROPS_TYPE_CONVERSION_ERROR_SHORT";
  public static final String ADFPROPS_NULL_DUMP = "ADFPROPS_NULL_DUMP";
  public static final String ADFPROPS_NOADFCONTEXT = "ADFPROPS_NOADFCONTEXT";  
  
}
