package oracle.adf.share.sandbox.spi;

import oracle.adf.share.sandbox.session.SandboxSessionSupport;

/**
 * A service provider (META-INF/services) of the {@link SandboxSessionSupport} to use instead of
 * the built-in one.
 */
public abstract class SandboxSessionSupportProvider
{
  public abstract SandboxSessionSupport getInstance();
}
