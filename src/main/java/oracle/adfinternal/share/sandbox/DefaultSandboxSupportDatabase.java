/*
 * Stores and reads sandbox framework state in relational tables through plain JDBC: sandbox rows,
 * sandbox admins, enabled features, repository branches, baselines, repository locks, log history,
 * and system-update patch marks and results. Methods that touch the database build SQL from the
 * table-name constants, open a fresh connection from SqlConnectionProvider, bind parameters, and
 * release everything through closeAll in a finally block, wrapping SQLException in
 * SandboxFrameworkException. Multi-statement writes turn off auto-commit, commit once at the end,
 * and roll back on any Throwable. Check-then-insert paths take an exclusive table lock and check
 * again before inserting, while per-row work uses select ... for update. The helpers selectTB and
 * updateTB serve single-row reads and writes, Nullible carries typed nulls, and the SYSDATE marker
 * stands for the database timestamp.
 */
package oracle.adfinternal.share.sandbox;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.MetadataRevisionNoteURI;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.SandboxNameTakenException;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxedFeature;
import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.TooManyOpenSandboxesException;
import oracle.adf.share.sandbox.XmlArchivedProperties;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLogRef;
import oracle.adf.share.sandbox.logging.SandboxLoggingSupport;
import oracle.adf.share.sandbox.update.SandboxUpdate;
import oracle.adf.share.sandbox.update.SandboxUpdateErrorInfo;
import oracle.adf.share.sandbox.update.SandboxUpdatePatchInfo;
import oracle.adf.share.sandbox.update.SandboxUpdateState;
import oracle.adf.share.sandbox.util.MutableProperties;

/**
 * The DefaultSandboxSupport feature's sandbox framework database support.
 * Any operation that updates the database is supposed to be
 * thread and process concurrency safe.
 * <p>
 * The sandbox framework database tables, primary key and columns are described
 * as follows.
 * <p>
 * 1. Sandbox table (Primary key: sandbox_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>sandbox_id</td>             <td>the sandbox identifier</td></tr>
 *     <tr><td>sandbox_state</td>          <td>the sandbox state</td></tr>
 *     <tr><td>archive_flag (Y/null)</td>  <td>archive flag</td></tr>
 *     <tr><td>archive_properties_clob</td> <td>archive properties XML
 *                                              as a CLOB when this sandbox
 *                                              is an archive</td></tr>
 *     <tr><td>name</td>                   <td>sandbox name</td></tr>
 *     <tr><td>creation_date</td>          <td>sandbox creation date</td></tr>
 *     <tr><td>created_by</td>             <td>creator of the sandbox</td></tr>
 *     <tr><td>last_update_date</td>       <td>date of the last update
 *                                              on this row</td></tr>
 *     <tr><td>last_updated_by</td>        <td>user of the last update
 *                                              on this row</td></tr>
 *     <tr><td>op_lock</td>                <td>lock name of a current
 *                                              sandbox operation</td></tr>
 *     <tr><td>op_lock_date</td>           <td>date of op_lock</td></tr>
 *     <tr><td>op_locked_by</td>           <td>the locker of this operation
 *                                              lock</td></tr>
 *     <tr><td>op_log_id</td>              <td>current sandbox operation log
 *                                              ID</td></tr>
 *     <tr><td>op_conflict_flag (Y/null)</td>
 *                                         <td>a flag to indicate if
 *                                              a last sandbox operation
 *                                              caused a conflict</td></tr>
 *     <tr><td>refreshed_by</td>           <td>refresher of the sandbox</td></tr>
 *     <tr><td>refresh_date</td>           <td>date of sandbox refresh</td></tr>
 *     <tr><td>refresh_flag (Y/P/null)</td>
 *                                         <td>refresh flag</td></tr>
 *     <tr><td>published_by</td>           <td>publisher of the sandbox</td></tr>
 *     <tr><td>publish_date</td>           <td>date of sandbox publish</td></tr>
 *     <tr><td>private_flag (Y/N)</td>     <td>a flag to indicate if
 *                                              a sandbox is private</td></tr>
 *     <tr><td>publish_flag (Y/N)</td>     <td>a flag to indicate if
 *                                              a sandbox is publishable</td></tr>
 *     <tr><td>constraints_clob</td>       <td>sandbox constraints XML
 *                                              as a CLOB when specified</td></tr>
 *     <tr><td>properties_clob</td>        <td>sandbox properties XML
 *                                              as a CLOB when specified</td></tr>
 *     <tr><td>description</td>            <td>sandbox description</td></tr>
 *     <tr><td>constraints</td>            <td>the summary string parsed from
 *                                              the constraintsXml document
 *                                              when specified</td></tr>
 *     <tr><td>suspended_flag (T/null)</td><td>a flag to indicate if this
 *                                              sandbox has been marked as
 *                                              suspended by system process,
 *                                              system operations are suspended
 *                                              and skipped on this sandbox</td></tr>
 *   </table>
 *   Columns op_lock, op_lock_date and op_locked_by are set while the
 *   sandbox is running an operation.
 * <p>
 * 2. Sandbox users table (Primary key: sandbox_id+user_name)
 *   <table cellspacing="5" border="1">
 *     <tr><td>sandbox_id</td>             <td>the sandbox identifier</td></tr>
 *     <tr><td>user_name</td>              <td>the sandbox admin name</td></tr>
 *     <tr><td>owner_flag (Y/null)</td>    <td>owner flag</td></tr>
 *     <tr><td>creation_date</td>          <td>sandbox creation date</td></tr>
 *     <tr><td>created_by</td>             <td>creator of the row</td></tr>
 *   </table>
 * <p>
 * 3. Sandbox repository branch table (Primary key: sandbox_id+repository_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>sandbox_id</td>           <td>the sandbox identifier</td></tr>
 *     <tr><td>repository_id</td>        <td>the repository identifier</td></tr>
 *     <tr><td>baseline_id</td>          <td>the repository baseline ID
 *                                            which this branch was
 *                                            created out of.</td></tr>
 *     <tr><td>branch_id</td>            <td>the repository branch
 *                                            identifier</td></tr>
 *     <tr><td>branch_state</td>         <td>the repository branch state</td></tr>
 *     <tr><td>change_log_id</td>        <td>the sandbox operation ID when
 *                                            a change has been made on this
 *                                            branch; null when no change</td></tr>
 *     <tr><td>transaction_id</td>       <td>the transaction ID when a
 *                                            branch-level transaction is opened
 *                                            on this branch; null otherwise</td></tr>
 *     <tr><td>creation_date</td>        <td>repository branch creation date</td></tr>
 *     <tr><td>created_by</td>           <td>creator of the row</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *     <tr><td>refresh_date</td>         <td>branch refresh date</td></tr>
 *     <tr><td>op_error_log_clob</td>    <td>branch operation error log XML
 *                                            as a CLOB</td></tr>
 *     <tr><td>op_progress</td>          <td>a progress string representing a
 *                                            progress in execution of an
 *                                            operation on this branch</td></tr>
 *     <tr><td>op_target_baseline_id</td><td>The target baseline ID which is
 *                                            specified as a temporary baseline
 *                                            to apply a repository operation
 *                                            (add_refresh) on.</td></tr>
 *     <tr><td>op_change_hint</td>       <td>A change management hint</td></tr>
 *   </table>
 * <p>
 * 4. Sandbox enabled features table (Primary key: sandbox_id+featureId)
 *   <table cellspacing="5" border="1">
 *     <tr><td>sandbox_id</td>           <td>the sandbox identifier</td></tr>
 *     <tr><td>feature_id</td>           <td>enabled feature ID</td></tr>
 *     <tr><td>creation_date</td>        <td>sandbox creation date</td></tr>
 *     <tr><td>created_by</td>           <td>creator of the row</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *   </table>
 * <p>
 * 5. Sandbox Log History Table (Primary key: sandbox_id+log_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>sandbox_id</td>           <td>the sandbox identifier</td></tr>
 *     <tr><td>log_id</td>               <td>the related sandbox log ID</td></tr>
 *     <tr><td>log_type</td>             <td>the type of the related log</td></tr>
 *     <tr><td>display_flag (Y/N)</td>   <td>a flag to indicate if the log
 *                                            is public</td></tr>
 *     <tr><td>creation_date</td>        <td>sandbox creation date</td></tr>
 *     <tr><td>created_by</td>           <td>creator of the row</td></tr>
 *   </table>
 * <p>
 * 6. Sandbox Repository Locks Table (Primary key: lock_name+repository_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>lock_name</td>            <td>the lock name</td></tr>
 *     <tr><td>repository_id</td>        <td>the repository identifier</td></tr>
 *     <tr><td>sandbox_id</td>           <td>the owner sandbox when
 *                                            lock held; null otherwise</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *   </table>
 * <p>
 * 7. Sandbox Repository Baselines Table (Primary key: baseline_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>baseline_id</td>          <td>the baseline identifier</td></tr>
 *     <tr><td>repository_id</td>        <td>the repository identifier</td></tr>
 *     <tr><td>pre_certified_label</td>  <td>the pre-certified label</td></tr>
 *     <tr><td>certified_label</td>      <td>the certified label</td></tr>
 *     <tr><td>description</td>          <td>certified label description</td></tr>
 *     <tr><td>creation_date</td>        <td>baseline creation date</td></tr>
 *     <tr><td>created_by</td>           <td>creator of the row</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *   </table>
 * <p>
 * 8. Sandbox-related Logs Table (Primary key: log_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>log_id</td>               <td>the log identifier</td></tr>
 *     <tr><td>log_type</td>             <td>the log type</td></tr>
 *     <tr><td>log_clob</td>             <td>the persisted log XML string</td></tr>
 *     <tr><td>creation_date</td>        <td>log creation date</td></tr>
 *     <tr><td>created_by</td>           <td>creator of the row</td></tr>
 *   </table>
 * 
 * 9. Sandbox log-related log records table
 *    (Primary key: log_id+record_index)
 *   <table cellspacing="5" border="1">
 *     <tr><td>log_id</td>               <td>the log identifier</td></tr>
 *     <tr><td>record_index</td>         <td>the index of this log record</td></tr>
 *     <tr><td>repository_id</td>        <td>the repository ID for which this
 *                                            log record is related, null if
 *                                            unassociated</td></tr>
 *     <tr><td>error_log_clob</td>       <td>log record string as a CLOB</td></tr>
 *   </table>
 * <p>
 * 10. System patched sandboxes table
 *    (Primary key: patch_id, sandbox_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>patch_id</td>             <td>patch id in canonical form</td></tr>
 *     <tr><td>sandbox_id</td>           <td>sandbox id</td></tr>
 *     <tr><td>job_id</td>               <td>patch job id</td></tr>
 *     <tr><td>patch_state</td>          <td>patch state</td></tr>
 *     <tr><td>creation_date</td>        <td>creation date of this row</td></tr>
 *     <tr><td>created_by</td>           <td>user who made this row</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *   </table>
 * <p>
 * 11. System patches table (Primary key: patch_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>patch_id</td>             <td>patch id in canonical form</td></tr>
 *     <tr><td>patch_xml_clob</td>       <td>patch metadata xml</td></tr>
 *     <tr><td>creation_date</td>        <td>creation date of this row</td></tr>
 *     <tr><td>created_by</td>           <td>user who made this row</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *   </table>
 * <p>
 * 12. System patch results table (Primary key: sandbox_id, updater_id, patch_id)
 *   <table cellspacing="5" border="1">
 *     <tr><td>sandbox_id</td>           <td>sandbox id</td></tr>
 *     <tr><td>updater_id</td>           <td>update id</td></tr>
 *     <tr><td>patch_id</td>             <td>patch id</td></tr>
 *     <tr><td>updater_error_clob</td>   <td>error clob</td></tr>
 *     <tr><td>creation_date</td>        <td>creation date of this row</td></tr>
 *     <tr><td>created_by</td>           <td>user who made this row</td></tr>
 *     <tr><td>last_update_date</td>     <td>date of the last update
 *                                            on this row</td></tr>
 *     <tr><td>last_updated_by</td>      <td>user of the last update
 *                                            on this row</td></tr>
 *   </table>
 */
class DefaultSandboxSupportDatabase
{
  private static final long serialVersionUID = 1L;
  /**
   * Used to log errors from failed rollbacks and closes that are swallowed rather than rethrown,
   * to log per-feature failures in _getActiveTools, and for fine-level tracing of the built
   * unified-sandbox queries.
   */
  private static final ADFLogger _logger =
    ADFLogger.createADFLogger(DefaultSandboxSupportDatabase.class);

  /**
   * The single shared instance. The _sandboxProcessTimeout cache fields below live on it, so every
   * caller going through INSTANCE reuses the same cached SQL and interval strings.
   */
  final static DefaultSandboxSupportDatabase INSTANCE =
    new DefaultSandboxSupportDatabase();

  // Sandbox framework tables
  private static final String _STB   = "adf_sb_sandboxes";
  private static final String _UTB   = "adf_sb_users";
  private static final String _EFTB  = "adf_sb_enabled_features";
  private static final String _RBTB  = "adf_sb_repository_branches";
  private static final String _RSTB  = "adf_sb_repository_baselines";
  /**
   * Names a database sequence rather than a table. It is read with NEXTVAL to give each new
   * baseline row its baseline_id in _insertCertifiedLabels and _updatePreCertifiedLabel.
   */
  private static final String _RSTBs = "adf_sb_repository_baselines_s";
  private static final String _RLTB  = "adf_sb_repository_locks";
  /**
   * Holds the same table name as _SLR below. _removeSandbox and
   * _updateSandboxOpConflictFlagFromLog reach the log records through this constant.
   */
  private static final String _LRTB  = "adf_sb_log_records";
  /**
   * Keyed by sandbox, updater and patch. Rows are first created as placeholders by
   * _insertSandboxUpdateResults and later filled by _updateSandboxUpdateResult.
   */
  private static final String _PATCH_RESULTS = "adf_sb_patch_results";
  /**
   * One row per patch and sandbox pair, holding patch_state and job_id. _markSandboxesForUpdate
   * creates the rows, and the pending-update queries filter them on patch_state.
   */
  private static final String _PATCHED_SANDBOXES = "adf_sb_patched_sandboxes";
  private static final String _PATCHES = "adf_sb_patches";

  // Logging tables
  private static final String _SL   = "adf_sb_logs";
  private static final String _SLR  = "adf_sb_log_records";
  /**
   * Joins sandboxes to their logs. _removeSandbox uses it to find which log_id rows in _SL and
   * _SLR belong to a sandbox.
   */
  private static final String _SLH  = "adf_sb_log_history";


