/*
 * Supplies Canadian French texts for a fixed set of upgrade message keys through the standard
 * ResourceBundle lookup, so a caller asking for the fr_CA locale gets its texts from this class.
 * The static contents table holds the key/text pairs, and getContents hands it to
 * ListResourceBundle, which builds its key map from it the first time any key is requested. The
 * String constants repeat the keys so callers can name a message without typing the literal. A key
 * missing here is searched for in the parent bundles for fr and for the base locale.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by adding the _fr_CA suffix to the base name
 * UpgradeBundle in this package, so renaming or moving it cuts these texts off from the lookup.
 */
public class UpgradeBundle_fr_CA extends ListResourceBundle
{
  /**
   * Must stay public and take no arguments, because ResourceBundle.getBundle creates the bundle
   * reflectively and needs an accessible no-argument constructor; there is no state to set up.
   */
  public UpgradeBundle_fr_CA()
  {    
  }
  
  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it once to fill
   * its key map, so changes to the array after the first lookup are not seen, and a null key or
   * value in it makes that first load throw NullPointerException.
   */
  public Object [][] getContents()
  {
    return contents;
  }
  
  /**
   * Each row is a {key, text} pair, and each key must match its constant below. A mismatched key
   * makes the lookup fall through to a parent bundle, or fail with MissingResourceException.
   * Placeholders follow java.text.MessageFormat syntax, where {0} and {1} are the first and second
   * arguments and '' stands for one apostrophe. For example, UPGRADE_RESULTS formatted with "A"
   * and "B" puts A where {0} is and B where {1} is. The long descriptions are joined with + into
   * compile-time constants, and each piece after the first begins with a space so the words stay
   * separated.
   */
  static final Object [][] contents = 
  {
            {"CLASS_NOT_FOUND", "Classe {0} introuvable."},
            {
               "UPGRADE_ADF_METADATA", 
               "Sp\u00e9cifiez les noms de CustomizationClass (param\u00e8tres requis) et les noms d'ID de programmes de mise \u00e0 niveau s\u00e9par\u00e9s par des ';'" +
               " pour appeler s\u00e9lectivement la mise \u00e0 niveau de diff\u00e9rents types de m\u00e9tadonn\u00e9es ADF." +
               " L'absence de param\u00e8tres d'entr\u00e9e implique que toutes les m\u00e9tadonn\u00e9es inscrites seront mises \u00e0 niveau. Utilisez cette op\u00e9ration avec pr\u00e9caution."
             },
             {
                "UPGRADE_ADF_METADATA_V2", 
                "Sp\u00e9cifiez les noms de CustomizationClass (param\u00e8tres requis) et les noms d'ID de programmes de mise \u00e0 niveau s\u00e9par\u00e9s par des ';'" +
                " pour appeler s\u00e9lectivement la mise \u00e0 niveau de diff\u00e9rents types de m\u00e9tadonn\u00e9es ADF, de la version ADF de base et de la version ADF cible." +
                " L'absence de param\u00e8tres d'entr\u00e9e implique que toutes les m\u00e9tadonn\u00e9es inscrites seront mises \u00e0 niveau. Utilisez cette op\u00e9ration avec pr\u00e9caution."
             },
             {"BASE_ADFVERSION", "Version ADF"},
             {"TARGET_ADFVERSION", "Version ADF cible"},
             {"ERRORS_UPGRADE_ADF_METADATA", "Liste d'exceptions identifi\u00e9es au cours de la mise \u00e0 niveau."},
             {"LIST_UPGRADE_HANDLERS", "Obtenez la liste des noms de programme de mise \u00e0 niveau ADF."},
             {"HANDLER_NAMES", "Liste des noms de programme de mise \u00e0 niveau."},
             {"CUST_CLASS_NAMES", "Valeur de CustomizationClass MDS pour la couche de personnalisation au niveau du site telle que sp\u00e9cifi\u00e9e dans le fichier adf-config.xml de l'application."},
             {"EMPTY_HANDLERS_LIST", "Aucun programme de mise \u00e0 jour valide n'a \u00e9t\u00e9 trouv\u00e9."},
             {"NO_CUST_CLASS_NAMES", "Le nom de CustomizationClass de la couche du site est introuvable."},
             {"UPGRADE_RESULTS", "{0} met \u00e0 niveau les r\u00e9sultats retourn\u00e9s {1}."},

              {"UPGRADE_ERROR", "Une erreur a \u00e9t\u00e9 identifi\u00e9e pour {0} au cours de la mise \u00e0 jour. Exception :\n{1}"},
              {"UPGRADE_ERROR_MDS_FLUSH", "Une erreur a \u00e9t\u00e9 identifi\u00e9e pour {0} lors du transfert des modifications MDS. Exception :\n{1}"},
              {"INVOKE_HANDLER", "Appel du programme de mise \u00e0 jour {0} pour {1}."},
              {"ADD_UPGRADE_HANDLER", "Programme de mise \u00e0 niveau ADF ajout\u00e9 \u00e0 partir du fichier JAR {0} : {1}."},
              {"UNSUPPORTED_UPGRADE_HANDLER", "Classe de programme de mise \u00e0 niveau non prise en charge trouv\u00e9e {0}."},
              {"DUPLICATE_HANDLER_NS", "Mappage d''espace de noms de programme de mise \u00e0 jour en double : l''espace de noms {0} dispose d\u00e9j\u00e0 d''une classe de programme. Espace de noms en double identifi\u00e9 dans l''URL : {1}"},
              {"INVALID_HANDLER_NS", "L''espace de noms du programme \"{0}\" ne dispose d''aucun programme. V\u00e9rifiez le fichier de propri\u00e9t\u00e9s adf-metadata-upgrade.properties."},
              {"NO_HANDLER_NS", "Aucun mappage d'espace de noms de programme n'a \u00e9t\u00e9 trouv\u00e9. Les m\u00e9thodes de mise \u00e0 niveau ne fonctionneront pas avec cette application."},
              {"SANDBOX_CANNOT_BE_NULL", "Le bac \u00e0 sable ne peut pas \u00eatre nul."},
              {"REPORT_DOC_MDSSESS_CREATE_FAILED", "Impossible de cr\u00e9er une session MDSSession pour un document de rapport."},
              {"REPORT_DOC_UPDATE_FAILED", "\u00c9chec de la mise \u00e0 jour du document de rapport."},
              {"REPORT_DOC_MDS_FLUSH_FAILED", "\u00c9chec du transfert du document de rapport dans MDS."},

              {"PREREQUISITE_CONDITION_FAILED", "L'\u00e9chec des pr\u00e9alables doit \u00eatre r\u00e9solu pour que l'op\u00e9ration en cours puisse se terminer."},
              {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Impossible d'extraire le document UpgradeReport.xml."},

              {"NO_HANDLERS_PARAM", "Au moins un programme de traitement doit \u00eatre fourni."},
              {"NO_UPGRADEABLE_CC", "Aucune industrie ou aucun site \u00e0 mettre \u00e0 niveau."},
              {"UPGRADEABLE_CC_NOT_TIP", "La couche de personnalisation \u00e0 mettre \u00e0 niveau n''est pas la couche de dernier niveau. La liste existante est {0}."},
              {"SITE_MANDATORY_IN_RUNTIME", "Le mode d'ex\u00e9cution n\u00e9cessite au moins SiteCC."},
              {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "Le mode de d\u00e9veloppement n\u00e9cessite au moins IndustryCC."},
  };

  /**
   * Each constant's value equals its own name and one key of the contents table. The 31 constants
   * match the 31 rows one for one, so adding a message means adding both a row and a constant.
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

  /**
   * Keys for handler invocation, handler namespace mapping and report document failures. Both
   * UPGRADE_ERROR texts put a \n before {1}, so the exception text passed as the second argument
   * starts on its own line.
   */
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

  /**
   * Keys for the checks on handler and customization-layer arguments. Of these five texts, only
   * UPGRADEABLE_CC_NOT_TIP takes an argument: its {0} is where the existing list is shown.
   */
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
