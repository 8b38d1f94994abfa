/*
 * Supplies the Finnish texts of the ADF metadata upgrade messages as a ListResourceBundle, which
 * ResourceBundle.getBundle selects through the _fi suffix on the base name. The static contents
 * table pairs each key constant declared at the bottom of the class with its translated text.
 * getContents hands that table to ListResourceBundle, which reads it into its own lookup map on
 * first use. Each key constant's value is identical to its own name, so callers use the same key
 * strings whichever language variant is loaded.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * UpgradeBundle containing messages used in the ADF Metadata Upgrade Manager.
 */
public class UpgradeBundle_fi extends ListResourceBundle
{

  /**
   * ResourceBundle.getBundle creates the bundle reflectively, so this public no-argument
   * constructor has to remain; it does nothing because all of the class's state is static.
   */
  public UpgradeBundle_fi()
  {
  }


  /**
   * Returns the static table itself, not a copy. ListResourceBundle calls this when it first
   * builds its lookup map, and a null key or value in any row makes that load fail with a
   * NullPointerException.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a two-element array of key and message text. The key constants are declared
   * further down, which works because they are compile-time constant strings whose values are
   * fixed before this array is built. Placeholders are filled in by the caller's formatting: for
   * UPGRADE_RESULTS with arguments X and OK, the text reads "Kohteen X päivitys palautti tulokset
   * OK."
   */
  static final Object[][] contents =
  {
    {UpgradeBundle_fi.CLASS_NOT_FOUND, "Luokkaa {0} ei löydy."},
    { UpgradeBundle_fi.UPGRADE_ADF_METADATA,
      "Määritä CustomizationClass-nimet (pakollinen parametri) ja päivitysten käsittelijöiden tunnusten nimet puolipisteellä (;) eroteltuina, jotta erityyppisten ADF-metatietojen päivitystä voidaan kutsua valinnan mukaan. Syöteparametri null tarkoittaa, että kaikki rekisteröidyt metatiedot päivitetään. Käytä tätä toimintoa varoen."
    },
    { UpgradeBundle_fi.UPGRADE_ADF_METADATA_V2,
      "Määritä CustomizationClass-nimet (pakollinen parametri), päivitysten käsittelijöiden tunnusten nimet puolipisteellä (;) eroteltuina, jotta erityyppisten ADF-metatietojen päivitystä voidaan kutsua valinnan mukaan, perus-ADF:n versio ja kohde-ADF:n versio. Syöteparametri null tarkoittaa, että kaikki rekisteröidyt metatiedot päivitetään. Käytä tätä toimintoa varoen."
    },
    {UpgradeBundle_fi.BASE_ADFVERSION, "Perus-ADF:n versio"},
    {UpgradeBundle_fi.TARGET_ADFVERSION, "Kohde-ADF:n versio"},

    { UpgradeBundle_fi.ERRORS_UPGRADE_ADF_METADATA,
      "Päivityksen aikana ilmenneiden poikkeusten lista."
    },
    { UpgradeBundle_fi.LIST_UPGRADE_HANDLERS,
      "Hae lista ADF:n päivitysten käsittelijöiden nimiä."
    },
    { UpgradeBundle_fi.HANDLER_NAMES,
      "Päivitysten käsittelijöiden nimien lista."
    },
    { UpgradeBundle_fi.CUST_CLASS_NAMES,
      "MDS:n CustomizationClass-nimi sivustotason räätälöintikerrokselle sovelluksen adf-config.xml-tiedostossa määritetyn mukaisesti."
    },
    
    { UpgradeBundle_fi.EMPTY_HANDLERS_LIST, "Sallittuja päivitysten käsittelijöitä ei löydy." },
    {UpgradeBundle_fi.NO_CUST_CLASS_NAMES,"Sivustotason CustomizationClass-nimeä ei löydy."},

    { UpgradeBundle_fi.UPGRADE_RESULTS, "Kohteen {0} päivitys palautti tulokset {1}." },
    { UpgradeBundle_fi.UPGRADE_ERROR, "Kohteen {0} virhe päivityksen aikana. Poikkeus:\n{1}" },
    { UpgradeBundle_fi.UPGRADE_ERROR_MDS_FLUSH, "Kohteen {0} virhe tyhjennettäessä MDS-muutoksia. Poikkeus:\n{1}" },
    {UpgradeBundle_fi.INVOKE_HANDLER,"Kutsutaan päivitysten käsittelijää {0} kohteelle {1}."},
    { UpgradeBundle_fi.ADD_UPGRADE_HANDLER,
      "Lisättiin ADF:n päivitysten käsittelijä JAR-tiedostosta {0}: {1}." },
    {UpgradeBundle_fi.UNSUPPORTED_UPGRADE_HANDLER,"Löydettiin päivitysten käsittelijän luokka {0}, jota ei tueta."},
    {UpgradeBundle_fi.DUPLICATE_HANDLER_NS,"Löydettiin toistuva päivitysten käsittelijän nimialueen määritys: nimialueelle {0} on jo määritetty käsittelijän luokka. Löydettiin toistuva nimialue URL-osoitteesta: {1}"},
    {UpgradeBundle_fi.INVALID_HANDLER_NS,"Käsittelijän nimialueelle {0} ei ole määritetty käsittelijää. Tarkista adf-metadata-upgrade.properties-tiedosto."},
    
    { UpgradeBundle_fi.NO_HANDLER_NS,
      "Käsittelijän nimialueen määrityksiä ei löytynyt. Päivitysmenetelmät eivät toimi tässä sovelluksessa." },
    
    { UpgradeBundle_fi.SANDBOX_CANNOT_BE_NULL, "Testiympäristö ei voi olla tyhjä." },
    
    { UpgradeBundle_fi.REPORT_DOC_MDSSESS_CREATE_FAILED, "Raporttiasiakirjalle ei voi luoda MDSSessionia." },
    { UpgradeBundle_fi.REPORT_DOC_UPDATE_FAILED, "Raporttiasiakirjan päivitys epäonnistui." },
    { UpgradeBundle_fi.REPORT_DOC_MDS_FLUSH_FAILED, "Raporttiasiakirjan MDS-tyhjennys epäonnistui." },
    {UpgradeBundle_fi.PREREQUISITE_CONDITION_FAILED,"Edellytysvirhe on korjattava ennen kuin nykyisen toiminnon voi viimeistellä."},
    { UpgradeBundle_fi.MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK,
        "UpgradeReport.xml-asiakirjaa ei voitu hakea." },

    { UpgradeBundle_fi.NO_HANDLERS_PARAM, "Vähintään yksi käsittelijä on annettava." },
    { UpgradeBundle_fi.NO_UPGRADEABLE_CC, "Ei päivitettävää toimialaa tai sivustoa." },
    { UpgradeBundle_fi.UPGRADEABLE_CC_NOT_TIP,
      "Päivitettävä räätälöintikerros ei ole vihje. Olemassa oleva lista on {0}." },
    { UpgradeBundle_fi.SITE_MANDATORY_IN_RUNTIME,
      "Ajonaikainen tila vaatii vähintään SiteCC:n." },
    { UpgradeBundle_fi.INDUSTRY_MANDATORY_IN_VERTICAL_DEV,
      "Kehitystila vaatii vähintään IndustryCC:n." }
      
  };

