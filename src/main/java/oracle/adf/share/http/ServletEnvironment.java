package oracle.adf.share.http;

import javax.servlet.ServletContext;

import oracle.adf.share.Environment;

/**
 * The host environment of a context in a web container: the servlet context and the current
 * request and response.
 */
public class ServletEnvironment extends Environment
{
  public ServletEnvironment(ServletContext context, Object request, Object response)
  {
    super(context, request, response);
  }
}
