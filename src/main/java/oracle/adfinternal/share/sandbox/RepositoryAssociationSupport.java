/*
 * Records which repository workspaces are associated with which sandbox, storing them as rows in
 * the sandbox log tables. Each sandbox gets one GENERIC log whose summary is LOG_SUBTYPE, and each
 * associated workspace is a WORKSPACE record under that log, keyed by repository ID and workspace
 * name (c.summary). Reads join log history, logs and records, then group the rows into
 * MyRepositoryAssociation objects holding MyRepositoryWorkspace entries. Writes first obtain the
 * log through findOrCreateLog, then insert or delete records on a separate connection with its own
 * commit. Each database method opens a new connection from SqlConnectionProvider and hands it to
 * closeAll in its finally block.
 */
package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.ext.RepositoryAssociation;
import oracle.adf.share.sandbox.ext.RepositoryAssociationUpdate;
import oracle.adf.share.sandbox.ext.RepositoryWorkspace;

public class RepositoryAssociationSupport {

  /**
   * Private, so getInstance and the INSTANCE field give the only instance.
   */
  private RepositoryAssociationSupport() {
  }

  public static RepositoryAssociationSupport getInstance() {
    return INSTANCE;
  }

  /**
   * Closes in reverse order of acquisition and tries each close even if an earlier one failed.
   * Errors are logged rather than thrown, so a finally block calling this cannot replace the
   * exception already propagating. Null arguments are skipped, so callers pass whatever they had
   * obtained before a failure.
   */
  private static void closeAll(Connection cnn,
                               PreparedStatement ps,
                               ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
      }
    }
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
      }
    }
    if (cnn != null) {
      try {
        cnn.close();
      } catch (SQLException e) {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
      }
    }
  }

  /**
   * Workspace whose data all lives in one property map. Reads use keys "associatedBy" (String),
   * "associationDate" (Date) and arbitrary String properties such as "description", "creator" and
   * "url".
   */
  private static class MyRepositoryWorkspace extends RepositoryWorkspace {
    private final Map<String, Object> properties;

    MyRepositoryWorkspace(String name, Map<String, Object> properties) {
      super(name);
      this.properties = properties;
      // The map passed in is modified, so getProperty("name") returns the workspace name;
      // newRepositoryWorkspace passes a copy for this reason.
      properties.put("name", name);
    }

    @Override
    public String getAssociatedBy() {
      return (String)properties.get("associatedBy");
    }

    @Override
    public Date getAssociationDate() {
      return (Date)properties.get("associationDate");
    }

    @Override
    public String getProperty(String propertyName) {
      return (String)properties.get(propertyName);
    }

    @Override
    public String toString() {
      return properties.toString();
    }
  }

  /**
   * Association whose workspaces are kept by name in insertion order. needsRefresh is set after a
   * successful add, so the next read through refresh reloads the list from the database.
   */
  private static class MyRepositoryAssociation
          extends RepositoryAssociationUpdate {
    private final Map<String, RepositoryWorkspace> workspaces;
    private boolean needsRefresh;

    MyRepositoryAssociation(String sandboxId, String repositoryId) {
      super(sandboxId, repositoryId);
      this.workspaces = new LinkedHashMap<String, RepositoryWorkspace>(6);
    }

    /**
     * When wrapping another MyRepositoryAssociation, the workspace map is shared rather than
     * copied, so changes made through either object are seen by both. For any other implementation
     * the workspaces are copied into a new map, and a later duplicate name replaces an earlier
     * one.
     */
    MyRepositoryAssociation(RepositoryAssociation ra) {
      super(ra.getSandboxId(), ra.getRepositoryId());
      if (ra instanceof MyRepositoryAssociation) {
        this.workspaces = ((MyRepositoryAssociation)ra).workspaces;
      } else {
        this.workspaces =
            new LinkedHashMap<String, RepositoryWorkspace>(6);
        List<RepositoryWorkspace> list = ra.getRepositoryWorkspaces();
        for (RepositoryWorkspace rw : list) {
          this.workspaces.put(rw.getName(), rw);
        }
      }
    }

    /**
     * Used while grouping query rows; a workspace with the same name replaces the previous entry.
     */
    void setRepositoryWorkspace(RepositoryWorkspace rw) {
      this.workspaces.put(rw.getName(), rw);
    }

    @Override
    public List<RepositoryWorkspace> getRepositoryWorkspaces() {
      // Reload before copying so the returned list reflects stored rows after an add; the copy
      // keeps callers from changing the internal map.
      refresh();
      return new ArrayList<RepositoryWorkspace>(this.workspaces.values());
    }

    @Override
    public RepositoryWorkspace getRepositoryWorkspace(String workspaceName) {
      if (workspaceName == null) {
        throw new IllegalArgumentException("Invalid workspace name: null.");
      }
      refresh();
      return this.workspaces.get(workspaceName);
    }

    /**
     * Does nothing unless needsRefresh is set. The query is filtered by both sandbox and
     * repository ID, so grouping by repository yields at most one association, taken as
     * list.get(0). If nothing comes back, the in-memory map is kept and the flag stays set, so the
     * next call tries again. On success the map is replaced by workspaces built from the stored
     * rows, which carry the association date and user.
     */
    private synchronized void refresh() {
      if (!this.needsRefresh) {
        return;
      }
      List<RepositoryAssociation> list =
        RepositoryAssociationSupport.getInstance().getRepositoryAssociations(
            getSandboxId(), getRepositoryId());
      if (list == null || list.isEmpty()) {
        return;
      }
      RepositoryAssociation ra = list.get(0);
      this.workspaces.clear();
      List<RepositoryWorkspace> wsList = ra.getRepositoryWorkspaces();
      for (RepositoryWorkspace rw : wsList) {
        this.workspaces.put(rw.getName(), rw);
      }
      this.needsRefresh = false;
    }

    @Override
    public boolean containsRepositoryWorkspace(String workspaceName) {
      if (workspaceName == null) {
        throw new IllegalArgumentException("Invalid workspace name: null.");
      }
      // Reads the in-memory map directly, without calling refresh.
      return this.workspaces.containsKey(workspaceName);
    }

    @Override
    public String toString() {
      refresh();
      HashMap<String, Object> h = new HashMap<String, Object>(3);
      h.put("sandboxId", getSandboxId());
      h.put("repositoryId", getRepositoryId());
      h.put("workspaces", this.workspaces.values());
      return h.toString();
    }

    @Override
    public boolean addRepositoryWorkspace(RepositoryWorkspace workspace) {
      boolean r =
        RepositoryAssociationSupport.getInstance().addRepositoryWorkspace(
          getSandboxId(), getRepositoryId(), workspace);
      if (r) {
        this.workspaces.put(workspace.getName(), workspace);
        this.needsRefresh = true;
      }
      return r;
    }

    @Override
    public boolean removeRepositoryWorkspace(String workspaceName) {
      boolean r =
        RepositoryAssociationSupport.getInstance().removeRepositoryWorkspace(
          getSandboxId(), getRepositoryId(), workspaceName);
      if (r) {
        this.workspaces.remove(workspaceName);
      }
      return r;
    }
  }

  /**
   * Written to adf_sb_logs.summary to mark the one GENERIC log per sandbox that holds workspace
   * associations, separating it from other GENERIC logs.
   */
  private static final String LOG_SUBTYPE =
    RepositoryAssociation.class.getName();

  /**
   * Returns one association per repository for the sandbox, or all repositories when repositoryId
   * is null. Record columns map to workspace data: summary is the name, sandbox_value the
   * description, reported_by the creator, url the URL, creation_date the association date and
   * created_by the associating user.
   */
  private List<RepositoryAssociation> getRepositoryAssociations(
      String sandboxId, String repositoryId) {
    final String sql =
      "select "+
      /* 1 */"a.log_id, "+
      /* 2 */"c.repository_id, "+
      /* 3 */"c.summary, "+
      /* 4 */"c.sandbox_value, "+
      /* 5 */"c.reported_by, "+
      /* 6 */"c.url, "+
      /* 7 */"c.creation_date, "+
      /* 8 */"c.created_by "+
      "from adf_sb_log_history a, "+
           "adf_sb_logs b, "+
           "adf_sb_log_records c "+
      "where a.sandbox_id = ? "+
      /* 1 */"and a.log_type = 'GENERIC' "+
      /* 2 */"and a.log_id = b.log_id "+
      /* 3 */"and b.summary = ? "+
      /* 4 */"and b.log_id = c.log_id "+
      /* 5 */"and c.object_name = 'WORKSPACE'"+
      (repositoryId == null? "" :
        /* 6 */ " and c.repository_id = ?");
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, LOG_SUBTYPE);
      // Parameter 3 is bound only when the repository clause was appended, keeping the binding
      // count equal to the placeholders.
      if (repositoryId != null) {
        st.setString(3, repositoryId);
      }
      rs = st.executeQuery();
      // Groups rows by repository ID; for example rows (R1, wsA), (R1, wsB), (R2, wsC) give two
      // associations, R1 with wsA and wsB and R2 with wsC.
      Map<String, MyRepositoryAssociation> m =
        new HashMap<String, MyRepositoryAssociation>(1);
      // Column 1, the log ID, is read but not used.
      while (rs.next()) {
        /* 1 */rs.getObject(1);
        /* 2 */String repoId = rs.getString(2);
        /* 3 */String wsName = rs.getString(3);
        /* 4 */String wsDesc = rs.getString(4);
        /* 5 */String wsCreator = rs.getString(5);
        /* 6 */String wsUrl = rs.getString(6);
        /* 7 */Date wsAssDate = rs.getTimestamp(7);
        /* 8 */String wsAssBy = rs.getString(8);
        MyRepositoryAssociation ra = m.get(repoId);
        if (ra == null) {
          ra = new MyRepositoryAssociation(sandboxId, repoId);
          m.put(repoId, ra);
        }
        // Optional columns that are null are left out, so getProperty returns null for them; the
        // date and user entries are stored even when null.
        Map<String, Object> wsProps = new HashMap<String, Object>(6);
        if (wsDesc != null)
          wsProps.put("description", wsDesc);
        if (wsCreator != null)
          wsProps.put("creator", wsCreator);
        if (wsUrl != null)
          wsProps.put("url", wsUrl);
        wsProps.put("associationDate", wsAssDate);
        wsProps.put("associatedBy", wsAssBy);
        MyRepositoryWorkspace mrw =
          new MyRepositoryWorkspace(wsName, wsProps);
        ra.setRepositoryWorkspace(mrw);
      }
      // Empty when no rows match; the order of associations follows the HashMap and is not
      // defined.
      return new ArrayList<RepositoryAssociation>(m.values());
    } catch (SQLException e) {
      // Database errors are reported with the sandbox ID as context.
      throw new SandboxFrameworkException(sandboxId, e);
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * All repositories associated with the sandbox, via the unfiltered query.
   */
  public List<RepositoryAssociation> getRepositoryAssociations(
    Sandbox sandbox) {
    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: null.");
    }
    return getRepositoryAssociations(sandbox.getId(), null);
  }

  /**
   * Returns null rather than an empty association when the sandbox has no workspace in that
   * repository.
   */
  public RepositoryAssociation getRepositoryAssociation(
      Sandbox sandbox, String repositoryId) {
    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: null.");
    }
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    List<RepositoryAssociation> list =
      getRepositoryAssociations(sandbox.getId(), repositoryId);
    return list.isEmpty()? null : list.get(0);
  }

  /**
   * Counts matching WORKSPACE records without building objects; true when at least one exists.
   */
  public boolean hasRepositoryAssociation(Sandbox sandbox, String repositoryId) {
    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: null.");
    }
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    final String sandboxId = sandbox.getId();
    final String sql =
      "select count(*) from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c where a.sandbox_id = ? and a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ? and b.log_id = c.log_id and c.object_name = 'WORKSPACE' and c.repository_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement("select count(*) from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c where a.sandbox_id = ? and a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ? and b.log_id = c.log_id and c.object_name = 'WORKSPACE' and c.repository_id = ?");
      st.setString(1, sandboxId);
      st.setString(2, LOG_SUBTYPE);
      st.setString(3, repositoryId);
      rs = st.executeQuery();
      if (!rs.next()) {
        return false;
      } else {
        return rs.getInt(1) > 0;
      }
    } catch (SQLException e) {
      throw new SandboxFrameworkException(sandboxId, e);
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Returns the distinct IDs of sandboxes with any workspace in the repository. sandboxNamePart
   * filters by a case-insensitive substring of the sandbox name, and condition adds its own SQL
   * against d.sandbox_state; either may be null to skip that filter.
   */
  public List<String> listAssociatedSandboxes(
    String repositoryId, String sandboxNamePart,
    SandboxState.Condition condition) {
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    final String sql =
      "select distinct a.sandbox_id from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c, adf_sb_sandboxes d "+
      "where a.log_type = 'GENERIC' "+
      "and a.sandbox_id = d.sandbox_id "+
      (sandboxNamePart == null? "" : 
       "and upper(d.name) like upper(?) "
      )+
      (condition == null? "" :
       "and ("+condition.sql("d.sandbox_state")+") "
      )+
      "and a.log_id = b.log_id "+
      "and b.summary = ? "+
      "and b.log_id = c.log_id "+
      "and c.object_name = 'WORKSPACE' "+
      "and c.repository_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      // The condition's SQL is inlined, not bound, so only the name part shifts the indexes: with
      // "dev" the bindings are "%dev%" at 1, LOG_SUBTYPE at 2 and repositoryId at 3; without it
      // they are LOG_SUBTYPE at 1 and repositoryId at 2.
      int index = 1;
      if (sandboxNamePart != null) {
        st.setString(index, '%'+sandboxNamePart+'%');
        ++index;
      }
      st.setString(index, LOG_SUBTYPE);
      ++index;
      st.setString(index, repositoryId);
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>();
      while (rs.next()) {
        r.add(rs.getString(1));
      }
      return r;
    } catch (SQLException e) {
      throw new SandboxFrameworkException(repositoryId, e);
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Searches every sandbox for the owner of this workspace in this repository. Returns null when
   * none is found, or the sandbox ID from the first row otherwise.
   */
  public String listAssociatedSandbox(String repositoryId,
                                      String workspaceName) {
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    if (workspaceName == null) {
      throw new IllegalArgumentException("Invalid workspace name: null.");
    }
    final String sql =
      "select a.sandbox_id from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c "+
      "where a.log_type = 'GENERIC' "+
      "and a.log_id = b.log_id "+
      "and b.summary = ? "+
      "and b.log_id = c.log_id "+
      "and c.object_name = 'WORKSPACE' "+
      "and c.repository_id = ? "+
      "and c.summary = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement("select a.sandbox_id from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c where a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ? and b.log_id = c.log_id and c.object_name = 'WORKSPACE' and c.repository_id = ? and c.summary = ?");
      st.setString(1, LOG_SUBTYPE);
      st.setString(2, repositoryId);
      st.setString(3, workspaceName);
      rs = st.executeQuery();
      if (!rs.next()) {
        return null;
      } else {
        return rs.getString(1);
      }
    } catch (SQLException e) {
      // The repository and workspace name together identify the failing lookup.
      throw new SandboxFrameworkException(repositoryId+'-'+workspaceName, e);
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * An existing association is wrapped by the copy constructor, sharing its workspace map. A new,
   * empty association may only be started while the sandbox is open; otherwise an
   * IllegalStateException is thrown. A null sandbox is rejected by getRepositoryAssociation before
   * anything else runs.
   */
  public RepositoryAssociationUpdate newRepositoryAssociationUpdate(
      Sandbox sandbox, String repositoryId) {
    RepositoryAssociation ra = getRepositoryAssociation(sandbox, repositoryId);
    MyRepositoryAssociation mra;
    if (ra == null) {
      if (!SandboxState.Condition.OPEN.eval(sandbox.getState())) {
        throw new IllegalStateException("Repository associations cannot be updated when sandbox is not open: state = "+sandbox.getState()+", sandbox = "+sandbox.getName()+" ("+sandbox.getId()+"), repository = "+repositoryId);
      }
      mra = new MyRepositoryAssociation(sandbox.getId(), repositoryId);
    } else {
      mra = new MyRepositoryAssociation(ra);
    }
    return mra;
  }

  /**
   * Returns the ID of the sandbox's association log. If none exists, returns null when doNotCreate
   * is set; otherwise it creates one and links it to the sandbox, all in one transaction. With
   * doNotCreate false the result is never null: it is an ID or an exception.
   */
  private Long findOrCreateLog(String sandboxId, boolean doNotCreate) {
    final String sql1 =
      "select a.log_id from adf_sb_log_history a, adf_sb_logs b where a.sandbox_id = ? and a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ?";
    final String sql2 =
      "insert into adf_sb_logs (log_id, summary, creation_date, created_by, last_update_date, last_updated_by, log_type) values (adf_sb_logs_s.NEXTVAL, ?, systimestamp, ?, systimestamp, ?, ?)";
    final String sql3 =
      "lock table adf_sb_log_history in exclusive mode";
    final String sql4 =
      "insert into adf_sb_log_history (sandbox_id, log_id, log_type, display_flag, creation_date, created_by) select ?, log_id, 'GENERIC', 'N', creation_date, created_by from adf_sb_logs where log_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      // Manual commit keeps the log insert, table lock and history insert in one transaction, so
      // the rollbacks below undo the log insert.
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement("select a.log_id from adf_sb_log_history a, adf_sb_logs b where a.sandbox_id = ? and a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ?");
      st.setString(1, sandboxId);
      st.setString(2, LOG_SUBTYPE);
      rs = st.executeQuery();
      if (rs.next()) {
        return rs.getLong(1);
      } else if (doNotCreate) {
        return null;
      }
      rs.close();
      rs = null;
      st.close();
      st = null;
      String user = SqlConnectionProvider.getUser();
      // The new key comes from the adf_sb_logs_s sequence, so the log_id column is requested back
      // as a generated key.
      st = cnn.prepareStatement("insert into adf_sb_logs (log_id, summary, creation_date, created_by, last_update_date, last_updated_by, log_type) values (adf_sb_logs_s.NEXTVAL, ?, systimestamp, ?, systimestamp, ?, ?)",
                                new String[] { "log_id" });
      st.setString(1, LOG_SUBTYPE);
      st.setString(2, user);
      st.setString(3, user);
      st.setString(4, "GENERIC");
      st.executeUpdate();
      rs = st.getGeneratedKeys();
      if (!rs.next()) {
        throw new SandboxFrameworkException("DefaultSandboxLoggingSupport",
                                            "Unable to get inserted log ID.");
      }
      long logId = rs.getLong(1);
      rs.close();
      rs = null;
      st.close();
      st = null;
      // taking a more expensive path of locking the whole table to ensure
      // a sandbox gets only one log for generic entries
      st = cnn.prepareStatement("lock table adf_sb_log_history in exclusive mode");
      // The exclusive lock lasts until the commit or rollback below, so other callers serialize on
      // this step.
      st.executeUpdate();
      st.close();
      st = null;
      // re-evaluate in case some other process inserted the log after we found
      // nothing above and blocked ourselves from proceeding below
      st = cnn.prepareStatement("select a.log_id from adf_sb_log_history a, adf_sb_logs b where a.sandbox_id = ? and a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ?");
      st.setString(1, sandboxId);
      st.setString(2, LOG_SUBTYPE);
      rs = st.executeQuery();
      if (rs.next()) {
        Long r = rs.getLong(1); // discard our own insert and use the
        cnn.rollback();         // log that is already there
        return r;
      }
      rs.close();
      rs = null;
      st.close();
      st = null;
      // The history row copies creation_date and created_by from the log row just inserted and is
      // flagged 'N' for display.
      st = cnn.prepareStatement("insert into adf_sb_log_history (sandbox_id, log_id, log_type, display_flag, creation_date, created_by) select ?, log_id, 'GENERIC', 'N', creation_date, created_by from adf_sb_logs where log_id = ?");
      st.setString(1, sandboxId);
      st.setLong(2, logId);
      st.executeUpdate();
      st.close();
      st = null;
      cnn.commit();
      return logId;
    } catch (Throwable e) {
      if (cnn != null) {
        try {
          cnn.rollback();
        } catch (SQLException f) {
          _logger.log(ADFLogger.ERROR, f.getMessage(), f);
        }
      }
      if (!(e instanceof SandboxFrameworkException)) {
        throw new SandboxFrameworkException(sandboxId, e);
      }
      throw (SandboxFrameworkException)e;
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Properties are copied into a new map, so the caller's map is not altered by the "name" entry
   * the constructor adds; that entry also overrides any "name" property supplied. A null map gives
   * a workspace with only its name.
   */
  public RepositoryWorkspace newRepositoryWorkspace(String name,
      Map<String, String> properties) {
    if (name == null) {
      throw new IllegalArgumentException("Invalid workspace name: null.");
    }
    Map<String, Object> m;
    if (properties == null) {
      m = new HashMap<String, Object>(1);
    } else {
      m = new HashMap<String, Object>(properties);
    }
    return new MyRepositoryWorkspace(name, m);
  }

  /**
   * Returns false when the workspace is already associated with this sandbox, and throws
   * IllegalStateException when another sandbox holds it. Otherwise it gets or creates the
   * sandbox's log and inserts the record.
   */
  public boolean addRepositoryWorkspace(String sandboxId,
                                        String repositoryId,
      RepositoryWorkspace workspace) {
    if (sandboxId == null) {
      throw new IllegalArgumentException("Invalid sandbox ID: null.");
    }
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    if (workspace == null) {
      throw new IllegalArgumentException("Invalid repository workspace: null.");
    }
    String sid = listAssociatedSandbox(repositoryId, workspace.getName());
    if (sandboxId.equals(sid)) {
      return false;
    }
    if (sid != null) {
      throw new IllegalStateException("The workspace "+workspace.getName()+" of repository "+repositoryId+" is associated with another sandbox: "+SandboxSupport.getInstance().getSandboxNameOrId(sid)+" ("+sid+").");
    }
    // Called with doNotCreate false, so the result is never null and unboxing to long is safe.
    long logId = findOrCreateLog(sandboxId, false);
    final String sql1 =
      "insert into adf_sb_log_records (log_id, log_record_type, repository_id, object_name, summary, sandbox_value, reported_by, url, creation_date, created_by, log_record_id) select ?, 'GENERIC', ?, 'WORKSPACE', ?, ?, ?, ?, systimestamp, ?, adf_sb_log_records_s.NEXTVAL from dual where (exists (select 1 from adf_sb_logs where log_id = ?)) and (not exists(select 1 from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c where a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ? and b.log_id = c.log_id and c.object_name = 'WORKSPACE' and c.repository_id = ? and c.summary = ?))";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      String user = SqlConnectionProvider.getUser();
      // The insert is conditional: it adds a row only if the log still exists and no sandbox holds
      // a record for the same repository and workspace name. The ownership check above uses a
      // separate connection, so this NOT EXISTS repeats it at insert time; a concurrent add makes
      // the insert affect zero rows and the method return false.
      st = cnn.prepareStatement("insert into adf_sb_log_records (log_id, log_record_type, repository_id, object_name, summary, sandbox_value, reported_by, url, creation_date, created_by, log_record_id) select ?, 'GENERIC', ?, 'WORKSPACE', ?, ?, ?, ?, systimestamp, ?, adf_sb_log_records_s.NEXTVAL from dual where (exists (select 1 from adf_sb_logs where log_id = ?)) and (not exists(select 1 from adf_sb_log_history a, adf_sb_logs b, adf_sb_log_records c where a.log_type = 'GENERIC' and a.log_id = b.log_id and b.summary = ? and b.log_id = c.log_id and c.object_name = 'WORKSPACE' and c.repository_id = ? and c.summary = ?))");
      st.setLong(1, logId);
      st.setString(2, repositoryId);
      st.setString(3, workspace.getName());
      // Optional properties are truncated to the byte limits passed here: 2000 for description and
      // URL, 240 for creator.
      setString(st, 4, workspace.getProperty("description"), 2000);
      setString(st, 5, workspace.getProperty("creator"), 240);
      setString(st, 6, workspace.getProperty("url"), 2000);
      st.setString(7, user);
      st.setLong(8, logId);
      st.setString(9, LOG_SUBTYPE);
      st.setString(10, repositoryId);
      st.setString(11, workspace.getName());
      boolean r = st.executeUpdate() > 0;
      cnn.commit();
      return r;
    } catch (Throwable e) {
      if (cnn != null) {
        try {
          cnn.rollback();
        } catch (SQLException f) {
          _logger.log(ADFLogger.ERROR, f.getMessage(), f);
        }
      }
      if (!(e instanceof SandboxFrameworkException)) {
        throw new SandboxFrameworkException(sandboxId, e);
      }
      throw (SandboxFrameworkException)e;
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Null becomes a typed SQL NULL; any other value goes through
   * DefaultSandboxSupportDatabase.truncate with maxNumOfBytes.
   */
  private static void setString(PreparedStatement st, int index, String value,
                                int maxNumOfBytes) throws SQLException {
    if (value == null) {
      st.setNull(index, Types.VARCHAR);
    } else {
      // truncate to maxNumOfBytes
      st.setString(index,
                   DefaultSandboxSupportDatabase.truncate(value, maxNumOfBytes));
    }
  }

  /**
   * Uses findOrCreateLog with doNotCreate set, so a sandbox without a log returns false and no log
   * is created. The delete matches log, repository and workspace name; true when at least one row
   * was removed.
   */
  public boolean removeRepositoryWorkspace(String sandboxId,
                                           String repositoryId,
                                           String workspaceName) {
    if (sandboxId == null) {
      throw new IllegalArgumentException("Invalid sandbox ID: null.");
    }
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    if (workspaceName == null) {
      throw new IllegalArgumentException("Invalid workspace name: null.");
    }
    Long logId = findOrCreateLog(sandboxId, true);
    if (logId == null) {
      return false;
    }
    final String sql1 =
      "delete from adf_sb_log_records c where c.log_id = ? and c.repository_id = ? and c.summary = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement("delete from adf_sb_log_records c where c.log_id = ? and c.repository_id = ? and c.summary = ?");
      st.setLong(1, logId);
      st.setString(2, repositoryId);
      st.setString(3, workspaceName);
      boolean r = st.executeUpdate() > 0;
      cnn.commit();
      return r;
    } catch (Throwable e) {
      if (cnn != null) {
        try {
          cnn.rollback();
        } catch (SQLException f) {
          _logger.log(ADFLogger.ERROR, f.getMessage(), f);
        }
      }
      if (!(e instanceof SandboxFrameworkException)) {
        throw new SandboxFrameworkException(sandboxId, e);
      }
      throw (SandboxFrameworkException) e;
    } finally {
      closeAll(cnn, st, rs);
    }
  }
  /**
   * Deletes every workspace record of the repository under the sandbox's log; the log and its
   * history row remain for later associations. Returns false when the sandbox has no log or
   * nothing matched.
   */
  public boolean removeRepositoryAssociation(Sandbox sandbox,
                                             String repositoryId) {
    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox: null.");
    }
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid repository ID: null.");
    }
    final String sandboxId = sandbox.getId();
    Long logId = findOrCreateLog(sandboxId, true);
    if (logId == null) {
      return false;
    }
    final String sql1 =
      "delete from adf_sb_log_records c where c.log_id = ? and c.repository_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement("delete from adf_sb_log_records c where c.log_id = ? and c.repository_id = ?");
      st.setLong(1, logId);
      st.setString(2, repositoryId);
      boolean r = st.executeUpdate() > 0;
      cnn.commit();
      return r;
    } catch (Throwable e) {
      if (cnn != null) {
        try {
          cnn.rollback();
        } catch (SQLException f) {
          _logger.log(ADFLogger.ERROR, f.getMessage(), f);
        }
      }
      if (!(e instanceof SandboxFrameworkException)) {
        throw new SandboxFrameworkException(sandboxId, e);
      }
      throw (SandboxFrameworkException) e;
    } finally {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * The constructor uses neither static field, so creating INSTANCE before _logger is initialized
   * is harmless.
   */
  private static final RepositoryAssociationSupport INSTANCE =
    new RepositoryAssociationSupport();
  /**
   * Used by closeAll and by the rollback handlers to report errors they swallow.
   */
  private static final ADFLogger _logger =
    ADFLogger.createADFLogger(RepositoryAssociationSupport.class);
}
