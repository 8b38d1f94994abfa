/*
 * Extends the MDE tester with a check that a connection can be opened through
 * SqlConnectionProvider. Each tester owns a TestSCP, built from its JDBC URL, that records whether
 * its fallback connection path ran. getCurrentSqlConnectionProvider exposes that provider for the
 * active tester. checkConnection runs CheckConnectionTask through runWithTip; the task opens and
 * closes one connection and, when a management URL is set, requires that the fallback path was
 * used.
 */
package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.util.AdfMdeTester;
import oracle.adf.share.sandbox.util.AdfMdeTesterResult;
import oracle.adf.share.sandbox.util.AdfMdeTesterTask;

public class DefaultAdfMdeTester
    extends AdfMdeTester
{

  private final TestSCP _scp;

  static private class TestSCP
    extends SqlConnectionProvider
  {
    /**
     * Only ever set to true, never cleared, so after one fallback connection every later check
     * passes this test.
     */
    boolean newFallbackConnectionCalled;
    TestSCP(String url)
    {
      super(url);
    }
    protected Connection newFallbackConnection()
      throws SQLException
    {
      newFallbackConnectionCalled = true;
      return super.newFallbackConnection();
    }
  }

  public DefaultAdfMdeTester(String jdbcUrl,
                             String adfConfigUrl,
                             SandboxedFeatures features
                            )
  {
    super(jdbcUrl, adfConfigUrl, features);
    _scp = new TestSCP(jdbcUrl);
  }

  static SqlConnectionProvider getCurrentSqlConnectionProvider()
  {
    AdfMdeTester amt = currentAdfMdeTester();
    // Returns null when no tester is active or the active one is another AdfMdeTester subclass, so
    // callers must handle null.
    if (amt == null || false == amt instanceof DefaultAdfMdeTester) return null;
    return ((DefaultAdfMdeTester)amt)._scp;
  }

  static private class CheckConnectionTask
    extends AdfMdeTesterTask
  {
    private final DefaultAdfMdeTester tester;
    CheckConnectionTask(DefaultAdfMdeTester tester)
    {
      this.tester = tester;
    }
    public AdfMdeTesterResult perform(AdfMdeTesterResult lastResult)
      throws Exception
    {
      String url = tester.getManagementJdbcUrl();
      if (url != null) {
        Connection conn = SqlConnectionProvider.newConnection();
        conn.close();
        // newConnection is static, so this flag is the only sign that this tester's provider,
        // built from the management URL, made the connection.
        if (false == tester._scp.newFallbackConnectionCalled) {
          throw new IllegalStateException(
            "Unable to associate the current thread with the management JDBC URL: " + url +
            ". Connection may have been obtained from data source ApplicationDB."
          );
        }
      } else {
        // Without a management URL, only the ability to connect and close is checked.
        Connection conn = SqlConnectionProvider.newConnection();
        conn.close();
      }
      return lastResult;
    }
  }

  public void checkConnection()
  {
    runWithTip(new CheckConnectionTask(this));
  }

}
