/*
 * Checks a namespace list and then gets a custom MDS instance from CSMigratorInternalMDSUtil,
 * which also records the instance name in its cache. releaseCustomMDSInstance hands an instance
 * back through the same helper.
 */
package oracle.adf.share.customizationset.util;

import java.util.List;

import oracle.adfinternal.share.customizationset.CSMigratorInternalMDSUtil;
import oracle.mds.core.MDSInstance;

/**
 * Container for static utilities regarding MDS.
 * 
 **/
public class CSMigratorMDSUtil {

  /**
   * 
   * Get MDS Instance for migrators based on params passed.
   * 
   * Delegates to API in CSMigratorInternalMDSUtil.
   * 
   * @param instanceName
   * @param namespaceList
   * @param depAppName
   * @return MDSInstance
   */
  public static MDSInstance getCustomMDSInstance(String instanceName,
                                                 List<String> namespaceList,
                                                 String depAppName) throws Exception {

    CSMigratorUtil.logInfo(CSMigratorMDSUtil.class.getName(), "getCurrentADFConfigXML",
                 "Calling getCustomMDSInstance.");
    // Stays null only until one of the two branches below either assigns it or throws.
    MDSInstance mdsInstance = null;
    // A null or empty list goes to the else branch, which logs a severe message and throws.
    if (namespaceList != null && !namespaceList.isEmpty()) {
      for (String string : namespaceList) {
        // Only the exact string / is rejected; a path such as /oracle/ passes.
        if ("/".equals(string)) {
          CSMigratorUtil.getADFLogger().severe(CSMigratorMDSUtil.class.getName(), 
                                               "getCurrentADFConfigXML",
                                               "Cannot pass root \"/\" namespace.");
          throw new Exception("Cannot pass root \"/\" namespace.");
        }
      }
      mdsInstance = CSMigratorInternalMDSUtil.getCustomMDSInstance(instanceName, depAppName,
                                                                   namespaceList);
      // Runs only after the instance is obtained without an exception.
      CSMigratorInternalMDSUtil.addCustMDsInstanceNametoCache(instanceName);
    } else {
      CSMigratorUtil.getADFLogger().severe(CSMigratorMDSUtil.class.getName(), 
                                           "getCurrentADFConfigXML",
                                           "namespaceList param cannnot be null or empty.");
      throw new Exception("namespaceList param cannnot be null or empty.");
    }
    return mdsInstance;
  }

  /**
   * Passes the instance straight to CSMigratorInternalMDSUtil.
   */
  public static void releaseCustomMDSInstance(MDSInstance mdsInstance) {
    CSMigratorInternalMDSUtil.releaseCustomMDSInstance(mdsInstance);
  }
}
