/*
 * Supplies the Spanish texts of the ADF metadata upgrade messages. getContents returns the static
 * contents table of key/text rows, and ResourceBundle lookup for a Spanish locale reads that table
 * into its map on first use. The class declares its own copy of every key constant instead of
 * reusing another bundle's. Each key string must therefore be kept identical by hand across the
 * bundles, or a message found in one locale will be missing in another. Texts with {0} or {1} are
 * patterns the caller fills with arguments.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Resource bundle for ADF Metadata Upgrade
 */
@SuppressWarnings("oracle.jdeveloper.java.serialization-strategy-incorrect")
public class UpgradeBundle_es extends ListResourceBundle
{
  /**
   * Required by ListResourceBundle, which reads the returned rows as key/text pairs when it first
   * builds its lookup map; each row must hold a String key followed by its text.
   */
  @Override
  public Object[][] getContents()
  {
    // Hands back the one static array on every call. Keys without a row here fall through to a
    // parent bundle if getBundle linked one; otherwise getString throws MissingResourceException.
    return contents;
  }

  // keys are qualified because the constants are declared further down
  static final Object[][] contents =
  {
    {UpgradeBundle_es.CLASS_NOT_FOUND,
     "No se ha encontrado la clase {0}."},

    {UpgradeBundle_es.UPGRADE_ADF_METADATA,
     "Especifique los nombres de CustomizationClass (parámetro necesario) y los nombres separados por ';' de los ID de los manejadores de cambio de versión para llamar de forma selectiva el cambio de versión para diferentes tipos " +
     "de metadatos de ADF. Un parámetro de entrada nulo implica el cambio de versión de todos los metadatos registrados. Utilice esta operación con precaución."},

    { UpgradeBundle_es.UPGRADE_ADF_METADATA_V2,
      "Especifique los nombres de CustomizationClass (parámetro necesario) y los nombres separados por ';' de los ID de los manejadores de cambio de versión para llamar de forma selectiva el cambio de versión para diferentes tipos "
          + "de metadatos de ADF, versión de ADF base y versión de ADF de destino. Un parámetro de entrada nulo implica el cambio de versión de todos los metadatos registrados. Utilice esta operación con precaución." },

    {UpgradeBundle_es.BASE_ADFVERSION, "Versión ADF Base"},
{UpgradeBundle_es.TARGET_ADFVERSION, "Versión de ADF Destino"},

    {UpgradeBundle_es.ERRORS_UPGRADE_ADF_METADATA,
     "Lista de excepciones encontradas durante el cambio de versión."},

    {UpgradeBundle_es.LIST_UPGRADE_HANDLERS,
     "Obtener la lista de nombres del manejador de cambio de versión de ADF."},

    {UpgradeBundle_es.HANDLER_NAMES,
     "Lista de nombres del manejador de cambio de versión."},

    {UpgradeBundle_es.CUST_CLASS_NAMES,
     "CustomizationClass de MDS para la capa de personalización del nivel de sitio tal y como se especifica en el archivo adf-config.xml de la aplicación."},

    {UpgradeBundle_es.EMPTY_HANDLERS_LIST,
     "No se han encontrado manejadores de cambio de versión válidos."},

    {UpgradeBundle_es.NO_CUST_CLASS_NAMES,
     "No se ha encontrado el nombre de CustomizationClass de la capa del sitio."},

    {UpgradeBundle_es.UPGRADE_RESULTS,
     "El cambio de versión de {0} ha devuelto los resultados {1}."},

    {UpgradeBundle_es.UPGRADE_ERROR,
     "Se ha encontrado un error para {0} durante el cambio de versión. Excepción:\n{1}"},

    {UpgradeBundle_es.UPGRADE_ERROR_MDS_FLUSH,
     "Se ha encontrado un error para {0} al vaciar los cambios de MDS. Excepción\n{1}"},

    {UpgradeBundle_es.INVOKE_HANDLER,
     "Llamando al manejador de cambio de versión {0} para {1}."},

    {UpgradeBundle_es.ADD_UPGRADE_HANDLER,
     "Se ha agregado el manejador de cambio de versión de ADF desde jar {0}: {1}."},

    {UpgradeBundle_es.UNSUPPORTED_UPGRADE_HANDLER,
     "Se ha encontrado una clase de manejador de cambio de versión no soportada {0}."},

    {UpgradeBundle_es.DUPLICATE_HANDLER_NS,
     "Se ha encontrado una asignación de espacio de nombres del manejador de cambio de versión duplicada: El espacio de nombres {0} ya tiene una clase de manejador asignada. " +
     "Se ha encontrado NS duplicado en la URL: {1}"},

    {UpgradeBundle_es.INVALID_HANDLER_NS,
     "El espacio de nombres del manejador \"{0}\" no tiene asignado un manejador; consulte el archivo adf-metadata-upgrade.properties."},

    {UpgradeBundle_es.NO_HANDLER_NS,
     "No se ha encontrado ninguna asignación de espacio de nombres del manejador; los métodos de cambio de versión no funcionarán en esta aplicación."},

    {UpgradeBundle_es.SANDBOX_CANNOT_BE_NULL,
     "El sandbox no puede ser nulo."},

    {UpgradeBundle_es.REPORT_DOC_MDSSESS_CREATE_FAILED,
     "No se ha podido crear MDSSession para el documento de informe."},

    {UpgradeBundle_es.REPORT_DOC_UPDATE_FAILED,
     "Fallo al actualizar el documento de informe."},

    { UpgradeBundle_es.REPORT_DOC_MDS_FLUSH_FAILED,
      "Fallo al vaciar el documento de informe MDS." },

    { UpgradeBundle_es.PREREQUISITE_CONDITION_FAILED,
      "El fallo de requisitos debe corregirse antes de que pueda completarse la operación actual." },

    {UpgradeBundle_es.MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK,
        "No se pudo recuperar el documento UpgradeReport.xml."},
    {UpgradeBundle_es.NO_HANDLERS_PARAM,
        "Se debe proporcionar al menos un manejador."},
    {UpgradeBundle_es.NO_UPGRADEABLE_CC,
     "No hay ningún sector ni sitio que actualizar."},
    {UpgradeBundle_es.UPGRADEABLE_CC_NOT_TIP,
      "La capa de personalización actualizable no es la más reciente. La lista existente es {0}." },
      {UpgradeBundle_es.SITE_MANDATORY_IN_RUNTIME,                            "El modo en tiempo de ejecución requiere SiteCC como mínimo."},
         {UpgradeBundle_es.INDUSTRY_MANDATORY_IN_VERTICAL_DEV,                   "El modo de desarrollo requiere IndustryCC como mínimo."}
  };

