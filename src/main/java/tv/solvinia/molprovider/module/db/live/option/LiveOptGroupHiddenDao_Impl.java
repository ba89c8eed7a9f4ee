/*
 * Keeps the group_opt_hidden table in SQLite through Room, where each row holds a number key, a
 * server id, a channel type and a group id. The constructor builds one adapter or shared statement
 * for each kind of write. Each write method runs its adapter or statement inside a transaction on
 * the same RoomDatabase. Each read binds its filters into a pooled RoomSQLiteQuery, turns cursor
 * rows into LiveOptGroupHiddenEntity objects by column name, and releases the cursor and query in
 * finally. Every DAO method except query first calls assertNotSuspendingTransaction, so they are
 * blocking calls.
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

/**
 * Implements every abstract member of LiveOptGroupHiddenDao with fixed SQL against
 * group_opt_hidden, keeping all column names and bind positions in this one class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveOptGroupHiddenDao_Impl extends LiveOptGroupHiddenDao {
  // The one database that every adapter, shared statement, transaction and query in this class
  // runs against.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement used by all three insert overloads.
  private final EntityInsertionAdapter<LiveOptGroupHiddenEntity> __insertionAdapterOfLiveOptGroupHiddenEntity;

  // Deletes a single row, keyed only by the entity's number.
  private final EntityDeletionOrUpdateAdapter<LiveOptGroupHiddenEntity> __deletionAdapterOfLiveOptGroupHiddenEntity;

  // Rewrites all four columns of the row whose number matches the entity's number.
  private final EntityDeletionOrUpdateAdapter<LiveOptGroupHiddenEntity> __updateAdapterOfLiveOptGroupHiddenEntity;

  // Reusable statement that deletes the rows of one server; delete(int) binds its single argument
  // each time.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement with no arguments that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LiveOptGroupHiddenDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOptGroupHiddenEntity = new EntityInsertionAdapter<LiveOptGroupHiddenEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in number when the entity's number is 0, so callers pass 0 for
        // a new row; OR REPLACE means a row that breaks a uniqueness rule is replaced instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `group_opt_hidden` (`number`,`server_id`,`channel_type`,`group_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LiveOptGroupHiddenEntity entity) {
        // Bind indexes must follow the column list in the query: 1 number, 2 server_id, 3
        // channel_type, 4 group_id.
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getChannelType());
        statement.bindLong(4, entity.getGroupId());
      }
    };
    this.__deletionAdapterOfLiveOptGroupHiddenEntity = new EntityDeletionOrUpdateAdapter<LiveOptGroupHiddenEntity>(__db) {
      @Override
      public String createQuery() {
        // Only number is compared, so the entity's other fields have no effect on which row is
        // removed.
        return "DELETE FROM `group_opt_hidden` WHERE `number` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LiveOptGroupHiddenEntity entity) {
        statement.bindLong(1, entity.getNumber());
      }
    };
    this.__updateAdapterOfLiveOptGroupHiddenEntity = new EntityDeletionOrUpdateAdapter<LiveOptGroupHiddenEntity>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder takes number again for the WHERE clause; OR REPLACE lets a
        // conflicting row be overwritten rather than aborting the statement.
        return "UPDATE OR REPLACE `group_opt_hidden` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`group_id` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LiveOptGroupHiddenEntity entity) {
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getChannelType());
        statement.bindLong(4, entity.getGroupId());
        // SET and WHERE both take the same number, so update can never change a row's number; an
        // entity whose number matches no row changes nothing.
        statement.bindLong(5, entity.getNumber());
      }
    };
    // A SharedSQLiteStatement hands out one compiled statement at a time; every acquire must be
    // paired with a release, as delete(int) does in its finally.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_opt_hidden WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_opt_hidden";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LiveOptGroupHiddenEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the row just written.
      final long _result = __insertionAdapterOfLiveOptGroupHiddenEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LiveOptGroupHiddenEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the varargs entities go in under one transaction; if one fails,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
      __insertionAdapterOfLiveOptGroupHiddenEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LiveOptGroupHiddenEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the entities in the input list.
      final List<Long> _result = __insertionAdapterOfLiveOptGroupHiddenEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveOptGroupHiddenEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows it removed, but that count is dropped here; an entity whose
      // number is absent removes nothing.
      __deletionAdapterOfLiveOptGroupHiddenEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveOptGroupHiddenEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptGroupHiddenEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends LiveOptGroupHiddenEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated in turn inside the single transaction, so the list either commits
      // as a whole or rolls back.
      __updateAdapterOfLiveOptGroupHiddenEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released after it ends, in
    // finally, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The int serverId is widened to long for bindLong; for example, serverId 3 removes every row
    // whose server_id is 3.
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of the table, whatever its server id or channel type.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LiveOptGroupHiddenEntity> getHiddens() {
    final String _sql = "SELECT * FROM group_opt_hidden";
    // Takes a pooled query that needs no arguments; the release in finally gives it back once the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order from SELECT * does not matter; a
      // missing column throws before any row is read.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      // The cursor's row count is used as the starting capacity; an empty table gives an empty
      // list, never null.
      final List<LiveOptGroupHiddenEntity> _result = new ArrayList<LiveOptGroupHiddenEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptGroupHiddenEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        // A new entity is built from each row in the constructor's order: number, server id,
        // channel type, group id.
        _item = new LiveOptGroupHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveOptGroupHiddenEntity> getHiddens(final int serverId) {
    // Rows are filtered by server only; any channel type and group are returned.
    final String _sql = "SELECT * FROM group_opt_hidden WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bind index starts at 1, matching the first placeholder; a server with no rows gives an
    // empty list.
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final List<LiveOptGroupHiddenEntity> _result = new ArrayList<LiveOptGroupHiddenEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptGroupHiddenEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item = new LiveOptGroupHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveOptGroupHiddenEntity> getHiddens(final int serverId, final int channelType) {
    // A row must match both the server id and the channel type to be returned.
    final String _sql = "SELECT * FROM group_opt_hidden WHERE server_id=? AND channel_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    // The second placeholder takes channelType, so swapping the two arguments would silently
    // return another set of rows.
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final List<LiveOptGroupHiddenEntity> _result = new ArrayList<LiveOptGroupHiddenEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptGroupHiddenEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item = new LiveOptGroupHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveOptGroupHiddenEntity getHidden(final int serverId, final int channelType,
      final int groupId) {
    // Filters on all three values and reads at most one row, so if several rows match, only the
    // first one the cursor returns is used.
    final String _sql = "SELECT * FROM group_opt_hidden WHERE server_id=? AND channel_type=? AND group_id=?";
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
      final LiveOptGroupHiddenEntity _result;
      // moveToFirst is false when nothing matched, and the method then returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _result = new LiveOptGroupHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpGroupId);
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
    // Runs any caller-built query straight on the database; the caller gets the open cursor and
    // must close it.
    return __db.query(query);
  }

  // The entity uses only int columns, so no type converters are needed and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
