package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.share.sandbox.session.SandboxSessionSupport;

/**
 * Represents a list of {@link SandboxedFeature}s for the current application.
 * The list of features may vary from application to application. A 
 * mechanism allows other modules to influence the list of the features
 * available for an application.
 * @see #getInstance(Class)
 */
public abstract class SandboxedFeatures implements Iterable<String> {
    private volatile Map<String,SandboxedFeature> _cache;

    // NOTE: calling the convenience methods is less efficient than storing
    // SandboxedFeature instances in arrays/collections, since each call
    // involves a lookup from a map.

    /**
     * Gets the list of features.
     */
    public abstract Iterator<String> iterator();
    
    /**
     * Creates a new instance of a sandboxed feature. The actual location
     * of the service definition depends on the concrete implementation of this
     * class. For example, it might be a java resource on classpath:<br/>
     * <pre>META-INF/service/oracle.adf.share.sandbox.SandboxedFeature</pre>
     * It might also be contained in a java resource located in a sandbox.
     * @param id sandboxed feature id.
     * @return A SandboxedFeature instance.
     * @see oracle.adf.share.sandbox.SandboxedFeature#getInstance
     */ 
    public abstract SandboxedFeature newSandboxedFeatureInstance(String id);

    //
    // Convenience methods.
    //
    
    /**
     * Gets the feature with specified id, creating and caching it on first use.
     */
    public SandboxedFeature getSandboxedFeature(String id) {
        // The map is created lazily under a lock on this object, and only one thread among those
        // racing here creates it.
        if (_cache == null) {
            synchronized(this) {
                if (_cache == null) {
                    _cache = new HashMap<String,SandboxedFeature>(1);
                }
            }
        }
        // An id is looked up in the factory only once; a null result is cached too, so later calls
        // return null without asking the factory again.
        boolean cached;
        synchronized(_cache) {
            cached = _cache.containsKey(id);
        }
        if (!cached) {
            SandboxedFeature sf = newSandboxedFeatureInstance(id);
            // The factory is called outside the lock. Two threads missing the same id may each
            // create an instance, and the last one stored is returned from then on.
            synchronized(_cache) {
                _cache.put(id, sf);
            }
        }
        synchronized(_cache) {
            return _cache.get(id);
        }
     }
    
    /**
     * Gets the displayable unique name of specified feature.
     */
    public String getName(String id) {
        return getSandboxedFeature(id).getName();
    }

    /**
     * Gets a short description of this feature.  The meaning of this property
     * is up to each module. Some modules might not define it at all.
     * For example, this property can be used as a tool tip for
     * menu commands that enable the functionality.
     */
    public String getShortDescription(String id) {
        return getSandboxedFeature(id).getShortDescription();
    }
    
    /**
     * Gets some additional information associated with this feature.
     * The meaning of this property is up to each module. Some modules might
     * not define it at all.
     */
    public String getAdditionalInformation(String id) {
        return getSandboxedFeature(id).getAdditionalInformation();
    }

    /**
     * Gets preferred toolkit used to implement this feature.
     * The meaning of this property is up to each module. Some modules might
     * not define it at all. 
     */
    public String getPreferredApplication(String id) {
        return getSandboxedFeature(id).getPreferredApplication();
    }
    
    /**
     * Gets location of an icon associated with this feature.
     * The meaning of this property is up to each module. Some modules might
     * not define it at all. 
     */
    public String getIcon(String id) {
        return getSandboxedFeature(id).getIcon();
    }
    
    /**
     * Returns <code>true</code> if this feature is hidden.
     */
    public boolean isHidden(String id) {
        return getSandboxedFeature(id).isHidden();
    }
    
    /**
     * Returns <code>true</code> if this feature is permitted for 
     * the current user.
     */
    public boolean isPermitted(String id) {
        return getSandboxedFeature(id).isPermitted();
    }

    /**
     * Gets a custom property of this feature. By default, it returns null.
     */
   public Object getProperty(String id, String key) {
        return null;
    }

   /**
    * Creates a new version of this class that might provide better performance
    * by caching some data used when calculating the values of properties
    * of {@link SandboxedFeature}.
    */
   public SandboxedFeatures newPropertyCache() {
       // The returned object wraps this one and remembers every property value it reads. It does
       // not see later changes in this object.
       return new Cache(this);
   }
   
   /**
    * Wraps another SandboxedFeatures and caches each property per feature id. The feature list and
    * new feature instances always come from the wrapped object.
    */
   private static class Cache extends SandboxedFeatures {
       private final SandboxedFeatures o;
       
       Cache(SandboxedFeatures sf) {
           o = sf;
       }
       
       public Iterator<String> iterator() {
           return o.iterator();
       } 

       public SandboxedFeature newSandboxedFeatureInstance(String id) {
           return o.newSandboxedFeatureInstance(id);
       }

      // Maps IDs to a mapping from property tag to property value.
      private final Map<String,Map<Integer,Object>> _cache = new HashMap<String,Map<Integer,Object>>(6);

