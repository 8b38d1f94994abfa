/*
 * Holds the pt_BR locale text of four web-service policy messages in a ListResourceBundle, found
 * by ResourceBundle.getBundle through the class-name suffix. Keys missing here fall back to a
 * parent bundle, if one exists, and the constants repeat the four keys.
 */
package oracle.adfinternal.share.wsm.res;

import java.util.ListResourceBundle;

public class MessageBundle_pt_BR extends ListResourceBundle
{

  /**
   * Returns the static array itself, which the base class turns into its key lookup the first time
   * a message is requested.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The two-part value for EMPTY_WSM_ASSEMBLY_MISSING is joined at compile time, and its {0} stays
   * in the text for the caller to fill. The other three values have no placeholders.
   */
  static final Object contents[][] = {
    {"EMPTY_WSM_ASSEMBLY_MISSING",
     "Um arquivo de pol\u00edtica de web service obrigat\u00f3rio " +
     "n\u00e3o est\u00e1 presente no {0}. Verifique se o n\u00edvel FINE cont\u00e9m oracle.adf.mbean.share.connection para obter informa\u00e7\u00f5es mais detalhadas."
    },
    {"READ_FAILURE_AFTER_STALE_RETRY",
     "A repeti\u00e7\u00e3o de readDocument falhou ap\u00f3s a redefini\u00e7\u00e3o de isStale()"},
    {"WRITE_FAILURE_AFTER_STALE_RETRY",
     "A repeti\u00e7\u00e3o de writeDocument falhou ap\u00f3s a redefini\u00e7\u00e3o de isStale()"},
    {"WSM_UNMIGRATED_APPLICATION_STARTUP",
     "O aplicativo est\u00e1 sendo inicializado no modo n\u00e3o migrado 11g porque nenhum wsm-assembly.xml foi detectado. " +
     "Se essa for um aplicativo 12c, confira os resultados da migra\u00e7\u00e3o e o wsm-assembly.xml na implanta\u00e7\u00e3o do aplicativo."
    }
  };

  /**
   * Each constant has the same spelling as one row key, so callers can use it in getString in
   * place of a literal.
   */
  public static final String EMPTY_WSM_ASSEMBLY_MISSING = "EMPTY_WSM_ASSEMBLY_MISSING";
  public static final String READ_FAILURE_AFTER_STALE_RETRY = "READ_FAILURE_AFTER_STALE_RETRY";
  public static final String WRITE_FAILURE_AFTER_STALE_RETRY = "WRITE_FAILURE_AFTER_STALE_RETRY";
  public static final String WSM_UNMIGRATED_APPLICATION_STARTUP =
    "WSM_UNMIGRATED_APPLICATION_STARTUP";

}
