/*
 * Supplies the Hebrew texts for messages about upgrading ADF metadata held in MDS, under the "iw"
 * locale suffix that Java uses for Hebrew. ResourceBundle lookup finds this class by its name and
 * calls getContents, and the key/text pairs it returns become the lookup table; keys absent here
 * fall back to a parent bundle. The public String constants repeat each key so callers can ask for
 * a message without typing the literal. Placeholders such as {0} and {1} in the texts are filled
 * by position by whatever formats the message.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Localized resources for MDS upgrade.
 */
public class UpgradeBundle_iw extends ListResourceBundle
{
    /**
     * ResourceBundle loading needs this public no-argument constructor to create the bundle class
     * reflectively.
     */
    public UpgradeBundle_iw()
    {
    }

    /**
     * ListResourceBundle calls this when it first builds its key lookup; a null key or null value
     * in the returned pairs makes that build throw NullPointerException.
     */
    public Object[][] getContents()
    {
        // Each call returns the same static array, not a copy.
        return contents;
    }

    // contents
    static final Object[][] contents =
    {
        {"CLASS_NOT_FOUND", "מחלקה {0} לא נמצאה."},

        {"UPGRADE_ADF_METADATA", "ציין שמות CustomizationClass - פרמטרים דרושים - ושמות מופרדים באמצעות ';' של מזהים ייחודיים של שדרוג, על מנת להפעיל באופן בררני שדרוג לסוגי מטאדטה שונים של ADF. פרמטר קלט null פירושו שכל המטאדטה הרשומים יעברו שדרוג. השתמש בפעולה זו בזהירות."},
        {"UPGRADE_ADF_METADATA_V2", "ציין שמות CustomizationClass - פרמטרים דרושים - ושמות מופרדים באמצעות ';' של מזהים ייחודיים של שדרוג, על מנת להפעיל באופן בררני שדרוג לסוגי מטאדטה שונים של ADF, לגרסת ADF בסיסית ולגרסת ADF המטרה. פרמטר קלט null פירושו שכל המטאדטה הרשומים יעברו שדרוג. השתמש בפעולה זו בזהירות."},
        {"BASE_ADFVERSION","גרסת ADF הבסיס"},
        {"TARGET_ADFVERSION","גרסת ADF המטרה"},
        {"ERRORS_UPGRADE_ADF_METADATA","התגלתה רשימת חריגים במהלך השדרוג."},
        {"LIST_UPGRADE_HANDLERS", "קבל את הרשימה של שמות המזהה הייחודי של שדרוג ADF."},
        {"HANDLER_NAMES", "רשימה של שמות המזהה הייחודי של שדרוג."},
        {"CUST_CLASS_NAMES", "השם של MDS CustomizationClass לשכבת התאמה אישית ברמת אתר כפי שצוין בקובץ adf-config.xml של היישום."},
        {"EMPTY_HANDLERS_LIST", "לא נמצאו מזהים ייחודיים תקפים של שדרוג."},
        {"NO_CUST_CLASS_NAMES", "לא נמצא שם CustomizationClass של שכבת אתר."},
        {"UPGRADE_RESULTS", "שדרוג {0} החזיר תוצאות {1}."},
        {"UPGRADE_ERROR", "התגלתה שגיאה ל-{0} בעת השדרוג. חריג:\n{1}"},
        {"UPGRADE_ERROR_MDS_FLUSH", "התגלתה שגיאה ל-{0} בעת ריקון שינוייMDS. חריג:\n{1}"},
        {"INVOKE_HANDLER", "מפעיל את המזהה הייחודי לשדרוג {0} של {1}."},
        {"ADD_UPGRADE_HANDLER", "נוסף מזהה ייחודי לשדרוג ADF מקובץ jar {0} : {1}."},
        {"UNSUPPORTED_UPGRADE_HANDLER", "נמצאה מחלקה לא נתמכת של מזהה ייחודי לשדרוג {0}."},
        {"DUPLICATE_HANDLER_NS", "נמצא מיפוי כפול ל-namespace של מזהה ייחודי לשדרוג. כבר יש מחלקת מזהה ייחודי שהוקצתה ל-Namespace {0}. נמצא NS כפול בכתובת URL: {1}"},
        {"INVALID_HANDLER_NS", "ל-Namespace \"{0}\" של מזהה ייחודי אין הקצאת מזהה ייחודי; בדוק את הקובץ adf-metadata-upgrade.properties."},
        {"NO_HANDLER_NS", "לא נמצא אף מיפוי namespace של מזהה ייחודי - שיטות שדרוג לא יפעלו ביישום זה."},
        {"SANDBOX_CANNOT_BE_NULL", "שולחן חול לא יכול להיות null."},
        {"REPORT_DOC_MDSSESS_CREATE_FAILED", "אי אפשר ליצור MDSSession למסמך דוח."},
        {"REPORT_DOC_UPDATE_FAILED", "עדכון מסמך הדוח נכשל."},
        {"REPORT_DOC_MDS_FLUSH_FAILED", "ריקון ל-MDS של מסמך דוח נכשל."},
        {"PREREQUISITE_CONDITION_FAILED", "כדי שהפעולה הנוכחית תוכל להסתיים, צריך לתקן קודם את כשל הדרישה המקדימה."},
        {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "אי אפשר לאחזר את מסמך UpgradeReport.xml."},
        {"NO_HANDLERS_PARAM", "חובה להזין לפחות מזהה ייחודי (handler) אחד."},
        {"NO_UPGRADEABLE_CC", "אין ענף או אתר לשדרוג."},
        {"UPGRADEABLE_CC_NOT_TIP", "שכבת ההתאמה האישית הניתנת לשדרוג איננה הקצה. הרשימה הקיימת היא {0}."},
        {"SITE_MANDATORY_IN_RUNTIME", "מצב זמן ריצה דורש לפחות SiteCC."},
        {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "מצב פיתוח דורש לפחות IndustryCC."}
    };
    
    
    // The keys

