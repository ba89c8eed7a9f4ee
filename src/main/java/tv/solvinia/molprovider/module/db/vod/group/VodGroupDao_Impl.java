/*
 * Stores, removes and reads VOD group rows in the SQLite table `groups` through Room, and joins
 * each group with its matching rows in `opt_group` and `opt_pin_group`. The constructor builds the
 * insert, delete and update adapters and three reusable delete statements once, and the write
 * methods use them inside a transaction on the shared `__db`. The read methods bind their
 * arguments to a pooled query, walk the cursor, rebuild entities column by column, and close the
 * cursor and release the query in `finally`. The paging methods bind their query once and hand it
 * to a data source that pages it with LIMIT and OFFSET.
 */
package tv.solvinia.molprovider.module.db.vod.group;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity;
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity;

/**
 * Implements the abstract VodGroupDao against one RoomDatabase; every statement and query here
 * reads or writes the `groups` table, and the join queries also read `opt_group` and
 * `opt_pin_group`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VodGroupDao_Impl extends VodGroupDao {
  // Database handed in by the constructor; every adapter, shared statement, query and transaction
  // in this class goes through it.
  private final RoomDatabase __db;

  // Insert adapter for whole VodGroupEntity rows; a row that hits a constraint conflict is
  // skipped, not replaced.
  private final EntityInsertionAdapter<VodGroupEntity> __insertionAdapterOfVodGroupEntity;

  // Delete adapter that removes rows whose `key` column equals the entity's key; no other field of
  // the entity is used.
  private final EntityDeletionOrUpdateAdapter<VodGroupEntity> __deletionAdapterOfVodGroupEntity;

  // Update adapter that rewrites all seven columns of the row found by the entity's key.
  private final EntityDeletionOrUpdateAdapter<VodGroupEntity> __updateAdapterOfVodGroupEntity;

  // Reusable statement that deletes every group of one server.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement that deletes the groups of one server and one VOD type.
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  // Reusable statement that deletes one group picked by server, VOD type and group id.
  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  // Only builds the adapters and statements; each one compiles its SQL the first time it is used,
  // so the constructor itself runs no SQL.
  public VodGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodGroupEntity = new EntityInsertionAdapter<VodGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder indexes used in bind below: 1 number, 2 key, 3
        // server_id, 4 vod_type, 5 group_id, 6 group_name, 7 is_adult. With OR IGNORE, a
        // conflicting row is dropped and the existing row stays unchanged.
        return "INSERT OR IGNORE INTO `groups` (`number`,`key`,`server_id`,`vod_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodGroupEntity value) {
        // Ints go in with bindLong, and nullable strings get an explicit bindNull, because
        // bindString does not take a null value.
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getVodType());
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupName());
        }
        // isAdult is bound as a number, and the count and filter queries below compare it with 1,
        // so only the value 1 counts as adult there.
        stmt.bindLong(7, value.isAdult());
      }
    };
    this.__deletionAdapterOfVodGroupEntity = new EntityDeletionOrUpdateAdapter<VodGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on `key` alone. If the entity's key is null, `key = NULL` is never true
        // in SQL, so that delete removes nothing.
        return "DELETE FROM `groups` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodGroupEntity value) {
        // Binding index 1 matches the single placeholder in the WHERE clause above.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfVodGroupEntity = new EntityDeletionOrUpdateAdapter<VodGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new values clash with a unique constraint on some other row,
        // SQLite deletes that other row instead of failing the update.
        return "UPDATE OR REPLACE `groups` SET `number` = ?,`key` = ?,`server_id` = ?,`vod_type` = ?,`group_id` = ?,`group_name` = ?,`is_adult` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodGroupEntity value) {
        // Indexes 1 to 7 follow the SET list in the same order as the insert adapter; index 8 is
        // the WHERE key.
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getVodType());
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupName());
        }
        stmt.bindLong(7, value.isAdult());
        // The key is bound a second time for the WHERE clause. Because it is the same value as the
        // SET key, the update never moves a row to a different key, and a null key matches no row.
        if (value.getKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getKey());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the server id, bound by delete(int).
        final String _query = "DELETE FROM groups WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are server id then VOD type, in that order, as bound by delete(int, int).
        final String _query = "DELETE FROM groups WHERE server_id=? AND vod_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are server id, VOD type and group id; a null group id makes
        // `group_id=NULL`, which matches no row.
        final String _query = "DELETE FROM groups WHERE server_id=?  AND vod_type=? AND group_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final VodGroupEntity obj) {
    // Room checks before any blocking database work that the caller is not inside a
    // coroutine-based transaction, where this blocking call would not belong.
    __db.assertNotSuspendingTransaction();
    // Each public write runs in its own transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // Returns the new rowid. On Android, a row skipped by OR IGNORE reports -1, so a caller can
      // tell a duplicate from a real insert.
      long _result = __insertionAdapterOfVodGroupEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike; the changes are only committed if
      // setTransactionSuccessful ran before it.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final VodGroupEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given entities are inserted in one transaction, so a failure on any of them rolls back
      // the whole batch; conflicting entities are skipped without an error.
      __insertionAdapterOfVodGroupEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends VodGroupEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned ids follow the order of the input list, one per entity, with -1 where OR
      // IGNORE skipped a row. Example: inserting A, B where B's key already exists gives [rowidA,
      // -1].
      List<Long> _result = __insertionAdapterOfVodGroupEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VodGroupEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's key and runs the delete. The count of deleted rows it returns is
      // dropped here.
      __deletionAdapterOfVodGroupEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VodGroupEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is ignored, so updating an entity whose key is not stored
      // changes nothing and reports nothing.
      __updateAdapterOfVodGroupEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free, or compiles a new one, so
    // repeated deletes do not re-parse the SQL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Arguments are bound before the transaction opens. Binding only touches the statement object,
    // not the database.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method does not pass
      // on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, so it goes back to the pool only once
      // the transaction is closed, even if the delete threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final int vodType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    // Index 2 is vod_type in the WHERE clause; server id stays at index 1.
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
  public void delete(final int serverId, final int vodType, final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vodType);
    _argIndex = 3;
    // A null group id is bound as NULL; the delete then runs but matches no row.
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
      // The same release-after-transaction order as the other shared deletes.
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  @Override
  public int getAllGroupCount() {
    // Counts rows across every server and VOD type. A plain SELECT runs without an explicit
    // transaction.
    final String _sql = "SELECT count(*) FROM groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns exactly one row, so the else branch giving 0 only covers a cursor that
      // comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getGroupCount(final int serverId) {
    // Counts one server's groups of all VOD types; a server id with no rows yields 0, not an
    // error.
    final String _sql = "SELECT count(*) FROM groups WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getGroupCount(final int serverId, final int vodType) {
    final String _sql = "SELECT count(*) FROM groups WHERE server_id=? AND vod_type=?";
    // The pooled query is sized for two arguments, matching the two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getAdultGroupCount(final int serverId) {
    // Counts only rows whose is_adult equals 1; any other stored value is left out of the count.
    final String _sql = "SELECT count(*) FROM groups WHERE server_id=? AND is_adult=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodGroupEntity> getGroups() {
    // No ORDER BY, so the list order is whatever SQLite returns and should not be relied on.
    final String _sql = "SELECT * FROM groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a column missing from the
      // result makes getColumnIndexOrThrow throw instead of reading the wrong column.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // getCount sizes the list to the number of rows up front; an empty table gives an empty
      // list, never null.
      final List<VodGroupEntity> _result = new ArrayList<VodGroupEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodGroupEntity _item;
        final int _tmpNumber;
        // Int columns are read without a null check, so a NULL stored in number, server_id,
        // vod_type or is_adult comes back as 0.
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        // String columns are checked for NULL first, so null keys, ids and names come through as
        // null rather than being turned into a string.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpIsAdult;
        _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
        // Constructor arguments follow the order number, key, server id, VOD type, group id, name,
        // adult flag. This is the same order used in all the readers in this class.
        _item = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query returns the query object to the pool only
      // after its results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodGroupEntity> getGroups(final int vodType) {
    // Filters on VOD type alone, so groups of every server are returned together, in no fixed
    // order.
    final String _sql = "SELECT * FROM groups WHERE vod_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<VodGroupEntity> _result = new ArrayList<VodGroupEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodGroupEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpIsAdult;
        _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
        _item = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodGroupEntity> getGroups(final int serverId, final int vodType) {
    // Same row mapping as getGroups(); only the WHERE clause differs, with server id at index 1
    // and VOD type at index 2.
    final String _sql = "SELECT * FROM groups WHERE server_id=? AND vod_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<VodGroupEntity> _result = new ArrayList<VodGroupEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodGroupEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpIsAdult;
        _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
        _item = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VodGroupEntity> getAdultGroups(final int serverId, final int vodType) {
    // Same two arguments as getGroups(int, int) plus a fixed is_adult=1 filter, so only groups
    // stored with flag 1 are returned.
    final String _sql = "SELECT * FROM groups WHERE server_id=? AND vod_type=? AND is_adult=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<VodGroupEntity> _result = new ArrayList<VodGroupEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodGroupEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpIsAdult;
        _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
        _item = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VodGroupEntity getGroup(final int serverId, final int vodType, final String groupId) {
    // With three bound arguments, a null group id becomes `group_id=NULL` and the method returns
    // null.
    final String _sql = "SELECT * FROM groups WHERE server_id=? AND vod_type=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final VodGroupEntity _result;
      // Only the first matching row is read. If several rows share server, type and group id, the
      // one returned depends on SQLite's row order.
      if(_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpIsAdult;
        _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
        _result = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
      } else {
        // Returns null when no row matches, so callers must handle a missing group.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PagingSource<Integer, VodGroupEntity> getGroupsWithPaging(final int serverId,
      final int vodType) {
    // The arguments are bound here once. Every page and every data source built from this query
    // reuses the same server id and VOD type.
    final String _sql = "SELECT * FROM groups WHERE server_id=? AND vod_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    // The Factory builds a LimitOffsetDataSource each time it is asked.
    // asPagingSourceFactory().invoke() then wraps one of them as the single PagingSource returned
    // here.
    return new DataSource.Factory<Integer, VodGroupEntity>() {
      @Override
      public LimitOffsetDataSource<VodGroupEntity> create() {
        // The `groups` table is watched, so any write to it invalidates this source and the pager
        // has to ask for a fresh one.
        return new LimitOffsetDataSource<VodGroupEntity>(__db, _statement, false, false, "groups") {
          @Override
          protected List<VodGroupEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "group_name");
            final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(cursor, "is_adult");
            final List<VodGroupEntity> _result = new ArrayList<VodGroupEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodGroupEntity _item;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
              final String _tmpGroupName;
              if (cursor.isNull(_cursorIndexOfGroupName)) {
                _tmpGroupName = null;
              } else {
                _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              }
              final int _tmpIsAdult;
              _tmpIsAdult = cursor.getInt(_cursorIndexOfIsAdult);
              _item = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  @Override
  public PagingSource<Integer, VodGroupEntity> getGroupsByServers(final List<Integer> serverIds,
      final int vodType) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built from the live list size, so the SQL text differs for each size of
    // serverIds.
    _stringBuilder.append("SELECT * FROM groups WHERE server_id in (");
    final int _inputSize = serverIds.size();
    // Adds one comma-separated `?` per id. Example: serverIds [3, 7] gives `server_id in (?,?) AND
    // vod_type=? ORDER BY server_id ASC, number ASC`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND vod_type=");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY server_id ASC, number ASC");
    final String _sql = _stringBuilder.toString();
    // One argument per server id plus one for the VOD type. For [3, 7] that is 3, and the pooled
    // query must be sized to it or binding index 3 would fail.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order from index 1. Each id uses one bind variable, so the list counts
    // against SQLite's limit on bound parameters.
    for (Integer _item : serverIds) {
      // A null id is bound as NULL; `server_id in (NULL, ...)` never matches on that entry, so it
      // only drops out.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The VOD type always follows the ids. For [3, 7] it goes to index 3, and for an empty list to
    // index 1, where the empty `in ()` matches no row.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, vodType);
    return new DataSource.Factory<Integer, VodGroupEntity>() {
      @Override
      public LimitOffsetDataSource<VodGroupEntity> create() {
        // Sorting by server then number keeps pages in a stable order; the source watches only
        // `groups`.
        return new LimitOffsetDataSource<VodGroupEntity>(__db, _statement, false, false, "groups") {
          @Override
          protected List<VodGroupEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "group_name");
            final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(cursor, "is_adult");
            final List<VodGroupEntity> _result = new ArrayList<VodGroupEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodGroupEntity _item_1;
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
              }
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
              final int _tmpVodType;
              _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
              final String _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              }
              final String _tmpGroupName;
              if (cursor.isNull(_cursorIndexOfGroupName)) {
                _tmpGroupName = null;
              } else {
                _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              }
              final int _tmpIsAdult;
              _tmpIsAdult = cursor.getInt(_cursorIndexOfIsAdult);
              _item_1 = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  @Override
  public List<VodGroupWithOptionEntity> getGroupWithOptions(final List<Integer> serverIds,
      final int vodType) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Both LEFT JOINs keep every group even without an option or pin row. Their columns are
    // renamed with option_ and pin_ prefixes so they do not collide with the groups.* names (key,
    // server_id, group_id, vod_type) read below. If more than one option or pin row matches a
    // group, that group appears once per combination.
    _stringBuilder.append("SELECT groups.*, opt_group.`key` as option_key, opt_group.server_id as option_server_id, opt_group.group_id as option_group_id, opt_group.hidden as option_hidden, opt_group.lock as option_lock, opt_group.vod_type as option_vod_type, opt_pin_group.`key` as pin_key, opt_pin_group.server_id as pin_server_id, opt_pin_group.group_id as pin_group_id, opt_pin_group.vod_type as pin_vod_type, opt_pin_group.position as pin_position FROM groups LEFT JOIN opt_group ON groups.server_id = opt_group.server_id AND groups.group_id = opt_group.group_id AND groups.vod_type = opt_group.vod_type LEFT JOIN opt_pin_group ON groups.server_id = opt_pin_group.server_id AND groups.group_id = opt_pin_group.group_id AND groups.vod_type = opt_pin_group.vod_type");
    _stringBuilder.append(" WHERE groups.server_id in (");
    // Placeholders are built the same way as in getGroupsByServers; here the filter is on
    // groups.server_id so the join's columns are not matched by mistake.
    final int _inputSize = serverIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND groups.vod_type=");
    _stringBuilder.append("?");
    // Results come back grouped by server and, within a server, by the group number.
    _stringBuilder.append(" ORDER BY server_id ASC, number ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : serverIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // The option and pin columns are looked up by their aliases, so a change to the aliases in
      // the SELECT has to be made here too.
      final int _cursorIndexOfKey_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_key");
      final int _cursorIndexOfServerId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_server_id");
      final int _cursorIndexOfGroupId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_group_id");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "option_hidden");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "option_lock");
      final int _cursorIndexOfVodType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_vod_type");
      final int _cursorIndexOfKey_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_key");
      final int _cursorIndexOfServerId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_server_id");
      final int _cursorIndexOfGroupId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_group_id");
      final int _cursorIndexOfVodType_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_vod_type");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_position");
      final List<VodGroupWithOptionEntity> _result = new ArrayList<VodGroupWithOptionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodGroupWithOptionEntity _item_1;
        final VodGroupEntity _tmpVodGroup;
        // An embedded object is built only if at least one of its columns is non-null. A groups
        // row always supplies its own columns, so in practice this part is non-null.
        if (! (_cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfServerId) && _cursor.isNull(_cursorIndexOfVodType) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfGroupName) && _cursor.isNull(_cursorIndexOfIsAdult))) {
          final int _tmpNumber;
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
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
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          final String _tmpGroupName;
          if (_cursor.isNull(_cursorIndexOfGroupName)) {
            _tmpGroupName = null;
          } else {
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          }
          final int _tmpIsAdult;
          _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
          _tmpVodGroup = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
        } else {
          _tmpVodGroup = null;
        }
        final VodOptGroupEntity _tmpVodOptGroup;
        // When the LEFT JOIN finds no opt_group row, all six option columns are NULL and the
        // option part is null rather than an object of zeros.
        if (! (_cursor.isNull(_cursorIndexOfKey_1) && _cursor.isNull(_cursorIndexOfServerId_1) && _cursor.isNull(_cursorIndexOfGroupId_1) && _cursor.isNull(_cursorIndexOfHidden) && _cursor.isNull(_cursorIndexOfLock) && _cursor.isNull(_cursorIndexOfVodType_1))) {
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfKey_1)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfKey_1);
          }
          final int _tmpServerId_1;
          _tmpServerId_1 = _cursor.getInt(_cursorIndexOfServerId_1);
          final String _tmpGroupId_1;
          if (_cursor.isNull(_cursorIndexOfGroupId_1)) {
            _tmpGroupId_1 = null;
          } else {
            _tmpGroupId_1 = _cursor.getString(_cursorIndexOfGroupId_1);
          }
          final int _tmpHidden;
          _tmpHidden = _cursor.getInt(_cursorIndexOfHidden);
          final int _tmpLock;
          _tmpLock = _cursor.getInt(_cursorIndexOfLock);
          final int _tmpVodType_1;
          _tmpVodType_1 = _cursor.getInt(_cursorIndexOfVodType_1);
          // Arguments go in constructor order key, server id, VOD type, group id, hidden, lock,
          // which differs from the order the columns were read above.
          _tmpVodOptGroup = new VodOptGroupEntity(_tmpKey_1,_tmpServerId_1,_tmpVodType_1,_tmpGroupId_1,_tmpHidden,_tmpLock);
        } else {
          _tmpVodOptGroup = null;
        }
        final VodOptPinGroupEntity _tmpVodOptPinGroup;
        // A group with no pin row gets a null pin part in the same way, since all five pin columns
        // are NULL.
        if (! (_cursor.isNull(_cursorIndexOfKey_2) && _cursor.isNull(_cursorIndexOfServerId_2) && _cursor.isNull(_cursorIndexOfGroupId_2) && _cursor.isNull(_cursorIndexOfVodType_2) && _cursor.isNull(_cursorIndexOfPosition))) {
          final String _tmpKey_2;
          if (_cursor.isNull(_cursorIndexOfKey_2)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _cursor.getString(_cursorIndexOfKey_2);
          }
          final int _tmpServerId_2;
          _tmpServerId_2 = _cursor.getInt(_cursorIndexOfServerId_2);
          final String _tmpGroupId_2;
          if (_cursor.isNull(_cursorIndexOfGroupId_2)) {
            _tmpGroupId_2 = null;
          } else {
            _tmpGroupId_2 = _cursor.getString(_cursorIndexOfGroupId_2);
          }
          final int _tmpVodType_2;
          _tmpVodType_2 = _cursor.getInt(_cursorIndexOfVodType_2);
          final int _tmpPosition;
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
          // Constructor order is key, server id, VOD type, group id, position.
          _tmpVodOptPinGroup = new VodOptPinGroupEntity(_tmpKey_2,_tmpServerId_2,_tmpVodType_2,_tmpGroupId_2,_tmpPosition);
        } else {
          _tmpVodOptPinGroup = null;
        }
        // Each result row wraps the group and its optional option and pin, either of which may be
        // null.
        _item_1 = new VodGroupWithOptionEntity(_tmpVodGroup,_tmpVodOptGroup,_tmpVodOptPinGroup);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PagingSource<Integer, VodGroupWithOptionEntity> getGroupWithOptionsPaging(
      final List<Integer> serverIds, final int vodType) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same joined SELECT and aliases as getGroupWithOptions, so both readers see the same columns
    // under the same names.
    _stringBuilder.append("SELECT groups.*, opt_group.`key` as option_key, opt_group.server_id as option_server_id, opt_group.group_id as option_group_id, opt_group.hidden as option_hidden, opt_group.lock as option_lock, opt_group.vod_type as option_vod_type, opt_pin_group.`key` as pin_key, opt_pin_group.server_id as pin_server_id, opt_pin_group.group_id as pin_group_id, opt_pin_group.vod_type as pin_vod_type, opt_pin_group.position as pin_position FROM groups LEFT JOIN opt_group ON groups.server_id = opt_group.server_id AND groups.group_id = opt_group.group_id AND groups.vod_type = opt_group.vod_type LEFT JOIN opt_pin_group ON groups.server_id = opt_pin_group.server_id AND groups.group_id = opt_pin_group.group_id AND groups.vod_type = opt_pin_group.vod_type");
    _stringBuilder.append(" WHERE groups.server_id in (");
    final int _inputSize = serverIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND groups.vod_type=");
    _stringBuilder.append("?");
    // Same ORDER BY as getGroupWithOptions, so pages are cut with LIMIT and OFFSET over a fixed
    // order.
    _stringBuilder.append(" ORDER BY server_id ASC, number ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : serverIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, vodType);
    return new DataSource.Factory<Integer, VodGroupWithOptionEntity>() {
      @Override
      public LimitOffsetDataSource<VodGroupWithOptionEntity> create() {
        // All three tables are watched, so changing a group's hidden, lock or pin data invalidates
        // the pages as well as changing the group itself.
        return new LimitOffsetDataSource<VodGroupWithOptionEntity>(__db, _statement, false, false, "groups", "opt_group", "opt_pin_group") {
          @Override
          protected List<VodGroupWithOptionEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(cursor, "vod_type");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "group_name");
            final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(cursor, "is_adult");
            final int _cursorIndexOfKey_1 = CursorUtil.getColumnIndexOrThrow(cursor, "option_key");
            final int _cursorIndexOfServerId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "option_server_id");
            final int _cursorIndexOfGroupId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "option_group_id");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(cursor, "option_hidden");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(cursor, "option_lock");
            final int _cursorIndexOfVodType_1 = CursorUtil.getColumnIndexOrThrow(cursor, "option_vod_type");
            final int _cursorIndexOfKey_2 = CursorUtil.getColumnIndexOrThrow(cursor, "pin_key");
            final int _cursorIndexOfServerId_2 = CursorUtil.getColumnIndexOrThrow(cursor, "pin_server_id");
            final int _cursorIndexOfGroupId_2 = CursorUtil.getColumnIndexOrThrow(cursor, "pin_group_id");
            final int _cursorIndexOfVodType_2 = CursorUtil.getColumnIndexOrThrow(cursor, "pin_vod_type");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "pin_position");
            final List<VodGroupWithOptionEntity> _result = new ArrayList<VodGroupWithOptionEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final VodGroupWithOptionEntity _item_1;
              final VodGroupEntity _tmpVodGroup;
              // Same null rules as the non-paged reader: each part becomes null only when all of
              // its columns are NULL on that row.
              if (! (cursor.isNull(_cursorIndexOfNumber) && cursor.isNull(_cursorIndexOfKey) && cursor.isNull(_cursorIndexOfServerId) && cursor.isNull(_cursorIndexOfVodType) && cursor.isNull(_cursorIndexOfGroupId) && cursor.isNull(_cursorIndexOfGroupName) && cursor.isNull(_cursorIndexOfIsAdult))) {
                final int _tmpNumber;
                _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
                final String _tmpKey;
                if (cursor.isNull(_cursorIndexOfKey)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = cursor.getString(_cursorIndexOfKey);
                }
                final int _tmpServerId;
                _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
                final int _tmpVodType;
                _tmpVodType = cursor.getInt(_cursorIndexOfVodType);
                final String _tmpGroupId;
                if (cursor.isNull(_cursorIndexOfGroupId)) {
                  _tmpGroupId = null;
                } else {
                  _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
                }
                final String _tmpGroupName;
                if (cursor.isNull(_cursorIndexOfGroupName)) {
                  _tmpGroupName = null;
                } else {
                  _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
                }
                final int _tmpIsAdult;
                _tmpIsAdult = cursor.getInt(_cursorIndexOfIsAdult);
                _tmpVodGroup = new VodGroupEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
              } else {
                _tmpVodGroup = null;
              }
              final VodOptGroupEntity _tmpVodOptGroup;
              // A group without an opt_group match yields a null option part.
              if (! (cursor.isNull(_cursorIndexOfKey_1) && cursor.isNull(_cursorIndexOfServerId_1) && cursor.isNull(_cursorIndexOfGroupId_1) && cursor.isNull(_cursorIndexOfHidden) && cursor.isNull(_cursorIndexOfLock) && cursor.isNull(_cursorIndexOfVodType_1))) {
                final String _tmpKey_1;
                if (cursor.isNull(_cursorIndexOfKey_1)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = cursor.getString(_cursorIndexOfKey_1);
                }
                final int _tmpServerId_1;
                _tmpServerId_1 = cursor.getInt(_cursorIndexOfServerId_1);
                final String _tmpGroupId_1;
                if (cursor.isNull(_cursorIndexOfGroupId_1)) {
                  _tmpGroupId_1 = null;
                } else {
                  _tmpGroupId_1 = cursor.getString(_cursorIndexOfGroupId_1);
                }
                final int _tmpHidden;
                _tmpHidden = cursor.getInt(_cursorIndexOfHidden);
                final int _tmpLock;
                _tmpLock = cursor.getInt(_cursorIndexOfLock);
                final int _tmpVodType_1;
                _tmpVodType_1 = cursor.getInt(_cursorIndexOfVodType_1);
                // Hidden and lock come from the option_ aliases. A NULL in them reads as 0 when
                // other option columns are present.
                _tmpVodOptGroup = new VodOptGroupEntity(_tmpKey_1,_tmpServerId_1,_tmpVodType_1,_tmpGroupId_1,_tmpHidden,_tmpLock);
              } else {
                _tmpVodOptGroup = null;
              }
              final VodOptPinGroupEntity _tmpVodOptPinGroup;
              // A group without an opt_pin_group match yields a null pin part.
              if (! (cursor.isNull(_cursorIndexOfKey_2) && cursor.isNull(_cursorIndexOfServerId_2) && cursor.isNull(_cursorIndexOfGroupId_2) && cursor.isNull(_cursorIndexOfVodType_2) && cursor.isNull(_cursorIndexOfPosition))) {
                final String _tmpKey_2;
                if (cursor.isNull(_cursorIndexOfKey_2)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = cursor.getString(_cursorIndexOfKey_2);
                }
                final int _tmpServerId_2;
                _tmpServerId_2 = cursor.getInt(_cursorIndexOfServerId_2);
                final String _tmpGroupId_2;
                if (cursor.isNull(_cursorIndexOfGroupId_2)) {
                  _tmpGroupId_2 = null;
                } else {
                  _tmpGroupId_2 = cursor.getString(_cursorIndexOfGroupId_2);
                }
                final int _tmpVodType_2;
                _tmpVodType_2 = cursor.getInt(_cursorIndexOfVodType_2);
                final int _tmpPosition;
                _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
                _tmpVodOptPinGroup = new VodOptPinGroupEntity(_tmpKey_2,_tmpServerId_2,_tmpVodType_2,_tmpGroupId_2,_tmpPosition);
              } else {
                _tmpVodOptPinGroup = null;
              }
              // One wrapper per joined row of the page, in the order of the page's query.
              _item_1 = new VodGroupWithOptionEntity(_tmpVodGroup,_tmpVodOptGroup,_tmpVodOptPinGroup);
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    // Runs any caller-built query directly on the database with no argument handling; the caller
    // owns the returned cursor and must close it.
    return __db.query(query);
  }

  // No type converters are needed, because every column here maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
