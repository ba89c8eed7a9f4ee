/*
 * Implements the Room data access object for the `team_sports_team` table, whose rows carry a
 * `team_id` and a `sports_type` string. The constructor compiles the SQL once into insertion,
 * deletion and update adapters and two shared statements, and the public methods only bind values
 * and run them on the one `RoomDatabase` they share. Each write runs inside a transaction that is
 * marked successful before it ends, so a throwing statement leaves nothing applied. Reads map each
 * cursor row back into a `TeamSportsTeamFavEntity`.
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

public final class TeamSportsTeamFavDao_Impl extends TeamSportsTeamFavDao {
  private final RoomDatabase __db;

  /**
   * Binds both columns of an entity into an `INSERT OR IGNORE`, so a row that would break a table
   * constraint is skipped rather than raising an error.
   */
  private final EntityInsertionAdapter<TeamSportsTeamFavEntity> __insertionAdapterOfTeamSportsTeamFavEntity;

  /**
   * Deletes by `team_id` alone; the entity's `sports_type` plays no part in which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<TeamSportsTeamFavEntity> __deletionAdapterOfTeamSportsTeamFavEntity;

  /**
   * Binds `team_id` twice, as the new value and as the `WHERE` key, so an update can change
   * `sports_type` but never moves a row to another id.
   */
  private final EntityDeletionOrUpdateAdapter<TeamSportsTeamFavEntity> __updateAdapterOfTeamSportsTeamFavEntity;

  /**
   * One compiled statement reused across calls through `acquire` and `release`; each call must
   * release it so the next caller can bind it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TeamSportsTeamFavDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTeamSportsTeamFavEntity = new EntityInsertionAdapter<TeamSportsTeamFavEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes in `bind`: index 1 is `team_id`, index 2 is
        // `sports_type`.
        return "INSERT OR IGNORE INTO `team_sports_team` (`team_id`,`sports_type`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TeamSportsTeamFavEntity value) {
        if (value.getTeamId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTeamId());
        }
        if (value.getSportsType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSportsType());
        }
      }
    };
    this.__deletionAdapterOfTeamSportsTeamFavEntity = new EntityDeletionOrUpdateAdapter<TeamSportsTeamFavEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `team_sports_team` WHERE `team_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TeamSportsTeamFavEntity value) {
        if (value.getTeamId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTeamId());
        }
      }
    };
    this.__updateAdapterOfTeamSportsTeamFavEntity = new EntityDeletionOrUpdateAdapter<TeamSportsTeamFavEntity>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` lets the update replace a conflicting row instead of failing.
        return "UPDATE OR REPLACE `team_sports_team` SET `team_id` = ?,`sports_type` = ? WHERE `team_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TeamSportsTeamFavEntity value) {
        if (value.getTeamId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTeamId());
        }
        if (value.getSportsType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSportsType());
        }
        // The third placeholder is the `WHERE team_id = ?` key, so a null id binds NULL, which `=`
        // never matches, and no row changes.
        if (value.getTeamId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTeamId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM team_sports_team WHERE team_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM team_sports_team";
        return _query;
      }
    };
  }

  /**
   * Returns the new row id from `insertAndReturnId`; an insert skipped by `OR IGNORE` yields -1
   * instead.
   */
  @Override
  public long insert(final TeamSportsTeamFavEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTeamSportsTeamFavEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every entity in one transaction, so either all of them are written or, if one throws,
   * none are.
   */
  @Override
  public void insert(final TeamSportsTeamFavEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTeamSportsTeamFavEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one id per input entity, in input order, with -1 for each ignored one.
   */
  @Override
  public List<Long> insert(final List<? extends TeamSportsTeamFavEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfTeamSportsTeamFavEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row matching the entity's `team_id` inside its own transaction.
   */
  @Override
  public void delete(final TeamSportsTeamFavEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTeamSportsTeamFavEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TeamSportsTeamFavEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTeamSportsTeamFavEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A null id binds NULL, and `team_id=NULL` matches no row in SQL, so nothing is deleted.
   */
  @Override
  public void delete(final String teamId) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens; the statement is released in `finally` even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (teamId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, teamId);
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

  /**
   * Empties the table in one statement; the favourites held elsewhere in memory are not touched.
   */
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

  /**
   * Reads every row with no ordering clause, so the list order is whatever SQLite returns.
   */
  @Override
  public List<TeamSportsTeamFavEntity> getAll() {
    final String _sql = "SELECT * FROM team_sports_team";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal; the cursor and the pooled query are both freed in
    // `finally`.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
      final int _cursorIndexOfSportsType = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_type");
      // Sizes the list from the row count up front; an empty table gives an empty list, never
      // null.
      final List<TeamSportsTeamFavEntity> _result = new ArrayList<TeamSportsTeamFavEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TeamSportsTeamFavEntity _item;
        final String _tmpTeamId;
        if (_cursor.isNull(_cursorIndexOfTeamId)) {
          _tmpTeamId = null;
        } else {
          _tmpTeamId = _cursor.getString(_cursorIndexOfTeamId);
        }
        final String _tmpSportsType;
        if (_cursor.isNull(_cursorIndexOfSportsType)) {
          _tmpSportsType = null;
        } else {
          _tmpSportsType = _cursor.getString(_cursorIndexOfSportsType);
        }
        _item = new TeamSportsTeamFavEntity(_tmpTeamId,_tmpSportsType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the SQL per call because the number of placeholders depends on the list size, so this
   * statement is compiled each time and not shared.
   */
  @Override
  public void delete(final List<String> teamIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM team_sports_team WHERE team_id IN(");
    final int _inputSize = teamIds.size();
    // One `?` per id; three ids give `IN(?,?,?)`, bound at indexes 1 to 3 in list order below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : teamIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Passes a raw query straight through; the caller owns and must close the returned cursor.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * No type converters are needed, since both columns are plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
