package oracle.adfinternal.share.upgrade.offline;

/**
 * Abstract provider for the decryption API
 */
public abstract class DecryptProvider {
  private static final String OUR_WLS_IMPL = "oracle.adfinternal.share.weblogic.upgrade.WebLogicDecrypt";


  /** Factory method to access oracle.adfinternal.share.weblogic.upgrade.WebLogicDecrypt
   * @param domainHome WebLogic domain home directory
   * @return newly created oracle.adfinternal.share.weblogic.upgrade.WebLogicDecrypt loaded by TCCL
   */
  public static DecryptProvider getInstance(String domainHome) {
    ClassLoader tccl = Thread.currentThread().getContextClassLoader();
    try {
      // Loaded through the context class loader, so the implementation need not be visible to this
      // class's loader. Every call creates and initializes a new instance. Checked failures are
      // wrapped in RuntimeException.
      DecryptProvider prov = (DecryptProvider) Class.forName(OUR_WLS_IMPL, true, tccl).newInstance();
      prov.init(domainHome);
      return prov;

    } catch ( Exception e ) {
      if ( e instanceof RuntimeException )  {
        throw (RuntimeException)e;
      }
      throw new RuntimeException(e);
    }
  }

  /**
   * Subclasses need an accessible no-arg constructor, since getInstance creates them reflectively.
   */
  protected DecryptProvider() {
  }

  public abstract void init(String domainHome);
  public abstract void deinit() ;
  public abstract String decrypt(String encrypted) ;
}
