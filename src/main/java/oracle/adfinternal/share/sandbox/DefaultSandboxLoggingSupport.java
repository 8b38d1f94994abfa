/*
 * Stores sandbox logs in two SQL tables, with headers in adf_sb_logs and records in
 * adf_sb_log_records, and rebuilds them on read. A write first flattens each record tree into
 * Persistable entries that are numbered by their position in the batch. It then reserves that many
 * sequence values in one query and binds every entry through the lazily built Meta into one
 * batched insert, all inside a single transaction. A read loads the header and then every record
 * row, converts each row to a record, and nests children under their parents by the stored ids.
 * Meta probes once for parent_log_record_id to decide whether parent links are stored (version 2)
 * or only flat leaf records (version 1).
 */
package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.ArtifactDiff;
import oracle.adf.share.sandbox.ArtifactMergeInfo;
import oracle.adf.share.sandbox.SandboxFrameworkException;
import oracle.adf.share.sandbox.logging.ChangeLog;
import oracle.adf.share.sandbox.logging.ChangeRecord;
import oracle.adf.share.sandbox.logging.MergeRecord;
import oracle.adf.share.sandbox.logging.RefreshLog;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLogRecord;
import oracle.adf.share.sandbox.logging.SandboxLoggingSupport;

/**
 * Provides {@link SandboxLoggingSupport} using the SQL database.
 */
public class DefaultSandboxLoggingSupport extends SandboxLoggingSupport
{
	/**
	 * Built lazily by meta() with double-checked locking; it is volatile so that a thread seeing
	 * it non-null also sees a fully constructed Meta.
	 */
	private volatile Meta _meta;
	
	/**
	 * Column layout for one detected schema version; the order of FIELD_MAP is what keeps the
	 * generated SQL and the bind and read index counters aligned.
	 */
	private static class Meta
	{
		/**
		 * 1 when the table lacks parent_log_record_id and 2 when it has it; every extra column in
		 * the SQL, binding and reading is gated on version >= 2.
		 */
		final int version;
		
		/**
		 * Field name to column name, kept in insertion order by LinkedHashMap so the column list,
		 * the placeholders and the parameter indexes line up; a field added here is both written
		 * and read.
		 */
		private Map<String, String> FIELD_MAP;
		/**
		 * Maximum string length per field, used to truncate plain values before binding; the
		 * broker fields (changeDate, changeType, conflictType, result) have no entry and are never
		 * truncated.
		 */
		private Map<String, Integer> FIELD_WIDTH_MAP;
		private Map<String, Broker> FIELD_BROKERS;
		/**
		 * Cached entry view that every loop walks, so all of them see the same order.
		 */
		private Set<Entry<String, String>> FIELD_MAP_ENTRIES;
		
		final String READ_SQL;
		final String WRITE_SQL;
		
