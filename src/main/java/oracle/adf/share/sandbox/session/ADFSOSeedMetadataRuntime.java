/*
 * Builds ADFSessionOptions seeds for a repository that is not branched in a sandbox, using the
 * repository's certified label as the base label. The label is read from the environment's
 * repository baseline. An optional ADFSOSeedOverride may then supply the mode and tip
 * customization class name, and may replace the label.
 */
package oracle.adf.share.sandbox.session;

import java.util.HashMap;

import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSOSeed;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;

public class ADFSOSeedMetadataRuntime extends ADFSOSeed {

  private ADFSOSeedMetadataRuntime(String label, String tipCC,
                                   ADFSessionOptions.Mode m) {
    baseLabel = label;
    tipCCName = tipCC;
    // When no mode is given, the mode inherited from ADFSOSeed keeps its existing value.
    if (m != null)
      mode = m;
  }
  
  public String getBaseLabel() {
    return baseLabel;
  }

  public final String toString() {
    try {
      HashMap<String, Object> m = new HashMap<String, Object>(4);
      m.put("adfSessionOptionsMode", getADFSessionOptionsMode());
      m.put("customizationPolicy", getCustomizationPolicy());
      m.put("tipCCName", getTipCCName());
      m.put("baseLabel", getBaseLabel());
      return m.toString();
    } catch (Exception e) {
      return super.toString();
    }
  }
  
  public static ADFSOSeed newInstance(MetadataEnvironment env, ADFSOSeedOverride adfsoso) {
    // Uses a fixed default repository ID.
    return newInstance(env, "oracle.adf.unifiedsandbox.repository.MdsCommonRepository", adfsoso);
  }

  public static ADFSOSeed newInstance(MetadataEnvironment env, String mdsRepositoryId, ADFSOSeedOverride adfsoso) {
    if (mdsRepositoryId == null) {
      throw new IllegalArgumentException("Invalid MDS repository ID: null.");
    }
    final String reposId = mdsRepositoryId;

    String label;
    try {
      MetadataRepositoryBaseline mrb = env.getRepositoryBaseline(reposId);
      label = (mrb == null ? null : mrb.getCertifiedLabel());
    } catch (Exception e) {
      _logger.severe("Error occurs while trying to find the certified label for " + reposId, e);
      label = null;
    }

    ADFSessionOptions.Mode mode;
    String tipCCName;
    try {
      if (adfsoso == null) {
        mode = null;
        tipCCName = null;
      } else {
        mode = adfsoso.getADFSessionOptionsMode();
        tipCCName = adfsoso.getTipCCName();
        label = adfsoso.getBaseLabel(label);
      }
    } catch (Exception e) {
      _logger.severe(e);
      mode = null;
      tipCCName = null;
    }

    return new ADFSOSeedMetadataRuntime(label, tipCCName, mode);

  }

  private static ADFLogger _logger = ADFLogger.createADFLogger(ADFSOSeedMetadataRuntime.class);
  private String baseLabel;
}
