/*
 * Holds the shared string and long constants used by the customization-set migrators: module
 * codes, metadata and MDS key names, status and mode values, repository paths, profile option
 * names, and sandbox keys. The class has no methods and no state. Each value is a compile-time
 * constant, so Java copies it into every class that reads it; after changing a value, recompile
 * those classes too. Many constants share the same string, so a key or status value on its own
 * does not show which constant produced it.
 */
package oracle.adf.share.customizationset.util;

/**
 * Container for static constants. Used by migrators.
 * 
 **/

public class CSMigratorConstants {

  // /////////////////////////////////////
  // 1. Module constants.
  // /////////////////////////////////////
  public static final String ADF_MODULE = "ADF";

  /**
   * Module codes are upper-case, like ADF_MODULE above, and Java string comparison is
   * case-sensitive, so the case has to stay as written.
   */
  public static final String BI_MODULE = "BI";

  public static final String SOA_MODULE = "SOA";

  public static final String ODI_MODULE = "ODI";

  // //////////////////
  // 2. META Constants
  // /////////////////
  public static final String META_NAME = "name";

  public static final String META_STATUS = "status";

  public static final String META_SHORT_MESSAGE = "shortMessage";

  /**
   * Has the same value as META_NAME, and META_TF_ID has the same value as MDS_ID, so the two kinds
   * of lookup cannot be told apart by key.
   */
  public static final String META_TF_NAME = "name";

  public static final String META_TF_ID = "id";

  public static final String META_DISPLAY_NAME = "displayName";

  public static final String META_DESCRIPTION = "description";

  public static final String META_RS_BUNDLE = "rsBundleClass";

  /**
   * Unlike the camel-case keys around it, this key, META_DEPENDENCY and META_MODULE begin with a
   * capital letter.
   */
  public static final String META_COMP_TF = "ComponentTaskflow";
  
  public static final String META_MIGRATOR_CLASS = "migratorImplClass";
  
  /**
   * Has the same value as MDS_VERTICAL_SUPPORT; likewise META_HORIZONTAL_SUPPORT matches
   * MDS_HORIZONTAL_SUPPORT.
   */
  public static final String META_VERTICAL_SUPPORT = "verticalSupport";
  
  public static final String META_HORIZONTAL_SUPPORT = "horizontalSupport";
  
  public static final String META_DEPENDENCY = "Dependency";
  
  public static final String META_MODULE = "Module";

  //////////////////////////////////////
  // VaNs(Vertical and Namespaces) constants
  ///////////////////////////////////// 
  public static final String VERTICAL_NAMESPACE_LIST = "VERTICAL_NAMESPACE_LIST";
  
  /**
   * The identifier puts EXCLUDE after NAMESPACE but the string puts it before. The string, not the
   * field name, is the key that gets stored or looked up.
   */
  public static final String VERTICAL_NAMESPACE_EXCLUDE_LIST = "VERTICAL_EXCLUDE_NAMESPACE_LIST";
  
  public static final String HORIZONTAL_NAMESPACE_LIST = "HORIZONTAL_NAMESPACE_LIST";
  
  /**
   * Follows the same word order as VERTICAL_NAMESPACE_EXCLUDE_LIST, so the string differs from the
   * field name.
   */
  public static final String HORIZONTAL_NAMESPACE_EXCLUDE_LIST = "HORIZONTAL_EXCLUDE_NAMESPACE_LIST";
  
  // ///////////////////////////////////
  // 2. MDS constants
  // ///////////////////////////////////

  public static final String MDS_ID = "id";

  /**
   * MDS_NAME, MDS_DESC, MDS_STATUS and MDS_SHORT_MESSAGE repeat the values of the matching META
   * constants.
   */
  public static final String MDS_NAME = "name";

  public static final String MDS_DESC = "description";

  public static final String MDS_MODULES = "modules";

  public static final String MDS_STATUS = "status";

  public static final String MDS_SHORT_MESSAGE = "shortMessage";

  /**
   * Starts with a capital letter, unlike MDS_SHORT_MESSAGE.
   */
  public static final String MDS_DETAIL_MESSAGE = "DetailMessage";

