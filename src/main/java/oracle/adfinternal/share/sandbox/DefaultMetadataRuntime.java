package oracle.adfinternal.share.sandbox;

import java.util.Map;

import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.MetadataRuntime;

/**
 * Environment without a sandbox. The revision ID, possibly null, decides which repository
 * baselines apply.
 */
class DefaultMetadataRuntime
    extends MetadataRuntime
{

  private final String metadataRevisionId;


  DefaultMetadataRuntime()
  {
    this.metadataRevisionId = null;
  }

  DefaultMetadataRuntime(String mrId)
  {
    this.metadataRevisionId = mrId;
  }


  public String getMetadataRevisionId()
  {
    return metadataRevisionId;
  }



  public MetadataRepositoryBaseline getRepositoryBaseline(String repositoryId)
  {
    return getBaselineFromSession(this.getMetadataRevisionId(), repositoryId);
  }

  /**
   * A null result means the plain MDS baseline. That happens when no revision is set, or when the
   * revision has no baseline for the repository. An unknown revision ID throws instead of falling
   * back.
   */
  static MetadataRepositoryBaseline getBaselineFromSession(String mrId, String repositoryId)
  {
    if (mrId == null) {
      return null; // no metadata revision set -> MDS baseline
    }

    MetadataRevision mr = MetadataRevision.get(mrId);

    if (mr == null) {
      // Strictly speaking, this should never happen, but we do want to be defensive here
      throw new IllegalStateException("Invalid metadata revision ID: " + mrId + " not found.");
    }

    Map<String, MetadataRepositoryBaseline> baselines = mr.getRepositoryBaselines();

    if (baselines == null) {
      // No baselines defined for the current MR so this must be MDS
      return null;
    }

    if (baselines.containsKey(repositoryId) == false) {
      // No baseline for this specific repo, so this must be MDS
      return null;
    }

    return baselines.get(repositoryId);
  }



}
