package oracle.adf.share.platform;

/**
 * Access to the application server the runtime is deployed on. Implementations are found through
 * {@link java.util.ServiceLoader} (see oracle.adf.share.common.util.AdfPlatformFactoryResolver).
 */
public interface AdfServerPlatformSupport
{
  /** The deployed application this runtime belongs to, or null outside an application server. */
  DeployedApplication getApplication();

  /** A deployed application of the server. */
  interface DeployedApplication
  {
    String getDeploymentName();
  }
}
