/*
 * Holds the Polish texts for the same upgrade messages, as a java.util.ListResourceBundle that
 * ResourceBundle.getBundle selects for locales with the "_pl" language suffix. The contents table
 * maps keys to texts, getContents exposes that table to the lookup, and the key constants after it
 * let callers name a message without spelling out the literal. Keys and constants mirror
 * UpgradeBundle_no one for one, so a key added there but not here has no Polish text under this
 * class.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * The class must stay public with a public no-argument constructor (the implicit one), because
 * getBundle instantiates it by reflection.
 */
public class UpgradeBundle_pl extends ListResourceBundle {
  /**
   * Rows are a key and then its text. Several placeholders here are wrapped in \"...\", so an
   * argument X shows up as "X" in quotes. The backslash is only a Java string escape. If these
   * patterns go through java.text.MessageFormat, double quotes have no special meaning there, but
   * a single quote starts a quoted section, so any apostrophe added to a text would have to be
   * doubled. For example, INVOKE_HANDLER with "H1" and "Site" gives: Wywoływanie procedury obsługi
   * "H1" uaktualniania dla "Site".
   */
  static final Object contents[][] =
      {
        { "CLASS_NOT_FOUND", "Nie znaleziono klasy {0}." },
        { "UPGRADE_ADF_METADATA", "W celu selektywnego wywo\u0142ania uaktualniania r\u00f3\u017cnych typ\u00f3w metadanych ADF, prosz\u0119 poda\u0107 nazwy klas dostosowywania (CustomizationClass) - wymagane s\u0105 parametry - i rozdzielone \u015brednikiem identyfikatory procedur obs\u0142ugi uaktualniania. Parametr wej\u015bciowy o warto\u015bci Null oznacza, \u017ce zostan\u0105 uaktualnione wszystkie zarejestrowane metadane. Prosz\u0119 ostro\u017cnie stosowa\u0107 t\u0119 operacj\u0119." },
        { "UPGRADE_ADF_METADATA_V2", "W celu selektywnego wywo\u0142ania uaktualniania r\u00f3\u017cnych typ\u00f3w metadanych ADF, podstawowej wersji ADF i docelowej wersji ADF, prosz\u0119 poda\u0107 nazwy klas dostosowywania (CustomizationClass) - wymagane s\u0105 parametry - i rozdzielone \u015brednikiem identyfikatory procedur obs\u0142ugi uaktualniania. Parametr wej\u015bciowy o warto\u015bci Null oznacza, \u017ce zostan\u0105 uaktualnione wszystkie zarejestrowane metadane. Prosz\u0119 ostro\u017cnie stosowa\u0107 t\u0119 operacj\u0119." },
        { "BASE_ADFVERSION", "Podstawowa wersja ADF" },
        { "TARGET_ADFVERSION", "Docelowa wersja ADF" },
        { "ERRORS_UPGRADE_ADF_METADATA", "Lista wyj\u0105tk\u00f3w, kt\u00f3re wyst\u0105pi\u0142y podczas uaktualniania." },
        { "LIST_UPGRADE_HANDLERS", "Uzyskanie listy nazw procedur obs\u0142ugi uaktualniania ADF." },
        { "HANDLER_NAMES", "Lista nazw procedur obs\u0142ugi uaktualniania." },
        { "CUST_CLASS_NAMES", "Klasa dostosowania (CustomizationClass) MDS dla warstwy dostosowania poziomu serwisu, jak podano w pliku adf-config.xml aplikacji." },
        { "EMPTY_HANDLERS_LIST", "Nie znaleziono poprawnych procedur obs\u0142ugi uaktualniania." },
        { "NO_CUST_CLASS_NAMES", "Nie znaleziono nazwy klasy dostosowania warstwy serwisu." },
        { "UPGRADE_RESULTS", "Zwr\u00f3cone wyniki uaktualnienia \"{0}\": {1}." },
        { "UPGRADE_ERROR", "Napotkano b\u0142\u0105d podczas uaktualniania: {0}. Wyj\u0105tek:\n{1}" },
        { "UPGRADE_ERROR_MDS_FLUSH", "Napotkano b\u0142\u0105d podczas zrzucania (zapisywania fizycznego) zmian MDS dla \"{0}\". Wyj\u0105tek:\n{1}" },
        { "INVOKE_HANDLER", "Wywo\u0142ywanie procedury obs\u0142ugi \"{0}\" uaktualniania dla \"{1}\"." },
        { "ADD_UPGRADE_HANDLER", "Dodano procedur\u0119 obs\u0142ugi uaktualniania ADF z archiwum JAR \"{0}\": {1}." },
        { "UNSUPPORTED_UPGRADE_HANDLER", "Wykryto nieobs\u0142ugiwan\u0105 klas\u0119 procedury obs\u0142ugi uaktualniania: {0}." },
        { "DUPLICATE_HANDLER_NS", "Wykryto zduplikowane odwzorowanie przestrzeni nazw procedury obs\u0142ugi uaktualniania. Przestrze\u0144 nazw \"{0}\" ju\u017c ma przypisan\u0105 klas\u0119 procedury obs\u0142ugi. Wykryto zduplikowan\u0105 przestrze\u0144 nazw w adresie URL: {1}" },
        { "INVALID_HANDLER_NS", "Przestrze\u0144 nazw \"{0}\" procedury obs\u0142ugi nie zawiera powi\u0105zanej procedury obs\u0142ugi. Prosz\u0119 sprawdzi\u0107 plik adf-metadata-upgrade.properties." },
        { "NO_HANDLER_NS", "Nie znaleziono odwzorowa\u0144 przestrzeni nazw procedury obs\u0142ugi - metody uaktualniania nie b\u0119d\u0105 dzia\u0142a\u0107 dla tej aplikacji." },
        { "SANDBOX_CANNOT_BE_NULL", "\u015arodowisko Sandbox nie mo\u017ce mie\u0107 warto\u015bci Null." },
        { "REPORT_DOC_MDSSESS_CREATE_FAILED", "Nie mo\u017cna utworzy\u0107 obiektu MDSSession dla dokumentu raportu." },
        { "REPORT_DOC_UPDATE_FAILED", "Nie uda\u0142o si\u0119 zaktualizowa\u0107 dokumentu raportu." },
        { "REPORT_DOC_MDS_FLUSH_FAILED", "Nie uda\u0142o si\u0119 zrzuci\u0107 (flush) dokumentu raportu przez MDS." },
        { "PREREQUISITE_CONDITION_FAILED", "Aby bie\u017c\u0105ca operacja mog\u0142a zosta\u0107 uko\u0144czona, trzeba przedtem poprawi\u0107 b\u0142\u0119dy wymaga\u0144 wst\u0119pnych." },
        { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Nie mo\u017cna by\u0142o pobra\u0107 dokumentu UpgradeReport.xml." },
        { "NO_HANDLERS_PARAM", "Trzeba poda\u0107 przynajmniej jedn\u0105 procedur\u0119 obs\u0142ugi." },
        { "NO_UPGRADEABLE_CC", "Nie ma \u017cadnej bran\u017cy ani \u017cadnego serwisu do uaktualnienia." },
        { "UPGRADEABLE_CC_NOT_TIP", "Mo\u017cliwa do uaktualnienia warstwa dostosowa\u0144 nie jest warstw\u0105 docelow\u0105 (tip layer). Istniej\u0105ca lista: {0}." },
        { "SITE_MANDATORY_IN_RUNTIME", "Tryb wykonawczy wymaga przynajmniej SiteCC." },
        { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Tryb tworzenia wymaga przynajmniej IndustryCC." } };


  /**
  *  Get the contents in the ResourceBundle.
  *  @return The contents; an Object[][] array of key, value pairs.
  */
  public Object[][] getContents() {
    // Hands back the same static array on every call, without copying. ListResourceBundle reads it
    // once per bundle instance to fill its lookup map, so changes to the array made after that
    // first lookup would not be seen.
    return contents;
  }
  
  /**
   * Each constant's string equals its own name and a key in contents. A typo in either spelling
   * would make getString throw MissingResourceException, unless a parent bundle supplies that key.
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
  /**
   * Here the first argument is quoted and the second is not. For example, "X" and "Y" give:
   * Zwrócone wyniki uaktualnienia "X": Y.
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  /**
   * UPGRADEABLE_CC_NOT_TIP takes a single argument, the existing list, as {0}. The two constants
   * after it name texts with no placeholders.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
