package oracle.adfinternal.share.sandbox;

import java.util.Map;
import java.util.Set;

import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.RepositoryBaselineSupport;

/**
 * Repository baselines kept in the sandbox database (the baselines table and its sequence): each
 * method hands on to the DefaultSandboxSupportDatabase method written for it.
 */
public class DefaultRepositoryBaselineSupport extends RepositoryBaselineSupport {

  private static DefaultSandboxSupportDatabase db() {
    return DefaultSandboxSupportDatabase.INSTANCE;
  }

  @Override
  public MetadataRepositoryBaseline getLatestBaseline(String reposId) {
    return db()._getLatestBaseline(reposId);
  }

  /**
   * Sets the pre-certified label on the repository's latest baseline (creating the first baseline
   * row when the repository has none).
   */
  @Override
  public void prepareBaseline(String reposId, String expectedLabel) {
    db()._updatePreCertifiedLabel(reposId, expectedLabel);
  }

  @Override
  public void abandonPreparedBaseline(String reposId) {
    db()._updatePreCertifiedLabel(reposId, null);
  }

  @Override
  public Set<Long> certifyBaselines(Map<String, String> labels, String note) {
    return db()._insertCertifiedLabels(labels, note);
  }

  @Override
  public void deleteBaselines(Set<Long> baselineIds) {
    db()._deleteBaselines(baselineIds);
  }
}
