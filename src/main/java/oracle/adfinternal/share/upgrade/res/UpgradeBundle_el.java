/*
 * Supplies the Greek texts for the metadata upgrade messages as a ListResourceBundle. getContents
 * hands a static table of key/text pairs to the ResourceBundle machinery, which finds a text by
 * its key, and the public String constants let callers name those keys without retyping the
 * literals. ResourceBundle.getBundle picks this class by its _el suffix for a Greek locale. A key
 * not found here is looked for in any parent bundle before getString throws
 * MissingResourceException.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Has no instance fields, so every instance serves the same static table and all of its behaviour
 * comes from the contents array.
 */
public class UpgradeBundle_el extends ListResourceBundle {
  /**
   * Returns the shared array itself, not a copy; ListResourceBundle reads the pairs into its own
   * lookup map on first use, so edits to contents after the first lookup would not show up in
   * later getString results.
   */
  public Object[][] getContents() {
    return contents;
  }
  /**
   * Each row is a {key, text} pair, and lookups compare keys as exact strings, so a key here must
   * match its constant's value character for character. Texts holding {0} or {1} are patterns
   * whose placeholders the caller fills by position: UPGRADE_ERROR with arguments (name, exception
   * text) puts the name at {0} and the exception text at {1}, after the line break.
   */
  static final Object[][] contents = {
    {"CLASS_NOT_FOUND", 
      "Η κλάση {0} δεν βρέθηκε."}, 
    {"UPGRADE_ADF_METADATA", 
      "Καθορίστε ονόματα CustomizationClass (απαιτούμενη παράμετρος) και ονόματα διαχωρισμένα με ';' των αναγνωριστικών δεικτών χειρισμού αναβάθμισης για την επιλεκτική κλήση αναβάθμισης για διαφορετικούς τύπους μεταδεδομένων ADF. Η null παράμετρος εισόδου σημαίνει ότι όλα τα καταχωρημένα μεταδεδομένα θα αναβαθμιστούν. Χρησιμοποιήστε αυτήν τη λειτουργία με προσοχή."}, 
    {"UPGRADE_ADF_METADATA_V2", 
      "Καθορίστε ονόματα CustomizationClass (απαιτούμενη παράμετρος) και ονόματα διαχωρισμένα με ';' των αναγνωριστικών δεικτών χειρισμού αναβάθμισης για την επιλεκτική κλήση αναβάθμισης για διαφορετικούς τύπους μεταδεδομένων ADF, βασική έκδοση ADF και έκδοση προορισμού ADF. Η null παράμετρος εισόδου σημαίνει ότι όλα τα καταχωρημένα μεταδεδομένα θα αναβαθμιστούν. Χρησιμοποιήστε αυτήν τη λειτουργία με προσοχή."}, 
    {"BASE_ADFVERSION", 
      "Βασική έκδοση ADF"}, 
    {"TARGET_ADFVERSION", 
      "Έκδοση προορισμού ADF"}, 
    {"ERRORS_UPGRADE_ADF_METADATA", 
      "Παρουσιάστηκε λίστα εξαιρέσεων κατά την αναβάθμιση."}, 
    {"LIST_UPGRADE_HANDLERS", 
      "Λάβετε τη λίστα των ονομάτων δείκτη χειρισμού αναβάθμισης ADF."}, 
    {"HANDLER_NAMES", 
      "Λίστα ονομάτων δείκτη χειρισμού αναβάθμισης."}, 
    {"CUST_CLASS_NAMES", 
      "Το MDS CustomizationClass για το επίπεδο προσαρμογής επιπέδου τοποθεσίας όπως καθορίζεται στο αρχείο adf-config.xml της εφαρμογής."}, 
    {"EMPTY_HANDLERS_LIST", 
      "Δεν βρέθηκαν έγκυροι δείκτες χειρισμού αναβάθμισης."}, 
    {"NO_CUST_CLASS_NAMES", 
      "Το όνομα CustomizationClass επιπέδου τοποθεσίας δεν βρέθηκε."}, 
    {"UPGRADE_RESULTS", 
      "Η αναβάθμιση {0} επέστρεψε αποτελέσματα {1}."}, 
    {"UPGRADE_ERROR", 
      "Παρουσιάστηκε σφάλμα για το {0} κατά την αναβάθμιση. Εξαίρεση:\n{1}"}, 
    {"UPGRADE_ERROR_MDS_FLUSH", 
      "Παρουσιάστηκε σφάλμα για το {0} κατά την εκκαθάριση των αλλαγών MDS. Εξαίρεση\n{1}"}, 
    {"INVOKE_HANDLER", 
      "Γίνεται κλήση του δείκτη χειρισμού αναβάθμισης {0} για το {1}."}, 
    {"ADD_UPGRADE_HANDLER", 
      "Προστέθηκε δείκτης χειρισμού αναβάθμισης ADF από το jar {0} : {1}."}, 
    {"UNSUPPORTED_UPGRADE_HANDLER", 
      "Βρέθηκε μη υποστηριζόμενη κλάση δείκτη χειρισμού αναβάθμισης {0}."}, 
    {"DUPLICATE_HANDLER_NS", 
      "Βρέθηκε διπλότυπη αντιστοίχιση χώρου ονομάτων δείκτη χειρισμού αναβάθμισης: Ο χώρος ονομάτων {0} έχει ήδη αντιστοιχισμένη κλάση δείκτη χειρισμού. Βρέθηκε διπλότυπο NS στη διεύθυνση τοποθεσίας: {1}"}, 
    {"INVALID_HANDLER_NS", 
      "Ο χώρος ονομάτων δείκτη χειρισμού \"{0}\" δεν έχει αντιστοιχισμένο δείκτη χειρισμού. Ελέγξτε το αρχείο adf-metadata-upgrade.properties."}, 
    {"NO_HANDLER_NS", 
      "Δεν βρέθηκαν αντιστοιχίσεις χώρου ονομάτων δείκτη χειρισμού - Οι μέθοδοι αναβάθμισης δεν λειτουργούν σε αυτήν την εφαρμογή."}, 
    {"SANDBOX_CANNOT_BE_NULL", 
      "Το περιβάλλον sandbox δεν μπορεί να είναι null."}, 
    {"REPORT_DOC_MDSSESS_CREATE_FAILED", 
      "Δεν είναι δυνατή η δημιουργία MDSSession για το έγγραφο αναφοράς."}, 
    {"REPORT_DOC_UPDATE_FAILED", 
      "Η ενημέρωση του εγγράφου αναφοράς απέτυχε."}, 
    {"REPORT_DOC_MDS_FLUSH_FAILED", 
      "Η οριστική διαγραφή MDS εγγράφου αναφοράς απέτυχε."}, 
    {"PREREQUISITE_CONDITION_FAILED", 
      "Η αποτυχία προαπαιτούμενων πρέπει να διορθωθεί για να ολοκληρωθεί η τρέχουσα λειτουργία."}, 
    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", 
      "Δεν ήταν δυνατή η ανάκτηση του εγγράφου UpgradeReport.xml."}, 
    {"NO_HANDLERS_PARAM", 
      "Πρέπει να καταχωρηθεί τουλάχιστον ένας δείκτης χειρισμού."}, 
    {"NO_UPGRADEABLE_CC", 
      "Δεν υπάρχει κλάδος ή τοποθεσία για αναβάθμιση."}, 
    {"UPGRADEABLE_CC_NOT_TIP", 
      "Το επίπεδο προσαρμογής με δυνατότητα αναβάθμισης δεν είναι το άκρο. Η υπάρχουσα λίστα είναι {0}."}, 
    {"SITE_MANDATORY_IN_RUNTIME", 
      "Η λειτουργία χρόνου εκτέλεσης απαιτεί τουλάχιστον SiteCC."}, 
    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", 
      "Η λειτουργία ανάπτυξης απαιτεί τουλάχιστον IndustryCC."}
  };
  /**
   * Each constant's value is its own name, so getString(CLASS_NOT_FOUND) finds the first row of
   * contents. Changing a constant's value without changing the key in contents makes that lookup
   * fail with MissingResourceException, unless a parent bundle has the new key.
   */
  public static final String CLASS_NOT_FOUND = 
    "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA = 
    "UPGRADE_ADF_METADATA";
  /**
   * Its text extends the UPGRADE_ADF_METADATA wording with the base and target version parameters,
   * whose labels come from the two keys that follow.
   */
  public static final String UPGRADE_ADF_METADATA_V2 = 
    "UPGRADE_ADF_METADATA_V2";
  public static final String BASE_ADFVERSION = 
    "BASE_ADFVERSION";
  public static final String TARGET_ADFVERSION = 
    "TARGET_ADFVERSION";
  public static final String ERRORS_UPGRADE_ADF_METADATA = 
    "ERRORS_UPGRADE_ADF_METADATA";
  public static final String LIST_UPGRADE_HANDLERS = 
    "LIST_UPGRADE_HANDLERS";
  public static final String HANDLER_NAMES = 
    "HANDLER_NAMES";
  public static final String CUST_CLASS_NAMES = 
    "CUST_CLASS_NAMES";
  public static final String EMPTY_HANDLERS_LIST = 
    "EMPTY_HANDLERS_LIST";
  public static final String NO_CUST_CLASS_NAMES = 
    "NO_CUST_CLASS_NAMES";
  /**
   * The matching text takes two arguments: {0} for the item that was upgraded and {1} for its
   * results.
   */
  public static final String UPGRADE_RESULTS = 
    "UPGRADE_RESULTS";
  public static final String UPGRADE_ERROR = 
    "UPGRADE_ERROR";
  /**
   * Shares the two-argument layout of UPGRADE_ERROR, with {1} on a new line after the fixed text,
   * but reports a failure while flushing changes rather than during the upgrade itself.
   */
  public static final String UPGRADE_ERROR_MDS_FLUSH = 
    "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = 
    "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = 
    "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = 
    "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * Its text takes the namespace as {0} and the location where the duplicate mapping was found as
   * {1}.
   */
  public static final String DUPLICATE_HANDLER_NS = 
    "DUPLICATE_HANDLER_NS";
  /**
   * Its text wraps {0} in escaped double quotes, so the namespace appears inside quote marks in
   * the shown message.
   */
  public static final String INVALID_HANDLER_NS = 
    "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = 
    "NO_HANDLER_NS";
  public static final String SANDBOX_CANNOT_BE_NULL = 
    "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = 
    "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = 
    "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = 
    "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = 
    "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = 
    "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = 
    "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = 
    "NO_UPGRADEABLE_CC";
  /**
   * Its text uses a single argument, {0}, for the existing list of customization layers.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = 
    "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = 
    "SITE_MANDATORY_IN_RUNTIME";
  /**
   * Pairs with SITE_MANDATORY_IN_RUNTIME; neither text has a placeholder, so both can be shown
   * straight from getString without formatting.
   */
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = 
    "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
