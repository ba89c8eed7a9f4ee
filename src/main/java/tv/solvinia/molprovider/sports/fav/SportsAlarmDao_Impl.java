/*
 * Stores and reads sports alarm rows in the `sports_alarm` table through Room's statement adapters
 * and cursors. Writes are insert, update, delete by entity, delete by id or id list, and delete
 * all. Each one binds values into a statement and runs it inside a transaction that the method
 * itself begins, marks successful and ends. `getAll` reads every row back, column by column, into
 * `SportsAlarmEntity` objects. Every method except `query` and `getRequiredConverters` first
 * checks that it is not called from inside a suspending transaction, and all of them share the
 * single `RoomDatabase` passed to the constructor.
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

/**
 * Concrete `SportsAlarmDao`: each abstract operation is backed by one of the adapters or shared
 * statements built once in the constructor and reused for the life of this object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SportsAlarmDao_Impl extends SportsAlarmDao {
  // Database that every adapter, shared statement and query in this class runs against; it also
  // supplies the transaction calls each write wraps around its work.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting an entity whose `alarm_id` already exists overwrites that
  // stored row instead of failing on the key conflict.
  private final EntityInsertionAdapter<SportsAlarmEntity> __insertionAdapterOfSportsAlarmEntity;

  // Deletes by `alarm_id` only; every other field of the passed entity is ignored when matching.
  private final EntityDeletionOrUpdateAdapter<SportsAlarmEntity> __deletionAdapterOfSportsAlarmEntity;

  // Rewrites all sixteen columns of the row whose `alarm_id` equals the entity's id, binding that
  // id both as the new value and as the WHERE key.
  private final EntityDeletionOrUpdateAdapter<SportsAlarmEntity> __updateAdapterOfSportsAlarmEntity;

  // Reusable single-row delete; `acquire` hands out the compiled statement and `release` must
  // return it so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement that empties the whole table; it takes no parameters.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and shared statement up front. Their SQL is compiled lazily by Room when
  // first acquired, so constructing this object runs no SQL.
  public SportsAlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportsAlarmEntity = new EntityInsertionAdapter<SportsAlarmEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list order fixes the parameter indices used in `bind`: index 1 is `alarm_id`,
        // index 4 is the start time, and the other fourteen are string columns.
        return "INSERT OR REPLACE INTO `sports_alarm` (`alarm_id`,`sports_alarm_season_id`,`sports_alarm_competition_id`,`sports_alarm_start_time_ms`,`sports_alarm_left_team_id`,`sports_alarm_left_team_tla_name`,`sports_alarm_left_team_short_name`,`sports_alarm_right_team_id`,`sports_alarm_right_team_tla_name`,`sports_alarm_right_team_short_name`,`sports_alarm_venue`,`sports_alarm_round_name`,`sports_alarm_event_title`,`sports_alarm_event_desc`,`sports_alarm_match_status`,`sports_alarm_sports_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportsAlarmEntity value) {
        // The id and the start time (index 4) come from primitive getters, so they are always
        // bound as numbers. Each string field is checked first and bound with `bindNull` when
        // absent rather than passing null to `bindString`.
        stmt.bindLong(1, value.getAlarmId());
        if (value.getSeasonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSeasonId());
        }
        if (value.getCompetitionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompetitionId());
        }
        stmt.bindLong(4, value.getTimeMs());
        if (value.getLeftTeamId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLeftTeamId());
        }
        if (value.getLeftTeamTlaName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLeftTeamTlaName());
        }
        if (value.getLeftTeamShortName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLeftTeamShortName());
        }
        if (value.getRightTeamId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRightTeamId());
        }
        if (value.getRightTeamTlaName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRightTeamTlaName());
        }
        if (value.getRightTeamShortName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRightTeamShortName());
        }
        if (value.getVenue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVenue());
        }
        if (value.getRoundName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoundName());
        }
        if (value.getEventTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEventTitle());
        }
        if (value.getEventDesc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEventDesc());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getSportsName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSportsName());
        }
      }
    };
    this.__deletionAdapterOfSportsAlarmEntity = new EntityDeletionOrUpdateAdapter<SportsAlarmEntity>(__db) {
      @Override
      public String createQuery() {
        // Binds one parameter, the alarm id; if no row has that id nothing is deleted and no error
        // is raised.
        return "DELETE FROM `sports_alarm` WHERE `alarm_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportsAlarmEntity value) {
        stmt.bindLong(1, value.getAlarmId());
      }
    };
    this.__updateAdapterOfSportsAlarmEntity = new EntityDeletionOrUpdateAdapter<SportsAlarmEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 16 follow the same column order as the insert. Parameter 17 is the WHERE
        // key, and the OR REPLACE clause resolves any constraint conflict the update would cause
        // by replacing the conflicting row.
        return "UPDATE OR REPLACE `sports_alarm` SET `alarm_id` = ?,`sports_alarm_season_id` = ?,`sports_alarm_competition_id` = ?,`sports_alarm_start_time_ms` = ?,`sports_alarm_left_team_id` = ?,`sports_alarm_left_team_tla_name` = ?,`sports_alarm_left_team_short_name` = ?,`sports_alarm_right_team_id` = ?,`sports_alarm_right_team_tla_name` = ?,`sports_alarm_right_team_short_name` = ?,`sports_alarm_venue` = ?,`sports_alarm_round_name` = ?,`sports_alarm_event_title` = ?,`sports_alarm_event_desc` = ?,`sports_alarm_match_status` = ?,`sports_alarm_sports_name` = ? WHERE `alarm_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportsAlarmEntity value) {
        stmt.bindLong(1, value.getAlarmId());
        if (value.getSeasonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSeasonId());
        }
        if (value.getCompetitionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompetitionId());
        }
        stmt.bindLong(4, value.getTimeMs());
        if (value.getLeftTeamId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLeftTeamId());
        }
        if (value.getLeftTeamTlaName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLeftTeamTlaName());
        }
        if (value.getLeftTeamShortName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLeftTeamShortName());
        }
        if (value.getRightTeamId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRightTeamId());
        }
        if (value.getRightTeamTlaName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRightTeamTlaName());
        }
        if (value.getRightTeamShortName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRightTeamShortName());
        }
        if (value.getVenue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVenue());
        }
        if (value.getRoundName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoundName());
        }
        if (value.getEventTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEventTitle());
        }
        if (value.getEventDesc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEventDesc());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getSportsName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSportsName());
        }
        // The WHERE key is the same id bound at index 1. For example, an entity with id 7 binds 7
        // at both positions, so row 7 is rewritten in place; an id with no stored row updates
        // nothing.
        stmt.bindLong(17, value.getAlarmId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameterized delete used by `delete(int)`; the id is bound per call after `acquire`.
        final String _query = "DELETE FROM sports_alarm WHERE alarm_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered delete used by `deleteAll`; it removes every alarm row in one statement.
        final String _query = "DELETE FROM sports_alarm";
        return _query;
      }
    };
  }

  // Returns the row id that `insertAndReturnId` reports for the inserted or replacing row.
  @Override
  public long insert(final SportsAlarmEntity entity) {
    // Rejects a blocking call made from inside a suspending transaction before any transaction is
    // opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSportsAlarmEntity.insertAndReturnId(entity);
      // Marking the transaction successful before `endTransaction` is what commits it; if the
      // insert throws, this line is skipped and the `finally` block rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SportsAlarmEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction, so a failure on any entity rolls back the
      // whole batch, including entities that had already been written.
      __insertionAdapterOfSportsAlarmEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends SportsAlarmEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in the same order as the input list, all committed
      // together.
      final List<Long> _result = __insertionAdapterOfSportsAlarmEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SportsAlarmEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` runs the id-keyed delete for this entity inside the transaction opened just
      // above.
      __deletionAdapterOfSportsAlarmEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SportsAlarmEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update statement for this entity; an entity whose id matches no row leaves the
      // table unchanged.
      __updateAdapterOfSportsAlarmEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends SportsAlarmEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update to each entity in list order within a single transaction, so the batch
      // commits or rolls back as a whole.
      __updateAdapterOfSportsAlarmEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose `alarm_id` equals `id`; a missing id affects zero rows without error.
  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. The release in `finally`
    // returns it even if execution throws, so the shared statement is never left checked out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Loads the full table into a list, in the order the cursor returns rows; an empty table yields
  // an empty list.
  @Override
  public List<SportsAlarmEntity> getAll() {
    final String _sql = "SELECT * FROM sports_alarm";
    // Takes a pooled query object with zero bind arguments; it is given back by `release` once the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // `false` asks for the cursor to be used as is rather than copied, and `null` means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, and lookup throws if a column is missing, so
      // decoding does not depend on the column order that `SELECT *` returns.
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_id");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_season_id");
      final int _cursorIndexOfCompetitionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_competition_id");
      final int _cursorIndexOfTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_start_time_ms");
      final int _cursorIndexOfLeftTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_left_team_id");
      final int _cursorIndexOfLeftTeamTlaName = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_left_team_tla_name");
      final int _cursorIndexOfLeftTeamShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_left_team_short_name");
      final int _cursorIndexOfRightTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_right_team_id");
      final int _cursorIndexOfRightTeamTlaName = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_right_team_tla_name");
      final int _cursorIndexOfRightTeamShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_right_team_short_name");
      final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_venue");
      final int _cursorIndexOfRoundName = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_round_name");
      final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_event_title");
      final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_event_desc");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_match_status");
      final int _cursorIndexOfSportsName = CursorUtil.getColumnIndexOrThrow(_cursor, "sports_alarm_sports_name");
      // Sized to the cursor's row count, so adding every row needs no regrowth.
      final List<SportsAlarmEntity> _result = new ArrayList<SportsAlarmEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SportsAlarmEntity _item;
        final int _tmpAlarmId;
        // The id is read as an int and the start time as a long. These map to the entity's
        // primitive constructor parameters.
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        final String _tmpSeasonId;
        // Each string column is tested with `isNull` first, so an SQL NULL comes back as a Java
        // null rather than being read as a string.
        if (_cursor.isNull(_cursorIndexOfSeasonId)) {
          _tmpSeasonId = null;
        } else {
          _tmpSeasonId = _cursor.getString(_cursorIndexOfSeasonId);
        }
        final String _tmpCompetitionId;
        if (_cursor.isNull(_cursorIndexOfCompetitionId)) {
          _tmpCompetitionId = null;
        } else {
          _tmpCompetitionId = _cursor.getString(_cursorIndexOfCompetitionId);
        }
        final long _tmpTimeMs;
        _tmpTimeMs = _cursor.getLong(_cursorIndexOfTimeMs);
        final String _tmpLeftTeamId;
        if (_cursor.isNull(_cursorIndexOfLeftTeamId)) {
          _tmpLeftTeamId = null;
        } else {
          _tmpLeftTeamId = _cursor.getString(_cursorIndexOfLeftTeamId);
        }
        final String _tmpLeftTeamTlaName;
        if (_cursor.isNull(_cursorIndexOfLeftTeamTlaName)) {
          _tmpLeftTeamTlaName = null;
        } else {
          _tmpLeftTeamTlaName = _cursor.getString(_cursorIndexOfLeftTeamTlaName);
        }
        final String _tmpLeftTeamShortName;
        if (_cursor.isNull(_cursorIndexOfLeftTeamShortName)) {
          _tmpLeftTeamShortName = null;
        } else {
          _tmpLeftTeamShortName = _cursor.getString(_cursorIndexOfLeftTeamShortName);
        }
        final String _tmpRightTeamId;
        if (_cursor.isNull(_cursorIndexOfRightTeamId)) {
          _tmpRightTeamId = null;
        } else {
          _tmpRightTeamId = _cursor.getString(_cursorIndexOfRightTeamId);
        }
        final String _tmpRightTeamTlaName;
        if (_cursor.isNull(_cursorIndexOfRightTeamTlaName)) {
          _tmpRightTeamTlaName = null;
        } else {
          _tmpRightTeamTlaName = _cursor.getString(_cursorIndexOfRightTeamTlaName);
        }
        final String _tmpRightTeamShortName;
        if (_cursor.isNull(_cursorIndexOfRightTeamShortName)) {
          _tmpRightTeamShortName = null;
        } else {
          _tmpRightTeamShortName = _cursor.getString(_cursorIndexOfRightTeamShortName);
        }
        final String _tmpVenue;
        if (_cursor.isNull(_cursorIndexOfVenue)) {
          _tmpVenue = null;
        } else {
          _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
        }
        final String _tmpRoundName;
        if (_cursor.isNull(_cursorIndexOfRoundName)) {
          _tmpRoundName = null;
        } else {
          _tmpRoundName = _cursor.getString(_cursorIndexOfRoundName);
        }
        final String _tmpEventTitle;
        if (_cursor.isNull(_cursorIndexOfEventTitle)) {
          _tmpEventTitle = null;
        } else {
          _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
        }
        final String _tmpEventDesc;
        if (_cursor.isNull(_cursorIndexOfEventDesc)) {
          _tmpEventDesc = null;
        } else {
          _tmpEventDesc = _cursor.getString(_cursorIndexOfEventDesc);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSportsName;
        if (_cursor.isNull(_cursorIndexOfSportsName)) {
          _tmpSportsName = null;
        } else {
          _tmpSportsName = _cursor.getString(_cursorIndexOfSportsName);
        }
        // Argument order must match the entity constructor: id, season, competition, start time,
        // left team fields, right team fields, venue, round, title, description, status, sport
        // name.
        _item = new SportsAlarmEntity(_tmpAlarmId,_tmpSeasonId,_tmpCompetitionId,_tmpTimeMs,_tmpLeftTeamId,_tmpLeftTeamTlaName,_tmpLeftTeamShortName,_tmpRightTeamId,_tmpRightTeamTlaName,_tmpRightTeamShortName,_tmpVenue,_tmpRoundName,_tmpEventTitle,_tmpEventDesc,_tmpStatus,_tmpSportsName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the pooled query ensures the query object is returned
      // only after the results are no longer in use.
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row whose id is in `ids`, all in one statement.
  @Override
  public void delete(final ArrayList<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM sports_alarm WHERE alarm_id IN (");
    final int _inputSize = ids.size();
    // Appends one placeholder per element. For example, ids [3, 5, 9] give `... IN (?,?,?)`, with
    // 3, 5 and 9 bound to indices 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the number of placeholders changes with the list size,
    // so no shared statement can be reused here.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element is bound as SQL NULL, and in SQL `alarm_id IN (NULL)` is never true, so
      // such an element matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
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

  // Hands the caller's query straight to the database with no transaction and no suspension check;
  // the returned cursor belongs to the caller, who must close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Returns an empty list because every column maps directly to an int, long or string and needs
  // no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
