/*
 * Static helpers for the property code. One checks that an ADFContext is current. The other
 * returns the object stored under a key in a scope map, creating and storing it on first use so
 * later calls on that map share it.
 */
package oracle.adfinternal.share.props;

import java.util.Map;
import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.props.DefaultConfigPropertyProviderImpl;
import oracle.adfinternal.share.props.resources.Messages;

public abstract class ConfigPropsUtil 
{
  
  
public static final String PROPPREFIX = "ORACLE.";
public static final int MAX_PROP_LENGTH = 76;
  public static boolean validateKey(String key)
  {
    return true;
    
  }
  
  /**
   * Throws ADFShareException when no ADFContext is current, so a normal return is always true.
   */
  public static boolean assertADFContext()
  {
    if (!ADFContext.hasCurrent())
    {
      throw new ADFShareException(resBundle.getString("ADFPROPS_NOADFCONTEXT"));
    }
    return true;
  }
  
  public static Object getOrCreateInstFromScope(String key, 
                                         Class cls, 
                                         Map scopeMap)
  {
    
    Object inst = null;
    
    try
    {
      inst = scopeMap.get(key);
      // A missing entry, or one of the wrong class, leads to creating a new instance that replaces
      // it.
      if(inst == null ||
            !cls.isAssignableFrom(inst.getClass()))
      {
        // Locking the map and reading again stops two threads that both saw no entry from each
        // storing its own instance.
        synchronized(scopeMap)
        {
          inst = scopeMap.get(key);
          if(inst == null ||
                !cls.isAssignableFrom(inst.getClass()))
          {
            if(inst != null)
            {
              _LOGGER.fine("ConfigPropertyManager instance of class "+inst.getClass()+ 
                          " will be overridden by a new ConfigPropertyManager instance of class"+
                          cls);
            }
            
            try
            {   
                // This needs an accessible no-argument constructor. Failures here are logged, not
                // thrown, so callers must handle a null result.
                inst = cls.newInstance();
                scopeMap.put(key, inst);
            }
            catch(Exception e)
            {
              _LOGGER.severe("Could not create instance of class "+cls,e);
            }
          }
        }
      }    
    }
    catch(Exception e)
    {
      _LOGGER.severe(e);
    }
    return inst;
  }
 
    // The logger.
  private static final ADFLogger _LOGGER =
    ADFLogger.createADFLogger(DefaultConfigPropertyProviderImpl.class);
  private static final ResourceBundle resBundle = ResourceBundle.getBundle(Messages.class.getName());
}
