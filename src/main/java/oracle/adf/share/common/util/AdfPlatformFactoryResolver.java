package oracle.adf.share.common.util;

import java.util.Iterator;
import java.util.ServiceLoader;

import oracle.adf.share.platform.AdfServerPlatformSupport;

/**
 * Finds the server platform support: the first implementation registered as a service, else a
 * plain one for Java SE that knows no deployed application.
 */
public class AdfPlatformFactoryResolver
{
  private static final AdfServerPlatformSupport JAVA_SE = new AdfServerPlatformSupport()
  {
    public DeployedApplication getApplication()
    {
      return null;
    }
  };

  public static AdfServerPlatformSupport getAdfServerPlatformSupport()
  {
    Iterator<AdfServerPlatformSupport> it = ServiceLoader.load(AdfServerPlatformSupport.class).iterator();
    return it.hasNext() ? it.next() : JAVA_SE;
  }
}
