/*
 * Maps AlarmDaoItem objects to and from rows of the AlarmDaoItem table through Room's RoomDatabase
 * and its SQLite statements. Inserts and updates bind the same 31 columns in one fixed order;
 * getAll reads rows back by column name into new items. Every write runs inside its own database
 * transaction that commits only if the statement finishes without throwing. Fixed-text deletes
 * reuse shared prepared statements, while the list delete builds its SQL anew for the size of each
 * input.
 */
package tv.solvinia.mol3.alarm;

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
 * Implements each AlarmDao operation directly against the RoomDatabase passed to the constructor;
 * all adapters and statements are created once per instance and share that database.
 */
public final class AlarmDao_Impl extends AlarmDao {
  /**
   * Database used for every statement, transaction and query below; each public method first
   * asserts that it is not called from inside a suspending transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole items with INSERT OR REPLACE, so an item whose alarmId matches an existing row
   * replaces that row.
   */
  private final EntityInsertionAdapter<AlarmDaoItem> __insertionAdapterOfAlarmDaoItem;

  /**
   * Deletes one row, matching only on the item's alarmId; the other fields of the item are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<AlarmDaoItem> __deletionAdapterOfAlarmDaoItem;

  /**
   * Rewrites every column of the row whose alarmId equals the item's alarmId.
   */
  private final EntityDeletionOrUpdateAdapter<AlarmDaoItem> __updateAdapterOfAlarmDaoItem;

