/*
 * Resolves named configuration properties by asking a single pluggable provider first and falling
 * back to a table of defaults. The constructor takes the default provider, creates by reflection
 * the provider class that it names, and copies its metadata map and key list. Property names are
 * upper-cased before lookup. Reads record in the metadata which provider answered, writes go only
 * to the pluggable provider and fire property-change events, and one manager instance is shared
 * through the ADF application scope.
 */
package oracle.adf.share.props;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.props.ConfigPropsUtil;
import oracle.adfinternal.share.props.ProviderCallHelper;
import oracle.adfinternal.share.props.resources.Messages;

public class ConfigPropertyManager {

    // Data Members
    private ConfigPropertyProvider propProv = null;
    private boolean testMode = false;

    private static final String DEF_CONF_PROV =
        "oracle.adf.share.props.DefaultConfigPropProv";
    /**
     * Application-scope key under which the shared manager instance is kept.
     */
    protected static final String DEF_CONF_PROP_MGR =
        "oracle.adf.share.props.ConfigPropertyManager";
    
    // Property meta data store
    private Map<String, ConfigPropertyMetadata> propMetadata;


    // Repository of default config provider implementation
    // to be used by default.
    private DefaultConfigPropertyProviderImpl defPropProv;

    // Container Name context string for locating the config container
    private static final String CONT_KEY = "ORACLE.ADF.SHARE.PROPS.MAP";

    /**
     * Keys of all known properties as given by the default provider; while this is null
     * getProperty returns null for every name, and getPropDump walks only these keys.
     */
    private List<String> propKeys =
        null; // List of default config prop keys.

    private PropertyChangeSupport changeSupport;

    private static final String PROPSEP =
        "--------------------------------------------------------------------";

    /**
     * setValueProvider runs while propProv is still null, so the multiple-provider error cannot
     * arise here. A provider class that fails to load makes the constructor throw
     * ADFShareException.
     */
    public ConfigPropertyManager() {
        /* All properties must be a part of a mapped list. 
             1. Set up a table of default properties
             2. Init Property provider impl
             */
        defPropProv = new DefaultConfigPropertyProviderImpl();

        // 2. Set up the provider if required.
        setValueProvider(defPropProv);

        // Stash the properties here.
        propMetadata = defPropProv.getPropMetaData();
        propKeys = defPropProv.getDefaultKeys();

        changeSupport = new PropertyChangeSupport(this);
    }


    /* This method is useful if you want to pull every property value
     * present in the property manager
     */
    private Map<String, Object> getPropMap() {

        // Returns null when there are no keys; otherwise the map holds only keys whose resolved
        // value is non-null, so it can be empty.
        Map<String, Object> valCont = null;
        List<String> keys = getPropKeys();

        if (keys != null && keys.size() > 0) {

            valCont = new HashMap<String, Object>(keys.size());

            for (String key : keys) {
                String val = this.getProperty(key);

                if (val != null) {
                    valCont.put(key, val);
                }

            }
        }

        return valCont;
    }

    /**
     * name must be non-null because it is upper-cased before lookup, so "timeout" and "TIMEOUT"
     * resolve the same property. Timing is measured only when the dump logger is at finest level.
     */
    public String getProperty(String name) {

        Object propVal = null;
        String excepmsg = null;

        String dumpKey = "PropDump";
        long startTime = -1;
        long endTime = -1;

        if (_DUMP_LOGGER.isFinest()) {
            _DUMP_LOGGER.finest("Getting value of the property: " + name);
            startTime = System.currentTimeMillis();
        }

        //If invalid state of provider manager -> bail out
        if (this.propKeys == null) {
            return null;
        }
        String propValue = getPropertyInternal(name.toUpperCase());

        if (_DUMP_LOGGER.isFinest()) {
            endTime = System.currentTimeMillis();
            _DUMP_LOGGER.finest(TIME_TO_FETCH_PROPERTY_VALUE + " :: Time to fetch property : " +
                                name + " = " + (endTime - startTime) +
                                " millis ");
        }


        return propValue;
    }

