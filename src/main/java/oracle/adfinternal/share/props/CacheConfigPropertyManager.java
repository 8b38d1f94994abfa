package oracle.adfinternal.share.props;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.adf.share.ADFShareException;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adf.share.props.ConfigPropertyMetadata;
import oracle.adf.share.props.ConfigPropertyProvider;
import oracle.adfinternal.share.props.resources.Messages;

/**
 * Class implements the properties cache. Class has the following functionality
 * 1. Beans will access an instance of this class and will get or set properties from this
 * class. 
 * 2. Properties set here will be stored in a cache based on ScopeMaps passed
 *  
 * @see ScopeMaps
 * 
 */
public class CacheConfigPropertyManager extends ConfigPropertyManager
{
  private static final String CACHE_CONF_PROP_MGR = "oracle.adf.share.props.CacheConfigPropertyManager";
  
  private ScopeMaps m_scopeMaps = null;
  
   /**
    * Every call returns a new ScopeMapsImpl, so callers without their own ScopeMaps never share
    * one.
    */
   private static ScopeMaps getDefaultScopeMaps()
   {
     return new ScopeMapsImpl();
   }
  
  /**
   * This returns a new instance of ConfigPropertyManager with default scope map
   * @return CacheConfigPropertyManager
   */
  public static CacheConfigPropertyManager createCacheConfigPropertyManager()
  {
    // Unlike getCacheConfigPropertyManager, this never consults the application scope, so every
    // call yields a separate instance.
    return createCacheConfigPropertyManager(getDefaultScopeMaps());
  }
  
  /**
   * This has the same function as createCacheConfigPropertyManager but allows client to set custom scope
   * @param scmps
   * @return CacheConfigPropertyManager
   */
  public static CacheConfigPropertyManager createCacheConfigPropertyManager(ScopeMaps scmps)
  {
    CacheConfigPropertyManager cachePropMgr = new CacheConfigPropertyManager();
    cachePropMgr.setScopeMaps(scmps);
    return cachePropMgr;
  }

  /**
   * This gets the singleton of CacheConfigPropertyManager 
   * @return CacheConfigPropertyManager
   */
  public static CacheConfigPropertyManager getCacheConfigPropertyManager()
  {
    return getCacheConfigPropertyManager(getDefaultScopeMaps());
  }
    
  /**
   * This gets the singleton of CacheConfigPropertyManager with ScopeMaps Map
   * @param scMaps
   * @return CacheConfigPropertyManager 
   */
  public static CacheConfigPropertyManager getCacheConfigPropertyManager(ScopeMaps scMaps)
  {
    CacheConfigPropertyManager cacheConfigMgr = null;
    try
    {
    // The shared instance lives in the "Application" scope map under the ConfigPropertyManager
    // key, so callers with the same application scope get the same object. Any failure, including
    // a null scMaps, is logged, and null is returned.
    cacheConfigMgr = (CacheConfigPropertyManager)
                  ConfigPropsUtil.getOrCreateInstFromScope("oracle.adf.share.props.ConfigPropertyManager",
                                                           CacheConfigPropertyManager.class, 
                                                           scMaps.getScopeMap("Application"));
    }
    catch(Exception e)
    {
      _LOGGER.severe(e);
    }
    if (cacheConfigMgr != null)
    {
        // The scope maps are replaced on every call, so the last caller's ScopeMaps applies to
        // every holder of the shared instance.
        cacheConfigMgr.setScopeMaps(scMaps);
    }
    else
    {
        _LOGGER.severe("CacheConfigPropertyManager is null");
    }

    return cacheConfigMgr;
  }
  
  private ScopeMaps getScopeMaps()
  {
    return m_scopeMaps;
  }
  
  private void setScopeMaps(ScopeMaps mps)
  {
    m_scopeMaps = mps;
  }
  
 
  /**
   * This gets the map based on the client instance, the scope sent as param here is the scope maps key string
   * this is defaulted to oracle.adfinternal.share.props.defaultscope
   * @param scope scope key for which the specific scope map will be returned
   * @return Map
   */
  private Map<String, Object> getScopeMap(String scope)
  {
    ScopeMaps scm = getScopeMaps();
    // Until scope maps are set, every scope lookup yields null, which callers treat as a cache
    // miss.
    if (scm == null)
    {
      // We don't have a ScopesMap yet...
      return null;
    }
    
    // A null or empty scope falls back to the default scope key.
    if((scope == null) || (scope.equals("")))
    {
      scope = "oracle.adfinternal.share.props.defaultscope";
    }
    
    return scm.getScopeMap(scope);
  }
  

