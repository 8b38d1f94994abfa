/*
 * Finds the override subclass named by the "adfmde-adfso-ovr" context parameter, builds one
 * instance per request and keeps it in request scope. getCurrentADFSOSeedOverride asks that
 * instance for its seed override. Subclasses can read the request parameters through
 * getParameterMap and getParameter. These read from a String[]-valued copy that is built once per
 * instance and cannot be changed.
 */
package oracle.adf.share.sandbox.session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.Environment;
import oracle.adf.share.MetadataEnvironmentFactory;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;

/**
 * A mechanism for changing the ADFSessionOptions Seed content used
 * by the ADFSessionOptions when they are initialized in an
 * MDS session-based application. 
 * <p>
 * To override the seed contents, this class has to be extended 
 * by a customer implementation.
 * The customer implementation has to provide a no-arg public constructor
 * and an implementation for {@link #getADFSOSeedOverride()}.
 * The fully qualified customer class name has to be specified as a value
 * for the context parameter "adfmde-adfso-ovr".
 *
 */
public abstract class ADFSessionOptionsOverride { 
  public static final String CLASS_PARAMETER = "adfmde-adfso-ovr";
  
  private static final ADFLogger _logger=ADFLogger.createADFLogger(ADFSessionOptionsOverride.class);

  public abstract ADFSOSeedOverride getADFSOSeedOverride();

  public final String toString(){return super.toString();}

  /**
   * Request-scope key for the loaded instance: the class name, a dot, then the parameter name.
   */
  private static final String CLASS_PARAM_OBJ_CACHE_KEY=
          ADFSessionOptionsOverride.class.getName()+"."+CLASS_PARAMETER;

  public static ADFSessionOptionsOverride getCurrent(){
    String name=MetadataEnvironmentFactory.getContextParameter(CLASS_PARAMETER);
    // With no parameter there is no override, so getCurrentADFSOSeedOverride also returns null.
    if(name==null)return null;
    ADFSessionOptionsOverride adfsoo=
        (ADFSessionOptionsOverride)ADFContext.getCurrent()
            .getRequestScope()
            .get(CLASS_PARAM_OBJ_CACHE_KEY);
     // On a miss, the named class is loaded and built with its no-arg constructor. Any failure is
     // logged and null is stored, and because null reads as a miss, a later call in the same
     // request tries again.
     if(adfsoo==null){
       try{
         Class k=ClassUtils.forName(name,ADFSessionOptionsOverride.class);
         adfsoo=(ADFSessionOptionsOverride)k.newInstance();
       }catch(Exception e){
         _logger.severe(e);
       }
       ADFContext.getCurrent()
         .getRequestScope()
         .put(CLASS_PARAM_OBJ_CACHE_KEY,adfsoo);
     }
     return adfsoo;
  }

  /**
   * Exceptions from the subclass hook are logged and turned into null, so a failing override looks
   * the same to callers as no override.
   */
  public static ADFSOSeedOverride getCurrentADFSOSeedOverride(){
    ADFSessionOptionsOverride adfsoo=getCurrent();
    if(adfsoo==null)return null;
    try{
     return adfsoo.getADFSOSeedOverride();
    }catch(Exception e){
     _logger.severe(e);
     return null;
    }
  }

  /**
   * A missing context, environment, request or parameter map, or an empty map, yields the empty
   * map, logged at fine level.
   */
  private Map<String,String[]> _getParameterMap(){
     try{
      if(!ADFContext.hasCurrent()){
        _logger.fine("getParameterMap: No current ADFContext.");
        return Collections.EMPTY_MAP;
      }
      ADFContext adfc=ADFContext.getCurrent();
      if(!adfc.hasEnvironment()){
        _logger.fine("getParameterMap: No environment.");
        return Collections.EMPTY_MAP;
      }
      Environment e=adfc.getEnvironment();
      if(e==null){
        _logger.fine("getParameterMap: Environment is null.");
        return Collections.EMPTY_MAP;
      }
      if(e.getRequest()==null){
        _logger.fine("getParameterMap: No request.");
        return Collections.EMPTY_MAP;
      }
      Map m=e.getRequestParameterMap();
      if(m==null){
        _logger.fine("getParameterMap: No request parameter map: null.");
        return Collections.EMPTY_MAP;
      }
      if(m.isEmpty()){
        _logger.fine("getParameterMap: No request parameter map: empty.");
        return Collections.EMPTY_MAP;
      }
      // A String[] value is kept as is, and any other non-null value becomes a one-element array
      // through toString (5 becomes {"5"}). Null keys and null values are dropped.
      Map<String,String[]> r=new HashMap<String,String[]>(m.size());
      for(Object key:m.keySet()){
       if(key==null)continue;
       try{
        String k=key.toString();
        Object value=m.get(key);
        if(value==null)continue;
        if(value instanceof String[]){
          r.put(k,(String[])value);
        }else{
          r.put(k,new String[]{value.toString()});
        }
       }catch(Exception ee){_logger.fine(ee);}
      }
      return r;
    }catch(Exception ex){
      _logger.severe(ex);
      return Collections.EMPTY_MAP;
    }
  }

  private Map<String,String[]> pMap;

  /**
   * Built on the first call and then reused by this instance, so later changes to the request
   * parameters are not seen.
   */
  protected final Map<String,String[]> getParameterMap(){
   if(pMap==null)pMap=
     Collections.unmodifiableMap(_getParameterMap());
   return pMap;
  }

  /**
   * Null when the name is absent or its array is empty; otherwise only the first value is
   * returned.
   */
  protected final String getParameter(String name){
    Map<String,String[]> m=getParameterMap();
    if(m==null)return null;
    String[] v=m.get(name);
    if(v==null)return null;
    if(v.length<1)return null;
    return v[0];
  }
    
}
