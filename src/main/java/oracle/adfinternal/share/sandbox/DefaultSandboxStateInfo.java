/*
 * Holds an immutable snapshot of one sandbox's state from adf_sb_sandboxes, together with a
 * request-for-refresh flag taken from the current request. fetch returns null for a null id or a
 * missing row, and otherwise builds an instance. A null or unrecognised state is stored as the
 * IRRECOVERABLE string with a null enum. The status queries are prefix tests on that string or
 * return the stored flag.
 */
package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.util.SandboxStateInfo;

public class DefaultSandboxStateInfo
  extends SandboxStateInfo
{

  /**
   * For example, a stored value that names no SandboxState constant makes valueOf throw. _stateStr
   * then becomes IRRECOVERABLE's string and getSandboxState returns null.
   */
  private DefaultSandboxStateInfo(String id,
                                  String stateStr,
                                  boolean requestForRefresh)
  {
    super(id);
    this._requestForRefresh = requestForRefresh;
    if (stateStr == null)
    {
      this._stateStr = SandboxState.IRRECOVERABLE.toString();
      this._state = null;
    }
    else
    {
      // validity checking
      SandboxState state = null;
      String resolvedStateStr = stateStr;
      try
      {
        state = SandboxState.valueOf(stateStr);
      }
      catch (IllegalArgumentException e)
      {
        state = null;
        resolvedStateStr = SandboxState.IRRECOVERABLE.toString();
      }
      this._stateStr = resolvedStateStr;
      this._state = state;
    }
  }

  static SandboxStateInfo fetch(String sandboxId)
  {
    if (sandboxId == null)
      return null;

    // the request-for-refresh flag is inferred from the current request parameters
    boolean requestForRefresh = false;

    // The flag is true only when an ADF context is current, the refresh parameter is "t", and the
    // request's sandbox id parameter equals the id being fetched.
    if (ADFContext.hasCurrent() &&
      "t".equals(SandboxEnvironment.getRequestParameter(SandboxEnvironment.Parameter.IS_REQUEST_FOR_REFRESH)))
    {
        String sid = SandboxEnvironment.getRequestParameter(SandboxEnvironment.Parameter.SANDBOX_ID);

        if (sandboxId.equals(sid))
          requestForRefresh = true;
    }

    String sql = "select sandbox_state from adf_sb_sandboxes where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      // An unknown sandbox id gives null rather than an exception.
      if (!rs.next())
        return null;
      String stateStr = rs.getString(1);

      return new DefaultSandboxStateInfo(sandboxId, stateStr, requestForRefresh);
    }
    catch (SQLException e)
    {
      // The failure is rethrown with the sandbox id attached.
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      // Runs on every path, including the early null return.
      closeAll(cnn, st, rs);
    }
  }

  @Override
  public SandboxState getSandboxState()
  {
    return this._state;
  }

  @Override
  public boolean isSandboxOpen()
  {
    // The condition is evaluated on the resolved string, so a null or unknown stored state is
    // judged as IRRECOVERABLE.
    return SandboxState.Condition.OPEN.eval(this._stateStr);
  }

  @Override
  public boolean isSandboxOperationScheduled()
  {
    return this._requestForRefresh;
  }

  @Override
  public boolean isSandboxOperationInProgress()
  {
    // For example, a state beginning "PENDING_REFRESH" makes both this and
    // isSandboxRefreshInProgress true.
    return this._stateStr.startsWith("PENDING_");
  }

  @Override
  public boolean isSandboxRefreshScheduled()
  {
    // Uses the same flag as isSandboxOperationScheduled; a publish is never reported as scheduled.
    return this._requestForRefresh;
  }

  @Override
  public boolean isSandboxRefreshInProgress()
  {
    return this._stateStr.startsWith("PENDING_REFRESH");
  }
  
  @Override
  public boolean isSandboxPublishScheduled()
  {
    return false;
  }
  
  @Override
  public boolean isSandboxPublishInProgress()
  {
    return this._stateStr.startsWith("PENDING_PUBLISH");
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("{sandboxId=").append(getSandboxId());
    // Prints the enum, which is null for unrecognised states, rather than the resolved string.
    sb.append(", state=").append(this._state);
    sb.append(", isRequestForRefresh=").append(this._requestForRefresh);
    sb.append("}");
    return sb.toString();
  }

  // Immutable
  private final boolean _requestForRefresh;
  private final String _stateStr;
  private final SandboxState _state;

  private static final ADFLogger _logger =
    ADFLogger.createADFLogger(DefaultSandboxStateInfo.class);

  /**
   * Each close is attempted on its own. A failure is logged and does not stop the remaining
   * closes.
   */
  private static void closeAll(Connection cnn, PreparedStatement ps, ResultSet rs)
  {
    if (rs != null)
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
      }
    }

    if (ps != null)
    {
      try
      {
        ps.close();
      }
      catch (SQLException e)
      {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
      }
    }

    if (cnn != null)
    {
      try
      {
        cnn.close();
      }
      catch (SQLException e)
      {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
      }
    }
  }
}