    /**
     * With no class name, propProv stays null and only defaults are used. A name equal, ignoring
     * case, to the current provider's class changes nothing. A different name while a provider
     * exists throws ADFPROPS_MULTIPLE_PROVIDERS.
     */
    private void setValueProvider(DefaultConfigPropertyProviderImpl defConfProv) {
        /* Maintains a single configuration provider per instance.
            */

        if (defConfProv == null) {
            return;
        }

        String propProvClsName = defConfProv.getValueProviderClass();

        if (propProvClsName != null) {

            String currentProvClsName =
                propProv != null ? propProv.getClass().getName() : null;

            if (!propProvClsName.equalsIgnoreCase(currentProvClsName)) {

                // Throw an Exception, Only a single config provider.
                if (currentProvClsName != null)
                    throw new ADFShareException(MessageFormat.format(resBundle.getString("ADFPROPS_MULTIPLE_PROVIDERS"),
                                                                     currentProvClsName,
                                                                     propProvClsName));

                // Instantiate the new Class.
                try {

                    Class propProvCls =
                        ClassUtils.forName(propProvClsName);
                    // Class.newInstance needs an accessible no-argument constructor. Any failure,
                    // including a class that is not a ConfigPropertyProvider, is logged and
                    // rethrown as ADFShareException.
                    propProv = (ConfigPropertyProvider)propProvCls.newInstance();
                } catch (Exception e) {
                    _LOGGER.warning("Can not create instance of registered ConfigPropertyProvider " +
                                    propProvClsName, e);
                    throw new ADFShareException(MessageFormat.format(resBundle.getString("ADFPROPS_PROVIDER_CREATION_ERROR"),
                                                                     propProvClsName),
                                                e);
                }
            }
        }
    }

    /**
     * Each entry lists key, value, metadata and a separator line. The header is appended whenever
     * the map exists, so ADFPROPS_NULL_DUMP is used only when there are no keys; if every value is
     * null, the dump is just the header.
     */
    public String getPropDump() {
        // Dump all the properties in this table
        String propDump = null;
        Map<String, Object> propMap = getPropMap();

        if (propMap != null) {
            StringBuffer propBuf = new StringBuffer();
            String linesep = System.getProperty("line.separator");


            propBuf.append("Configuration Property Dump:" + linesep);

            for (Map.Entry<String, Object> entry : propMap.entrySet()) {
                propBuf.append("key=" +
                               entry.getKey() + ": value =" +
                               entry.getValue() + linesep);
                propBuf.append("Meta-data:" +
                               linesep);
                propBuf.append(getPropMetadata(entry.getKey()) +
                               linesep);
                propBuf.append(PROPSEP + linesep);
            }

            if (propBuf.length() > 0) {
                propDump = propBuf.toString();
            }
        }

        if (propDump == null) {
            propDump = resBundle.getString("ADFPROPS_NULL_DUMP");
        }

        return propDump;

    }

    protected List<String> getPropKeys() {
        return propKeys;
    }

    protected ConfigPropertyMetadata getPropMetadata(String name) {

        //If not initialized --> return null
        return (propMetadata == null) ? null : propMetadata.get(name);

    }

    private void setPropMetadata(String name, ConfigPropertyMetadata md) {

        if (propMetadata != null && md != null && name != null) {
            propMetadata.put(name, md);
        }
    }

    /**
     * Requires an active ADFContext and returns the instance kept in the application scope under
     * DEF_CONF_PROP_MGR.
     */
    public static ConfigPropertyManager getConfigPropertyManager() {

        ConfigPropsUtil.assertADFContext();

        // Stash the config prop manager in the ADF application scope.
        ADFContext adfCtx = ADFContext.getCurrent();
        Map scopeMap = adfCtx.getApplicationScope();

        return getConfigPropertyManager(scopeMap);
    }

    private static ConfigPropertyManager getConfigPropertyManager(Map scopeMap) {

        ConfigPropertyManager configPropMgr = null;
        try {
            // Any exception while fetching or creating the instance is logged as severe and null
            // is returned, so callers must handle a null manager.
            configPropMgr =
                    (ConfigPropertyManager)ConfigPropsUtil.getOrCreateInstFromScope(DEF_CONF_PROP_MGR,
                                                                                    ConfigPropertyManager.class,
                                                                                    scopeMap);
        } catch (Exception e) {
            _LOGGER.severe(e);
        }

        return configPropMgr;
    }

