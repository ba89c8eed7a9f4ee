/*
 * Stores and reads pinned-group rows in the group_opt_pingroup table through Room, turning each
 * LiveOptPinGroupEntity into five integer columns with `number` as the row key. The constructor
 * builds one insert adapter, a delete adapter and an update adapter keyed by `number`, and four
 * shared statements for position changes and bulk deletes. Each write method uses one of these
 * inside its own transaction, so a thrown exception leaves setTransactionSuccessful uncalled and
 * endTransaction rolls the write back. Read methods run SQL through a pooled query, copy each
 * cursor row into a new entity, and close the cursor and release the query in finally blocks.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveOptPinGroupDao_Impl extends LiveOptPinGroupDao {
  // Database that every adapter and statement below is compiled against and that each method's
  // transaction runs on.
  private final RoomDatabase __db;

  // Adds rows, replacing any row that breaks a uniqueness rule instead of failing.
  private final EntityInsertionAdapter<LiveOptPinGroupEntity> __insertionAdapterOfLiveOptPinGroupEntity;

  // Matches rows by `number` alone, so the entity's other fields play no part in what gets
  // deleted.
  private final EntityDeletionOrUpdateAdapter<LiveOptPinGroupEntity> __deletionAdapterOfLiveOptPinGroupEntity;

  // Rewrites all five columns of the row whose `number` equals the entity's.
  private final EntityDeletionOrUpdateAdapter<LiveOptPinGroupEntity> __updateAdapterOfLiveOptPinGroupEntity;

  // Shared statements are compiled once and reused: each method acquires one, binds it, runs it
  // and releases it.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePosition;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LiveOptPinGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOptPinGroupEntity = new EntityInsertionAdapter<LiveOptPinGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a `number` of 0 into NULL, so an entity built with number 0 is not
        // stored under the key 0.
        return "INSERT OR REPLACE INTO `group_opt_pingroup` (`number`,`server_id`,`channel_type`,`group_id`,`position`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptPinGroupEntity value) {
        // Bind slots follow the column list: 1 number, 2 server_id, 3 channel_type, 4 group_id, 5
        // position.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getPosition());
      }
    };
    this.__deletionAdapterOfLiveOptPinGroupEntity = new EntityDeletionOrUpdateAdapter<LiveOptPinGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_opt_pingroup` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptPinGroupEntity value) {
        stmt.bindLong(1, value.getNumber());
      }
    };
    this.__updateAdapterOfLiveOptPinGroupEntity = new EntityDeletionOrUpdateAdapter<LiveOptPinGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a clash with a unique constraint removes the clashing row rather than
        // aborting the update.
        return "UPDATE OR REPLACE `group_opt_pingroup` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`group_id` = ?,`position` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptPinGroupEntity value) {
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getPosition());
        // `number` is bound both as the new value (slot 1) and as the WHERE key (slot 6), so this
        // adapter can never change a row's `number`.
        stmt.bindLong(6, value.getNumber());
      }
    };
    this.__preparedStmtOfUpdatePosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Slot 1 is the new position and slots 2 to 4 are the three key columns; updatePosition
        // binds in that same order.
        final String _query = "UPDATE group_opt_pingroup SET position=? WHERE server_id=? AND channel_type=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for one server, whatever its channel type or group.
        final String _query = "DELETE FROM group_opt_pingroup WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_opt_pingroup WHERE server_id=? AND channel_type=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_opt_pingroup";
        return _query;
      }
    };
  }

  // Returns the rowid SQLite reports for the inserted or replacing row.
  @Override
  public long insert(final LiveOptPinGroupEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveOptPinGroupEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All entities go in within one transaction, so either every row is written or, on an exception,
  // none are.
  @Override
  public void insert(final LiveOptPinGroupEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveOptPinGroupEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The returned ids are in the same order as the input list, one per entity.
  @Override
  public List<Long> insert(final List<? extends LiveOptPinGroupEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLiveOptPinGroupEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // An entity whose `number` matches no row deletes nothing and raises no error.
  @Override
  public void delete(final LiveOptPinGroupEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveOptPinGroupEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveOptPinGroupEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptPinGroupEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Each entity is updated in turn within one transaction, so a failure partway undoes the earlier
  // updates too.
  @Override
  public void update(final List<? extends LiveOptPinGroupEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptPinGroupEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets the position of every row matching the server, channel type and group; no match is a
  // silent no-op. Example: updatePosition(1, 2, 3, 7) binds 7, 1, 2, 3 and sets position 7 on rows
  // with server 1, channel type 2, group 3.
  @Override
  public void updatePosition(final int serverId, final int channelType, final int groupId,
      final int position) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction begins; release comes after endTransaction in the
    // finally block, so the shared statement is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePosition.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePosition.release(_stmt);
    }
  }

  // Clears all pinned groups of one server, using the server-wide delete statement.
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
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

  // Narrower delete that removes only rows matching all three keys.
  @Override
  public void delete(final int serverId, final int channelType, final int groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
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

  // Empties the whole table in one statement.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Has no ORDER BY, so the list comes back in whatever order SQLite scans the rows.
  @Override
  public List<LiveOptPinGroupEntity> getPinGroupList4Backup() {
    final String _sql = "SELECT * FROM group_opt_pingroup";
    // The query is taken from a pool with zero bind arguments and must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the plain cursor rather than a copied one, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the result lacks that column, so a schema mismatch fails here before
      // any row is read.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<LiveOptPinGroupEntity> _result = new ArrayList<LiveOptPinGroupEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptPinGroupEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        // A new entity is built for each row, so callers get objects not shared with any other
        // call.
        _item = new LiveOptPinGroupEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveOptPinGroupEntity> getPinGroupList() {
    // Sorted by position ascending; rows with equal positions come back in no fixed order.
    final String _sql = "SELECT * FROM group_opt_pingroup ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<LiveOptPinGroupEntity> _result = new ArrayList<LiveOptPinGroupEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptPinGroupEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new LiveOptPinGroupEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up the row for one server, channel type and group, returning null when none exists.
  @Override
  public LiveOptPinGroupEntity getPinGroup(final int serverId, final int channelType,
      final int groupId) {
    final String _sql = "SELECT * FROM group_opt_pingroup WHERE server_id=? AND channel_type=? AND group_id=?";
    // 3 reserves three bind slots, filled in the order of the placeholders in the WHERE clause.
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
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final LiveOptPinGroupEntity _result;
      // Only the first matching row is read; if several rows share the three keys, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new LiveOptPinGroupEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId,_tmpPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Passes a caller-built query straight to the database without the transaction check the other
  // methods make; the caller owns the returned cursor and must close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Reports that this DAO needs no type converters, which fits columns that are all bound and read
  // as plain integers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
