/*
 * Supplies Korean message texts for the ADF metadata upgrade code, keyed by fixed string
 * identifiers. ResourceBundle picks this class for the ko locale by its name suffix and reads
 * every key/value pair from getContents. The public String constants repeat each key, so callers
 * can look texts up without writing literal strings. Several texts carry positional placeholders
 * such as {0} and {1} that the caller fills in, and two of them put a line break before the
 * exception text.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Because this subclasses ListResourceBundle, the table returned by getContents is the only source
 * of entries here; keys not found in it fall back to the parent bundle that ResourceBundle chains
 * in for the more general locale.
 */
public class UpgradeBundle_ko extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when it first needs a lookup and builds its key map from the
   * rows. Each row must therefore be a two-element pair of a String key and a non-null value,
   * otherwise building the map fails.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy, so its rows must be treated as
    // read-only.
    return contents;
  }

  /**
   * Each row is {key, text}, and rows are put into the lookup map in order, so a key appearing
   * twice would leave only the later text. UPGRADE_RESULTS takes two arguments, {0} then {1},
   * while CLASS_NOT_FOUND takes only {0}.
   */
  static final Object[][] contents = {
 { "CLASS_NOT_FOUND", "{0} 클래스를 찾을 수 없습니다." } ,
 { "UPGRADE_ADF_METADATA", "여러 유형의 ADF 메타데이터에 대한 업그레이드를 선택적으로 호출하려면 CustomizationClass 이름(필수 매개변수)과 ';'으로 구분된 업그레이드 처리기 ID 이름을 지정하십시오. 입력 매개변수가 널이면 등록된 모든 메타데이터가 업그레이드됩니다. 이 작업을 수행할 때는 주의하십시오." } ,
 { "UPGRADE_ADF_METADATA_V2", "여러 유형의 ADF 메타데이터, 기본 ADF 버전 및 대상 ADF 버전에 대한 업그레이드를 선택적으로 호출하려면 CustomizationClass 이름(필수 매개변수)과 ';'으로 구분된 업그레이드 처리기 ID 이름을 지정하십시오. 입력 매개변수가 널이면 등록된 모든 메타데이터가 업그레이드됩니다. 이 작업을 수행할 때는 주의하십시오." } ,
 { "BASE_ADFVERSION", "기본 ADF 버전" } ,
 { "TARGET_ADFVERSION", "대상 ADF 버전" } ,
 { "ERRORS_UPGRADE_ADF_METADATA", "업그레이드 중 발생한 예외사항 목록입니다." } ,
 { "LIST_UPGRADE_HANDLERS", "ADF 업그레이드 처리기 이름 목록을 가져오십시오." } ,
 { "HANDLER_NAMES", "업그레이드 처리기 이름 목록입니다." } ,
 { "CUST_CLASS_NAMES", "애플리케이션 adf-config.xml에 지정된 사이트 레벨 사용자정의 층의 MDS CustomizationClass입니다." } ,
 { "EMPTY_HANDLERS_LIST", "적합한 업그레이드 처리기를 찾을 수 없습니다." } ,
 { "NO_CUST_CLASS_NAMES", "사이트 층 CustomizationClass 이름을 찾을 수 없습니다." } ,
 { "UPGRADE_RESULTS", "{0} 업그레이드로 {1} 결과가 반환되었습니다." } ,
 { "UPGRADE_ERROR", "업그레이드 중 {0}에 대한 오류가 발생했습니다. 예외사항:\n{1}" } ,
 { "UPGRADE_ERROR_MDS_FLUSH", "MDS 변경사항을 비우는 중 {0}에 대한 오류가 발생했습니다. 예외사항:\n{1}" } ,
 { "INVOKE_HANDLER", "{1}에 대한 업그레이드 처리기 {0}을(를) 호출하는 중입니다." } ,
 { "ADD_UPGRADE_HANDLER", "jar {0}에서 ADF 업그레이드 처리기를 추가함: {1}." } ,
 { "UNSUPPORTED_UPGRADE_HANDLER", "지원되지 않는 업그레이드 처리기 클래스가 발견됨: {0}." } ,
 { "DUPLICATE_HANDLER_NS", "중복된 업그레이드 처리기 네임스페이스 매핑이 발견되었습니다. {0} 네임스페이스에는 처리기 클래스가 이미 지정되었습니다. URL에서 중복된 NS가 발견됨: {1}" } ,
 { "INVALID_HANDLER_NS", "처리기 네임스페이스 \"{0}\"에는 처리기가 지정되지 않았습니다. adf-metadata-upgrade.properties 파일을 확인하십시오." } ,
 { "NO_HANDLER_NS", "처리기 네임스페이스 매핑을 찾을 수 없습니다. 이 애플리케이션에서는 업그레이드 방법이 작동하지 않습니다." } ,
 { "SANDBOX_CANNOT_BE_NULL", "Sandbox는 널일 수 없습니다." } ,
 { "REPORT_DOC_MDSSESS_CREATE_FAILED", "보고서 문서에 대한 MDSSession을 생성할 수 없습니다." } ,
 { "REPORT_DOC_UPDATE_FAILED", "보고서 문서 업데이트를 실패했습니다." } ,
 { "REPORT_DOC_MDS_FLUSH_FAILED", "보고서 문서 MDS 비우기를 실패했습니다." } ,
 { "PREREQUISITE_CONDITION_FAILED", "현재 작업을 완료하려면 필요 조건 실패를 수정해야 합니다." } ,
 { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "UpgradeReport.xml 문서를 검색할 수 없습니다." } ,
 { "NO_HANDLERS_PARAM", "처리기를 하나 이상 제공해야 합니다." } ,
 { "NO_UPGRADEABLE_CC", "업그레이드할 업종 또는 사이트가 없습니다." } ,
 { "UPGRADEABLE_CC_NOT_TIP", "업그레이드할 수 있는 사용자정의 층이 팁이 아닙니다. 기존 목록은 {0}입니다." } ,
 { "SITE_MANDATORY_IN_RUNTIME", "런타임 모드의 경우 최소한 SiteCC가 필요합니다." } ,
 { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "개발 모드의 경우 최소한 IndustryCC가 필요합니다." } 
  };

  /**
   * Each constant holds exactly its own name, which is also the key of one row above, so renaming
   * a key means changing both the row and the constant together.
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
   * The texts for UPGRADE_ERROR and UPGRADE_ERROR_MDS_FLUSH put {1} after a \n, so the second
   * argument starts on its own line.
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
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";
}