  public static final String MDS_CREATED_BY = "createdBy";

  public static final String MDS_CREATED_ON = "createdOn";

  public static final String MDS_PATCH_LEVEL = "patchLevel";

  public static final String MDS_DOWNLOADABLE = "isDownloadable";

  public static final String MDS_MODE = "mode";

  public static final String MDS_START_TIME = "startTime";

  public static final String MDS_END_TIME = "endTime";

  /**
   * Import, export and restore each have three forms: a plural, a singular, and a lower camel-case
   * form. Backup has only the singular and the camel-case form.
   */
  public static final String MDS_IMPORT_STATUSES = "ImportStatuses";

  public static final String MDS_IMPORT_STATUS = "ImportStatus";

  public static final String MDS_IMPORT_STATUS_ATTR = "importStatus";

  public static final String MDS_EXPORT_STATUSES = "ExportStatuses";

  public static final String MDS_EXPORT_STATUS = "ExportStatus";

  public static final String MDS_EXPORT_STATUS_ATTR = "exportStatus";

  public static final String MDS_RESTORE_STATUSES = "RestoreStatuses";

  public static final String MDS_RESTORE_STATUS = "RestoreStatus";

  public static final String MDS_RESTORE_STATUS_ATTR = "restoreStatus";

  public static final String MDS_BACKUP_STATUS = "BackupStatus";

  public static final String MDS_BACKUP_STATUS_ATTR = "backupStatus";

  public static final String MDS_CUSTOMIZATION_SET = "CustomizationSet";

  /**
   * Ends with a slash. The path constants below spell this prefix out instead of building on this
   * field, so changing it here does not move them.
   */
  public static final String MDS_NAMESPACE = "/oracle/adf/share/customizationsets/";

  public static final String MDS_CS_MO_FILE_WILDCARD =
    "/oracle/adf/share/customizationsets/CS%MO.xml";

  /**
   * Differs from MDS_CS_MO_FILE_WILDCARD only by the _Details suffix before .xml; both keep the %
   * marks in the file part.
   */
  public static final String MDS_CS_MO_DETAIL_FILE_WILDCARD =
    "/oracle/adf/share/customizationsets/CS%MO_Details.xml";

  public static final String MDS_UCM_FILE_ID = "UcmFileId";

  public static final String MDS_UCM_BACKUP_FILE_ID = "UcmBackupFileId";
  
  // ///////////////////////////////////
  // 3. MO and MO Detail constants
  // ///////////////////////////////////
  public static final String MDS_CSM_EXTENSION_NAMESPACE = "/oracle/adf/share/customizationsets/extension/";
  
  /**
   * Sits apart from MDS_CSM_EXTENSION_NAMESPACE, which extends MDS_NAMESPACE with an extension
   * folder.
   */
  public static final String MDS_CSM_EXTENSION = "CSMExtension";

  public static final String MDS_EXTENSION_NAME = "extensionName";

  public static final String MDS_EXTENSION_SHORT_NAME = "extensionShortName";

  public static final String MDS_EXTENSION_ID = "extensionId";

  /**
   * MDS_EXTENSION_VERSION, MDS_VERTICAL_VERSION, MDS_HORIZONTAL_VERSION, VERTICAL_VERSION and
   * HORIZONTAL_VERSION all have the value version.
   */
  public static final String MDS_EXTENSION_VERSION = "version";

  public static final String MDS_EXTENSION_COMPATIBLE_RELEASE =
    "compatibleRelease";
  
  public static final String MDS_EXTENSION_TRANSFER_CONTEXT =
    "transferContext";

  public static final String MDS_VERTICAL_SUPPORT = "verticalSupport";

  public static final String MDS_VERTICAL_NAME = "verticalName";

  public static final String MDS_VERTICAL_SHORT_NAME = "verticalShortName";

  public static final String MDS_VERTICAL_ID = "verticalId";

  public static final String MDS_VERTICAL_VERSION = "version";

  public static final String MDS_VERTICAL_COMPATIBLE_RELEASE =
    "verticalCompatibleRelease";

  public static final String MDS_HORIZONTAL_SUPPORT = "horizontalSupport";