		/**
		 * FIELD_MAP_ENTRIES must be assigned before readSql and writeSql run, because both iterate
		 * it.
		 */
		public Meta(int version)
		{
			this.version = version;
			
			FIELD_MAP = new LinkedHashMap<>(20);
			FIELD_MAP.put("summary", "summary");
			FIELD_MAP.put("elementName", "element_name");
			FIELD_MAP.put("elementType", "element_type");
			FIELD_MAP.put("elementId", "element_id");
			FIELD_MAP.put("artifactPath", "artifact_path");
			FIELD_MAP.put("changeType", "change_type");
			FIELD_MAP.put("repositoryId", "repository_id");
			FIELD_MAP.put("reportedBy", "reported_by");
			FIELD_MAP.put("objectName", "object_name");
			FIELD_MAP.put("objectType", "object_type");
			FIELD_MAP.put("objectId", "object_id");
			FIELD_MAP.put("changeDate", "change_date");
			FIELD_MAP.put("changedBy", "changed_by");
			FIELD_MAP.put("url", "url");
			FIELD_MAP.put("conflictType", "conflict_flag");
			FIELD_MAP.put("mainlineValue", "mainline_value");
			FIELD_MAP.put("sandboxValue", "sandbox_value");
			FIELD_MAP.put("result", "result");
			FIELD_MAP.put("replacement", "replacement");
			FIELD_MAP_ENTRIES = FIELD_MAP.entrySet();
			
			READ_SQL = readSql();
			WRITE_SQL = writeSql();
			
			FIELD_BROKERS = new HashMap<>(5);
			// Dates are stored as timestamps; a non-null value must be a java.util.Date or the
			// cast fails.
			FIELD_BROKERS.put("changeDate", new Broker()
			{
				@Override
				public void set(PreparedStatement st, int index, Object value) throws SQLException
				{
					if (value == null)
						st.setNull(index, Types.TIMESTAMP);
					else
						st.setTimestamp(index, new Timestamp(((Date)value).getTime()));
				}
				
				@Override
				public Object get(ResultSet rs, int index) throws SQLException
				{
					return rs.getTimestamp(index);
				}
			});
			// Enum fields are stored by their shorthand string and parsed back with
			// valueOfShorthand; null maps to SQL NULL in both directions.
			FIELD_BROKERS.put("changeType", new Broker()
			{
				@Override
				public void set(PreparedStatement st, int index, Object value) throws SQLException
				{
					if (value == null)
						st.setNull(index, Types.VARCHAR);
					else
						st.setString(index, ((ArtifactDiff.ChangeType)value).shorthand());
				}
				
				@Override
				public Object get(ResultSet rs, int index) throws SQLException
				{
					String text = rs.getString(index);
					return text == null ? null : ArtifactDiff.ChangeType.valueOfShorthand(text);
				}
			});
			FIELD_BROKERS.put("result", new Broker()
			{
				@Override
				public void set(PreparedStatement st, int index, Object value) throws SQLException
				{
					if (value == null)
						st.setNull(index, Types.VARCHAR);
					else
						st.setString(index, ((ArtifactMergeInfo.Result)value).shorthand());
				}
				
				@Override
				public Object get(ResultSet rs, int index) throws SQLException
				{
					String text = rs.getString(index);
					return text == null ? null : ArtifactMergeInfo.Result.valueOfShorthand(text);
				}
			});
			FIELD_BROKERS.put("conflictType", new Broker()
			{
				@Override
				public void set(PreparedStatement st, int index, Object value) throws SQLException
				{
					if (value == null)
						st.setNull(index, Types.VARCHAR);
					else
						st.setString(index, ((ArtifactMergeInfo.ConflictType)value).shorthand());
				}
				
				@Override
				public Object get(ResultSet rs, int index) throws SQLException
				{
					String text = rs.getString(index);
					return text == null ? null : ArtifactMergeInfo.ConflictType.valueOfShorthand(text);
				}
			});
			
			FIELD_WIDTH_MAP = new HashMap<>(FIELD_MAP.size());
			FIELD_WIDTH_MAP.put("summary", 4000);
			FIELD_WIDTH_MAP.put("elementName", 128);
			FIELD_WIDTH_MAP.put("elementType", 64);
			FIELD_WIDTH_MAP.put("elementId", 512);
			FIELD_WIDTH_MAP.put("artifactPath", 1024);
			FIELD_WIDTH_MAP.put("repositoryId", 240);
			FIELD_WIDTH_MAP.put("reportedBy", 240);
			FIELD_WIDTH_MAP.put("objectName", 128);
			FIELD_WIDTH_MAP.put("objectType", 64);
			FIELD_WIDTH_MAP.put("objectId", 512);
			FIELD_WIDTH_MAP.put("changedBy", 64);
			FIELD_WIDTH_MAP.put("url", 2000);
			FIELD_WIDTH_MAP.put("mainlineValue", 2000);
			FIELD_WIDTH_MAP.put("sandboxValue", 2000);
			FIELD_WIDTH_MAP.put("replacement", 2000);
		}

		/**
		 * Uses insert...select from dual with an exists guard, so a row for a log that does not
		 * exist inserts nothing instead of failing. The parameters are log_id (1), record type
		 * (2), created_by (3), the 19 fields (4 to 22) and log_record_id (23). Version 2 adds the
		 * parent id at 24 and puts the guard's log_id at 25; version 1 puts the guard's log_id at
		 * 24.
		 */
		private String writeSql()
		{
			StringBuilder sql = new StringBuilder();
			sql.append("insert into adf_sb_log_records (log_id, log_record_type, created_by, ");
			for (Entry<String, String> entry : FIELD_MAP_ENTRIES)
				sql.append(entry.getValue()).append(",");
			sql.append("creation_date, log_record_id");
			if (version >= 2)
				sql.append(", parent_log_record_id");
			sql.append(") select ?, ?, ?, ");
			for (Entry<String, String> entry : FIELD_MAP_ENTRIES)
				sql.append("?,");
			sql.append("systimestamp, ?");
			if (version >= 2)
				sql.append(", ?");
			sql.append(" from dual where exists (select 1 from adf_sb_logs where log_id = ?)");
			
			return sql.toString();
		}
		