  // NLS exclusion start
  public final static String CLASS_NOT_FOUND                = "CLASS_NOT_FOUND";
  /**
   * The Spanish text wraps the separator as ';' in single quotes. If a caller passes this entry
   * through MessageFormat, the single quotes act as quoting and the output shows a bare ;. Read
   * with getString alone, the quotes stay in the text.
   */
  public final static String UPGRADE_ADF_METADATA           = "UPGRADE_ADF_METADATA";
  /**
   * Same description as the entry above, extended with the base and target ADF versions. It keeps
   * the rule that a null input upgrades all registered metadata.
   */
  public final static String UPGRADE_ADF_METADATA_V2        = "UPGRADE_ADF_METADATA_V2";
  /**
   * This label and TARGET_ADFVERSION are plain names without slots, so formatting leaves them
   * unchanged.
   */
  public final static String BASE_ADFVERSION         = "BASE_ADFVERSION";
  public final static String TARGET_ADFVERSION         = "TARGET_ADFVERSION";
  public final static String ERRORS_UPGRADE_ADF_METADATA    = "ERRORS_UPGRADE_ADF_METADATA";
  public final static String LIST_UPGRADE_HANDLERS          = "LIST_UPGRADE_HANDLERS";
  public final static String HANDLER_NAMES                  = "HANDLER_NAMES";
  public final static String CUST_CLASS_NAMES               = "CUST_CLASS_NAMES";
  public final static String EMPTY_HANDLERS_LIST            = "EMPTY_HANDLERS_LIST";
  public final static String NO_CUST_CLASS_NAMES            = "NO_CUST_CLASS_NAMES";
  /**
   * Two slots in order: the arguments "X" and "Y" give "El cambio de versión de X ha devuelto los
   * resultados Y."
   */
  public final static String UPGRADE_RESULTS                = "UPGRADE_RESULTS";
  /**
   * The line break before {1} puts the exception text on its own line. UPGRADE_ERROR_MDS_FLUSH
   * keeps the same layout for errors raised while flushing MDS changes.
   */
  public final static String UPGRADE_ERROR                  = "UPGRADE_ERROR";
  public final static String UPGRADE_ERROR_MDS_FLUSH        = "UPGRADE_ERROR_MDS_FLUSH";
  public final static String INVOKE_HANDLER                 = "INVOKE_HANDLER";
  /**
   * {0} is the jar and {1} the added handler: the arguments "a.jar" and "H" give "Se ha agregado
   * el manejador de cambio de versión de ADF desde jar a.jar: H."
   */
  public final static String ADD_UPGRADE_HANDLER            = "ADD_UPGRADE_HANDLER";
  public final static String UNSUPPORTED_UPGRADE_HANDLER    = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * {0} is the namespace that already has a handler class, and {1} is the URL where the repeated
   * namespace was found.
   */
  public final static String DUPLICATE_HANDLER_NS           = "DUPLICATE_HANDLER_NS";
  /**
   * {0} is wrapped in double quotes, so even an empty namespace shows as a visible pair of quotes
   * in the message.
   */
  public final static String INVALID_HANDLER_NS             = "INVALID_HANDLER_NS";
  public final static String NO_HANDLER_NS                  = "NO_HANDLER_NS";
  public final static String SANDBOX_CANNOT_BE_NULL         = "SANDBOX_CANNOT_BE_NULL";
  public final static String REPORT_DOC_MDSSESS_CREATE_FAILED         = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public final static String REPORT_DOC_UPDATE_FAILED                 = "REPORT_DOC_UPDATE_FAILED";
  public final static String REPORT_DOC_MDS_FLUSH_FAILED              = "REPORT_DOC_MDS_FLUSH_FAILED";
  public final static String PREREQUISITE_CONDITION_FAILED              = "PREREQUISITE_CONDITION_FAILED";
  public final static String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK="MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public final static String NO_HANDLERS_PARAM            = "NO_HANDLERS_PARAM";
  public final static String NO_UPGRADEABLE_CC="NO_UPGRADEABLE_CC";
  /**
   * {0} is filled with the existing list of customization layers that the text reports.
   */
  public final static String UPGRADEABLE_CC_NOT_TIP="UPGRADEABLE_CC_NOT_TIP";
  public final static String SITE_MANDATORY_IN_RUNTIME="SITE_MANDATORY_IN_RUNTIME";
  /**
   * Each of these constants is a compile-time constant whose value is its own name. The qualified
   * references in contents, which run before these declarations, therefore read the strings rather
   * than null. A computed initializer here would leave the matching key null when the table is
   * built.
   */
  public final static String INDUSTRY_MANDATORY_IN_VERTICAL_DEV="INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
  // NLS exclusion end
}
