package oracle.adfinternal.share.upgrade;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.share.ADFContext;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adfinternal.share.upgrade.UpgradeLifecycle.LogHelper;

/**
 * Map of unqualified upgrade handler names to their fully qualified class names.
 * The unqualified names are used in the ADF context property
 * oracle.adf.upgrade.metadata.include.handlers.
 * <p>
 * The class exposes just the features required for APIs of UpgradeLifecycle,
 * but it is an implementation of Map in order to facilitate incremental
 * development by client code lacking full visibility or details to the
 * Upgrade package.
 * <p>
 * The fully qualified class name needs to be in the current classpath, when
 * the client code requests a handler by its unqualified name.
 * <p>
 * A Map structure supports these UpgradeLifecycle API use cases:
 * <ul>
 * <li>List All Available Upgrade Handler classes</li>
 * <li>List all upgrade handler short names that came from the handler classes</li>
 * <li>Find a the fully qualified name of a handler class, given its short name</li>
 * </ul>
 */
public class UpgradeHandlersMap extends LinkedHashMap<String,String> {
  private static final long serialVersionUID = 1L;

  /**
   * Set by constructor.
   * <p>Defaulting looks within META-INF/adf-metadata-upgrade-config.properties and then
   * the config property manager for the property
   * <code>oracle.adf.upgrade.streamlined.rup</code>.</p>
   * <p>Note, turning off streamlining only reverts to the normal Map behavior.
   * When streamlining is disabled, the where and order options of the entries
   * and the included handlers property are just ignored.
   */
  private final boolean streamlining;
  
  private final String streamliningBy;

