/*
 * Records metadata revisions and manages named repository locks in database tables over JDBC.
 * _newMetadataRevision works in one transaction under an exclusive table lock. It inserts a
 * baseline row per repository, links the newest baseline of every repository in the baseline table
 * to a fresh UUID revision, and writes the revision row. The lock methods keep one row per lock
 * name and repository id in adf_sb_repository_locks. _tryReposLock first has _insertReposLocks
 * make sure those rows exist, then checks owners and timeouts before claiming them; _reposUnlock
 * clears an owner, and _getReposLockOwners reads owners. Each method opens its own connection and
 * hands it to closeAll in its finally block.
 */
package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.sandbox.MetadataRevisionNoteURI;
import oracle.adf.share.sandbox.util.RepositoryMainlines;

class DefaultRepositoryMainlinesDB  extends SafeModeSupport {

  /**
   * Named after RepositoryMainlines rather than this class, so records appear under that logger
   * name; it is used only to log rollback failures.
   */
  private static final Logger logger = Logger.getLogger(
    RepositoryMainlines.class.getName());


  DefaultRepositoryMainlinesDB() {

    // The JDBC URL is read from a system property and passed to SafeModeSupport; if the property
    // is unset, null is passed.
    super(System.getProperty(
      "oracle.adf.share.sandbox.util.SandboxPlayground.JDBC_URL"));
  }