  /**
   * Lists log references for a sandbox, newest first, filtered by display_flag Y or N and
   * optionally by log type. It returns an empty list when nothing matches. A null sandboxId is
   * rejected before any connection is opened.
   */
  List<SandboxLogRef> _listSandboxLogs(String sandboxId,
                                       Class<? extends SandboxLog> logType,
                                       boolean isPublic)
  {
    throwIfNull("sandbox ID", sandboxId);

    // The third placeholder exists only when logType is given, so the bind of parameter 3 below
    // must stay under the same null test.
    String sql = "select log_id, log_type, creation_date, created_by from " +
                    _SLH + " where sandbox_id = ? and display_flag = ?" +
                    (logType==null ? "" : " and log_type = ?") +
                 " order by creation_date desc";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, (isPublic ? "Y" : "N"));
      if (logType != null)
      {
        // Maps the Java log class to the string stored in log_type. It must match the form that
        // _insertLogHistory copies from the logs table.
        String typeStr =
          SandboxLoggingSupport.PersistableLogType.valueOf(logType).toString();
        st.setString(3, typeStr);
      }
      rs = st.executeQuery();
      List<SandboxLogRef> r = new ArrayList<SandboxLogRef>();
      while (rs.next())
      {
        // getLongObj keeps a null log_id as null instead of turning it into 0, as
        // ResultSet.getLong would.
        Long logId      = getLongObj(rs, 1);
        // valueOfOrGeneric falls back to the generic type for unknown or null stored strings, so
        // an unrecognised log_type never fails the listing.
        Class<? extends SandboxLog> type =
          SandboxLoggingSupport.PersistableLogType
                               .valueOfOrGeneric(
            rs.getString(2)
          )
            .getJavaType();
        Date cDate      = rs.getTimestamp(3);
        String cBy      = rs.getString(4);
        r.add(new SandboxLogRef(logId, type, cDate, cBy));
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _listSandboxLogs()

  /**
   * Adds one history row by copying log_type, creation_date and created_by from the logs table row
   * with the given log_id. If no such log row exists, the insert-select inserts nothing and no
   * error is raised. logId is unboxed for setLong, so it must not be null.
   */
  void _insertLogHistory(String sandboxId,
                        Long     logId,
                        boolean        isPublic)
  {
    throwIfNull("sandbox ID", sandboxId);

    // nvl stores GENERIC when the log row has no type. This keeps log_type filled for the type
    // filter in _listSandboxLogs.
    String sql = "insert into " + _SLH + " (sandbox_id, log_id, " +
                   "log_type, display_flag, " +
                   "creation_date, created_by) " +
                   "select ?, log_id, nvl(log_type, 'GENERIC'), ?, " +
                   "creation_date, created_by from " + _SL +
                   " where log_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      // Auto-commit is off so the single insert is committed explicitly below, and any failure
      // path can roll it back before rethrowing.
      cnn.setAutoCommit(false);
      st  = cnn.prepareStatement(sql);
      
      st.setString(1, sandboxId);
      st.setString(2, (isPublic ? "Y" : "N"));
      st.setLong(3, logId);
      st.executeUpdate();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(),f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(sandboxId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _insertLogHistory()
  
  /**
   * Returns the error info of every updater for the sandbox's most recent FAILED patch, keyed by
   * updater ID. The result is empty when no patch mark is FAILED, or when the failed patch has no
   * results rows with an error clob.
   */
  Map<String, SandboxUpdateErrorInfo> _getLastSandboxUpdateErrors(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);

    // The inner subquery orders the FAILED marks by creation_date descending before rownum = 1 is
    // applied in the outer one. Filtering on rownum in the same query level would pick an
    // arbitrary row instead of the newest.
    String sql =
      "select a.updater_id, a.updater_error_clob, c.patch_xml_clob " +
      "from " + _PATCH_RESULTS + " a, " +
      "(select patch_id from " +
      "(select patch_id from " +
      _PATCHED_SANDBOXES + " where sandbox_id = ? and patch_state = ? " +
      "order by creation_date desc) where rownum = 1) b, " +
      _PATCHES + " c " +
      "where a.patch_id = b.patch_id and c.patch_id = b.patch_id";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, SandboxUpdateState.FAILED.toString());
      rs = st.executeQuery();
      Map<String, SandboxUpdateErrorInfo> r = new HashMap<>(2);
      // All rows share the one patch picked by subquery b, so the patch XML is parsed only from
      // the first row and reused for every updater's error.
      SandboxUpdatePatchInfo patchInfo = null;
      while (rs.next())
      {
        // get patch info
        if (patchInfo == null)
        {
          Clob piClob = rs.getClob(3);
          String piStr = ClobString.toString(piClob);
          patchInfo = SandboxUpdatePatchInfo.fromXml(piStr);
        }
        String updaterId = rs.getString(1);
        Clob errorClob = rs.getClob(2);
        // A results row without updater_error_clob is still a placeholder or a success, and is
        // left out of the map.
        if (errorClob == null)
          continue;
        Reader reader = errorClob.getCharacterStream();
        SandboxUpdateErrorInfo error =
          DefaultSandboxSupport.readSandboxUpdateErrorInfo(reader, updaterId, patchInfo);
        r.put(updaterId, error);
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
  
  /**
   * Update state of the sandbox for the specified list of patches
   * @param sandboxId sandbox id
   * @param patches a list of patches whose sandbox state has to be updated
   * @param state sandbox update state to set for the patches
   * @param jobId job id, when not specified jobId will not be updated
   */
  void _updateSandboxUpdateState(String sandboxId,
                                 List<String> patches,
                                 SandboxUpdateState state,
                                 String jobId)
  {
    // Sets patch_state for each listed patch mark of the sandbox as one JDBC batch. Marks that do
    // not already exist are not created, because this is an update only. An empty patch list
    // executes an empty batch.
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("sandbox update state", state);
    throwIfNull("patch list", patches);
    // job_id is assigned only when jobId is given, which shifts every later placeholder by one.
    // With jobId "J1": 1=J1, 2=state, 3=user, 4=sandbox, 5=patch. Without it, the state is 1 and
    // the patch is 4.
    String sql = "update " + _PATCHED_SANDBOXES + " set" +
                 (jobId == null ? "" : " job_id = ?,") +
                 " patch_state = ?, " +
                 "last_update_date = systimestamp, last_updated_by = ? " +
                 "where sandbox_id = ? and patch_id = ?";
    
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      String user = SqlConnectionProvider.getUser();
      st  = cnn.prepareStatement(sql);
      // index moves from 1 to 2 when jobId is present, so the remaining binds fill the positions
      // after job_id.
      int index = 1;
      for (String patchId : patches)
      {
        if (jobId != null)
        {
          st.setString(1, jobId);
          index = 2;
        }
        st.setString(index,     state.toString());
        st.setString(index + 1, user);
        st.setString(index + 2, sandboxId);
        st.setString(index + 3, patchId);
        st.addBatch();        
      }
      // No explicit commit is issued. The batch relies on whatever commit mode
      // SqlConnectionProvider gives the new connection.
      st.executeBatch();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
    
  }
  
  /**
   * Delete marks used for system sandbox updates
   * @param sandboxId sandbox id
   */
  void _deleteSandboxUpdateMarks(String sandboxId)
  {
    // Removes every patch mark of the sandbox whatever its patch_state. Rows in the patch results
    // table are left untouched.
    throwIfNull("sandbox ID", sandboxId);
    String sql = "delete from " + _PATCHED_SANDBOXES +
                 " where sandbox_id = ?";
    
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
  
  /**
  * Update system update results list for a sandbox.
  * @param sandboxId sandbox id
  * @param updaterId updater id
  * @param patchId patch id
  * @param actionFlags action flags
  * @param errorClob error clob
  */
  void _updateSandboxUpdateResult(String sandboxId,
                                  String updaterId,
                                  String patchId,
                                  String actionFlags,
                                  ClobWriter errorClob)
  {
    // Writes an updater's outcome into the existing placeholder row for the sandbox, updater and
    // patch. If no placeholder was inserted by _insertSandboxUpdateResults, the update matches no
    // row and nothing is stored.
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("updater ID", updaterId);
    throwIfNull("patch ID", patchId);
              
    String sql =
      "update " + _PATCH_RESULTS + " set action_flags = ?, " +
      "updater_error_clob = ?, " +
      "last_update_date = systimestamp, last_updated_by = ? " +
      "where sandbox_id = ? and updater_id = ? and patch_id = ?";
    
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      
      String user = SqlConnectionProvider.getUser();
      st  = cnn.prepareStatement(sql);
      // Null action flags and a null ClobWriter are bound as typed SQL NULLs, so a later call can
      // clear an earlier result.
      if (actionFlags == null)
        st.setNull(1, Types.VARCHAR);
      else
        st.setString(1, actionFlags);
      if (errorClob == null)
        st.setNull(2, Types.CLOB);
      else
        st.setClob(2, errorClob.createClob(cnn));
      st.setString(3, user);
      st.setString(4, sandboxId);
      st.setString(5, updaterId);
      st.setString(6, patchId);
      st.executeUpdate();
      
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
    
  }
  
  /**
   * Delete system update results for a list of patches for a sandbox.
   * @param sandboxId sandbox Id
   * @param updaterId updater id
   * @param patches list of patch IDs
   */
  void _deleteSandboxUpdateResults(String sandboxId, 
                                   String updaterId,
                                   List<String> patches)
  {
    // Deletes the results rows of one updater for the listed patches in a single batch. A null or
    // empty list returns before any connection is opened.
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("updater ID", updaterId);
    
    if (patches == null || patches.isEmpty())
      return;
    
    String sql =
      "delete from " + _PATCH_RESULTS + " " +
      "where sandbox_id = ? and updater_id = ? and " +
      "patch_id = ?";
      
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      for (String patch : patches)
      {
        st.setString(1, sandboxId);
        st.setString(2, updaterId);
        st.setString(3, patch);
        st.addBatch();
      }
      st.executeBatch();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }    
  }
  
  /**
   * Inserts placeholder entries in the patch results table
   * for each sandbox, updater and patch combination that has no entry yet.
   * The action flags of a placeholder are left null until the updater
   * records its result.
   * 
   * @param sandboxId sandbox id
   * @param placeholders a map with key= updaterId and value=list of patchIds
   */
  void _insertSandboxUpdateResults(String sandboxId, 
                                   Map<String, List<String>> placeholders)
  {
    
    // Null checks run before connecting. A null list stored under an updater key fails when
    // iterated and surfaces wrapped in SandboxFrameworkException.
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("result entries", placeholders);
    
    // The exclusive table lock is held until commit or rollback. It serialises concurrent callers,
    // so two of them cannot both pass the not-exists check for the same key and insert duplicates.
    String sql1 = "lock table " + _PATCH_RESULTS + " in exclusive mode";
    // The insert-select from dual inserts a row only when no row with the same sandbox, updater
    // and patch exists. For example, with {U1:[P1,P2]} and (U1,P1) already present, only (U1,P2)
    // is added.
    String sql2 = "insert into " + _PATCH_RESULTS +
              " (sandbox_id, updater_id, patch_id, creation_date, created_by, " +
              "last_update_date, last_updated_by) " +
              "select ?, ?, ?, systimestamp, ?, systimestamp, ? from dual " +
              "where not exists (select 1 from " +
              _PATCH_RESULTS +
              " where sandbox_id = ? and updater_id = ? " +
              "and patch_id = ?" +
              ")";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      String user = SqlConnectionProvider.getUser();
      // Auto-commit must be off. Otherwise the lock statement would commit at once and release the
      // table lock before the inserts run.
      cnn.setAutoCommit(false);     
      st = cnn.prepareStatement(sql1);
      st.executeUpdate();
      st.close();
      st  = null;
      st = cnn.prepareStatement(sql2);
      for (String updater : placeholders.keySet())
      {
        for (String patch : placeholders.get(updater))
        {
          st.setString(1, sandboxId);
          st.setString(2, updater);
          st.setString(3, patch);
          st.setString(4, user);
          st.setString(5, user);
          // follow up for insert when not exists
          st.setString(6, sandboxId);
          st.setString(7, updater);
          st.setString(8, patch);
          st.addBatch();
        }
      }
      st.executeBatch();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(sandboxId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
   
  /**
   * Get list of system updates for a sandbox which are pending for execution.
   * Fetch all patches pending update
   * @param sandboxId sandbox id
   * @return list of {@link SandboxUpdate}
   */
  List<SandboxUpdate> _getSandboxPendingUpdates(String sandboxId)
  {
    // Joins patches with the sandbox's patch marks whose patch_state is null or meets the
    // INCOMPLETE condition, newest patch first. Each row becomes a SandboxUpdate carrying the
    // parsed patch XML, the state (null when unset) and the job ID. The list is empty when nothing
    // is pending.
    throwIfNull("sandbox ID", sandboxId);
  
    String sql = "select patch_xml_clob, patch_state, job_id from " + 
                  _PATCHES +
                  " a, " +
                  _PATCHED_SANDBOXES +
                  " b where " +
                  "(a.patch_id = b.patch_id) and (b.sandbox_id = ?) and " +
                  "(patch_state is null or " +
                  SandboxUpdateState.Condition.INCOMPLETE.sql("patch_state") + ")" +
                  " order by a.creation_date desc";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      List<SandboxUpdate> r = new ArrayList<SandboxUpdate>();
      while (rs.next())
      {
        Clob xmlClob = rs.getClob(1);
        String state = rs.getString(2);
        String jobId = rs.getString(3);
        String xmlString = ClobString.toString(xmlClob);
        SandboxUpdatePatchInfo patch = SandboxUpdatePatchInfo.fromXml(xmlString);
        SandboxUpdate su =
          new SandboxUpdate(sandboxId, 
                            patch, 
                            (state == null ? null : SandboxUpdateState.valueOf(state)), 
                            jobId);
        r.add(su);
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
  
  
  /**
   * Test if a given sandbox is pending on a patch for a given updater
   * @param sandboxId sandbox id
   * @param patchId id of a installed patch
   * @param updaterId updater id
   * @return returns true if the given sandbox is pending on a given patch
   */
  boolean _isSandboxPendingUpdate(String sandboxId, String patchId, 
                                  String updaterId)
  {
    // Reports whether a results row exists for the sandbox, patch and updater. A placeholder row
    // with no action flags or error counts as pending just as much as a filled one.
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("patch ID", patchId);
    throwIfNull("updater ID", updaterId);
    String sql = "select 1 from " + _PATCH_RESULTS + " where sandbox_id = ? and " +
           "patch_id = ? and updater_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, patchId);
      st.setString(3, updaterId);
      rs = st.executeQuery();
      boolean r = rs.next();
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Checks if given sandbox is pending on one or
   * more patches
   * @param sandboxId sandbox Id
   * @return true if sandbox pending on one or more patches
   */
  boolean _isSandboxPendingUpdates(String sandboxId)
  {
    // Returns true as soon as one patch mark of the sandbox has a null patch_state or one that
    // meets the INCOMPLETE condition.
    throwIfNull("sandbox ID", sandboxId);
    String sql = "select 1 from " + _PATCHED_SANDBOXES +
                  " where sandbox_id = ? " +
                  " and (patch_state is null or " +
                  SandboxUpdateState.Condition.INCOMPLETE.sql("patch_state") + ")";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      boolean r = rs.next();
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
  
  /**
   * Find when the pending updates for the sandbox are expected
   * @param sandboxId sandbox id
   * @return date representing when the updates for a sandbox expected to
   *         be run
   */
  Date _getSandboxPendingUpdatesDueDate(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);
    // Ordering by patch_id makes the first row deterministic, because it holds the lowest pending
    // patch ID in string order, which the due-date choice below depends on.
    String sql = "select patch_id from " + _PATCHED_SANDBOXES +
                  " where sandbox_id = ? " +
                  " and (patch_state is null or " +
                  SandboxUpdateState.Condition.INCOMPLETE.sql("patch_state") + ")" +
                  " order by patch_id";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
        return null;
      String id = rs.getString(1);
      // Only the first pending row (lowest patch ID) is inspected. An immediate patch makes the updates due now; otherwise
      // they are due at the next refresh.
      if (SandboxUpdatePatchInfo.isImmediate(id))
        return SandboxUpdate.DUE_NOW;
      return SandboxUpdate.DUE_NEXT_REFRESH;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Mark all open, non-archived sandboxes for a patch.
   * The patch row is inserted first if it does not exist yet. The involved
   * tables are locked in exclusive mode while rows are inserted.
   * Sandboxes already marked for the given patch are left as they are.
   * @param patchInfo patch info object
   * @param sandboxId limits marking, no limits if not set
   */
  void _markSandboxesForUpdate(SandboxUpdatePatchInfo patchInfo,
                               String sandboxId)
  {
    // The patch row is created with a check, lock, and check again sequence. The unlocked check
    // skips the exclusive lock when the patch already exists, and the recheck under the lock
    // catches another caller that inserted it meanwhile.
    throwIfNull("PatchInfo", patchInfo);
    String sql1 = "select 1 from " + 
                  _PATCHES + 
                  " where patch_id = ?";
    String sql2 = "lock table " + _PATCHES + " in exclusive mode";
    String sql3 = "insert into " + 
                  _PATCHES + 
                  " (patch_id, creation_date, created_by, " + 
                  "patch_xml_clob) " +
                  "select ?, systimestamp, ?, ? from dual " +
                  "where not exists (" +
                  "select 1 from " + _PATCHES +
                  " where patch_id = ?" +
                  ")";
    String sql4 = "lock table " + 
                  _PATCHED_SANDBOXES + 
                  " in exclusive mode";
    String sql5 = "insert into " + 
                  _PATCHED_SANDBOXES +
                  " (patch_id, " +
                  "sandbox_id, " +
                  "patch_state, " +
                  "creation_date, " +
                  "created_by, " +
                  "last_update_date, " +
                  "last_updated_by) " +
                  "select ?, a.sandbox_id, " +
                  "'" +
                  SandboxUpdateState.PENDING_START + "', " +
                  "systimestamp, ?, systimestamp, ? from " +
                  _STB +
                  " a where not exists " +
                  "(select 1 from " +
                  _PATCHED_SANDBOXES +
                  " where patch_id = ? and sandbox_id = a.sandbox_id) and " +
                  SandboxState.Condition.OPEN.sql("a.sandbox_state") + 
                  " and (a.archive_flag is null)" +
                  (sandboxId == null ? "" : " and a.sandbox_id = ?");
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    // patchId is derived before the try block so the catch can name the patch when wrapping a
    // failure.
    String patchId = patchInfo.getCanonicalPatchId();
    String patchXml = patchInfo.toXml();
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      String user = SqlConnectionProvider.getUser();
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement(sql1);
      st.setString(1, patchId);
      rs = st.executeQuery();
      // Only when the first check finds no patch row does the code lock the patches table and
      // query again. The second query sees inserts that committed before the lock was granted.
      if (!rs.next())
      {
        rs.close(); rs = null;
        st.close(); st = null;
        st = cnn.prepareStatement(sql2);
        st.executeUpdate();
        st.close(); st = null;
        st = cnn.prepareStatement(sql1);
        st.setString(1, patchId);
        rs = st.executeQuery();
        if (!rs.next())
        {
          rs.close(); rs = null;
          st.close(); st = null;
          st = cnn.prepareStatement(sql3);
          st.setString(1, patchId);
          st.setString(2, user);
          // A patch whose toXml returns null is stored with a NULL patch_xml_clob instead of an
          // empty CLOB.
          if (patchXml != null)
            st.setClob(3, ClobString.create(patchXml).toClob(cnn));
          else
            st.setNull(3, Types.CLOB);
          // Parameter 4 repeats the patch ID for the not-exists subquery, so the insert stays
          // idempotent even if the lock were not held.
          st.setString(4, patchId);
          st.executeUpdate();
        }
      }
      // Whichever path was taken may leave a result set or statement open, either from the first
      // check or from the locked recheck. Both are closed here so the marking statements below
      // start clean.
      if (rs != null)
      {
        rs.close();
        rs = null;
      }
      if (st != null)
      {
        st.close();
        st = null;
      }
      // The second exclusive lock, on the patch marks table, serialises concurrent markers so the
      // not-exists test in sql5 cannot be passed twice for the same sandbox.
      st = cnn.prepareStatement(sql4);
      st.executeUpdate();
      st.close();
      st  = null;
      st = cnn.prepareStatement(sql5);
      st.setString(1, patchId);
      st.setString(2, user);
      st.setString(3, user);
      st.setString(4, patchId);
      // The fifth placeholder exists only when sql5 was built with the sandbox filter. With
      // sandboxId null, every open, non-archived sandbox without a mark for this patch gets a
      // PENDING_START row.
      if (sandboxId != null)
        st.setString(5, sandboxId);
      st.executeUpdate();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(patchId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
  
  
  /**
   * Returns the enabled feature IDs of the sandbox in the order they were enabled (creation_date).
   * The list is empty when none are enabled.
   */
  List<String> _getFeatureIdList(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);

    String sql = "select feature_id from " + _EFTB +
                     " where sandbox_id = ? order by creation_date";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    List<String> r = new ArrayList<String>();
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      while (rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Counts sandboxes whose state meets the OPEN condition. Archives are left out unless
   * includeArchives is true.
   */
  int _getOpenSandboxCount(boolean includeArchives)
  {
    String sql = "select count(sandbox_id) from " + _STB +
                     " where " + SandboxState.Condition.OPEN.sql("sandbox_state") +
                     (includeArchives ? "" : " and (archive_flag is null)");

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      new ArrayList<Long>();
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      rs = st.executeQuery();
      // A count query yields one row even when nothing matches. The zero return only covers a
      // driver that yields no row.
      if (!rs.next())
        return 0;
      return rs.getInt(1);
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getOpenSandboxCount()

  /**
   * Same filter as _getOpenSandboxCount, returning the IDs in no particular order because the
   * query has no order by.
   */
  List<String> _getOpenSandboxIdList(boolean includeArchives)
  {
    String sql = "select sandbox_id from " + _STB +
                     " where " + SandboxState.Condition.OPEN.sql("sandbox_state") +
                     (includeArchives ? "" : " and (archive_flag is null)");

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      List<String> r = new ArrayList<String>();
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      rs = st.executeQuery();
      while (rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getOpenSandboxIdList()

  /**
   * Sets refresh_flag to yesFlag on one sandbox, but only if it is open and not an archive. For
   * any other sandbox the update matches no row and the call returns normally. All three arguments
   * must be non-null.
   */
  void _notifyRefreshRequired(String yesFlag,
                              String pendingFlag,
                              String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("YES flag", yesFlag);
    throwIfNull("PENDING flag", pendingFlag);

    String sql1 = "update " + _STB +
                     " set refresh_flag = ?, last_update_date = systimestamp, " +
                     "last_updated_by = ?" +
                     " where sandbox_id = ? and " +
                     SandboxState.Condition.OPEN.sql("sandbox_state") +
                     " and (archive_flag is null)";

    Connection cnn  = null;
    PreparedStatement st = null;
    try
    {
      String user = SqlConnectionProvider.getUser();
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);
      st.setString(1, yesFlag);
      st.setString(2, user);
      st.setString(3, sandboxId);
      st.executeUpdate();
      // The single update is committed explicitly because auto-commit was turned off above.
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  }

  /**
   * Finds sandboxes with a repository branch refreshed or created at or after the publish date of
   * the given sandbox. If that sandbox is missing or has a null publish_date, every comparison is
   * unknown and the list is empty.
   */
  List<String> _getRefreshedSandboxesAfter(String sandboxId,
                                           boolean checkPublishFlag)
  {
    throwIfNull("sandbox ID", sandboxId);

    String sql = "select sandbox_id, sandbox_state from " +
                  _STB +
                  " where sandbox_id in " +
                  "(select distinct a.sandbox_id " +
                  "from " + _RBTB + " a, " +
                  "(select publish_date from " +
                  _STB +
                  " where sandbox_id = ?) b " +
                  "where (a.refresh_date >= b.publish_date) " +
                  "or (a.creation_date >= b.publish_date)" +
                  ")" +
                  " and (not (" +
                  SandboxState.Condition.TERMINATED.sql("sandbox_state") + ")" +
                  (checkPublishFlag ? " and (publish_flag = 'Y')" : "" ) +
                  ")" +
                  " order by refresh_date";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();

      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>(8);
      while (rs.next())
      {
        String state = rs.getString(2);
        // skip sandboxes without state, inactive and published ones
        if (state == null ||
            (SandboxState.INACTIVE.toString().equals(state)) ||
             SandboxState.Condition.PUBLISHED.eval(state))
          continue;
        r.add(rs.getString(1));

      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getRefreshedSandboxesAfter()

  /**
   * Lists sandboxes, other than terminated ones, that were published strictly after the given
   * sandbox, earliest first. The strict greater-than excludes the given sandbox itself. If the
   * given sandbox has no publish date, nothing matches.
   */
  List<String> _getMergedSandboxesAfter(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);

    String sql = "select a.sandbox_id from " +
                 _STB + " a, (select publish_date from " +
                 _STB + " where sandbox_id = ?) b " +
                 "where a.publish_date > b.publish_date and " +
                 "not (" + SandboxState.Condition.TERMINATED.sql("a.sandbox_state") + ") " +
                 "order by a.publish_date";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>(8);
      while (rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }
  /**
   * Sets op_conflict_flag to Y when any record of the sandbox's current operation log (op_log_id)
   * has a non-null conflict_flag, and returns whether the row was updated. It never clears the
   * flag, which _updateSandboxOpConflictFlag and the refresh and publish updates do.
   */
  boolean _updateSandboxOpConflictFlagFromLog(String sandboxId)
  {
    String sql =
      "update " + _STB + " set op_conflict_flag = ? " +
      "where exists (" +
      "select 1 from " + _LRTB + " a, " + _STB + " b " +
      "where b.sandbox_id = ? and b.op_log_id = a.log_id and " +
      "a.conflict_flag is not null" +
      ") and sandbox_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn  = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, "Y");
      st.setString(2, sandboxId);
      // The sandbox ID is bound twice: once inside the exists subquery to find the op_log_id, and
      // once to pick the row being updated.
      st.setString(3, sandboxId);
      return st.executeUpdate() > 0;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  }

  /**
   * A null user name short-circuits to false without a query. Any row in the users table for the
   * pair counts, owners included.
   */
  boolean _isAdmin(String sandboxId, String userName)
  {
    if (userName == null)
      return false;

    String sql =
      "select user_name from " + _UTB +
      " where sandbox_id = ? and user_name = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, userName);
      rs = st.executeQuery();
      return rs.next();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _isAdmin()

  /**
   * Deletes the admin row unless it is the owner's. The owner_flag test lets rows with owner_flag
   * null or anything other than Y go, so the owner stays. Returns false when no row was deleted,
   * whether because the user is absent or is the owner.
   */
  boolean _removeAdmin(String sandboxId, String userName)
  {
    if (userName == null)
      return false;

    String sql =
      "delete from " + _UTB + " where sandbox_id = ? and user_name = ? and " +
      "(owner_flag is null or owner_flag <> ?)";

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, userName);
      st.setString(3, "Y"); // can't remove owner
      return st.executeUpdate() > 0;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _removeAdmin()

  /**
   * Returns every user name registered for the sandbox, including the owner. The list is empty for
   * an unknown sandbox.
   */
  List<String> _getAdminList(String sandboxId)
  {
    String sql =
      "select user_name from " + _UTB + " where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>(6);
      while (rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getAdminList()

  /**
   * Adds a non-owner admin. It returns false when the user is already registered and true after
   * inserting. The check runs once without a lock and again under an exclusive lock on the users
   * table, so concurrent inserts of the same user cannot both pass.
   */
  boolean _insertAdmin(String sandboxId, String userName)
  {
    if (userName == null)
      return false;

    String sql1 = "select user_name from " + _UTB +
                  " where sandbox_id = ? and " +
                  "user_name = ?";
    String sql2 = "lock table " + _UTB + " in exclusive mode";
    String sql3 = "insert into " + _UTB + " (sandbox_id, user_name, " +
                  "owner_flag, creation_date, created_by) values " +
                  "(?, ?, ?, systimestamp, ?)";

    Connection cnn  = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);
      st.setString(1, sandboxId);
      st.setString(2, userName);
      rs = st.executeQuery();
      if (rs.next())
      {
        // user found
        cnn.rollback();
        return false;
      }
      rs.close();
      rs = null;
      st.close();
      st = null;

      st = cnn.prepareStatement(sql2);
      st.executeUpdate();
      st.close();
      st  = null;
      st = cnn.prepareStatement(sql1);
      st.setString(1, sandboxId);
      st.setString(2, userName);
      rs = st.executeQuery();
      if (rs.next())
      {
        // user found
        cnn.rollback();
        return false;
      }
      rs.close();
      rs = null;
      st.close();
      st = null;

      String user = SqlConnectionProvider.getUser();
      st = cnn.prepareStatement(sql3);
      st.setString(1, sandboxId);
      st.setString(2, userName);
      // owner_flag stays NULL for added admins. Only _insertSandboxRow writes the Y that makes a
      // user the owner and shields the row from _removeAdmin.
      st.setNull(3, Types.VARCHAR);
      st.setString(4, user);
      st.executeUpdate();
      cnn.commit();
      return true;
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _insertAdmin()

  /**
   * Reports whether any repository lock row of lockName is held. A null byOwner means held by any
   * sandbox; otherwise it means held by that sandbox. The count query always returns a row, so
   * rs.next is not tested.
   */
  boolean _isAnyReposLocked(String lockName, String byOwner)
  {
    // check if any locks exist
    String sql = "select count(*) from " + _RLTB + " where lock_name = ? and " +
                 "sandbox_id " + (byOwner == null ? "is not null" : "= ?");
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, lockName);
      if (byOwner != null)
        st.setString(2, byOwner); // by the given owner
      rs = st.executeQuery();
      rs.next();
      return rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(lockName, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Unlike the two-argument form, this one first creates any missing lock rows for the given
   * repositories, so even a read has that insert as a side effect. A null lock name or a null or
   * empty set yields false without a query.
   */
  boolean _isAnyReposLocked(String lockName, Set<String> reposIdSet, String byOwner)
  {
    // ensure the involved lock rows exist first.
    String inClause = _insertReposLocks(lockName, reposIdSet);
    if (inClause == null)
      return false; // no lock name or empty repos id set given

    String sql = "select count(*) from " + _RLTB + " where lock_name = ? and " +
                 "repository_id in " + inClause +
                 " and sandbox_id " + (byOwner == null ? "is not null" : "= ?");
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, lockName);
      int index = 2;
      // Repository IDs are bound in the set's iteration order. The in clause only has to hold as
      // many placeholders as the set has elements, so any order gives the same count.
      for (String reposId : reposIdSet)
      {
        st.setString(index, reposId);
        index++;
      }
      if (byOwner != null)
        st.setString(index, byOwner);
      rs = st.executeQuery();
      rs.next();
      return rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(lockName + reposIdSet, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _isAnyReposLocked()

  /**
   * Obtains owner Sandbox IDs of the repository locks for the given repository ID set.
   * @return The owner sandbox ID set; {@code null} elements are excluded.
   */
  Set<String> _getReposLockOwners(String lockName, Set<String> reposIdSet)
  {
    throwIfNull("repository lock name", lockName);

    String sql = "select sandbox_id, repository_id from " + _RLTB + " where lock_name = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, lockName);
      rs = st.executeQuery();
      Set<String> r = new HashSet<String>();
      while (rs.next())
      {
        String owner = rs.getString(1);
        if (owner == null)
          continue;

        if (reposIdSet == null)
        {
          r.add(owner);
        }
        else
        {
          // add those reposId in the set only
          String reposId = rs.getString(2);
          if (reposIdSet.contains(reposId))
            r.add(owner);
        }
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(lockName, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }

  }

  /**
   * Releases every row of lockName held by owner, across all repositories, and clears each row's
   * note. A null owner returns at once, so free rows are never matched through a null comparison.
   */
  void _reposUnlock(String lockName, String owner)
  {
    if (owner == null)
      return;

    throwIfNull("repository lock name", lockName, owner);

    String sql = "update " + _RLTB + " set sandbox_id = null, note = null, " +
                 "last_update_date = systimestamp, last_updated_by = ? " +
                 "where lock_name = ? and sandbox_id = ?";

    // The user is read before connecting and is written to last_updated_by, and refreshing
    // last_update_date restarts the timeout clock that _tryReposLock checks.
    String user = SqlConnectionProvider.getUser();
    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql);
      st.setString(1, user);
      st.setString(2, lockName);
      st.setString(3, owner);
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(lockName, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _reposUnlock()

  /**
   * Locks for each repository in the {@code reposIdSet}
   * @return {@code true} if all the specified {@code reposIdSet} are locked for
   * the given owner; {@code false} if only a partial or no reposId can be locked.
   */
  boolean _tryReposLock(String lockName,
                        Set<String> reposIdSet,
                        String owner,
                        String note,
                        long lockTimeoutMillis)
  {
    // Acquires lockName on all given repositories for owner, or on none of them. A row counts as
    // free when it has no owner, is already held by owner, or was last updated at least
    // lockTimeoutMillis ago. Taking a timed-out row hands it to the new owner.
    String user = SqlConnectionProvider.getUser();

    // ensure the involved lock rows exist first.
    String inClause = _insertReposLocks(lockName, reposIdSet);
    // A null lock name or a null or empty set means there is nothing to lock, so the call reports
    // success.
    if (inClause == null)
      return true; // no lock name or empty repos id set given

    // for update row-locks every matching lock row until commit or rollback. Two callers competing
    // for overlapping repositories therefore run their check and update one after the other.
    // systimestamp is selected so that the elapsed time is measured on the database clock only.
    String sql = "select sandbox_id, last_update_date, systimestamp from " +
                 _RLTB + " where lock_name = ? and repository_id in " +
                 inClause + " for update";
    String sql2 = "update " + _RLTB + " set sandbox_id = ?, note = ?, " +
                  "last_update_date = systimestamp, last_updated_by = ? " +
                  " where lock_name = ? and repository_id in " + inClause;

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement(sql);
      st.setString(1, lockName);
      int index = 2;
      for (String reposId : reposIdSet)
      {
        st.setString(index, reposId);
        index++;
      }
      rs = st.executeQuery();
      while (rs.next())
      {
        String currentOwner = rs.getString(1);
        if (currentOwner == null || currentOwner.equals(owner))
          continue;

        // check for time out
        Date lastUpdateDate = rs.getTimestamp(2);
        Date sysdate = rs.getTimestamp(3);
        // For example, with a timeout of 600000 ms and another owner's row updated 240000 ms ago,
        // 240000 < 600000, so the lock is still held and the call fails. If 660000 ms have passed,
        // the row is treated as abandoned.
        if (sysdate.getTime() - lastUpdateDate.getTime() < lockTimeoutMillis)
        {
          // not timed out => considered as still owned
          cnn.rollback();
          return false;
        }
      }

      rs.close();
      rs = null;
      st.close();
      st = null;
      // All rows in the set are updated together, including ones the owner already held. Their
      // last_update_date moves to now, which extends the owner's timeout.
      st = cnn.prepareStatement(sql2);
      st.setString(1, owner);
      if (note == null)
        st.setNull(2, Types.VARCHAR);
      else
        st.setString(2, note);
      st.setString(3, user);
      st.setString(4, lockName);
      // Parameters 1 to 4 are owner, note, user and lock name, so the repository IDs for the in
      // clause start at position 5.
      index = 5;
      for (String reposId : reposIdSet)
      {
        st.setString(index, reposId);
        index++;
      }

      st.executeUpdate();
      cnn.commit();
      return true;
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(lockName + reposIdSet, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _tryReposLock()

  // Ensures a lock row exists for each repository and returns the
  // "in" clause of placeholders; null if no lock name or repository is given.
  private String _insertReposLocks(String lockName, Set<String> reposIdSet)
  {
    if (lockName == null || reposIdSet == null || reposIdSet.isEmpty())
      return null;

    // Builds one placeholder per repository. For size 3 the loop adds "?," twice and then "?)",
    // giving "(?,?,?)". For size 1 the loop does not run and the result is "(?)".
    StringBuilder inClause = new StringBuilder();
    inClause.append("(");
    for (int i = 0, size = reposIdSet.size() - 1; i < size; i++)
      inClause.append("?,");
    inClause.append("?)");

    String user = SqlConnectionProvider.getUser();
    String sql1 = "select count(*) from " +
                  _RLTB + " where lock_name = ? and repository_id in " +
                  inClause;
    String sql2 = "lock table " + _RLTB + " in exclusive mode";
    String sql3 = "insert into " + _RLTB + " (lock_name, " +
                  "repository_id, last_update_date, last_updated_by) " +
                  "select ?, ?, systimestamp, ? from dual " +
                  "where not exists (select 1 from " +
                  _RLTB +
                  "  where lock_name = ? and repository_id = ?)";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement(sql1);
      st.setString(1, lockName);
      int index = 2;
      for (String reposId : reposIdSet)
      {
        st.setString(index, reposId);
        index++;
      }
      rs = st.executeQuery();
      rs.next();
      // If the count already equals the set size, every row exists. The rollback just ends the
      // read-only transaction, and the exclusive lock is never taken on this common path.
      if (rs.getInt(1) == reposIdSet.size())
      {
        cnn.rollback();
        return inClause.toString(); // all rows are present
      }
      rs.close();
      rs = null;
      st.close();
      st = null;

      // The exclusive table lock blocks other inserters until commit. The count is then repeated,
      // because another caller may have created the rows between the first count and the lock.
      st = cnn.prepareStatement(sql2);
      st.executeUpdate();
      st.close();
      st  = null;
      st = cnn.prepareStatement(sql1);
      st.setString(1, lockName);
      index = 2;
      for (String reposId : reposIdSet)
      {
        st.setString(index, reposId);
        index++;
      }
      rs = st.executeQuery();
      rs.next();
      if (rs.getInt(1) == reposIdSet.size())
      {
        cnn.rollback();
        return inClause.toString(); // all rows are present
      }
      rs.close();
      rs = null;
      st.close();
      st = null;
      // Each row is inserted only if absent, so repositories that already had a row are skipped.
      // The batch covers the whole set, and the commit releases the table lock.
      st = cnn.prepareStatement(sql3);
      for (String reposId : reposIdSet)
      {
        st.setString(1, lockName);
        st.setString(2, reposId);
        st.setString(3, user);
        st.setString(4, lockName);
        st.setString(5, reposId);
        st.addBatch();
      }
      st.executeBatch();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(lockName + reposIdSet, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }

    return inClause.toString();
  } // _insertReposLocks()

  /**
   * Returns the newest baseline of the repository by creation_date, including its description, or
   * null when the repository has none. The ordered inner query is needed because rownum is
   * assigned before an order by at the same level.
   */
  MetadataRepositoryBaseline _getLatestBaseline(String reposId)
  {

    // select the latest baseline
    String sql =
      "select baseline_id, certified_label, creation_date, description from " +
      " (select * from " + _RSTB + " where repository_id = ? " +
      "order by creation_date desc) where rownum = 1";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs  = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, reposId);
      rs = st.executeQuery();
      if (!rs.next())
        return null; // no baseline
      long baselineId = rs.getLong(1);
      String label = rs.getString(2);
      Date date = rs.getTimestamp(3);
      String desc = rs.getString(4);
      return new SimpleMrb(reposId,
                           Long.valueOf(baselineId),
                           label,
                           date,
                           desc);
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(reposId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getLatestBaseline()

  /**
   * Creates one baseline row per repository in the map, with its certified label and the shared
   * description, all in one transaction. It returns the generated baseline IDs. A null or empty
   * map returns an empty set without connecting.
   */
  Set<Long> _insertCertifiedLabels(Map<String,String> labels, String description)
  {
    if (labels == null || labels.isEmpty())
      return Collections.emptySet();

    String sql0 = "select " + _RSTBs + ".NEXTVAL from dual";
    String sql1 = "insert into " + _RSTB + " (baseline_id, repository_id, " +
                  "certified_label, description, creation_date, created_by, " +
                  "last_update_date, last_updated_by) values " +
                  "(?, ?, ?, ?, systimestamp, ?, systimestamp, ?)";

    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      HashSet<Long> r = new HashSet<Long>(labels.size());
      for (String reposId : labels.keySet())
      {
        // A fresh sequence value is fetched for every repository. If the sequence yields no row,
        // the exception below triggers a rollback of all rows inserted so far.
        st = cnn.prepareStatement(sql0);
        rs = st.executeQuery();
        if (!rs.next())
          throw new SandboxFrameworkException(reposId, "Unable to get the next " +
                                                       "sequence number from " +
                                                       _RSTBs);
        Long baselineId = rs.getLong(1);
        rs.close();
        rs = null;
        st.close();
        st = null;
        String label = labels.get(reposId);
        st = cnn.prepareStatement(sql1);
        st.setLong(1, baselineId);
        st.setString(2, reposId);
        if (label == null)
          st.setNull(3, Types.VARCHAR);
        else
          st.setString(3, label);
        // A null label or description is bound as a typed VARCHAR NULL rather than through
        // setString.
        if (description == null)
          st.setNull(4, Types.VARCHAR);
        else
          st.setString(4, description);
        st.setString(5, user);
        st.setString(6, user);
        st.executeUpdate();
        st.close();
        st  = null;
        r.add(baselineId);
      }
      cnn.commit();
      return r;
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _insertCertifiedLabels()

  /**
   * Deletes the given baselines as one batch in one transaction, so either all are removed or, on
   * failure, none are. A null or empty set returns without connecting.
   */
  void _deleteBaselines(Set<Long> baselineIDs)
  {
    if (baselineIDs == null || baselineIDs.isEmpty())
      return;

    String sql = "delete from " + _RSTB + " where baseline_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql);
      for (Long baselineId : baselineIDs)
      {
        st.setLong(1, baselineId);
        st.addBatch();
      }
      st.executeBatch();

      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(baselineIDs.toString(), e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _deleteBaselines()

  /**
   * Sets the pre-certified label on the repository's newest baseline. If the repository has no
   * baseline yet, the first statement creates one with a new sequence ID and the label, and the
   * second then sets the same label on it again. A null preLabel stores NULL.
   */
  void _updatePreCertifiedLabel(String reposId, String preLabel)
  {
    String sql1 = "insert into " + _RSTB + " (baseline_id, repository_id, " +
                    "pre_certified_label, " +
                    "creation_date, created_by, " +
                    "last_update_date, last_updated_by) " +
                    "select " + _RSTBs + ".NEXTVAL, " +
                    "?, ?, systimestamp, ?, systimestamp, " +
                    "? from dual where not exists " +
                    "(select 1 from " + _RSTB +
                    " where repository_id = ?)";
    // The nested query orders by creation_date descending before rownum = 1 is applied, so only
    // the newest baseline row of the repository is updated.
    String sql2 =
      "update " + _RSTB + " set pre_certified_label = ?, " +
                  "last_update_date = systimestamp, last_updated_by = ? " +
                  "where baseline_id = " +
                  "(select baseline_id from " +
                  " (select baseline_id from " + _RSTB +
                  "    where repository_id = ? order by creation_date desc" +
                  ") where rownum = 1)";

    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);
      st.setString(1, reposId);
      if (preLabel == null)
        st.setNull(2, Types.VARCHAR);
      else
        st.setString(2, preLabel);
      st.setString(3, user);
      st.setString(4, user);
      st.setString(5, reposId);
      st.executeUpdate();
      st.close();
      st  = null;

      st = cnn.prepareStatement(sql2);
      if (preLabel == null)
        st.setNull(1, Types.VARCHAR);
      else
        st.setString(1, preLabel);
      st.setString(2, user);
      st.setString(3, reposId);
      st.executeUpdate();
      st.close();
      st  = null;

      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(reposId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _updatePreCertifiedLabel()

  /**
   * Returns the baseline that the sandbox's branch for the repository was created from, without
   * its description. The inner join yields null when the branch does not exist, when its
   * baseline_id is null, or when that baseline is gone.
   */
  MetadataRepositoryBaseline _getReposBranchBaseline(String sandboxId, String reposId)
  {
    String sql =
      "select b.baseline_id, b.certified_label, b.creation_date from " +
      _RBTB + " a, " + _RSTB + " b where " +
      "a.baseline_id = b.baseline_id and " +
      "a.repository_id = b.repository_id and " +
      "a.sandbox_id = ? and a.repository_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, reposId);
      rs = st.executeQuery();
      if (!rs.next())
      {
        return null;
      }
      else
      {
        long baselineId = rs.getLong(1);
        String cLabel = rs.getString(2);
        Date   cDate = rs.getTimestamp(3);
        return new SimpleMrb(reposId,
                             Long.valueOf(baselineId),
                             cLabel,
                             cDate);
      }
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(toString(new String[]{sandboxId,reposId}), e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getReposBranchBaseline()

  /**
   * Creates a sandbox and its owner row in one transaction and returns the new ID. For
   * non-archives the name must be unused and, if maxOpenCount is given, the number of open
   * non-archived sandboxes must be below it. Archives skip both checks and store their properties
   * XML.
   */
  String _insertSandboxRow(String name,
                       boolean isArchive,
                       String archiveProperties,
                       SandboxState defaultState,
                       boolean isPrivate,
                       boolean isPublishable,
                       Integer maxOpenCount)
  {
    throwIfNull("Sandbox name", name);
    throwIfNull("Sandbox state", defaultState, name);

    String sql00 = "lock table " + _STB + " in exclusive mode";
    String sql01 = "select count(name) from " + _STB + " where name = ?";
    String sql02 = "select count(sandbox_id) from " + _STB +
                     " where " + SandboxState.Condition.OPEN.sql("sandbox_state") +
                     " and (archive_flag is null)";
    
    String sql =
    "insert into " + _STB + " (sandbox_id, sandbox_state, archive_flag, " +
    "archive_properties_clob, name, creation_date, created_by, " +
    "last_update_date, last_updated_by, private_flag, publish_flag) values " +
    "(?, ?, ?, ?, ?, systimestamp, ?, systimestamp, ?, ?, ?)";

    String sql3 =
      "insert into " + _UTB + " (sandbox_id, user_name, owner_flag, " +
      "creation_date, created_by) values " +
      "(?, ?, ?, systimestamp, ?)";

    // A random UUID with its hyphens removed gives a 32-character hexadecimal sandbox ID.
    String id = UUID.randomUUID().toString().replaceAll("-", "");
    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      // if any open sandbox count is given,
      // check if it is exceeded and if sand box name already exists.

      if (!isArchive)
      {
        // The exclusive lock on the sandboxes table is held until commit or rollback. The name
        // check, the count check and the insert below therefore act as one step against other
        // non-archive creators.
        st = cnn.prepareStatement(sql00);
        st.executeUpdate();
        st.close();
        st = null;

        st = cnn.prepareStatement(sql01);
        st.setString(1, name);
        rs = st.executeQuery();
        if (rs.next() && rs.getInt(1) > 0)
          throw new SandboxNameTakenException(name);
        rs.close();
        rs = null;
        st.close();
        st  = null;

        if (maxOpenCount != null)
        {
          st = cnn.prepareStatement(sql02);
          rs = st.executeQuery();
          // The limit is reached at equality. For example, with maxOpenCount 10 and 10 open
          // sandboxes, 10 >= 10 and creation is refused.
          if (rs.next() && rs.getInt(1) >= maxOpenCount.intValue())
            throw new TooManyOpenSandboxesException(name, maxOpenCount, rs.getInt(1));
          rs.close();
          rs = null;
          st.close();
          st  = null;
        }
      }

      st = cnn.prepareStatement(sql);
      st.setString(1, id);
      st.setString(2, defaultState.toString());
      if (isArchive)
      {
        // archive_flag is Y or NULL, never N. The archive filters elsewhere test archive_flag is
        // null.
        st.setString(3, "Y");
        if (archiveProperties != null)
          st.setClob(4, ClobString.create(archiveProperties).toClob(cnn));
        else
          st.setNull(4, Types.CLOB);
      }
      else
      {
        st.setNull(3, Types.VARCHAR);
        st.setNull(4, Types.CLOB);
      }
      if (name == null)
        st.setString(5, id);
      else
        st.setString(5, name);
      st.setString(6, user);
      st.setString(7, user);
      st.setString(8, isPrivate ? "Y" : "N");
      st.setString(9, isPublishable ? "Y" : "N");
      st.executeUpdate();
      st.close();
      st  = null;

      // set user admin row
      st = cnn.prepareStatement(sql3);
      // The creator becomes the first admin with owner_flag Y, which _removeAdmin will never
      // delete.
      st.setString(1, id);
      st.setString(2, user);
      st.setString(3, "Y");
      st.setString(4, user);
      st.executeUpdate();

      cnn.commit();

      return id;
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      // Runtime exceptions, such as those from throwIfNull or from the checks above if they are
      // unchecked, pass through unchanged after the rollback. Checked throwables are wrapped in
      // SandboxFrameworkException.
      if (e instanceof RuntimeException)
        throw (RuntimeException) e;
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _insertSandboxRow()

  void _updateSandboxState(String sandboxId, SandboxState state)
  {
    // updateSTB also stamps last_update_date and last_updated_by. An unknown sandbox ID updates no
    // row and raises no error.
    throwIfNull("sandbox state", state, sandboxId);
    updateSTB(sandboxId, "sandbox_state", state.toString());
  }

  /**
   * Returns the name of the operation currently locking the sandbox. It returns null both when the
   * sandbox is not locked and when the sandbox does not exist.
   */
  String _getSandboxOpLock(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);

    String sql = "select op_lock from " +
                 _STB + " where sandbox_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
        return null;
      
      return rs.getString(1);
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getSandboxOpLock

  /**
   * Tries to take the sandbox's operation lock. It returns null when the lock was taken for this
   * call, and otherwise returns the name of the operation already holding it. For example, a free
   * sandbox locked for "PUBLISH" returns null, and a second caller then receives "PUBLISH". An
   * unknown sandbox ID throws.
   */
  String _sandboxOpLock(String sandboxId, String operation)
  {
    throwIfNull("sandbox operation", operation, sandboxId);

    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      // for update row-locks the sandbox row, so two callers cannot both see op_lock as null. The
      // updatable result set lets the row be changed in place through rs.updateXxx.
      st = cnn.prepareStatement("select op_lock, op_lock_date, op_locked_by, " +
                                "systimestamp, suspended_flag " +
                                "from " + _STB +
                                " where sandbox_id = ? for update",
                                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
 
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
        throw new SandboxFrameworkException(sandboxId, "Invalid sandbox ID: " + sandboxId);
      String currentLock = rs.getString(1);
      
      if (currentLock == null)
      {
        rs.updateString(1,
                       operation);
        // The lock date is copied from the selected systimestamp, so timeout checks in
        // _sandboxOpUnlock and _sandboxProcessTimeout compare database times only.
        rs.updateTimestamp(2, rs.getTimestamp(4));
        rs.updateString(3, user);
        // Taking the lock clears suspended_flag, which _sandboxProcessTimeout sets when it breaks
        // a timed-out lock.
        rs.updateNull(5);               
        rs.updateRow();
        cnn.commit();
      }
      else
      {
        // roll back to unlock
        cnn.rollback();
      }
      return currentLock;
    }

    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(sandboxId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _sandboxOpLock()

  /**
   * Clears the operation lock and returns true, or returns false when the lock is younger than the
   * minimum age. A sandbox that does not exist counts as unlocked. minElapsedMinutes of zero or
   * less clears any lock at once, and a lock without a date is cleared regardless of age.
   */
  boolean _sandboxOpUnlock(String sandboxId, int minElapsedMinutes)
  {
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement("select op_lock, op_lock_date, op_locked_by, " +
                                "systimestamp " +
                                "from " + _STB +
                                " where sandbox_id = ? for update",
                                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
      {
        // ignore non-existing sandboxes
        cnn.commit();
        return true;
      }
      if (rs.getString(1) != null && minElapsedMinutes > 0)
      {
        Date lockDate = rs.getTimestamp(2);
        if (lockDate != null)
        {
          // if lock date is not null, check time-out
         Date sysdate = rs.getTimestamp(4);
         long diff    = sysdate.getTime() - lockDate.getTime();
         // The lock is kept while its age is at most the limit. For example, with
         // minElapsedMinutes 30 and a lock taken 20 minutes ago, 1200000 <= 1800000, so the result
         // is false.
         if (diff <= minElapsedMinutes * 60000L)
         {
           // not timed out
           cnn.rollback();
           return false;
         }
        }
      }
      // Only op_lock, op_lock_date and op_locked_by are cleared. suspended_flag and the sandbox
      // state are left as they are.
      rs.updateNull(1);
      rs.updateNull(2);
      rs.updateNull(3);
      rs.updateRow();
      cnn.commit();
      return true;
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _sandboxOpUnlock()


  /**
   * Cached SQL for _sandboxProcessTimeout. It is rebuilt only when a different timeouts map
   * instance is passed, so changing the contents of the same map instance leaves the old SQL and
   * intervals in use.
   */
  private String _sandboxProcessTimeout_sql1_cache = null;
  /**
   * Holds the timeouts map whose identity the cache above was built for. It is compared with !=
   * (reference identity) rather than equals.
   */
  private Map<String,Long> _sandboxProcessTimeout_timeouts_cache = null;
  /**
   * Maps each operation name to the interval string bound for its placeholder in the cached SQL.
   */
  private Map<String,String> _sandboxProcessTimeout_timeouts_s_cache = null;

  /**
   * Breaks operation locks older than their per-operation timeout. For each such sandbox it writes
   * a timeout error log on branches that lack one, clears the lock, sets suspended_flag T, and
   * moves the state through stateChanges. It returns the IDs of the sandboxes handled, or an empty
   * set when none timed out.
   */
  Set<String> _sandboxProcessTimeout(Map<String, Long> timeouts,
                                               Map<String, String> stateChanges)
  {
    // Count
    String sql0 = "select count(sandbox_id) from " + _STB + " where op_lock is not null";

    // Select
    if (_sandboxProcessTimeout_sql1_cache == null || _sandboxProcessTimeout_timeouts_cache != timeouts)
    {
      // For each operation the query gets "(op_lock = 'OP' and op_lock_date <= (sysdate -
      // to_dsinterval(?))) or ", and the chain ends with "1=2". The dangling or therefore stays
      // valid, and an empty timeouts map matches nothing. Operation names go into the SQL as
      // literals, while intervals are bound.
      StringBuilder sb = new StringBuilder();
      sb.append("select x.sandbox_id, x.op_lock, x.op_lock_date, x.op_locked_by,");
      sb.append(" y.repository_id, y.op_error_log_clob, x.sandbox_state from ");
      sb.append("(select * from ").append(_STB).append(" where op_lock is not null and (");
      Map<String,String> intervals = new HashMap<String,String>(timeouts.size());
      for (String op : timeouts.keySet())
      {
        sb.append("(").append("op_lock = '").append(op).append("' and");
        sb.append(" op_lock_date <= (sysdate - to_dsinterval(?))) or ");

        // find interval string
        long t = timeouts.get(op);
        // The timeout in milliseconds is split into day-to-second interval parts. For example,
        // 93784000 ms gives 93784 s, which is 1563 min 4 s, then 26 h 3 min, then 1 day 2 h,
        // giving "1 2:3:4". The int cast assumes the timeout is below Integer.MAX_VALUE seconds.
        int seconds = (int)(t/1000L);
        int minutes = seconds / 60;
        seconds -= 60 * minutes;
        int hours = minutes / 60;
        minutes -= 60 * hours;
        int days = hours / 24;
        hours -= 24 * days;
        intervals.put(op, days + " "  + hours + ":" + minutes + ":" + seconds);
      }
      // The inner join with the branches table means that a timed-out sandbox with no branch rows
      // produces no rows, and is neither unlocked nor returned.
      sb.append("1=2)) x, ").append(_RBTB).append(" y where x.sandbox_id = y.sandbox_id");
      _sandboxProcessTimeout_sql1_cache = sb.toString();
      _sandboxProcessTimeout_timeouts_cache = timeouts;
      _sandboxProcessTimeout_timeouts_s_cache = intervals;
    }
    String sql1 = _sandboxProcessTimeout_sql1_cache;

    // Update branches
    String sql2 = "update " + _RBTB + " set op_error_log_clob = ?, " +
                  "last_update_date = systimestamp, last_updated_by = ? " +
                  "where sandbox_id = ? and repository_id = ?";

    // Update sandbox
    String sql3 = "update " + _STB + " set op_lock = null, op_lock_date = null, " +
                  "op_locked_by = null, suspended_flag = 'T', " +
                  "sandbox_state = ? where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      st = cnn.prepareStatement(sql0);
      rs = st.executeQuery();
      rs.next();
      int pcNum = rs.getInt(1);

      // A cheap count of locked sandboxes avoids building the joined timeout query when nothing is
      // locked at all.
      if (pcNum == 0)
        return Collections.emptySet();

      rs.close();
      rs = null;
      st.close();
      st = null;

      st = cnn.prepareStatement(sql1);
      int index = 1;
      // Intervals are bound in the keySet order of the same map the SQL was built from. The
      // placeholders therefore line up with their operations as long as that map has not changed.
      for (String op : timeouts.keySet())
      {
        String interval = _sandboxProcessTimeout_timeouts_s_cache.get(op);
        st.setString(index, interval);
        index++;
      }

      rs = st.executeQuery();

      if (!rs.next())
        return Collections.emptySet();
      

      // store update information for repositories with and without error logs
      Map<String, Map<String, Object>> list = new HashMap<String, Map<String, Object>>();

      // A do-while is used because the rs.next above already positioned the cursor on the first
      // row.
      do
      {
        String sandboxId = rs.getString(1);
        Map<String, Object> m = list.get(sandboxId);

        // first time for each sandbox?
        if (m == null)
        {
          String lockName  = rs.getString(2);
          Date lockDate    = rs.getTimestamp(3);
          String lockedBy  = rs.getString(4);
          // The state before the change is kept for the error log. A null state is then looked up
          // in stateChanges as INACTIVE, and a state with no mapping is kept unchanged.
          String state     = rs.getString(7);
          m = new HashMap<String, Object>(3);
          m.put("op_lock", lockName);
          m.put("op_lock_date", lockDate);
          m.put("op_locked_by", lockedBy);
          m.put("last_sandbox_state", state);          
          if (state == null)
            state = SandboxState.INACTIVE.toString();
          if (stateChanges.containsKey(state))
          {
            m.put("sandbox_state", stateChanges.get(state));
          }
          else
          {
            m.put("sandbox_state", state);
          }          
          list.put(sandboxId, m);
        }
        String reposId = rs.getString(5);

        // The list is created even when no branch needs a log. This keeps the sandbox in the map
        // so it is still unlocked and returned.
        List<String[]> reposUpdateList = (List<String[]>) m.get("reposUpdateList");
        if (reposUpdateList == null)
        {
          reposUpdateList = new ArrayList<String[]>();
          m.put("reposUpdateList", reposUpdateList);
        }

        // keep an error log that is already present
        if (rs.getObject(6) != null)
          continue;

        // write error log
        String errorXml = DefaultSandboxSupport.createProcessTimeoutErrorLog(sandboxId,
                                                                             reposId,
                                                                             (String) m.get("op_lock"),
                                                                             ((Date) m.get("op_lock_date")).getTime(),
                                                                             (String) m.get("op_locked_by"),
            timeouts.get(m.get("op_lock")),
              (String) m.get("last_sandbox_state"))
          .toXml();
        reposUpdateList.add(new String[] { reposId, errorXml });
      } while (rs.next());

      rs.close();
      rs = null;
      st.close();
      st = null;

      String user = SqlConnectionProvider.getUser();

      // update repository branches first
      st = cnn.prepareStatement(sql2);
      for (String sandboxId : list.keySet())
      {
        Map<String, Object> m = list.get(sandboxId);
        List<String[]> reposUpdateList =
          (List<String[]>) m.get("reposUpdateList");
        for (String[] reposUpdate : reposUpdateList)
        {
          st.setClob(1, ClobString.create(reposUpdate[1]).toClob(cnn));
          st.setString(2, user);
          st.setString(3, sandboxId);
          st.setString(4, reposUpdate[0]);
          st.addBatch();
        }
      }
      st.executeBatch();
      st.close();
      st  = null;

      // update sandboxes
      st = cnn.prepareStatement(sql3);
      for (String sandboxId : list.keySet())
      {
      Map<String, Object> m = list.get(sandboxId);
        st.setString(1, (String) m.get("sandbox_state"));
        st.setString(2, sandboxId);
        st.addBatch();
      }
      st.executeBatch();
      cnn.commit();
      return list.keySet();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _sandboxProcessTimeout()

  void _updateSandboxName(String sandboxId, String name)
  {
    // updateTB rejects a null value with IllegalArgumentException, so a name cannot be cleared
    // this way, unlike the description below, which is wrapped in Nullible.
    updateSTB(sandboxId, "name", name);
  }
  void _updateSandboxDescription(String sandboxId, String desc)
  {
    // Nullible lets a null description be stored as a typed VARCHAR NULL.
    updateSTB(sandboxId, "description", new Nullible(desc, Types.VARCHAR));
  }
  void _updateSandboxPrivate(String sandboxId, boolean p)
  {
    // The private and publishable flags are stored as Y or N here. _isPrivate tests for Y and
    // _isPublishable tests for N.
    updateSTB(sandboxId, "private_flag", p ? "Y" : "N");
  }
  void _updateSandboxPublishable(String sandboxId, boolean p)
  {
    updateSTB(sandboxId, "publish_flag", p ? "Y" : "N");
  }

  /**
   * Records a successful refresh. It row-locks the sandbox, reads its refresh_flag, and writes the
   * next flag looked up in refreshFlagMap, together with the refresher, the refresh date, the new
   * state and a cleared conflict flag. For example, with {"Y":"P"} a Y becomes P, and a flag
   * missing from the map becomes NULL.
   */
  void _updateSandboxRefreshed(String sandboxId, SandboxState state,
                             Map<String ,String > refreshFlagMap)
  {
    throwIfNull("sandbox state", state, sandboxId);

    String user = SqlConnectionProvider.getUser();
    String sql1 = "select refresh_flag from " + _STB +
                     " where sandbox_id = ? for update";

    String sql2 = "update " + _STB + " set op_conflict_flag = null, " +
                     "refresh_flag = ?, refreshed_by = ?, refresh_date = systimestamp, " +
                     "sandbox_state = ?, " +
                     "last_update_date = systimestamp, last_updated_by = ? " +
                     "where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      // for update holds the row between reading refresh_flag and writing its successor, so a
      // concurrent _notifyRefreshRequired cannot slip in and be overwritten.
      st = cnn.prepareStatement(sql1);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
        throw new SandboxFrameworkException(sandboxId, "Invalid sandbox ID: " +
                                                       sandboxId);
      String refreshFlag = rs.getString(1);
      rs.close();
      rs = null;
      st.close();
      st = null;

      st = cnn.prepareStatement(sql2);
      // The current flag may be null. A HashMap then returns whatever is stored under the null
      // key, or null, which clears the column.
      String nextRefreshFlag = refreshFlagMap.get(refreshFlag);
      if (nextRefreshFlag == null)
        st.setNull(1, Types.VARCHAR);
      else
        st.setString(1, nextRefreshFlag);
      st.setString(2, user);
      st.setString(3, state.toString());
      st.setString(4, user);
      st.setString(5, sandboxId);
      st.executeUpdate();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(sandboxId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _updateSandboxRefreshed()

  /**
   * Records a failed refresh. It applies the same refresh_flag transition under a row lock and
   * sets the state, but leaves refreshed_by, refresh_date and op_conflict_flag untouched.
   */
  void _updateSandboxRefreshFailed(String sandboxId, SandboxState state,
                                  Map<String ,String > refreshFlagMap)
  {
    throwIfNull("sandbox state", state, sandboxId);

    String user = SqlConnectionProvider.getUser();
    String sql1 = "select refresh_flag from " + _STB +
                     " where sandbox_id = ? for update";
    
    String sql2 = "update " + _STB + " set " +
                  "refresh_flag = ?, sandbox_state = ?, " +
                  "last_update_date = systimestamp, last_updated_by = ? " +
                  "where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
        throw new SandboxFrameworkException(sandboxId, "Invalid sandbox ID: " +
                                                       sandboxId);
      String refreshFlag = rs.getString(1);
      rs.close();
      rs = null;
      st.close();
      st = null;

      st = cnn.prepareStatement(sql2);
      String nextRefreshFlag = refreshFlagMap.get(refreshFlag);
      if (nextRefreshFlag == null)
        st.setNull(1, Types.VARCHAR);
      else
        st.setString(1, nextRefreshFlag);
      st.setString(2, state.toString());
      st.setString(3, user);
      st.setString(4, sandboxId);
      st.executeUpdate();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(sandboxId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _updateSandboxRefreshFailed()

  /**
   * Resolves a name or an ID to a sandbox ID. Names are tried first, and among sandboxes sharing a
   * name the newest by creation_date wins. Only if no name matches is the string tried as an ID.
   * Returns null when neither matches.
   */
  String _findSandbox(String nameOrId)
  {
    throwIfNull("sandbox name or ID", nameOrId);

    String sql1 = "select sandbox_id from " + _STB + " where name = ? " +
                 "order by creation_date desc";
    String sql2 = "select sandbox_id from " + _STB + " where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      // get sandbox by name first
      st = cnn.prepareStatement(sql1);
      st.setString(1, nameOrId);
      rs = st.executeQuery();
      if (rs.next())
        return rs.getString(1);
      rs.close();
      rs = null;
      st.close();
      st = null;
      // sandbox name not found. Get sandbox by id now
      st = cnn.prepareStatement(sql2);
      st.setString(1, nameOrId);
      rs = st.executeQuery();
      if (!rs.next())
        return null; // sandbox id not found
      return rs.getString(1);
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(nameOrId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _findSandbox()

  boolean _sandboxExists(String sandboxId)
  {
    // selectSTB returns null when no row matches, so reading the key column doubles as an
    // existence test.
    return selectSTB(sandboxId, "sandbox_id") != null;
  }

  /**
   * Returns true when at least one sandbox, archives included, already uses the exact name. The
   * match is case-sensitive.
   */
  boolean _sandboxNameExists(String sandboxName)
  {
    throwIfNull("sandbox name", sandboxName);
    String sql = "select count(name) from " + _STB + " where name = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxName);
      rs = st.executeQuery();
      if (!rs.next())
        return false;
      return rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxName, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _sandboxNameExists()

  int _getSandboxNameMaxLength()
  {
    // The value is fixed at 80 and is not read from the database column definition.
    return 80;
  }

  /**
   * With exactMatch the name must match exactly and case-sensitively. Otherwise it matches
   * case-insensitively anywhere in the name, and % or _ inside name act as wildcards. Results are
   * ordered by most recent update first.
   */
  List<String> _getSandboxIdList(String name, boolean exactMatch)
  {
    String sql =
      "select sandbox_id from " + _STB + " where" +
      (exactMatch ? " name = ? " : " upper(name) like upper(?) ") +
      " order by last_update_date desc";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, (exactMatch ? name : "%" + name + "%"));
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>(6);
      while(rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(name, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getSandboxIdList()

  // For unified sandbox
  List<String> _getUnifiedSandboxIdList()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT SANDBOX_ID FROM ");
    sb.append(_STB);
    
    sb.append(" WHERE ");        
    sb.append(
      // No Primary Search Criteria
      " UPPER(NAME) LIKE UPPER('%') " +
        // No Secondary Search Criteria
        " AND (ARCHIVE_FLAG<>'Y' OR ARCHIVE_FLAG IS NULL) " +
        " AND ");    
    sb.append(SandboxState.Condition.OPEN.sql("SANDBOX_STATE"));
    sb.append(" AND (PRIVATE_FLAG<>'Y' OR PRIVATE_FLAG IS NULL) ");
    sb.append(" ORDER BY LAST_UPDATE_DATE DESC");
    
    _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                 "_getUnifiedSandboxIdList", 
                 "Final Query prepared is: " + sb.toString());
    
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sb.toString());
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>(6);
      while(rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getUnifiedSandboxIdList()

  /**
   * This method is for retrieving all the sandboxes based on the view type and
   * sandboxed features list. Search criteria can
   * be applied on name, context and publisher.
   * 
   * @param searchAttr search atribute based on which search is happen
   * @param searchValue Value to search by
   * @param toolIds List of sandboxed IDs
   * @param viewType View type available, previewable or published
   * @param sfList SandboxedFeatures list 
   * @param developmentMode Development mode
   * @param currentUserName Current logged in User
   * @return List of sandboxes
   */
  List<SandboxInfo> _getUnifiedSandboxes(String searchAttr, String searchValue, 
                                         List<String> toolIds, String viewType,
                                         SandboxedFeatures sfList, 
                                         String developmentMode,
                                         String currentUserName)
  {
    
    // viewType selects the query builder. AVAILABLE and PREVIEWABLE return the sandbox's enabled
    // tools, and PUBLISHABLE returns publish details. Any other value leaves the query empty.
    String query = "";
    if ("AVAILABLE".equals(viewType))
    {
      query = prepareAvailableSandboxesQuery(searchAttr, toolIds);
    }
    else if ("PREVIEWABLE".equals(viewType))
    {
      query = preparePreviewableSandboxesQuery(searchAttr, toolIds);
    }
    else if ("PUBLISHABLE".equals(viewType))
    {
      query = preparePublishedSandboxesQuery(searchAttr);
    }
    if(_logger.isFine())
    {      
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                   "_getUnifiedSandboxes", 
                   "Final Query prepared is: " + query);
    }
    
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {      
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(query);
      // Parameters are bound in the order the builders emit placeholders: tool IDs, then the
      // search value, then the current user. The published query has no tool or user placeholder,
      // and only "N", "C" (and "P" when published) have a search placeholder.
      int paramIndex = 1;
      if (toolIds != null && !(toolIds.isEmpty()) && !("PUBLISHABLE".equals(viewType)))
      {
        for(Iterator<String> itr = toolIds.iterator();itr.hasNext();)
        {
          String featureId = itr.next();
          st.setString(paramIndex++, featureId);
        }
      }
      if ("N".equals(searchAttr) || "C".equals(searchAttr) ||
          ("P".equals(searchAttr) && "PUBLISHABLE".equals(viewType)))
      {
        st.setString(paramIndex++, searchValue);
      }
      
      if (!("PUBLISHABLE".equals(viewType)))
      {
        st.setString(paramIndex, currentUserName);        
      }
      
      rs = st.executeQuery();      
      List<SandboxInfo> r = new ArrayList<SandboxInfo>(10);
      while(rs.next())
      {
        // Columns are read by name. Each builder's select list must therefore keep these aliases
        // for the views that read them.
        SandboxInfo si = new SandboxInfo();
         
        String sandboxId = rs.getString("SANDBOX_ID");
          
        si.setId(sandboxId);
        si.setName(rs.getString("NAME"));
        si.setContext(rs.getString("CONSTRAINTS"));
        
          
        // For preview mode and available mode, dont read publish date
        if ("AVAILABLE".equals(viewType) || 
            "PREVIEWABLE".equals(viewType))
        {
          String publishFlag = rs.getString("PUBLISH_FLAG");
          si.setPublishable(publishFlag != null && "Y".equals(publishFlag));
            
          // TOOLS is the LISTAGG of feature IDs joined by ';'. For example, "A;B" becomes [A, B],
          // a single ID without ';' becomes a one-element list, and a NULL leaves the list empty.
          String toolIdsStr = rs.getString("TOOLS");
          
          List<String> sbToolIds = new ArrayList<String>();
          if(toolIdsStr != null)
          {
            if (toolIdsStr.indexOf(";") != -1)
            {
              String[] tmpToolIds = toolIdsStr.split(";");
              sbToolIds.addAll(Arrays.asList(tmpToolIds));
            }
            else
            {
              sbToolIds.add(toolIdsStr);
            }
            
          }
          
          // Each row's tool list is enriched against sfList. Hidden tools and tools not enabled in
          // this sandbox are left out.
          List<SandboxedFeatureInfo> sbFeatures = 
            _getActiveTools(sandboxId, 
                            sbToolIds, 
                            sfList, 
                            developmentMode);
          
          si.setActiveTools(sbFeatures);
          
        }
        else
        {
          // The Timestamp is copied into a plain Date. A null publish date leaves the field unset.
          Timestamp publishedTimeStamp = rs.getTimestamp("PUBLISH_DATE");
          if (publishedTimeStamp != null)
          {
            Date publishedDate = new Date(publishedTimeStamp.getTime());
            si.setPublishDate(publishedDate);
          }
          
          si.setPublishedBy(rs.getString("PUBLISHED_BY"));
          si.setDescription(rs.getString("DESCRIPTION"));
            
        }
        
        r.add(si);
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // end _getUnifiedSandboxes()
  
  // Prepare Unified Sandboxes Query for AVAILABLE sandboxes
  private String prepareAvailableSandboxesQuery(String searchAttr, 
                                                List<String> toolIds)
  {
    return prepareAvblPreviewSandboxesQuery(searchAttr, toolIds, true);
  } // end prepareAvailableSandboxesQuery()
  
  // Prepare Unified Sandboxes Query for PREVIEWABLE sandboxes
  private String preparePreviewableSandboxesQuery(String searchAttr, 
                                                  List<String> toolIds)
  {
    return prepareAvblPreviewSandboxesQuery(searchAttr, toolIds, false);
  } // end preparePreviewableSandboxesQuery()
  
  // Prepare Unified Sandboxes Query for PUBLISHED sandboxes
  private String preparePublishedSandboxesQuery(String searchAttr)
  {
    // Selects non-archived sandboxes whose state does not meet the OPEN condition, most recently
    // updated first. Search N is a case-sensitive LIKE with the caller's pattern as given, and C
    // and P are case-insensitive exact matches. Any other searchAttr adds no filter and binds no
    // search value.
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT ASSB.SANDBOX_ID, ASSB.NAME, ASSB.CONSTRAINTS, "); 
    sb.append(" ASSB.PUBLISH_DATE, ASSB.PUBLISHED_BY, ASSB.DESCRIPTION "); 
    sb.append(" FROM ");
    sb.append(_STB);
    sb.append(" ASSB ");    
    sb.append(" WHERE ");        
    if ("N".equals(searchAttr))
    {
      sb.append(" ASSB.NAME LIKE (?) AND ");
    }
    else if ("C".equals(searchAttr))
    {
      sb.append(" UPPER(ASSB.CONSTRAINTS) = UPPER(?) AND ");
    }  
    else if ("P".equals(searchAttr))
    {      
      sb.append(" UPPER(ASSB.PUBLISHED_BY) = UPPER(?) AND ");
    }
    
    sb.append(" (ASSB.ARCHIVE_FLAG<>'Y' OR ASSB.ARCHIVE_FLAG IS NULL) " +
        " AND ");    
    sb.append("(NOT (");
    sb.append(SandboxState.Condition.OPEN.sql("SANDBOX_STATE"));
    sb.append("))");
    
    sb.append(" ORDER BY ASSB.LAST_UPDATE_DATE DESC " );
    return sb.toString();
  } // end preparePublishedSandboxesQuery()
  
  /**
   * Builds the query for open, non-archived sandboxes together with their
   * enabled feature IDs joined by ';' as TOOLS. When
   * {@code avblPreviewSbsFlag} is true, non-private sandboxes and those of the
   * given user are selected (available); otherwise private sandboxes of
   * other users are selected (previewable).
   */
  private String prepareAvblPreviewSandboxesQuery(String searchAttr, 
                                                  List<String> toolIds,
                                                  boolean avblPreviewSbsFlag)
  {
    // One row per sandbox comes from grouping the outer joins with the users and enabled-features
    // tables. LISTAGG folds the feature IDs into TOOLS in ascending order.
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT ASSB.SANDBOX_ID, ASSB.NAME, ASSB.CONSTRAINTS, ");    
    sb.append(" ASSB.PUBLISH_FLAG, LISTAGG(ASEF.FEATURE_ID, ';') WITHIN GROUP" +
              " (ORDER BY ASEF.FEATURE_ID) AS TOOLS, ASSB.LAST_UPDATE_DATE ");    
    sb.append(" FROM ");
    sb.append(_STB);
    sb.append(" ASSB ");  
    
    sb.append(" LEFT OUTER JOIN ");
    sb.append(_UTB);
    sb.append(" ASU ON ASSB.SANDBOX_ID = ASU.SANDBOX_ID ");
    
    sb.append(" LEFT OUTER JOIN ");
    sb.append(_EFTB);
    sb.append(" ASEF ON ASSB.SANDBOX_ID = ASEF.SANDBOX_ID ");
    
    sb.append(" WHERE ");
    
    // get only those sand box id's that have the tools being queried for.
    if (toolIds != null && !(toolIds.isEmpty()))
    {
      // With tool IDs, only sandboxes that have at least one of them enabled are kept. For three
      // IDs the list reads " ?, ?, ?".
      sb.append(" ASEF.SANDBOX_ID IN (SELECT SANDBOX_ID FROM ADF_SB_ENABLED_FEATURES" +
              " WHERE FEATURE_ID IN (");
      for (int i = 0, length = toolIds.size(); i < length; i++)
      {      
        sb.append(" ?");
        if (i != length-1)
        {
          sb.append(",");
        }
      }
      sb.append(" )) AND ");    
    }
    
    if ("N".equals(searchAttr))
    {
      sb.append(" ASSB.NAME LIKE (?) AND ");
    }
    else if ("C".equals(searchAttr))
    {
      sb.append(" UPPER(ASSB.CONSTRAINTS) = UPPER(?) AND ");
    }  
    
    sb.append(" (ASSB.ARCHIVE_FLAG<>'Y' OR ASSB.ARCHIVE_FLAG IS NULL) " +
        " AND ");    
    sb.append(SandboxState.Condition.OPEN.sql("SANDBOX_STATE"));
    
    if(avblPreviewSbsFlag)
    {
      // The available view keeps non-private sandboxes plus those where the given user has an
      // admin row. The previewable view keeps private sandboxes with an admin row for some other
      // user.
      sb.append(" AND ((ASSB.PRIVATE_FLAG<>'Y' OR ASSB.PRIVATE_FLAG IS NULL) " +
                "OR (ASU.USER_NAME=?)) ");
    }
    else
    {
      sb.append(" AND (ASSB.PRIVATE_FLAG='Y' AND ASU.USER_NAME<>?) ");
    }
 
    sb.append(" GROUP BY ASSB.SANDBOX_ID, ASSB.NAME, ASSB.LAST_UPDATE_DATE, "); 
    sb.append("ASSB.PUBLISH_FLAG, ASSB.CONSTRAINTS ");    
    sb.append(" ORDER BY ASSB.LAST_UPDATE_DATE DESC ");
    return sb.toString();
  } // prepareAvblPreviewSandboxesQuery()
  
  /**
   * Get the list of active, non-hidden tools of a sandbox and their details.
   * 
   * @param sandboxId Sandbox id
   * @param featureIdList List of active tools
   * @param sfList SandboxedFeatures list
   * @param developmentMode Development mode
   * 
   * @return list of active tools and it's details
   */
  private List<SandboxedFeatureInfo> _getActiveTools(String sandboxId, 
                              List<String> featureIdList, 
                              SandboxedFeatures sfList, 
                              String developmentMode)
  {
    
    // Returns details of the tools that are enabled in the sandbox and not hidden, in sfList's
    // iteration order. A null sandboxId gives an empty list.
    List<SandboxedFeatureInfo> activeToolDetails = new LinkedList<SandboxedFeatureInfo>();
    if(_logger.isFine())
    {
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(),
                   "getActiveTools",
                   "Enter - sandboxId " + sandboxId);
    }
    
    if (sandboxId != null)
    {
      
      for(String toolClassName : sfList)
      {         
        // A failure for one feature is logged and skipped, so the remaining tools are still
        // returned.
        try
        {
          // If tool is IN the sandbox and not hidden, add to the list.   
          //If a tool is hidden or not present in the sandbox, don't add to the list
          if(!sfList.isHidden(toolClassName) && 
             featureIdList.contains(toolClassName))
          {
            
              // _getFeatureInfo returns null when the constraints exclude the feature for the
              // development mode, and such features are left out.
              SandboxedFeatureInfo featureInfo = _getFeatureInfo(sandboxId, sfList, 
                                                                toolClassName, 
                                                                developmentMode);      
            if(featureInfo != null)
            {
              activeToolDetails.add(featureInfo);
            }
          }
        }
        catch(Exception e)
        {
          if (_logger.isSevere())
          {
            _logger.severe(DefaultSandboxSupportDatabase.class.getName(), 
                         "getActiveTools", "Sandbox Feature" + toolClassName + 
                         "' is not found.");
            _logger.severe(e);
          }
        }
       }      
    }
    if(_logger.isFine())
    {
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                   "getActiveTools", "Exit - toolDetails " + activeToolDetails);
    }
    
    return activeToolDetails;
  } // end _getActiveTools()
  
  // This method returns the feature info for a given feature id
  private SandboxedFeatureInfo _getFeatureInfo(String sandboxId, 
                                  SandboxedFeatures sfList, 
                                  String featureId, 
                                  String devMode)
  {
    if(_logger.isFine())
    {
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                   "getFeatureInfo", "Entry - getFeatureInfo");
    }
    
    // Copies the feature's display attributes from sfList. An empty preferred-application URL is
    // stored as null so callers test only for null.
    SandboxedFeatureInfo featureInfo = new SandboxedFeatureInfo();
    featureInfo.setId(featureId); 
    featureInfo.setName(sfList.getName(featureId));
    featureInfo.setShortDescription(sfList.getShortDescription(featureId));
    featureInfo.setAdditionalInfo(sfList.getAdditionalInformation(featureId));
    
    String url = sfList.getPreferredApplication(featureId);
    featureInfo.setUrl(SandboxUtil.isStringNullOrEmpty(url) ? null : url);
    featureInfo.setIcon(sfList.getIcon(featureId));
    featureInfo.setHidden(sfList.isHidden(featureId));
    featureInfo.setPermitted(sfList.isPermitted(featureId));
    featureInfo.setSandboxId(sandboxId);
    
    SandboxedFeature feature = sfList.getSandboxedFeature(featureId);
    
    if(_logger.isFine())
    {
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                    "getFeatureInfo", "Development Mode is: " + devMode);
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                   "getFeatureInfo", 
                   "Feature Id to be processed is: " + featureId);
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                   "getFeatureInfo", 
                   "Sandbox Id to be processed is: " + sandboxId);
    }
    
    // Prepare context map
    Map<String, Boolean> context = new HashMap<String, Boolean>();
    List<SandboxConstraints> scList = feature.getSandboxConstraints();
    
    if(scList != null)
    {      
      String verticalType = 
        SandboxConstraints.ContentLevel.VERTICALS.getType().toString();
      
      String siteType = SandboxConstraints.ContentLevel.SITES.getType().toString();
      
      for (SandboxConstraints c : scList)
      {
        if (c != null)
        {
          
          SandboxConstraints.ContentLevelType constraintType = 
                                c.getWorkspaceLevel().getType();
          String wsConstraintType = null;
          if(constraintType != null)
          {
            wsConstraintType = constraintType.toString();
          }
          
          if(_logger.isFine())
          {
          _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                       "getFeatureInfo", 
                       "Sandbox Constraints value for the Feature: " + 
                       featureId + " is:" + wsConstraintType);
          }
          
          // In vertical development mode, a feature whose only constraint is site-level, or one
          // that reaches a programmatic constraint first, yields null and is hidden. The first
          // vertical or untyped constraint marks V and stops the scan.
          if (verticalType.equals(devMode))
          {
            if (scList.size() == 1 && siteType.equals(wsConstraintType))
            {
              return null;
            }
            else if (verticalType.equals(wsConstraintType) || 
                     (siteType.equals(wsConstraintType) && 
                      verticalType.equals(wsConstraintType))) 
            {
              context.put("V", Boolean.TRUE);
              break;
            }
            else if (wsConstraintType == null)
            {
              context.put("V", Boolean.TRUE);
              break;
            }
            else if(SandboxConstraints.isWorkspaceProgrammatic(c)) 
            {
              return null;
            }
            
          }
          else 
          {
            // In other modes each constraint adds its own key: site S, vertical V, programmatic P,
            // untyped A. A feature can therefore carry several keys.
            if (siteType.equals(wsConstraintType))
            {
              context.put("S", Boolean.TRUE);
            }
            else if (verticalType.equals(wsConstraintType))
            { 
              context.put("V", Boolean.TRUE);
            } 
            else if (SandboxConstraints.isWorkspaceProgrammatic(c))
            { 
              context.put("P", Boolean.TRUE);
            }
            else if (c.getWorkspaceLevel().getType() == null)
            {
              context.put("A", Boolean.TRUE);
            }
          }
        }
      }
    }
    featureInfo.setContext(context);
    
    if(_logger.isFine())
    {
      _logger.fine(DefaultSandboxSupportDatabase.class.getName(), 
                   "getFeatureInfo", "Exit - getFeatureInfo");
    }
    return featureInfo;
  } //end _getFeatureInfo()
    
  boolean _reposBranchExists(String sandboxId, String reposId)
  {
    // Reading the key column tests existence, because selectRBTB yields null when no branch row
    // exists.
    return selectRBTB(sandboxId, reposId, "repository_id") != null;
  }

  /**
   * Inserts a new branch row in state INACTIVE. A null baseline stores a NULL baseline_id.
   * Inserting the same sandbox and repository twice fails on the primary key and is wrapped in
   * SandboxFrameworkException.
   */
  void _insertReposBranch(String sandboxId,
                     String reposId,
                     MetadataRepositoryBaseline baseline)
  {
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("repository ID", reposId, sandboxId);

    String sql =
      "insert into " + _RBTB + " (sandbox_id, repository_id, baseline_id, " +
                                 "branch_state, " +
                                 "creation_date, created_by, " +
                                 "last_update_date, last_updated_by) values " +
                                 "(?, ?, ?, ?, " +
                                 "systimestamp, ?, systimestamp, ?)";
    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, reposId);
      if (baseline == null)
        st.setNull(3, Types.NUMERIC);
      else
        st.setLong(3, baseline.getId());
      st.setString(4, "INACTIVE");
      st.setString(5, user);
      st.setString(6, user);
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _insertReposBranch()

  String _getReposOpProgress(String sandboxId, String reposId)
  {
    // Returns null both when the branch has no progress and when the branch row does not exist.
    return (String) selectRBTB(sandboxId, reposId, "op_progress");
  }

  void _updateReposOpProgress(String sandboxId, String reposId, String progress)
  {
    updateRBTB(sandboxId, reposId, "op_progress", new Nullible(progress, Types.VARCHAR));
  }

  /**
   * In one transaction, sets zeroProgress on the listed branches of the sandbox and clears
   * progress on all its other branches. An empty list returns before the null check and leaves
   * every branch unchanged.
   */
  void _updateReposOpProgress(String sandboxId,
                              List<String> reposIdList,
                              String zeroProgress)
  {
    if (reposIdList.isEmpty())
      return;

    throwIfNull("zero progress XML", zeroProgress, sandboxId);

    // For [R1, R2] this builds "(?, ?)". sql1 binds 1=zeroProgress, 2=user, 3=sandbox, 4–5=repos,
    // and sql2 binds 1=user, 2=sandbox, 3–4=repos, hence the offsets 4 and 3 in the loops below.
    StringBuilder sb = new StringBuilder(20);
    sb.append("(");
    for (int i = 0, size = reposIdList.size() - 1; i < size; i++)
      sb.append("?, ");
    sb.append("?)");

    String user = SqlConnectionProvider.getUser();
    String sql1 = "update " + _RBTB + " set " +
                  "op_progress = ?, " +
                  "last_update_date = systimestamp, last_updated_by = ?" +
                  " where sandbox_id = ? and " +
                  "repository_id in " + sb;
    String sql2 = "update " + _RBTB + " set op_progress = null, " +
                  "last_update_date = systimestamp, last_updated_by = ?" +
                  " where sandbox_id = ? and " +
                  "repository_id not in " + sb;

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);
      st.setString(1, zeroProgress);
      st.setString(2, user);
      st.setString(3, sandboxId);
      for (int i = 0; i < reposIdList.size(); i++)
        st.setString(4 + i, reposIdList.get(i));
      st.executeUpdate();
      st.close();
      st = null;

      st = cnn.prepareStatement(sql2);
      st.setString(1, user);
      st.setString(2, sandboxId);
      for (int i = 0; i < reposIdList.size(); i++)
        st.setString(3 + i, reposIdList.get(i));
      st.executeUpdate();
      st.close();
      st = null;

      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _updateReposOpProgress()

  /**
   * For each listed branch, clears the error log and the transaction ID and sets the change hint,
   * with NULL when hint is null. last_update_date is not stamped. A null or empty list returns
   * without connecting.
   */
  void _clearReposTransactions(String sandboxId,
                              List<String> reposIdList,
                              String changeHint)
  {
    if (reposIdList == null || reposIdList.isEmpty())
      return;

    String sql = "update " + _RBTB +
                 " set op_error_log_clob = null, op_change_hint = ?," +
                 " transaction_id = null where " +
                 "sandbox_id = ? and repository_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql);
      for (String reposId : reposIdList)
      {
        if (changeHint == null)
          st.setNull(1, Types.VARCHAR);
        else
          st.setString(1, changeHint);
        st.setString(2, sandboxId);
        st.setString(3, reposId);
        st.addBatch();
      }
      st.executeBatch();

      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _clearReposTransactions()

  void _updateReposErrorMessage(String sandboxId, String reposId, String message)
  {
    // ClobString.create returns null for a null message, so Nullible binds a typed CLOB NULL and
    // the stored log is cleared.
    updateRBTB(sandboxId, reposId, "op_error_log_clob",
              new Nullible(ClobString.create(message), Types.CLOB));
  }

  void _updateSandboxOpConflictFlag(String sandboxId, boolean isConflict)
  {
    // The flag is Y or NULL, never N. _hasConflict tests for Y.
    if (isConflict)
      updateSTB(sandboxId, "op_conflict_flag", "Y");
    else
      updateSTB(sandboxId, "op_conflict_flag", Nullible.NULL_VARCHAR);
  }

  void _updateReposBranchId(String sandboxId,
                     String reposId,
                     String branchId,
                     SandboxState state)
  {
    // branch_id and branch_state change in one update statement, so a reader never sees the new ID
    // with the old state.
    throwIfNull("repository branch state", state, sandboxId, reposId);

    Map<String, Object> values = new HashMap<String, Object>(2);
    values.put("branch_id", new Nullible(branchId, Types.VARCHAR));
    values.put("branch_state", state.toString());
    updateRBTB(sandboxId, reposId, values);
  }

  void _updateReposBranchId(String sandboxId, String reposId, String branchId)
  {
    updateRBTB(sandboxId, reposId, "branch_id", new Nullible(branchId, Types.VARCHAR));
  }

  void _updateReposBranchState(String sandboxId, String reposId, SandboxState state)
  {
    throwIfNull("repository branch state", state, sandboxId, reposId);
    updateRBTB(sandboxId, reposId, "branch_state", state.toString());
  }

  /**
   * if state is null, list all branchIdList.
   */
  List<String> _getBranchedReposIdList(String sandboxId, SandboxState state)
  {
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      // Without a state filter, every branch of the sandbox is listed. Branches come in creation
      // order either way.
      String sql = "select repository_id from " + _RBTB + " where " +
                   "sandbox_id = ?";
      if (state != null)
        sql += " and branch_state = ?";
      sql += " order by creation_date";
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      if (state != null)
        st.setString(2, state.toString());
      rs = st.executeQuery();
      List<String> r = new ArrayList<String>(6);
      while (rs.next())
        r.add(rs.getString(1));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getBranchedReposIdList()

  /**
   * Branches whose op_progress is null are left out, so an empty map means no operation progress
   * is recorded.
   */
  Map<String, String> _getReposNonNullProgresses(String sandboxId)
  {
    String sql =
      "select repository_id, op_progress from " + _RBTB + " where " +
      "sandbox_id = ? and op_progress is not null";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      Map<String, String> r = new HashMap<String, String>();
      while (rs.next())
        r.put(rs.getString(1), rs.getString(2));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getReposNonNullProgresses()

  /**
   * Sets or clears each repository's target baseline in one batch and one transaction. A null map
   * value stores NULL. An empty map returns without connecting.
   */
  void _updateReposOpTargetBaselines(String sandboxId,
                                   Map<String, MetadataRepositoryBaseline> baselines)
  {
    if (baselines.isEmpty())
      return;

    String sql = "update " + _RBTB + " set op_target_baseline_id = ? where " +
                 "sandbox_id = ? and repository_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql);
      for (String reposId : baselines.keySet())
      {
        MetadataRepositoryBaseline mrb = baselines.get(reposId);
        if (mrb == null)
          st.setNull(1, Types.NUMERIC);
        else
          st.setLong(1, mrb.getId());
        st.setString(2, sandboxId);
        st.setString(3, reposId);
        st.addBatch();
      }
      st.executeBatch();
      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _updateReposOpTargetBaselines()

  /**
   * The left join keeps every branch of the sandbox. A repository maps to null when it has no
   * target or when the target ID matches no baseline row.
   */
  Map<String, MetadataRepositoryBaseline> _getReposTargetOpBaselines(String sandboxId)
  {
    String sql =
      "select a.repository_id, b.baseline_id, b.certified_label, " +
      "b.creation_date from " + _RBTB + " a left join " + _RSTB + " b on " +
      "a.op_target_baseline_id = b.baseline_id where a.sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      Map<String, MetadataRepositoryBaseline> r = new HashMap<String, MetadataRepositoryBaseline>(6);
      while (rs.next())
      {
        String reposId = rs.getString(1);
        // getLongObj keeps a null baseline_id from the left join as null, which selects the null
        // entry below.
        Long   baselineId = getLongObj(rs, 2);
        String cLabel = rs.getString(3);
        Date   cDate = rs.getTimestamp(4);

        if (baselineId == null)
          r.put(reposId, null);
        else
          r.put(reposId, new SimpleMrb(reposId, baselineId, cLabel, cDate));
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getReposTargetOpBaselines()

  Date _getReposBranchCreationDate(String sandboxId, String reposId)
  {
    // getObject returns the driver's value for the column, cast here to Date. A missing branch row
    // yields null.
    return (Date) selectRBTB(sandboxId, reposId, "creation_date");
  }

  Date _getReposBranchRefreshDate(String sandboxId, String reposId)
  {
    return (Date) selectRBTB(sandboxId, reposId, "refresh_date");
  }

  String _getReposBranchState(String sandboxId, String reposId)
  {
    return (String) selectRBTB(sandboxId, reposId, "branch_state");
  }

  /**
   * Maps every branch of the sandbox to its state. States may be null, and an unknown sandbox
   * gives an empty map.
   */
  Map<String, String> _getReposBranchStates(String sandboxId)
  {
    String sql = "select repository_id, branch_state from " + _RBTB + " where sandbox_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      Map<String, String> r = new HashMap<String, String>();
      while (rs.next())
        r.put(rs.getString(1), rs.getString(2));
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getReposBranchStates()

  String _getReposBranchId(String sandboxId, String reposId)
  {
    return (String) selectRBTB(sandboxId, reposId, "branch_id");
  }

  Long _getSandboxOpLogId(String sandboxId)
  {
    // toLongObj parses the column's string form, so a numeric op_log_id of any numeric type
    // becomes a Long. A NULL or a missing sandbox gives null.
    return toLongObj(selectSTB(sandboxId, "op_log_id"));
  }

  Long _getSandboxOpLogId(String sandboxId, SandboxState.Condition condition)
  {
    // Without a condition this is the plain lookup. With one, the log ID is returned only while
    // the sandbox state meets it.
    if (condition == null)
      return _getSandboxOpLogId(sandboxId);

    String sql = "select sandbox_state, op_log_id from " + _STB + " where sandbox_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();

      if (!rs.next())
        return null;

      String state = rs.getString(1);

      // A missing sandbox, a null state or a state failing the condition all give null,
      // indistinguishable from a null op_log_id.
      if (state == null || !condition.eval(state))
        return null;

      return getLongObj(rs, 2);
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getSandboxOpLogId()

  void _updateSandboxOpLogId(String sandboxId, Long id)
  {
    updateSTB(sandboxId, "op_log_id", new Nullible(id, Types.NUMERIC));
  }

  Long _getReposBranchChangeLogId(String sandboxId, String reposId)
  {
    return toLongObj(selectRBTB(sandboxId, reposId, "change_log_id"));
  }

  void _updateReposBranchChangeLogId(String sandboxId, String reposId, Long id)
  {
    updateRBTB(sandboxId, reposId, "change_log_id", new Nullible(id, Types.NUMERIC));
  }

  String _getSandboxState(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "sandbox_state");
  }

  String _getSandboxArchive(String sandboxId)
  {
    // getObject reads the CLOB into a String, so the archive properties XML comes back as text, or
    // null for non-archives.
    return (String) selectSTB(sandboxId, "archive_properties_clob");
  }

  Date _getSandboxCreationDate(String sandboxId)
  {
    return (Date) selectSTB(sandboxId, "creation_date");
  }

  String _getSandboxCreatedBy(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "created_by");
  }

  Date _getSandboxUpdateDate(String sandboxId)
  {
    return (Date) selectSTB(sandboxId, "last_update_date");
  }

  String _getSandboxUpdatedBy(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "last_updated_by");
  }

  Date _getSandboxRefreshDate(String sandboxId)
  {
    return (Date) selectSTB(sandboxId, "refresh_date");
  }

  String _getSandboxRefreshedBy(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "refreshed_by");
  }

  Date _getSandboxPublishDate(String sandboxId)
  {
    return (Date) selectSTB(sandboxId, "publish_date");
  }

  String _getSandboxPublishedBy(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "published_by");
  }

  /**
   * returns the XML stored in the constraints_clob column
   * @param sandboxId sandbox id
   * @return the constraints XML document
   */
  String _getSandboxConstraints(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "constraints_clob");
  }

  XmlArchivedProperties _getSandboxProperties(String sandboxId)
  {
    // Null XML means no properties were stored, which is also the result for a missing sandbox.
    String xml = (String) selectSTB(sandboxId, "properties_clob");
    if (xml == null)
      return null;
    return XmlArchivedProperties.fromXml(xml);
  }

  String _getSandboxName(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "name");
  }

  /**
   * Returns the sandbox's name for display. A null ID or missing row gives null, and a row with no
   * name falls back to the string form of a sandbox-ID revision note URI.
   */
  String _getSandboxNameOrId(String sandboxId)
  {
    if (sandboxId == null)
      return null;

    String sql = "select name from " + _STB + " where sandbox_id = ?";
    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();

      if (!rs.next())
        return null;

      String name = rs.getString(1);

      if (name == null) // fall back to the sandbox ID
        name = MetadataRevisionNoteURI.SandboxId.create(sandboxId).toString();

      return name;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getSandboxNameOrId()

  String _getSandboxDescription(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "description");
  }

  String _getReposBranchTransactionId(String sandboxId, String reposId)
  {
    return (String) selectRBTB(sandboxId, reposId, "transaction_id");
  }

  String _getReposBranchChangeHint(String sandboxId, String reposId)
  {
    return (String) selectRBTB(sandboxId, reposId, "op_change_hint");
  }

  /**
   * Returns a map a set of repositoryIDs mapped to their change hints, if available.
   * @param sandboxId sandbox id
   */
  Map<String, String> _getReposBranchChangeHints(String sandboxId)
  {
    // Every branch appears in the map, with a null value when it has no hint.
    throwIfNull("sandbox ID", sandboxId);

    String sql = "select repository_id, op_change_hint from " + _RBTB + " " +
                 "where sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();
      Map<String, String> r = new HashMap<String, String>();
      while (rs.next())
      {
        String reposId = rs.getString(1);
        String hint = rs.getString(2);

        r.put(reposId, hint);
      }
      return r;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _getReposBranchChangeHints()

  void _updateReposBranchChangeHint(String sandboxId, String reposId, String hint)
  {
    updateRBTB(sandboxId, reposId, "op_change_hint", new Nullible(hint, Types.VARCHAR));
  }

  /**
   * Sets the same hint on every branch of the sandbox in one statement. A null hint clears them
   * all.
   */
  void _updateReposBranchChangeHints(String sandboxId, String hint)
  {
    String sql =
      "update " + _RBTB + " set op_change_hint = ?, last_update_date = systimestamp, " +
      "last_updated_by = ? where sandbox_id = ?";

    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();

      st  = cnn.prepareStatement(sql);
      if (hint == null)
        st.setNull(1, Types.VARCHAR);
      else
        st.setString(1, hint);
      st.setString(2, user);
      st.setString(3, sandboxId);
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  }

  /**
   * Returns true when at least one branch of the sandbox holds an error log. An unknown sandbox
   * gives false.
   */
  boolean _containsReposBranchErrorLogs(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);

    String sql = "select count(repository_id) from " + _RBTB + " " +
                 "where sandbox_id = ? and (op_error_log_clob is not null)";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      rs = st.executeQuery();

      if (!rs.next())
        return false;

      int count = rs.getInt(1);
      return count > 0;
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  } // _containsReposBranchErrorLogs()

  String _getReposBranchErrorLog(String sandboxId, String reposId)
  {
    return (String) selectRBTB(sandboxId, reposId, "op_error_log_clob");
  }

  void _updateReposBranchState(String sandboxId,
                       String reposId,
                       SandboxState state,
                       String errorMessage)
  {
    throwIfNull("repository branch state", state, sandboxId, reposId);

    Map<String, Object> values = new HashMap<String, Object>(2);
    values.put("branch_state", state.toString());
    // A null errorMessage becomes a typed CLOB NULL, so setting the state this way also clears an
    // old error log.
    values.put("op_error_log_clob", new Nullible(ClobString.create(errorMessage), Types.CLOB));
    updateRBTB(sandboxId, reposId, values);
  }

  void _updateReposBranchState(String sandboxId,
                       String reposId,
                       String transactionId,
                       SandboxState state)
  {
    throwIfNull("repository branch state", state, sandboxId, reposId);

    Map<String, Object> values = new HashMap<String, Object>(2);
    values.put("branch_state", state.toString());
    // A null transactionId clears the column, which marks that no branch-level transaction is
    // open.
    values.put("transaction_id", new Nullible(transactionId, Types.VARCHAR));
    updateRBTB(sandboxId, reposId, values);
  } // _updateReposBranchState()

  void _updateReposBranchPublished(String sandboxId,
                       String reposId,
                       SandboxState state)
  {
    throwIfNull("repository branch state", state, sandboxId, reposId);

    Map<String, Object> values = new HashMap<String, Object>(2);
    values.put("branch_state", state.toString());
    // Publishing a branch always drops its stored error log along with the state change.
    values.put("op_error_log_clob", Nullible.NULL_CLOB);
    updateRBTB(sandboxId, reposId, values);
  }

  void _updateReposBranchRefreshed(String sandboxId,
                       String reposId,
                       SandboxState state)
  {
    throwIfNull("repository branch state", state, sandboxId, reposId);

    Map<String, Object> values = new HashMap<String, Object>(2);
    values.put("branch_state", state.toString());
    values.put("op_error_log_clob", Nullible.NULL_CLOB);
    // SYSDATE is the identity marker that updateTB turns into systimestamp in the SQL, so
    // refresh_date takes the database time.
    values.put("refresh_date", SYSDATE);
    updateRBTB(sandboxId, reposId, values);
  }

  void _updateReposBranchRefreshed(String sandboxId,
                                  String reposId,
                                  SandboxState state,
                                  Long baselineId)
  {
    throwIfNull("repository branch state", state, sandboxId, reposId);

    Map<String, Object> values = new HashMap<String, Object>(2);
    values.put("branch_state", state.toString());
    values.put("op_error_log_clob", Nullible.NULL_CLOB);
    values.put("refresh_date", SYSDATE);
    // The baseline the branch now follows is recorded with the refresh. A null baselineId clears
    // it.
    values.put("baseline_id", new Nullible(baselineId, Types.NUMERIC));
    updateRBTB(sandboxId, reposId, values);
  }

  /**
   *
   * @param sandboxId the id for the sandbox being published
   * @param state the state to change this sandbox to
   */
  void _updateSandboxPublished(String sandboxId, SandboxState state)
  {
    throwIfNull("sandbox state", state, sandboxId);

    // The publisher is the current connection user, and publish_date uses the SYSDATE marker for
    // database time. Clearing op_conflict_flag in the same update keeps a stale conflict from
    // outliving the publish.
    Map<String, Object> values = new HashMap<String, Object>(3);
    values.put("op_conflict_flag", Nullible.NULL_VARCHAR);
    values.put("published_by", SqlConnectionProvider.getUser());
    values.put("publish_date", SYSDATE);
    values.put("sandbox_state", state.toString());
    updateSTB(sandboxId, values);
  }

  /**
   * Changes the state from PUBLISHED to ACTIVE
   */
  void _unpublishSandbox(String sandboxId)
  {
    // Moves the sandbox and its branches from any state meeting the PUBLISHED condition to ACTIVE
    // in one transaction. Rows in other states are left alone, so calling it on an unpublished
    // sandbox changes nothing.
    throwIfNull("sandbox ID", sandboxId);

    Connection cnn = null;
    PreparedStatement st = null;
    String sql1 = "update " + _RBTB + " set " + "branch_state = '" +
      SandboxState.ACTIVE + "' where " +
                  SandboxState.Condition.PUBLISHED.sql("branch_state") +
                  " and sandbox_id = ?";
    String sql2 = "update " + _STB + " set sandbox_state = '" +
                        SandboxState.ACTIVE + "' where " +
                        SandboxState.Condition.PUBLISHED.sql("sandbox_state") +
                        " and sandbox_id = ?";
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;

      st = cnn.prepareStatement(sql2);
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;

      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException ee){_logger.log(ADFLogger.ERROR,ee.getMessage(), ee);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _unpublishSandbox()

  /**
   * Deletes the sandbox together with its log records, logs, log history, admins, branches and
   * enabled features in one transaction.
   */
  void _removeSandbox(String sandboxId)
  {
    throwIfNull("sandbox ID", sandboxId);

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);
      
      // Log records and logs are found through the history rows, so both must be deleted before
      // the history rows themselves, or the subquery would find no log IDs.
      String logs = "(select log_id from " + _SLH +
                    " where sandbox_id = ?)";

      st = cnn.prepareStatement("delete from " + _LRTB + " where log_id in " +
                                logs);     
      st.setString(1, sandboxId);     
      st.executeUpdate();
      st.close();
      st = null;
      
      st = cnn.prepareStatement("delete from " + _SL + " where log_id in " +
                                logs);
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;
      
      st = cnn.prepareStatement("delete from " + _SLH + " where sandbox_id = ?");
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;
      
      st = cnn.prepareStatement("delete from " + _UTB + " where sandbox_id = ?");
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;
      
      st = cnn.prepareStatement("delete from " + _RBTB + " where sandbox_id = ?");
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;
      
      st = cnn.prepareStatement("delete from " + _EFTB + " where sandbox_id = ?");
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;
      
      // The sandbox row is deleted last, after every row that refers to it by sandbox_id.
      st = cnn.prepareStatement("delete from " + _STB + " where sandbox_id = ?");
      st.setString(1, sandboxId);
      st.executeUpdate();
      st.close();
      st = null;
      cnn.commit();
    }
    catch (SQLException e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException ee){_logger.log(ADFLogger.ERROR, ee.getMessage(), ee);}
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _removeSandbox()

  /**
   * Enables a feature for the sandbox. Enabling the same feature twice violates the primary key
   * and is wrapped in SandboxFrameworkException.
   */
  void _insertFeatureRow(String sandboxId, String featureId)
  {
    throwIfNull("sandbox ID", sandboxId);
    throwIfNull("feature ID", featureId, sandboxId);

    String sql =
      "insert into " + _EFTB + " (sandbox_id, feature_id, " +
                               "creation_date, created_by, " +
                               "last_update_date, last_updated_by) values " +
      "(?, ?, systimestamp, ?, systimestamp, ?)";
    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);
      st.setString(1, sandboxId);
      st.setString(2, featureId);
      st.setString(3, user);
      st.setString(4, user);
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(sandboxId, e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  }

  boolean _isFeatureEnabled(String sandboxId, String featureId)
  {
    return selectEFTB(sandboxId, featureId, "feature_id") != null;
  }

  boolean _isArchive(String sandboxId)
  {
    // Only Y counts. A NULL flag or a missing sandbox reads as not an archive.
    return "Y".equals(selectSTB(sandboxId, "archive_flag"));
  }

  boolean _hasConflict(String sandboxId)
  {
    return "Y".equals(selectSTB(sandboxId, "op_conflict_flag"));
  }

  boolean _isPrivate(String sandboxId)
  {
    return "Y".equals(selectSTB(sandboxId, "private_flag"));
  }

  boolean _isPublishable(String sandboxId)
  {
    // Only N counts as not publishable, so a NULL flag, and even a missing sandbox, reads as
    // publishable.
    return !"N".equals(selectSTB(sandboxId, "publish_flag"));
  }

  boolean _isRefreshRequired(String sandboxId)
  {
    return "Y".equals(selectSTB(sandboxId, "refresh_flag"));
  }


  /**
   * set the constraints XML, previous constraints are overridden
   * @param sandboxId sandbox id
   * @param constraints the constraints XML document
   */
  void _updateSandboxConstraints(String sandboxId, String constraints)
  {
    // The XML goes into constraints_clob, while the summary used by the query builders lives in
    // the separate constraints column. A null document clears the CLOB.
    updateSTB(sandboxId, "constraints_clob",
              new Nullible(ClobString.create(constraints), Types.CLOB));
  } // _updateSandboxConstraints()

  /**
   * Updates the constraints summary within the Sandbox table.  This is some simple
   * text description for GUI to use.
   * @param sandboxId sandbox id
   * @param constraintsSummary the summary text
   */
  void _updateSandboxConstraintsSummary(String sandboxId, String constraintsSummary)
  {
    updateSTB(sandboxId, "constraints", new Nullible(constraintsSummary, Types.VARCHAR));
  }

  /**
   * returns the text describing the summary of the sandbox constraints
   * @param sandboxId sandbox id
   */
  String _getSandboxConstraintsSummary(String sandboxId)
  {
    return (String) selectSTB(sandboxId, "constraints");
  }

  /**
   * Read-modify-write of the sandbox properties under a row lock. The current XML is parsed, or
   * null when none is stored. The mutator returns the new properties, or null to clear them, and
   * the result is written back with a fresh update stamp.
   */
  void _updateSandboxProperties(String sandboxId, MutableProperties.Mutator m)
  {
    String user = SqlConnectionProvider.getUser();

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      cnn.setAutoCommit(false);

      // for update holds the row while the mutator runs, so other writers of the row wait until
      // this commit. The mutator should therefore do little work.
      st = cnn.prepareStatement("select properties_clob, last_update_date, " +
                                "last_updated_by, systimestamp " +
                                "from " + _STB +
                                " where sandbox_id = ? for update",
                                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

      st.setString(1, sandboxId);
      rs = st.executeQuery();
      if (!rs.next())
        throw new SandboxFrameworkException(sandboxId, "Invalid sandbox ID: " + sandboxId);

      Clob docClob = rs.getClob(1);
      MutableProperties original;
      if (docClob == null)
      {
        original = null;
      }
      else
      {
        String xml = ClobString.toString(docClob);
        original = new MutableProperties(xml);
      }

      // The mutator receives null when no properties were stored. It may return null, which stores
      // a NULL CLOB.
      MutableProperties mp = m.mutate(original);

      ClobString clobStr = ClobString.create(mp == null ? null : mp.toXml());

      if (clobStr == null)
        rs.updateNull(1);
      else
        rs.updateClob(1, clobStr.toClob(cnn));
      // The selected systimestamp is written as last_update_date, so the stamp comes from the
      // database clock, as updateTB's does.
      rs.updateTimestamp(2, rs.getTimestamp(4));
      rs.updateString(3, user);
      rs.updateRow();
      cnn.commit();
    }
    catch (Throwable e)
    {
      if (cnn != null)
        try{cnn.rollback();}catch(SQLException f){_logger.log(ADFLogger.ERROR,f.getMessage(), f);}

      if (!(e instanceof SandboxFrameworkException))
        throw new SandboxFrameworkException(sandboxId, e);
      throw (SandboxFrameworkException) e;
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  } // _updateSandboxProperties()


  /**
   * Reads several sandbox columns at once into the given map, keyed by column name.
   */
  private void selectSTB(String id, Map<String, Object> values)
  {
    selectTB(_STB, "sandbox_id = ?", values, id);
  }

  private Object selectSTB(String id, String colName)
  {
    return selectTB(_STB, "sandbox_id = ?", colName, id);
  }

  /**
   * Map form for a branch row. Keys of the map name the columns to read.
   */
  private void selectRBTB(String sandboxId, String reposId, Map<String, Object> values)
  {
    selectTB(_RBTB, "sandbox_id = ? and repository_id = ?", values, sandboxId, reposId);
  }

  private Object selectRBTB(String sandboxId, String reposId, String colName)
  {
    return selectTB(_RBTB, "sandbox_id = ? and repository_id = ?", colName, sandboxId, reposId);
  }

  private Object selectEFTB(String sandboxId, String featureId, String colName)
  {
    return selectTB(_EFTB, "sandbox_id = ? and feature_id = ?", colName, sandboxId, featureId);
  }

  /**
   * Selects the map's keys as columns plus last_update_date, then replaces each map value with the
   * fetched one. last_update_date is added as a String. When no row matches, the map is left
   * exactly as passed.
   */
  private void selectTB(String table,
                        String keyWhere,
                        Map<String,Object> values,
                        Object... keys)
  {
    StringBuilder sql = new StringBuilder();
    sql.append("select ");
    // Both loops iterate the same unmodified keySet, so the select-list positions match the
    // indexes used when reading. Putting existing keys does not structurally change the map.
    for (String colName : values.keySet())
      sql.append(colName).append(", ");

    sql.append("last_update_date").append(" from ").append(table);

    sql.append(" where ").append(keyWhere);

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql.toString());
      int i = 1;
      for (Object key : keys)
      {
        st.setObject(i, key);
        i++;
      }

      rs = st.executeQuery();
      if (rs.next())
      {
        int index = 1;
        for (String colName : values.keySet())
        {
          values.put(colName, getObject(rs, index));
          index++;
        }
        values.put("last_update_date", rs.getString(index));
      }
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(toString(keys), e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Reads one column of the first matching row, with CLOBs converted to String. It returns null
   * both for no row and for a NULL value.
   */
  private Object selectTB(String table,
                          String keyWhere,
                          String colName,
                          Object... keys)
  {
    StringBuilder sql = new StringBuilder();
    sql.append("select ");
    sql.append(colName).append(" from ").append(table);

    sql.append(" where ").append(keyWhere);

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      st  = cnn.prepareStatement(sql.toString());
      int index = 1;
      for (Object key : keys)
      {
        st.setObject(index, key);
        index++;
      }

      rs = st.executeQuery();
      if (!rs.next())
        return null;
      return getObject(rs, 1);
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(toString(keys), e);
    }
    finally
    {
      closeAll(cnn, st, rs);
    }
  }

  /**
   * Pairs a value with its SQL type so that updateTB can bind a null through setNull with the
   * right type. A raw null is rejected there. The shared constants stand for a cleared column of
   * each type.
   */
  private static class Nullible
  {
    static final Nullible NULL_VARCHAR = new Nullible(null, Types.VARCHAR);
    static final Nullible NULL_NUMERIC = new Nullible(null, Types.NUMERIC);
    static final Nullible NULL_CLOB    = new Nullible(null, Types.CLOB);

    Object obj;
    int    sqlType;

    Nullible(Object obj, int sqlType)
    {
      this.obj = obj;
      this.sqlType = sqlType;
    }
  } // class Nullible

  // Marker value meaning "set the column to systimestamp"
  private static final Date SYSDATE = new Date(0);

  /**
   * Updates several sandbox columns in one statement. The values follow updateTB's rules: no raw
   * nulls, Nullible for nullable values, and SYSDATE for the database time.
   */
  private void updateSTB(String id, Map<String, Object> values)
  {
    updateTB(_STB, "sandbox_id = ?", values, id);
  }

  private void updateSTB(String id, String colName, Object value)
  {
    updateTB(_STB, "sandbox_id = ?", colName, value, id);
  }

  private void updateRBTB(String sandboxId, String reposId, Map<String, Object> values)
  {
    updateTB(_RBTB, "sandbox_id = ? and repository_id = ?", values, sandboxId, reposId);
  }

  private void updateRBTB(String sandboxId, String reposId, String colName, Object value)
  {
    updateTB(_RBTB, "sandbox_id = ? and repository_id = ?", colName, value, sandboxId, reposId);
  }

  /**
   * Joins the keys into the context string of wrapped exceptions. For example, {"S1","R1"} gives
   * "S1;R1;", and a null array gives "null".
   */
  private static String toString(Object[] keys)
  {
    if (keys == null)
      return "null";

    StringBuilder sb = new StringBuilder();
    for (Object key : keys)
      sb.append(key).append(";");
    return sb.toString();
  }

  // values must not have any null values.
  private void updateTB(String table,
                       String keyWhere,
                       Map<String, Object> values,
                       Object... keys)
  {
    // SYSDATE values become "= systimestamp" with no placeholder, and the binding loop skips them
    // without advancing index. For example, {branch_state:ACTIVE, refresh_date:SYSDATE} binds
    // 1=ACTIVE, 2=user, then the keys.
    StringBuilder sql = new StringBuilder();

    sql.append("update ").append(table).append(" set ");
    for (String colName : values.keySet())
    {
      Object value = values.get(colName);
      if (value == null)
        throw new IllegalArgumentException("Invalid column value of " + colName + ": null.");
      if (value == SYSDATE)
        sql.append(colName).append(" = systimestamp, ");
      else
        sql.append(colName).append(" = ?, ");
    }
    // Every update through this helper stamps last_update_date and last_updated_by, so callers
    // never list those two columns.
    sql.append("last_update_date = systimestamp, last_updated_by = ?");

    sql.append(" where ").append(keyWhere);

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      String user = SqlConnectionProvider.getUser();
      st  = cnn.prepareStatement(sql.toString());
      int index = 1;
      for (String colName : values.keySet())
      {
        Object value = values.get(colName);
        if (value == SYSDATE)
          continue;
        else if (value instanceof Nullible)
        {
          Nullible n = (Nullible)value;
          if (n.obj == null)
            st.setNull(index, n.sqlType);
          else
            setObject(cnn, st, index, n.obj);
        }
        else
          setObject(cnn, st, index, value);
        index++;
      }

      st.setString(index, user);
      index++;
      for(Object key : keys)
      {
        st.setObject(index, key);
        index++;
      }

      // No explicit commit is issued, so the write follows the commit mode of the connection
      // SqlConnectionProvider returns. A key matching no row updates nothing without error.
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(toString(keys), e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  }

  private void updateTB(String table,
                       String keyWhere,
                       String colName,
                       Object value,
                       Object... keys)
  {
    // A raw null is refused up front. Callers wrap nullable values in Nullible to say which SQL
    // type the NULL has.
    if (value == null)
      throw new IllegalArgumentException("Invalid column value of " + colName + ": null.");

    StringBuilder sql = new StringBuilder();
    sql.append("update ").append(table).append(" set ");
    if (value == SYSDATE)
      sql.append(colName).append(" = systimestamp, ");
    else
      sql.append(colName).append(" = ?, ");

    sql.append("last_update_date = systimestamp, last_updated_by = ?");
    sql.append(" where ").append(keyWhere);

    Connection cnn = null;
    PreparedStatement st = null;
    try
    {
      cnn = SqlConnectionProvider.newConnection();
      String user = SqlConnectionProvider.getUser();
      st  = cnn.prepareStatement(sql.toString());
      int index = 1;

      // The placeholder for the value exists only when it is not SYSDATE, so index is advanced
      // only in the branches that bind it.
      if (value instanceof Nullible)
      {
        Nullible n = (Nullible)value;
        if (n.obj == null)
          st.setNull(index, n.sqlType);
        else
          setObject(cnn, st, index, n.obj);
        index++;
      }
      else if (value != SYSDATE)
      {
        setObject(cnn, st, index, value);
        index++;
      }

      st.setString(index, user);
      index++;
      for(Object key : keys)
      {
        st.setObject(index, key);
        index++;
      }

      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new SandboxFrameworkException(toString(keys), e);
    }
    finally
    {
      closeAll(cnn, st, null);
    }
  }


  /**
   * The keys are only used to name the subject in the message. For example, a null state for
   * sandbox S1 gives "Invalid sandbox state: null." about "S1;".
   */
  private static void throwIfNull(String str, Object obj, Object... keys)
  {
    if (obj == null)
      throw new SandboxFrameworkException(toString(keys), "Invalid " + str + ": null.");
  }

  ///// UTILITIES /////

  // closes all without throwing any errors
  private static void closeAll(Connection cnn,
                               PreparedStatement ps,
                               ResultSet rs)
  {
    if (rs != null)
      try{rs.close();}catch(SQLException e){_logger.log(ADFLogger.ERROR,e.getMessage(),e);}

    if (ps != null)
      try{ps.close();}catch(SQLException e){_logger.log(ADFLogger.ERROR,e.getMessage(),e);}

    if (cnn != null)
      try{cnn.close();}catch(SQLException e){_logger.log(ADFLogger.ERROR,e.getMessage(),e);}
  }

  // If the retrieved value is null, a null is returned.
  private static Long getLongObj(ResultSet rs, int index) throws SQLException
  {
    BigDecimal bd = rs.getBigDecimal(index);
    return bd == null ? null : Long.valueOf(bd.longValue());
  }

  // if o is null returns null; otherwise an object boxing the given o's long val
  private static Long toLongObj(Object o)
  {
    return o == null ? null : new Long(String.valueOf(o));
  }

  // A door to setString for either Clob or String field types
  private static void setObject(Connection cnn, PreparedStatement st, int index, Object o) throws SQLException
  {
    if (o instanceof ClobString)
    {
      st.setObject(index, ((ClobString) o).toClob(cnn));
    }
    else
    {
      st.setObject(index, o);
    }
  }

  // A door for getString from either Clob or String field types
  static Object getObject(ResultSet rs, int index) throws SQLException
  {
    Object o = rs.getObject(index);
    if (o == null)
      return null;

    if (o instanceof Clob)
      return ClobString.toString((Clob)o);
    else
      return o;
  }


  /**
   * A type that represents a String that can be stored in a CLOB or VARCHAR
   */
  private static class ClobString
  {
    private final String string;
    
    private ClobString(String s)
    {
      this.string = s;
    }
    public static ClobString create(String s)
    {
      if (s == null)
        return null;
      
      return new ClobString(s);
    }
    /**
     * A new CLOB is created on the given connection and written from position 1. Write failures
     * are wrapped in SandboxFrameworkException.
     */
    public Clob toClob(Connection cnn) throws SQLException
    {
      Clob clob = cnn.createClob();
      Writer w = clob.setCharacterStream(1);
      try
      {
        w.write(string);
        w.close();
        return clob;
      }
      catch (IOException e)
      {
        throw new SandboxFrameworkException(e);
      }
    }
    /**
     * Reads the whole CLOB character by character into a StringBuilder sized initially for 4000
     * characters, which grows as needed.
     */
    public static String toString(Clob clob) throws SQLException
    {
      try
      {
        Reader reader = clob.getCharacterStream();
        StringBuilder sb = new StringBuilder(4000);
        for(int c; (c = reader.read()) != -1;)
          sb.append((char)c);
        return sb.toString();
      }
      catch (IOException e)
      {
        throw new SandboxFrameworkException(e);
      }
    }
  }

  /**
   * Writes content into a new CLOB. If writing fails with anything other
   * than an I/O error, the error message is written instead.
   */
  static abstract class ClobWriter
  {
    public abstract void write(Writer w) throws IOException;

    public final Clob createClob(Connection cnn) throws SQLException
    {
      Clob clob = cnn.createClob();
      Writer w = clob.setCharacterStream(1); // position index starts at 1
      try
      {
        // The subclass writes the content. An IOException aborts with SandboxFrameworkException,
        // while any other exception is logged and its message is written into the CLOB instead.
        write(w);
      }
      catch (IOException e)
      {
        throw new SandboxFrameworkException(e);
      }
      catch (Exception e) // don't want this to ever fail
      {
        _logger.log(ADFLogger.ERROR, e.getMessage(), e);
        // write the exception to the stream
        try
        {
          w.write(e.getMessage());
        }
        catch (IOException ee)
        {
          _logger.log(ADFLogger.ERROR,ee.getMessage(), ee);
        }
      }

      try
      {
        // The writer is closed only after the content, or the fallback message, has been written.
        // The CLOB is then returned for binding.
        w.close();
        return clob;
      }
      catch (IOException e)
      {
        throw new SandboxFrameworkException(e);
      }
    }
  }

  /**
   * Truncates the given string to the specified number of bytes.
   * @param s the original string
   * @param numOfBytes number of bytes
   * @return truncated string at the given number of bytes.
   */
  static String truncate(String s, int numOfBytes)
  {
    if (s == null)
      return s;

    if (numOfBytes < 4)
    {
      // n < 4: Simply truncate the given string
      // without caring for "..."; can't guarantee that "..." is
      // appended.
      int charIndex = 0;
      StringBuilder sb = new StringBuilder(4);
      while (sb.toString().getBytes().length < numOfBytes && charIndex < s.length())
      {
        sb.append(s.charAt(charIndex));
        charIndex++;
      }
      return sb.toString();
    }

    // n >= 4: keep "..." in the truncated string
    int n = s.getBytes().length;
    if (n <= numOfBytes)
      return s;

    // Three bytes are reserved for "...". For example, "abcdefghij" with limit 8 gives m=5 and
    // "abcde...". With two-byte characters, "ééééé" with limit 7 shrinks from 4 to 2 characters
    // before fitting in 4 bytes, giving "éé...".
    int m = numOfBytes - 3;
    int end = Math.min(m, s.length());
    String r = s.substring(0, end);
    while (r.getBytes().length > m)
    {
      end--;
      r = s.substring(0, end);
    }
    return r + "...";
  } // truncate()
} // class DefaultSandboxSupportDatabase
