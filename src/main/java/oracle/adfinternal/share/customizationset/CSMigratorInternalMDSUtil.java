package oracle.adfinternal.share.customizationset;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.mds.config.CacheConfig;
import oracle.mds.config.MDSComponentConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.config.TypeConfig;
import oracle.mds.core.MDSInstance;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The named repository instances that customization-set migration works through.
 * <p>
 * An instance is made the way ADFOfflineContext makes its own named one: from the cache, type and
 * persistence sections of the application's adf-config.xml (the one of the current context), except
 * that the namespaces of the persistence section are replaced by the given ones, each mapped to the
 * store usage that the application maps it (or the longest namespace holding it) to, else to the
 * default store usage. The names of the instances made here are kept so that only those are
 * released.
 */
public final class CSMigratorInternalMDSUtil
{
  private static final String MDS_NS = "http://xmlns.oracle.com/mds/config";
  private static final ADFLogger LOG = ADFLogger.createADFLogger(CSMigratorInternalMDSUtil.class);

  /** Names of the instances made by getCustomMDSInstance and not released yet. */
  private static final Set<String> sCustInstanceNames = ConcurrentHashMap.newKeySet();

  private CSMigratorInternalMDSUtil()
  {
  }

  /**
   * The instance of the given name over the given namespaces of the application's repository; an
   * instance already made under that name is returned as it is.
   * @param depAppName the deployed application, named in the messages
   */
  public static MDSInstance getCustomMDSInstance(String instanceName, String depAppName,
                                                 List<String> namespaceList) throws Exception
  {
    ADFConfig adfConfig = ADFContext.getCurrent().getADFConfig();
    Element appPConfigElem = adfConfig.findElement(MDS_NS, "persistence-config");
    if (appPConfigElem == null)
      throw new IllegalStateException("The application " + depAppName + " configures no metadata repository ("
                                      + adfConfig.getConfigURL() + ")");
    PConfig appPConfig = new PConfig(appPConfigElem);

    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().newDocument();
    Element pConfigElem = (Element)doc.importNode(appPConfigElem, true);
    doc.appendChild(pConfigElem);
    NodeList appNamespaces = pConfigElem.getElementsByTagNameNS("*", "metadata-namespaces");
    while (appNamespaces.getLength() > 0)
      appNamespaces.item(0).getParentNode().removeChild(appNamespaces.item(0));
    Element namespaces = doc.createElementNS(MDS_NS, "metadata-namespaces");
    for (String ns : namespaceList)
    {
      Element n = doc.createElementNS(MDS_NS, "namespace");
      n.setAttribute("path", ns);
      n.setAttribute("metadata-store-usage", storeUsageOf(ns, appPConfig));
      namespaces.appendChild(n);
    }
    pConfigElem.insertBefore(namespaces, pConfigElem.getFirstChild());

    MDSConfig.Builder builder = new MDSConfig.Builder().withPConfig(new PConfig(pConfigElem));
    Element cacheConfigElem = adfConfig.findElement(MDS_NS, "cache-config");
    if (cacheConfigElem != null)
      builder = builder.withCacheConfig(new CacheConfig(cacheConfigElem));
    Element typeConfigElem = adfConfig.findElement(MDS_NS, "type-config");
    if (typeConfigElem != null)
      builder = builder.withTypeConfig(new TypeConfig(typeConfigElem));
    MDSConfig finalConfig = new MDSConfig(builder.build(), MDSComponentConfig.getMDSComponentConfigList());

    MDSInstance instance = MDSInstance.getOrCreateInstance(instanceName, finalConfig);
    if (LOG.isFinest())
      LOG.finest("Repository instance " + instanceName + " of " + depAppName + " for " + namespaceList + ": " + instance);
    return instance;
  }

  /** Records the name as one of an instance made by getCustomMDSInstance. */
  public static void addCustMDsInstanceNametoCache(String instanceName)
  {
    if (instanceName != null)
      sCustInstanceNames.add(instanceName);
  }

  /**
   * Releases an instance made by getCustomMDSInstance, so that its name can be used again; any
   * other instance (null included) is left alone.
   */
  public static void releaseCustomMDSInstance(MDSInstance mdsInstance)
  {
    if (mdsInstance != null && sCustInstanceNames.remove(mdsInstance.getName()))
      mdsInstance.release();
  }

  /** The store usage the application maps the namespace (or the longest namespace holding it) to. */
  private static String storeUsageOf(String ns, PConfig appPConfig)
  {
    String best = null;
    String usage = null;
    for (String[] m : appPConfig.getNamespaceMappings())
    {
      String p = m[0].length() > 1 && m[0].endsWith("/") ? m[0].substring(0, m[0].length() - 1) : m[0];
      boolean holds = ns.equals(p) || ns.startsWith(p.endsWith("/") ? p : p + "/");
      if (holds && (best == null || p.length() > best.length()))
      {
        best = p;
        usage = m[1];
      }
    }
    if (usage == null && appPConfig.getDefaultStoreUsage() != null)
      usage = appPConfig.getDefaultStoreUsage().getId();
    return usage == null ? "" : usage;
  }
}
