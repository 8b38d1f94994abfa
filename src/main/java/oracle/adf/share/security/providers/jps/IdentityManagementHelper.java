package oracle.adf.share.security.providers.jps;

import java.util.Map;

import oracle.adf.share.ADFContext;

/**
 * Whether the identity management providers report failures of the identity store as
 * exceptions: the configuration property (or system property) {@value #REPORT_EXCEPTION},
 * "true" to report, false when unset.
 */
final class IdentityManagementHelper
{
  static final String REPORT_EXCEPTION = "oracle.adf.security.identity.provider.reportException";

  private IdentityManagementHelper()
  {
  }

  /** True when failures are reported. */
  static boolean isReportException()
  {
    return Boolean.parseBoolean(ADFContext.getCurrent().getADFContextProperty(REPORT_EXCEPTION));
  }

  /** True when failures are only printed. */
  static boolean isSuppressException()
  {
    return !isReportException();
  }

  /**
   * The application's setting, kept in its application scope the first time a provider finds a
   * store, so that every provider of the application reports alike.
   */
  static boolean cacheAppIdentityProviderState()
  {
    Map scope = ADFContext.getCurrent().getApplicationScope();
    Object cached = scope.get(REPORT_EXCEPTION);
    if (!(cached instanceof Boolean))
    {
      cached = Boolean.valueOf(isReportException());
      scope.put(REPORT_EXCEPTION, cached);
    }
    return ((Boolean)cached).booleanValue();
  }
}
