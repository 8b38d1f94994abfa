/*
 * Supplies the German texts of the ADF metadata upgrade messages through the ListResourceBundle
 * contract. getContents returns the static contents table, and each row of that table pairs one of
 * the key constants below with its German text. ResourceBundle lookup builds its key-to-text map
 * from this table the first time a key is asked for, so every row must use a constant declared
 * here. Texts holding {0} or {1} are patterns that the caller fills with arguments.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Resource bundle for ADF Metadata Upgrade
 */
@SuppressWarnings("oracle.jdeveloper.java.serialization-strategy-incorrect")
public class UpgradeBundle_de extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when it first needs its lookup map and reads each returned row
   * as a pair, so every row must hold a String key first and its text second.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the same static array on every call rather than a fresh copy. A key with no row here
    // is looked up in the parent bundle, if ResourceBundle.getBundle linked one, and otherwise
    // getString throws MissingResourceException.
    return contents;
  }

  // keys are qualified because the constants are declared further down
  static final Object[][] contents =
  {
    {UpgradeBundle_de.CLASS_NOT_FOUND,
     "Klasse {0} nicht gefunden."},

    {UpgradeBundle_de.UPGRADE_ADF_METADATA,
     "Geben Sie CustomizationClass-Namen (erforderlicher Parameter) und durch \";\" getrennte Namen von Upgrade-Handler-IDs an, um das Upgrade für unterschiedliche Typen von ADF-Metadaten selektiv aufzurufen. " +
     "Der Eingabeparameter null bedeutet, dass alle registrierten Metadaten upgegradet werden. Gehen Sie bei Nutzung dieses Vorgangs mit Vorsicht vor."},

    { UpgradeBundle_de.UPGRADE_ADF_METADATA_V2,
      "Geben Sie CustomizationClass-Namen (erforderlicher Parameter) und durch \";\" getrennte Namen von Upgrade-Handler-IDs an, "
          + "um das Upgrade für unterschiedliche Typen von ADF-Metadaten, Basis-ADF-Versionen und Ziel-ADF-Versionen selektiv aufzurufen. " +
          "Der Eingabeparameter null bedeutet, dass alle registrierten Metadaten upgegradet werden. Gehen Sie bei Nutzung dieses Vorgangs mit Vorsicht vor." },
    {UpgradeBundle_de.BASE_ADFVERSION, "Basis-ADF-Version"},
{UpgradeBundle_de.TARGET_ADFVERSION, "Ziel-ADF-Version"},
    {UpgradeBundle_de.ERRORS_UPGRADE_ADF_METADATA,
     "Liste der Ausnahmen, die beim Upgrade aufgetreten sind."},

    {UpgradeBundle_de.LIST_UPGRADE_HANDLERS,
     "Liste der ADF-Upgrade-Handler-Namen abrufen."},

    {UpgradeBundle_de.HANDLER_NAMES,
     "Liste der Upgrade-Handler-Namen."},

    {UpgradeBundle_de.CUST_CLASS_NAMES,
     "MDS-CustomizationClass für Anpassungsschicht auf Siteebene gemäß adf-config.xml der Anwendung."},

    {UpgradeBundle_de.EMPTY_HANDLERS_LIST,
     "Keine gültigen Upgrade-Handler gefunden."},

    {UpgradeBundle_de.NO_CUST_CLASS_NAMES,
     "CustomizationClass-Name der Siteschicht nicht gefunden."},

    {UpgradeBundle_de.UPGRADE_RESULTS,
     "{0}-Upgrade hat Ergebnisse zurückgegeben: {1}."},

    {UpgradeBundle_de.UPGRADE_ERROR,
     "Beim Upgrade ist ein Fehler für {0} aufgetreten. Ausnahme:\n{1}"},

    {UpgradeBundle_de.UPGRADE_ERROR_MDS_FLUSH,
     "Beim Leeren der MDS-Änderungen ist ein Fehler für {0} aufgetreten. Ausnahme\n{1}"},

    {UpgradeBundle_de.INVOKE_HANDLER,
     "Upgrade-Handler {0} für {1} wird aufgerufen."},

    {UpgradeBundle_de.ADD_UPGRADE_HANDLER,
     "ADF-Upgrade-Handler von JAR-Archiv {0} wurde hinzugefügt: {1}."},

    {UpgradeBundle_de.UNSUPPORTED_UPGRADE_HANDLER,
     "Nicht unterstützte Upgrade-Handler-Klasse gefunden: {0}."},

    {UpgradeBundle_de.DUPLICATE_HANDLER_NS,
     "Doppelte Upgrade-Handler/Namespace-Zuordnung gefunden: Namespace {0} wurde bereits eine Handler-Klasse zugewiesen. " +
     "Doppelter NS in URL {1} gefunden"},

    {UpgradeBundle_de.INVALID_HANDLER_NS,
     "Dem Handler Namespace \"{0}\" wurde kein Handler zugewiesen. Prüfen Sie die Datei adf-metadata-upgrade.properties."},

    {UpgradeBundle_de.NO_HANDLER_NS,
     "Keine Handler/Namespace-Zuordnungen gefunden. Upgrademethoden funktionieren bei dieser Anwendung nicht."},

    {UpgradeBundle_de.SANDBOX_CANNOT_BE_NULL,
     "Sandbox darf nicht Null sein."},

    {UpgradeBundle_de.REPORT_DOC_MDSSESS_CREATE_FAILED,
     "MDSSession für Berichtsdokument kann nicht erstellt werden."},

    {UpgradeBundle_de.REPORT_DOC_UPDATE_FAILED,
     "Berichtsdokument konnte nicht aktualisiert werden."},

    { UpgradeBundle_de.REPORT_DOC_MDS_FLUSH_FAILED,
      "MDS-Flush von Berichtsdokument war nicht erfolgreich." },

    { UpgradeBundle_de.PREREQUISITE_CONDITION_FAILED,
      "Die fehlerhafte Voraussetzung muss behoben werden, bevor der aktuelle Vorgang abgeschlossen werden kann." },
    {UpgradeBundle_de.MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK,
        "Das Dokument UpgradeReport.xml konnte nicht abgerufen werden."},
    {UpgradeBundle_de.NO_HANDLERS_PARAM,
        "Mindestens ein Handler muss angegeben werden."},
    {UpgradeBundle_de.NO_UPGRADEABLE_CC,
     "Keine Branche oder Site für Upgrade vorhanden."},
    {UpgradeBundle_de.UPGRADEABLE_CC_NOT_TIP,
      "Upgradefähige Anpassungsschicht ist nicht die oberste Schicht. Vorhandene Liste ist {0}." },
      {UpgradeBundle_de.SITE_MANDATORY_IN_RUNTIME,                            "Für Laufzeitmodus ist mindestens SiteCC erforderlich."},
         {UpgradeBundle_de.INDUSTRY_MANDATORY_IN_VERTICAL_DEV,                   "Für Entwicklungsmodus ist mindestens IndustryCC erforderlich."}
  };

  // NLS exclusion start
  public final static String CLASS_NOT_FOUND                = "CLASS_NOT_FOUND";
  /**
   * Rows pair up across locales by this string value, so it must equal the key used for the same
   * message in the other locale bundles. The V2 entry below adds base and target ADF versions to
   * the description and keeps the warning that a null input upgrades all registered metadata.
   */
  public final static String UPGRADE_ADF_METADATA           = "UPGRADE_ADF_METADATA";
  public final static String UPGRADE_ADF_METADATA_V2        = "UPGRADE_ADF_METADATA_V2";
  /**
   * This label and TARGET_ADFVERSION map to short names with no {0} slots, so the text is the same
   * whether or not the caller formats it.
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
   * Pattern with two slots: the arguments "X" and "Y" give "X-Upgrade hat Ergebnisse
   * zurückgegeben: Y."
   */
  public final static String UPGRADE_RESULTS                = "UPGRADE_RESULTS";
  /**
   * The text places {1}, the exception, after a line break so that it starts on its own line.
   * UPGRADE_ERROR_MDS_FLUSH uses the same layout for failures while flushing MDS changes.
   */
  public final static String UPGRADE_ERROR                  = "UPGRADE_ERROR";
  public final static String UPGRADE_ERROR_MDS_FLUSH        = "UPGRADE_ERROR_MDS_FLUSH";
  public final static String INVOKE_HANDLER                 = "INVOKE_HANDLER";
  /**
   * {0} is the JAR and {1} follows the colon: the arguments "a.jar" and "H" give
   * "ADF-Upgrade-Handler von JAR-Archiv a.jar wurde hinzugefügt: H."
   */
  public final static String ADD_UPGRADE_HANDLER            = "ADD_UPGRADE_HANDLER";
  public final static String UNSUPPORTED_UPGRADE_HANDLER    = "UNSUPPORTED_UPGRADE_HANDLER";
  /**
   * Takes the already-mapped namespace as {0} and the URL where the repeated namespace was found
   * as {1}.
   */
  public final static String DUPLICATE_HANDLER_NS           = "DUPLICATE_HANDLER_NS";
  /**
   * {0} sits inside double quotes, so an empty namespace argument still shows up as a visible pair
   * of quotes.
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
   * {0} receives the existing list of customization layers that the text reports.
   */
  public final static String UPGRADEABLE_CC_NOT_TIP="UPGRADEABLE_CC_NOT_TIP";
  public final static String SITE_MANDATORY_IN_RUNTIME="SITE_MANDATORY_IN_RUNTIME";
  /**
   * Each constant is initialized with a literal, which makes it a compile-time constant. The
   * qualified reads in contents therefore already see these strings even though contents is
   * initialized before these declarations. If one were given a non-constant initializer, its key
   * would still be null when contents is built.
   */
  public final static String INDUSTRY_MANDATORY_IN_VERTICAL_DEV="INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
  // NLS exclusion end
}
