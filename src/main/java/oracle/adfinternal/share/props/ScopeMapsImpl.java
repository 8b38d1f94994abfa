package oracle.adfinternal.share.props;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.share.ADFContext;

/**
 * Scope maps of the current context: "Application", "Session" and "Request" are the context's
 * scopes; any other name is a map kept in the application scope under that name, made on first
 * use (the property cache scope is one of these).
 */
public class ScopeMapsImpl implements ScopeMaps
{
  public ScopeMapsImpl()
  {
  }

  public Map<String, Object> getScopeMap(String scope)
  {
    ADFContext ctx = ADFContext.getCurrent();
    if ("Application".equals(scope))
      return ctx.getApplicationScope();
    if ("Session".equals(scope))
      return ctx.getSessionScope();
    if ("Request".equals(scope))
      return ctx.getRequestScope();
    Map<String, Object> app = ctx.getApplicationScope();
    synchronized (app)
    {
      Map<String, Object> named = (Map<String, Object>)app.get(scope);
      if (named == null)
      {
        named = new ConcurrentHashMap<String, Object>();
        app.put(scope, named);
      }
      return named;
    }
  }
}