  /**
   * Key constants follow. Each value equals its name, and the rows in contents use these same
   * strings, so changing a value here changes the key that every lookup must use.
   */
  public static final String CLASS_NOT_FOUND           = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA      = "UPGRADE_ADF_METADATA";
  public static final String UPGRADE_ADF_METADATA_V2   = "UPGRADE_ADF_METADATA_V2";
  public static final String BASE_ADFVERSION           = "BASE_ADFVERSION";
  public static final String TARGET_ADFVERSION         = "TARGET_ADFVERSION";
  /**
   * Key for the description of the list of exceptions gathered during an upgrade; its text takes
   * no arguments.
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
   * UPGRADE_RESULTS, UPGRADE_ERROR, UPGRADE_ERROR_MDS_FLUSH and INVOKE_HANDLER each take two
   * arguments, {0} and {1}, which the caller must pass in the order the texts expect. For
   * UPGRADE_ERROR that is the target first and the exception text second, printed after a line
   * break.
   */
  public static final String UPGRADE_RESULTS           = "UPGRADE_RESULTS";
  public static final String UPGRADE_ERROR             = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH   = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER            = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER       = "ADD_UPGRADE_HANDLER";
  /**
   * UNSUPPORTED_UPGRADE_HANDLER and INVALID_HANDLER_NS take one argument. DUPLICATE_HANDLER_NS
   * takes two: the namespace that already has a handler class, then the URL where the repeated
   * namespace was found.
   */
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";
  public static final String DUPLICATE_HANDLER_NS      = "DUPLICATE_HANDLER_NS";
  public static final String INVALID_HANDLER_NS      = "INVALID_HANDLER_NS";  
  public static final String NO_HANDLER_NS             = "NO_HANDLER_NS";

  public static final String SANDBOX_CANNOT_BE_NULL    = "SANDBOX_CANNOT_BE_NULL"; 
  
  /**
   * Keys for failures while creating an MDS session for, updating, or flushing the upgrade report
   * document; none of their texts take arguments.
   */
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED =
    "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED  = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED =
    "REPORT_DOC_MDS_FLUSH_FAILED";
    public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK =
    "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";

  /**
   * Keys for checks on the handler and customization class inputs. Their texts take no arguments,
   * except UPGRADEABLE_CC_NOT_TIP, whose {0} receives the existing list.
   */
  public static final String NO_HANDLERS_PARAM          = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC          = "NO_UPGRADEABLE_CC";
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME =
    "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV =
    "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";

}
