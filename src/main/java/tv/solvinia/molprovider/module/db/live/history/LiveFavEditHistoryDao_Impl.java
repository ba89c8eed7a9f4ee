/*
 * Stores and reads favorite edit texts in table fav_edit_history, keyed by column_name_id. Inserts
 * and updates resolve conflicts with REPLACE. Deletes work by the entity's id, by exact text, or
 * on all rows. The two list readers run the same query ordered by id and return new entities, and
 * unlike the writers they open no transaction. Each write runs in its own transaction, and each
 * shared statement is acquired before that transaction and released after it ends.
 */
package tv.solvinia.molprovider.module.db.live.history;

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
 * Data access for table fav_edit_history, the saved favorite edits. An id of 0 is bound as NULL,
 * so SQLite numbers new rows in order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveFavEditHistoryDao_Impl extends LiveFavEditHistoryDao {
  // The one database that every adapter, shared statement and transaction here is bound to.
  private final RoomDatabase __db;

  // Writes the text and id. REPLACE means an entity whose id already exists overwrites that row.
  private final EntityInsertionAdapter<LiveFavEditHistoryEntity> __insertionAdapterOfLiveFavEditHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<LiveFavEditHistoryEntity> __deletionAdapterOfLiveFavEditHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<LiveFavEditHistoryEntity> __updateAdapterOfLiveFavEditHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LiveFavEditHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveFavEditHistoryEntity = new EntityInsertionAdapter<LiveFavEditHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // For example, id 5 is bound as 5 and replaces any row 5 with the new text.
        return "INSERT OR REPLACE INTO `fav_edit_history` (`column_name_history_text`,`column_name_id`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFavEditHistoryEntity value) {
        if (value.getHistoryText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHistoryText());
        }
        // The id is always bound as a number. The mapping of 0 to NULL is done in the SQL, not
        // here.
        stmt.bindLong(2, value.getId());
      }
    };
    this.__deletionAdapterOfLiveFavEditHistoryEntity = new EntityDeletionOrUpdateAdapter<LiveFavEditHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes only the row with the entity's id. The text plays no part in the match.
        return "DELETE FROM `fav_edit_history` WHERE `column_name_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFavEditHistoryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLiveFavEditHistoryEntity = new EntityDeletionOrUpdateAdapter<LiveFavEditHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound in both SET and WHERE, so it never changes. OR REPLACE removes any row
        // that conflicts with the new values instead of failing.
        return "UPDATE OR REPLACE `fav_edit_history` SET `column_name_history_text` = ?,`column_name_id` = ? WHERE `column_name_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFavEditHistoryEntity value) {
        if (value.getHistoryText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHistoryText());
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with exactly this text, so duplicates go together.
        final String _query = "DELETE FROM fav_edit_history WHERE column_name_history_text = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fav_edit_history";
        return _query;
      }
    };
  }

  // Returns the row id that was written. For an id of 0, that is the id SQLite assigned.
  @Override
  public long insert(final LiveFavEditHistoryEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveFavEditHistoryEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts all the given entities in one transaction and returns no ids.
  @Override
  public void insert(final LiveFavEditHistoryEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveFavEditHistoryEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per entity, in list order.
  @Override
  public List<Long> insert(final List<? extends LiveFavEditHistoryEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLiveFavEditHistoryEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Matches on id alone. An id with no row deletes nothing.
  @Override
  public void delete(final LiveFavEditHistoryEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveFavEditHistoryEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveFavEditHistoryEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveFavEditHistoryEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every entity is updated in one transaction, so if one of them throws, none of the updates are
  // kept.
  @Override
  public void update(final List<? extends LiveFavEditHistoryEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveFavEditHistoryEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Ordering by id puts rows in the order their ids were assigned. An empty table gives an empty
  // list.
  @Override
  public List<LiveFavEditHistoryEntity> getAll() {
    final String _sql = "SELECT * FROM fav_edit_history ORDER BY column_name_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name, and the lookup throws if a column is missing.
      final int _cursorIndexOfHistoryText = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name_history_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name_id");
      final List<LiveFavEditHistoryEntity> _result = new ArrayList<LiveFavEditHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveFavEditHistoryEntity _item;
        final String _tmpHistoryText;
        _tmpHistoryText = _cursor.getString(_cursorIndexOfHistoryText);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new LiveFavEditHistoryEntity(_tmpHistoryText,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same query and row mapping as getAll, returned as a separate list.
  @Override
  public List<LiveFavEditHistoryEntity> getAll4Backup() {
    final String _sql = "SELECT * FROM fav_edit_history ORDER BY column_name_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryText = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name_history_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name_id");
      final List<LiveFavEditHistoryEntity> _result = new ArrayList<LiveFavEditHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveFavEditHistoryEntity _item;
        final String _tmpHistoryText;
        _tmpHistoryText = _cursor.getString(_cursorIndexOfHistoryText);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new LiveFavEditHistoryEntity(_tmpHistoryText,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final String historyText) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null text binds NULL, and `= NULL` matches no row, so nothing is deleted.
    if (historyText == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, historyText);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every saved edit in one statement.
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

  // Runs a caller-built query outside any transaction this class opens. The caller must close the
  // cursor.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Returns an empty list because no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
