package oracle.adfinternal.share.mds;

/**
 * Describes the metadata repository session of a context for diagnostics. The context hands the
 * session as an Object so that it needs no repository types itself.
 */
public abstract class ADFContextMDSDiagnosticHelper
{
  /**
   * @param mdsSession a metadata repository session, or null
   * @return a description of the session, or null for a null session
   */
  public abstract String printMDSSession(Object mdsSession);
}
