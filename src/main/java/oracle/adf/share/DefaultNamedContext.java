package oracle.adf.share;

import java.net.URL;

/**
 * A context registered under a name (see {@link ADFContext#registerNamedContext}) and tied to
 * the URL of its configuration document.
 */
public class DefaultNamedContext extends ADFContext
{
  private final String mName;
  private final URL mURL;

  public DefaultNamedContext(String name, URL url)
  {
    mName = name;
    mURL = url;
  }

  public String getName()
  {
    return mName;
  }

  /** The URL of the configuration document of this context. */
  public URL getURL()
  {
    return mURL;
  }
}
