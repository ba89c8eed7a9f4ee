/*
 * Stores one row of EPG update bookkeeping per server in the epg_update_mgr table, using Room.
 * Each row holds a support-all-EPG flag, the last update status, and the last request and last
 * success times. Every write runs inside its own transaction on the shared database handle.
 * Whole-entity writes go through the insertion, deletion and update adapters. Single-column
 * changes go through shared prepared statements, which follow an acquire, bind, execute and
 * release sequence. Reads map cursor columns by name into EpgUpdateEntity objects.
 */
package tv.solvinia.molprovider.module.db.epg.update;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class EpgUpdateDao_Impl extends EpgUpdateDao {
  // Database handle shared by every adapter and prepared statement below; each transaction begins
  // and ends on it, and all queries run through it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting an entity whose server_id already has a row replaces that
  // row instead of failing with a conflict.
  private final EntityInsertionAdapter<EpgUpdateEntity> __insertionAdapterOfEpgUpdateEntity;

  // Deletion matches only on server_id, so the other fields of the passed entity have no effect on
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<EpgUpdateEntity> __deletionAdapterOfEpgUpdateEntity;

  // Uses UPDATE OR REPLACE, so a constraint conflict caused by the new values removes the
  // conflicting row rather than aborting the update.
  private final EntityDeletionOrUpdateAdapter<EpgUpdateEntity> __updateAdapterOfEpgUpdateEntity;

  // Each SharedSQLiteStatement below is compiled lazily and reused across calls through acquire
  // and release, so a single query string serves every call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfReset;

  private final SharedSQLiteStatement __preparedStmtOfResetAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSupportAllEpg;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastEpgStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastRequestTimeMs;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastSuccessTimeMs;

  public EpgUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEpgUpdateEntity = new EntityInsertionAdapter<EpgUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here must match the bind indices 1 to 5 in bind(); reordering one without
        // the other would write values into the wrong columns.
        return "INSERT OR REPLACE INTO `epg_update_mgr` (`server_id`,`support_all_epg`,`last_epg_update_status`,`last_request_epg_update_time`,`last_success_epg_update_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EpgUpdateEntity value) {
        stmt.bindLong(1, value.getServerId());
        stmt.bindLong(2, value.getSupportAllEpg());
        stmt.bindLong(3, value.getLastEpgUpdateStatus());
        stmt.bindLong(4, value.getLastRequestEpgUpdateTimeMs());
        stmt.bindLong(5, value.getLastSuccessEpgUpdateTimeMs());
      }
    };
    this.__deletionAdapterOfEpgUpdateEntity = new EntityDeletionOrUpdateAdapter<EpgUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `epg_update_mgr` WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EpgUpdateEntity value) {
        stmt.bindLong(1, value.getServerId());
      }
    };
    this.__updateAdapterOfEpgUpdateEntity = new EntityDeletionOrUpdateAdapter<EpgUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // server_id is both set and used in the WHERE clause, so the entity's id picks the target
        // row and also rewrites the key to the same value.
        return "UPDATE OR REPLACE `epg_update_mgr` SET `server_id` = ?,`support_all_epg` = ?,`last_epg_update_status` = ?,`last_request_epg_update_time` = ?,`last_success_epg_update_time` = ? WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EpgUpdateEntity value) {
        stmt.bindLong(1, value.getServerId());
        stmt.bindLong(2, value.getSupportAllEpg());
        stmt.bindLong(3, value.getLastEpgUpdateStatus());
        stmt.bindLong(4, value.getLastRequestEpgUpdateTimeMs());
        stmt.bindLong(5, value.getLastSuccessEpgUpdateTimeMs());
        // Sixth placeholder is the WHERE key; because it comes from the same getter as index 1, an
        // entity can never move its row to another server id.
        stmt.bindLong(6, value.getServerId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM epg_update_mgr WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the row but sets support_all_epg to -1 and zeroes the status and both time
        // columns; a server id with no row is left untouched.
        final String _query = "UPDATE epg_update_mgr SET support_all_epg=-1, last_epg_update_status=0, last_request_epg_update_time=0, last_success_epg_update_time=0 WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same reset as above but with no WHERE clause, so it applies to every row in the table.
        final String _query = "UPDATE epg_update_mgr SET support_all_epg=-1, last_epg_update_status=0, last_request_epg_update_time=0, last_success_epg_update_time=0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSupportAllEpg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE epg_update_mgr SET support_all_epg=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastEpgStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE epg_update_mgr SET last_epg_update_status=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastRequestTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the request time and the status in one statement, so a reader never sees one
        // changed without the other.
        final String _query = "UPDATE epg_update_mgr SET last_request_epg_update_time=?, last_epg_update_status=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastSuccessTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the request-time statement, this pairs the success time with a status value in one
        // atomic write.
        final String _query = "UPDATE epg_update_mgr SET last_success_epg_update_time=?, last_epg_update_status=? WHERE server_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EpgUpdateEntity entity) {
    // Room guard that throws if this blocking call is made while a suspending transaction is open,
    // which prevents a deadlock on the transaction thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row; with REPLACE this is the id of the new row
      // even when an old one was removed.
      final long _result = __insertionAdapterOfEpgUpdateEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; if the insert throws,
      // the transaction is rolled back and the exception propagates.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final EpgUpdateEntity... table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction, so a failure partway through leaves none of
      // them stored.
      __insertionAdapterOfEpgUpdateEntity.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends EpgUpdateEntity> table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Row ids come back in the same order as the input list, one per entity.
      final List<Long> _result = __insertionAdapterOfEpgUpdateEntity.insertAndReturnIdsList(table);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EpgUpdateEntity table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting an entity that has no row
      // completes silently.
      __deletionAdapterOfEpgUpdateEntity.handle(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EpgUpdateEntity table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEpgUpdateEntity.handle(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends EpgUpdateEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and executed in turn inside this single transaction; an item with no
      // matching row changes nothing.
      __updateAdapterOfEpgUpdateEntity.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Acquire must come before binding. The finally block must release the statement, otherwise
    // later calls cannot reuse the cached compiled statement and each one compiles a new copy.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // Zero matched rows is not an error; the call simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void reset(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReset.release(_stmt);
    }
  }

  @Override
  public void resetAll() {
    __db.assertNotSuspendingTransaction();
    // No binding is needed because the reset-all query has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAll.release(_stmt);
    }
  }

  @Override
  public void updateSupportAllEpg(final int serverId, final int supportAllEpg) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSupportAllEpg.acquire();
    int _argIndex = 1;
    // Bind order follows the SQL placeholders: the value comes first and the server id second,
    // which is the reverse of the parameter order.
    _stmt.bindLong(_argIndex, supportAllEpg);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSupportAllEpg.release(_stmt);
    }
  }

  @Override
  public void updateLastEpgStatus(final int serverId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastEpgStatus.acquire();
    int _argIndex = 1;
    // Status binds to the SET placeholder at index 1 and serverId to the WHERE placeholder at
    // index 2; swapping them would update the wrong row.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastEpgStatus.release(_stmt);
    }
  }

  @Override
  public void updateLastRequestTimeMs(final int serverId, final long timeMs, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastRequestTimeMs.acquire();
    int _argIndex = 1;
    // Placeholder order is time, status, then server id; for example (7, 1000L, 2) runs SET
    // last_request_epg_update_time=1000, last_epg_update_status=2 WHERE server_id=7.
    _stmt.bindLong(_argIndex, timeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastRequestTimeMs.release(_stmt);
    }
  }

  @Override
  public void updateLastSuccessTimeMs(final int serverId, final long timeMs, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastSuccessTimeMs.acquire();
    int _argIndex = 1;
    // Same index layout as updateLastRequestTimeMs, but it writes last_success_epg_update_time
    // instead.
    _stmt.bindLong(_argIndex, timeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastSuccessTimeMs.release(_stmt);
    }
  }

  @Override
  public List<EpgUpdateEntity> getEpgUpdateList() {
    final String _sql = "SELECT * FROM epg_update_mgr";
    // Takes a pooled query object sized for zero arguments; it must be released after the cursor
    // is closed so it can return to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once before the loop, and a missing column throws
      // immediately rather than returning bad data.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfSupportAllEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "support_all_epg");
      final int _cursorIndexOfLastEpgUpdateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_epg_update_status");
      final int _cursorIndexOfLastRequestEpgUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_request_epg_update_time");
      final int _cursorIndexOfLastSuccessEpgUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_success_epg_update_time");
      // Presizes the list to the row count; an empty table yields an empty list, never null.
      final List<EpgUpdateEntity> _result = new ArrayList<EpgUpdateEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EpgUpdateEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpSupportAllEpg;
        _tmpSupportAllEpg = _cursor.getInt(_cursorIndexOfSupportAllEpg);
        final int _tmpLastEpgUpdateStatus;
        _tmpLastEpgUpdateStatus = _cursor.getInt(_cursorIndexOfLastEpgUpdateStatus);
        final long _tmpLastRequestEpgUpdateTimeMs;
        _tmpLastRequestEpgUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastRequestEpgUpdateTimeMs);
        final long _tmpLastSuccessEpgUpdateTimeMs;
        _tmpLastSuccessEpgUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastSuccessEpgUpdateTimeMs);
        // Constructor arguments follow the declared column order, so field order matters if
        // EpgUpdateEntity changes.
        _item = new EpgUpdateEntity(_tmpServerId,_tmpSupportAllEpg,_tmpLastEpgUpdateStatus,_tmpLastRequestEpgUpdateTimeMs,_tmpLastSuccessEpgUpdateTimeMs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor before releasing the statement keeps the pooled query alive while the
      // cursor still reads from it.
      _statement.release();
    }
  }

  @Override
  public EpgUpdateEntity getEpgUpdate(final int serverId) {
    final String _sql = "SELECT * FROM epg_update_mgr WHERE server_id=?";
    // Pooled query sized for one bind argument, the server id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfSupportAllEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "support_all_epg");
      final int _cursorIndexOfLastEpgUpdateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_epg_update_status");
      final int _cursorIndexOfLastRequestEpgUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_request_epg_update_time");
      final int _cursorIndexOfLastSuccessEpgUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_success_epg_update_time");
      final EpgUpdateEntity _result;
      // Only the first matching row is read, and the method returns null when no row exists for
      // the server id, so callers must handle null.
      if(_cursor.moveToFirst()) {
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpSupportAllEpg;
        _tmpSupportAllEpg = _cursor.getInt(_cursorIndexOfSupportAllEpg);
        final int _tmpLastEpgUpdateStatus;
        _tmpLastEpgUpdateStatus = _cursor.getInt(_cursorIndexOfLastEpgUpdateStatus);
        final long _tmpLastRequestEpgUpdateTimeMs;
        _tmpLastRequestEpgUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastRequestEpgUpdateTimeMs);
        final long _tmpLastSuccessEpgUpdateTimeMs;
        _tmpLastSuccessEpgUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastSuccessEpgUpdateTimeMs);
        _result = new EpgUpdateEntity(_tmpServerId,_tmpSupportAllEpg,_tmpLastEpgUpdateStatus,_tmpLastRequestEpgUpdateTimeMs,_tmpLastSuccessEpgUpdateTimeMs);
      } else {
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
    // Passes an arbitrary query straight to the database; the caller owns the returned cursor and
    // must close it.
    return __db.query(query);
  }

  // Returns no type converters because every mapped column is a plain int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