  public static final String MDS_HORIZONTAL_NAME = "horizontalName";

  public static final String MDS_HORIZONTAL_SHORT_NAME = "horizontalShortName";

  public static final String MDS_HORIZONTAL_ID = "horizontalId";

  public static final String MDS_HORIZONTAL_VERSION = "version";

  public static final String MDS_HORIZONTAL_COMPATIBLE_RELEASE =
    "horizontalCompatibleRelease";

  /**
   * Every VERTICAL_ constant after this one repeats the value of its MDS_VERTICAL_ counterpart.
   * VERTICAL itself is lower-case, while FND_PO_VALUE_VERTICAL is upper-case.
   */
  public static final String VERTICAL = "vertical";

  public static final String VERTICAL_NAME = "verticalName";

  public static final String VERTICAL_SHORT_NAME = "verticalShortName";

  public static final String VERTICAL_ID = "verticalId";

  public static final String VERTICAL_VERSION = "version";

  public static final String VERTICAL_COMPATIBLE_RELEASE =
    "verticalCompatibleRelease";

  /**
   * Every HORIZONTAL_ constant after this one repeats the value of its MDS_HORIZONTAL_ counterpart
   * in the same way.
   */
  public static final String HORIZONTAL = "horizontal";

  public static final String HORIZONTAL_NAME = "horizontalName";

  public static final String HORIZONTAL_SHORT_NAME = "horizontalShortName";

  public static final String HORIZONTAL_ID = "horizontalId";

  public static final String HORIZONTAL_VERSION = "version";

  public static final String HORIZONTAL_COMPATIBLE_RELEASE =
    "horizontalCompatibleRelease";

  public static final String MDS_EXPORT_TIMESTAMP = "exportTimestamp";

  public static final String MDS_IMPORT_TIMESTAMP = "importTimestamp";

  public static final String MDS_RESTORE_TIMESTAMP = "restoreTimestamp";

  /**
   * Has no matching timestamp or status name, unlike the export, import and restore constants
   * above.
   */
  public static final String MDS_IMPORT_RESTART_FLAG = "importRestartFlag";

  // //////////////////////////////////
  // 4. CS status constants
  // //////////////////////////////////
  public static final String STATUS_NOT_STARTED = "NOT_STARTED";

  /**
   * Status values are upper-case with underscores, in contrast with the mixed-case mode values
   * further down.
   */
  public static final String STATUS_IN_PROGRESS = "IN_PROGRESS";

  public static final String STATUS_SUCCESS = "SUCCESS";

  public static final String STATUS_ERRORED = "ERRORED";

  public static final String STATUS_DOWNLOADED = "DOWNLOADED";

  public static final String STATUS_DOWNLOADED_AND_COMPACTED =
    "DOWNLOADED_AND_COMPACTED";

  public static final String STATUS_CREATED = "CREATED";

  public static final String STATUS_LOADED = "LOADED";

  public static final String STATUS_COMPACTED = "COMPACTED";

  /**
   * The field name speaks of the import backup being complete, but the stored text is BACKUP_DONE.
   */
  public static final String STATUS_IMPORT_BACKUP_COMPLETE = "BACKUP_DONE";

  public static final String STATUS_APPLIED_COMPACTED = "APPLIED_COMPACTED";

  public static final String STATUS_RESTORED = "RESTORED";

  public static final String STATUS_ABORT_IN_PROGRESS = "ABORT_IN_PROGRESS";

  public static final String STATUS_ABORTED = "ABORTED";

  /**
   * The stored text combines the ERRORED and IN_PROGRESS statuses; it is a separate value that
   * neither of them matches.
   */
  public static final String STATUS_ERRORED_IN_PROGRESS =
    "ERRORED_IN_PROGRESS";

  public static final String STATUS_APPLIED = "APPLIED";

  /**
   * Has the same text as STATUS_INCOMING_CSSETID_NOT_APPLIED.
   */
  public static final String STATUS_NOT_APPLIED = "NOT_APPLIED";
  
  // /////////////////////////////////
  // 5. Mode constants
  // /////////////////////////////////
  public static final String MODE_EXPORT = "Export";

