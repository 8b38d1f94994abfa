package oracle.adfinternal.share.mds;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.Environment;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.ADFSessionOptionsFactoryImpl;
import oracle.adf.share.mds.SessionOptionsFactory;
import oracle.mds.config.CacheConfig;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.config.MDSComponentConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.config.TypeConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The metadata repository side of {@link ADFContext}.
 * <p>
 * The repository instance of an application is made from the {@value #MDS_NS} elements of its
 * adf-config.xml ({@link ADFConfig}): {@code persistence-config} (required: without it the
 * application has no repository), {@code cache-config}, {@code type-config}, and
 * {@code cust-config}, whose {@code match} elements map a name pattern (attribute {@code path}) to
 * the customization classes named by their {@code customization-class} children (attribute
 * {@code name}, first = lowest layer). One instance is made per configuration file.
 * <p>
 * A session is opened with default options (the context's locale, the instance's customization
 * configuration, the servlet context if any) handed to the session options factory of the context
 * ({@link ConfigUtils#findSessionOptionsFactory}); without one, and with the session options
 * feature on ({@link ConfigUtils#isADFSOEnabled()}), to the factory of the session options
 * ({@link ADFSessionOptionsFactoryImpl}). The current session options of a session are kept in its
 * session scope under {@value #CURRENT_SESSION_OPTIONS}.
 */
public final class ADFContextMDSSupport
{
  public static final String MDS_NS = "http://xmlns.oracle.com/mds/config";
  public static final String CURRENT_SESSION_OPTIONS = "adf.current.session.options";

  private static final Map<String, MDSInstance> sInstances = new ConcurrentHashMap<String, MDSInstance>();

  private ADFContextMDSSupport()
  {
  }

  /** The repository instance of the configuration, or null when it configures none. */
  public static Object getMDSInstance(ADFConfig config)
  {
    URL url = config.getConfigURL();
    Element pConfigElem = config.findElement(MDS_NS, "persistence-config");
    if (url == null || pConfigElem == null)
      return null;
    String key = url.toString();
    MDSInstance instance = sInstances.get(key);
    if (instance != null)
      return instance;
    synchronized (sInstances)
    {
      instance = sInstances.get(key);
      if (instance == null)
      {
        try
        {
          MDSConfig.Builder builder = new MDSConfig.Builder().withPConfig(new PConfig(pConfigElem));
          Element e = config.findElement(MDS_NS, "cache-config");
          if (e != null)
            builder = builder.withCacheConfig(new CacheConfig(e));
          e = config.findElement(MDS_NS, "type-config");
          if (e != null)
            builder = builder.withTypeConfig(new TypeConfig(e));
          e = config.findElement(MDS_NS, "cust-config");
          if (e != null)
            builder = builder.withCustConfig(readCustConfig(e));
          MDSConfig mdsConfig = new MDSConfig(builder.build(), MDSComponentConfig.getMDSComponentConfigList());
          instance = MDSInstance.getOrCreateInstance("adf-config:" + key, mdsConfig);
        }
        catch (ADFShareException ex)
        {
          throw ex;
        }
        catch (Exception ex)
        {
          throw new ADFShareException("Cannot make the metadata repository instance of " + key, ex);
        }
        sInstances.put(key, instance);
      }
      return instance;
    }
  }

  private static CustConfig readCustConfig(Element custConfig) throws Exception
  {
    List<CustClassListMapping> mappings = new ArrayList<CustClassListMapping>();
    for (Element match : children(custConfig, "match"))
    {
      List<CustomizationClass> classes = new ArrayList<CustomizationClass>();
      for (Element cc : children(match, "customization-class"))
        classes.add((CustomizationClass)ClassUtils.forName(cc.getAttribute("name").trim()).getDeclaredConstructor().newInstance());
      String path = match.getAttribute("path");
      mappings.add(new CustClassListMapping(path.length() == 0 ? "/" : path, null, null,
                                            new CustClassList(classes.toArray(new CustomizationClass[classes.size()]))));
    }
    return new CustConfig(mappings.toArray(new CustClassListMapping[mappings.size()]));
  }

  private static List<Element> children(Element parent, String localName)
  {
    List<Element> out = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && localName.equals(n.getLocalName()))
        out.add((Element)n);
    return out;
  }

  /**
   * Opens a session of the context's repository instance, as described on the class; for the tip
   * (forTip) the label of the session options is not applied. Null when there is no instance.
   */
  public static Object createSession(ADFContext ctx, boolean forTip)
  {
    MDSInstance instance = (MDSInstance)ctx.getMDSInstanceAsObject();
    if (instance == null)
      return null;
    CustConfig custConfig = instance.getMDSConfig() == null ? null : instance.getMDSConfig().getCustConfig();
    Environment env = ctx.getEnvironment();
    Object servletContext = env != null && env.getContext() instanceof ServletContext ? env.getContext() : null;
    SessionOptions options = new SessionOptions(null, ctx.getLocale(), custConfig, null, null, null, servletContext);
    SessionOptionsFactory factory = ConfigUtils.findSessionOptionsFactory(ctx);
    if (factory == null && ConfigUtils.isADFSOEnabled())
      factory = new ADFSessionOptionsFactoryImpl();
    if (factory != null)
      options = forTip ? tipOptions(factory, options) : factory.createSessionOptions(options);
    return instance.createSession(options, null);
  }

  /** The options of a tip session: the factory's for the tip when it makes them, else the defaults. */
  private static SessionOptions tipOptions(SessionOptionsFactory factory, SessionOptions options)
  {
    return factory instanceof ADFSessionOptionsFactoryImpl
      ? ((ADFSessionOptionsFactoryImpl)factory).createSessionOptions(options, null, true) : options;
  }

  /** The current session options of the context's session, made when there are none. */
  public static Object getCurrentSessionOptions(ADFContext ctx)
  {
    Map session = ctx.getSessionScope();
    synchronized (session)
    {
      Object so = session.get(CURRENT_SESSION_OPTIONS);
      if (so == null)
      {
        so = new ADFSessionOptions();
        session.put(CURRENT_SESSION_OPTIONS, so);
      }
      return so;
    }
  }
}
