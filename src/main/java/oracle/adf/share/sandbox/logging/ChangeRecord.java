package oracle.adf.share.sandbox.logging;

import java.util.Map;

import oracle.adf.share.sandbox.ArtifactDiff;
import oracle.adf.share.sandbox.ObjectDiffs;

/**
 * A log record of one change in a sandbox, as listed in a {@link ChangeLog}.
 */
public abstract class ChangeRecord<R extends ChangeRecord<R>> extends ArtifactRecord<R>
{
  protected ChangeRecord(String objName, String objType, String summary)
  {
    super(objName, objType, summary);
  }

  protected ChangeRecord(Map<String, Object> values)
  {
    super(values);
  }

  protected ChangeRecord(ObjectDiffs od, ArtifactDiff ad)
  {
    super(od, ad);
  }
}
