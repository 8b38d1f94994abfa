/*
 * Holds named, typed properties that tester tasks pass between each other, stored through the
 * XML-archived property base class. The public setter overrides only delegate to the superclass.
 * Typed wrappers let one result hold other results, singly or in arrays. Keys under an internal
 * prefix record a sandbox playground name, which loadSandboxPlayground turns back into a
 * playground, and a package-private sandbox id.
 */
package oracle.adf.share.sandbox.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import oracle.adf.share.sandbox.XmlArchivedProperties;

@SuppressWarnings("oracle-v1021")
public final class AdfMdeTesterResult extends XmlArchivedProperties
{
  private static final long serialVersionUID = 1L;
  
  public AdfMdeTesterResult()
  {
  }

  public AdfMdeTesterResult(AdfMdeTesterResult tr)
  {
    super(tr);
  }

  @Override
  public void setBigDecimal(String name, BigDecimal value)
  {
    super.setBigDecimal(name, value);
  }

  @Override
  public void setBigInteger(String name, BigInteger value)
  {
    super.setBigInteger(name, value);
  }

  @Override
  public void setBoolean(String name, boolean value)
  {
    super.setBoolean(name, value);
  }

  @Override
  public void setDate(String name, Date value)
  {
    super.setDate(name, value);
  }

  @Override
  public void setDouble(String name, Double value)
  {
    super.setDouble(name, value);
  }

  @Override
  public void setInteger(String name, Integer value)
  {
    super.setInteger(name, value);
  }

  @Override
  public void setLong(String name, Long value)
  {
    super.setLong(name, value);
  }

  @Override
  public void setLongArray(String name, Long[] value)
  {
    super.setLongArray(name, value);
  }

  @Override
  public void setString(String name, String value)
  {
    super.setString(name, value);
  }

  @Override
  public void setStringArray(String name, String[] value)
  {
    super.setStringArray(name, value);
  }

  public void setAdfMdeTesterResult(String name, AdfMdeTesterResult value)
  {
    super.setXmlArchivedProperties(name, value);
  }

  public AdfMdeTesterResult getAdfMdeTesterResult(String name)
  {
    // The cast holds only if the value stored under this name was an AdfMdeTesterResult; any other
    // XmlArchivedProperties subtype throws ClassCastException here.
    return (AdfMdeTesterResult) super.getXmlArchivedProperties(name);
  }

  public void setAdfMdeTesterResultArray(String name, AdfMdeTesterResult[] value)
  {
    super.setXmlArchivedPropertiesArray(name, value);
  }

  public AdfMdeTesterResult[] getAdfMdeTesterResultArray(String name)
  {
    // The cast succeeds only when the array object returned by the base class has the runtime type
    // AdfMdeTesterResult[], not merely elements of that type.
    return (AdfMdeTesterResult[]) super.getXmlArchivedPropertiesArray(name);
  }
  
  //----------------------------------------------------------------------------
  
  private static final String INTERNAL_PREFIX =
      "AdfMdeTesterResult^Internal@";
  
  /**
   * The internal prefix keeps these keys apart from ordinary caller-chosen names; a caller that
   * sets the same full key through setString overwrites the recorded value.
   */
  private static final String SP_NAME =
      INTERNAL_PREFIX + "SandboxPlaygroundName";
  
  private static final String SB_ID =
      INTERNAL_PREFIX + "SandboxId";
  
  public void setSandboxPlaygroundName(String spName)
  {
    setString(SP_NAME, spName);
  }
  
  public String getSandboxPlaygroundName()
  {
    return getString(SP_NAME);
  }
  
  /**
   * Loads by the name recorded with setSandboxPlaygroundName; the destroy task in AdfMdeTesterTask
   * clears that name after destroying the matching playground.
   */
  public SandboxPlayground loadSandboxPlayground()
  {
    return SandboxPlayground.load(getSandboxPlaygroundName());
  }
  
  /**
   * Package-private, so only classes in this package can record or read the sandbox id.
   */
  void setSandboxId(String sbId)
  {
    setString(SB_ID, sbId);
  }
  
  String getSandboxId()
  {
    return getString(SB_ID);
  }
}
