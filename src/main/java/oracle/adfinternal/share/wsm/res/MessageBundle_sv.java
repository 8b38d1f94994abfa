/*
 * Supplies the Swedish (_sv suffix) text for the same four web-service policy keys through
 * ListResourceBundle. The base class loads the rows from getContents once into a map, and the
 * constants give callers the key strings.
 */
package oracle.adfinternal.share.wsm.res;

import java.util.ListResourceBundle;

public class MessageBundle_sv extends ListResourceBundle
{

  /**
   * Hands back the shared static table, not a copy, so every call returns the same array instance.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is {key, value}, and both must be non-null or loading throws NullPointerException.
   * EMPTY_WSM_ASSEMBLY_MISSING alone takes an argument, {0}.
   */
  static final Object contents[][] = {
    {"EMPTY_WSM_ASSEMBLY_MISSING",
     "En obligatorisk webbtj\u00e4nstpolicyfil saknas i {0}. " +
     "Kontrollera FINE-niv\u00e5n och oracle.adf.mbean.share.connection f\u00f6r mer information."
    },
    {"READ_FAILURE_AFTER_STALE_RETRY",
     "Kunde inte genomf\u00f6ra nytt f\u00f6rs\u00f6k att l\u00e4sa dokument efter \u00e5terst\u00e4llning av isStale()"},
    {"WRITE_FAILURE_AFTER_STALE_RETRY",
     "Kunde inte genomf\u00f6ra nytt f\u00f6rs\u00f6k att skriva till dokument efter \u00e5terst\u00e4llning av isStale()"},
    {"WSM_UNMIGRATED_APPLICATION_STARTUP",
     "Applikationen startar i omigrerat 11g-l\u00e4ge eftersom filen wsm-assembly.xml inte hittades. " +
     "Om det h\u00e4r \u00e4r en 12c-applikation ska du kontrollera migreringsresultatet och att filen wsm-assembly.xml finns i distributionen av applikationen."
    }
  };

  /**
   * Every constant equals its row key exactly. A key found neither here nor in a parent bundle
   * ends in MissingResourceException.
   */
  public static final String EMPTY_WSM_ASSEMBLY_MISSING = "EMPTY_WSM_ASSEMBLY_MISSING";
  public static final String READ_FAILURE_AFTER_STALE_RETRY = "READ_FAILURE_AFTER_STALE_RETRY";
  public static final String WRITE_FAILURE_AFTER_STALE_RETRY = "WRITE_FAILURE_AFTER_STALE_RETRY";
  public static final String WSM_UNMIGRATED_APPLICATION_STARTUP =
    "WSM_UNMIGRATED_APPLICATION_STARTUP";

}
