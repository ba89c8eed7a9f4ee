/*
 * Stores and reads video-on-demand filter rows in the Room table stk_filters, keyed by filter_key
 * and grouped by server_id, vod_type and filter_type. The constructor builds reusable insert,
 * delete and update adapters plus two prepared bulk deletes, all bound to the same RoomDatabase.
 * Every write method runs inside its own transaction, which joins any transaction the caller
 * already holds. The three getFilters overloads narrow the same SELECT by one, two or three
 * columns and map each cursor row back into a StkVodFilterEntity.
 */
package tv.solvinia.molprovider.module.db.vod.stkfilter;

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
public final class StkVodFilterDao_Impl extends StkVodFilterDao {
  // Database that owns every statement below; each adapter and shared statement is created against
  // it and compiles its SQL lazily from it.
  private final RoomDatabase __db;

  // Writes all six columns; OR REPLACE means a row that clashes on a unique constraint is removed
  // and the new one written, so saving an existing filter_key overwrites it instead of failing.
  private final EntityInsertionAdapter<StkVodFilterEntity> __insertionAdapterOfStkVodFilterEntity;

  // Deletes a single row matched only on filter_key; the other fields of the entity passed in are
  // ignored.
  private final EntityDeletionOrUpdateAdapter<StkVodFilterEntity> __deletionAdapterOfStkVodFilterEntity;

  // Rewrites all columns of the row whose filter_key equals the entity's own key.
  private final EntityDeletionOrUpdateAdapter<StkVodFilterEntity> __updateAdapterOfStkVodFilterEntity;

