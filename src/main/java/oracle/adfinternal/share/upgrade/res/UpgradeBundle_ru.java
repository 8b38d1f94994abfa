/*
 * Supplies Russian message texts for the ADF metadata upgrade tooling through the standard
 * ResourceBundle lookup, which picks this class for Russian locales by its _ru suffix. The texts
 * live in one static key and text table that getContents hands to the base class, and the String
 * constants at the end name the same keys so callers can look texts up without repeating literals.
 * Several texts carry positional placeholders such as {0} and {1}, which a caller fills in after
 * fetching the pattern. Keys in the table and the constants must stay identical, since a key
 * absent here falls back to parent bundles and otherwise throws MissingResourceException.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

public class UpgradeBundle_ru extends ListResourceBundle 
{

  /**
   * ListResourceBundle calls this when it first builds its lookup map; it returns the shared
   * static table itself rather than a copy, so every instance reads the same entries.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each row is a two-element pair of key then text; keys must be non-null Strings and each
   * appears once, because the base class copies rows into a map where a repeated key would replace
   * the earlier text.
   */
  static final Object[][] contents = {
    
    {"CLASS_NOT_FOUND",
     "Класс {0} не найден."},
       
    {"UPGRADE_ADF_METADATA",
     "Укажите имена CustomizationClass (обязательный параметр) и разделенные точкой с запятой имена идентификаторов обработчиков обновлений для выборочного обновления различных типов метаданных ADF. Неопределенное значение входного параметра означает, что обновляются все зарегистрированные метаданные. Используйте эту операцию осторожно."},
    {"UPGRADE_ADF_METADATA_V2",
     "Укажите имена CustomizationClass (обязательный параметр), разделенные точкой с запятой имена идентификаторов обработчиков обновлений для выборочного обновления различных типов метаданных ADF, базовую версию ADF и целевую версию ADF. Неопределенное значение входного параметра означает, что обновляются все зарегистрированные метаданные. Используйте эту операцию осторожно."},
    {"BASE_ADFVERSION",
     "Базовая версия ADF"},
    {"TARGET_ADFVERSION",
     "Целевая версия ADF"},
     {"ERRORS_UPGRADE_ADF_METADATA",
     "Список исключений, обнаруженных при обновлении."},
    {"LIST_UPGRADE_HANDLERS",
     "Получите список имен обработчиков обновлений ADF."},
    {"HANDLER_NAMES", 
     "Список имен обработчиков обновлений."},
    {"CUST_CLASS_NAMES",
     "CustomizationClass MDS для уровня настройки сайта, как указано в файле adf-config.xml приложения."},
    {"EMPTY_HANDLERS_LIST",
     "Не найдены допустимые обработчики обновлений."},
    {"NO_CUST_CLASS_NAMES",
     "Не найдено имя CustomizationClass на уровне сайта."},
    {"UPGRADE_RESULTS",
     "Обновление {0} вернуло результаты {1}."},
    {"UPGRADE_ERROR",
     "Обнаружена ошибка {0} при обновлении. Исключение:\n{1}"},
    {"UPGRADE_ERROR_MDS_FLUSH",
     "Обнаружена ошибка {0} при сбросе изменений MDS. Исключение:\n{1}"},
    {"INVOKE_HANDLER",
     "Вызов обработчика обновления {0} для {1}."},
    {"ADD_UPGRADE_HANDLER",
     "Добавлен обработчик обновления ADF из файла JAR {0}: {1}."},
    {"UNSUPPORTED_UPGRADE_HANDLER",
     "Найден неподдерживаемый класс обработчика обновления {0}."},
    {"DUPLICATE_HANDLER_NS",
     "Обнаружено отображение повторяющегося пространства имен обработчика обновления: пространству имен {0} уже назначен класс обработчика. Обнаружено повторяющееся пространство имен в URL-адресе: {1}"},
    {"INVALID_HANDLER_NS",
     "Пространству имен \"{0}\" не назначен обработчик. Проверьте файл adf-metadata-upgrade.properties."},
    {"NO_HANDLER_NS",
     "Не найдены отображения пространств имен обработчиков – методы обновления не будут работать с этим приложением."},
    {"SANDBOX_CANNOT_BE_NULL",
     "Песочница не может быть пустой."},
    {"REPORT_DOC_MDSSESS_CREATE_FAILED",
     "Не удается создать MDSSession для документа отчета."},
    {"REPORT_DOC_UPDATE_FAILED",
     "Сбой при обновлении документа отчета."},
    {"REPORT_DOC_MDS_FLUSH_FAILED",
     "Сбой при сбросе документа отчета MDS."},
    {"PREREQUISITE_CONDITION_FAILED",
     "Сбой предварительного условия должен быть устранен до завершения текущей операции."},
    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK",
     "Не удалось получить документ UpgradeReport.xml."},
    {"NO_HANDLERS_PARAM",
     "Необходимо указать хотя бы один обработчик."},
    {"NO_UPGRADEABLE_CC",
     "Нет отрасли или сайта для обновления."},
    {"UPGRADEABLE_CC_NOT_TIP",
     "Обновляемый уровень настройки не является уровнем подсказок. Существующий список: {0}."},
    {"SITE_MANDATORY_IN_RUNTIME",
     "Для режима выполнения требуется как минимум SiteCC."},
    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV",
     "Для режима разработки требуется как минимум IndustryCC."}
  };
  
  // key names for getContents
  public static final String CLASS_NOT_FOUND                    = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA               = "UPGRADE_ADF_METADATA";  
  /**
   * Keys the longer description for the versioned upgrade operation, which adds base and target
   * ADF versions to the parameters; those two parameters are labelled by the next two keys.
   */
  public static final String UPGRADE_ADF_METADATA_V2               = "UPGRADE_ADF_METADATA_V2";  
  public static final String BASE_ADFVERSION               = "BASE_ADFVERSION";  
  public static final String TARGET_ADFVERSION               = "TARGET_ADFVERSION";  
  public static final String ERRORS_UPGRADE_ADF_METADATA        = "ERRORS_UPGRADE_ADF_METADATA";
  public static final String LIST_UPGRADE_HANDLERS              = "LIST_UPGRADE_HANDLERS";  
  public static final String HANDLER_NAMES                      = "HANDLER_NAMES";
  public static final String CUST_CLASS_NAMES                   = "CUST_CLASS_NAMES";
  public static final String EMPTY_HANDLERS_LIST                = "EMPTY_HANDLERS_LIST";
  public static final String NO_CUST_CLASS_NAMES                = "NO_CUST_CLASS_NAMES";
  /**
   * Its text takes two placeholders: {0} is the upgrade named in the message and {1} the results
   * it returned, so translations must keep both indices.
   */
  public static final String UPGRADE_RESULTS                    = "UPGRADE_RESULTS";
  /**
   * Its text holds {0} for the error and, after an embedded newline, {1} for the exception, so the
   * exception starts on its own line; the MDS flush key below uses the same layout.
   */
  public static final String UPGRADE_ERROR                      = "UPGRADE_ERROR";  
  public static final String UPGRADE_ERROR_MDS_FLUSH            = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER                     = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER                = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER        = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * Its text takes the namespace that already has a handler class as {0} and the URL where the
   * repeated namespace was found as {1}.
   */
  public static final String DUPLICATE_HANDLER_NS               = "DUPLICATE_HANDLER_NS";
  /**
   * The namespace in this text is wrapped in escaped double quotes; MessageFormat treats only
   * single quotes specially, so these pass through unchanged around {0}.
   */
  public static final String INVALID_HANDLER_NS                 = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS                      = "NO_HANDLER_NS";
  public static final String SANDBOX_CANNOT_BE_NULL             = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED   = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED           = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED        = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED      = "PREREQUISITE_CONDITION_FAILED";  
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM                  = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC                  = "NO_UPGRADEABLE_CC";
  /**
   * Its single placeholder {0} receives the existing list of customization levels, shown after the
   * message that the upgradeable level is not the tip level.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP             = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME          = "SITE_MANDATORY_IN_RUNTIME";
  /**
   * Last key constant; any key added to the table above needs a matching constant here, spelled
   * identically.
   */
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV= "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
    
}
