package oracle.adf.share.sandbox.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.sandbox.SandboxedFeature;
import oracle.adf.share.sandbox.SandboxedFeatures;

/**
 * SimpleSandboxedFeatures is a simple implementation of SandboxedFeatures.
 * It may be instantiated directly (which will create an empty, unmodifiable SandboxedFeatures registry)
 * or it may be subclassed and its initialize() and loadProperties(String) methods implemented to
 * provide additional properties.
 */
public class SimpleSandboxedFeatures extends SandboxedFeatures {
    /**
     * An empty unmodifiable collection of SandboxedFeatures singleton.
     */
    public final static SandboxedFeatures EMPTY_COLLECTION = new SimpleSandboxedFeatures(0); 

    /**
     * Map of SandboxedFeature "class names" to property maps.
     */
    private final Map<String, Map<String, Object>> _features;

    /**
     * Constructs a SimpleSandboxedFeatures instance with an initial capacity of 6. Property storage is initialized by
     * calling initialize(Map).
     */
    public SimpleSandboxedFeatures() {
        // Six is only the starting capacity of the insertion-ordered map. It is no limit on the
        // number of features.
        this(6);
    }

    /**
     * Constructs a SimpleSandboxedFeatures instance with the given initial capacity. Property storage is initialized
     * by calling initialize(Map).
     * @param initialCapacity the initial capacity of the underlying storage collection.
     */
    protected SimpleSandboxedFeatures(int initialCapacity) {
        _features = new LinkedHashMap<String,Map<String,Object>>(initialCapacity);
        // This call runs inside the superclass constructor. An overriding initialize() therefore
        // runs before the subclass's own field initializers and constructor body.
        initialize(_features);
    }

    /**
     * Subclasses may implement this method to optionally initialize their property storage by adding known Map key-values
     * for named SandboxedFeatures. Subclasses should do this instead of lazily populating the Map in loadProperties(),
     * as loadProperties is thread-safe but initialize is not.
     * @param featureInfo a Map of Map of named SandboxedFeature properties.
     */
    protected void initialize(Map<String, Map<String, Object>> featureInfo) {
    }

    /**
     * Subclasses may implement this method to optionally load named properties as needed. No-op by default.
     * This method will be called if a Map of properties for the named SandboxedFeature (selected during construction)
     * has not been initialized or added in initialize().
     * @param id the name of the SandboxedFeature, e.g., some fully classified SandboxedFeature class name.
     * @return a Map of additional properties for the named SandboxedFeature.
     */
    protected Map<String, Object> loadProperties(String id) {
        return null;
    }

    /**
     * Returns the named property value, if any, of the specified SandboxedFeature object. If initialized, lazily loads
     * named properties by calling loadProperties() the first time a named SandboxedFeature is accessed.
     */
    public final Object getProperty(String id, String key) {
        // Only registered ids are accepted. An id mapped to null counts as registered and is
        // loaded lazily below.
        if (!_features.containsKey(id)) {
            throw new IllegalArgumentException("Invalid SandboxedFeature: "+id);
        }

        Map<String, Object> properties = _features.get(id);

        // A null from loadProperties() is not cached, so loadProperties() runs again on every
        // later call for that id.
        if (properties == null) {
            properties = loadProperties(id);

            if (properties == null) {
                return null;
            }

            // Only the write is synchronized; the reads above are not. Two threads can both call
            // loadProperties() for one id, and the later put wins.
            synchronized(_features) {
                _features.put(id, properties);
            }
        }

        return properties.get(key);
    }

    /**
     * Iterates in insertion order. For maps built by newInstance() that is ascending sequence
     * number.
     */
    public final Iterator<String> iterator() {
        return _features.keySet().iterator();
    }
    
