/*
 * Holds a change set in memory, filled for example by ChangeLog.toChangeSet: the summary is set
 * once, and each added ObjectDiffs comes back in iteration in the order it was added.
 */
package oracle.adf.share.sandbox.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.ObjectDiffs;

/**
 * A change set held in memory: a summary and a list of object diffs in the order added.
 */
public class SimpleChangeSet extends ChangeSet
{
  private final List<ObjectDiffs> diffs = new ArrayList<ObjectDiffs>();
  private String summary;

  public SimpleChangeSet()
  {
  }

  public void add(ObjectDiffs diffs)
  {
    // Null diffs are refused here, so iteration never yields a null entry.
    if (diffs == null)
      throw new IllegalArgumentException("Invalid object diffs: null.");
    this.diffs.add(diffs);
  }

  public void setSummary(String summary)
  {
    this.summary = summary;
  }

  @Override
  public String getSummary()
  {
    return summary;
  }

  @Override
  public Iterator<ObjectDiffs> iterator()
  {
    // Iterating over an unmodifiable view makes Iterator.remove throw
    // UnsupportedOperationException instead of changing the set.
    return Collections.unmodifiableList(diffs).iterator();
  }

  @Override
  public String toString()
  {
    return "{summary=" + summary + ", diffs=" + diffs + "}";
  }
}