    protected DefaultConfigPropertyProviderImpl getDefaultConfigPropertyProviderImpl() {
        return defPropProv;
    }

    private ConfigPropertyProvider getConfigPropertyProviderImpl() {
        return propProv;
    }

    /**
     * Expects an already upper-cased name, as getProperty supplies.
     */
    protected String getPropertyInternal(String name) {
        String val = null;
        ConfigPropertyMetadata propMeta = this.getPropMetadata(name);

        String source = null;

        try {

            // 1. Check with the value provider.
            if (propProv != null) {
                source = propProv.getClass().getName();

                // The provider-call flag is set only while the provider's getProperty runs; the
                // finally block clears it again if the provider throws.
                ProviderCallHelper.setProviderCall();
                val = propProv.getProperty(name);
                ProviderCallHelper.clearProviderCall();

                if (val != null) {

                    // A property with no registered metadata gets new metadata whose type is the
                    // class of the returned value, String here.
                    if (propMeta == null) {
                        propMeta = new ConfigPropertyMetadata();
                        propMeta.setPropType(val.getClass());
                    }

                    // Metadata is stored again only when the answering provider differs, ignoring
                    // case, from the one already recorded.
                    if (propMeta.getPropProviderClass() == null ||
                        !(propMeta.getPropProviderClass().equalsIgnoreCase(source))) {
                        propMeta.setPropProviderClass(source);
                        setPropMetadata(name, propMeta);

                    }

                }

            }

        } catch (Exception e) {

            // A provider exception is logged and swallowed. If it came from the provider's own
            // getProperty, val is still null and the default table answers below.
            _LOGGER.info("PropertyProvider " + propProv.getClass() +
                         " threw exception", e);
            _LOGGER.info("Reverting to default property value");

        } finally

        {
            // Clear state in case there was an exception between setting and clearing. 
            ProviderCallHelper.clearProviderCall();
        }

        // Fall back to property value registered in the table.
        if (val == null && defPropProv != null) {
            // Defaults are used only when the provider is absent or returned null.
            val = defPropProv.getProperty(name);
        }

        if (_DUMP_LOGGER.isFinest()) {
            _DUMP_LOGGER.finest("Value of the property: " + name + " id: " +
                                val);
        }

        return val;
    }


    protected synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    protected synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Replaces the provider directly, without the single-provider check in setValueProvider.
     */
    protected void setProvider(ConfigPropertyProvider prov) {
        this.propProv = prov;
    }

    /**
     * Returns false for a null key or value or when there is no provider; otherwise it returns the
     * provider's result.
     */
    protected boolean setProperty(String key, Object value) {
        if (key != null && value != null) {

            key = key.toUpperCase();

            boolean succ = false;

            ConfigPropertyProvider propProv = getConfigPropertyProviderImpl();

            // If there is no provider then no write operations are supported
            if (propProv == null) {
                return false;
            }


            // The old value is read through getProperty, so it may come from the default table
            // rather than the provider.
            String oldValue = this.getProperty(key);

            succ = propProv.setProperty(key, value);

            // The event fires whether or not the write succeeded. PropertyChangeSupport suppresses
            // it when old and new values are equal and non-null, for example when "10" is written
            // over "10".
            changeSupport.firePropertyChange(key, oldValue, value);

            return succ;
        }

        return false;
    }

    // //////////////////////////////////////////////////////////////
    // Static Data Members and Variables
    // //////////////////////////////////////////////////////////////


    private static final ADFLogger _LOGGER =
        ADFLogger.createADFLogger(ConfigPropertyManager.class);
    /**
     * Logs each lookup's value and timing, only at finest level.
     */
    private static final ADFLogger _DUMP_LOGGER =
        ADFLogger.createADFLogger("oracle.adf.share.props.DumpLogger");

    private static final ResourceBundle resBundle =
        ResourceBundle.getBundle(Messages.class.getName());

    /**
     * Marker placed at the start of each timing message.
     */
    private static final String TIME_TO_FETCH_PROPERTY_VALUE =
        "__TimeToFetchPropertyValue__";

}
