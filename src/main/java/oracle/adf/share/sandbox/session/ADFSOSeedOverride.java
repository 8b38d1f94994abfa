package oracle.adf.share.sandbox.session;

import java.util.HashMap;

import oracle.adf.share.mds.ADFSOSeed;

/**
 * This class allows you to override the seed settings of the ADFSessionOptions. 
 * It is a derivation of ADFSOSeed.
 * @see ADFSOSeedSandboxEnvironment#newInstance(SandboxEnvironment, ADFSOSeedOverride)
 * @see ADFSOSeedMetadataRuntime#newInstance(MetadataEnvironment, ADFSOSeedOverride)
 * @see ADFSOSeedMetadataRuntime#newInstance(MetadataEnvironment, String, ADFSOSeedOverride)
 */
public class ADFSOSeedOverride extends ADFSOSeed {
  /**
   * This method is final, so subclasses change the label only through the one-argument hook. The
   * hook receives the inherited base label.
   */
  public final String getBaseLabel() {
    return getBaseLabel(super.getBaseLabel());
  }
  
  /**
   * ADFSOSeedMetadataRuntime calls this hook directly with the repository's certified label.
   */
  protected String getBaseLabel(String original) {
    return original;
  }

  /**
   * If any getter throws, this falls back to the inherited toString.
   */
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
}
