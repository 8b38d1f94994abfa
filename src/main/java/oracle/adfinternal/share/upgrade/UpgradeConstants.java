package oracle.adfinternal.share.upgrade;

import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adf.share.ADFContext;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adfinternal.share.diagnostics.ADFDiagnosticsUtility;
import oracle.mds.cust.CustomizationClass;

/** Constants and helper methods used by the ADF metadata upgrade.
 */
public final class UpgradeConstants {

    /**
     * CustomizationClass Property Key for identifying a given
     * CC can have the upgrade steps associated with its path.
     */
    public static final String UPGRADEABLE_CC_KEY = "adf_upgrade";
  
    /**
     * Property name that indicates this CC is an actual site
     */
    public static final String IS_SITE = "isSite";
    
    /**
     * Property name that indicates this CC is an industry template CC
     */
    public static final String IS_INDUSTRY = "isIndustry";
    
    /**
     * USB flag property key
     */
    public static final String USB_KEY = "FND_ENABLE_UNIFIED_SANDBOX";

    /**
     * The property to configure what upgrade handlers should run.
     * 
     * The values should be separated by the character ';'
     */
    public static final String CONFIG_INCLUDE_HANDLERS =
    "oracle.adf.upgrade.metadata.include.handlers";
    
    /**
     * The string separating each part of the include properties 
     * listed in the UpgradeConstants.CONFIG_INCLUDE_HANDLERS property value.
     */
    public static final String CONFIG_INCLUDE_HANDLERS_SEP = ";";
    
    /**
     * Indicates an upgrade handler that should always be run.
     */
    public static final String RUN_EVERYWHERE = "everywhere";
    /**
     * Indicates an upgrade handler that is run on request.
     */
    public static final String RUN_ONREQUEST = "onrequest";
    
    /** Property name used to detect a streamlined upgrade.
     */
    public static final String STREAMLINED_RUP = 
    "oracle.adf.upgrade.streamlined.rup"; 
    
    /** Property key for the unbreakable upgrade setting.
     */
    public static final String UNBREAKABLE_KEY = 
    "ORACLE.ADF.UPGRADE.UNBREAKABLE";
    
    /**
     * MO name for upgrade report
     */
    public static final String REPORT_MO_NAME = 
            "/oracle/adf/META-INF/upgrade/UpgradeReport.xml";

    /**
     * Tests for the value of 'UPGRADEABLE_CC_KEY' property
     * and returns true only if it is set to true.
     *
     * @param cc  the current CustomizationClass on the ADF Context
     */
    public static final boolean isUpgradeable(CustomizationClass cc) {
        Boolean upgradeable =
        (Boolean)cc.getProperty(UPGRADEABLE_CC_KEY);
        // A missing property means not upgradeable. A non-Boolean value would throw
        // ClassCastException at the cast above.
        return upgradeable != null && upgradeable;
    }


    /**
     * Tells whether the unified sandbox is enabled, i.e. the
     * USB_KEY property from ConfigPropertyManager is "YES".
     */
    static final boolean isUSBEnabled() {
        if (!ADFContext.hasCurrent()) {
            ADFContext.getCurrent();
        }
        ConfigPropertyManager configProp =
            ConfigPropertyManager.getConfigPropertyManager();
        // Only the exact, case-sensitive string "YES" enables it. A missing property means
        // disabled.
        return "YES".equals(configProp.getProperty(USB_KEY));
    }

    /**
     * Obtains the ADF runtime and ADFm version to return
     * an upgrade label, optionally timestamped, for tagging upgrade metadata.
     */
    static final String getUpgradeLabel(UpgradeEnvironment env, boolean timestamp) {
        String[][] target = env.getTargetVersionTable();
        // An explicit target version table takes precedence over the runtime version info.
        if (target == null) {
            target = ADFDiagnosticsUtility.getADFRuntimeVersionInfo();
        }
        String label = "ADF_UPG_NO_VERSION";
        // Column 0 is matched against the JAR path and column 2 supplies the version. The first
        // matching row wins. If no row matches, or the table is empty, the label stays
        // "ADF_UPG_NO_VERSION".
        for (int i=0; i<target.length; i++) {
            String s = target[i][0];
            if (s.contains("/adfm.jar!") || s.contains("/adf-share-support.jar!")) {
                // For example, a row whose column 2 is " X " gives "ADF_UPG_X".
                label = "ADF_UPG_" + target[i][2].trim();
                break;
            }
        }
        if(timestamp) {
          // The suffix uses yyyyMMdd.HHmmss, so the label becomes "ADF_UPG_X_" followed by 15
          // characters.
          label = label.concat("_" + genTimestamp());
        }
        return label;
    }

    private static String genTimestamp() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd.HHmmss").format(new Date());

    }
}
