package oracle.adf.share.config;

import java.net.URL;

/**
 * The parsing of one adf-config.xml, handed to each {@link ADFConfigCallback}.
 */
public class ADFConfigParsingContext
{
  private final URL mConfigURL;

  public ADFConfigParsingContext(URL configURL)
  {
    mConfigURL = configURL;
  }

  /** Where the adf-config.xml being parsed was read from. */
  public URL getConfigURL()
  {
    return mConfigURL;
  }
}
