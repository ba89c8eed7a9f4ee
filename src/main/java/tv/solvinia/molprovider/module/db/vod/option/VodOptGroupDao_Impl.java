/*
 * Stores and reads per-group option rows (hidden and lock flags) in the `opt_group` SQLite table
 * through Room, for groups identified by server id, vod type and group id. Every write opens its
 * own transaction on the shared RoomDatabase and commits only after the statement runs, so a
 * thrown exception rolls the change back. Entity writes go through three adapters built once in
 * the constructor, and flag updates and bulk deletes go through reusable shared statements that
 * each method acquires, binds and releases. Reads bind parameters to a pooled query, walk the
 * cursor column by column into VodOptGroupEntity objects, and always close the cursor and release
 * the query.
 */
package tv.solvinia.molprovider.module.db.vod.option;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

/**
 * Concrete DAO whose methods all run on the single RoomDatabase passed to the constructor; every
 * adapter and shared statement below is bound to that same database.
 */
@SuppressWarnings("unchecked")
public final class VodOptGroupDao_Impl extends VodOptGroupDao {
  /**
   * Database handle used for transactions and queries; each method checks it is not inside a
   * suspending transaction before doing blocking work.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so inserting a row that clashes with an existing
   * one replaces it instead of failing.
   */
  private final EntityInsertionAdapter<VodOptGroupEntity> __insertionAdapterOfVodOptGroupEntity;

  /**
   * Deletes a single row matched only by its `key` column; the other fields of the entity passed
   * in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<VodOptGroupEntity> __deletionAdapterOfVodOptGroupEntity;

  /**
   * Rewrites every column of the row whose `key` equals the entity's key.
   */
  private final EntityDeletionOrUpdateAdapter<VodOptGroupEntity> __updateAdapterOfVodOptGroupEntity;