		/**
		 * Binds parameters in exactly the order writeSql emits them. The index starts at 4 after
		 * the three fixed values and advances once per field, whether or not the field is null.
		 */
		void bindWriteSql(PreparedStatement st, long logId, String recordType, String user, Map<String, Object> values, long logRecordId, Long parentLogRecordId)
			throws SQLException
		{
			st.setLong(1, logId);
			if (recordType == null)
				st.setNull(2, Types.VARCHAR);
			else
				st.setString(2, recordType);
			st.setString(3, user);
			
			int index = 4;
			for (Entry<String, String> entry : FIELD_MAP_ENTRIES)
			{
				String fieldName = entry.getKey();
				// A missing key reads as null and is bound as NULL, except for broker fields,
				// where the broker decides how null is handled.
				Object value = values.get(fieldName);
				if (FIELD_BROKERS.containsKey(fieldName))
				{
					Broker broker = FIELD_BROKERS.get(fieldName);
					broker.set(st, index, value);
				}
				else if (value == null)
					st.setNull(index, Types.VARCHAR);
				else
				{
					// Non-broker values are stored through String.valueOf, so any object is
					// accepted and saved by its toString.
					String strValue = String.valueOf(value);
					
					if (FIELD_WIDTH_MAP.containsKey(fieldName))
						strValue = DefaultSandboxSupportDatabase.truncate(strValue, FIELD_WIDTH_MAP.get(fieldName));
					
					st.setString(index, strValue);
				}
				++index;
			}
			
			st.setLong(index, logRecordId);
			++index;
			if (version >= 2)
			{
				if (parentLogRecordId != null)
					st.setLong(index, parentLogRecordId);
				else
					st.setNull(index, Types.NUMERIC);
				
				++index;
			}
			
			// The last parameter repeats logId for the exists guard.
			st.setLong(index, logId);
		}

		/**
		 * Column 1 is log_record_type, columns 2 to 20 are the fields in FIELD_MAP order, then
		 * log_record_id (21) and, in version 2 only, parent_log_record_id (22); fromReadSql reads
		 * by these positions.
		 */
		private String readSql()
		{
			StringBuilder sql = new StringBuilder();
			sql.append("select log_record_type,");
			for (Entry<String, String> entry : FIELD_MAP_ENTRIES)
				sql.append(entry.getValue()).append(",");
			sql.append("log_record_id");
			if (version >= 2)
				sql.append(",parent_log_record_id");
			sql.append(" from adf_sb_log_records where log_id = ?");
			
			return sql.toString();
		}
		
		Map<String, Object> newValueMap()
		{
			return new HashMap<String, Object>(FIELD_MAP_ENTRIES.size());
		}
		
		/**
		 * Copies one row into values and returns the raw record type string.
		 */
		String fromReadSql(ResultSet rs, Map<String, Object> values) throws SQLException
		{
			String recordType = rs.getString(1);
			
			int index = 2;
			for (Entry<String, String> entry : FIELD_MAP_ENTRIES)
			{
				String fieldName = entry.getKey();
				Object value;
				if (FIELD_BROKERS.containsKey(fieldName))
				{
					Broker broker = FIELD_BROKERS.get(fieldName);
					value = broker.get(rs, index);
				}
				else
					value = rs.getString(index);

				// Null columns are left out of the map rather than stored as null, so an absent
				// field and a null field look the same to readers.
				if (value != null)
					values.put(fieldName, value);
				
				++index;
			}
			
			// Ids are read only in version 2; version 1 records get no __id or __parentId, so
			// inflate leaves them flat.
			if (version >= 2)
			{
				values.put("__id", rs.getLong(index));
				++index;
				// getLong returns 0 for SQL NULL, so getObject is checked first to keep a missing
				// parent as null rather than id 0.
				values.put("__parentId", rs.getObject(index) == null ? null : rs.getLong(index));
				++index;
			}
			
			return recordType;
		}
	}
	
	/**
	 * Converts one field between its Java value and the JDBC parameter or column at a given index.
	 */
	private interface Broker
	{
		void set(PreparedStatement st, int index, Object value) throws SQLException;
		
		Object get(ResultSet rs, int index) throws SQLException;
	}
	
