/*
 * Provides the Norwegian (_no suffix) text of four web-service policy messages as a
 * ListResourceBundle. The base class reads the rows from getContents into its lookup map on first
 * use, and the String constants name the same four keys.
 */
package oracle.adfinternal.share.wsm.res;

import java.util.ListResourceBundle;

public class MessageBundle_no extends ListResourceBundle
{

  /**
   * Returns the static table directly, with no copy made, so every call yields the same array.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are {key, value} pairs. Only EMPTY_WSM_ASSEMBLY_MISSING carries a placeholder, {0}, which
   * is returned unformatted for the caller to substitute.
   */
  static final Object contents[][] = {
    {"EMPTY_WSM_ASSEMBLY_MISSING",
     "En n\u00f8dvendig retningslinjefil for nettjenesten mangler fra {0}. " +
     "Kontroller FINE-niv\u00e5et for oracle.adf.mbean.share.connection hvis du vil ha mer detaljerte opplysninger."
    },
    {"READ_FAILURE_AFTER_STALE_RETRY",
     "Nytt fors\u00f8k for readDocument mislyktes etter tilbakestilling av isStale()"},
    {"WRITE_FAILURE_AFTER_STALE_RETRY",
     "Nytt fors\u00f8k for writeDocument mislyktes etter tilbakestilling av isStale()"},
    {"WSM_UNMIGRATED_APPLICATION_STARTUP",
     "Applikasjonen starter opp i umigrert 11g-modus fordi wsm-assembly.xml ikke ble oppdaget. " +
     "Hvis dette er en 12c-applikasjon, " +
     "m\u00e5 du dobbeltsjekke migreringsresultatene og wsm-assembly.xml i applikasjonsimplementeringen."
    }
  };

  /**
   * Each constant equals one row key letter for letter. A mismatch makes the lookup fail with
   * MissingResourceException unless a parent bundle supplies the key.
   */
  public static final String EMPTY_WSM_ASSEMBLY_MISSING = "EMPTY_WSM_ASSEMBLY_MISSING";
  public static final String READ_FAILURE_AFTER_STALE_RETRY = "READ_FAILURE_AFTER_STALE_RETRY";
  public static final String WRITE_FAILURE_AFTER_STALE_RETRY = "WRITE_FAILURE_AFTER_STALE_RETRY";
  public static final String WSM_UNMIGRATED_APPLICATION_STARTUP =
    "WSM_UNMIGRATED_APPLICATION_STARTUP";

}