  public UpgradeHandlersMap() {
    boolean streamlined = false;
    String where = "UPGRADE CONFIG PROPERTIES NOTFOUND";
    InputStream is = null;
    URL propUri = null;
    try {
      propUri =
          ClassUtils.getClassLoader(this.getClass()).getResource("META-INF/adf-metadata-upgrade-config.properties");
      if (propUri != null) {
        where = "" + propUri;
        Properties props = new Properties();
        is = propUri.openStream();
        props.load(is);
        String value = props.getProperty("oracle.adf.upgrade.streamlined.rup");
        if (value != null) {
          value  = value.trim();
          streamlined = value.equalsIgnoreCase("true");
        }
        where += " ("+value+")";
      }
    } catch (Throwable t) {
      // A failure reading the file is only logged, and streamlining then depends on the property
      // manager alone.
      LogHelper.getUpgradeLogger().log(Level.SEVERE, where, t);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          LogHelper.getUpgradeLogger().log(Level.WARNING, "Closing " + where, e);
        }
      }
    }
    // The properties file is checked first and accepts only "true". If it did not turn
    // streamlining on, the config property manager is tried with the property name as is, then
    // upper-cased, accepting true, yes or on in any case.
    if (!streamlined) {
      // Fall back to the config property manager
      try {
        ConfigPropertyManager pmgr = ConfigPropertyManager.getConfigPropertyManager();
        where += " and checked "+pmgr.getClass().getName();
        String streamlineValue = pmgr.getProperty("oracle.adf.upgrade.streamlined.rup");
        if (streamlineValue == null || streamlineValue.trim().length() == 0) {
          streamlineValue = pmgr.getProperty("oracle.adf.upgrade.streamlined.rup".toUpperCase());
        }
        if (streamlineValue != null && streamlineValue.trim().length() > 0) {
          streamlineValue = streamlineValue.trim();
          if ("true".equalsIgnoreCase(streamlineValue) ||
              "yes".equalsIgnoreCase(streamlineValue) ||
              "on".equalsIgnoreCase(streamlineValue)) {
            streamlined = true;
            where = pmgr.getClass().getName();
          }
        }
      } catch (Throwable e) {
        LogHelper.getUpgradeLogger().log(Level.WARNING, "oracle.adf.upgrade.streamlined.rup", e);
        where += " - Failed property manager lookup";
      }
    }
    this.streamlining = streamlined;
    // Kept to report which source decided streamlining in the CONFIG log of
    // getApplicationHandlers.
    this.streamliningBy = where;
  }

  /**
   *
   * @param shortName - unqualified handler name, as coded in the property
   *    oracle.adf.upgrade.metadata.include.handlers
   * @param fqcn - must be a fully qualified class name.
   * 
   * @return the previous compound value stored for the short name, or null
   * @throws IllegalArgumentException if a handler deviates from the required values structure <br>
   *    className[,everywhere|onrequest[,int]]
   */
  @Override
  public String put(String shortName, String fqcn) {
    // A null class value throws NullPointerException here.
    fqcn = fqcn.trim();
    String fqValue = fqcn;
    String when = "everywhere";
    int streamOrder = 500;
    int commaIdx = fqcn.indexOf(',');
    if (commaIdx != -1) {
      // Without streamlining only the class name is kept, and run mode and order fall back to
      // "everywhere" and 500 whatever the entry says.
      fqValue = fqcn.substring(0, commaIdx).trim();
      if (streamlining) {
        int secondComma = fqcn.indexOf(',', commaIdx+1);
        if (secondComma != -1) { // else malformed
          when = fqcn.substring(commaIdx+1, secondComma).trim();
          if ("everywhere".equals(when) || "onrequest".equals(when)) {
            // The order text after the second comma is parsed without trimming. "a.B,onrequest,
            // 100" or a fourth field throws NumberFormatException, which is itself an
            // IllegalArgumentException.
            streamOrder = Integer.valueOf(fqcn.substring(secondComma+1));
          } else {
            throw new IllegalArgumentException(shortName+"="+fqcn);
          }
        } else {
          if (LogHelper.getUpgradeLogger().isLoggable(Level.FINE)) {
            LogHelper.getUpgradeLogger().fine("Malformed non-default entry: "+shortName+"="+fqcn);
          }
          // With only one comma, the rest becomes the run mode unchecked and the order stays 500.
          // getConfiguredKeySet treats any run mode other than exactly "everywhere" as needing to
          // be named in the included handlers property.
          when = fqcn.substring(commaIdx+1);
        }
      }
    } else {
      if (LogHelper.getUpgradeLogger().isLoggable(Level.FINE)) {
        LogHelper.getUpgradeLogger().fine("Defaulting entry: "+shortName+"="+fqcn);
      }
    }
    // Every value is stored as a compound "class,when,order,shortName". For example, put("h",
    // "a.B,onrequest,100") stores "a.B,onrequest,100,h". get, keySet and getConfiguredKeySet all
    // parse this layout, so it must stay four comma-separated fields with the short name last.
    return super.put(shortName, fqValue+","+ when +","+ streamOrder +","+ shortName);
  }

  /**
   *
   * @param shortName - is the shortenned name that the user knows. Don't
   *                    expect the user to know any kind of high numbery
   *                    compounded names.
   * @return the fully qualified handler class name, or null if not mapped
   */
  @Override
  public String get(Object shortName) {
    String fullVal = super.get(shortName);
    // Returns the text before the first comma, which is the class name; run mode and order are not
    // exposed.
    return fullVal == null ? null : fullVal.substring(0,fullVal.indexOf(','));
  }

  /**
   * Overriden to return the short names ordered by priority, then by name.
   * @return ordered set of short handler names.
   */
  @Override public Set<String> keySet() {
    return internalKeySet(null);
  }

  /**
   * @return the ordered short handler names that run "everywhere", plus those
   *   named in the included handlers property of the current ADF context.
   *   If streamlining is OFF, all short handler names are returned.
   */
  public Set<String> getConfiguredKeySet() {
    return internalKeySet( getApplicationHandlers() );
  }
 
  private Set<String> internalKeySet(Set<String> configuredIds) {
    // Reads super.values() because this class's values() throws. The sort is by ascending order,
    // then by short name: orders 100 "z", 500 "a" and 500 "b" give z, a, b.
    String[] priorityOrdered = super.values().toArray(new String[0]);
    Arrays.sort(priorityOrdered, new Comparator<String>() {
      @Override public int compare(String o1, String o2) {
        String[] s1 = o1.split(",", 4);
        int i1 = Integer.parseInt(s1[2]);
        String[] s2 = o2.split(",", 4);
        int i2 = Integer.parseInt(s2[2]);
        return i1 < i2 ? -1
                       : i1 > i2 ? 1 : s1[3].compareTo(s2[3]);
      }
    });
    LinkedHashSet<String> ret = new LinkedHashSet<String>(priorityOrdered.length);
    // A null set means streamlining is off, so every short name is returned.
    if (configuredIds == null) {
      for (String compoundValue : priorityOrdered) {
        ret.add(compoundValue.substring(compoundValue.lastIndexOf(',')+1));
      }
    } else {
      for (String compoundValue : priorityOrdered) {
        String[] parts = compoundValue.split(",", 4);
        String runWhere = parts[1];
        String key = parts[3];
        if ("everywhere".equals(runWhere) || configuredIds.contains(key)) {
          ret.add(key);
        } else if (LogHelper.getUpgradeLogger().isLoggable(Level.FINE)){
          LogHelper.getUpgradeLogger().fine("*** not adding "+ key +"  with configuredIds="+ configuredIds);
        }
      }
    }
    return ret;
  }
  
  private static final Set<String> emptyHandlers = Collections.emptySet();
 /**
  * @return the included handler names, an empty set if the property is not defined,
  *   or null if streamlining is OFF
  */
  private Set<String> getApplicationHandlers()
  {
    if (LogHelper.getUpgradeLogger().isLoggable(Level.CONFIG)) {
      LogHelper.getUpgradeLogger().config("Streamlining behavior is turned "
                                          + (streamlining ? "ON" : "OFF")
                                          + ", by " + streamliningBy);
    }
    if (!streamlining) {
      return null;
    }
    ADFContext ctx = ADFContext.findCurrent();
    String handlers = 
          (String) ctx.getADFContextProperty("oracle.adf.upgrade.metadata.include.handlers");
    if (LogHelper.getUpgradeLogger().isLoggable(Level.CONFIG)){
      LogHelper.getUpgradeLogger().config("*** adf-config.xml property has "+ handlers);
    }
    // Only the whole property is trimmed and stripped of backslashes, so each name between
    // semicolons must match a short name exactly. "h1; h2" yields " h2", which matches nothing. An
    // undefined property gives an empty set, leaving only "everywhere" handlers.
    return handlers == null ? emptyHandlers
                            : new LinkedHashSet<String>(Arrays.asList(handlers.trim().replace("\\","")
                                                                      .split(";")));
  }

  @Override
  public boolean containsKey(Object key) {
    return super.containsKey(key);
  }

  /**
   * Callers read class names through get and short names through keySet; the compound values are
   * not exposed.
   */
  @Override
  public Set<Map.Entry<String, String>> entrySet() {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override
  public Collection<String> values() {
    throw new UnsupportedOperationException("Not implemented");
  }
}
