package oracle.adf.share.security.providers.jps;

import oracle.igf.ids.IdentityDirectory;
import oracle.security.idm.IdentityStore;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.idstore.IdentityStoreService;

/**
 * Reaches the identity store of the security platform's default context.
 */
final class JpsUtil
{
  private JpsUtil()
  {
  }

  /** The identity store service of the default context, or null. */
  static IdentityStoreService getDefaultIdentityStoreService() throws JpsException
  {
    return JpsServiceLocator.getServiceLocator().lookup(IdentityStoreService.class);
  }

  /** The store of the service through the user/role API, or null without a service. */
  static IdentityStore getDefaultIdentityStore(IdentityStoreService service)
  {
    return service == null ? null : service.getIdentityStore();
  }

  /** The store of the service through the identity directory API, or null without a service. */
  static IdentityDirectory getDefaultIdentityDirectory(IdentityStoreService service)
  {
    return service == null ? null : service.getIdentityDirectory();
  }
}
