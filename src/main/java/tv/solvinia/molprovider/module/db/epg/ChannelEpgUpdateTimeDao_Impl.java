/*
 * Keeps per-channel EPG update times in the SQLite table channel_epg_update_time through Room,
 * implementing the abstract ChannelEpgUpdateTimeDao. The constructor builds the insert, delete and
 * update adapters and five reusable SQL statements once, all bound to the same RoomDatabase. Each
 * write asserts it is not inside a suspending transaction, opens a transaction, runs one statement
 * and marks it successful before ending it, so an exception rolls the write back. Reads bind their
 * arguments into a pooled RoomSQLiteQuery, map each row's five columns into a
 * ChannelEpgUpdateTimeEntity, then close the cursor and release the query in finally.
 */
package tv.solvinia.molprovider.module.db.epg;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChannelEpgUpdateTimeDao_Impl extends ChannelEpgUpdateTimeDao {
  /**
   * Database that every adapter, statement and query in this class runs against; transactions are
   * opened and ended on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that hits a uniqueness conflict is
   * deleted and the new row takes its place rather than failing.
   */
  private final EntityInsertionAdapter<ChannelEpgUpdateTimeEntity> __insertionAdapterOfChannelEpgUpdateTimeEntity;

  private final EntityDeletionOrUpdateAdapter<ChannelEpgUpdateTimeEntity> __deletionAdapterOfChannelEpgUpdateTimeEntity;

  private final EntityDeletionOrUpdateAdapter<ChannelEpgUpdateTimeEntity> __updateAdapterOfChannelEpgUpdateTimeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Three-key counterpart of __preparedStmtOfDelete, used by delete(serverId, streamId, groupId).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInitTimeMs;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeMs;

  public ChannelEpgUpdateTimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelEpgUpdateTimeEntity = new EntityInsertionAdapter<ChannelEpgUpdateTimeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of 0 for number, so an entity whose number is still 0
        // never stores a literal 0; what the column then holds is up to the table's schema.
        return "INSERT OR REPLACE INTO `channel_epg_update_time` (`number`,`server_id`,`stream_id`,`group_id`,`time_ms`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEpgUpdateTimeEntity value) {
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getStreamId());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getUtcTimeMs());
      }
    };
    this.__deletionAdapterOfChannelEpgUpdateTimeEntity = new EntityDeletionOrUpdateAdapter<ChannelEpgUpdateTimeEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches rows by number only, so the other fields of the passed entity are ignored when
        // deleting.
        return "DELETE FROM `channel_epg_update_time` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEpgUpdateTimeEntity value) {
        stmt.bindLong(1, value.getNumber());
      }
    };
    this.__updateAdapterOfChannelEpgUpdateTimeEntity = new EntityDeletionOrUpdateAdapter<ChannelEpgUpdateTimeEntity>(__db) {
      @Override
      public String createQuery() {
        // The entity's number is bound twice, once as the new value and once as the WHERE key, so
        // an update never moves a row to a different number; an entity with no matching row
        // changes nothing. OR REPLACE drops any other row that the new values would clash with on
        // a unique constraint.
        return "UPDATE OR REPLACE `channel_epg_update_time` SET `number` = ?,`server_id` = ?,`stream_id` = ?,`group_id` = ?,`time_ms` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEpgUpdateTimeEntity value) {
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getStreamId());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getUtcTimeMs());
        stmt.bindLong(6, value.getNumber());
      }
    };
    // Each SharedSQLiteStatement compiles its SQL once and hands out the same statement through
    // acquire and release, so callers must release it after use or later calls compile a fresh
    // one.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_epg_update_time";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_epg_update_time WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_epg_update_time WHERE server_id=? AND stream_id=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInitTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE channel_epg_update_time SET time_ms=0 WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE channel_epg_update_time SET time_ms=? WHERE server_id=? AND stream_id=? AND group_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ChannelEpgUpdateTimeEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      long _result = __insertionAdapterOfChannelEpgUpdateTimeEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ChannelEpgUpdateTimeEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts all entities in one transaction; if any insert throws, none of them are kept, and
      // no ids are returned.
      __insertionAdapterOfChannelEpgUpdateTimeEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends ChannelEpgUpdateTimeEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the input list, one per entity.
      List<Long> _result = __insertionAdapterOfChannelEpgUpdateTimeEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChannelEpgUpdateTimeEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes by the entity's number; a number with no row is not an error.
      __deletionAdapterOfChannelEpgUpdateTimeEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChannelEpgUpdateTimeEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChannelEpgUpdateTimeEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends ChannelEpgUpdateTimeEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies every update inside the single transaction opened above, so a failure part way
      // leaves no row changed.
      __updateAdapterOfChannelEpgUpdateTimeEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction in
    // finally, so it is returned to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row for every server; the table is left empty but not dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The int serverId widens to long for binding; it is the only placeholder, so index 1.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final long streamId, final int groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    // Placeholders are bound in the order they appear in the WHERE clause: server_id, stream_id,
    // group_id.
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public void updateInitTimeMs(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInitTimeMs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // Sets time_ms to 0 on every row of this server while keeping the rows, unlike
      // delete(serverId), which removes them.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateInitTimeMs.release(_stmt);
    }
  }

  @Override
  public void updateTimeMs(final int serverId, final long streamId, final int groupId,
      final long timeMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeMs.acquire();
    int _argIndex = 1;
    // timeMs goes first because the SET placeholder comes before the WHERE placeholders; for
    // example, updateTimeMs(3, 1001, 7, 5000) binds 5000, 3, 1001, 7 in that order. If no row
    // matches the three keys, nothing is written and no row is created.
    _stmt.bindLong(_argIndex, timeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimeMs.release(_stmt);
    }
  }

  @Override
  public List<ChannelEpgUpdateTimeEntity> getTimeList() {
    final String _sql = "SELECT * FROM channel_epg_update_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Read queries do not open a transaction here; the false argument asks DBUtil not to wrap the
    // cursor for cancellation, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws if
      // the table lacks a column, rather than reading a wrong one.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUtcTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "time_ms");
      // The list is sized from the row count up front; an empty table yields an empty list, never
      // null.
      final List<ChannelEpgUpdateTimeEntity> _result = new ArrayList<ChannelEpgUpdateTimeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelEpgUpdateTimeEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final long _tmpUtcTimeMs;
        // The time_ms column is read into the entity's utcTimeMs field, so the column and property
        // names differ.
        _tmpUtcTimeMs = _cursor.getLong(_cursorIndexOfUtcTimeMs);
        _item = new ChannelEpgUpdateTimeEntity(_tmpNumber,_tmpServerId,_tmpStreamId,_tmpGroupId,_tmpUtcTimeMs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelEpgUpdateTimeEntity> getTimeList(final int serverId) {
    final String _sql = "SELECT * FROM channel_epg_update_time WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only rows for this server are returned, in whatever order SQLite yields them, since the
    // query has no ORDER BY.
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUtcTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "time_ms");
      final List<ChannelEpgUpdateTimeEntity> _result = new ArrayList<ChannelEpgUpdateTimeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelEpgUpdateTimeEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final long _tmpUtcTimeMs;
        _tmpUtcTimeMs = _cursor.getLong(_cursorIndexOfUtcTimeMs);
        _item = new ChannelEpgUpdateTimeEntity(_tmpNumber,_tmpServerId,_tmpStreamId,_tmpGroupId,_tmpUtcTimeMs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChannelEpgUpdateTimeEntity getTimeMs(final int serverId, final long streamId,
      final int groupId) {
    // Looks up the row for one server, stream and group combination.
    final String _sql = "SELECT * FROM channel_epg_update_time WHERE server_id=? AND stream_id=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUtcTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "time_ms");
      final ChannelEpgUpdateTimeEntity _result;
      // Only the first matching row is read; if several rows share the three keys, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final long _tmpUtcTimeMs;
        _tmpUtcTimeMs = _cursor.getLong(_cursorIndexOfUtcTimeMs);
        _result = new ChannelEpgUpdateTimeEntity(_tmpNumber,_tmpServerId,_tmpStreamId,_tmpGroupId,_tmpUtcTimeMs);
      } else {
        // No matching row gives null, so callers must check before reading the time.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    // Runs any caller-built query straight on the database with none of the mapping above; the
    // caller owns the returned cursor and must close it.
    return __db.query(query);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to an int or long, so no type converters are needed.
    return Collections.emptyList();
  }
}
