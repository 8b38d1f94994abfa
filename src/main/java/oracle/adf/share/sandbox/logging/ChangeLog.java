package oracle.adf.share.sandbox.logging;

import java.util.Date;

import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.util.SimpleChangeSet;
import oracle.adf.share.sandbox.util.SimpleObjectDiffs;

/**
 * A log of the changes of a sandbox repository.
 */
public abstract class ChangeLog<T extends ChangeRecord> extends SandboxLog<T>
{
  /** The logged changes as a change set: one object diff per record, the log's summary as summary. */
  public ChangeSet toChangeSet()
  {
    SimpleChangeSet cs = new SimpleChangeSet();
    cs.setSummary(getSummary());
    for (T r : this)
    {
      SimpleObjectDiffs od = new SimpleObjectDiffs((String)r.get("objectName"), (String)r.get("objectType"));
      od.setObjectId((String)r.get("objectId"));
      od.setSummary(r.getSummary());
      od.setUrl((String)r.get("url"));
      od.setUpdatedBy((String)r.get("changedBy"));
      od.setUpdateDate((Date)r.get("changeDate"));
      cs.add(od);
    }
    return cs;
  }
}