  /**
   * Returns the new revision id, a random UUID string. The map goes from repository id to
   * certified label, and a null or empty map is rejected before any database work.
   */
  String _newMetadataRevision(Map<String, String> certifiedLabels, 
                              String revisionNote) {

    if (certifiedLabels == null || certifiedLabels.isEmpty())

      throw new IllegalArgumentException(
        "Invalid certified labels: null or empty.");

    String note = revisionNote;

    if (note != null) {

      // getBytes uses the platform default charset, so the limit counts encoded bytes, not
      // characters: 50 two-byte characters give exactly 100 and pass, 51 fail.
      if (note.getBytes().length > 100)

        throw new IllegalArgumentException(
          "Invalid note: longer than 100 bytes: " + note);
    }

    else
      note = String.valueOf(new Date());
    

    // The raw note goes into every baseline description, while this URI form of it is what
    // adf_metadata_revisions.note receives.
    MetadataRevisionNoteURI noteUri = 
      MetadataRevisionNoteURI.TransactionId.create(note);

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {

      cnn = SqlConnectionProvider.newConnection();
      // With auto-commit off, every insert below becomes visible only at the commit near the end,
      // and the catch block's rollback undoes all of them.
      cnn.setAutoCommit(false); // enter transaction mode

      // get current username
      String user = getUserName(cnn);

      /*
       * lock table adf_sb_repository_baselines in exclusive mode
       */

      String sql = "lock table adf_sb_repository_baselines in exclusive mode";

      // An exclusive table lock lasts until commit or rollback, so concurrent callers take turns
      // and the newest-baseline query below sees no other caller's rows half-written.
      st = cnn.prepareStatement(sql);

      st.executeUpdate();
      st.close();
      st = null;

      /*
       * select next sequence
       */

      String sql0 = "select adf_sb_repository_baselines_s.NEXTVAL from dual";


      /*
       * insert into adf_sb_repository_baselines (baseline_id,
       *                                          repository_id,
       *                                          certified_label,
       *                                          description,
       *                                          creation_date,
       *                                          created_by,
       *                                          last_update_date,
       *                                          last_updated_by)
       * values (?,?,?,?,systimestamp,?,systimestamp,?)
       */

      String sql1 = "insert into adf_sb_repository_baselines" +
                    " (baseline_id" +
                    ", repository_id" +
                    ", certified_label" +
                    ", description" +
                    ", creation_date" +
                    ", created_by" +
                    ", last_update_date" +
                    ", last_updated_by)" +
                    " values (?, ?, ?, ?, systimestamp, ?, systimestamp, ?)";



      // loop over repositories
      for (String reposId : certifiedLabels.keySet()) {
        
        // get next id
        st = cnn.prepareStatement(sql0);
        // Each repository gets its own sequence value, so a map of three repositories consumes
        // three numbers.
        rs = st.executeQuery();
  
        if (!rs.next())
  
          throw new SQLException(
            "Unable to get the next sequence number from adf_sb_repository_baselines_s.");
        
        // The primitive long from getLong is autoboxed and then bound with setLong.
        Long baselineId = rs.getLong(1);
  
        rs.close();
        rs = null;
        st.close();
        st = null;
        
        // get current certified label for repository
        String label = certifiedLabels.get(reposId);
        
        // insert baseline
        st = cnn.prepareStatement(sql1);

        st.setLong(1, baselineId);
        st.setString(2, reposId);

        // A null label in the map is stored as SQL NULL rather than rejected.
        if (label == null)

          st.setNull(3, Types.VARCHAR);
        else
          st.setString(3, label);


        if (note == null)

          st.setNull(4, Types.VARCHAR);
        else
          st.setString(4, note);


        st.setString(5, user);
        st.setString(6, user);
  
        st.executeUpdate();
  
        st.close();
        st = null;
  
      }

      // ok
      String revisionId = UUID.randomUUID().toString();

      // Nothing in this method assigns fromHostId, so from_host_id is written as NULL here.
      String fromHostId = null;

      // get sys_context('USERENV','DB_NAME')
      String sql2 = "select sys_context('USERENV','DB_NAME') from dual";
      
      st = cnn.prepareStatement(sql2);
      rs = st.executeQuery();
      
      if (!rs.next())
        
        throw new IllegalStateException(
          "Unable to obtain database name: no row returned by sys_context('USERENV','DB_NAME').");
        
      // The database name, upper-cased, becomes host_id. A NULL value would throw
      // NullPointerException, which the catch block rolls back and rethrows unchanged.
      String localHostId = rs.getString(1).toString().toUpperCase();

      rs.close();
      rs = null;
      st.close();
      st = null;

      
      // adf_metadata_rev_baselines

      /*
       * get list of distinct repository ids:
       *
       * select distinct repository_id from adf_sb_repository_baselines
       */
      
      ArrayList<String> distinctReposList = new ArrayList<String>();
      
      // This reads every repository that has ever had a baseline, not only those in the map, so
      // the revision covers all repositories in the table.
      String sql3 = "select distinct repository_id" +
                     " from adf_sb_repository_baselines";
      
      st = cnn.prepareStatement(sql3);
      
      rs = st.executeQuery();
      
      while (rs.next())
        
        distinctReposList.add(rs.getString(1));
      
      rs.close();
      rs = null;
      st.close();
      st = null;
      
      /*
       * insert into adf_metadata_rev_baselines (revision_id, baseline_id)
       *
       * select ?, baseline_id
       *   from (select baseline_id
       *           from adf_sb_repository_baselines
       *          where repository_id = ?
       *          order by creation_date desc)
       *  where rownum = 1
       */

      if (!distinctReposList.isEmpty()) {
        
        // For each repository, the inner query orders its baselines newest first and rownum = 1
        // keeps one row. Example: if repository A has baseline 5 from earlier and baseline 9 just
        // inserted with systimestamp, the revision is linked to 9.
        String sql4 = "insert into adf_metadata_rev_baselines" + 
                      " (revision_id, baseline_id)"
                      + " select ?, baseline_id"
                      + "   from (select baseline_id" +
                      " from adf_sb_repository_baselines" +
                      "     where repository_id = ?" +
                      " order by creation_date desc)" +
                      "   where rownum = 1";
  
        
        
        // One statement is reused with a batch entry per repository, so all links go to the
        // database in one executeBatch call.
        st = cnn.prepareStatement(sql4);
  
        for (String r : distinctReposList) {
    
          st.setString(1, revisionId);
          st.setString(2, r);
          
          st.addBatch();
        }
  
        st.executeBatch();
  
        st.close();
        st = null;
        
      }
        

      // adf_metadata_revisions
      /*
       * insert into adf_metadata_revisions (revision_id,
       *                                     host_id,
       *                                     from_host_id,
       *                                     note,
       *                                     creation_date,
       *                                     created_by)
       * values(?,?,?,?,systimestamp,?)
       */
      
      String sql5 = "insert into adf_metadata_revisions" +
                    " (revision_id" +
                    ", host_id" +
                    ", from_host_id" +
                    ", note" +
                    ", creation_date" +
                    ", created_by)" +
                    " values(?,?,?,?,systimestamp,?)";

      st = cnn.prepareStatement(sql5);

      st.setString(1, revisionId);
      st.setString(2, localHostId);
      
      if (fromHostId != null)
        
        st.setString(3, fromHostId);
      
      else
        st.setNull(3, Types.VARCHAR);

      
      if (noteUri != null)

        st.setString(4, noteUri.toString());

      else
        st.setNull(4, Types.VARCHAR);

      
      st.setString(5, user);
      
      st.executeUpdate();

      st.close();
      st = null;

      // Committing makes the baselines, links and revision visible together and ends the exclusive
      // table lock.
      cnn.commit();

      return revisionId;
    }

    catch (Throwable e) {

      // A failed rollback is only logged, so the exception that caused it is the one that
      // propagates.
      if (cnn != null)

        try {
          cnn.rollback();
        } catch (SQLException f) {
          logger.log(Level.SEVERE, f.getMessage(), f);
        }


      // Runtime exceptions are rethrown as they are; checked exceptions and Errors are wrapped in
      // IllegalStateException.
      if (e instanceof RuntimeException)

        throw (RuntimeException) e;

      throw new IllegalStateException(e);
    }

    finally {

      // Each step sets its statement and result set to null after closing them, so after a failure
      // only the ones still open are non-null here.
      closeAll(cnn, st, rs);
    }
  }


