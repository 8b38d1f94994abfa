/*
 * Records metadata revisions in database tables and reads them back. Each revision is linked to
 * the newest baseline of every repository at the time it was recorded. Every database call opens
 * its own connection from SqlConnectionProvider and releases it through _closeAll, and any failure
 * is rethrown as IllegalStateException. Revision objects keep their fields in a payload map, which
 * is filled from query rows or loaded later on demand when the "persisted" flag is set. Writes run
 * in one transaction under an exclusive table lock, and a small cache of soft references serves
 * get().
 */
package oracle.adfinternal.share.sandbox;

import java.lang.ref.SoftReference;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.MetadataRepositoryBaseline;
import oracle.adf.share.sandbox.MetadataRevision;
import oracle.adf.share.sandbox.MetadataRevisionNoteDescriptor;
import oracle.adf.share.sandbox.MetadataRevisionNoteURI;
import oracle.adf.share.sandbox.MetadataRevisionPortable;
import oracle.adf.share.sandbox.MetadataRevisionSupport;
import oracle.adf.share.sandbox.SandboxSupport;

/**
 * Implementation of MetadataRevisionSupport backed by the metadata revision tables
 * of the database reached through SqlConnectionProvider.
 **/

public class DefaultMetadataRevisionSupport
        extends MetadataRevisionSupport
{
    /**
     * Receives every error that is logged rather than thrown: failures to close resources, failed
     * rollbacks and failed user lookups in _getUser.
     */
    private static final ADFLogger _logger =
            ADFLogger.createADFLogger(DefaultMetadataRevisionSupport.class);

    /**
     * Fails with IllegalStateException when the lookup yields null, so callers never get a null
     * host ID.
     */
    public String getLocalHostId() {
        final String r = _getLocalHostId();
        if (r == null) {
            throw new IllegalStateException("Unable to retrieve ID of the local host: null.");
        }
        return r;
    }

    /**
     * Checks by ID alone against the revisions table and ignores the cache, so a revision that was
     * created but never stored reports false.
     */
    public boolean exists(final MetadataRevision revision) {
        return _exists(revision.getId());
    }

    /**
     * Create a new instance of MR and persist it.
     * 
     * @param note String of at most 128 bytes.
     * 
     * @return new MetadataRevision.
     **/

    public MetadataRevision create(final String note) {
        // The note is validated before any payload is touched, so an oversized note is rejected
        // before anything is written to the database.
        checkNote(note);
        final MetadataRevision mr = newMetadataRevision();
        if (note != null) {
            getPayload(mr).put(P_NOTE, note);
        }
        _append(mr);
        return mr;
    }

    /**
     * The limit counts bytes in the platform default charset, not characters: 128 ASCII characters
     * pass and 129 fail, while a note of 65 characters that each encode to two bytes (130 bytes)
     * also fails.
     */
    private static void checkNote(final String note) {
        if (note != null && note.getBytes().length > 128) {
            throw new IllegalArgumentException("Invalid note: longer than 128 bytes: " + note);
        }
    }

    /**
     * Stores the given revision the same way create() does, with the same note check, but does not
     * build a new revision first.
     */
    public void publish(final MetadataRevisionPortable revision, final String note) {
        checkNote(note);
        if (note != null) {
            getPayload(revision).put(P_NOTE, note);
        }
        _append(revision);
    }

    /**
     * Eligibility is decided by _unpublishCheck. It is read outside any lock, so a later
     * unpublish() can still return false if another revision is recorded in between.
     */
    public boolean isEligibleForUnpublish(final MetadataRevisionPortable revision) {
        if (revision == null) {
            throw new IllegalArgumentException("Invalid metadata revision: null.");
        }
        return _unpublishCheck(revision.getId());
    }

    /**
     * Unlike isEligibleForUnpublish, the actual delete repeats the newest-revision condition while
     * the revisions table is locked. The result reports whether a row was really removed.
     */
    public boolean unpublish(final MetadataRevisionPortable revision) {
        if (revision == null) {
            throw new IllegalArgumentException("Invalid metadata revision: null.");
        }
        final boolean r = _unpublish(revision.getId());
        // The cache entry is dropped only when the delete succeeded, so get() will not go on
        // returning a revision that is gone from the table.
        if (r) {
            cache.removeMetadataRevision(revision.getId());
        }
        return r;
    }

    /**
     * A cache hit only happens for revisions that getLatest() put there and whose soft reference
     * has not been cleared. Every other ID falls through to a database read.
     */
    public MetadataRevision get(final String revisionId) {
        final MetadataRevision r = cache.getMetadataRevision(revisionId);
        if (r != null) {
            return r;
        }
        // The result of this read is not added to the cache. A missing row yields null.
        return _get(revisionId);
    }

    /**
     * Holds at most three revisions. It is filled only by the no-argument getLatest() and cleared
     * per ID by unpublish().
     */
    private final Cache cache = new Cache(3);

    /**
     * Insertion-ordered map from revision ID to a soft reference. Every public method is
     * synchronized on the map itself, so concurrent get/put/remove calls do not corrupt its links.
     * An entry can still return null when the garbage collector has cleared its referent.
     */
    private static class Cache
            extends LinkedHashMap<String, SoftReference<MetadataRevision>>
    {
        private final int maxSize;

        public Cache(final int size) {
            maxSize = size;
        }

        /**
         * A live entry for the same ID is left untouched. A cleared or absent entry is replaced.
         * Because re-putting an existing key does not change LinkedHashMap insertion order, a
         * replaced entry keeps its old position.
         */
        public synchronized void putMetadataRevision(final MetadataRevision mr) {
            final String id = mr.getId();
            // get(id) cannot be null here, because only non-null SoftReference values are ever
            // stored.
            if (containsKey(id)) {
                final MetadataRevision r = get(id).get();
                if (r != null) {
                    return;
                }
            }
            super.put(id, new SoftReference<MetadataRevision>(mr));
        }

        /**
         * Returns null both for an unknown ID and for an entry whose soft reference was cleared.
         * Callers treat the two cases alike.
         */
        public synchronized MetadataRevision getMetadataRevision(final String id) {
            if (containsKey(id)) {
                return get(id).get();
            }
            return null;
        }

        public synchronized void removeMetadataRevision(final String id) {
            super.remove(id);
        }

        /**
         * Called by LinkedHashMap after each insertion. With maxSize 3, adding a fourth distinct
         * ID evicts the one inserted first.
         */
        @Override
        protected boolean removeEldestEntry(final Map.Entry eldest) {
            return size() > maxSize;
        }
    }

    /**
     * Return all records after the given one.
     * 
     * @return a list of records (possibly empty), in ascending order (the oldest first).
     **/

    public List<MetadataRevision> listAfter(final MetadataRevision revision) {
        // Passes the ID straight through, so a null revision fails with NullPointerException
        // before any query runs.
        return _listAfter(revision.getId());
    }

    /**
     * Filtered by from_host_id. Unlike the no-argument overload, this result is never cached.
     */
    public MetadataRevision getLatest(final String fromHostId) {
        return _getLatest(fromHostId);
    }

    /**
     * Passing null to _getLatest leaves out the host filter, so the newest revision of all hosts
     * is returned.
     */
    public MetadataRevision getLatest() {
        final MetadataRevision r = _getLatest(null);
        if (r != null) {
            // Only this path fills the cache that get() reads. An empty table returns null and
            // caches nothing.
            cache.putMetadataRevision(r);
        }
        return r;
    }

    /**
     * Baselines are loaded once, and only for persisted revisions. _loadChildren always stores a
     * map, possibly empty, so later calls skip the query. An unpersisted revision with no
     * baselines yields null.
     */
    public Map<String, MetadataRepositoryBaseline> getRepositoryBaselines(
            final MetadataRevision revision)
    {
        final Map<String, Object> payload = getPayload(revision);
        if (!payload.containsKey(P_BASELINES)) {
            final Boolean b = (Boolean) payload.get(P_PERSISTED);
            if (b != null && b) {
                _loadChildren(revision);
            }
        }
        return (Map<String, MetadataRepositoryBaseline>) payload.get(P_BASELINES);
    }

    /**
     * Loads the main row lazily when the field key is absent and the revision is persisted.
     * _loadMain puts all three fields even when their values are null, so a single query satisfies
     * later reads. If the row is missing, the keys stay absent and every call queries again.
     */
    private Object _getPayloadMain(final MetadataRevision revision, final String field) {
        final Map<String, Object> payload = getPayload(revision);
        if (!payload.containsKey(field)) {
            final Boolean b = (Boolean) payload.get(P_PERSISTED);
            if (b != null && b) {
                _loadMain(revision);
            }
        }
        return payload.get(field);
    }

    /**
     * The value comes from the creation_date column, which _append sets from the database clock
     * (systimestamp), not the client clock.
     */
    public Date getRecordDate(final MetadataRevision revision) {
        return (Date) _getPayloadMain(revision, P_CREATION_DATE);
    }

    public String getRecordedBy(final MetadataRevision revision) {
        return (String) _getPayloadMain(revision, P_CREATED_BY);
    }

    public String getNote(final MetadataRevision revision) {
        return (String) _getPayloadMain(revision, P_NOTE);
    }

    /**
     * Checked and unchecked failures alike become IllegalStateException with the original as
     * cause, so callers handle a single unchecked type.
     */
    private static RuntimeException _error(final Exception e) {
        return new IllegalStateException(e);
    }

    /**
     * Closes in reverse order of opening: result set, then statement, then connection. Each
     * failure is logged instead of thrown, so one failed close does not stop the others or hide an
     * exception already in flight.
     */
    private static void _closeAll(final Connection cnn,
                                  final PreparedStatement ps,
                                  final ResultSet rs)
    {
        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {
                _logger.log(ADFLogger.ERROR, e.getMessage(), e);
            }
        }
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
                _logger.log(ADFLogger.ERROR, e.getMessage(), e);
            }
        }
        if (cnn != null) {
            try {
                cnn.close();
            }
            catch (SQLException e) {
                _logger.log(ADFLogger.ERROR, e.getMessage(), e);
            }
        }
    }

    /**
     * The host ID is the database name in upper case. A query error, no row or a null column value
     * (NullPointerException on toString) all end as IllegalStateException via _error.
     */
    private static String _getLocalHostId() {
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = cnn.prepareStatement("select sys_context('USERENV','DB_NAME') from dual");
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new IllegalStateException("Unable to obtain database name: no row returned" +
                                                " by sys_context('USERENV','DB_NAME').");
            }
            return rs.getString(1).toString().toUpperCase();
        }
        catch (Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, ps, rs);
        }
    }

    /**
     * Chooses the user in this order: the authenticated ADF user, then the JDBC connection user,
     * then "anonymous". Errors from either lookup are logged and treated as null.
     */
    private static String _getUser(final Connection cnn) {
        final String defaultUser = "anonymous";
        String r;

        // 1. Get the current authenticated user:

        try {
            r = ADFContext.getCurrent().getSecurityContext().getUserName();
        }
        catch (Exception e) {
            _logger.log(ADFLogger.ERROR, e.getMessage(), e);
            r = null;
        }
        // The ADF user name is returned as it is. Only the database user below is cut to 64
        // characters.
        if (r != null) {
            return r;
        }

        // 2. Fall back on the connection (DB) user:

        try {
            // Reuses the caller's open connection only for metadata, so no extra connection is
            // opened.
            final DatabaseMetaData dmd = cnn.getMetaData();
            r = dmd.getUserName();
        }
        catch (Exception e) {
            _logger.log(ADFLogger.ERROR, e.getMessage(), e);
            r = null;
        }
        if (r == null) {
            return defaultUser;
        }
        // For example, a 70-character database user name is stored as its first 64 characters.
        if (r.length() > 64) {
            return r.substring(0, 64);
        }
        return r;
    }

    /**
     * Writes one revision in a single transaction. It links the revision to each repository's
     * newest baseline, then inserts the revision row, then commits. On success the payload is
     * marked persisted, which enables the lazy loaders. On failure everything is rolled back and
     * rethrown.
     */
    private void _append(final MetadataRevision revision) {
        final String revisionId = revision.getId();
        final String hostId = revision.getHostId();
        if (hostId == null) {
            throw new IllegalArgumentException("Invalid host ID: null.");
        }
        final String fromHostId = revision.getFromHostId();
        final String note = revision.getNote();
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        final ArrayList<String> distinctReposList = new ArrayList();
        String user;

        // Resolved before the transaction starts. _getUser handles its own errors, so it cannot
        // abort the append.
        user = _getUser(cnn);

        try {
            // Auto-commit must be off so that the table lock, the link rows and the revision row
            // commit or roll back together.
            cnn.setAutoCommit(false);

            // Synchronize (lock) baseline table:

            st = cnn.prepareStatement("lock table adf_sb_repository_baselines in exclusive mode");
            // Under Oracle the exclusive lock lasts until commit or rollback. It blocks other
            // writers of the baselines table, so no baseline can be added between listing the
            // repositories and linking their newest baselines.
            st.executeUpdate();
            st.close();
            st = null;

            try {
                Thread.sleep(1);
            }
            catch (final InterruptedException noop) {
            }

            // List all distinct values of repository ids.
            // (Empty - that means that there were no baselines recorded yet - is fine).

            st = cnn.prepareStatement("select distinct repository_id from adf_sb_repository_baselines");
            // Collects one entry per repository that has at least one baseline. An empty result
            // simply skips the link insert.
            rs = st.executeQuery();
            while (rs.next()) {
                distinctReposList.add(rs.getString(1));
            }
            rs.close();
            rs = null;
            st.close();
            st = null;

            // For each repository id, select the last baseline id and append to metadata_rev_baselines.

            if (!distinctReposList.isEmpty()) {
                // For each repository, the inner query sorts its baselines newest first and rownum
                // = 1 keeps only the top one. For example, baselines created at t1 < t2 for
                // repository R link this revision to the t2 baseline.
                st = cnn.prepareStatement("insert into adf_metadata_rev_baselines (revision_id, baseline_id)" +
                                          " select ?, baseline_id " +
                                          "  from (select baseline_id from adf_sb_repository_baselines" +
                                          "     where repository_id = ? order by creation_date desc) " +
                                          "  where rownum = 1");
                for (final String reposId : distinctReposList) {
                    // The same revision ID is bound for every repository. The batch runs all
                    // inserts in one round trip.
                    st.setString(1, revisionId);
                    st.setString(2, reposId);
                    st.addBatch();
                }
                st.executeBatch();
                st.close();
                st = null;
            }

            // Insert the master MR record:

            st = cnn.prepareStatement("insert into adf_metadata_revisions (revision_id, host_id" +
                                      ", from_host_id, note, creation_date, created_by)" +
                                      " values(?,?,?,?,systimestamp,?)");
            // Null host_id was rejected above. The optional from_host_id and note are bound as SQL
            // NULL of VARCHAR type when absent.
            st.setString(1, revisionId);
            st.setString(2, hostId);

            if (fromHostId != null) {
                st.setString(3, fromHostId);
            }
            else {
                st.setNull(3, java.sql.Types.VARCHAR);
            }

            if (note != null) {
                st.setString(4, note);
            }
            else {
                st.setNull(4, java.sql.Types.VARCHAR);
            }

            st.setString(5, user);
            st.executeUpdate();
            st.close();
            st = null;

            // The lock on the baselines table is released by this commit. The persisted flag is
            // set only after it succeeds, so a failed append leaves the revision unpersisted.
            cnn.commit();
            getPayload(revision).put(P_PERSISTED, Boolean.TRUE);
        }
        catch (final Exception e) {
            // Rollback undoes any link rows already inserted. A failure during rollback is only
            // logged, so the original exception is the one rethrown.
            if (cnn != null) {
                try {
                    cnn.rollback();
                }
                catch (final SQLException f) {
                    _logger.log(ADFLogger.ERROR, f.getMessage(), f);
                }
            }
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Any matching row makes the result true. No columns are read.
     */
    private boolean _exists(final String id) {
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = cnn.prepareStatement("select revision_id" +
                                      " from adf_metadata_revisions where revision_id = ?");
            st.setString(1, id);
            rs = st.executeQuery();
            // Only whether a first row exists matters for the result.
            final boolean r = rs.next();
            return r;
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Builds a revision from its full row and fills the payload with every main field plus the
     * persisted flag, so the lazy loaders will not query again for those fields.
     */
    private MetadataRevision _get(final String id) {
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = cnn.prepareStatement("select revision_id, host_id" +
                                      ", from_host_id, note, creation_date, created_by" +
                                      " from adf_metadata_revisions where revision_id = ?");
            st.setString(1, id);
            rs = st.executeQuery();
            // An unknown ID yields null rather than an exception.
            if (!rs.next()) {
                return null;
            }
            final String revId = rs.getString(1);
            final String hostId = rs.getString(2);
            final String fromHostId = rs.getString(3);
            final String note = rs.getString(4);
            final Date creationDate = rs.getTimestamp(5);
            final String createdBy = rs.getString(6);

            // The payload is filled eagerly here, so getNote, getRecordDate and getRecordedBy read
            // no further rows. Baselines are still loaded lazily.
            final MetadataRevision r = newMetadataRevision(revId, hostId, fromHostId);
            final Map<String, Object> payload = getPayload(r);
            payload.put(P_NOTE, note);
            payload.put(P_CREATION_DATE, creationDate);
            payload.put(P_CREATED_BY, createdBy);
            payload.put(P_PERSISTED, Boolean.TRUE);
            return r;
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Orders the rows newest first in a subquery and keeps the first with rownum. rownum is
     * applied after the inner ORDER BY, which is why the sort must sit inside the subquery.
     */
    private MetadataRevision _getLatest(final String fromHost) {
        String query = "select revision_id, host_id" +
                       ", from_host_id, note, creation_date, created_by" +
                       " from (select * from adf_metadata_revisions ";
        // The placeholder appears only when a host filter is given, so the statement has either
        // zero or one bind parameters.
        if (fromHost != null) {
            query += "where from_host_id = ? ";
        }
        query += "order by creation_date desc)" +
                 " where rownum=1";
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = cnn.prepareStatement(query);
            // Binding must follow the same condition as the query text. Binding index 1 without
            // the placeholder would fail.
            if (fromHost != null) {
                st.setString(1, fromHost);
            }
            rs = st.executeQuery();
            if (!rs.next()) {
                return null;
            }
            final String revId = rs.getString(1);
            final String hostId = rs.getString(2);
            final String fromHostId = rs.getString(3);
            final String note = rs.getString(4);
            final Date creationDate = rs.getTimestamp(5);
            final String createdBy = rs.getString(6);

            final MetadataRevision r = newMetadataRevision(revId, hostId, fromHostId);
            final Map<String, Object> payload = getPayload(r);
            payload.put(P_NOTE, note);
            payload.put(P_CREATION_DATE, creationDate);
            payload.put(P_CREATED_BY, createdBy);
            payload.put(P_PERSISTED, Boolean.TRUE);
            return r;
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Returns revisions whose creation_date is strictly later than that of the given revision,
     * oldest first. The revision itself and any rows with the same timestamp are excluded. For an
     * unknown ID the subquery yields NULL, the comparison is never true, and the list is empty.
     */
    private List<MetadataRevision> _listAfter(final String id) {
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            try {
                // The inner try turns query errors into IllegalStateException, while the outer
                // finally still releases the connection.
                st = cnn.prepareStatement("select revision_id, host_id" +
                                          ", from_host_id, note, creation_date, created_by" +
                                          " from adf_metadata_revisions" +
                                          " where creation_date > (select creation_date" +
                                          " from adf_metadata_revisions where revision_id = ?)" +
                                          " order by creation_date");
                st.setString(1, id);
                rs = st.executeQuery();
                // Each row becomes a fully populated, persisted revision, as in _get.
                final List<MetadataRevision> r = new ArrayList();
                while (rs.next()) {
                    final String revId = rs.getString(1);
                    final String hostId = rs.getString(2);
                    final String fromHostId = rs.getString(3);
                    final String note = rs.getString(4);
                    final Date creationDate = rs.getTimestamp(5);
                    final String createdBy = rs.getString(6);
                    final MetadataRevision mr = newMetadataRevision(revId, hostId, fromHostId);
                    final Map<String, Object> payload = getPayload(mr);
                    payload.put(P_NOTE, note);
                    payload.put(P_CREATION_DATE, creationDate);
                    payload.put(P_CREATED_BY, createdBy);
                    payload.put(P_PERSISTED, Boolean.TRUE);
                    r.add(mr);
                }
                return r;
            }
            catch (final Exception e) {
                throw _error(e);
            }
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Fills only note, creation date and creator into an existing revision. It is used by
     * _getPayloadMain when one of those keys is missing.
     */
    private void _loadMain(final MetadataRevision revision) {
        final String id = revision.getId();
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = cnn.prepareStatement("select note, creation_date, created_by" +
                                      " from adf_metadata_revisions where revision_id = ?");
            st.setString(1, id);
            rs = st.executeQuery();
            // A missing row leaves the payload unchanged, so callers see null and will query again
            // on the next access.
            if (!rs.next()) {
                return;
            }
            final String note = rs.getString(1);
            final Date creationDate = rs.getTimestamp(2);
            final String createdBy = rs.getString(3);

            // Null column values are stored too, which marks the fields as loaded.
            final Map<String, Object> payload = getPayload(revision);
            payload.put(P_NOTE, note);
            payload.put(P_CREATION_DATE, creationDate);
            payload.put(P_CREATED_BY, createdBy);
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Reads the baselines linked to this revision by joining the link table with the baselines
     * table, and stores them by repository ID.
     */
    private void _loadChildren(final MetadataRevision revision) {
        final String id = revision.getId();
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Only baselines that still exist in adf_sb_repository_baselines are returned, because
            // the join drops link rows without a match.
            st = cnn.prepareStatement("select a.baseline_id, a.repository_id, a.certified_label, a.creation_date" +
                                      " from adf_sb_repository_baselines a, adf_metadata_rev_baselines b" +
                                      " where a.baseline_id = b.baseline_id" +
                                      " and b.revision_id = ?");
            st.setString(1, id);
            rs = st.executeQuery();
            // If two rows share a repository ID, the later row overwrites the earlier one in this
            // map.
            final Map<String, MetadataRepositoryBaseline> map = new HashMap();
            while (rs.next()) {
                final long baselineId = rs.getLong(1);
                final String reposId = rs.getString(2);
                final String certifiedLabel = rs.getString(3);
                final Date cDate = rs.getTimestamp(4);
                map.put(reposId, new SimpleMrb(reposId, baselineId, certifiedLabel, cDate));
            }
            final Map<String, Object> payload = getPayload(revision);
            // An empty immutable map is stored when nothing matched, so the payload key is still
            // present and getRepositoryBaselines does not reload.
            if (map.isEmpty()) {
                payload.put(P_BASELINES, Collections.<String, MetadataRepositoryBaseline>emptyMap());
            }
            else {
                payload.put(P_BASELINES, map);
            }
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * A revision is eligible when its ID is non-null, it exists in the table, and no revision has
     * a later creation_date. In other words, only the newest revision can be removed.
     */
    private boolean _unpublishCheck(final String id) {
        if (id == null) {
            return false;
        }
        if (!_exists(id)) {
            return false;
        }
        final List<MetadataRevision> list = _listAfter(id);
        if (!list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The unlocked check rejects obvious cases early. The locked delete below repeats the
     * newest-revision test, so a revision that stopped being newest in the meantime is not
     * removed.
     */
    private boolean _unpublish(final String id) {
        if (!_unpublishCheck(id)) {
            return false;
        }

        // Under Oracle this lock blocks other writers of the revisions table, including the
        // revision insert in _append, until commit or rollback.
        final String sql0 = "lock table adf_metadata_revisions in exclusive mode";
        // Deletes the row only when it is both the given ID and the single newest row. Both
        // placeholders take the same ID. For example, if revision B was appended after A, deleting
        // A matches nothing and returns 0.
        final String sql1 = "delete from adf_metadata_revisions" +
                            " where exists (select revision_id" +
                            " from (select revision_id" +
                            "   from (select * from adf_metadata_revisions order by creation_date desc)" +
                            "   where rownum=1) where revision_id = ?)" +
                            " and revision_id = ?";
        final String sql2 = "delete from adf_metadata_rev_baselines where revision_id = ?";

        Connection cnn = null;
        PreparedStatement st = null;

        try {
            cnn = SqlConnectionProvider.newConnection();
            cnn.setAutoCommit(false);

            st = cnn.prepareStatement(sql0);
            st.executeUpdate();
            st.close();
            st = null;

            st = cnn.prepareStatement(sql1);
            st.setString(1, id);
            st.setString(2, id);
            // n is 0 when the row was no longer the newest or was already gone, and 1 when it was
            // removed.
            final int n = st.executeUpdate();
            st.close();
            st = null;

            // Link rows are removed only together with their revision row, so a failed delete
            // leaves the links in place.
            if (n > 0) {
                st = cnn.prepareStatement(sql2);
                st.setString(1, id);
                st.executeUpdate();
                st.close();
                st = null;
            }
            // Commit releases the lock. The result reports whether the revision row was deleted.
            cnn.commit();
            return n > 0;
        }
        catch (final Exception e) {
            if (cnn != null) {
                try {
                    cnn.rollback();
                }
                catch (final SQLException f) {
                    _logger.log(ADFLogger.ERROR, f.getMessage(), f);
                }
            }
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, null);
        }
    }

    /**
     * Keys of the per-revision payload map. P_PERSISTED marks revisions known to be stored, which
     * is what the lazy loaders check before querying.
     */
    private static final String P_NOTE = "note";
    private static final String P_CREATION_DATE = "creation_date";
    private static final String P_CREATED_BY = "created_by";
    private static final String P_BASELINES = "baselines";
    private static final String P_PERSISTED = "persisted";
    private static final String P_SANDBOX_NAME = "sandbox_name";

    /**
     * The sandbox name is worked out once and stored in the payload, a null result included.
     * Revisions built by list() already hold a name from the join.
     */
    public String getSandboxName(final MetadataRevision revision) {
        final Map<String, Object> payload = getPayload(revision);
        // containsKey, not a null check, decides this, so a stored null is not recomputed.
        if (!payload.containsKey(P_SANDBOX_NAME)) {
            final String name = getSandboxName(revision.getNoteURI());
            payload.put(P_SANDBOX_NAME, name);
        }
        return (String) payload.get(P_SANDBOX_NAME);
    }

    /**
     * Returns a name only for sandbox-ID URIs. It yields null for a null or other URI, and the
     * URI's own string form when the sandbox has no known name or ID.
     */
    private static String getSandboxName(final MetadataRevisionNoteURI uri) {
        if (uri == null) {
            return null;
        }
        if (!(uri instanceof MetadataRevisionNoteURI.SandboxId)) {
            return null;
        }
        // The sandbox lookup receives the part of the URI after its scheme.
        final String name = SandboxSupport.getInstance().getSandboxNameOrId(uri.getSchemeSpecificPart());
        if (name == null) {
            return uri.toString();
        }
        return name;
    }

    /**
     * A description is produced only for sandbox-ID URIs. Other URI kinds get null.
     */
    public MetadataRevisionNoteDescriptor.ResourceDescription getResourceDescription(final MetadataRevisionNoteURI uri) {
        if (uri instanceof MetadataRevisionNoteURI.SandboxId) {
            return new MetadataRevisionNoteDescriptor.ResourceDescription() {
                // The sandbox name is looked up again on each call, since nothing is cached here.
                public String getSubject() {
                    return getSandboxName(uri);
                }
            };
        }
        return null;
    }

    /**
     * Lists revisions created strictly between the two dates, newest first. maxListSize 0 returns
     * an empty list, a positive value caps the count, and a negative value means no limit.
     */
    public List<MetadataRevision> list(final Date startDateExclusive, final Date endDateExclusive, final int maxListSize) {
        if (maxListSize == 0) {
            return Collections.emptyList();
        }

        // A null start becomes epoch 0 (1970-01-01), so every revision passes the lower bound.
        final long sDate = startDateExclusive == null ? 0 : startDateExclusive.getTime();
        // "sandbox-id:" is 11 characters long, so substr(note, 12) drops that prefix. A note
        // "sandbox-id:ABC" is joined against sandbox_id "ABC". A null end date is replaced by the
        // database clock, which removes the second placeholder.
        final String sql = "select a.revision_id, a.host_id" +
                           ", a.from_host_id, a.note, a.creation_date, a.created_by" +
                           ", b.name" +
                           " from adf_metadata_revisions a" +
                           " left join adf_sb_sandboxes b on substr(a.note, 12) = b.sandbox_id" +
                           " where (a.creation_date > ?)" +
                           " and (a.creation_date < " + (endDateExclusive == null ? "systimestamp" : "?") + ") " +
                           "order by a.creation_date desc";

        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            st = cnn.prepareStatement(sql);
            // Index 2 is bound only when an end date is given, matching the text built above.
            st.setTimestamp(1, new Timestamp(sDate));
            if (endDateExclusive != null) {
                st.setTimestamp(2, new Timestamp(endDateExclusive.getTime()));
            }
            rs = st.executeQuery();

            final List<MetadataRevision> r = new ArrayList();

            while (rs.next()) {
                final String rid = rs.getString(1);
                final String hid = rs.getString(2);
                final String fhid = rs.getString(3);
                final String note = rs.getString(4);
                final Date cDate = rs.getTimestamp(5);
                final String cBy = rs.getString(6);
                final String sbName = rs.getString(7);

                final MetadataRevision revision = newMetadataRevision(rid, hid, fhid);
                final Map<String, Object> payload = getPayload(revision);
                payload.put(P_NOTE, note);
                payload.put(P_CREATION_DATE, cDate);
                payload.put(P_CREATED_BY, cBy);
                // When no sandbox matched but the note has the sandbox prefix, the note itself
                // serves as the name.
                if (sbName == null && note != null && note.startsWith("sandbox-id:")) {
                    payload.put(P_SANDBOX_NAME, note);
                }
                else {
                    payload.put(P_SANDBOX_NAME, sbName);
                }
                payload.put(P_PERSISTED, Boolean.TRUE);
                r.add(revision);
                // The cap is applied while reading rows, not in SQL. With maxListSize 2 the loop
                // stops after the second row, even if the query returned more.
                if (maxListSize > 0 && r.size() >= maxListSize) {
                    break;
                }
            }
            return r;
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }

    /**
     * Returns the baselines of one repository, each paired with the earliest revision that
     * recorded it, in newest-revision-first order and limited by the revision's creation date.
     * maxSize follows the same rules as in list(): 0 is empty, a positive value is a cap, and a
     * negative value means no limit.
     */
    public Map<MetadataRepositoryBaseline, MetadataRevision> listMetadataRepositoryBaselines(final String repositoryId, final Date startDateExclusive, final Date endDateExclusive, final int maxSize) {
        if (repositoryId == null) {
            throw new IllegalArgumentException("Invalid repository ID: null.");
        }
        if (maxSize == 0) {
            return Collections.emptyMap();
        }
        // Pairs each baseline of the repository with the earliest revision that recorded it.
        final String sql = "select b.revision_id, b.host_id, b.from_host_id, b.note, b.creation_date, b.created_by, c.name" +
                           ", a.baseline_id, a.certified_label, a.creation_date, a.description" +
                           " from adf_sb_repository_baselines a, adf_metadata_revisions b" +
                           " left join adf_sb_sandboxes c on substr(b.note, 12) = c.sandbox_id" +
                           " where b.revision_id = " +
                           " (select zz.revision_id from (select xx.baseline_id, xx.revision_id" +
                           ", row_number() over (partition by xx.baseline_id order by yy.creation_date) as rn " +
                           " from adf_metadata_rev_baselines xx, adf_metadata_revisions yy " +
                           " where xx.revision_id = yy.revision_id) zz where zz.baseline_id = a.baseline_id and zz.rn = 1)" +
                           " and a.repository_id = ?" +
                           " and (b.creation_date > ?)" +
                           " and (b.creation_date < " + (endDateExclusive == null ? "systimestamp" : "?") + ") " +
                           "order by b.creation_date desc";

        // Bind order follows the placeholders in the text: repository ID, then start date, then
        // the optional end date. A null start becomes epoch 0.
        final long sDate = startDateExclusive == null ? 0 : startDateExclusive.getTime();
        final Connection cnn = SqlConnectionProvider.newConnection();
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            st = cnn.prepareStatement(sql);
            st.setString(1, repositoryId);
            st.setTimestamp(2, new Timestamp(sDate));
            if (endDateExclusive != null) {
                st.setTimestamp(3, new Timestamp(endDateExclusive.getTime()));
            }
            rs = st.executeQuery();

            // A LinkedHashMap keeps the descending order of creation dates returned by the query.
            final Map<MetadataRepositoryBaseline, MetadataRevision> r = new LinkedHashMap();

            while (rs.next()) {
                final String rid = rs.getString(1);
                final String hid = rs.getString(2);
                final String fhid = rs.getString(3);
                final String note = rs.getString(4);
                final Date cDate = rs.getTimestamp(5);
                final String cBy = rs.getString(6);
                final String sbName = rs.getString(7);
                final Long blId = rs.getLong(8);
                final String blLabel = rs.getString(9);
                final Date blCDate = rs.getTimestamp(10);
                final String blDesc = rs.getString(11);

                final MetadataRevision revision = newMetadataRevision(rid, hid, fhid);
                final Map<String, Object> payload = getPayload(revision);
                payload.put(P_NOTE, note);
                payload.put(P_CREATION_DATE, cDate);
                payload.put(P_CREATED_BY, cBy);
                if (sbName == null && note != null && note.startsWith("sandbox-id:")) {
                    payload.put(P_SANDBOX_NAME, note);
                }
                else {
                    payload.put(P_SANDBOX_NAME, sbName);
                }
                payload.put(P_PERSISTED, Boolean.TRUE);
                // Every baseline is tagged with the requested repository ID, which the query
                // already limits a.repository_id to.
                final MetadataRepositoryBaseline mrs = new SimpleMrb(repositoryId, blId, blLabel, blCDate, blDesc);
                r.put(mrs, revision);
                // The cap is checked against the map size, so rows whose keys compare equal to an
                // existing key do not count twice.
                if (maxSize > 0 && r.size() >= maxSize) {
                    break;
                }
            }
            return r;
        }
        catch (final Exception e) {
            throw _error(e);
        }
        finally {
            _closeAll(cnn, st, rs);
        }
    }
}
