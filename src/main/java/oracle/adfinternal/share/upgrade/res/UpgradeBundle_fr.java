/*
 * Supplies the French texts of the ADF metadata upgrade messages as a ListResourceBundle, which
 * ResourceBundle.getBundle selects through the _fr suffix on the base name. The static contents
 * table pairs each key constant declared at the end of the class with its translated text.
 * getContents gives that table to ListResourceBundle, which copies it into a lookup map the first
 * time a message or key list is requested. Each key constant holds its own name as its value, so
 * the same key strings match across every language variant of the bundle.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * UpgradeBundle containing messages used in the ADF Metadata Upgrade Manager.
 */
public class UpgradeBundle_fr extends ListResourceBundle
{

  /**
   * A public no-argument constructor is required because ResourceBundle.getBundle instantiates the
   * bundle class reflectively; there is nothing to set up since all data is static.
   */
  public UpgradeBundle_fr()
  {
  }


  /**
   * Hands back the shared static table directly. ListResourceBundle reads it once into its lookup
   * map, and a null key or value in any row makes that load throw a NullPointerException.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key and text pairs. The key constants appear later in the class, which is valid
   * because they are compile-time constant strings. Texts with placeholders write apostrophes as
   * '' (see DUPLICATE_HANDLER_NS, INVALID_HANDLER_NS and UPGRADEABLE_CC_NOT_TIP). When formatted
   * with java.text.MessageFormat, '' yields one apostrophe, whereas a lone ' would open a quoted
   * section and leave the placeholders after it unfilled. Texts without placeholders use plain
   * apostrophes.
   */
  static final Object[][] contents =
  {
    {UpgradeBundle_fr.CLASS_NOT_FOUND, "Classe {0} introuvable."},
    { UpgradeBundle_fr.UPGRADE_ADF_METADATA,
      "Indiquez des noms CustomizationClass (paramètre obligatoire) et des noms d'ID de gestionnaire de mise à niveau séparés par des ';' pour appeler de façon sélective la mise à niveau de différents types de métadonnées ADF. Un paramètre d'entrée NULL implique que toutes les métadonnées inscrites seront mises à niveau. Effectuez cette opération avec précaution."
    },
    { UpgradeBundle_fr.UPGRADE_ADF_METADATA_V2,
      "Indiquez des noms CustomizationClass (paramètre obligatoire), des noms d'ID de gestionnaire de mise à niveau séparés par des ';' pour appeler de façon sélective la mise à niveau de différents types de métadonnées ADF, la version ADF de base et la version ADF cible. Un paramètre d'entrée NULL implique que toutes les métadonnées inscrites seront mises à niveau. Effectuez cette opération avec précaution."
    },
    {UpgradeBundle_fr.BASE_ADFVERSION, "Version ADF de base"},
    {UpgradeBundle_fr.TARGET_ADFVERSION, "Version ADF cible"},

    { UpgradeBundle_fr.ERRORS_UPGRADE_ADF_METADATA,
      "Liste des exceptions survenues pendant la mise à niveau."
    },
    { UpgradeBundle_fr.LIST_UPGRADE_HANDLERS, "Obtenir la liste des noms de gestionnaire de mise à niveau ADF." },
    { UpgradeBundle_fr.HANDLER_NAMES, "Liste des noms de gestionnaire de mise à niveau." },
    { UpgradeBundle_fr.CUST_CLASS_NAMES, "Classe MDS CustomizationClass pour la couche de personnalisation de niveau site comme indiqué dans l'application adf-config.xml." },

    { UpgradeBundle_fr.EMPTY_HANDLERS_LIST, "Aucun gestionnaire de mise à niveau valide trouvé." },
    {UpgradeBundle_fr.NO_CUST_CLASS_NAMES,"Nom CustomizationClass de couche de site introuvable."},
    { UpgradeBundle_fr.UPGRADE_RESULTS, "La mise à niveau {0} a renvoyé les résultats {1}." },
    { UpgradeBundle_fr.UPGRADE_ERROR, "Erreur rencontrée pour {0} pendant la mise à niveau. Exception :\n{1}" },
    { UpgradeBundle_fr.UPGRADE_ERROR_MDS_FLUSH, "Erreur rencontrée pour {0} pendant le vidage des modifications MDS. Exception\n{1}" },
    {UpgradeBundle_fr.INVOKE_HANDLER,"Appel du gestionnaire de mise à niveau {0} pour {1}."},
    { UpgradeBundle_fr.ADD_UPGRADE_HANDLER,
      "Gestionnaire de mise à niveau ADF ajouté à partir du fichier JAR {0} : {1}." },
      {UpgradeBundle_fr.UNSUPPORTED_UPGRADE_HANDLER,"Classe de gestionnaire de mise à niveau non prise en charge trouvée {0}."},
      {UpgradeBundle_fr.DUPLICATE_HANDLER_NS,"Correspondance d''espace de noms de gestionnaire de mise à niveau en double trouvée : une classe de gestionnaire est déjà affectée à l''espace de noms {0}. Espace de noms en double trouvé dans l''URL : {1}"},
      {UpgradeBundle_fr.INVALID_HANDLER_NS,"Aucun gestionnaire n''a été affecté à l''espace de noms de gestionnaire \"{0}\" ; vérifiez le fichier adf-metadata-upgrade.properties."},

    { UpgradeBundle_fr.NO_HANDLER_NS,
      "Aucune correspondance d'espace de noms trouvée : les méthodes de mise à niveau ne fonctionneront pas sur cette application." },
      
    { UpgradeBundle_fr.SANDBOX_CANNOT_BE_NULL, "Le modèle d'environnement restreint ne peut pas être NULL." },
    
    { UpgradeBundle_fr.REPORT_DOC_MDSSESS_CREATE_FAILED,
      "Impossible de créer MDSSession pour le document de rapport." },
    { UpgradeBundle_fr.REPORT_DOC_UPDATE_FAILED,
      "Echec de la mise à jour du document de rapport." },
    { UpgradeBundle_fr.REPORT_DOC_MDS_FLUSH_FAILED,
      "Echec du vidage MDS du document de rapport." },
    { UpgradeBundle_fr.PREREQUISITE_CONDITION_FAILED ,
      "Vous devez corriger l'échec des prérequis pour que l'opération en cours puisse se terminer." },
      
    { UpgradeBundle_fr.MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK,
      "Impossible d'extraire le document UpgradeReport.xml." },

    { UpgradeBundle_fr.NO_HANDLERS_PARAM, "Au moins un gestionnaire doit être fourni." },
    { UpgradeBundle_fr.NO_UPGRADEABLE_CC, "Aucun domaine d'activité ou site à mettre à niveau." },
    { UpgradeBundle_fr.UPGRADEABLE_CC_NOT_TIP,
      "La couche de personnalisation pouvant être mise à niveau n''est pas conseillée. Liste existante : {0}." },
    { UpgradeBundle_fr.SITE_MANDATORY_IN_RUNTIME ,
      "Le mode d'exécution exige au minimum SiteCC." },
    { UpgradeBundle_fr.INDUSTRY_MANDATORY_IN_VERTICAL_DEV,
      "Le mode de développement exige au minimum IndustryCC." }
      

  };

