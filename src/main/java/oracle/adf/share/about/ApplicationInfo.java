/*
 * Resolves the running application's name, trying the server platform's deployment name first and
 * falling back to the ADF context. Any failure ends in the literal "defaultApplicationName".
 */
package oracle.adf.share.about;

import oracle.adf.share.ADFContext;
import oracle.adf.share.common.util.AdfPlatformFactoryResolver;
import oracle.adf.share.platform.AdfServerPlatformSupport;

public class ApplicationInfo
{
  public static String getApplicationName(){
    String appName = "defaultApplicationName";
    
    try {

      AdfServerPlatformSupport helper = 
        AdfPlatformFactoryResolver.getAdfServerPlatformSupport();
      // Any Throwable here, including a missing platform helper, switches to the ADFContext
      // fallback below.
      appName = 
          helper.getApplication().getDeploymentName();
    } catch(Throwable ex) {
      try {
        appName = ADFContext.getCurrent().getApplicationName();
        // The context also reports the default literal when it has no real name, so the
        // application UID is tried next.
        if ("defaultApplicationName".equals(appName)) {
          appName = ADFContext.getCurrent().getADFApplicationUID();
          // Drops the text after the last hyphen: "sales-42" gives index 5 and yields "sales". A
          // hyphen at index 0, or no hyphen at all, leaves the UID whole.
          int idx = appName.lastIndexOf("-");
          if (idx > 0) {
            appName = appName.substring(0, idx);
          }
        }
      } catch (Throwable innerEx) {
        appName = "defaultApplicationName";
      }
    }
    
    return appName;
    
  }
}
