package oracle.adf.share.security.identitymanagement;

/**
 * A condition of an identity store search: an attribute and the value it must have ("*" stands
 * for any text). A null attribute means the provider's name attribute.
 */
public class AttributeFilter
{
  private final String mAttribute;
  private String mValue;

  public AttributeFilter(String attribute)
  {
    mAttribute = attribute;
  }

  public String getAttribute()
  {
    return mAttribute;
  }

  public String getValue()
  {
    return mValue;
  }

  public void setValue(String value)
  {
    mValue = value;
  }
}