  /**
   * Gets the property using default scope key
   * @param name property name
   * @return String
   */
  public String getProperty(String name)
  {
     return (String)getTypedProperty(name, String.class, "oracle.adfinternal.share.props.defaultscope");
  }    
  
  private Object getPropertyObjectFromCache(String name, String scope)
  {
     // A null or empty name is always a cache miss.
     if((name == null) || (name.equals("")))
     {
      return null;
    }
    Object prop = null;
    Map<String, Object> propMap = getScopeMap(scope);
    if(propMap != null)
    {
      prop = propMap.get(name);
    }    
    return prop;
  }
     
  private Object getTypedProperty (String key, Class type, String scope)
  {
   // Note: scope may be null at this point.
    Object propVal = null;
    String excepmsg = null;
    
    String dumpKey = "PropDump";
    //Starting with dumpKey checking if we have hit max. If yes then need not even call PropDump.
    if (_DUMP_LOGGER.isFinest() && 
      logCheckAndUpdate(_DUMP_LOGGER, dumpKey, 1))
    {
      _DUMP_LOGGER.finest(getPropDump());
    }
    if (key != null) {
      // Keys are upper-cased here and again in setPropertyLocal, so "abc" and "ABC" share one
      // cache entry.
      key = key.toUpperCase();
    }
    propVal = getPropertyObjectFromCache(key, scope);
    // A cached value of the wrong type is not returned. It falls through to conversion below, and
    // the provider is consulted only when nothing was cached.
    if(propVal != null)
    {
      if(type.isAssignableFrom(propVal.getClass()))
      {
        //propVal - val from cache . set this cache matches the return value.
        return propVal;
      }
    }
    if(propVal == null)
    {
      propVal = getPropertyInternal(key);
    }    
    
    // At this point propVal is the value from the most local scope.
    if(propVal != null)
    {
      //propVal found - check if it has right type   
      if(!type.isAssignableFrom(propVal.getClass()))
      {
        //Scope value does not match the return type. Checking for conversion.
        // Only a String target (any value, by toString) or a String value (by valueOf) converts.
        if(!type.isAssignableFrom(String.class) && !propVal.getClass().isAssignableFrom(String.class))
        {
          excepmsg = MessageFormat.format(resBundle.getString("ADFPROPS_TYPE_CONVERSION_ERROR"), 
                                key, propVal, propVal.getClass(), type, getPropMetadata(key));
          _LOGGER.warning(excepmsg);
          throw new ADFShareException(excepmsg);        
        }   
        try
        {
          if(type.isAssignableFrom(String.class))
          {
            propVal = propVal.toString();
          }
          else propVal = convertToType((String)propVal, type);
        }   
        catch(Exception e)
        {
          excepmsg = MessageFormat.format(resBundle.getString("ADFPROPS_TYPE_CONVERSION_ERROR_SHORT"), propVal, type);
          _LOGGER.warning(e);
          _LOGGER.warning(excepmsg);
          throw new ADFShareException(excepmsg, e);
        }    
      }
      
      // The value, after any conversion, is written back into the requested scope, and the
      // property metadata type is updated to match. A later read of the same type then hits the
      // cache: "30" read as Integer is cached as Integer 30.
      setPropertyLocal(key, propVal, scope);    
    }
    return propVal;
  } 

  private Object convertToType(String value, Class clazz) throws Exception
  {
    
    if((value == null) || (value.length()==0))
    {
      return null;
    }
    Object retVal = null;
    // Conversion relies on a public static valueOf(String) on the target type, as in
    // Integer.valueOf("42") giving 42. A type without one throws NoSuchMethodException, which
    // surfaces to the caller as ADFShareException.
    Method mth = clazz.getMethod("valueOf", new Class[] { String.class });
    if(mth != null)
    {
      retVal = mth.invoke(null, value);    
    }        
    // The valueOf result must be an instance of the target type, or the conversion fails.
    if(!clazz.isAssignableFrom(retVal.getClass()))
    {
      throw new Exception(); //Type not convertible.
    }
    
    return retVal;
  }
  