	/**
	 * Only the first caller probes the schema, which opens a database connection; later callers
	 * return the cached Meta without locking. The second null check inside the lock stops two
	 * threads that raced past the first check from both probing.
	 */
	private Meta meta()
	{
		if (_meta != null)
			return _meta;
		
		synchronized (this)
		{
			if (_meta != null)
				return _meta;
			
			int version = 1;
			if (columnExists("adf_sb_log_records", "parent_log_record_id"))
				++version;
			
			_meta = new Meta(version);
		}
		
		return _meta;
	}

	@Override
	public Long createSandboxLog(String summary)
	{
		return createSandboxLog(summary, SandboxLog.class);
	}

	/**
	 * Inserts only a header row, taking log_id from the adf_sb_logs_s sequence and reading it back
	 * as a generated key. The type is stored through PersistableLogType so that getSandboxLog can
	 * choose the log kind later.
	 */
	@Override
	public Long createSandboxLog(String summary, Class<? extends SandboxLog> type)
	{
		final String sql = "insert into adf_sb_logs (log_id, summary, creation_date, created_by, last_update_date, last_updated_by, log_type)" +
			" values (adf_sb_logs_s.NEXTVAL, ?, systimestamp, ?, systimestamp, ?, ?)";
		
		Connection cnn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try
		{
			cnn = SqlConnectionProvider.newConnection();
			// With auto-commit off, the header is committed only after its id has been read back;
			// if no key is returned, the insert is rolled back.
			cnn.setAutoCommit(false);
			
			String user = SqlConnectionProvider.getUser();
			
			// Naming the log_id column asks the driver to return that column as the generated key.
			st = cnn.prepareStatement(sql, new String[] { "log_id" });
			
			if (summary == null)
				st.setNull(1, Types.VARCHAR);
			else
				st.setString(1, summary);
			st.setString(2, user);
			st.setString(3, user);
			st.setString(4, PersistableLogType.valueOf(type).toString());
			
			st.executeUpdate();
			
			rs = st.getGeneratedKeys();
			if (!rs.next())
			{
				cnn.rollback();
				throw new SandboxFrameworkException("DefaultSandboxLoggingSupport", "Unable to get inserted log ID.");
			}
			
			long id = rs.getLong(1);
			cnn.commit();
			return id;
		}
		catch (SQLException e)
		{
			// A rollback failure is only logged, so the original SQLException is the one wrapped
			// and thrown.
			if (cnn != null)
			{
				try
				{
					cnn.rollback();
				}
				catch (SQLException rollbackFailure)
				{
					_logger.log(ADFLogger.ERROR, rollbackFailure.getMessage(), rollbackFailure);
				}
			}
			throw new SandboxFrameworkException(e);
		}
		finally
		{
			closeAll(cnn, st, rs);
		}
	}

	/**
	 * Inserts the header and all records in one transaction, so either the whole log is stored or
	 * none of it. Records are flattened before a connection is opened, so a null record or an
	 * over-deep tree fails before the database is touched.
	 */
	@Override
	public Long createSandboxLog(SandboxLog<? extends SandboxLogRecord> log)
	{
		if (log == null)
			throw new IllegalArgumentException("Invalid sandbox log: null.");
		
		final String sql1 = "insert into adf_sb_logs (log_id, summary, creation_date, created_by, last_update_date, last_updated_by, log_type)" +
			" values (adf_sb_logs_s.NEXTVAL, ?, systimestamp, ?, systimestamp, ?, ?)";
		
		String summary = log.getSummary();
		
		List<Persistable> persistables = toPersistables(log.iterator());
		
		Connection cnn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try
		{
			cnn = SqlConnectionProvider.newConnection();
			cnn.setAutoCommit(false);
			
			String user = SqlConnectionProvider.getUser();
			
			st = cnn.prepareStatement(sql1, new String[] { "log_id" });
			
			if (summary == null)
				st.setNull(1, Types.VARCHAR);
			else
				st.setString(1, summary);
			st.setString(2, user);
			st.setString(3, user);
			st.setString(4, PersistableLogType.valueOf(log.getClass()).toString());
			
			st.executeUpdate();
			
			rs = st.getGeneratedKeys();
			if (!rs.next())
			{
				cnn.rollback();
				throw new SandboxFrameworkException("DefaultSandboxLoggingSupport", "Unable to get inserted log ID.");
			}
			
			long id = rs.getLong(1);
			// The header statement is closed before persist opens its own statements on the same
			// connection; setting the variables to null keeps closeAll from closing them a second
			// time.
			rs.close();
			rs = null;
			st.close();
			st = null;
			
			if (!persistables.isEmpty())
				persist(cnn, user, id, persistables);
			
			cnn.commit();
			return id;
		}
		catch (SQLException e)
		{
			if (cnn != null)
			{
				try
				{
					cnn.rollback();
				}
				catch (SQLException rollbackFailure)
				{
					_logger.log(ADFLogger.ERROR, rollbackFailure.getMessage(), rollbackFailure);
				}
			}
			throw new SandboxFrameworkException(e);
		}
		finally
		{
			closeAll(cnn, st, rs);
		}
	}

