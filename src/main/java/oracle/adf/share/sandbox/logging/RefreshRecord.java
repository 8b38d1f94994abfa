package oracle.adf.share.sandbox.logging;

import java.util.Map;

/**
 * A log record of the refresh of a sandbox: one merged or conflicting artifact.
 */
public class RefreshRecord extends MergeRecord<RefreshRecord>
{
  protected RefreshRecord(String objName, String objType, String summary)
  {
    super(objName, objType, summary);
  }

  public RefreshRecord(Map<String, Object> values)
  {
    super(values);
  }

  public static RefreshRecord create(String objName, String objType, String summary)
  {
    return new RefreshRecord(objName, objType, summary);
  }

  @Override
  public RefreshRecord clone(String newSummary)
  {
    RefreshRecord r = new RefreshRecord(_values);
    if (newSummary != null)
      r.put("summary", newSummary);
    return r;
  }
}