  /**
   * Clears sandbox_id and note on every row of lockName whose holder is owner, for all
   * repositories at once. Rows held by someone else are left untouched, and no error is raised
   * when nothing matches. A null owner returns before any database access. No transaction is
   * opened here, so the update runs in the connection's default commit mode.
   */
  void _reposUnlock(String lockName, String owner) {

    if (owner == null)

      return;


    String sql = "update adf_sb_repository_locks"
               + " set"
                   + " sandbox_id = null, "
                   + "note = null, "
                   + "last_update_date = systimestamp, "
                   + "last_updated_by = ?"
               + " where"
                   + " lock_name = ?"
               + " and"
                   + " sandbox_id = ?";

    Connection cnn = null;
    PreparedStatement st = null;

    try {

      cnn = newConnection();

      // get current username
      String user = getUserName(cnn);

      st = cnn.prepareStatement(sql);

      st.setString(1, user);
      st.setString(2, lockName);
      st.setString(3, owner);

      st.executeUpdate();
    }

    catch (SQLException e) {

      throw new IllegalStateException(e);
    }

    finally {

      closeAll(cnn, st, null);
    }
  }


  // true if lock acquired successfully
  boolean _tryReposLock(String lockName, 
                        Set<String> reposIdSet,
                        String owner, 
                        String note, 
                        long lockTimeoutMillis) {

    // if lock already exists, does nothing
    String inClause = _insertReposLocks(lockName, reposIdSet);

    // A null result means the lock name was null or the id set was null or empty; no rows exist to
    // claim, and the call reports success without touching the table. Otherwise the result is the
    // parenthesised placeholder list reused in both statements below.
    if (inClause == null)

      return true;


    /*
     * select sandbox_id, last_update_date, systimestamp
     *   from adf_sb_repository_locks 
     *  where lock_name = ? 
     *    and repository_id in ?
     *    for update
     */
    
    String sql = "select sandbox_id, last_update_date"
               + ", systimestamp from adf_sb_repository_locks where "
               + "lock_name = ? and " 
               + "repository_id in " 
               + inClause + " for update";

    /*
     * update adf_sb_repository_locks 
     *    set sandbox_id = ?, 
     *        note = ?, 
     *        last_update_date = systimestamp, 
     *        last_updated_by = ? 
     *  where lock_name = ? 
     *    and repository_id in ?
     */

    String sql2 = "update adf_sb_repository_locks"
                + " set"
                   + " sandbox_id = ?, "
                   + "note = ?, "
                   + "last_update_date = systimestamp, "
                   + "last_updated_by = ? " 
                + " where"
                    + " lock_name = ? "
                + "and"
                    + " repository_id in "  + inClause; 

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {

      cnn = newConnection();

      // get current username
      String user = getUserName(cnn);

      // enter transaction mode
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql);

      st.setString(1, lockName);

      // Placeholder 1 is the lock name, so the ids fill 2 to n+1 in the set's iteration order;
      // three ids fill 2, 3 and 4.
      int index = 2; // start with index=2

      for (String reposId : reposIdSet) {

        st.setString(index, reposId);
        index++;
      }

      // FOR UPDATE locks the matching rows until commit or rollback, so two callers cannot both
      // pass the ownership check and then both claim the rows.
      rs = st.executeQuery();

      while (rs.next()) {

        String currentOwner = rs.getString(1);

        Date lastUpdateDate = rs.getTimestamp(2);

        // Both times come from the database clock, so the client's clock does not affect the
        // timeout.
        Date sysdate = rs.getTimestamp(3);


        // another owner holds the lock and it has not timed out yet
        if (currentOwner != null && 
            !currentOwner.equals(owner) && 
            sysdate.getTime() - lastUpdateDate.getTime() < lockTimeoutMillis) {

          // One blocking row fails the whole request and rollback releases the row locks. Example
          // with a timeout of 60000 ms: another owner's row updated 30 s ago blocks (30000 <
          // 60000), one updated 90 s ago is treated as expired and taken over. Rows held by the
          // same owner never block.
          cnn.rollback();

          return false;
        }
      }

      rs.close();
      rs = null;
      st.close();
      st = null;


      // ok, acquire the lock

      st = cnn.prepareStatement(sql2);

      st.setString(1, owner);

      if (note == null)

        st.setNull(2, Types.VARCHAR);
      else
        st.setString(2, note);

      st.setString(3, user);
      st.setString(4, lockName);

      // Placeholders 1 to 4 are owner, note, user and lock name, so the ids start at 5.
      index = 5; // start with index=5

      for (String reposId : reposIdSet) {

        st.setString(index, reposId);
        index++;
      }

      // Every matching row is rewritten, including rows this owner already held, which resets
      // their last_update_date and so restarts their timeout.
      st.executeUpdate();

      // lock acquired
      cnn.commit();

      return true;
    }

