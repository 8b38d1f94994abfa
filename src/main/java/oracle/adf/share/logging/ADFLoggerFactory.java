package oracle.adf.share.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging loggers behind the runtime's loggers.
 */
public class ADFLoggerFactory
{
  /** The logger of the given name, with the named resource bundle when one is given. */
  public static Logger getADFLogger(String name, String resourceBundleName)
  {
    return resourceBundleName == null ? Logger.getLogger(name) : Logger.getLogger(name, resourceBundleName);
  }
}
