package oracle.adf.share.sandbox.logging;

import java.util.Date;
import java.util.Map;

import oracle.adf.share.sandbox.ArtifactDiff;
import oracle.adf.share.sandbox.ObjectDiffs;

/**
 * A log record about one artifact (object) and, optionally, one element of it.
 */
public abstract class ArtifactRecord<R extends ArtifactRecord<R>> extends SandboxLogRecord<R>
{
  protected ArtifactRecord(String objName, String objType, String summary)
  {
    super(summary == null ? "" : summary);
    put("objectName", objName);
    put("objectType", objType);
  }

  protected ArtifactRecord(Map<String, Object> values)
  {
    super(values);
  }

  /** A record of the given object's change, and of the given element diff if not null. */
  protected ArtifactRecord(ObjectDiffs od, ArtifactDiff ad)
  {
    this(od.getObjectName(), od.getObjectType(), od.getSummary());
    put("objectId", od.getObjectId());
    put("url", od.getUrl());
    put("changedBy", od.getUpdatedBy());
    put("changeDate", od.getUpdateDate());
    if (ad != null)
    {
      put(ArtifactDiff.ELEMENT_NAME.name(), ad.get(ArtifactDiff.ELEMENT_NAME));
      put(ArtifactDiff.ELEMENT_TYPE.name(), ad.get(ArtifactDiff.ELEMENT_TYPE));
      put(ArtifactDiff.ELEMENT_ID.name(), ad.get(ArtifactDiff.ELEMENT_ID));
      put(ArtifactDiff.ARTIFACT_PATH.name(), ad.get(ArtifactDiff.ARTIFACT_PATH));
      put(ArtifactDiff.CHANGE_TYPE.name(), ad.get(ArtifactDiff.CHANGE_TYPE));
    }
  }

  public String getObjectName()
  {
    return (String)get("objectName");
  }

  public String getObjectType()
  {
    return (String)get("objectType");
  }

  public R artifactPath(String path)
  {
    return put(ArtifactDiff.ARTIFACT_PATH.name(), path);
  }

  public R changeType(ArtifactDiff.ChangeType changeType)
  {
    return put(ArtifactDiff.CHANGE_TYPE.name(), changeType);
  }

  public R objectId(String objectId)
  {
    return put("objectId", objectId);
  }

  /** Who reported the record, such as the class of a merge handler. */
  public R reportedBy(String reportedBy)
  {
    return put("reportedBy", reportedBy);
  }

  public R changeDate(Date changeDate)
  {
    return put("changeDate", changeDate);
  }
}
