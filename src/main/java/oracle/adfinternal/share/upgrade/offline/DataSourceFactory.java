/*
 * Lazily builds one DataSourceContext, kept in a static field, and hands that same instance to
 * every getInitialContext call whatever the environment.
 */
package oracle.adfinternal.share.upgrade.offline;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Implements javax.naming.spi.InitialContextFactory,
 * returning a single shared DataSourceContext.
 */
public class DataSourceFactory implements InitialContextFactory {

  private static Context c = null;

  /**
   * The first construction must run after DataSourceContext.setTLs on this thread, since the
   * context reads its parameters from that thread-local then.
   */
  public DataSourceFactory() throws NamingException {
    if ( c == null ){
      c = new DataSourceContext();
    }
  }
  
  public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {

    return c;
  }
}