  /**
   * Mode values are mixed case. The abort modes also contain an underscore, as in Abort_Export.
   */
  public static final String MODE_IMPORT = "Import";

  public static final String MODE_RESTORE = "Restore";

  public static final String MODE_BACKUP_IMPORT = "BackupForImport";

  public static final String MODE_ABORT_EXPORT = "Abort_Export";

  public static final String MODE_ABORT_IMPORT = "Abort_Import";

  // /////////////////////////////////////
  // 6. LOGGING
  // /////////////////////////////////////
  public static final String LOGGER_COMPONENT_NAME =
    "oracle.adf.share.customizationset";

  // /////////////////////////////////////
  // 7. Misc constants
  // /////////////////////////////////////
  public static final String CHECKSUM_FILE = "CSCheckSum.properties";

  /**
   * Has an underscore and mixed case, unlike the other misc keys in this group.
   */
  public static final String CMD_PROPERTY = "CSMCmd_CustId";

  /**
   * A full repository path that begins with the MDS_NAMESPACE text.
   */
  public static final String MDSFILEID_CSSETID_MAP_FILE =
    "/oracle/adf/share/customizationsets/mdsFileIdCsSetIdMapping.xml";

  public static final String MDSFILEID_CUSTSETID_PAIR =
    "mdsFileIdCsSetIdPair";

  /**
   * Has the same value as KEY_MDSFILE_ID.
   */
  public static final String MDS_FILE_ID = "mdsFileId";

  public static final String CS_SET_ID = "csSetId";

  public static final String MDSFILEID_CSSETID_MAP = "mdsFileIdCsSetIdMap";

  /**
   * Declared as a long with no unit in its name. The unit comes from the call it is passed to, so
   * check that call before changing the value. The same applies to WARNING_RESTART_TIMEOUT.
   */
  public static final long THREAD_TIMEOUT = 120L;

  public static final String CRITERIA_MAP = "criteriaMap";

  public static final String MDS_PROFILE = "mdsProfile";

  public static final String FND_BI_DISABLE_PROFILE_OPTION =
    "FND_CSM_BI_DISABLE";

  public static final String FND_BI_EXT_DISABLE_PROFILE_OPTION =
    "FND_CSM_BI_EXTENDER_DISABLE";

  public static final String FND_PROFILE_OPTION_DEV_MODE =
    "ORA_FND_APP_DEV_MODE";

  public static final String FND_PROFILE_OPTION_EXTENSION_NAME =
    "ORA_FND_APP_DEV_NAME";

  public static final String FND_PROFILE_OPTION_EXTENSION_SHORT_NAME =
    "ORA_FND_APP_DEV_SHORT_NAME";

  public static final long WARNING_RESTART_TIMEOUT = 3600000L;

  public static final String KEY_OFFSET = "CSM_IMPORT_OFFSET_KEY";

  public static final String KEY_RELEASE_VERSION = "CSM_RELEASE_VERSION";

  public static final String KEY_MDSFILE_ID = "mdsFileId";

  /**
   * CSMigratorWLSTUtil.getCSID appends these digits to the System.currentTimeMillis() digits and
   * parses the result as a BigInteger; a millisecond value of 1234 gives 1234101010.
   * isWLSTInvocation returns true for any number whose decimal text ends in 101010.
   */
  public static final long WLST_ID_IDENTIFIER = 101010L;

  public static final String WLST_KEY_ID = "ID";

  public static final String WLST_KEY_MESSAGE = "MESSAGE";

  /**
   * These profile option values are upper-case, unlike VERTICAL and HORIZONTAL above.
   */
  public static final String FND_PO_VALUE_VERTICAL = "VERTICAL";

  public static final String FND_PO_VALUE_HORIZONTAL = "HORIZONTAL";

  public static final String FND_PO_VALUE_NONE = "NONE";

  /**
   * The value equals the field name.
   */
  public static final String MSSG_VERTICAL_EXIST_ERROR =
    "MSSG_VERTICAL_EXIST_ERROR";

