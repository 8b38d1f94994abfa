package oracle.adf.share.customizationset.spi;

import java.util.Map;

/**
 * Interface class for invoking a REST service.
 */

public interface CSMigratorServiceInterface {
   /**
    * Rest API contract for the service.
    */
    public String invokeRestService(String customizationSetLoc, Map<String,String> criteriaMap);
}
