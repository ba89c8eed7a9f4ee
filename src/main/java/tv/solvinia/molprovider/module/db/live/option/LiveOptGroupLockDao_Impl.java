/*
 * Stores and reads lock rows of the group_opt_lock table through a RoomDatabase; each row is a
 * number, a server id, a channel type and a group id. The constructor builds five reusable
 * statement holders up front: an insert-or-replace adapter, delete and update adapters keyed by
 * number, and two shared delete statements. Every write method first checks that it is not inside
 * a suspending transaction, then runs its statement between beginTransaction and endTransaction,
 * so an exception before setTransactionSuccessful rolls the change back. The four finder methods
 * bind their filters into a pooled RoomSQLiteQuery, copy each cursor row into a new entity, and
 * close the cursor and release the query in finally.
 */
package tv.solvinia.molprovider.module.db.live.option;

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

public final class LiveOptGroupLockDao_Impl extends LiveOptGroupLockDao {
  /**
   * The one database every adapter and shared statement below is built against; all methods run
   * their transactions and queries on it.
   */
  private final RoomDatabase __db;

  /**
   * Shared by all three insert overloads, which differ only in which adapter call they make and
   * what they return.
   */
  private final EntityInsertionAdapter<LiveOptGroupLockEntity> __insertionAdapterOfLiveOptGroupLockEntity;

  private final EntityDeletionOrUpdateAdapter<LiveOptGroupLockEntity> __deletionAdapterOfLiveOptGroupLockEntity;

  private final EntityDeletionOrUpdateAdapter<LiveOptGroupLockEntity> __updateAdapterOfLiveOptGroupLockEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LiveOptGroupLockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOptGroupLockEntity = new EntityInsertionAdapter<LiveOptGroupLockEntity>(__db) {
      @Override
      public String createQuery() {
        // The nullif wrapper sends a number of 0 as NULL, so an entity with number 0 binds NULL
        // while number 7 binds 7; OR REPLACE makes a constraint clash replace the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `group_opt_lock` (`number`,`server_id`,`channel_type`,`group_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptGroupLockEntity value) {
        // Bind positions must follow the column order in the INSERT text above: number, server_id,
        // channel_type, group_id.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getGroupId());
      }
    };
    this.__deletionAdapterOfLiveOptGroupLockEntity = new EntityDeletionOrUpdateAdapter<LiveOptGroupLockEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the number identifies the row, so the other fields of the passed entity have no
        // effect on what is deleted.
        return "DELETE FROM `group_opt_lock` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptGroupLockEntity value) {
        stmt.bindLong(1, value.getNumber());
      }
    };
    this.__updateAdapterOfLiveOptGroupLockEntity = new EntityDeletionOrUpdateAdapter<LiveOptGroupLockEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets the update remove another row whose constraint the new values would
        // clash with; the WHERE uses the same number as the SET, so the number itself never
        // changes here.
        return "UPDATE OR REPLACE `group_opt_lock` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`group_id` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptGroupLockEntity value) {
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getGroupId());
        // The fifth placeholder repeats the number for the WHERE clause; an entity whose number
        // matches no row updates nothing and raises no error.
        stmt.bindLong(5, value.getNumber());
      }
    };
    // Compiled once and handed out through acquire/release, so repeated deletes by server reuse
    // one statement instead of preparing it each call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_opt_lock WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_opt_lock";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LiveOptGroupLockEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row.
      final long _result = __insertionAdapterOfLiveOptGroupLockEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LiveOptGroupLockEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in within the one transaction, so if any row fails, none of them stay
      // inserted; the ids are not returned.
      __insertionAdapterOfLiveOptGroupLockEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LiveOptGroupLockEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned list has one id per element, in the same order as the input list.
      final List<Long> _result = __insertionAdapterOfLiveOptGroupLockEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveOptGroupLockEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows from handle is discarded, so deleting an entity that is not
      // stored is silently a no-op.
      __deletionAdapterOfLiveOptGroupLockEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveOptGroupLockEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptGroupLockEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends LiveOptGroupLockEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is applied with the same UPDATE inside this single transaction, so a failure
      // on any one undoes the earlier ones.
      __updateAdapterOfLiveOptGroupLockEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The server id is bound before the transaction starts; the statement is still held until
    // release in finally.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and runs even on failure, returning the statement to
      // the shared holder for the next call.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause, so every lock row for every server is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LiveOptGroupLockEntity> getLocks() {
    final String _sql = "SELECT * FROM group_opt_lock";
    // Taken from Room's pool with zero bind arguments; it is handed back by release in finally
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws here,
      // before any row is read.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<LiveOptGroupLockEntity> _result = new ArrayList<LiveOptGroupLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptGroupLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        // A new entity per row, built from the four column values in constructor order.
        _item = new LiveOptGroupLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveOptGroupLockEntity> getLocks(final int serverId) {
    final String _sql = "SELECT * FROM group_opt_lock WHERE server_id=?";
    // One bind slot, filled with the server id, so only that server's locks come back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final List<LiveOptGroupLockEntity> _result = new ArrayList<LiveOptGroupLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptGroupLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item = new LiveOptGroupLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveOptGroupLockEntity> getLocks(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM group_opt_lock WHERE server_id=? AND channel_type=?";
    // Two bind slots: slot 1 takes the server id and slot 2 the channel type, matching the order
    // of the placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final List<LiveOptGroupLockEntity> _result = new ArrayList<LiveOptGroupLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptGroupLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item = new LiveOptGroupLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveOptGroupLockEntity getLock(final int serverId, final int channelType,
      final int groupId) {
    // All three keys are filtered on, so this narrows to a single group's lock for one server and
    // channel type.
    final String _sql = "SELECT * FROM group_opt_lock WHERE server_id=? AND channel_type=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final LiveOptGroupLockEntity _result;
      // Only the first row is read; if several rows match, the rest are ignored, and if none match
      // the method returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result = new LiveOptGroupLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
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
    // Runs any caller-supplied query on the same database and returns the cursor still open, so
    // the caller must close it.
    return __db.query(query);
  }

  /**
   * No type converters are needed because every column is bound and read as a plain integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
