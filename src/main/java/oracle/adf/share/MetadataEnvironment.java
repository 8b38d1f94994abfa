package oracle.adf.share;

import java.util.Map;

import oracle.adf.share.sandbox.MetadataRepositoryBaseline;

/**
 * The metadata environment a piece of work runs in: the mainline at some metadata revision
 * ({@link oracle.adf.share.sandbox.MetadataRuntime}) or a sandbox
 * ({@link oracle.adf.share.sandbox.SandboxEnvironment}). The current one is given by
 * {@link ADFContext#getMetadataEnvironment()}.
 */
public interface MetadataEnvironment
{
  /**
   * The baseline of the given repository that this environment sees, or null for the repository's
   * own current state.
   */
  MetadataRepositoryBaseline getRepositoryBaseline(String repositoryId);

  /** A record an environment can be handed for diagnostics. */
  interface DiagnosticRecord
  {
    String getDiagnosticRecordId();
  }

  /** An environment that records diagnostics and can pause at named breakpoints. */
  interface DiagnosticsCapable
  {
    DiagnosticRecorder getDiagnosticRecorder();
  }

  /** Receives diagnostic records and breakpoints. */
  interface DiagnosticRecorder
  {
    <T extends DiagnosticRecord> T record(T record);

    void pause(Class klass, String breakpoint, Map<String, Object> state);
  }
}
