package oracle.adf.share.jndi;

import javax.naming.Reference;

/**
 * A connection entry: the class of the connection object, the factory that makes it from this
 * reference, and the connection's settings as addresses (type and value).
 */
public class ConnectionReference extends Reference
{
  public ConnectionReference(String className)
  {
    super(className);
  }

  public ConnectionReference(String className, String factoryClassName, String factoryLocation)
  {
    super(className, factoryClassName, factoryLocation);
  }
}
