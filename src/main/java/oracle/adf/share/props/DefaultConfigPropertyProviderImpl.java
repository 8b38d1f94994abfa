package oracle.adf.share.props;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.share.ADFContext;

/**
 * The table of known configuration properties with their default values, and the choice of the
 * value provider that {@link ConfigPropertyManager} consults before this table. Keys are upper
 * case, as the manager upper-cases every name before the lookup.
 */
public class DefaultConfigPropertyProviderImpl extends ConfigPropertyProvider
{
  /**
   * Setting (context property, else system property) that names the value provider class.
   */
  public static final String VALUE_PROVIDER_SETTING = "oracle.adf.share.props.DefaultConfigPropProv";

  /** The value provider used when the setting is absent: the application's context properties. */
  public static final String DEFAULT_VALUE_PROVIDER = ADFConfigFilePropertyProviderImpl.class.getName();

  /** Known property names (upper case) and their defaults; a null default means no value. */
  private static final Map<String, String> DEFAULTS = new LinkedHashMap<String, String>();
  static
  {
    DEFAULTS.put("ORACLE.ADF.BUSINESSEDITOR.ENABLESCRIPTLOGGING", null);
    DEFAULTS.put("ORACLE.ADF.BUSINESSEDITOR.ENABLEUNIFIEDSANDBOXCHECK", null);
    // the fallback the sandbox environment uses when there is no property manager
    DEFAULTS.put("ORACLE.ADF.MODEL.DEF.MODE", "SITE");
    DEFAULTS.put("ORACLE.ADF.SHARE.SANDBOX.MDS.OBJECTMERGEENABLED", null);
    DEFAULTS.put("ORACLE.FUSION.APPSMODE", null);
    DEFAULTS.put("ORACLE.ADF.UPGRADE.STREAMLINED.RUP", null);
    DEFAULTS.put("ORACLE.ADF.UPGRADE.UNBREAKABLE", null);
    DEFAULTS.put("FND_ENABLE_UNIFIED_SANDBOX", null);
    DEFAULTS.put("ORA_FND_APP_DEV_SHORT_NAME", null);
    DEFAULTS.put("ORA_FND_APP_DEV_MODE", null);
  }

  public DefaultConfigPropertyProviderImpl()
  {
  }

  /** The class name of the value provider: the setting's value, else the context-property provider. */
  public String getValueProviderClass()
  {
    String cls = ADFContext.hasCurrent() ? ADFContext.getCurrent().getADFContextProperty(VALUE_PROVIDER_SETTING)
                                         : System.getProperty(VALUE_PROVIDER_SETTING);
    return cls != null ? cls : DEFAULT_VALUE_PROVIDER;
  }

  /** A new modifiable metadata map of the known properties, each typed String. */
  public Map<String, ConfigPropertyMetadata> getPropMetaData()
  {
    Map<String, ConfigPropertyMetadata> md = new ConcurrentHashMap<String, ConfigPropertyMetadata>();
    for (String key : DEFAULTS.keySet())
    {
      ConfigPropertyMetadata m = new ConfigPropertyMetadata();
      m.setPropType(String.class);
      md.put(key, m);
    }
    return md;
  }

  /** The known property names, never null. */
  public List<String> getDefaultKeys()
  {
    return new ArrayList<String>(DEFAULTS.keySet());
  }

  /** The default value of a property (name in upper case), or null. */
  public String getProperty(String name)
  {
    return name == null ? null : DEFAULTS.get(name);
  }
}
