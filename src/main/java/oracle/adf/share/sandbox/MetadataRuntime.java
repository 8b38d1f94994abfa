package oracle.adf.share.sandbox;

import oracle.adf.share.MetadataEnvironment;

/**
 * The metadata environment of work outside any sandbox: the mainline of each repository, at the
 * given metadata revision or, without one, at its latest state.
 */
public abstract class MetadataRuntime implements MetadataEnvironment
{
  protected MetadataRuntime()
  {
  }

  /** The metadata revision this runtime sees, or null for the latest state. */
  public abstract String getMetadataRevisionId();
}