    /**
     * The id must be registered and must also name a loadable class with an accessible no-argument
     * constructor. Lookup and construction failures become IllegalArgumentException. A class that
     * is not a SandboxedFeature makes the cast throw ClassCastException.
     */
    public SandboxedFeature newSandboxedFeatureInstance(String id) {
        if (!_features.containsKey(id)) {
            throw new IllegalArgumentException("Invalid SandboxedFeature ID: "+id);
        }
        
        Class klass;
        
        try {
            klass = ClassUtils.forName(id, SimpleSandboxedFeatures.class);
        }
        catch(ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        
        try {
            return SandboxedFeature.class.cast(klass.newInstance());
        }
        catch(InstantiationException e) {
            throw new IllegalArgumentException(e);
        }
        catch(IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getName(String id) {
        // The stored value must be a String or null; any other type throws ClassCastException.
        // Null falls back to the superclass default. The getters below follow the same rule, with
        // Boolean for the flags.
        String value = (String)getProperty(id, "name");
        
        if (value == null) {
            return super.getName(id);
        }
        
        return value;
    }

    public String getShortDescription(String id) {
        String value = (String)getProperty(id, "shortDescription");
        
        if (value == null) {
            return super.getShortDescription(id);
        }
        
        return value;
    }

    public String getAdditionalInformation(String id) {
        String value = (String)getProperty(id, "additionalInformation");
        
        if (value == null) {
            return super.getAdditionalInformation(id);
        }
        
        return value;
    }

    public String getPreferredApplication(String id) {
        String value = (String)getProperty(id, "preferredApplication");
        
        if (value == null) {
            return super.getPreferredApplication(id);
        }
        
        return value;
    }

    public String getIcon(String id) {
        String value = (String)getProperty(id, "icon");
        
        if (value == null) {
            return super.getIcon(id);
        }
        
        return value;
    }

    public boolean isHidden(String id) {
        Boolean value = (Boolean)getProperty(id, "isHidden");
        
        if (value == null) {
            return super.isHidden(id);
        }
        
        return value.booleanValue();
    }

    public boolean isPermitted(String id) {
        Boolean value = (Boolean)getProperty(id, "isPermitted");
        
        if (value == null) {
            return super.isPermitted(id);
        }
        
        return value.booleanValue();
    }

    public String toString() {
        return _features.toString();
    }

    /**
     * The first pass treats every key that does not start with a digit as a feature id whose value
     * is its sequence number. Values that are not plain integers, such as " 1" with a space, are
     * skipped. The TreeMap sorts ids by number, so features are inserted in ascending order. If
     * two ids share a number, the one met last in Hashtable order wins. An empty key makes
     * charAt(0) throw StringIndexOutOfBoundsException.
     */
    private static void initialize(Map<String,Map<String,Object>> featureInfo, Properties props) {
        Map<Integer,String> seqs = new TreeMap<Integer,String>();

        for (Object k: props.keySet()) {
            String key = k.toString();
            
            if (!Character.isDigit(key.charAt(0))) {
                Integer number;
                
                try {
                    number = Integer.parseInt(props.getProperty(key));
                }
                catch(NumberFormatException e) {
                    continue;
                }

                seqs.put(number, key);
            }
        }

        for (Integer seq: seqs.keySet()) {
            // Each feature gets a non-null map here, so getProperty() never calls loadProperties()
            // for these ids.
            featureInfo.put(seqs.get(seq), new HashMap<String,Object>());
        }

        // The second pass reads "N.name" and "N.boolean.name" keys, splitting on a literal dot.
        // Extra parts are ignored, so "0.a.b" sets "a". Keys with no dot, a non-integer prefix
        // such as "0x.a", or a number with no feature are skipped.
        for (Object k: props.keySet()) {
            String key = k.toString();

            if (Character.isDigit(key.charAt(0))) {
                String[] parts = key.split("\\Q.\\E");

                if (parts.length < 2) {
                    continue;
                }

                Integer number;
                
                try {
                    number = Integer.parseInt(parts[0]);
                }
                catch(NumberFormatException e) {
                    continue;
                }

                if (!seqs.containsKey(number)) {
                    continue;
                }

                String pValue = props.getProperty(key);
                
                // getProperty() returns null when the stored value is not a String, so such
                // entries are skipped.
                if (pValue == null) {
                    continue;
                }

                String name;
                Object value;

                // Only the exact string "true" gives TRUE; "TRUE" or " true" gives FALSE.
                // "1.boolean" alone has only two parts and is stored as the string property
                // "boolean". Plain values are trimmed: "0.name" = " Foo " stores "Foo".
                if (parts[1].equals("boolean") && parts.length > 2) {
                    name = parts[2];

                    if ("true".equals(pValue)) {
                        value = Boolean.TRUE;
                    }
                    else {
                        value = Boolean.FALSE;
                    }
                }
                else {
                    name = parts[1];
                    value = pValue.trim();
                }

                featureInfo.get(seqs.get(number)).put(name, value);
            }
        }
    }
    
    /**
     * Constructs a SimpleSandboxedFeatures instance from the given Properties. Each feature ID maps
     * to its sequence number, and properties are keyed by sequence number (example right):
     * "id1" = "0"              0.title = "foo"                0.boolean.isDefault = "true"
     * "id2" = "1"              1.title = "bar"                1.copy = "false"
     * "id3" = "2"              2.title = "baz"                2.link = "name"
     */
    public static SimpleSandboxedFeatures newInstance(Properties p) {
        if (p == null) {
            throw new IllegalArgumentException("Invalid properties: null.");
        }
        
        // The base initialize() does nothing, so the map holds only what the Properties define.
        SimpleSandboxedFeatures ssf = new SimpleSandboxedFeatures();
        initialize(ssf._features, p);
        return ssf;
    }

    /**
     * Constructs a SimpleSandboxedFeatures instance from system-defined properties based
     * on the URL system property "oracle.adf.share.sandbox.util.SimpleSandboxedFeatures.url".
     * If the system property does not exist (i.e., if the value is null), returns null.
     * Otherwise, tries and loads the system Properties from this URL. If the system property
     * value is not a valid URL throws IllegalArgumentException.
     */
    public static SimpleSandboxedFeatures newSystemInstance() {
        // Returns null when the property is unset. A malformed URL or any read failure becomes
        // IllegalArgumentException. The stream is closed either way.
        String url = System.getProperty("oracle.adf.share.sandbox.util.SimpleSandboxedFeatures.url");

        if (url == null) {
            return null;
        }
        
        URL urlObj;

        try {
            urlObj = new URL(url.trim());
        }
        catch(MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }

        try (InputStream stream = urlObj.openStream()) {
            Properties props = new Properties();
            props.load(stream);
            return newInstance(props);
        }
        catch(IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
