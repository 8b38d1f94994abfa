/*
 * Holds one object's diff data in memory for a change set. Name and type are fixed when it is
 * built; id, summary, URL, author and date start null and are set one by one, as
 * ChangeLog.toChangeSet does from a record's values.
 */
package oracle.adf.share.sandbox.util;

import java.util.Date;

import oracle.adf.share.sandbox.ObjectDiffs;

/**
 * Object diffs held in memory, set property by property.
 */
public class SimpleObjectDiffs extends ObjectDiffs
{
  /**
   * Only name and type are final; every other property stays null until its setter is called, so
   * its getter may return null.
   */
  private final String objectName;
  private final String objectType;
  private String objectId;
  private String summary;
  private String url;
  private String updatedBy;
  private Date updateDate;

  public SimpleObjectDiffs(String objectName, String objectType)
  {
    this.objectName = objectName;
    this.objectType = objectType;
  }

  @Override
  public String getObjectName()
  {
    return objectName;
  }

  @Override
  public String getObjectType()
  {
    return objectType;
  }

  @Override
  public String getObjectId()
  {
    return objectId;
  }

  public void setObjectId(String objectId)
  {
    this.objectId = objectId;
  }

  @Override
  public String getSummary()
  {
    return summary;
  }

  public void setSummary(String summary)
  {
    this.summary = summary;
  }

  @Override
  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  @Override
  public String getUpdatedBy()
  {
    return updatedBy;
  }

  public void setUpdatedBy(String updatedBy)
  {
    this.updatedBy = updatedBy;
  }

  @Override
  public Date getUpdateDate()
  {
    return updateDate;
  }

  public void setUpdateDate(Date updateDate)
  {
    // The Date reference is stored as given, so later changes to that Date object show through
    // getUpdateDate.
    this.updateDate = updateDate;
  }
}
