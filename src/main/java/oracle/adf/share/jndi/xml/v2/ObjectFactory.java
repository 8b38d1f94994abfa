package oracle.adf.share.jndi.xml.v2;

/**
 * Makes the objects of the connections document model.
 */
public class ObjectFactory
{
  public ObjectFactory()
  {
  }

  public ReferenceListType createReferenceListType()
  {
    return new ReferenceListType();
  }

  public ReferenceType createReferenceType()
  {
    return new ReferenceType();
  }
}