  /**
   * Has the MDS_CSM_EXTENSION_NAMESPACE prefix spelled out, followed by a % pattern for the file
   * name.
   */
  public static final String MDS_EXTENSION_FILE_WILDCARD =
    "/oracle/adf/share/customizationsets/extension/CS%.xml";
  
  public static final String BUSED_MIGRATOR_INFO="businesseditor.CustomizationSetMigrationInfo";

  // /////////////////////////////////////
  // 8. Internal constants
  // /////////////////////////////////////

  public static final String ADF_MBEAN_PATH =
    "oracle.adf.share.config:name=ADFConfig,type=ADFConfig,Application=";

  /**
   * An XML namespace URI, held as plain text.
   */
  public static final String MDS_NS = "http://xmlns.oracle.com/mds/config";

  public static final String ERROR_TITLE = "TITLE";

  public static final String ERROR_TEXT = "TEXT";

  /**
   * The name of the standard Java system property for the default temporary-file directory.
   * Passing it to System.getProperty returns the directory path.
   */
  public static final String SYS_TEMP_DIR = "java.io.tmpdir";

  public static final String META_UNIFIEDSB_SUPPORT =
    "unifiedSandboxSupport";

  /**
   * A dotted lower-case key, unlike the upper-case profile option names.
   */
  public static final String SYS_ENABLE_UNIFIED_SANDBOX_CSM =
    "adf.csm.enableusbcsm";

  public static final String UNIFIED_SANDBOX_ID = "unifiedSandboxId";

  public static final String MODE_PREPARE_SANDBOX =
    "PrepareSandboxForImport";

  /**
   * Sandbox-creation statuses use the SBC_ prefix and sandbox-import statuses use SBI_, so none of
   * them equals any of the plain STATUS_ values.
   */
  public static final String STATUS_CREATE_SANDBOX_NOT_STARTED =
    "SBC_NOT_STARTED";

  public static final String STATUS_CREATE_SANDBOX_IN_PRGORESS =
    "SBC_IN_PROGRESS";

  public static final String STATUS_CREATE_SANDBOX_SUCCESS = "SBC_SUCCESS";

  public static final String STATUS_CREATE_SANDBOX_ERRORED = "SBC_ERRORED";

  public static final String STATUS_IMPORT_SANDBOX_NOT_STARTED =
    "SBI_NOT_STARTED";

  public static final String STATUS_IMPORT_SANDBOX_IN_PRGORESS =
    "SBI_IN_PROGRESS";

  public static final String STATUS_IMPORT_SANDBOX_SUCCESS = "SBI_SUCCESS";

  public static final String STATUS_IMPORT_SANDBOX_ERRORED = "SBI_ERRORED";

  public static final String STATUS_SANDBOX_PUBLISH_WAIT = "SB_PUBLISH_WAIT";

  public static final String SANDBOX_ID = "SandboxId";

  public static final String MDS_IMPORT_SB_STATUS_ATTR =
    "importSandboxStatus";

  public static final String MDS_IMPORT_SB_STATUS =
    "ImportSandboxStatus";

  public static final String MODE_IMPORT_SANDBOX = "ImportSandbox";

  public static final String SANDBOX_SYNC_LABEL_OP_NAME =
    "GETSYNCLABLE";

  /**
   * Has the same text as STATUS_SUCCESS.
   */
  public static final String SANDBOX_REST_SVC_OP_STATUS =
    "SUCCESS";

  /**
   * The sandbox label and revision keys from here down are upper-case with underscores.
   */
  public static final String SANDBOX_SYNC_LABEL_KEY = "SYNC_LABEL_FOR_SOURCE";

  public static final String SANDBOX_LATEST_LABEL_TARGET_KEY = "LATEST_LABEL_TARGET";

  public static final String SANDBOX_FROM_META_REV_ID = "FROM_META_REV_ID";

  public static final String SANDBOX_TO_META_REV_ID = "TO_META_REV_ID";

  public static final String SANDBOX_FROM_META_REV_DATE = "FROM_META_REV_DATE";

  public static final String SANDBOX_TO_META_REV_DATE = "TO_META_REV_DATE";

  public static final String SANDBOX_IS_FULL_EXPORT = "IS_FULL_EXPORT";