  // Reusable statement removing every filter of one server, whatever its vod_type or filter_type.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement removing the filters of one server for a single vod_type only.
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public StkVodFilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStkVodFilterEntity = new EntityInsertionAdapter<StkVodFilterEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stk_filters` (`filter_key`,`server_id`,`vod_type`,`filter_id`,`filter_title`,`filter_type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StkVodFilterEntity value) {
        // A null key is bound as SQL NULL rather than skipped, so the six placeholders always stay
        // in the column order listed in the query.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // Server id, vod type and filter type are primitives and are always bound, never NULL.
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getVodType());
        if (value.getFilterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilterId());
        }
        if (value.getFilterTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilterTitle());
        }
        stmt.bindLong(6, value.getFilterType());
      }
    };
    this.__deletionAdapterOfStkVodFilterEntity = new EntityDeletionOrUpdateAdapter<StkVodFilterEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `stk_filters` WHERE `filter_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StkVodFilterEntity value) {
        // With a null key the WHERE clause becomes filter_key = NULL, which SQL never treats as
        // true, so no row is deleted.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfStkVodFilterEntity = new EntityDeletionOrUpdateAdapter<StkVodFilterEntity>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: placeholder 1 sets the new value and placeholder 7 selects the
        // row, and both receive the same key, so an update can never move a row to a different
        // key.
        return "UPDATE OR REPLACE `stk_filters` SET `filter_key` = ?,`server_id` = ?,`vod_type` = ?,`filter_id` = ?,`filter_title` = ?,`filter_type` = ? WHERE `filter_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StkVodFilterEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getVodType());
        if (value.getFilterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilterId());
        }
        if (value.getFilterTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilterTitle());
        }
        stmt.bindLong(6, value.getFilterType());
        // Placeholder 7 must repeat the key bound at placeholder 1; binding any other value here
        // would update a different row or none.
        if (value.getKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getKey());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stk_filters WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stk_filters WHERE server_id=? AND vod_type=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final StkVodFilterEntity vodFilterEntity) {
    // Throws if the current thread is inside a coroutine-based transaction, where these blocking
    // calls must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; when OR REPLACE removes a clashing row, the
      // id is that of the newly written row.
      final long _result = __insertionAdapterOfStkVodFilterEntity.insertAndReturnId(vodFilterEntity);
      // Marking success before endTransaction is what commits; if the insert throws, this is
      // skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final StkVodFilterEntity... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so a failure part way leaves none of them stored.
      __insertionAdapterOfStkVodFilterEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends StkVodFilterEntity> vodFilterEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per entity, in the same order as the input list.
      final List<Long> _result = __insertionAdapterOfStkVodFilterEntity.insertAndReturnIdsList(vodFilterEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StkVodFilterEntity vodFilterEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on filter_key only; an entity whose key has no row changes nothing and raises no
      // error.
      __deletionAdapterOfStkVodFilterEntity.handle(vodFilterEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final StkVodFilterEntity vodFilterEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStkVodFilterEntity.handle(vodFilterEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends StkVodFilterEntity> vodFilterEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update to each entity in turn inside one transaction, so either all rows
      // change or none do.
      __updateAdapterOfStkVodFilterEntity.handleMultiple(vodFilterEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it must be returned through release in the finally
    // block or later callers have to compile a new one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The single placeholder is server_id, so a call with serverId 7 runs DELETE FROM stk_filters
    // WHERE server_id=7.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is handed back only once its
      // execution and commit or rollback are done.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final int vodType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    // Order matters: index 1 is server_id and index 2 is vod_type, so delete(3, 1) removes rows
    // with server_id 3 and vod_type 1 and leaves other types of server 3 in place.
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
  public List<StkVodFilterEntity> getFilters(final int serverId) {
    final String _sql = "SELECT * FROM stk_filters WHERE server_id=?";
    // Takes a pooled query object sized for one argument; it is returned to the pool by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor without copying its rows first, and null means the read
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name instead of position, so SELECT * works whatever the table's
      // column order; a missing column throws an IllegalArgumentException.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfFilterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_title");
      final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_type");
      // The list is presized to the row count; if no filters match, an empty list is returned,
      // never null.
      final List<StkVodFilterEntity> _result = new ArrayList<StkVodFilterEntity>(_cursor.getCount());
      // With no ORDER BY in the query, rows arrive in whatever order SQLite yields them.
      while (_cursor.moveToNext()) {
        final StkVodFilterEntity _item;
        final String _tmpKey;
        // Text columns are checked for NULL first so a stored NULL becomes a null field rather
        // than being read as a string.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpFilterId;
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _tmpFilterId = null;
        } else {
          _tmpFilterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpFilterTitle;
        if (_cursor.isNull(_cursorIndexOfFilterTitle)) {
          _tmpFilterTitle = null;
        } else {
          _tmpFilterTitle = _cursor.getString(_cursorIndexOfFilterTitle);
        }
        final int _tmpFilterType;
        _tmpFilterType = _cursor.getInt(_cursorIndexOfFilterType);
        _item = new StkVodFilterEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpFilterId,_tmpFilterTitle,_tmpFilterType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when the mapping throws, so neither
      // leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StkVodFilterEntity> getFilters(final int serverId, final int vodType) {
    final String _sql = "SELECT * FROM stk_filters WHERE server_id=? AND vod_type=?";
    // Same mapping as the one-argument form, but the query binds two values: serverId at index 1
    // and vodType at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfFilterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_title");
      final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_type");
      // An empty list here means the server has no filters of that vod type.
      final List<StkVodFilterEntity> _result = new ArrayList<StkVodFilterEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StkVodFilterEntity _item;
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
        final String _tmpFilterId;
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _tmpFilterId = null;
        } else {
          _tmpFilterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpFilterTitle;
        if (_cursor.isNull(_cursorIndexOfFilterTitle)) {
          _tmpFilterTitle = null;
        } else {
          _tmpFilterTitle = _cursor.getString(_cursorIndexOfFilterTitle);
        }
        final int _tmpFilterType;
        _tmpFilterType = _cursor.getInt(_cursorIndexOfFilterType);
        _item = new StkVodFilterEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpFilterId,_tmpFilterTitle,_tmpFilterType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StkVodFilterEntity> getFilters(final int serverId, final int vodType,
      final int filterType) {
    final String _sql = "SELECT * FROM stk_filters WHERE server_id=? AND vod_type=? AND filter_type=?";
    // Three placeholders bound in query order: serverId, vodType, filterType; getFilters(2, 0, 1)
    // returns only rows with server_id 2, vod_type 0 and filter_type 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, vodType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, filterType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfFilterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_title");
      final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_type");
      // Rows are mapped exactly as in the other overloads; only the WHERE clause differs.
      final List<StkVodFilterEntity> _result = new ArrayList<StkVodFilterEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StkVodFilterEntity _item;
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
        final String _tmpFilterId;
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _tmpFilterId = null;
        } else {
          _tmpFilterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpFilterTitle;
        if (_cursor.isNull(_cursorIndexOfFilterTitle)) {
          _tmpFilterTitle = null;
        } else {
          _tmpFilterTitle = _cursor.getString(_cursorIndexOfFilterTitle);
        }
        final int _tmpFilterType;
        _tmpFilterType = _cursor.getInt(_cursorIndexOfFilterType);
        _item = new StkVodFilterEntity(_tmpKey,_tmpServerId,_tmpVodType,_tmpFilterId,_tmpFilterTitle,_tmpFilterType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    // Runs arbitrary SQL given by the caller, with no transaction or column mapping, and returns
    // the open cursor, which the caller must close.
    return __db.query(query);
  }

  // Returns an empty list: none of the columns need a type converter, since all are stored as
  // plain integers or text.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