       private static final int NAME = 0;
       private static final int SHORT_DESC = 1;
       private static final int ADDITIONAL_INFO = 2;
       private static final int PREFERRED_APP = 3;
       private static final int ICON = 4;
       private static final int IS_HIDDEN = 5;
       private static final int IS_PERMITTED = 6;
       /**
        * Kept apart from the built-in indexes 0 to 6, so the per-id map of custom properties never
        * collides with a built-in value.
        */
       private static final int CUSTOM_PROPERTIES = 100;

       // Returns property value. If not cached, it gets the value 
       // then stores it in the cache before returning it.
       private Object getProperty(String id, int pIndex) {
          Map<Integer,Object> m;
          // Presence is tested with containsKey, so a cached null is returned as is and not
          // fetched again.
          if (_cache.containsKey(id)) {
              m = _cache.get(id);
              if (m.containsKey(pIndex)) {
                  return m.get(pIndex);
              }
          }
          else {
              m = null;
          }
          Object r;
          switch(pIndex) {
              case NAME:
                  r = o.getName(id);
                  break;
               
              case SHORT_DESC:
                  r = o.getShortDescription(id);
                  break;
                  
              case ADDITIONAL_INFO:
                  r = o.getAdditionalInformation(id);
                  break;
                  
              case PREFERRED_APP:
                  r = o.getPreferredApplication(id);
                  break;
               
              case ICON:
                  r = o.getIcon(id);
                  break;
                  
              case IS_HIDDEN:
                  r = o.isHidden(id);
                  break;
                  
              case IS_PERMITTED:
                  r = o.isPermitted(id);
                  break;
               
              case CUSTOM_PROPERTIES:
                  // The slot holds a map of custom properties that fills in as keys are requested.
                  // See getProperty(String, String).
                  r = new HashMap<String,Object>(1);
                  break;
                  
               // Unknown indexes yield null, and that null is cached like any other value.
               default:
                   r = null;
           }
           if (m == null) {
               m = new HashMap<Integer,Object>(7);
               _cache.put(id, m);
           }
           m.put(pIndex, r);
           return r;
       }
       
       // Returns a property. If requested for the first time, it will store it in the cache.
       public String getName(String id) {
           return (String) getProperty(id, NAME);
       }
       
       public String getShortDescription(String id) {
           return (String) getProperty(id, SHORT_DESC);
       }
       
       public String getAdditionalInformation(String id) {
           return (String) getProperty(id, ADDITIONAL_INFO);
       }
   
       public String getPreferredApplication(String id) {
           return (String) getProperty(id, PREFERRED_APP);
       }
   
       public String getIcon(String id) {
           return (String) getProperty(id, ICON);
       }
   
       public boolean isHidden(String id) {
           // The value was boxed from a boolean returned by the wrapped object, so unboxing never
           // sees null.
           return (Boolean) getProperty(id, IS_HIDDEN);
       }
   
       public boolean isPermitted(String id) {
           return (Boolean) getProperty(id, IS_PERMITTED);
       }
   
       public Object getProperty(String id, String key) {
           @SuppressWarnings("unchecked")
             HashMap<String,Object> h = (HashMap<String,Object>) getProperty(id, CUSTOM_PROPERTIES);
           // Null values from the wrapped object are cached too, so each key is asked for at most
           // once per id.
           if (h.containsKey(key)) {
               return h.get(key);
           }
           Object v = o.getProperty(id, key);
           h.put(key, v);
           return v;
       }
   }
   
    /**
     * Gets the SandboxedFeatures object for the current user. If no such
     * thing is available for the current user, it returns one listing the
     * features available on the class path.
     * @param callerClass a class from the caller's side. It is used
     * to determine which classloader is to be used when looking for
     * the service interface implementing class.
     * @return A SandboxedFeatures instance. Never null.
     */
    @SuppressWarnings("unchecked")
    public static SandboxedFeatures getInstance(Class callerClass) {
        SandboxSessionSupport sss = SandboxSessionSupport.getInstance();
        SandboxedFeatures ssf = sss.getSandboxedFeatures();
        // Features supplied by the user's session take precedence over those on the class path.
        if (ssf != null) {
            return ssf;
        }
        // A new object is built on each call, so its cached list and features are not shared
        // between callers.
        return new ClasspathFeatures(callerClass);
    }
    
    // Lists all sandboxedFeatures available on class path.
    private static class ClasspathFeatures extends SandboxedFeatures {
        private final Class callerClass;
        private List<String> list;
      
        ClasspathFeatures(Class c) {
            this.callerClass = c;
        }

        public Iterator<String> iterator() {
            // The provider list is read once, on first iteration, and cannot be modified
            // afterwards.
            if (list == null) {
                list =  Collections.unmodifiableList(
                        SandboxedFeature.getAvailableProviders(callerClass == null? SandboxedFeatures.class: callerClass));
            }
            return list.iterator();
        } 
        
        @SuppressWarnings("unchecked")
        public SandboxedFeature newSandboxedFeatureInstance(String id) {
            return SandboxedFeature.getInstance(id, callerClass == null? SandboxedFeatures.class: callerClass);
        }
    }
}
