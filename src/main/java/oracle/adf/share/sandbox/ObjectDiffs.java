package oracle.adf.share.sandbox;

import java.util.Date;

/**
 * The changes of one object (document, artifact) in a {@link ChangeSet}. Every property is
 * optional; the defaults return null.
 */
public abstract class ObjectDiffs
{
  protected ObjectDiffs()
  {
  }

  public String getObjectId()
  {
    return null;
  }

  public String getObjectName()
  {
    return null;
  }

  public String getObjectType()
  {
    return null;
  }

  public String getSummary()
  {
    return null;
  }

  public String getUrl()
  {
    return null;
  }

  public Date getUpdateDate()
  {
    return null;
  }

  public String getUpdatedBy()
  {
    return null;
  }

  @Override
  public String toString()
  {
    return getObjectType() + ":" + getObjectName();
  }
}
