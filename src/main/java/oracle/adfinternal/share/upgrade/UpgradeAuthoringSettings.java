/*
 * Supplies ADF authoring settings from two ConfigPropertyManager properties that are read once, at
 * construction. The short name is passed through as read, and the mode string is mapped to an
 * AuthoringMode that the getters return unchanged.
 */
package oracle.adfinternal.share.upgrade;

import oracle.adf.share.config.ADFAuthoringSettings;
import oracle.adf.share.props.ConfigPropertyManager;

/**
 * Implementation of ADFAuthoringSettings which defaults to reading its values
 * from ConfigPropertyManager.
 */
public class UpgradeAuthoringSettings extends ADFAuthoringSettings {
    
    private String m_shortName;
    private ADFAuthoringSettings.AuthoringMode m_AuthMode;
    
    public UpgradeAuthoringSettings() {
        super();
        ConfigPropertyManager cm = ConfigPropertyManager.getConfigPropertyManager();
        m_shortName = cm.getProperty("ORA_FND_APP_DEV_SHORT_NAME");
        String authMode = cm.getProperty("ORA_FND_APP_DEV_MODE");
        // Matching is exact and case-sensitive, so a missing value or any other spelling, such as
        // "vertical", falls back to NONE.
        if ("VERTICAL".equals(authMode)) {
            m_AuthMode = ADFAuthoringSettings.AuthoringMode.VERTICAL;
        } else if ("HORIZONTAL".equals(authMode)) {
            m_AuthMode = ADFAuthoringSettings.AuthoringMode.HORIZONTAL;
        } else {
            m_AuthMode = ADFAuthoringSettings.AuthoringMode.NONE;
        }
    }
    
    @Override
    public String getShortName() {
        return m_shortName;
    }
    @Override
    public ADFAuthoringSettings.AuthoringMode getAuthoringMode() {
        return m_AuthMode;
    }
}
