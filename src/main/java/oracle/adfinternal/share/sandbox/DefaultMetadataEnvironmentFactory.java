package oracle.adfinternal.share.sandbox;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.Environment;
import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.MetadataEnvironmentFactory;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.AdfMetadataEnvironment;
import oracle.adf.share.sandbox.CustomEnvironment;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.util.SandboxEnvironmentThread;

public class DefaultMetadataEnvironmentFactory
  extends MetadataEnvironmentFactory
{


  /**
   * Threads that carry their own metadata environment supply the sandbox and revision IDs. Other
   * threads take the sandbox ID from the request, then the session. A non-null sandbox ID gives a
   * sandbox environment; otherwise a runtime is returned whose revision ID may be null.
   */
  public MetadataEnvironment newInstance(Map<String, Object> config)
  {
    String sandboxId;           // ID of the current sandbox (or null)
    String metadataRevisionId;  // ID of the current metadata revision (or null)

    // The thread check comes before the unified-environment check, so such threads still get a
    // sandbox when unified environments are off.
    if (Thread.currentThread() instanceof MetadataEnvironmentThread) {
      Thread t = Thread.currentThread();

      if (t instanceof SandboxEnvironmentThread) {
        sandboxId = ((SandboxEnvironmentThread) t).getSandboxId();
      } else {
        sandboxId = null;
      }
      metadataRevisionId =
          ((MetadataEnvironmentThread) t).getMetadataEnvironmentShell().getMetadataRevisionId();
    } else {
      // Returns a runtime with a null revision ID.
      if (supportsUnifiedEnvironments() == false) {
        // Sandboxed features are not supported, only baseline MDS.
        return new DefaultMetadataRuntime();
      }

      // Look up the sandbox ID in the following order: 1) request, 2) session

      String rid = SandboxEnvironment.getRequestParameter(SandboxEnvironment.Parameter.SANDBOX_ID);
      // A request parameter takes precedence over the session value.
      if (rid != null) {
        sandboxId = rid;
        if (_logger.isFine()) _logger.fine("newInstance: sandbox ID from request: " + sandboxId);
      } else {
        sandboxId = SandboxSessionSupport.getInstance().getSessionSandboxId();
        if (_logger.isFine())
            _logger.fine("newInstance: sandbox ID from SandboxSessionSupport: " + sandboxId);
      }
      // On this path the revision ID always comes from the session, even when the sandbox ID came
      // from the request.
      metadataRevisionId = SandboxSessionSupport.getInstance().getSessionMetadataRevisionId();
    }

    if (sandboxId != null) {
      return new DefaultSandboxEnvironment(sandboxId, metadataRevisionId);
    } else {
      // According to logic above, metadataRevisionId may or may not be set; that does not matter.
      return new DefaultMetadataRuntime(metadataRevisionId);
    }
  }
  
  public boolean isCustomMetadataEnvironment(MetadataEnvironment e) {
    return (e instanceof CustomEnvironment);
  }  
  
  /**
   * Default implementation queries the SandboxSessionSupport class to determine whether the unified
   * sandboxes are supported.  If customization needed, you can derive from this class overriding
   * this method.
   * @return True if unified sandboxes are supported.
   */
  protected boolean supportsUnifiedEnvironments()
  {
    return SandboxSessionSupport.getInstance().isUnified();
  }

  /**
   * Configure the current ADF session with options that are required to support MetadataEnvironments.
   */
  protected void configureCurrentADFSessionOptions(MetadataEnvironment env)
  {
    AdfMetadataEnvironment.prepareDefaultMetadataContext();
  }
  
  /**
   * Request-scope attribute name under which the merged parameter map is cached.
   */
  private static final String CTX_PARAM_MAP_CACHE_KEY =
      DefaultMetadataEnvironmentFactory.class.getName() + "." + "adfmde-";


  /**
   * Returns the value of the named context parameter, caching all parameters in the request scope.
   */
  protected String getContextParameter(ADFContext context, String name)
  {
    // The map is built once per request scope and reused for every name. Parameters that change
    // later in the same request are therefore not seen.
    @SuppressWarnings("unchecked")
    Map<String, String> cachedParams =
        (Map<String, String>)context.getRequestScope().get(CTX_PARAM_MAP_CACHE_KEY);
    if (cachedParams == null) {
      // Parameters are collected in the following way:
      // * any initial set of registered parameters is taken first
      // * then parameters from the thread or the HTTP request are added, overriding the initial ones
      Map<String, String> initialParams;
      // A failure or null result counts as no initial parameters, so thread or request parameters
      // still apply.
      try {
        initialParams = SandboxSessionSupport.getInstance().getInitialAdfmdeParameters();
        if (initialParams == null) {
          initialParams = Collections.emptyMap();
        }
      } catch (Throwable t) {
        initialParams = Collections.emptyMap();
        _logger.severe(t);
      }

      Map<String, String> contextParams;
      // Environment threads use only the thread's own map and never read request parameters.
      if (Thread.currentThread() instanceof MetadataEnvironmentThread) {
        @SuppressWarnings("unchecked")
        Map<String, String> tm = ((MetadataEnvironmentThread)Thread.currentThread()).get(MetadataEnvironmentShell.CONTEXT_PARAMETER_MAP);
        contextParams = (tm == null ? Collections.<String, String>emptyMap() : tm);
      } else {
        contextParams = getContextParameterMap(context, "adfmde-");
      }
      
      // The later putAll wins. For example, initial {adfmde-a=1} plus request {adfmde-a=2} caches
      // adfmde-a=2.
      cachedParams = new HashMap<String, String>(3);
      cachedParams.putAll(initialParams);
      cachedParams.putAll(contextParams);
      // Cache for subsequent access by the same request.
      context.getRequestScope().put(CTX_PARAM_MAP_CACHE_KEY, cachedParams);
    }
    // Extracts the actual value requested.
    return cachedParams.get(name);
  }



  /**
   * Retrieves all matching parameters and puts them in a map, allowing APIs
   * for parameter retrieval to bypass repeated expensive calls to the current
   * <code>Environment</code>.
   *
   * Return a map of request parameters that have keys which contain the provided prefix.
   * @param context the current <code>ADFContext</code>
   * @param ctxPrefix the prefix to look for in the keys.
   * @return a map of the matching parameters, keyed from the prefix on.
   */
  private static Map<String, String> getContextParameterMap(ADFContext context, String ctxPrefix)
  {
    Map<?, ?> requestParams;

    try {
      Environment e = context.getEnvironment();

      // A missing environment, no current request, or any failure reading them gives an empty map
      // rather than an error.
      if (e == null) {
        return Collections.emptyMap();
      }

      // Be sure to make the current request parameter map available if
      // and only if we currently have a "request".
      if (e.getRequest() == null) {
        return Collections.emptyMap();
      }

      requestParams = e.getRequestParameterMap();
    } catch (Exception ex) {
      _logger.severe(ex);
      return Collections.emptyMap();
    }

    if (requestParams == null || requestParams.isEmpty()) {
      return Collections.emptyMap();
    }

    final Map<String, String> result = new HashMap<String, String>(3);

    for (Object key : requestParams.keySet()) {
      if (key == null) {
        continue;
      }

      final String keyStr = key.toString();
      // The prefix may appear anywhere in the key, and the stored key starts at its last
      // occurrence. For example, "x.adfmde-sb" is stored as "adfmde-sb".
      int index = keyStr.lastIndexOf(ctxPrefix);
      if (index >= 0) {
        Object o = requestParams.get(key);

        if (o == null) {
          continue;
        }

        // For array values only the first element counts. Values are trimmed and blank ones are
        // skipped, so "  " sets nothing.
        if (o instanceof String[]) {
          String[] values = (String[])o;
          if (values.length >= 1 && values[0] != null) {
            String v = values[0].trim();
            if (!v.isEmpty()) {
              result.put(keyStr.substring(index), v);
            }
          }
        } else {
          String v = o.toString().trim();
          if (!v.isEmpty()) {
            result.put(keyStr.substring(index), v);
          }
        }
      }
    }

    return result;
  }  




  ///////////////////////////////////////////////////////////////////////////////////////
  // Class members declarations
  ////////////////////////////////////////////////////////////////////////////////////////
  private static final ADFLogger _logger =
      ADFLogger.createADFLogger(DefaultMetadataEnvironmentFactory.class);

}