  /**
   * A profile value name. UNIFIED_SANDBOX_FLAG below is a separate camel-case key.
   */
  public static final String UNIFIED_SANDBOX_ENABLED_PROFILE_VALUE =
    "FND_ENABLE_UNIFIED_SANDBOX";

  public static final String UNIFIED_SANDBOX_FLAG = "isUnifiedSandboxEnabled";

  public static final String META_REPOSITORY_LIST = "repositoriesList";

  public static final String CSM_SANDBOX_ID = "csmSandboxId";

  public static final String CSM_TARGET_APP_ENTRY_FSM =
    "CSM_TARGET_APP";

  public static final String LATEST_META_REVISION_OF_SOURCE =
    "latestMetaRevisionOfSource";

  public static final String LATEST_META_REVISION_OF_TARGET =
    "latestMetaRevisionOfTarget";

  /**
   * Repeats the MDS_NAMESPACE text with a sandbox folder added and a trailing slash.
   */
  public static final String MDS_SANDBOX_NAMESPACE =
    "/oracle/adf/share/customizationsets/sandbox/";

  public static final String ENV_SOURCE_HOST_TYPE = "SOURCE";

  public static final String ENV_TARGET_HOST_TYPE = "TARGET";

  public static final String ENV_TARGET_POD_NAME = "TARGET_POD_NAME";

  public static final String FULL_CSM_EXPORT = "fullCSExport";

  /**
   * The value is both, while USB_IMPORT_MODE selects between IMPORT_MODE_SANDBOX and
   * IMPORT_MODE_MAINLINE.
   */
  public static final String USB_NONUSB_SUPPORT = "both";

  public static final String USB_IMPORT_MODE = "IMPORT_MODE";

  public static final String IMPORT_MODE_SANDBOX = "ImportToSandbox";

  public static final String IMPORT_MODE_MAINLINE = "ImportToMainLine";

  public static final String WARNING_TITLE = "WARNING_TITLE";

  public static final String WARNING_TEXT = "WARNING_TEXT";

  /**
   * Has no counterpart among the incoming-set statuses.
   */
  public static final String STATUS_NOT_PARTICIPATING =
    "NOT_PARTICIPATING";

  public static final String SANDBOX_UPLOAD_TARGET_OP_NAME =
    "UPLOADTOTARGET";

  public static final String CSM_SB_AUTO_PUBLISHFLAG =
    "CSM_SB_AUTO_PUBLISH";

  public static final String INCOMING_CSSETID_TRACKER_FILE =
    "/oracle/adf/share/customizationsets/incomingCsSetIdTracker.xml";

  /**
   * Has the same value as MDS_IMPORT_STATUS_ATTR.
   */
  public static final String INCOMING_CSSETID_APPLIED_STATUS =
    "importStatus";

  public static final String INCOMING_CSSETID_JAR_NAME =
    "archiveName";

  public static final String INCOMING_CUSTSETID_ENTRY =
    "incomingCsSetIdEntry";

  public static final String INCOMING_CSSETID_MAP =
    "incomingCsSetIdMap";

  public static final String MDS_MODIFIED_ON = "modifiedOn";

  public static final String MODE_UPLOAD = "Upload";

  public static final String MODE_DOWNLOAD = "Download";

  /**
   * Each incoming-set status except INVALID repeats the text of a STATUS_ constant above, so a
   * stored value does not show which list it came from.
   */
  public static final String STATUS_INCOMING_CSSETID_NOT_APPLIED =
    "NOT_APPLIED";

  public static final String STATUS_INCOMING_CSSETID_IN_PROGRESS =
    "IN_PROGRESS";

  public static final String STATUS_INCOMING_CSSETID_APPLIED =
    "APPLIED";

  public static final String STATUS_INCOMING_CSSETID_ERRORED =
    "ERRORED";

  public static final String STATUS_INCOMING_CSSETID_COMPACTED =
    "COMPACTED";

  public static final String STATUS_INCOMING_CSSETID_INVALID =
    "INVALID";

  public static final String STATUS_INCOMING_CSSETID_ABORTED =
    "ABORTED";