	private static PersistableRecordType valueOfRecordType(String type)
	{
		if (type == null)
			return null;
		
		try
		{
			return PersistableRecordType.valueOf(type);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
	
	/**
	 * Returns null for a null id or a missing header. Record rows are read in no particular order,
	 * so nesting depends on the stored ids, not on row order.
	 */
	@Override
	public SandboxLog<? extends SandboxLogRecord> getSandboxLog(Long sandboxLogId)
	{
		if (sandboxLogId == null)
			return null;
		
		final String sql1 = "select summary, log_type, creation_date, created_by from adf_sb_logs where log_id = ?";
		
		Connection cnn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try
		{
			cnn = SqlConnectionProvider.newConnection();
			
			st = cnn.prepareStatement(sql1);
			st.setLong(1, sandboxLogId);
			
			rs = st.executeQuery();
			if (!rs.next())
				return null;
			
			String summary = rs.getString(1);
			String logType = rs.getString(2);
			Date cDate = rs.getTimestamp(3);
			String cBy = rs.getString(4);
			
			rs.close();
			rs = null;
			st.close();
			st = null;
			
			st = cnn.prepareStatement(meta().READ_SQL);
			st.setLong(1, sandboxLogId);
			
			rs = st.executeQuery();
			
			ArrayList<SandboxLogRecord> records = new ArrayList<SandboxLogRecord>();
			
			while (rs.next())
			{
				// Each row gets a fresh map; newSandboxLogRecord receives a null type when the
				// stored string is null or does not name a PersistableRecordType constant.
				Map<String, Object> values = meta().newValueMap();
				String recordType = meta().fromReadSql(rs, values);
				
				SandboxLogRecord record = newSandboxLogRecord(valueOfRecordType(recordType), values);
				
				records.add(record);
			}
			
			// The stored log type chooses the wrapper: REFRESH keeps only MergeRecords, CHANGE
			// keeps only ChangeRecords, and any other value keeps every record.
			final PersistableLogType plt = PersistableLogType.valueOfOrGeneric(logType);
			
			switch (plt)
			{
			case REFRESH:
				
				return newRefreshLog(summary, sandboxLogId, cDate, cBy, records);
				
			case CHANGE:
				
				return newChangeLog(summary, sandboxLogId, cDate, cBy, records);
				
			default:
				break;
			}
			
			return newSandboxLog(summary, sandboxLogId, cDate, cBy, records);
		}
		catch (SQLException e)
		{
			throw new SandboxFrameworkException(String.valueOf(sandboxLogId), e);
		}
		finally
		{
			closeAll(cnn, st, rs);
		}
	}
	

	/**
	 * Filtering happens before inflate, so a MergeRecord whose parent is not a MergeRecord stays
	 * at the top level. The returned log iterates only the roots that remain after inflate.
	 */
	private RefreshLog<MergeRecord> newRefreshLog(final String summary, final Long id, final Date cDate, final String cBy, ArrayList<SandboxLogRecord> records)
	{
		final ArrayList<MergeRecord> mergeRecords = new ArrayList<MergeRecord>();
		for (SandboxLogRecord slr : records)
		{
			if (slr instanceof MergeRecord)
				mergeRecords.add((MergeRecord)slr);
		}
		
		inflate(mergeRecords);
		
		return new RefreshLog<MergeRecord>()
		{
			@Override
			public String getSummary()
			{
				return summary;
			}

			@Override
			public Iterator<MergeRecord> iterator()
			{
				return mergeRecords.iterator();
			}

			@Override
			public Long getId()
			{
				return id;
			}

			@Override
			public Date getCreationDate()
			{
				return cDate;
			}

			@Override
			public String getCreatedBy()
			{
				return cBy;
			}
		};
	}
	
	private ChangeLog<ChangeRecord> newChangeLog(final String summary, final Long id, final Date cDate, final String cBy, ArrayList<SandboxLogRecord> records)
	{
		final ArrayList<ChangeRecord> changeRecords = new ArrayList<ChangeRecord>();
		for (SandboxLogRecord slr : records)
		{
			if (slr instanceof ChangeRecord)
				changeRecords.add((ChangeRecord)slr);
		}
		
		inflate(changeRecords);
		
		return new ChangeLog<ChangeRecord>()
		{
			@Override
			public String getSummary()
			{
				return summary;
			}

			@Override
			public Iterator<ChangeRecord> iterator()
			{
				return changeRecords.iterator();
			}

			@Override
			public Long getId()
			{
				return id;
			}

			@Override
			public Date getCreationDate()
			{
				return cDate;
			}

			@Override
			public String getCreatedBy()
			{
				return cBy;
			}
		};
	}
	
	/**
	 * Keeps every record, so after inflate only records without a loaded parent are iterated.
	 */
	private SandboxLog<SandboxLogRecord> newSandboxLog(final String summary, final Long id, final Date cDate, final String cBy, final ArrayList<SandboxLogRecord> records)
	{
		inflate(records);
		
		return new SandboxLog<SandboxLogRecord>()
		{
			@Override
			public String getSummary()
			{
				return summary;
			}

			@Override
			public Iterator<SandboxLogRecord> iterator()
			{
				return records.iterator();
			}

			@Override
			public Long getId()
			{
				return id;
			}

			@Override
			public Date getCreationDate()
			{
				return cDate;
			}

			@Override
			public String getCreatedBy()
			{
				return cBy;
			}
		};
	}
	
	/**
	 * A record whose tree yields no persistable values is ignored without error.
	 */
	@Override
	public void addSandboxLogRecord(Long sandboxLogId, SandboxLogRecord record)
	{
		List<Persistable> list = toPersistables(record);
		if (list.isEmpty())
			return;
		
		_addSandboxLogRecords(sandboxLogId, list);
	}
	
	/**
	 * Numbering runs on across all the given records, so every entry gets its own slot in the
	 * reserved id block; the list itself must not be null.
	 */
	@Override
	public void addSandboxLogRecords(Long sandboxLogId, List<? extends SandboxLogRecord> records)
	{
		List<Persistable> list = toPersistables(records.iterator());
		if (list.isEmpty())
			return;
		
		_addSandboxLogRecords(sandboxLogId, list);
	}

	/**
	 * Reserves one sequence value per entry with a single query: the connect-by clause yields N
	 * rows, each drawing NEXTVAL, and the exists guard yields none when the log is missing. For
	 * example, 3 entries might draw 501, 502 and 503; the entry with idIndex 1 gets 502, and a
	 * child with parentIdIndex 1 is stored with parent 502. The caller owns the connection and
	 * commits.
	 */
	private void persist(Connection cnn, String user, long sandboxLogId, List<Persistable> persistables) throws SQLException
	{
		final String sql1 = "select adf_sb_log_records_s.NEXTVAL from dual" +
			" where exists (select 1 from adf_sb_logs where log_id = ?)" +
			" connect by level <= ?";
		
		ArrayList<Long> newIdList = new ArrayList<Long>(persistables.size());
		
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try
		{
			st = cnn.prepareStatement(sql1);
			st.setLong(1, sandboxLogId);
			st.setInt(2, persistables.size());
			
			rs = st.executeQuery();
			while (rs.next())
				newIdList.add(rs.getLong(1));
			
			// Getting fewer ids than entries means the log does not exist; the rollback happens
			// here because the IllegalStateException escapes the callers' SQLException handlers.
			if (newIdList.size() != persistables.size())
			{
				cnn.rollback();
				throw new IllegalStateException("Unable to generate new record IDs.  Sandbox log may not exist, ID: " + sandboxLogId);
			}
			
			rs.close();
			rs = null;
			st.close();
			st = null;
			
			st = cnn.prepareStatement(meta().WRITE_SQL);
			// idIndex and parentIdIndex are positions in newIdList, so a child's parent id always
			// comes from the same reserved block.
			for (Persistable persistable : persistables)
			{
				meta().bindWriteSql(st,
						sandboxLogId,
						persistable.type,
						user,
						persistable.values,
						newIdList.get(persistable.idIndex),
						persistable.parentIdIndex == null ? null : newIdList.get(persistable.parentIdIndex));
				
				st.addBatch();
			}
			// All rows go in one batch, and the exists guard in WRITE_SQL checks the log again for
			// each row.
			st.executeBatch();
		}
		finally
		{
			closeAll(null, st, rs);
		}
	}
	
	/**
	 * Opens its own connection and transaction around persist; an IllegalStateException from
	 * persist passes through without being wrapped.
	 */
	private void _addSandboxLogRecords(Long sandboxLogId, List<Persistable> persistables)
	{
		if (sandboxLogId == null)
			throw new IllegalArgumentException("Invalid sandbox log ID: null.");
		
		if (persistables == null)
			throw new IllegalArgumentException("Invalid list of sandbox log records: null.");
		
		if (persistables.isEmpty())
			return;
				
		String user = SqlConnectionProvider.getUser();
		
		Connection cnn = null;
		
		try
		{
			cnn = SqlConnectionProvider.newConnection();
			cnn.setAutoCommit(false);
			
			persist(cnn, user, sandboxLogId, persistables);
			
			cnn.commit();
		}
		catch (SQLException e)
		{
			if (cnn != null)
			{
				try
				{
					cnn.rollback();
				}
				catch (SQLException rollbackFailure)
				{
					_logger.log(ADFLogger.ERROR, rollbackFailure.getMessage(), rollbackFailure);
				}
			}
			throw new SandboxFrameworkException(String.valueOf(sandboxLogId), e);
		}
		finally
		{
			closeAll(cnn, null, null);
		}
	}
	
	/**
	 * Deletes the records first and then the header, in one transaction. Returns true only when a
	 * header row was removed, so an unknown id returns false after committing an empty record
	 * delete.
	 */
	@Override
	public boolean deleteSandboxLog(Long sandboxLogId)
	{
		if (sandboxLogId == null)
			return false;
		
		final String sql1 = "delete from adf_sb_log_records where log_id = ?";
		final String sql2 = "delete from adf_sb_logs where log_id = ?";
		
		Connection cnn = null;
		PreparedStatement st = null;
		
		try
		{
			cnn = SqlConnectionProvider.newConnection();
			cnn.setAutoCommit(false);
			
			st = cnn.prepareStatement(sql1);
			st.setLong(1, sandboxLogId);
			st.executeUpdate();
			st.close();
			st = null;
			
			st = cnn.prepareStatement(sql2);
			st.setLong(1, sandboxLogId);
			
			boolean r = st.executeUpdate() > 0;
			
			cnn.commit();
			
			return r;
		}
		catch (SQLException e)
		{
			if (cnn != null)
			{
				try
				{
					cnn.rollback();
				}
				catch (SQLException rollbackFailure)
				{
					_logger.log(ADFLogger.ERROR, rollbackFailure.getMessage(), rollbackFailure);
				}
			}
			throw new SandboxFrameworkException(String.valueOf(sandboxLogId), e);
		}
		finally
		{
			closeAll(cnn, st, null);
		}
	}
	
	private static final ADFLogger _logger = ADFLogger.createADFLogger(DefaultSandboxSupportDatabase.class);

	/**
	 * Closes the result set, then the statement, then the connection, each on its own; any
	 * argument may be null, and a close failure is logged without stopping the other closes or
	 * hiding the caller's exception.
	 */
	private static void closeAll(Connection cnn, PreparedStatement ps, ResultSet rs) {
	        if (rs != null)
	        {
	            try {
	                rs.close();
	            }
	            catch (SQLException e) {
	                _logger.log(ADFLogger.ERROR,e.getMessage(), e);
	            }
	        }
	        if (ps != null)
	        {
	            try {
	                ps.close();
	            }
	            catch (SQLException e) {
	                _logger.log(ADFLogger.ERROR,e.getMessage(), e);
	            }
	        }
	        if (cnn != null)
	        {
	            try {
	                cnn.close();
	            }
	            catch (SQLException e) {
	                _logger.log(ADFLogger.ERROR,e.getMessage(), e);
	            }
	        }
	}
	
	/**
	 * One row to insert: idIndex and parentIdIndex are positions in the batch, not database ids,
	 * and persist turns them into sequence values.
	 */
	private static class Persistable
	{
		Integer idIndex;
		Integer parentIdIndex;
		String type;
		Map<String, Object> values;
		SandboxLogRecord record;
	}
	
	/**
	 * startIndex advances by the number of entries each record produced, so positions stay unique
	 * across the whole list.
	 */
	private List<Persistable> toPersistables(Iterator<? extends SandboxLogRecord> records)
	{
		List<Persistable> persistables = new ArrayList<>();
		
		int startIndex = 0;
		
		while (records.hasNext())
		{
			SandboxLogRecord record = records.next();
			List<Persistable> list = toPersistables(record, startIndex);

			persistables.addAll(list);
			
			startIndex += list.size();
		}
		
		return persistables;
	}
	
	private List<Persistable> toPersistables(SandboxLogRecord record)
	{
		return toPersistables(record, 0);
	}
	
	private List<Persistable> toPersistables(SandboxLogRecord record, int startIdIndex)
	{
		if (record == null)
			throw new IllegalArgumentException("Invalid sandbox log record: null.");
		
		List<Persistable> persistables = new ArrayList<>();
		
		// leafOnly is true in version 1, because that schema has no column for a parent link.
		flatten(new AtomicInteger(startIdIndex), null, 0, record, persistables, meta().version < 2);
		
		return persistables;
	}
	
	/**
	 * Walks the tree depth-first in pre-order. Starting at 0, a parent P with children A and B
	 * gives P=0, A=1 (parent 0) and B=2 (parent 0). With leafOnly set, P is not stored and its
	 * children are stored with a null parent, as A=0 and B=1.
	 */
	private void flatten(AtomicInteger id, Integer parentId, int depth, SandboxLogRecord record, List<Persistable> r, boolean leafOnly)
	{
		// Besides limiting depth, this check is the only thing that stops a cyclic graph from
		// recursing forever.
		if (depth >= 32)
			throw new UnsupportedOperationException("A SandboxLogRecord hierarchy deeper than 32 levels is not supported.  Cyclic references may be present.");
		
		final Integer myId;
		
		if (leafOnly  &&  record.hasChildren())
			myId = null;
		else
		{
			Map<String, Object> pValues = getPersistableValues(record);
			// A record with no persistable values is skipped together with its whole subtree,
			// because the method returns before visiting children; it also uses up no index.
			if (pValues == null  ||  pValues.isEmpty())
				return;
			
			String pType = getPersistableRecordType(record).toString();

			Persistable p = new Persistable();
			
			// The AtomicInteger is shared by the whole recursion, so numbering continues across
			// sibling subtrees and advances only for stored records.
			myId = id.getAndIncrement();
			
			p.idIndex = myId;
			p.parentIdIndex = parentId;
			p.type = pType;
			p.values = pValues;
			p.record = record;
			
			r.add(p);
		}
		
		if (record.hasChildren())
		{
			int nextDepth = depth + 1;
			for (Object child : record.getChildren())
				flatten(id, myId, nextDepth, (SandboxLogRecord)child, r, leafOnly);
		}
	}
		
	/**
	 * Rebuilds the tree in place. Records are indexed by __id, then each record whose __parentId
	 * is in that index is attached through newChild and removed from the list, leaving only roots.
	 * The loop walks a clone because removing from the list being iterated would throw, and a
	 * record whose parent was filtered out stays at the top level.
	 */
	private <T extends SandboxLogRecord> void inflate(ArrayList<T> list)
	{
		HashMap<Long, T> idMap = new HashMap<Long, T>(list.size());
		
		for (T rec : list)
		{
			Long id = (Long)rec.get("__id");
			if (id != null)
				idMap.put(id, rec);
		}
		
		@SuppressWarnings("unchecked")
		ArrayList<T> copy = (ArrayList<T>)list.clone();
		
		for (T rec : copy)
		{
			Long parentId = (Long)rec.get("__parentId");
			if (parentId == null)
				continue;
			
			if (!idMap.containsKey(parentId))
				continue;
			
			idMap.get(parentId).newChild(rec);
			
			list.remove(rec);
		}
	}
	
	/**
	 * Returns true as soon as the query executes, with no rows fetched, so an empty table still
	 * counts as having the column. Any SQLException gives false whatever its cause, and meta()
	 * then uses version 1.
	 */
	private static boolean columnExists(String tableName, String columnName)
	{
		final String sql = "select " + columnName + " from " + tableName;
		
		Connection cnn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try
		{
			cnn = SqlConnectionProvider.newConnection();
			st = cnn.prepareStatement(sql);
			rs = st.executeQuery();
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
		finally
		{
			closeAll(cnn, st, rs);
		}
	}
}
