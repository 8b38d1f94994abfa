package oracle.adf.share.sandbox;

import java.util.List;

/**
 * A service provider (META-INF/services) that makes {@link SandboxedFeature} instances by id.
 */
public abstract class SandboxedFeatureFactory
{
  /** The ids (class names) of the features this factory makes. */
  public abstract List<String> getSupportedFeatures();

  public abstract SandboxedFeature newSandboxedFeature(String id);
}
