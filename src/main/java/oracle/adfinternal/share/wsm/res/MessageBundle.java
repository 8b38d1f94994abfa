/*
 * Maps web service policy message keys to English text, which ListResourceBundle reads through
 * getContents; the constants repeat the keys for callers.
 */
package oracle.adfinternal.share.wsm.res;

import java.util.ListResourceBundle;

/**
 * English bundle: the base bundle of the locale variants beside it.
 */
public class MessageBundle extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key and its text; only the first message has an argument, {0}, filled with the
   * place where the policy file is missing.
   */
  static final Object contents[][] = {
    {"EMPTY_WSM_ASSEMBLY_MISSING",
     "A required web service policy file is missing in {0}. " +
     "Check the FINE level of oracle.adf.mbean.share.connection for more information."},
    {"READ_FAILURE_AFTER_STALE_RETRY",
     "Could not retry reading the document after resetting isStale()"},
    {"WRITE_FAILURE_AFTER_STALE_RETRY",
     "Could not retry writing the document after resetting isStale()"},
    {"WSM_UNMIGRATED_APPLICATION_STARTUP",
     "The application starts in unmigrated 11g mode because the file wsm-assembly.xml was not found. " +
     "If this is a 12c application, check the migration result and that wsm-assembly.xml is in the application's deployment."}
  };

  /**
   * Each constant holds exactly its own key, so renaming a key means changing both its row and its
   * constant.
   */
  public static final String EMPTY_WSM_ASSEMBLY_MISSING = "EMPTY_WSM_ASSEMBLY_MISSING";
  public static final String READ_FAILURE_AFTER_STALE_RETRY = "READ_FAILURE_AFTER_STALE_RETRY";
  public static final String WRITE_FAILURE_AFTER_STALE_RETRY = "WRITE_FAILURE_AFTER_STALE_RETRY";
  public static final String WSM_UNMIGRATED_APPLICATION_STARTUP = "WSM_UNMIGRATED_APPLICATION_STARTUP";
}
