/*
 * Holds the upgrade tool's user-facing messages as key/text pairs in a ListResourceBundle and
 * offers static helpers to read them. The first helper call resolves the bundle through
 * ResourceBundle.getBundle and keeps it in a static field, and every later lookup goes through
 * that cached instance. get and res return a message verbatim, while format also substitutes
 * arguments into the numbered placeholders. The public String constants repeat the keys of the
 * contents table, so callers can refer to a message without typing its key as a literal.
 */
package oracle.adfinternal.share.upgrade.res;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

// Messages for the ADF metadata upgrade; format() fills a message's
// placeholders via MessageFormat.
public class UpgradeBundle extends ListResourceBundle {

    /**
     * Cache filled by the first getBundle call; it stays null until then, and once set it is never
     * replaced, so the locale in effect at that first call decides the messages for the rest of
     * the run.
     */
    private static ResourceBundle instance ;

    // Lazily loads the bundle for the default locale
    public static final ResourceBundle getBundle() {
        // The base name passed below must stay equal to this class's fully qualified name, or the
        // lookup will not find this class's table.
        if (instance == null) {
            instance = ResourceBundle.getBundle("oracle.adfinternal.share.upgrade.res.UpgradeBundle");
        }
        return instance;
    }


    /**
     * Looks the key up in the cached bundle; ResourceBundle.getString throws
     * MissingResourceException for a key absent from contents, so a mistyped key fails here rather
     * than yielding null.
     */
    public static String get(String resourceId) {
        return getBundle().getString(resourceId);
    }
 
    /**
     * Same lookup as get under a shorter name; it adds no handling of its own.
     */
    public static String res(String resourceId) {
        return get(resourceId);
    }

    /**
     * Runs the looked-up text through MessageFormat, so {0}, {1}… take args in order; for example
     * format(UPGRADE_RESULTS, "H", 2) gives "H upgrade returned results 2.". MessageFormat also
     * drops single quotes around literal text, so the ';' in UPGRADE_ADF_METADATA loses its quotes
     * here but not through get. Numbers are formatted with the default locale's style, so an
     * elapsed value of 1234 in JSE_CMD_FAILED prints as 1,234 in an English locale.
     */
    public static String format(String resourceId, Object... args) {
        return MessageFormat.format(get(resourceId),args);
    }
    

