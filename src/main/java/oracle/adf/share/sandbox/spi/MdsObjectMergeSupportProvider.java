package oracle.adf.share.sandbox.spi;

import oracle.adf.share.sandbox.MdsObjectMergeSupport;

/**
 * A service provider (META-INF/services) of the {@link MdsObjectMergeSupport} to use instead of
 * the built-in one.
 */
public abstract class MdsObjectMergeSupportProvider
{
  public abstract MdsObjectMergeSupport getInstance();
}