  /**
   * Key constants. Each value is identical to its name and to the key strings used in contents, so
   * renaming a value means every caller looking up that message must change too.
   */
  public static final String CLASS_NOT_FOUND           = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA      = "UPGRADE_ADF_METADATA";
  public static final String UPGRADE_ADF_METADATA_V2   = "UPGRADE_ADF_METADATA_V2";
  public static final String BASE_ADFVERSION           = "BASE_ADFVERSION";
  public static final String TARGET_ADFVERSION         = "TARGET_ADFVERSION";
  /**
   * Key for the description of the list of exceptions that occurred during an upgrade; it takes no
   * arguments.
   */
  public static final String ERRORS_UPGRADE_ADF_METADATA =
    "ERRORS_UPGRADE_ADF_METADATA";
  public static final String LIST_UPGRADE_HANDLERS        =
    "LIST_UPGRADE_HANDLERS";
  public static final String HANDLER_NAMES                 = "HANDLER_NAMES";
  public static final String CUST_CLASS_NAMES                 = "CUST_CLASS_NAMES";
  public static final String EMPTY_HANDLERS_LIST        =
    "EMPTY_HANDLERS_LIST";
  public static final String NO_CUST_CLASS_NAMES                 = "NO_CUST_CLASS_NAMES";
  /**
   * UPGRADE_RESULTS, UPGRADE_ERROR, UPGRADE_ERROR_MDS_FLUSH and INVOKE_HANDLER each expect two
   * arguments. For INVOKE_HANDLER, {0} is the handler and {1} the target, so arguments H and T
   * give "Appel du gestionnaire de mise à niveau H pour T."
   */
  public static final String UPGRADE_RESULTS           = "UPGRADE_RESULTS";
  public static final String UPGRADE_ERROR             = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH   = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER            = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER       = "ADD_UPGRADE_HANDLER";
  /**
   * UNSUPPORTED_UPGRADE_HANDLER and INVALID_HANDLER_NS take one argument; INVALID_HANDLER_NS
   * prints it inside double quotes. DUPLICATE_HANDLER_NS takes the already assigned namespace as
   * {0} and the URL holding the repeat as {1}.
   */
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  public static final String DUPLICATE_HANDLER_NS      = "DUPLICATE_HANDLER_NS";
  public static final String INVALID_HANDLER_NS      = "INVALID_HANDLER_NS";  
  public static final String NO_HANDLER_NS             = "NO_HANDLER_NS";

  public static final String SANDBOX_CANNOT_BE_NULL    = "SANDBOX_CANNOT_BE_NULL"; 
  
  /**
   * Keys for failures around the upgrade report document: creating its MDS session, updating it,
   * and flushing it; none of these texts take arguments.
   */
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED =
    "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED  = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED =
    "REPORT_DOC_MDS_FLUSH_FAILED";
  /**
   * Key for the message telling the caller that a failed prerequisite must be corrected before the
   * current operation can finish; it takes no arguments.
   */
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK =
    "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";

  /**
   * Keys for checks on the handler and customization class inputs. Only UPGRADEABLE_CC_NOT_TIP
   * takes an argument, the existing list as {0}; the others are fixed texts.
   */
  public static final String NO_HANDLERS_PARAM          = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC          = "NO_UPGRADEABLE_CC";
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME =
    "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV =
    "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";

}
