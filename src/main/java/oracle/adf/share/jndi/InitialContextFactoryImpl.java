package oracle.adf.share.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Makes the connections context ({@link ContextImpl}) for an initial context whose
 * java.naming.factory.initial names this class.
 */
public class InitialContextFactoryImpl implements InitialContextFactory
{
  public InitialContextFactoryImpl()
  {
  }

  public Context getInitialContext(Hashtable<?, ?> environment)
  {
    return new ContextImpl(environment);
  }
}
