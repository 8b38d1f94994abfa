package oracle.adf.share.sandbox;

import java.io.Serializable;

/**
 * A certified state (baseline) of one repository's mainline.
 */
public abstract class MetadataRepositoryBaseline implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String repositoryId;

  protected MetadataRepositoryBaseline(String repositoryId)
  {
    if (repositoryId == null)
      throw new IllegalArgumentException("Invalid repository ID: null.");
    this.repositoryId = repositoryId;
  }

  public final String getRepositoryId()
  {
    return repositoryId;
  }

  /** The baseline's unique id. */
  public abstract long getId();

  /** The repository label of the certified state, or null. */
  public abstract String getCertifiedLabel();

  @Override
  public String toString()
  {
    return repositoryId + "#" + getId() + "(" + getCertifiedLabel() + ")";
  }
}
