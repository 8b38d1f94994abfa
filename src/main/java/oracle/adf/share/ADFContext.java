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

  private static final ThreadLocal<ADFContext> sCurrent = new ThreadLocal<ADFContext>();
  /** The scope of the one application that this class loader holds. */
  private static final ADFScope sApplicationScope = new ADFScope();
  private static volatile Boolean sJSEMode;

  private final Map<String, Map> mScopes = new ConcurrentHashMap<String, Map>();
  private final Map<String, String> mProperties = new ConcurrentHashMap<String, String>();
  private Environment mEnvironment;
  private Locale mLocale;
  private String mApplicationName;

  protected ADFContext()
  {
    mScopes.put(APPLICATION_SCOPE, sApplicationScope);
    mScopes.put(SESSION_SCOPE, new ADFScope());
    mScopes.put(REQUEST_SCOPE, new ADFScope());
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
   * returns the context that was current before, for {@link #resetADFContext}.
   */
  public static ADFContext initADFContext(Object context, Object session, Object request, Object response)
  {
    ADFContext old = sCurrent.get();
    ADFContext ctx = new ADFContext();
    if (context != null || request != null || response != null)
      ctx.mEnvironment = new Environment(context, request, response);
    if (session instanceof Map)
      ctx.mScopes.put(SESSION_SCOPE, (Map)session);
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

  public String getApplicationName()
  {
    return mApplicationName;
  }

  public void setApplicationName(String name)
  {
    mApplicationName = name;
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
}