    public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
    /**
     * Each constant's value is its own name and must equal the first entry of one pair in
     * contents. If no pair and no parent bundle has the key, getString throws
     * MissingResourceException.
     */
    public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";
    /**
     * Carries the UPGRADE_ADF_METADATA text with the base and target ADF versions added to the
     * operation's inputs; BASE_ADFVERSION and TARGET_ADFVERSION below label those two inputs.
     */
    public static final String UPGRADE_ADF_METADATA_V2 = "UPGRADE_ADF_METADATA_V2";
    public static final String BASE_ADFVERSION="BASE_ADFVERSION";
    public static final String TARGET_ADFVERSION="TARGET_ADFVERSION";
    public static final String ERRORS_UPGRADE_ADF_METADATA="ERRORS_UPGRADE_ADF_METADATA";
    public static final String LIST_UPGRADE_HANDLERS="LIST_UPGRADE_HANDLERS";
    public static final String HANDLER_NAMES="HANDLER_NAMES";
    public static final String CUST_CLASS_NAMES="CUST_CLASS_NAMES";
    public static final String EMPTY_HANDLERS_LIST="EMPTY_HANDLERS_LIST";
    public static final String NO_CUST_CLASS_NAMES="NO_CUST_CLASS_NAMES";
    /**
     * Takes two arguments: the upgraded item as {0} and its results as {1}. For example, the
     * arguments "X" and "3" put X in the first slot and 3 in the second.
     */
    public static final String UPGRADE_RESULTS="UPGRADE_RESULTS";
    /**
     * The text puts the exception, {1}, on its own line after a newline, below the item {0} it was
     * reported for. UPGRADE_ERROR_MDS_FLUSH uses the same layout for failures while flushing MDS
     * changes.
     */
    public static final String UPGRADE_ERROR="UPGRADE_ERROR";
    public static final String UPGRADE_ERROR_MDS_FLUSH="UPGRADE_ERROR_MDS_FLUSH";
    public static final String INVOKE_HANDLER="INVOKE_HANDLER";
    public static final String ADD_UPGRADE_HANDLER="ADD_UPGRADE_HANDLER";
    public static final String UNSUPPORTED_UPGRADE_HANDLER="UNSUPPORTED_UPGRADE_HANDLER";
    /**
     * {0} is the namespace that already has a handler class, and {1} is the URL where the
     * duplicate mapping was found.
     */
    public static final String DUPLICATE_HANDLER_NS="DUPLICATE_HANDLER_NS";
    /**
     * The message wraps {0} in double quotes and points the reader to
     * adf-metadata-upgrade.properties.
     */
    public static final String INVALID_HANDLER_NS="INVALID_HANDLER_NS";
    public static final String NO_HANDLER_NS="NO_HANDLER_NS";
    public static final String SANDBOX_CANNOT_BE_NULL="SANDBOX_CANNOT_BE_NULL";
    public static final String REPORT_DOC_MDSSESS_CREATE_FAILED="REPORT_DOC_MDSSESS_CREATE_FAILED";
    public static final String REPORT_DOC_UPDATE_FAILED="REPORT_DOC_UPDATE_FAILED";
    public static final String REPORT_DOC_MDS_FLUSH_FAILED="REPORT_DOC_MDS_FLUSH_FAILED";
    public static final String PREREQUISITE_CONDITION_FAILED="PREREQUISITE_CONDITION_FAILED";
    public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK="MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
    public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
    public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
    /**
     * {0} receives the existing list of customization layers.
     */
    public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
    /**
     * These two keys give the minimum customization class each mode needs: SiteCC at run time and
     * IndustryCC in development.
     */
    public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
    public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
