package oracle.adfinternal.share.jndi;

import java.util.Map;

import javax.naming.NamingException;

import oracle.adf.share.jndi.ContextImpl;
import oracle.adf.share.logging.ADFLogger;
import oracle.mds.core.MDSObject;

/**
 * An attribute specific MDS client object factory.
 * 
 */
public class ConnectionClientObjectFactory implements ClientObjectFactory
{
  private static final ADFLogger logger =
    ADFLogger.createADFLogger(ConnectionClientObjectFactory.class.getName());

  /**
   * Constructs a ConnectionClientObjectFactory object.
   */
  public ConnectionClientObjectFactory()
  {
    super();
  }

  /**
   * This factory creates a new Connection object from a copy of the connection reference's attributes.
   * @param mdsObject mds object obtained via metadata services
   * @param factoryContext data source from where to copy the connection reference attributes or null
   * @return an instance of ConnectionClientObject
   */
  public Object createClientObject(MDSObject mdsObject, Object factoryContext)
  {
    // The source is chosen by the runtime type of factoryContext. A null or unrecognized context
    // yields an empty ConnectionClientObject.
    ConnectionClientObject clientObject = null;
    if (factoryContext instanceof ConnectionClientObject)
    {
      ConnectionClientObject source = (ConnectionClientObject)factoryContext;
      clientObject = new ConnectionClientObject(source);
    } else if (factoryContext instanceof Map)
    {
      Map reference = (Map)factoryContext;
      clientObject = new ConnectionClientObject(reference);
    } else if (factoryContext instanceof ContextImpl)
    {
      ContextImpl ctx = (ContextImpl)factoryContext;
      try
      {
        clientObject = 
            new ConnectionClientObject(ctx.getReferenceMap());
      } 
      catch (NamingException ne)
      {
        // On NamingException, null is returned instead of an object. The stack trace is logged
        // only at FINEST.
        logger.severe("NamingException encountered, enable oracle.adf.share.jndi to FINEST for stack trace.");
        if (logger.isFinest())
        {
          logger.finest("\n>>>STACKTRACE\n", ne);
        }
      }
    } else
    {
      clientObject = new ConnectionClientObject();
    }
    return clientObject;
  }
}