  public static final String STATUS_INCOMING_CSSETID_RESTORED =
    "RESTORED";
  
  /**
   * A marker string with hash signs on both ends.
   */
  public static final String SB_IMPORT_MAINLINE_DELIMITER =
    "##IMPORT_MAINLINE_START##";
  
  public static final String SB_VERT_IMPORT_MODE = "VERT_IMPORT_MODE";
  
  public static final String VERT_SB_DIRECT_MAIN_IMPORT = "DIRECT_MAIN_IMPORT";
  
    /**
     * Both deploy-label prefixes end in %, with nothing after the underscore but that mark.
     */
    public static final String MDS_MAR_POST_DEPLOYLABEL_PREFIX =
        "postDeployLabel_%";
    
  public static final String MDS_MAR_PRE_DEPLOYLABEL_PREFIX =
      "preDeployLabel_%";
    
  
  public static final String SOURCE_HOST_INFO = "sourceHostInfo";
  
  public static final String REGISTERED_TARGET_SB_ENABLE_FLAG="TARGET_UNIFIED_SB_ENABLED";
  
  public static final String MAINTENANCE_MODE_PROFILE_OPTION="FND_MAINTENANCE_MODE";
  
  /**
   * The one-module and multi-module roots have different names, CSMetaData and CSM.
   */
  public static final String CSMIGMETA_ONEMODULE_ROOT ="CSMetaData";
  
  public static final String CSMIGMETA_MULTIMODULE_ROOT ="CSM";
  
  /**
   * Equals MDS_NAMESPACE followed by CSM_SETTINGS_FILE_NAME, written out in full, so all three
   * must change together.
   */
  public static final String CSM_SETTINGS_FILE_PATH = "/oracle/adf/share/customizationsets/CSMSettings.xml";
  
  public static final String CSM_SETTINGS_FILE_NAME = "CSMSettings.xml";
  
  public static final String CSM_SETTINGS_OPTED_OUT_MODULE = "OutModules";
  
  public static final String CSM_MODULE_MANDATORY_FLAG = "mandatoryModuleFlag";

  public static final String CSM_SELECTION_SUPPORT_FLAG = "selectionSupport";

  public static final String CSM_SELECTION_TASKFLOW_ID = "selectionTaskflowId";
  
  /**
   * The validate constants follow the three-form pattern of import and export, and also have a
   * timestamp key.
   */
  public static final String MDS_VALIDATION_STATUS_ATTR   = "validateStatus";
  
  public static final String MDS_VALIDATE_STATUSES        = "ValidateStatuses";

  public static final String MDS_VALIDATE_STATUS          = "ValidateStatus";
  
  public static final String MODE_VALIDATE                = "Validate";
  
  public static final String MDS_VALIDATE_TIMESTAMP       = "validateTimestamp";

  /**
   * Has no matching STATUS_INCOMING_CSSETID_ value.
   */
  public static final String STATUS_WARNING  = "WARNING";

  public static final String CSM_PRE_MODULE = "preModule";
  
  public static final String CSM_POST_MODULE = "postModule";
  
  public static final String CSM_MODULE_ENABLED = "moduleEnabled";
  
  /**
   * The selection-build constants use the same pattern as the validate group above.
   */
  public static final String MDS_SELECTION_STATUS_ATTR  = "selectionBuildStatus";
    
  public static final String MDS_SELECTION_STATUSES     = "SelectionBuildStatuses";

  public static final String MDS_SELECTION_STATUS       = "SelectionBuildStatus";
    
  public static final String MODE_SELECTION_BUILD       = "SelectionBuild";
  
  public static final String MDS_SELECTION_TIMESTAMP    = "selectionTimestamp";
  
  public static final String MDS_VALIDATION_REQUIRE          = "validationRequireFlag";
    
  public static final String MDS_SELECTION_FLAG_ATTR          = "selectionSupportFlag";
  
  public static final String TARGET_PROCESS_STATE       = "TARGET_PROCESS_STATE";
  
  /**
   * A bare file name with no repository path.
   */
  public static final String SANDBOX_METADATA_XML_FILE_NAME = "SandboxMetadata.xml";
}