  /**
   * get the property in integer form
   * @param key 
   * @return
   */
  public Integer getIntegerProperty(String key)
  {
    return (Integer)getTypedProperty(key, Integer.class, "oracle.adfinternal.share.props.defaultscope");
  }
  
  /**
   * get the property in Boolean form
   * @param key
   * @return
   */
  public Boolean getBooleanProperty(String key)
  {
    return (Boolean)getTypedProperty(key, Boolean.class, "oracle.adfinternal.share.props.defaultscope");
  }

  protected void setPropertyLocal(String key, Object value, String scope) {
    // The key must not be null; it is upper-cased so writes and reads share the same cache entry.
    key = key.toUpperCase();
    setPropertyType(key, value);
    putPropertyInCache(key, value, scope);
  }
  
  /*
   * To set a property in the cache, uses the default scope
   * @param key - property name
   * @param value - value of the property
   */
  protected boolean setProperty(String key, Object value)
  {
    // Do base class first.
    
    super.setProperty(key, value);
    
    // Now do our additions.
    setPropertyLocal(key, value, "oracle.adfinternal.share.props.defaultscope");    
    return true;
  } 

   /**
    * Set the provider
   * @param prov  
   */
  protected void setProvider(ConfigPropertyProvider prov)
  {
    super.setProvider(prov);
  }
 
  private void putPropertyInCache(String key, Object value, String scope)
  {
    // A null key or value is never cached, so it cannot shadow the provider's value.
    if((key != null) && (value != null))
    {      
     // Get current property value container.
      Map<String, Object> valCont = getScopeMap(scope);
      valCont.put(key, value);
    }
  }
  
  private void setPropertyType(String key, Object val)
  {
    if((key == null) || (val == null))
    {
        return;
    } 
    // The metadata type follows the last value stored. Storing an Integer for a property typed
    // String changes its type to Integer.
    ConfigPropertyMetadata propMeta = getPropMetadata(key);    
    if(propMeta != null)
    {
      Class currType = propMeta.getPropType();
      Class newType = val.getClass();
      if(!currType.equals(newType))
      {
        propMeta.setPropType(newType);
      }
    }
  }  
  
  /**
   * Counts calls per logger and key in the request scope and tells whether
   * the count is still within max.
   */
  protected boolean logCheckAndUpdate(ADFLogger log, String key, int max)
  {
    // Get constants.
    String scopeKey = log.getName() + key;
    
    Integer count = null;  // Will hold count of messages in current request scope
    boolean shallLog = false; // Return flag will blow through by default.
        
    // Fetch current request scope.
    getScopeMaps();
    // The counter lives in the Request scope under logger name plus key, so it restarts with each
    // request.
    Map<String, Object> reqScope = getScopeMap("Request");
    count = (Integer)reqScope.get(scopeKey);      

    // Double check our count.
    if (count == null)
    {
      // First message of thread for current request.
      count = new Integer(1);
    }
          
    // Compare counter with *max* input to compute *shallLog*.
    shallLog = count.intValue() <= max;
          
    // Update counter in our scope.
    count = new Integer(count.intValue() + 1);
    // The count starts at 1 and grows by one per call. With max 3, calls 1 to 3 return true and
    // later calls in the same request return false.
    reqScope.put(scopeKey,count);
    return shallLog;
  }
  
   /**
    * Add a property change listener.
    * This method simply delegates to the base class.
    * This method will typically be used by extenders to ensure that properties
    * to be stored by this instance are monitorable.
    *
    * @param listener the listener to add
    * 
    */
   synchronized protected void addPropertyChangeListener(PropertyChangeListener listener)
   {
     super.addPropertyChangeListener(listener);
   }
 
   /**
    * Remove a property change listener.
    * This method simply delegates to the base class.
    * This method will typically be used by extenders to ensure that properties
    * to be stored by this instance are monitorable.
    *
    * @param listener the listener to remove
    */
   synchronized protected void removePropertyChangeListener(PropertyChangeListener listener)
   {
     super.removePropertyChangeListener(listener);
   }
  
  // A handle to our logger.
  private static final ADFLogger _LOGGER = 
        ADFLogger.createADFLogger(CacheConfigPropertyManager.class); 
  private static final ADFLogger _DUMP_LOGGER = 
        ADFLogger.createADFLogger("oracle.adfinternal.share.props.DumpCacheLogger");
  private static final ResourceBundle resBundle = ResourceBundle.getBundle(Messages.class.getName());
}
