package oracle.adf.share.customizationset.spi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.adf.share.customizationset.util.CSMigratorUtil;

/**
 * Customization Set Service base class through which we can provide custom hooks into the extraction or import activity on the customization set.
 */

public abstract class CSMigratorService {
    /**
     * Name of Service Provider
     */
    private final String _name;

    /**
     * The name is fixed here and later identifies this provider in recorded build status.
     */
    protected CSMigratorService(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("Invalid name: null.");
        }
        _name = name;
    }

    /**
     * No-op by default; subclasses override to reject a customization set.
     */
    public void validateCustomizationSet(Number pCustomizationId,
                                         String pCustomizationSetLoc, Map<String,Object[]> criteriaMap) {
    }

    /**
     * No-op by default; runs before each module in the given mode.
     */
    public void preModuleHook(Number pCustomizationId,
                              String pCustomizationSetLoc,
                              Map<String, Object[]> criteriaMap,
                              String mode, String moduleName) {
    }

    public void postModuleHook(Number pCustomizationId,
                               String pCustomizationSetLoc,
                               Map<String, Object[]> criteriaMap,
                               String mode, String moduleName) {
    }

    /**
     * Records a successful selection metadata build for this service provider.
     */
    public void buildSelectionMetadata(Number pCustomizationId,
                                       String pCustomizationSetLoc,
                                       Map<String, Object[]> criteriaMap){
        // An empty name skips the status update entirely.
        if (_name != null && !"".equals(_name)) {
            try {
                // Start and end times are both the current time, so the recorded build has no
                // measured duration.
                CSMigratorUtil.updateSelectionMetadataBuildStatus(pCustomizationId,_name,"SUCCESS","Successful selection","Successful selection","SelectionBuild",false,System.currentTimeMillis(),
                                                              System.currentTimeMillis(), criteriaMap);
            } catch (Exception e) {
                // A failed status update is printed and swallowed, so callers never see it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the list of mds that should be exported back; empty by default.
     */
    public List<String> mdsExportIncludeList(String pCustomizationSetLoc, Map<String, Object[]> criteriaMap, String mode) {
        // A new mutable list on each call, so callers may add to it.
        return new ArrayList<String>();
    }

    /**
     * Returns the list of mds that should be excluded from the export action; empty by default.
     */
    public List<String> mdsExportExcludeList(String pCustomizationSetLoc, Map<String, Object[]> criteriaMap, String mode) {
        return new ArrayList<String>();
    }

}