  /**
   * Sets the hidden flag for one group; shared so the compiled statement is reused across calls
   * instead of rebuilt each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHidden;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLock;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Deletes every group row of one server and vod type.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  /**
   * Deletes every group row of one server, whatever its vod type.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  /**
   * Builds all adapters and shared statements up front; each only supplies SQL text and binding,
   * and runs later when a DAO method calls it.
   */
  public VodOptGroupDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodOptGroupEntity = new EntityInsertionAdapter<VodOptGroupEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Column order here fixes the bind indexes below: 1 key, 2 server_id, 3 vod_type, 4
        // group_id, 5 hidden, 6 lock.
        return "INSERT OR REPLACE INTO `opt_group` (`key`,`server_id`,`vod_type`,`group_id`,`hidden`,`lock`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VodOptGroupEntity entity) {
        // A null key or group id is bound as SQL NULL rather than passed to bindString.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVodGroupId());
        }
        // The hidden and lock flags are stored as integers, bound with bindLong like the two ids.
        statement.bindLong(5, entity.getHidden());
        statement.bindLong(6, entity.getLock());
      }
    };
    this.__deletionAdapterOfVodOptGroupEntity = new EntityDeletionOrUpdateAdapter<VodOptGroupEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the key is bound, so an entity with other fields changed still deletes the stored
        // row with that key.
        return "DELETE FROM `opt_group` WHERE `key` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VodOptGroupEntity entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
      }
    };
    this.__updateAdapterOfVodOptGroupEntity = new EntityDeletionOrUpdateAdapter<VodOptGroupEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The key appears twice, in SET and WHERE, and both come from the same getKey call, so the
        // key itself never changes; with key "a" the row keyed "a" gets the entity's other five
        // values.
        return "UPDATE OR REPLACE `opt_group` SET `key` = ?,`server_id` = ?,`vod_type` = ?,`group_id` = ?,`hidden` = ?,`lock` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VodOptGroupEntity entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVodGroupId());
        }
        statement.bindLong(5, entity.getHidden());
        statement.bindLong(6, entity.getLock());
        // Parameter 7 is the WHERE key; a null key binds NULL, and `key = NULL` matches no row, so
        // nothing is updated.
        if (entity.getKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdateHidden = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder order is hidden first, then the three WHERE values, which is why
        // updateHidden binds hidden at index 1.
        final String _query = "UPDATE opt_group SET hidden=? WHERE server_id=? AND vod_type=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLock = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE opt_group SET lock=? WHERE server_id=? AND vod_type=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes at most the rows for one exact server, type and group; the two statements below
        // widen the match by dropping conditions.
        final String _query = "DELETE FROM opt_group WHERE server_id=? AND vod_type=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM opt_group WHERE server_id=? AND vod_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM opt_group WHERE server_id=?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite reports for the inserted or replacing row.
   */
  @Override
  public long insert(final VodOptGroupEntity entity) {
    __db.assertNotSuspendingTransaction();
    // endTransaction commits only if setTransactionSuccessful ran first; an exception from the
    // insert skips it, so the change is rolled back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfVodOptGroupEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final VodOptGroupEntity... groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction, so a failure on any of them undoes the whole
      // batch.
      __insertionAdapterOfVodOptGroupEntity.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends VodOptGroupEntity> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returned ids are in the same order as the input list, one per entity.
      final List<Long> _result = __insertionAdapterOfVodOptGroupEntity.insertAndReturnIdsList(groups);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VodOptGroupEntity group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by key; an entity whose key matches no row leaves the table unchanged and throws
      // nothing here.
      __deletionAdapterOfVodOptGroupEntity.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VodOptGroupEntity group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the stored row by the entity's key; if no row has that key, nothing is written,
      // since this is an update and not an insert.
      __updateAdapterOfVodOptGroupEntity.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends VodOptGroupEntity> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated in turn inside the one transaction, so the list commits or rolls
      // back as a unit.
      __updateAdapterOfVodOptGroupEntity.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHidden(final int serverId, final int vodType, final String groupId,
      final int hidden) {
    __db.assertNotSuspendingTransaction();
    // Acquire hands out the shared compiled statement; it is released in the finally block so the
    // next caller can reuse it even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHidden.acquire();
    int _argIndex = 1;
    // Bind indexes follow the placeholder order in the SQL, not the order of this method's
    // parameters.
    _stmt.bindLong(_argIndex, hidden);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, vodType);
    _argIndex = 4;
    // A null group id binds NULL, and `group_id = NULL` is never true in SQL, so no row is updated
    // in that case.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // Returns the affected row count, which is discarded here; zero matching rows is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is not handed to another caller while this
      // transaction is still open.
      __preparedStmtOfUpdateHidden.release(_stmt);
    }
  }

  @Override
  public void updateLock(final int serverId, final int vodType, final String groupId, final int lock) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLock.acquire();
    int _argIndex = 1;
    // Lock value goes to index 1 because `lock=?` precedes the WHERE placeholders.
    _stmt.bindLong(_argIndex, lock);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, vodType);
    _argIndex = 4;
    // As in updateHidden, a null group id matches nothing and the call changes no rows.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLock.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final int vodType, final String groupId) {
    __db.assertNotSuspendingTransaction();
    // Binds server and type first, then group id, matching the WHERE clause order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // Deleting a group that has no row is a no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final int vodType) {
    __db.assertNotSuspendingTransaction();
    // Only two placeholders, so no group id is bound and every group under the server and type is
    // removed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vodType);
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
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Single placeholder: clears all option rows for this server across all vod types.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  @Override
  public List<VodOptGroupEntity> getGroups() {
    // No parameters, so the pooled query is acquired with an argument count of zero.
    final String _sql = "SELECT * FROM opt_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Cursor is returned without copying and without a cancellation signal; it must be closed in
    // the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      // The list is sized from the cursor's row count, so an empty table yields an empty list, not
      // null.
      final List<VodOptGroupEntity> _result = new ArrayList<VodOptGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodOptGroupEntity _item;
        final String _tmpKey;
        // Text columns are checked for NULL first so a null key or group id maps to a Java null.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodGroupId;
        if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
          _tmpVodGroupId = null;
        } else {
          _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
        }
        final int _tmpHidden;
        _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
        final int _tmpLock;
        _tmpLock = _cursor.getInt(_cursorIndexOfLock);
        // Constructor argument order is key, server id, vod type, group id, hidden, lock, matching
        // the column lookups above.
        _item = new VodOptGroupEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpHidden,_tmpLock);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodOptGroupEntity> getGroups(final int vodType) {
    // Filters on vod type only, so rows from all servers with that type are returned.
    final String _sql = "SELECT * FROM opt_group WHERE vod_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The vod type fills the one placeholder, at index 1.
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final List<VodOptGroupEntity> _result = new ArrayList<VodOptGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodOptGroupEntity _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodGroupId;
        if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
          _tmpVodGroupId = null;
        } else {
          _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
        }
        final int _tmpHidden;
        _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
        final int _tmpLock;
        _tmpLock = _cursor.getInt(_cursorIndexOfLock);
        _item = new VodOptGroupEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpHidden,_tmpLock);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows to one server and one vod type; e.g. server 3, type 1 returns only rows where both
   * columns match.
   */
  @Override
  public List<VodOptGroupEntity> getGroups(final int serverId, final int vodType) {
    final String _sql = "SELECT * FROM opt_group WHERE server_id=? AND vod_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Server id binds to index 1 and vod type to index 2, matching the WHERE clause.
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final List<VodOptGroupEntity> _result = new ArrayList<VodOptGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VodOptGroupEntity _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodGroupId;
        if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
          _tmpVodGroupId = null;
        } else {
          _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
        }
        final int _tmpHidden;
        _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
        final int _tmpLock;
        _tmpLock = _cursor.getInt(_cursorIndexOfLock);
        _item = new VodOptGroupEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpHidden,_tmpLock);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VodOptGroupEntity getGroup(final int serverId, final int vodType, final String vodGroupId) {
    final String _sql = "SELECT * FROM opt_group WHERE server_id=? AND vod_type=? AND group_id=?";
    // Three placeholders: server, type, group id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // A null group id binds NULL, which matches no row, so the method then returns null.
    if (vodGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vodGroupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfVodGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final VodOptGroupEntity _result;
      // Only the first matching row is read; if several rows share these three values, the rest
      // are ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpVodGroupId;
        if (_cursor.isNull(_cursorIndexOfVodGroupId)) {
          _tmpVodGroupId = null;
        } else {
          _tmpVodGroupId = _cursor.getString(_cursorIndexOfVodGroupId);
        }
        final int _tmpHidden;
        _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
        final int _tmpLock;
        _tmpLock = _cursor.getInt(_cursorIndexOfLock);
        _result = new VodOptGroupEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpVodGroupId,_tmpHidden,_tmpLock);
      } else {
        // No matching row gives null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(@NonNull final SupportSQLiteQuery query) {
    // Runs any caller-built query directly on the database; the caller owns the returned cursor
    // and must close it.
    return __db.query(query);
  }

  /**
   * The entity needs no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
