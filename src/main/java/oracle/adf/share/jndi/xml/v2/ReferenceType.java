package oracle.adf.share.jndi.xml.v2;

import java.util.ArrayList;
import java.util.List;

import javax.naming.StringRefAddr;

/**
 * One connection entry of a connections document: its name, the class of the object it stands
 * for, the factory that makes that object, and its addresses (type and text).
 */
public class ReferenceType
{
  private String name;
  private String className;
  private String factoryClassName;
  private String factoryLocation;
  private final List<StringRefAddr> refAddr = new ArrayList<StringRefAddr>();

  public ReferenceType()
  {
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getClassName() { return className; }
  public void setClassName(String className) { this.className = className; }
  public String getFactoryClassName() { return factoryClassName; }
  public void setFactoryClassName(String factoryClassName) { this.factoryClassName = factoryClassName; }
  public String getFactoryLocation() { return factoryLocation; }
  public void setFactoryLocation(String factoryLocation) { this.factoryLocation = factoryLocation; }

  /** The addresses, in order; the live list. */
  public List<StringRefAddr> getRefAddr()
  {
    return refAddr;
  }
}
