package oracle.adf.share.logging;

/**
 * Loggers of the diagnostics of the runtime's parts.
 */
public final class ADFLoggerUtil
{
  private static final ADFLogger sSecurityLogger = ADFLogger.createADFLogger("oracle.adf.share.security");

  private ADFLoggerUtil()
  {
  }

  /** The logger of the diagnostics of the security layer. */
  public static ADFLogger getADFDiagnosticsSecurityLogger()
  {
    return sSecurityLogger;
  }
}
