package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.Iterator;

/**
 * Changes applied by a repository operation that are kept pending until {@link #commit()} makes
 * them final or {@link #undo(String)} takes them back.
 */
public abstract class UndoableChanges extends ChangeSet
{
  protected UndoableChanges()
  {
  }

  /**
   * Takes the changes back.
   * @param preOpLabel the label made before the operation, or null.
   */
  public abstract void undo(String preOpLabel);

  /**
   * Makes the changes final.
   * @return the label of the resulting state, or null.
   */
  public abstract String commit();

  @Override
  public String getSummary()
  {
    return null;
  }

  @Override
  public Iterator<ObjectDiffs> iterator()
  {
    return Collections.<ObjectDiffs>emptyList().iterator();
  }
}
