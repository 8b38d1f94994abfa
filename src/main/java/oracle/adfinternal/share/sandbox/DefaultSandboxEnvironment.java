/*
 * Exposes one sandbox's state, constraints, branched repositories and enabled features, read from
 * the sandbox tables when first needed. The first property lookup calls loadAll, which fills three
 * maps in one database round trip. Later lookups read those maps for the life of the object and do
 * not reload. The tool hints object is created on first request and caches its own editable flag
 * and the current user's admin and owner roles, which come from a separate query.
 * isRequestForRefresh depends on the type of the current thread, not on stored data.
 */
package oracle.adfinternal.share.sandbox;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.util.SandboxEnvironmentShell;
import oracle.adf.share.sandbox.util.SandboxEnvironmentThread;

/**
 * Properties are keyed by small byte codes: 0 to 2 for sandbox-level values, 30 for a repository's
 * branch id and 50 for a feature's enable date. Each repository or feature id maps to its own
 * small property map.
 */
public class DefaultSandboxEnvironment
extends SandboxEnvironment
{
  private ADFLogger _logger = ADFLogger.createADFLogger(DefaultMetadataEnvironmentFactory.class);

  protected DefaultSandboxEnvironment(String id)
  {
    // With a null revision id, getRepositoryBaseline passes null to
    // DefaultMetadataRuntime.getBaselineFromSession.
    this(id,null);
  }
  
  DefaultSandboxEnvironment(String id, String metadataRevisionId)
  {
    super(id);
    this.metadataRevisionId = metadataRevisionId;
  }
  
  public String getMetadataRevisionId()
  {
    return metadataRevisionId;
  }

  @Override
  public SandboxConstraints getSandboxConstraints()
  {
    // Returns null when the constraints column was null, because loadAll then stores no entry
    // under this key.
    return (SandboxConstraints) getSandboxProperty(SANDBOX_CONSTRAINTS);
  }

  @Override
  public boolean isFeatureEnabled(String featureId)
  {
    // A feature counts as enabled exactly when it has a row in the enabled-features result; its
    // enable date is not checked.
    return containsFeature(featureId);
  }

  @Override
  public boolean isRepositoryBranched(String repositoryId)
  {
    // A repository counts as branched when the branch query returned a row for it in this sandbox.
    return containsRepository(repositoryId);
  }

  @Override
  public MetadataRepositoryBaseline getRepositoryBaseline(String repositoryId)
  {
    return DefaultMetadataRuntime.getBaselineFromSession(getMetadataRevisionId(),repositoryId);
  }

  @Override
  public String getRepositoryBranchId(String repositoryId)
  {
    // Returns null for a repository with no branch row, and also when its branch_id column was
    // null, since the map then holds a null value.
    return (String) getReposProperty(repositoryId,REPOS_BRANCH_ID);
  }

  @Override
  public SandboxEnvironment.ToolHints getToolHints()
  {
    // Created once, so the values cached inside the hints persist across calls.
    if (toolHints == null)
      toolHints = new DefaultToolHints();

    return toolHints;
  }

  /**
   * As an inner class, the hints read the enclosing environment's sandbox id, constraints and
   * repository map.
   */
  private class DefaultToolHints
  extends SandboxEnvironment.ToolHints
  {
    private DefaultToolHints()
    {
      super(DefaultSandboxEnvironment.this);
    }

    @Override
    public boolean isEditable()
    {
      // Computed once and kept in the Boolean field, so a later change of mode or customization
      // context is not reflected.
      if (isEditable == null)
      {
        SandboxSessionSupport sessionSupport = SandboxSessionSupport.getInstance();
        String mode = sessionSupport.getMode();

        int code;

        // The customization context is checked only when the sandbox branches the repository with
        // this id. Otherwise code stays 0, which passes the code >= 0 test: in edit mode with no
        // such branch the result is editable.
        if (containsRepository("oracle.adf.unifiedsandbox.repository.MdsCommonRepository"))
          code = sessionSupport.checkCurrentCustomizationContext(getSandboxConstraints());
        else
          code = 0;

        // The guard avoids building the message strings when fine logging is off.
        if (_logger.isFine())
        {
          _logger.fine("getMode returns "+mode);
          _logger.fine("checkCurrentCustomizationContext returns "+code+" for sandbox "+getSandboxId()+": "+getSandboxConstraints());
        }

        // editable only in edit mode and when the customization context check does not fail
        isEditable = "edit".equals(mode) && code >= 0;
      }

      return isEditable.booleanValue();
    }

    public boolean isSandboxAdministrator()
    {
      // The role query runs only until it succeeds once; see load.
      load();
      return isAdmin;
    }

    public boolean isSandboxOwner()
    {
      load();
      return isOwner;
    }

    private void load()
    {
      // loaded is set only after the query completes, so a query that throws is run again on the
      // next call.
      if (loaded)
        return;

      user = SandboxSessionSupport.getInstance().getUserName();

      String sandboxId = getSandboxId();
      String sql = "select owner_flag from adf_sb_users where sandbox_id = ? and user_name = ?";

      Connection cnn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try
      {
        cnn = SqlConnectionProvider.newConnection();
        ps = cnn.prepareStatement(sql);
        ps.setString(1,sandboxId);
        ps.setString(2,user);
        rs = ps.executeQuery();

        // Any row for this user and sandbox makes the user an administrator, and owner_flag "Y"
        // also makes them owner. For example, owner_flag "N" gives admin true and owner false. No
        // row leaves both false, and loaded is still set.
        if (rs.next())
        {
          isAdmin = true;
          if ("Y".equals(rs.getString(1)))
            isOwner = true;
        }

        loaded = true;
      }
      catch (SQLException e)
      {
        // load declares no checked exceptions, so the SQLException is rethrown wrapped in
        // SandboxFrameworkException.
        throw new SandboxFrameworkException(e);
      }
      finally
      {
        // Resources are closed in reverse order of opening. A close failure is only logged and
        // does not replace the result or a pending exception.
        if (rs != null)
        {
          try
          {
            rs.close();
          }
          catch (SQLException e)
          {
            _logger.log(ADFLogger.ERROR,e.getMessage(),e);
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
            _logger.log(ADFLogger.ERROR,e.getMessage(),e);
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
            _logger.log(ADFLogger.ERROR,e.getMessage(),e);
          }
        }
      }
    }

    private boolean loaded, isAdmin, isOwner;
    private String user;
    private Boolean isEditable;
  }

  @Override
  public boolean isRefreshing()
  {
    // The state is kept as the raw sandbox_state string and is null when that column was null.
    String s = (String) getSandboxProperty(SANDBOX_STATE);

    if (s == null)
      return false;

    return SandboxState.Condition.REFRESHING.eval(s);
  }

  public boolean isPublishing()
  {
    String s = (String) getSandboxProperty(SANDBOX_STATE);

    if (s == null)
      return false;

    return SandboxState.Condition.PUBLISHING.eval(s);
  }

  public boolean isRefreshRequired()
  {
    Boolean b = (Boolean) getSandboxProperty(SANDBOX_REFRESH_REQUIRED);
    // A missing entry, which comes from a null refresh_flag column, counts as false.
    return b == null ? false : b.booleanValue();
  }

  @Override
  public boolean isRequestForRefresh()
  {
    // There are three cases. Threads that are not metadata environment threads use the base class
    // rule. A SandboxEnvironmentThread returns true only when Boolean.TRUE is stored under
    // IS_REQUEST_FOR_REFRESH. Any other metadata environment thread gets false.
    if (! (Thread.currentThread() instanceof MetadataEnvironmentThread))
      return super.isRequestForRefresh();

    else if (Thread.currentThread() instanceof SandboxEnvironmentThread)
      return Boolean.TRUE.equals(((SandboxEnvironmentThread)Thread.currentThread()).get(SandboxEnvironmentShell.IS_REQUEST_FOR_REFRESH));
    else
      return false;
  }

  private Object getSandboxProperty(byte name)
  {
    // loadAll assigns all three maps together, so a null check on any one of them loads all of
    // them.
    if (sandboxProperties == null)
      loadAll();

    return sandboxProperties.get(name);
  }

  private boolean containsRepository(String reposId)
  {
    if (reposProperties == null)
      loadAll();

    return reposProperties.containsKey(reposId);
  }

  private boolean containsFeature(String featureId)
  {
    if (featureProperties == null)
      loadAll();

    return featureProperties.containsKey(featureId);
  }

  private Object getReposProperty(String reposId, byte name)
  {
    // containsRepository has already run loadAll if needed, so reposProperties is non-null here.
    if (containsRepository(reposId))
      return reposProperties.get(reposId).get(name);
    else
      return null;
  }

  /**
   * One PL/SQL block opens three ref cursors in a single round trip. Parameters 1 to 3 bind the
   * sandbox id for the three where clauses. Parameters 4 to 6 receive the cursors in the order of
   * their "?" placeholders, so the indexes must follow the SQL text. The maps are assigned before
   * the query runs. If the query fails with an SQLException they are set back to null, so the next
   * access runs loadAll again.
   */
  private void loadAll()
  {
    sandboxProperties = new HashMap<Byte,Object>(SP_SIZE);
    // Linked maps keep repositories and features in the order the cursors return them.
    reposProperties = new LinkedHashMap<String,Map<Byte,Object>>(6);
    featureProperties = new LinkedHashMap<String,Map<Byte,Object>>(6);

    String sandboxId = getSandboxId();

    String sql =
      "declare " +
      "  l_rc1 sys_refcursor; " +
      "  l_rc2 sys_refcursor; " +
      "  l_rc3 sys_refcursor; " +
      "  BEGIN " +
      "  open l_rc1 for " +
      "    select sandbox_state, constraints_clob, refresh_flag " +
      "    from adf_sb_sandboxes where sandbox_id = ?; " +
      "  open l_rc2 for " +
      "    select repository_id, branch_id " +
      "    from adf_sb_repository_branches where sandbox_id = ?; " +
      "  open l_rc3 for " +
      "    select feature_id, creation_date " +
      "    from adf_sb_enabled_features where sandbox_id = ?; " +
      "  ? := l_rc1; " +
      "  ? := l_rc2; " +
      "  ? := l_rc3; " +
      "  END;";

    CallableStatement ocs = null;
    Connection conn = null;
    ResultSet rs = null;

    // indexes of the cursor out parameters
    final int
      STATE = 4,
      REPOS = 5,
      FEAT = 6;

    try
    {
      conn = SqlConnectionProvider.newConnection();
      ocs = conn.prepareCall(sql);
      ocs.setString(1,sandboxId);
      ocs.setString(2,sandboxId);
      ocs.setString(3,sandboxId);
      // -10 is the Oracle JDBC cursor type
      ocs.registerOutParameter(STATE,-10);
      ocs.registerOutParameter(REPOS,-10);
      ocs.registerOutParameter(FEAT,-10);
      ocs.execute();

      rs = (ResultSet) ocs.getObject(STATE);

      // IllegalStateException is not an SQLException, so the catch below does not handle it; the
      // finally block still closes the cursor, statement and connection.
      if (! rs.next())
        throw new IllegalStateException("Sandbox ("+sandboxId+") does not exist.");

      sandboxProperties.put(SANDBOX_STATE,rs.getString(1));

      // The CLOB column is read through DefaultSandboxSupportDatabase.getObject as a String and
      // parsed into constraints only when non-null.
      String csXml = (String) DefaultSandboxSupportDatabase.getObject(rs,2);

      if (csXml != null)
        sandboxProperties.put(SANDBOX_CONSTRAINTS,SandboxConstraints.fromXml(csXml));

      String refreshFlag = rs.getString(3);

      // Stored as a Boolean: "Y" gives true, and any other non-null value gives false.
      if (refreshFlag != null)
       sandboxProperties.put(SANDBOX_REFRESH_REQUIRED,"Y".equals(refreshFlag));

      // Each cursor is closed and rs cleared before the next one is fetched, so after an error
      // mid-read the finally block closes only the cursor still open.
      rs.close();
      rs = null;
      rs = (ResultSet) ocs.getObject(REPOS);

      while (rs.next())
      {
        String reposId = rs.getString(1);
        // Each repository gets its own one-entry map. A repeated repository id replaces the
        // earlier entry.
        Map<Byte,Object> map = new HashMap<Byte,Object>(RP_SIZE);
        map.put(REPOS_BRANCH_ID,rs.getString(2));
        reposProperties.put(reposId,map);
      }

      rs.close();
      rs = null;
      rs = (ResultSet) ocs.getObject(FEAT);

      while (rs.next())
      {
        String featureId = rs.getString(1);
        Map<Byte,Object> map = new HashMap<Byte,Object>(FP_SIZE);
        // The feature's creation_date column is kept as a Timestamp under the enable date key.
        map.put(FEATURE_ENABLE_DATE,rs.getTimestamp(2));
        featureProperties.put(featureId,map);
      }

      rs.close();
      rs = null;
    }
    catch (SQLException e)
    {
      // Resetting the maps to null makes the next property lookup call loadAll again.
      _logger.severe(e);
      sandboxProperties = null;
      reposProperties = null;
      featureProperties = null;
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException e)
        {
          _logger.warning(e);
        }
      }

      // Close failures here are only logged as warnings.
      if (ocs != null)
      {
        try
        {
          ocs.close();
        }
        catch (Exception e)
        {
          _logger.warning(e);
        }
      }

      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          _logger.warning(e);
        }
      }
    }
  }

  /**
   * These stay null until loadAll runs. The lookup helpers treat null as not yet loaded.
   */
  private Map<Byte,Object> sandboxProperties;
  private Map<String,Map<Byte,Object>> reposProperties;
  private Map<String,Map<Byte,Object>> featureProperties;
  private ToolHints toolHints;
  private String metadataRevisionId;

  private static final byte
    SANDBOX_STATE = 0,
    SANDBOX_CONSTRAINTS = 1,
    SANDBOX_REFRESH_REQUIRED = 2;

  /**
   * Initial capacities equal the number of keys stored in each kind of map.
   */
  private static final int SP_SIZE = 3;

  private static final byte REPOS_BRANCH_ID = 30;

  private static final int RP_SIZE = 1;

  private static final byte
    FEATURE_ENABLE_DATE = 50;

  private static final int FP_SIZE = 1;
}
