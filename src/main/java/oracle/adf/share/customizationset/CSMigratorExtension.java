package oracle.adf.share.customizationset;

import java.util.List;
import java.util.Map;

/**
 * Interface using which we can instantiate implementation of the same based on the industry.
 */

public interface CSMigratorExtension {
    /**
     * Returns the list of MDS namespaces that should be included for a specific industry specific criteria provided along with the parameters.
     */
    public List<String> getListOfMDSVerticalNameSpaces(Map<String, Object[]> criteriaMap);
    
    /**
     * Returns the list of MDS namespaces that should be excluded for a specific industry specific criteria provided along with the parameters.
     */
    public List<String> getListOfMDSVerticalExcludeNameSpaces(Map<String, Object[]> criteriaMap);
    
    /**
     * Returns the list of MDS namespaces that should be included for the common criteria provided along with the parameters.
     */
    public List<String> getListOfMDSHorizontalNameSpaces(Map<String, Object[]> criteriaMap);
    
    /**
     * Returns the list of MDS namespaces that should be excluded for the common criteria provided along with the parameters.
     */
    public List<String> getListOfMDSHorizontalExcludeNameSpaces(Map<String, Object[]> criteriaMap);
    
}
