/*
 * Japanese-locale message bundle for the ADF metadata upgrade code, mapping message keys to
 * translated text, including upgrade operation descriptions, handler and namespace errors,
 * report-document failures and customization-layer checks. The key/value table feeds
 * ListResourceBundle through getContents. The public string constants repeat each key so callers
 * can look messages up without typing literals. The constants must stay in step with the table: a
 * constant whose key is missing from the table makes getString throw MissingResourceException for
 * that key.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * The _ja suffix is what lets ResourceBundle.getBundle pick this class for a Japanese locale.
 * Lookups for keys not found here fall through to the parent bundle that getBundle chains in, if
 * one exists.
 */
public class UpgradeBundle_ja extends ListResourceBundle
{
  /**
   * Each row is a {key, value} pair, and a key must not appear twice in the table. Values holding
   * {0} or {1} are patterns whose arguments are filled in when formatted, for example with
   * java.text.MessageFormat. In UPGRADE_RESULTS, {0} is the upgrade and {1} its result. If a value
   * containing ';' in single quotes is passed through MessageFormat, the quotes are consumed and
   * only the semicolon prints.
   */
  static final Object[][] contents = new Object[][]
{
    {"CLASS_NOT_FOUND","クラス{0}が見つかりません。"},
    {"UPGRADE_ADF_METADATA",
      "ADFメタデータの様々なタイプに対するアップグレードを選択的に呼び出すには、" +
      "CustomizationClass名(必須パラメータ)および';'で区切った" +
      "アップグレード・ハンドラIDの名前を指定します。入力パラメータがnullの場合は、すべての登録済" +
      "メタデータがアップグレードされます。この操作は注意して使用してください。"},
    {"UPGRADE_ADF_METADATA_V2",
      "CustomizationClass名(必須パラメータ)、" +
      "ADFメタデータの様々なタイプに対するアップグレードを選択的に呼び出すための';'で区切った" +
      "アップグレード・ハンドラIDの名前、ベースADFバージョンおよびターゲットADFバージョンを指定します。" +
      "入力パラメータがnullの場合は、すべての登録済メタデータがアップグレードされます。" +
      "この操作は注意して使用してください。"},
    {"BASE_ADFVERSION","ベースADFバージョン"},
    {"TARGET_ADFVERSION","ターゲットADFバージョン"},
    {"ERRORS_UPGRADE_ADF_METADATA","アップグレード中に発生した例外のリスト。"},
    {"LIST_UPGRADE_HANDLERS","ADFアップグレード・ハンドラ名のリストを取得します。"},
    {"HANDLER_NAMES","アップグレード・ハンドラ名のリスト。"},
    {"CUST_CLASS_NAMES","アプリケーションadf-config.xmlに指定されている、サイト・レベルのカスタマイズ・レイヤーのMDS CustomizationClass。"},
    {"EMPTY_HANDLERS_LIST","有効なアップグレード・ハンドラが見つかりません。"},
    {"NO_CUST_CLASS_NAMES","サイト・レイヤーCustomizationClass名が見つかりません。"},
    {"UPGRADE_RESULTS","{0}アップグレードが結果{1}を返しました。"},
    {"UPGRADE_ERROR","アップグレード中に{0}のエラーが発生しました。例外:\n{1}"},
    {"UPGRADE_ERROR_MDS_FLUSH","MDS変更のフラッシュ中に{0}のエラーが発生しました。例外\n{1}"},
    {"INVOKE_HANDLER","{1}のアップグレード・ハンドラ{0}を呼び出しています。"},
    {"ADD_UPGRADE_HANDLER","jarからADFアップグレード・ハンドラを追加しました {0} : {1}。"},
    {"UNSUPPORTED_UPGRADE_HANDLER","サポートされていないアップグレード・ハンドラ・クラスが見つかりました{0}。"},
    {"DUPLICATE_HANDLER_NS","重複するアップグレード・ハンドラ・ネームスペース・マッピングが見つかりました: ネームスペース{0}にはすでにハンドラ・クラスが割り当てられています。URLに重複するNSが見つかりました: {1}"},
    {"INVALID_HANDLER_NS","ハンドラ・ネームスペース\"{0}\"にはハンドラが割り当てられていません。adf-metadata-upgrade.propertiesファイルを確認してください。"},
    {"NO_HANDLER_NS","ハンドラ・ネームスペース・マッピングが見つかりませんでした - このアプリケーションではアップグレード・メソッドが機能しません。"},
    {"SANDBOX_CANNOT_BE_NULL","サンドボックスはnullにできません。"},
    {"REPORT_DOC_MDSSESS_CREATE_FAILED","レポート・ドキュメントのMDSSessionを作成できません。"},
    {"REPORT_DOC_UPDATE_FAILED","レポート・ドキュメントの更新に失敗しました。"},
    {"REPORT_DOC_MDS_FLUSH_FAILED","レポート・ドキュメントのMDSフラッシュに失敗しました。"},
    {"PREREQUISITE_CONDITION_FAILED","現在の操作が完了する前に、前提条件の失敗を修正する必要があります。"},
    {"MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK","UpgradeReport.xmlドキュメントを取得できませんでした。"},
    {"NO_HANDLERS_PARAM","少なくとも1つのハンドラを指定する必要があります。"},
    {"NO_UPGRADEABLE_CC","アップグレードする業種またはサイトがありません。"},
    {"UPGRADEABLE_CC_NOT_TIP","アップグレード可能なカスタマイズ・レイヤーはヒントではありません。既存のリストは{0}です。"},
    {"SITE_MANDATORY_IN_RUNTIME","ランタイム・モードは少なくともSiteCCが必要です。"},
    {"INDUSTRY_MANDATORY_IN_VERTICAL_DEV","開発モードは少なくともIndustryCCが必要です。"}
  };

  /**
   * ListResourceBundle calls this to build its key lookup table, so every entry must be a non-null
   * String key paired with a non-null value.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the same static array on every call rather than a fresh copy.
    return contents;
  }

  /**
   * Each constant's value equals its own name and one key of the table above. Renaming a key means
   * changing both the row and the constant.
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
  /**
   * Goes with CUST_CLASS_NAMES above: that key describes the site-level CustomizationClass names,
   * and this one reports that none were found.
   */
  public static final String NO_CUST_CLASS_NAMES = "NO_CUST_CLASS_NAMES";  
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
   * Its text takes one argument, {0}, which is the existing list of customization layers.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  /**
   * Pairs with SITE_MANDATORY_IN_RUNTIME. One message covers runtime mode, which needs at least
   * SiteCC, and this one covers development mode, which needs at least IndustryCC.
   */
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";

}
