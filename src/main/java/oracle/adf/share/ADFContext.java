package oracle.adf.share;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context of the shared runtime for the current thread: the application, session and
 * request scopes, the host environment, the locale and the application's configuration
 * properties. A context is made current per thread with {@link #initADFContext} or
 * {@link #setAsCurrent} and put back with {@link #resetADFContext}.
 */
public class ADFContext
{
  public static final String APPLICATION_SCOPE = "applicationScope";
  public static final String SESSION_SCOPE = "sessionScope";
  public static final String REQUEST_SCOPE = "requestScope";
  private static final String DEFAULT_APPLICATION_NAME = "defaultApplicationName";

  private static final ThreadLocal<ADFContext> sCurrent = new ThreadLocal<ADFContext>();
  /** The scope of the one application that this class loader holds. */
  private static final ADFScope sApplicationScope = new ADFScope();
  private static volatile Boolean sJSEMode;
  /** Named contexts, by name: see {@link #registerNamedContext}. */
  private static final Map<String, ADFContext> sNamedContexts = new ConcurrentHashMap<String, ADFContext>();

  private final Map<String, Map> mScopes = new ConcurrentHashMap<String, Map>();
  private final Map<String, String> mProperties = new ConcurrentHashMap<String, String>();
  private Environment mEnvironment;
  private Locale mLocale;
  private String mApplicationName;
  private oracle.adf.share.security.SecurityContext mSecurityContext;
  /** The metadata environment installed with {@link #setCustomMetadataEnvironment}, or null. */
  private MetadataEnvironment mCustomMetadataEnvironment;
  /** The metadata repository sessions of this context, opened on first use. */
  private Object mMDSSession;
  private Object mTipMDSSession;

  protected ADFContext()
  {
    mScopes.put(APPLICATION_SCOPE, sApplicationScope);
    mScopes.put(SESSION_SCOPE, new ADFScope());
    mScopes.put(REQUEST_SCOPE, new ADFScope());
    // the application's configuration properties (adf-property entries of adf-config.xml)
    mProperties.putAll(getADFConfig().getProperties());
  }

  /** The current context of this thread, made and made current when there is none. */
  public static ADFContext getCurrent()
  {
    ADFContext ctx = sCurrent.get();
    if (ctx == null)
    {
      ctx = new ADFContext();
      sCurrent.set(ctx);
    }
    return ctx;
  }

  /** The current context of this thread, or null. */
  public static ADFContext findCurrent()
  {
    return sCurrent.get();
  }

  public static boolean hasCurrent()
  {
    return sCurrent.get() != null;
  }

  /**
   * Makes a new context current for this thread on the given host objects (each may be null) and
   * returns the context that was current before, for {@link #resetADFContext}. The new context
   * keeps the security context of the one it replaces unless it is made for another request: the
   * same request runs for the same user.
   */
  public static ADFContext initADFContext(Object context, Object session, Object request, Object response)
  {
    ADFContext old = sCurrent.get();
    ADFContext ctx = new ADFContext();
    if (context != null || request != null || response != null)
      ctx.mEnvironment = new Environment(context, request, response);
    if (session instanceof Map)
      ctx.mScopes.put(SESSION_SCOPE, (Map)session);
    // the application name the current thread runs as, when it set one
    ctx.mApplicationName = oracle.adfinternal.share.config.JRFApplicationHelper.getTLAppNameOverride();
    if (old != null && (request == null || old.mEnvironment != null && old.mEnvironment.getRequest() == request))
      ctx.mSecurityContext = old.mSecurityContext;
    sCurrent.set(ctx);
    return old;
  }

  /** Makes the given context, which may be null, current for this thread. */
  public static void resetADFContext(ADFContext old)
  {
    if (old == null)
      sCurrent.remove();
    else
      sCurrent.set(old);
  }

  /** Stops this context being the current one of this thread, when it is. */
  public void removeAsCurrent()
  {
    if (sCurrent.get() == this)
      sCurrent.remove();
  }

  /**
   * The metadata environment of this context's work: the custom one if one is installed, else
   * a new one from the {@link MetadataEnvironmentFactory} (null without a factory).
   */
  public MetadataEnvironment getMetadataEnvironment()
  {
    MetadataEnvironment custom = mCustomMetadataEnvironment;
    return custom != null ? custom : MetadataEnvironmentFactory.newMetadataEnvironment();
  }

  /**
   * Installs the environment in place of the factory's (null removes it); the factory must
   * accept it as a custom environment.
   */
  public void setCustomMetadataEnvironment(MetadataEnvironment env)
  {
    if (env != null && !MetadataEnvironmentFactory.isCustom(env))
      throw new IllegalArgumentException("Not a custom metadata environment: " + env);
    mCustomMetadataEnvironment = env;
  }

  /** Makes this context current for this thread and returns the one that was current. */
  public ADFContext setAsCurrent()
  {
    ADFContext old = sCurrent.get();
    sCurrent.set(this);
    return old;
  }

  /** Sets (TRUE), clears (FALSE) or resets (null) the Java SE mode of the runtime. */
  public static void setJSEMode(Boolean jseMode)
  {
    sJSEMode = jseMode;
  }

  /** True when the runtime runs in an application server: a servlet context and no Java SE mode. */
  public boolean isJEE()
  {
    if (Boolean.TRUE.equals(sJSEMode))
      return false;
    return mEnvironment != null && mEnvironment.getContext() instanceof javax.servlet.ServletContext;
  }

  public boolean isHttpContext()
  {
    return mEnvironment != null && mEnvironment.getRequest() instanceof javax.servlet.http.HttpServletRequest;
  }

  public boolean hasEnvironment()
  {
    return mEnvironment != null;
  }

  public Environment getEnvironment()
  {
    return mEnvironment;
  }

  public Map getApplicationScope()
  {
    return findScope(APPLICATION_SCOPE);
  }

  public Map getSessionScope()
  {
    return findScope(SESSION_SCOPE);
  }

  public Map getRequestScope()
  {
    return findScope(REQUEST_SCOPE);
  }

  public Map findScope(String name)
  {
    return mScopes.get(name);
  }

  public void putScope(String name, Map scope)
  {
    mScopes.put(name, scope);
  }

  public Locale getLocale()
  {
    return mLocale == null ? Locale.getDefault() : mLocale;
  }

  public void setLocale(Locale locale)
  {
    mLocale = locale;
  }

  /** The name of the application, "defaultApplicationName" when none is set. */
  public String getApplicationName()
  {
    return mApplicationName != null ? mApplicationName : DEFAULT_APPLICATION_NAME;
  }

  /** Sets the name of the application; null or "defaultApplicationName" unsets it. */
  public void setApplicationName(String name)
  {
    mApplicationName = DEFAULT_APPLICATION_NAME.equals(name) ? null : name;
  }

  /** The unique id of the application: its name, or the system property adf.application.uid. */
  public String getADFApplicationUID()
  {
    return mApplicationName != null ? mApplicationName : System.getProperty("adf.application.uid");
  }

  /** A configuration property of the application, else the system property of that name. */
  public String getADFContextProperty(String name)
  {
    String value = mProperties.get(name);
    return value != null ? value : System.getProperty(name);
  }

  /** As {@link #getADFContextProperty}, matching the name in any case. */
  public String getADFContextPropertyNoCase(String name)
  {
    for (Map.Entry<String, String> e : mProperties.entrySet())
      if (e.getKey().equalsIgnoreCase(name))
        return e.getValue();
    for (String key : System.getProperties().stringPropertyNames())
      if (key.equalsIgnoreCase(name))
        return System.getProperty(key);
    return null;
  }

  public void setADFContextProperty(String name, String value)
  {
    if (value == null)
      mProperties.remove(name);
    else
      mProperties.put(name, value);
  }

  /**
   * Registers under a name a context of the given class (a subclass with a public
   * (String name, java.net.URL) constructor), built for the given URL.
   */
  public static void registerNamedContext(String name, java.net.URL url, Class contextClass)
    throws ReflectiveOperationException
  {
    sNamedContexts.put(name, (ADFContext)contextClass.getConstructor(String.class, java.net.URL.class).newInstance(name, url));
  }

  public static boolean isNamedContextRegistered(String name)
  {
    return sNamedContexts.containsKey(name);
  }

  /** The context registered under the name, or null. */
  public static ADFContext get(String name)
  {
    return sNamedContexts.get(name);
  }

  public static void unregisterNamedContext(String name)
  {
    sNamedContexts.remove(name);
  }

  /**
   * The security context of this context: the one set, else an anonymous
   * {@link oracle.adfinternal.share.security.context.ADFBaseSecurityContext}, made on first use and
   * kept, whose user a login through the JAAS authentication service sets.
   */
  public oracle.adf.share.security.SecurityContext getSecurityContext()
  {
    if (mSecurityContext == null)
      mSecurityContext = new oracle.adfinternal.share.security.context.ADFBaseSecurityContext(new java.util.HashMap());
    return mSecurityContext;
  }

  /** True when this context has a security context, set or made. */
  public boolean hasSecurityContext()
  {
    return mSecurityContext != null;
  }

  public void setSecurityContext(oracle.adf.share.security.SecurityContext securityContext)
  {
    mSecurityContext = securityContext;
  }

  /** The application's configuration: the adf-config.xml of the thread's context class loader. */
  public ADFConfig getADFConfig()
  {
    return ADFConfig.getInstance();
  }

  /**
   * The metadata repository instance of the application, made from the metadata store sections of
   * its adf-config.xml; null when it configures none.
   */
  public Object getMDSInstanceAsObject()
  {
    return oracle.adfinternal.share.mds.ADFContextMDSSupport.getMDSInstance(getADFConfig());
  }

  /**
   * The metadata repository session of this context, opened on first use with the options of the
   * context's session options factory; null when there is no repository instance.
   */
  public Object getMDSSessionAsObject()
  {
    if (mMDSSession == null)
      mMDSSession = oracle.adfinternal.share.mds.ADFContextMDSSupport.createSession(this, false);
    return mMDSSession;
  }

  /** As {@link #getMDSSessionAsObject}, for a session that reads the tip and not a label. */
  public Object getTipMDSSessionAsObject()
  {
    if (mTipMDSSession == null)
      mTipMDSSession = oracle.adfinternal.share.mds.ADFContextMDSSupport.createSession(this, true);
    return mTipMDSSession;
  }

  public boolean hasMDSSession()
  {
    return mMDSSession != null;
  }

  /** Drops the sessions of this context without saving them; the next request opens new ones. */
  public void releaseMDSSession()
  {
    mMDSSession = null;
    mTipMDSSession = null;
  }

  /**
   * The current session options (an oracle.adf.share.mds.ADFSessionOptions) of this context's
   * session, kept in its session scope under "adf.current.session.options" and made on first use.
   */
  public Object getCurrentADFSessionOptions()
  {
    return oracle.adfinternal.share.mds.ADFContextMDSSupport.getCurrentSessionOptions(this);
  }
}
