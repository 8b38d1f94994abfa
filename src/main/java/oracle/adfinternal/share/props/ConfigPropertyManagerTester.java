package oracle.adfinternal.share.props;

import java.beans.PropertyChangeListener;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.props.ConfigPropertyProvider;
import oracle.javatools.annotations.Restricted;

/**
 * ConfigPropertyManagerTester is a wrapper of CacheConfigPropertyManager to
 * allow test harness to test setting of different providers and properties,
 * its broadcast and cache reflection 
 * @see ConfigPropertyProvider
 * @see CacheConfigPropertyManager
 *
 */
@Restricted
public class ConfigPropertyManagerTester 
{
  /**
   * Writes through setProperty(String, String) and setProvider take effect only after
   * setTestMode(true); reads always pass through.
   */
  private boolean testMode = false;
  /**
   * Each tester binds to the shared application-scope manager when it is constructed, using a
   * fresh default ScopeMaps. This field holds null if that lookup failed.
   */
  private CacheConfigPropertyManager cacheConfigMgr = CacheConfigPropertyManager.getCacheConfigPropertyManager();
  
  // Default constructor is not public.
  protected ConfigPropertyManagerTester()
  {
  }
  
  /**
   * Creates a new test harness instance
   * 
   * @return test harness handle
   */
  public static ConfigPropertyManagerTester getConfigPropertyManagerTester()
  {
    // Every call creates a new tester. The constructor is protected so test code can subclass it.
    return new ConfigPropertyManagerTester();
  }
  
  public void setTestMode(boolean mode)
  {
    this.testMode = mode;
  }
  
  public void setProperty(String name, String value)
  {
    if(testMode)
    {
      // This forwards to a protected setter, which is reachable because both classes share a
      // package.
      cacheConfigMgr.setProperty(name, value);
    }
    else
    {
      //Ignored. log warning
      _LOGGER.warning("Set property called with name="+name+" value="+value+
      " but test mode is false. The call is no-op. "+
      "Please call setTestMode(true) before seting the property");
    }
  }
  
  public void setProvider(ConfigPropertyProvider prov)
  {
    if(testMode)
    {
      cacheConfigMgr.setProvider(prov);
    }
    else
    {
      //Ignored log warning
      _LOGGER.warning("setProvider called with provider ="+(prov == null ? null : prov.getClass())+
      " but test mode is false. The call is no-op. "+
      "Please call setTestMode(true) before seting the property");
    }
  }
  
  public String getProperty(String name)
  {
    return cacheConfigMgr.getProperty(name);
  }
  
  public String getPropDump()
  {
    return cacheConfigMgr.getPropDump();
  }
  
  public Boolean getBooleanProperty(String key)
  {
   return cacheConfigMgr.getBooleanProperty(key);
  }
  
  public Integer getIntegerProperty(String key)
  {
   return cacheConfigMgr.getIntegerProperty(key);
  }
  
   /**
    * Add a property change listener.
    * This method simply delegates to the wrapped CacheConfigPropertyManager.
    *
    * @param listener the listener to add
    * 
    */
   synchronized public void addPropertyChangeListener(PropertyChangeListener listener)
   {
     cacheConfigMgr.addPropertyChangeListener(listener);
   }
 
   /**
    * Remove a property change listener.
    * This method simply delegates to the wrapped CacheConfigPropertyManager.
    *
    * @param listener the listener to remove
    */
   synchronized public void removePropertyChangeListener(PropertyChangeListener listener)
   {   
     cacheConfigMgr.removePropertyChangeListener(listener);
   }
   
   /**
    * Unlike the String overload, this setter ignores test mode and always writes.
    */
   public void setProperty(String key, Object value)
   {
     cacheConfigMgr.setProperty(key, value);
   }
 

  // Our handle to a logger.
  private static final ADFLogger _LOGGER =
        ADFLogger.createADFLogger(ConfigPropertyManagerTester.class);
  private static final String CONF_PROP_MGR_TESTER = 
                            "oracle.adf.share.props.CacheConfigPropertyManagerTester";

}
