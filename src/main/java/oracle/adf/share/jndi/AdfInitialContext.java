package oracle.adf.share.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * An initial context over a connections document (see {@link InitialContextFactoryImpl}) whose
 * changes are written by {@link #save}.
 */
public class AdfInitialContext extends InitialContext
{
  public AdfInitialContext(Hashtable env) throws NamingException
  {
    super(env);
  }

  /** Saves the connections document with the bindings made through this context. */
  public void save() throws NamingException
  {
    Context ctx = getDefaultInitCtx();
    if (!(ctx instanceof ContextImpl))
      throw new OperationNotSupportedException("Not a connections context: " + ctx);
    ((ContextImpl)ctx).save();
  }
}