    catch (Throwable e) {

      if (cnn != null) {

        try {
          cnn.rollback();
        } catch (SQLException f) {
          logger.log(Level.SEVERE, f.getMessage(), f);
        }
      }

      // Unlike _newMetadataRevision, every failure, runtime exceptions included, is wrapped in
      // IllegalStateException.
      throw new IllegalStateException(e);
    }

    finally {

      closeAll(cnn, st, rs);
    }
  }


  /**
   *  Lazily inserts lock repository rows for the given
   *  repository ids, one row for each repository id, if the
   *  locks rows do not already exist, and returns the resulting
   *  SQL in list for the given repository ids.
   *
   *  If repository ids set is null or empty, returns null but
   *  does not insert any lock row for it.
   */
  private String _insertReposLocks(String lockName, Set<String> reposIdSet) {

    if (lockName == null || reposIdSet == null || reposIdSet.isEmpty())

      return null;


    StringBuilder inClause = new StringBuilder();

    inClause.append("(");

    // The loop writes one "?," per id except the last, then "?)" closes the list: three ids give
    // "(?,?,?)".
    int size = reposIdSet.size() - 1;
    // skip last item

    for (int i = 0; i < size; i++)

      inClause.append("?,");

    inClause.append("?)");
    // no last comma



    /*
     * select count(*)
     *   from adf_sb_repository_locks 
     *  where lock_name = ? 
     *    and repository_id in ?
     */
    
    String sql1 = "select count(*) "
                + "from adf_sb_repository_locks "
                + "where lock_name = ? "
                + "and repository_id "
                + "in " + inClause;


    String sql2 = "lock table adf_sb_repository_locks in exclusive mode";

    
    /*
     * insert into adf_sb_repository_locks (lock_name, repository_id, last_update_date, last_updated_by)
     * select ?, ?, systimestamp, ? from dual
     * where not exists (select 1 
     *                     from adf_sb_repository_locks 
     *                    where lock_name = ? 
     *                      and repository_id = ?)
     */
    
    String sql3 = "insert into adf_sb_repository_locks" 
                + " (lock_name"
                + ", repository_id" 
                + ", last_update_date" 
                + ", last_updated_by)" 
                + " select ?, ?, systimestamp, ?" 
                + " from dual"
                + " where not exists" 
                + " (select 1 from" 
                + " adf_sb_repository_locks  where lock_name = ?"
                + " and repository_id = ?)";


    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {

      cnn = newConnection();

      // get current username
      String user = getUserName(cnn);

      // enter transaction mode
      cnn.setAutoCommit(false);

      st = cnn.prepareStatement(sql1);

      st.setString(1, lockName);

      int index = 2; // start with index=2

      for (String reposId : reposIdSet) {

        st.setString(index, reposId);
        index++;
      }

      rs = st.executeQuery();

      // count(*) always returns exactly one row, so the result of next() is not checked.
      rs.next();

      // check if all locks already exist
      if (rs.getInt(1) == reposIdSet.size()) {

        // If every row already exists, the transaction is ended with no changes and no table lock
        // taken.
        cnn.rollback();

        return inClause.toString();
      }

      rs.close();
      rs = null;
      st.close();
      st = null;

      /*
       * lock the table, then check again before inserting
       */

      st = cnn.prepareStatement(sql2);

      // The first count ran without a lock, so another caller may have inserted rows since. The
      // exclusive lock stops that, and the count is repeated before inserting.
      st.executeUpdate();
      st.close();
      st = null;


      st = cnn.prepareStatement(sql1);

      st.setString(1, lockName);

      index = 2; // start with index=2

      for (String reposId : reposIdSet) {

        st.setString(index, reposId);
        index++;
      }


      rs = st.executeQuery();

      rs.next();

      // check if all locks already exist
      if (rs.getInt(1) == reposIdSet.size()) {

        cnn.rollback();

        return inClause.toString();
      }


      rs.close();
      rs = null;
      st.close();
      st = null;

      // do insert
      st = cnn.prepareStatement(sql3);

      // The NOT EXISTS guard skips ids that already have a row. Example: if 2 of 3 rows exist, the
      // count is 2, not 3, and the batch adds only the third.
      for (String reposId : reposIdSet) {

        st.setString(1, lockName);
        st.setString(2, reposId);
        st.setString(3, user);
        st.setString(4, lockName);
        st.setString(5, reposId);

        st.addBatch();
      }

      st.executeBatch();

      // Committing ends the table lock; the new rows set no sandbox_id, so the update in
      // _tryReposLock fills it in.
      cnn.commit();

      return inClause.toString();
    }

    catch (Throwable e) {

      if (cnn != null) {

        try {
          cnn.rollback();
        } catch (SQLException f) {
          logger.log(Level.SEVERE, f.getMessage(), f);
        }
      }

      throw new IllegalStateException(e);
    }

    finally {

      closeAll(cnn, st, rs);
    }
  }


  /**
   * Returns the distinct non-null owners of lockName, limited to rows whose repository id is in
   * reposIdSet unless that set is null. An empty set therefore gives an empty result. No
   * transaction or row lock is used, so the answer can change as soon as it is returned.
   */
  Set<String> _getReposLockOwners(String lockName, Set<String> reposIdSet) {

    /*
     * select sandbox_id, repository_id from adf_sb_repository_locks 
     *  where lock_name = ?
     */
    
    String sql = "select sandbox_id, repository_id" 
               + " from adf_sb_repository_locks" 
               + " where lock_name = ?";

    Connection cnn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {

      cnn = SqlConnectionProvider.newConnection();
      st = cnn.prepareStatement(sql);

      st.setString(1, lockName);

      rs = st.executeQuery();

      // filter sandboxes based on repositories
      Set<String> r = new HashSet<String>();

      while (rs.next()) {

        String owner = rs.getString(1);

        if (owner != null) {

          // get all
          if (reposIdSet == null) {

            r.add(owner);
          }

          else {

            String reposId = rs.getString(2);

            if (reposIdSet.contains(reposId))

              r.add(owner);
          }
        }
      }

      return r;
    }

    catch (SQLException e) {

      throw new IllegalStateException(e);
    }

    finally {

      closeAll(cnn, st, rs);
    }
  }


}
