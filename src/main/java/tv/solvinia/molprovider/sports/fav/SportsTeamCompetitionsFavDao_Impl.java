/*
 * Reads and writes favourite competitions in the team_sports_competitions table through the
 * RoomDatabase passed in. The constructor prepares the insert, delete and update adapters and the
 * two shared delete statements once, and the public methods reuse them. Each write method first
 * asserts it is not inside a suspending transaction. It then runs its statement between
 * beginTransaction and endTransaction, so it joins any outer transaction and rolls back on
 * failure. Rows are keyed by competitions_id, which every delete and update matches on.
 */
package tv.solvinia.molprovider.sports.fav;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SportsTeamCompetitionsFavDao_Impl extends SportsTeamCompetitionsFavDao {
  // The database that owns the transactions and compiled statements used by every method here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SportsTeamCompetitionsFavEntity> __insertionAdapterOfSportsTeamCompetitionsFavEntity;

  private final EntityDeletionOrUpdateAdapter<SportsTeamCompetitionsFavEntity> __deletionAdapterOfSportsTeamCompetitionsFavEntity;

  private final EntityDeletionOrUpdateAdapter<SportsTeamCompetitionsFavEntity> __updateAdapterOfSportsTeamCompetitionsFavEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SportsTeamCompetitionsFavDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE keeps an existing row when its competitions_id is already present, so
    // adding a favourite again does not overwrite its name or sport type. IGNORE also applies to a
    // NULL in a NOT NULL column, so such a row is skipped rather than raising an error.
    this.__insertionAdapterOfSportsTeamCompetitionsFavEntity = new EntityInsertionAdapter<SportsTeamCompetitionsFavEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `team_sports_competitions` (`competitions_id`,`competitions_name`,`sports_type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportsTeamCompetitionsFavEntity value) {
        // Values are bound by position 1 to 3, in the column order of the query. A null field is
        // bound as SQL NULL rather than throwing here.
        if (value.getCompetitionsId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompetitionsId());
        }
        if (value.getCompetitionsName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompetitionsName());
        }
        if (value.getSportsType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSportsType());
        }
      }
    };
    // Deletes match on the primary key alone, so the other fields of the given entity play no
    // part.
    this.__deletionAdapterOfSportsTeamCompetitionsFavEntity = new EntityDeletionOrUpdateAdapter<SportsTeamCompetitionsFavEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `team_sports_competitions` WHERE `competitions_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportsTeamCompetitionsFavEntity value) {
        if (value.getCompetitionsId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompetitionsId());
        }
      }
    };
    this.__updateAdapterOfSportsTeamCompetitionsFavEntity = new EntityDeletionOrUpdateAdapter<SportsTeamCompetitionsFavEntity>(__db) {
      @Override
      public String createQuery() {
        // The key is set to itself: parameter 1 and the WHERE parameter 4 both take
        // competitionsId. An update therefore rewrites the name and sport type but never moves a
        // row to another id.
        return "UPDATE OR REPLACE `team_sports_competitions` SET `competitions_id` = ?,`competitions_name` = ?,`sports_type` = ? WHERE `competitions_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportsTeamCompetitionsFavEntity value) {
        if (value.getCompetitionsId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompetitionsId());
        }
        if (value.getCompetitionsName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompetitionsName());
        }
        if (value.getSportsType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSportsType());
        }
        if (value.getCompetitionsId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompetitionsId());
        }
      }
    };
    // Shared statements are compiled once and handed out by acquire. Each one must be released
    // after use so the next caller can reuse it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM team_sports_competitions WHERE competitions_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM team_sports_competitions";
        return _query;
      }
    };
  }

  // Returns the row id reported by the adapter. With OR IGNORE, a duplicate competitions_id
  // inserts nothing, and on the framework SQLite the result is then -1.
  @Override
  public long insert(final SportsTeamCompetitionsFavEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSportsTeamCompetitionsFavEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SportsTeamCompetitionsFavEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSportsTeamCompetitionsFavEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends SportsTeamCompetitionsFavEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned list has one id per entity, in the same order as the input list.
      final List<Long> _result = __insertionAdapterOfSportsTeamCompetitionsFavEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SportsTeamCompetitionsFavEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of deleted rows is discarded, so deleting an id that is not present is not
      // an error.
      __deletionAdapterOfSportsTeamCompetitionsFavEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SportsTeamCompetitionsFavEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSportsTeamCompetitionsFavEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String competitionsId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts. A null id binds NULL, and because
    // competitions_id = NULL is never true, no row is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (competitionsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, competitionsId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the shared statement is returned even when execution throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every row of this table through one shared statement. Unlike clearAllTables on the
  // database, it touches no other table and runs no VACUUM.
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

  @Override
  public List<SportsTeamCompetitionsFavEntity> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM team_sports_competitions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfCompetitionsId = CursorUtil.getColumnIndexOrThrow(_cursor, "competitions_id");
      final int _cursorIndexOfCompetitionsName = CursorUtil.getColumnIndexOrThrow(_cursor, "competitions_name");
      final int _cursorIndexOfSportsType = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_type");
      // The list is presized from the row count. An empty table yields an empty list, never null.
      final List<SportsTeamCompetitionsFavEntity> _result = new ArrayList<SportsTeamCompetitionsFavEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SportsTeamCompetitionsFavEntity _item;
        final String _tmpCompetitionsId;
        if (_cursor.isNull(_cursorIndexOfCompetitionsId)) {
          _tmpCompetitionsId = null;
        } else {
          _tmpCompetitionsId = _cursor.getString(_cursorIndexOfCompetitionsId);
        }
        final String _tmpCompetitionsName;
        if (_cursor.isNull(_cursorIndexOfCompetitionsName)) {
          _tmpCompetitionsName = null;
        } else {
          _tmpCompetitionsName = _cursor.getString(_cursorIndexOfCompetitionsName);
        }
        final String _tmpSportsType;
        if (_cursor.isNull(_cursorIndexOfSportsType)) {
          _tmpSportsType = null;
        } else {
          _tmpSportsType = _cursor.getString(_cursorIndexOfSportsType);
        }
        _item = new SportsTeamCompetitionsFavEntity(_tmpCompetitionsId,_tmpCompetitionsName,_tmpSportsType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released in finally, so neither leaks when an
      // exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final List<String> competitionsIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per id. For example, three ids give IN(?,?,?), bound to
    // positions 1, 2 and 3 in list order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM team_sports_competitions WHERE competitions_id IN(");
    final int _inputSize = competitionsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call, because the SQL text depends on the list size and so cannot be
    // a shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : competitionsIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // This DAO needs no type converters, so the database registers an empty list for it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
