package oracle.adf.share.mds;

import java.io.Serializable;

import oracle.mds.versioning.Label;

/**
 * A label of the metadata repository as found by {@link ADFSessionOptions#findLabels}.
 */
public class LabelInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String mName;

  public LabelInfo(Label label)
  {
    mName = label.getName();
  }

  /** The name of the label. */
  public String getName()
  {
    return mName;
  }

  @Override
  public String toString()
  {
    return mName;
  }
}
