package oracle.adf.share.sandbox.session;

/**
 * The built-in session support used in applications mode (system property or configuration
 * property oracle.fusion.appsMode = true); it behaves as {@link SandboxSessionSupportImpl}.
 */
class FaSandboxSessionSupport extends SandboxSessionSupportImpl
{
  FaSandboxSessionSupport()
  {
  }
}