    /**
     * ListResourceBundle reads this table to build its key lookup; it returns the shared static
     * array itself.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is {key, message}; keys must be unique and must match the String constants below.
     * Messages meant for format carry numbered placeholders such as {0} and {1}, while rows
     * without placeholders are read with get.
     */
    static final Object[][] contents = {
            {"CLASS_NOT_FOUND", "Class {0} not found."},
            {"UPGRADE_ADF_METADATA",
             "Specify CustomizationClass names(required param) and ';' separated names of Upgrade Handlers IDs to selectively invoke upgrade for different types of ADF Metadata. Input parameter null implies all registered metadata will be upgraded. Please use this operation with caution."
            },
            {"UPGRADE_ADF_METADATA_V2",
             "Specify CustomizationClass names(required param), ';' separated names of Upgrade Handlers IDs to selectively invoke upgrade for different types of ADF Metadata, base ADF version, and target ADF version. Input parameter null implies all registered metadata will be upgraded. Please use this operation with caution."
            },
            {"BASE_ADFVERSION",
             "Base ADF version"
            },
            {"TARGET_ADFVERSION",
             "Target ADF version"
            },            
            {"ERRORS_UPGRADE_ADF_METADATA",
             "List of Exceptions encountered during upgrade."
            },
            {"LIST_UPGRADE_HANDLERS",
             "Get the list of ADF Upgrade handler names."
            },
            {"HANDLER_NAMES",
             "List of Upgrade handler names."
            },
            {"CUST_CLASS_NAMES",
             "MDS CustomizationClass for site level customization layer as specified in application adf-config.xml."
            },
            {"EMPTY_HANDLERS_LIST",
             "No valid upgrade handlers found."
            },
            {"NO_CUST_CLASS_NAMES",
             "Site layer CustomizationClass name not found."
            },
            {"UPGRADE_RESULTS",
             "{0} upgrade returned results {1}."
            },
            {"UPGRADE_ERROR",
             "Encountered error for {0} during upgrade. Exception:\n{1}"
            },
            {"UPGRADE_ERROR_MDS_FLUSH",
             "Encountered error for {0} while flushing MDS changes.Exception\n{1}"
            },
            {"INVOKE_HANDLER",
             "Invoking upgrade handler {0} for {1}."
            },
            {"ADD_UPGRADE_HANDLER",
             "Added ADF upgrade handler from jar {0} : {1}."
            },
            {"UNSUPPORTED_UPGRADE_HANDLER",
             "Unsupported upgrade handler class found {0}."
            },
            {"DUPLICATE_HANDLER_NS",
             "Duplicate upgrade handler namespace mapping found: Namespace {0} already has a handler class assigned. Duplicate NS found in URL: {1}"
            },
            {"INVALID_HANDLER_NS",
             "Handler Namespace \"{0}\" has no assigned handler; check your adf-metadata-upgrade.properties file."
            },
            {"NO_HANDLER_NS",
             "No handler namespace mappings were found - upgrade methods will not work on this application."},
             {"SANDBOX_CANNOT_BE_NULL",
              "Sandbox cannot be null."},
             {"REPORT_DOC_MDSSESS_CREATE_FAILED",
              "Unable to create MDSSession for report document."},
             {"REPORT_DOC_UPDATE_FAILED",
              "Report document update failed."},
             {"REPORT_DOC_MDS_FLUSH_FAILED",
              "Report document MDS flush failed."},
             {"PREREQUISITE_CONDITION_FAILED",
              "The prerequisite failure must be fixed before the current operation can complete."},
             {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK",
              "Couldn't retrieve the UpgradeReport.xml document."},
            {"NO_HANDLERS_PARAM", "At least one handler must be provided."},
            {"NO_UPGRADEABLE_CC", "No industry or site to upgrade."},
            {"UPGRADEABLE_CC_NOT_TIP", "Upgradeable customization layer not the tip. Existing list is {0}."},
            {"SITE_MANDATORY_IN_RUNTIME", "Runtime mode minimally requires SiteCC."},
            {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Development mode minimally requires IndustryCC."},
            // JSE info messages
            {"JSE_LAUNCH_CMD","Launching... {0}"},
            { "JSE_CMD_FAILED", "Elapsed={0}ms, FAILURE={1}" },
            { "JSE_CMD_SUCCESS", "Elapsed={0}ms, SUCCESS" }
        };

    /**
     * Each constant's value is identical to its key in contents; when adding a message, add both
     * the row and a matching constant.
     */
    public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";

    public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";

    public static final String UPGRADE_ADF_METADATA_V2 = "UPGRADE_ADF_METADATA_V2";

    public static final String BASE_ADFVERSION = "BASE_ADFVERSION";

    public static final String TARGET_ADFVERSION = "TARGET_ADFVERSION";

    public static final String ERRORS_UPGRADE_ADF_METADATA = "ERRORS_UPGRADE_ADF_METADATA";

    public static final String LIST_UPGRADE_HANDLERS = "LIST_UPGRADE_HANDLERS";

    public static final String HANDLER_NAMES = "HANDLER_NAMES";

    public static final String CUST_CLASS_NAMES = "CUST_CLASS_NAMES";

    public static final String EMPTY_HANDLERS_LIST = "EMPTY_HANDLERS_LIST";

    public static final String NO_CUST_CLASS_NAMES = "NO_CUST_CLASS_NAMES";

    public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";

    public static final String UPGRADE_ERROR = "UPGRADE_ERROR";

    public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";

    public static final String INVOKE_HANDLER = "INVOKE_HANDLER";

    public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";

    public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";

    public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";

    public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";

    /**
     * Plain message with no placeholders; format would return it unchanged.
     */
    public static final String NO_HANDLER_NS = "NO_HANDLER_NS";
    
    public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
        
    public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
        
    public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
        
    public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
        
    public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
        
    public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
        
    /**
     * From here to INDUSTRY_MANDATORY_IN_VERTICAL_DEV the messages carry no placeholders except
     * UPGRADEABLE_CC_NOT_TIP, which expects one argument.
     */
    public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
        
    public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
        
    public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
        
    public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
        
    public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
        
    /**
     * JSE_LAUNCH_CMD takes one argument; JSE_CMD_FAILED takes two, an elapsed time and a failure
     * value, and JSE_CMD_SUCCESS takes the elapsed time only.
     */
    public static final String JSE_LAUNCH_CMD = "JSE_LAUNCH_CMD";
        
    public static final String JSE_CMD_FAILED = "JSE_CMD_FAILED";
        
    public static final String JSE_CMD_SUCCESS = "JSE_CMD_SUCCESS";
}
