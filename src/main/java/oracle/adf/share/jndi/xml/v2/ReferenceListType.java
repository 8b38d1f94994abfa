package oracle.adf.share.jndi.xml.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection entries of a connections document, in document order.
 */
public class ReferenceListType
{
  private final List<ReferenceType> reference = new ArrayList<ReferenceType>();

  public ReferenceListType()
  {
  }

  /** The entries; the live list. */
  public List<ReferenceType> getReference()
  {
    return reference;
  }
}