  /**
   * Reusable statement for deleting by a plain alarmId, used so callers need no full item.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that removes every alarm whose channel_server_id equals the given value.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDbId;

  /**
   * Reusable statement that empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all adapters and shared statements up front; none of them is compiled until first used.
   */
  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmDaoItem = new EntityInsertionAdapter<AlarmDaoItem>(__db) {
      @Override
      public String createQuery() {
        // Column order here must match the bind indexes below: index 1 is alarmId through index 31
        // epg_is_catchup, so adding or moving a column means changing both.
        return "INSERT OR REPLACE INTO `AlarmDaoItem` (`alarmId`,`alarm_org_start_time_ms`,`alarm_org_end_time_ms`,`extra_rec_time_ms`,`alarm_type`,`alarm_repeat_type`,`alarm_repeating_days`,`alarm_skipped_dates`,`alarm_start_time_ms`,`alarm_end_time_ms`,`alarm_event_name`,`alarm_last_started_time_ms`,`alarm_state`,`group_server_id`,`group_id`,`group_stream_type`,`channel_server_id`,`channel_group_id`,`channel_id`,`channel_stream_type`,`channel_net_id`,`channel_tp_id`,`channel_ts_id`,`channel_name`,`epg_catchup_id`,`epg_name`,`epg_start_time_ms`,`epg_end_time_ms`,`epg_offset_ms`,`epg_description`,`epg_is_catchup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmDaoItem value) {
        // Primitive fields are bound directly; only the String, Long and Boolean fields can be
        // null, and each of those is checked and bound as SQL NULL when absent.
        stmt.bindLong(1, value.getAlarmId());
        stmt.bindLong(2, value.getOrgStartTimeMs());
        stmt.bindLong(3, value.getOrgEndTimeMs());
        stmt.bindLong(4, value.getExtraRecTimeMs());
        stmt.bindLong(5, value.getAlarmType());
        stmt.bindLong(6, value.getRepeatType());
        stmt.bindLong(7, value.getRepeatingDays());
        if (value.getSkippedDates() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSkippedDates());
        }
        stmt.bindLong(9, value.getStartTimeMs());
        stmt.bindLong(10, value.getEndTimeMs());
        if (value.getEventName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventName());
        }
        stmt.bindLong(12, value.getLastStartedTimeMs());
        stmt.bindLong(13, value.getState());
        stmt.bindLong(14, value.getGroupServerId());
        stmt.bindLong(15, value.getGroupId());
        stmt.bindLong(16, value.getGroupStreamType());
        stmt.bindLong(17, value.getChannelServerId());
        stmt.bindLong(18, value.getChannelGroupId());
        stmt.bindLong(19, value.getChannelId());
        stmt.bindLong(20, value.getChannelStreamType());
        stmt.bindLong(21, value.getNetId());
        stmt.bindLong(22, value.getTpId());
        stmt.bindLong(23, value.getTsId());
        if (value.getChannelName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getChannelName());
        }
        if (value.getEpgCatchupId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEpgCatchupId());
        }
        if (value.getEpgName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getEpgName());
        }
        if (value.getEpgStartTimeMs() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getEpgStartTimeMs());
        }
        if (value.getEpgEndTimeMs() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getEpgEndTimeMs());
        }
        if (value.getEpgOffsetMs() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getEpgOffsetMs());
        }
        if (value.getEpgDescription() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEpgDescription());
        }
        // The nullable Boolean is stored as 1, 0 or NULL; for example TRUE binds 1, FALSE binds 0,
        // and a null value leaves the column NULL.
        final Integer _tmp;
        if (value.getEpgIsCatchup() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEpgIsCatchup() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAlarmDaoItem = new EntityDeletionOrUpdateAdapter<AlarmDaoItem>(__db) {
      @Override
      public String createQuery() {
        // Matching on alarmId alone means two objects with the same alarmId delete the same row.
        return "DELETE FROM `AlarmDaoItem` WHERE `alarmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmDaoItem value) {
        stmt.bindLong(1, value.getAlarmId());
      }
    };
    this.__updateAdapterOfAlarmDaoItem = new EntityDeletionOrUpdateAdapter<AlarmDaoItem>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert column order and the WHERE clause adds a 32nd
        // placeholder for the key; OR REPLACE lets the new values overwrite a clashing row rather
        // than failing.
        return "UPDATE OR REPLACE `AlarmDaoItem` SET `alarmId` = ?,`alarm_org_start_time_ms` = ?,`alarm_org_end_time_ms` = ?,`extra_rec_time_ms` = ?,`alarm_type` = ?,`alarm_repeat_type` = ?,`alarm_repeating_days` = ?,`alarm_skipped_dates` = ?,`alarm_start_time_ms` = ?,`alarm_end_time_ms` = ?,`alarm_event_name` = ?,`alarm_last_started_time_ms` = ?,`alarm_state` = ?,`group_server_id` = ?,`group_id` = ?,`group_stream_type` = ?,`channel_server_id` = ?,`channel_group_id` = ?,`channel_id` = ?,`channel_stream_type` = ?,`channel_net_id` = ?,`channel_tp_id` = ?,`channel_ts_id` = ?,`channel_name` = ?,`epg_catchup_id` = ?,`epg_name` = ?,`epg_start_time_ms` = ?,`epg_end_time_ms` = ?,`epg_offset_ms` = ?,`epg_description` = ?,`epg_is_catchup` = ? WHERE `alarmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmDaoItem value) {
        // Indexes 1 to 31 are bound exactly as in the insert adapter, so the two bind methods must
        // be kept in step.
        stmt.bindLong(1, value.getAlarmId());
        stmt.bindLong(2, value.getOrgStartTimeMs());
        stmt.bindLong(3, value.getOrgEndTimeMs());
        stmt.bindLong(4, value.getExtraRecTimeMs());
        stmt.bindLong(5, value.getAlarmType());
        stmt.bindLong(6, value.getRepeatType());
        stmt.bindLong(7, value.getRepeatingDays());
        if (value.getSkippedDates() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSkippedDates());
        }
        stmt.bindLong(9, value.getStartTimeMs());
        stmt.bindLong(10, value.getEndTimeMs());
        if (value.getEventName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventName());
        }
        stmt.bindLong(12, value.getLastStartedTimeMs());
        stmt.bindLong(13, value.getState());
        stmt.bindLong(14, value.getGroupServerId());
        stmt.bindLong(15, value.getGroupId());
        stmt.bindLong(16, value.getGroupStreamType());
        stmt.bindLong(17, value.getChannelServerId());
        stmt.bindLong(18, value.getChannelGroupId());
        stmt.bindLong(19, value.getChannelId());
        stmt.bindLong(20, value.getChannelStreamType());
        stmt.bindLong(21, value.getNetId());
        stmt.bindLong(22, value.getTpId());
        stmt.bindLong(23, value.getTsId());
        if (value.getChannelName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getChannelName());
        }
        if (value.getEpgCatchupId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEpgCatchupId());
        }
        if (value.getEpgName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getEpgName());
        }
        if (value.getEpgStartTimeMs() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getEpgStartTimeMs());
        }
        if (value.getEpgEndTimeMs() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getEpgEndTimeMs());
        }
        if (value.getEpgOffsetMs() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getEpgOffsetMs());
        }
        if (value.getEpgDescription() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEpgDescription());
        }
        final Integer _tmp;
        if (value.getEpgIsCatchup() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEpgIsCatchup() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp);
        }
        // The key for WHERE is the item's own alarmId, so a row is updated in place; changing
        // alarmId on an item cannot move it to a new key.
        stmt.bindLong(32, value.getAlarmId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as deleting an item through the deletion adapter, but takes the raw id.
        final String _query = "DELETE FROM alarmdaoitem WHERE alarmId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDbId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only channel_server_id is compared, so all alarms tied to that value are removed at
        // once.
        final String _query = "DELETE FROM alarmdaoitem WHERE channel_server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every alarm row is removed.
        final String _query = "DELETE FROM alarmdaoitem";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite reports for the inserted or replacing row; if the statement throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back.
   */
  @Override
  public long insert(final AlarmDaoItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAlarmDaoItem.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending the transaction in finally both commits on success and releases the lock on
      // failure.
      __db.endTransaction();
    }
  }

  /**
   * All items in the varargs array are written in a single transaction, so a failure on any one
   * rolls back the whole batch.
   */
  @Override
  public void insert(final AlarmDaoItem... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlarmDaoItem.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one row id per input item, in the input order, all committed together or not at all.
   */
  @Override
  public List<Long> insert(final List<? extends AlarmDaoItem> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAlarmDaoItem.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row keyed by the item's alarmId; a missing row is not an error, the statement just
   * affects nothing.
   */
  @Override
  public void delete(final AlarmDaoItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarmDaoItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row with the item's alarmId; the affected-row count from handle is discarded, so
   * an item with no matching row is silently ignored.
   */
  @Override
  public void update(final AlarmDaoItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAlarmDaoItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each item in turn inside one transaction, so either every update is kept or none is.
   */
  @Override
  public void update(final List<? extends AlarmDaoItem> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAlarmDaoItem.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with this alarmId, if any.
   */
  @Override
  public void delete(final int alarmId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be released in finally so the next
    // caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction starts; the statement has a single placeholder at
    // index 1.
    _stmt.bindLong(_argIndex, alarmId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, whether or not the delete threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes every alarm with the given channel_server_id in one statement and one transaction.
   */
  @Override
  public void deleteByDbId(final int channelServerId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDbId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, channelServerId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDbId.release(_stmt);
    }
  }

  /**
   * Clears the table inside a transaction; an already empty table is fine and just affects no
   * rows.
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
   * Reads every row, in whatever order SQLite returns them, into new AlarmDaoItem objects; an
   * empty table gives an empty list.
   */
  @Override
  public List<AlarmDaoItem> getAll() {
    final String _sql = "SELECT * FROM alarmdaoitem";
    // The zero is the argument count, as this SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and the lookup throws if a
      // column is absent from the result.
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfAlarmOrgStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_org_start_time_ms");
      final int _cursorIndexOfAlarmOrgEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_org_end_time_ms");
      final int _cursorIndexOfExtraRecTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_rec_time_ms");
      final int _cursorIndexOfAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_type");
      final int _cursorIndexOfAlarmRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_repeat_type");
      final int _cursorIndexOfAlarmRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_repeating_days");
      final int _cursorIndexOfAlarmSkippedDates = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_skipped_dates");
      final int _cursorIndexOfAlarmStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_start_time_ms");
      final int _cursorIndexOfAlarmEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_end_time_ms");
      final int _cursorIndexOfAlarmEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_event_name");
      final int _cursorIndexOfAlarmLastStartedTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_last_started_time_ms");
      final int _cursorIndexOfAlarmState = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_state");
      final int _cursorIndexOfGroupServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_server_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_stream_type");
      final int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_id");
      final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfChannelStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_stream_type");
      final int _cursorIndexOfChannelNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_net_id");
      final int _cursorIndexOfChannelTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_tp_id");
      final int _cursorIndexOfChannelTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ts_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfEpgCatchupId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_catchup_id");
      final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
      final int _cursorIndexOfEpgStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_start_time_ms");
      final int _cursorIndexOfEpgEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_end_time_ms");
      final int _cursorIndexOfEpgOffsetMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset_ms");
      final int _cursorIndexOfEpgDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_description");
      final int _cursorIndexOfEpgIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_is_catchup");
      // Presized to the row count so the list does not grow while rows are added.
      final List<AlarmDaoItem> _result = new ArrayList<AlarmDaoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlarmDaoItem _item;
        final int _tmpAlarmId;
        // Non-null columns are read with getInt or getLong; nullable ones check isNull first so
        // that NULL becomes a null field rather than 0.
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        final long _tmpAlarmOrgStartTimeMs;
        _tmpAlarmOrgStartTimeMs = _cursor.getLong(_cursorIndexOfAlarmOrgStartTimeMs);
        final long _tmpAlarmOrgEndTimeMs;
        _tmpAlarmOrgEndTimeMs = _cursor.getLong(_cursorIndexOfAlarmOrgEndTimeMs);
        final long _tmpExtraRecTimeMs;
        _tmpExtraRecTimeMs = _cursor.getLong(_cursorIndexOfExtraRecTimeMs);
        final int _tmpAlarmType;
        _tmpAlarmType = _cursor.getInt(_cursorIndexOfAlarmType);
        final int _tmpAlarmRepeatType;
        _tmpAlarmRepeatType = _cursor.getInt(_cursorIndexOfAlarmRepeatType);
        final int _tmpAlarmRepeatingDays;
        _tmpAlarmRepeatingDays = _cursor.getInt(_cursorIndexOfAlarmRepeatingDays);
        final String _tmpAlarmSkippedDates;
        if (_cursor.isNull(_cursorIndexOfAlarmSkippedDates)) {
          _tmpAlarmSkippedDates = null;
        } else {
          _tmpAlarmSkippedDates = _cursor.getString(_cursorIndexOfAlarmSkippedDates);
        }
        final long _tmpAlarmStartTimeMs;
        _tmpAlarmStartTimeMs = _cursor.getLong(_cursorIndexOfAlarmStartTimeMs);
        final long _tmpAlarmEndTimeMs;
        _tmpAlarmEndTimeMs = _cursor.getLong(_cursorIndexOfAlarmEndTimeMs);
        final String _tmpAlarmEventName;
        if (_cursor.isNull(_cursorIndexOfAlarmEventName)) {
          _tmpAlarmEventName = null;
        } else {
          _tmpAlarmEventName = _cursor.getString(_cursorIndexOfAlarmEventName);
        }
        final long _tmpAlarmLastStartedTimeMs;
        _tmpAlarmLastStartedTimeMs = _cursor.getLong(_cursorIndexOfAlarmLastStartedTimeMs);
        final int _tmpAlarmState;
        _tmpAlarmState = _cursor.getInt(_cursorIndexOfAlarmState);
        final int _tmpChannelServerId;
        _tmpChannelServerId = _cursor.getInt(_cursorIndexOfChannelServerId);
        final int _tmpChannelGroupId;
        _tmpChannelGroupId = _cursor.getInt(_cursorIndexOfChannelGroupId);
        final long _tmpChannelId;
        // channel_id is read as a long while the other channel ids are ints, matching the
        // constructor's parameter types.
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final int _tmpChannelStreamType;
        _tmpChannelStreamType = _cursor.getInt(_cursorIndexOfChannelStreamType);
        final int _tmpNetId;
        _tmpNetId = _cursor.getInt(_cursorIndexOfChannelNetId);
        final int _tmpTpId;
        _tmpTpId = _cursor.getInt(_cursorIndexOfChannelTpId);
        final int _tmpTsId;
        _tmpTsId = _cursor.getInt(_cursorIndexOfChannelTsId);
        final String _tmpChannelName;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannelName = null;
        } else {
          _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        }
        final String _tmpEpgCatchupId;
        if (_cursor.isNull(_cursorIndexOfEpgCatchupId)) {
          _tmpEpgCatchupId = null;
        } else {
          _tmpEpgCatchupId = _cursor.getString(_cursorIndexOfEpgCatchupId);
        }
        final String _tmpEpgName;
        if (_cursor.isNull(_cursorIndexOfEpgName)) {
          _tmpEpgName = null;
        } else {
          _tmpEpgName = _cursor.getString(_cursorIndexOfEpgName);
        }
        final Long _tmpEpgStartTimeMs;
        if (_cursor.isNull(_cursorIndexOfEpgStartTimeMs)) {
          _tmpEpgStartTimeMs = null;
        } else {
          _tmpEpgStartTimeMs = _cursor.getLong(_cursorIndexOfEpgStartTimeMs);
        }
        final Long _tmpEpgEndTimeMs;
        if (_cursor.isNull(_cursorIndexOfEpgEndTimeMs)) {
          _tmpEpgEndTimeMs = null;
        } else {
          _tmpEpgEndTimeMs = _cursor.getLong(_cursorIndexOfEpgEndTimeMs);
        }
        final Long _tmpEpgOffsetMs;
        if (_cursor.isNull(_cursorIndexOfEpgOffsetMs)) {
          _tmpEpgOffsetMs = null;
        } else {
          _tmpEpgOffsetMs = _cursor.getLong(_cursorIndexOfEpgOffsetMs);
        }
        final String _tmpEpgDescription;
        if (_cursor.isNull(_cursorIndexOfEpgDescription)) {
          _tmpEpgDescription = null;
        } else {
          _tmpEpgDescription = _cursor.getString(_cursorIndexOfEpgDescription);
        }
        // Reverses the 1/0/NULL encoding used when writing: any nonzero stored value becomes true,
        // 0 becomes false, NULL stays null.
        final Boolean _tmpEpgIsCatchup;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEpgIsCatchup)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEpgIsCatchup);
        }
        if (_tmp == null) {
          _tmpEpgIsCatchup = null;
        } else {
          _tmpEpgIsCatchup = _tmp != 0;
        }
        // The constructor takes every column except the three group fields, which is why they are
        // read and set only after the item exists.
        _item = new AlarmDaoItem(_tmpAlarmId,_tmpAlarmOrgStartTimeMs,_tmpAlarmOrgEndTimeMs,_tmpExtraRecTimeMs,_tmpAlarmType,_tmpAlarmRepeatType,_tmpAlarmRepeatingDays,_tmpAlarmSkippedDates,_tmpAlarmStartTimeMs,_tmpAlarmEndTimeMs,_tmpAlarmEventName,_tmpAlarmLastStartedTimeMs,_tmpAlarmState,_tmpChannelServerId,_tmpChannelGroupId,_tmpChannelId,_tmpChannelStreamType,_tmpNetId,_tmpTpId,_tmpTsId,_tmpChannelName,_tmpEpgCatchupId,_tmpEpgName,_tmpEpgStartTimeMs,_tmpEpgEndTimeMs,_tmpEpgOffsetMs,_tmpEpgDescription,_tmpEpgIsCatchup);
        // group_server_id, group_id and group_stream_type reach the item through setters, so they
        // must be assigned here or the item keeps whatever the constructor set.
        final int _tmpGroupServerId;
        _tmpGroupServerId = _cursor.getInt(_cursorIndexOfGroupServerId);
        _item.setGroupServerId(_tmpGroupServerId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final int _tmpGroupStreamType;
        _tmpGroupStreamType = _cursor.getInt(_cursorIndexOfGroupStreamType);
        _item.setGroupStreamType(_tmpGroupStreamType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes all rows whose alarmId is in the list, using one statement sized to the list.
   */
  @Override
  public void delete(final ArrayList<Integer> alarmIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The placeholder count follows the list size; for example three ids give DELETE FROM
    // alarmdaoitem WHERE alarmId IN (?,?,?).
    _stringBuilder.append("DELETE FROM alarmdaoitem WHERE alarmId IN (");
    final int _inputSize = alarmIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call because the SQL text changes with the list size, so it is not
    // drawn from a shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : alarmIds) {
      // A null entry binds SQL NULL, which matches no row under IN, so null ids are effectively
      // skipped.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is fully bound before the transaction begins; the delete is committed only if
    // it completes.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Passes any caller-built query straight to the database; the caller owns the returned Cursor
   * and must close it.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Returns an empty list since the only non-SQLite type, the Boolean flag, is converted inline to
   * and from an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
