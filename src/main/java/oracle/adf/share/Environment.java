package oracle.adf.share;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The host environment of a context: the application context object (a servlet context in a
 * web container, anything or nothing in Java SE) and the current request and response.
 */
public class Environment
{
  private final Object mContext;
  private final Object mRequest;
  private final Object mResponse;

  public Environment(Object context, Object request, Object response)
  {
    mContext = context;
    mRequest = request;
    mResponse = response;
  }

  public Object getContext()
  {
    return mContext;
  }

  public Object getRequest()
  {
    return mRequest;
  }

  public Object getResponse()
  {
    return mResponse;
  }

  /**
   * The parameters of the current request, one value each.
   */
  public Map<String, String> getRequestParameterMap()
  {
    if (!(mRequest instanceof javax.servlet.ServletRequest))
      return Collections.emptyMap();
    Map<String, String> params = new HashMap<String, String>();
    for (Map.Entry<String, String[]> e : ((javax.servlet.ServletRequest)mRequest).getParameterMap().entrySet())
      params.put(e.getKey(), e.getValue() == null || e.getValue().length == 0 ? null : e.getValue()[0]);
    return params;
  }
}
