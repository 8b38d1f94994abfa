package oracle.adf.share.security.providers.jps;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Points the security platform at the test configuration (jps-config.xml and jazn-data.xml in
 * oracle/adf/share/security/jps of the test resources) and back.
 */
public final class JpsTestConfig
{
  public static final String PROPERTY = "oracle.security.jps.config";

  private static String sPrevious;

  private JpsTestConfig()
  {
  }

  public static void install()
  {
    sPrevious = System.getProperty(PROPERTY);
    System.setProperty(PROPERTY, configFile().getPath());
  }

  public static void restore()
  {
    if (sPrevious == null)
      System.clearProperty(PROPERTY);
    else
      System.setProperty(PROPERTY, sPrevious);
  }

  public static File configFile()
  {
    try
    {
      return new File(JpsTestConfig.class.getResource("/oracle/adf/share/security/jps/jps-config.xml").toURI());
    }
    catch (URISyntaxException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
