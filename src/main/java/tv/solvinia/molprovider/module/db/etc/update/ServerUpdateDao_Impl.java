/*
 * Stores and reads per-server update bookkeeping in the server_update_mgr table: request, success
 * and apply times, a status code with an optional error text, and two parallel sets of seven
 * content counts. Whole-row writes go through adapters built once in the constructor. Targeted
 * column updates use shared prepared statements that each method acquires, binds by position, runs
 * inside its own transaction and releases. Reads rebuild ServerUpdateEntity objects from cursor
 * columns looked up by name. Rows are matched by server_id throughout, and the targeted update
 * methods only change rows that already exist, so a row must be inserted before they have any
 * effect.
 */
package tv.solvinia.molprovider.module.db.etc.update;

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
 * Each write method opens and ends its own transaction on the given database, so calls made one
 * after another commit separately. If a caller already holds an open transaction, these calls nest
 * inside it instead.
 */
@SuppressWarnings("unchecked")
public final class ServerUpdateDao_Impl extends ServerUpdateDao {
  /**
   * Database that every adapter and shared statement is bound to; all reads, writes and
   * transaction calls in this class go through it.
   */
  private final RoomDatabase __db;

  /**
   * Full-row insert, built once and kept for the life of the instance so its compiled statement
   * can be reused across calls.
   */
  private final EntityInsertionAdapter<ServerUpdateEntity> __insertionAdapterOfServerUpdateEntity;

  /**
   * Delete-by-entity that reads only the entity's server id.
   */
  private final EntityDeletionOrUpdateAdapter<ServerUpdateEntity> __deletionAdapterOfServerUpdateEntity;

  /**
   * Whole-row update that rewrites all twenty columns of the row matched by the entity's server
   * id.
   */
  private final EntityDeletionOrUpdateAdapter<ServerUpdateEntity> __updateAdapterOfServerUpdateEntity;

  /**
   * Each shared statement below pairs with the method whose name it carries. The object is reused
   * between calls, so a method must acquire it before binding and release it when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastRequestTimeMs;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastSuccessTimeMs;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastApplyTimeMs;

  /**
   * Writes the success time, apply time, status and the seven last_update_* counts in a single
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastUpdatedInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastUpdatedCount;

  /**
   * Writes the seven plain count columns and leaves the last_update_* set alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCount;

  /**
   * Writes the status and the error text together, which is the only targeted way to change the
   * error text.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFailStatus;

  public ServerUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerUpdateEntity = new EntityInsertionAdapter<ServerUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that clashes with an existing one on a uniqueness
        // constraint replaces it whole instead of failing. The twenty placeholders follow this
        // column order, and the bind indices below must match it one for one.
        return "INSERT OR REPLACE INTO `server_update_mgr` (`server_id`,`last_request_server_update_time`,`last_success_server_update_time`,`last_server_update_status`,`last_server_update_error_reason`,`last_apply_time_ms`,`tv_group_count`,`tv_channel_count`,`radio_content_count`,`vod_group_count`,`vod_content_count`,`series_group_count`,`series_content_count`,`last_update_tv_group_count`,`last_update_tv_channel_count`,`last_update_radio_content_count`,`last_update_vod_group_count`,`last_update_vod_content_count`,`last_update_series_group_count`,`last_update_series_content_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerUpdateEntity value) {
        // Slots are bound in the same order as the column list. For example, slot 9 is
        // radio_content_count and takes getRadioChannelCount, so reordering either side shifts
        // every later value into the wrong column.
        stmt.bindLong(1, value.getServerId());
        stmt.bindLong(2, value.getLastRequestServerUpdateTimeMs());
        stmt.bindLong(3, value.getLastSuccessServerUpdateTimeMs());
        stmt.bindLong(4, value.getLastServerUpdateStatus());
        // The error reason is the only nullable column. A null reason is stored as SQL NULL, not
        // as text, and both readers below turn NULL back into null.
        if (value.getLastServerUpdateErrorReason() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastServerUpdateErrorReason());
        }
        stmt.bindLong(6, value.getLastApplyTimeMs());
        stmt.bindLong(7, value.getTvGroupCount());
        stmt.bindLong(8, value.getTvChannelCount());
        stmt.bindLong(9, value.getRadioChannelCount());
        stmt.bindLong(10, value.getVodGroupCount());
        stmt.bindLong(11, value.getVodContentCount());
        stmt.bindLong(12, value.getSeriesGroupCount());
        stmt.bindLong(13, value.getSeriesContentCount());
        stmt.bindLong(14, value.getLastUpdateTvGroupCount());
        stmt.bindLong(15, value.getLastUpdateTvChannelCount());
        stmt.bindLong(16, value.getLastUpdateRadioChannelCount());
        stmt.bindLong(17, value.getLastUpdateVodGroupCount());
        stmt.bindLong(18, value.getLastUpdateVodContentCount());
        stmt.bindLong(19, value.getLastUpdateSeriesGroupCount());
        stmt.bindLong(20, value.getLastUpdateSeriesContentCount());
      }
    };
    this.__deletionAdapterOfServerUpdateEntity = new EntityDeletionOrUpdateAdapter<ServerUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the other fields of the passed entity have no effect on which
        // row is removed.
        return "DELETE FROM `server_update_mgr` WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerUpdateEntity value) {
        stmt.bindLong(1, value.getServerId());
      }
    };
    this.__updateAdapterOfServerUpdateEntity = new EntityDeletionOrUpdateAdapter<ServerUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, server_id included, on the row matched by the id bound again at
        // slot 21. OR REPLACE means a unique-constraint clash during the update replaces the
        // clashing row instead of aborting the statement.
        return "UPDATE OR REPLACE `server_update_mgr` SET `server_id` = ?,`last_request_server_update_time` = ?,`last_success_server_update_time` = ?,`last_server_update_status` = ?,`last_server_update_error_reason` = ?,`last_apply_time_ms` = ?,`tv_group_count` = ?,`tv_channel_count` = ?,`radio_content_count` = ?,`vod_group_count` = ?,`vod_content_count` = ?,`series_group_count` = ?,`series_content_count` = ?,`last_update_tv_group_count` = ?,`last_update_tv_channel_count` = ?,`last_update_radio_content_count` = ?,`last_update_vod_group_count` = ?,`last_update_vod_content_count` = ?,`last_update_series_group_count` = ?,`last_update_series_content_count` = ? WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerUpdateEntity value) {
        stmt.bindLong(1, value.getServerId());
        stmt.bindLong(2, value.getLastRequestServerUpdateTimeMs());
        stmt.bindLong(3, value.getLastSuccessServerUpdateTimeMs());
        stmt.bindLong(4, value.getLastServerUpdateStatus());
        if (value.getLastServerUpdateErrorReason() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastServerUpdateErrorReason());
        }
        stmt.bindLong(6, value.getLastApplyTimeMs());
        stmt.bindLong(7, value.getTvGroupCount());
        stmt.bindLong(8, value.getTvChannelCount());
        stmt.bindLong(9, value.getRadioChannelCount());
        stmt.bindLong(10, value.getVodGroupCount());
        stmt.bindLong(11, value.getVodContentCount());
        stmt.bindLong(12, value.getSeriesGroupCount());
        stmt.bindLong(13, value.getSeriesContentCount());
        stmt.bindLong(14, value.getLastUpdateTvGroupCount());
        stmt.bindLong(15, value.getLastUpdateTvChannelCount());
        stmt.bindLong(16, value.getLastUpdateRadioChannelCount());
        stmt.bindLong(17, value.getLastUpdateVodGroupCount());
        stmt.bindLong(18, value.getLastUpdateVodContentCount());
        stmt.bindLong(19, value.getLastUpdateSeriesGroupCount());
        stmt.bindLong(20, value.getLastUpdateSeriesContentCount());
        // Slot 21 fills the WHERE clause. For example, an entity with server id 7 binds 7 at both
        // slot 1 and slot 21, so row 7 is rewritten in place.
        stmt.bindLong(21, value.getServerId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM server_update_mgr WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM server_update_mgr";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE server_update_mgr SET last_server_update_status=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastRequestTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Request time and status are written in one statement, so a reader never sees one changed
        // without the other.
        final String _query = "UPDATE server_update_mgr SET last_request_server_update_time=?, last_server_update_status=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastSuccessTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same pairing as the request-time statement, but for the success timestamp.
        final String _query = "UPDATE server_update_mgr SET last_success_server_update_time=?, last_server_update_status=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastApplyTimeMs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE server_update_mgr SET last_apply_time_ms=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastUpdatedInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: the three time/status columns, then the seven last_update_* counts,
        // with server_id last.
        final String _query = "UPDATE server_update_mgr SET last_success_server_update_time=?, last_apply_time_ms=?, last_server_update_status=?, last_update_tv_group_count=?, last_update_tv_channel_count=?, last_update_radio_content_count=?, last_update_vod_group_count=?, last_update_vod_content_count=?, last_update_series_group_count=?, last_update_series_content_count=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastUpdatedCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Covers the same seven counts as the statement above, without the time and status
        // columns.
        final String _query = "UPDATE server_update_mgr SET last_update_tv_group_count=?, last_update_tv_channel_count=?, last_update_radio_content_count=?, last_update_vod_group_count=?, last_update_vod_content_count=?, last_update_series_group_count=?, last_update_series_content_count=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the plain count columns, which are separate from the last_update_* columns the two
        // statements above write.
        final String _query = "UPDATE server_update_mgr SET tv_group_count=?, tv_channel_count=?, radio_content_count=?, vod_group_count=?, vod_content_count=?, series_group_count=?, series_content_count=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE server_update_mgr SET last_server_update_status=?, last_server_update_error_reason=? WHERE server_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ServerUpdateEntity entity) {
    // Throws when a suspending transaction is active but this thread is not part of it, which
    // keeps this blocking write from running outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row. If anything throws before
      // setTransactionSuccessful, endTransaction in the finally block rolls the insert back.
      long _result = __insertionAdapterOfServerUpdateEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All entities in the array go into one transaction, so a failure on any of them undoes the ones
   * already written. An empty array commits an empty transaction.
   */
  @Override
  public void insert(final ServerUpdateEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerUpdateEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends ServerUpdateEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in the same order as the input list.
      List<Long> _result = __insertionAdapterOfServerUpdateEntity.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose server_id equals the entity's. A missing row is not an error and nothing
   * is reported back.
   */
  @Override
  public void delete(final ServerUpdateEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfServerUpdateEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ServerUpdateEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows returned by handle is dropped, so an entity with no matching
      // row silently changes nothing.
      __updateAdapterOfServerUpdateEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies each entity in turn within one shared transaction, so either every update commits or
   * none does.
   */
  @Override
  public void update(final List<? extends ServerUpdateEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfServerUpdateEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Every targeted method below follows this pattern. The shared statement is acquired and bound
    // before the transaction opens, executed inside it, and released in the finally block even
    // when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers can't tell whether the id existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction. Without it, the shared statement would stay marked in
      // use and later calls would have to compile fresh copies.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Empties the table for all servers in one statement that takes no arguments.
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
   * Changes only the status code. Any stored error reason is kept, because only updateFailStatus
   * writes that column.
   */
  @Override
  public void updateLastStatus(final int serverId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastStatus.acquire();
    int _argIndex = 1;
    // Bind order follows the SQL text, not the method signature, so status goes to slot 1 and
    // serverId to slot 2.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastStatus.release(_stmt);
    }
  }

  @Override
  public void updateLastRequestTimeMs(final int serverId, final long timeMs, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastRequestTimeMs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastRequestTimeMs.release(_stmt);
    }
  }

  @Override
  public void updateLastSuccessTimeMs(final int serverId, final long timeMs, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastSuccessTimeMs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastSuccessTimeMs.release(_stmt);
    }
  }

  @Override
  public void updateLastApplyTimeMs(final int serverId, final long timeMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastApplyTimeMs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastApplyTimeMs.release(_stmt);
    }
  }

  @Override
  public void updateLastUpdatedInfo(final int serverId, final long synchedTimeMs,
      final long applyTimeMs, final int status, final int tvGroupCount, final int tvChanCount,
      final int radioConCount, final int vodGroupCount, final int vodConCount,
      final int seriesGroupCount, final int seriesConCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastUpdatedInfo.acquire();
    int _argIndex = 1;
    // synchedTimeMs is written to last_success_server_update_time, so this call also overwrites
    // what updateLastSuccessTimeMs stored.
    _stmt.bindLong(_argIndex, synchedTimeMs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, applyTimeMs);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 4;
    // The count arguments go to the last_update_* columns, not to the plain count columns that
    // updateCount writes. Each int is widened to long when bound.
    _stmt.bindLong(_argIndex, tvGroupCount);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, tvChanCount);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, radioConCount);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, vodGroupCount);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, vodConCount);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, seriesGroupCount);
    _argIndex = 10;
    _stmt.bindLong(_argIndex, seriesConCount);
    _argIndex = 11;
    // serverId is bound last because the WHERE clause comes last in the SQL.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastUpdatedInfo.release(_stmt);
    }
  }

  @Override
  public void updateLastUpdatedCount(final int serverId, final int tvGroupCount,
      final int tvChanCount, final int radioConCount, final int vodGroupCount,
      final int vodConCount, final int seriesGroupCount, final int seriesConCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastUpdatedCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tvGroupCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, tvChanCount);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, radioConCount);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, vodGroupCount);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, vodConCount);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, seriesGroupCount);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, seriesConCount);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastUpdatedCount.release(_stmt);
    }
  }

  @Override
  public void updateCount(final int serverId, final int tvGroupCount, final int tvChanCount,
      final int radioConCount, final int vodGroupCount, final int vodConCount,
      final int seriesGroupCount, final int seriesConCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tvGroupCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, tvChanCount);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, radioConCount);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, vodGroupCount);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, vodConCount);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, seriesGroupCount);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, seriesConCount);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCount.release(_stmt);
    }
  }

  @Override
  public void updateFailStatus(final int serverId, final int status, final String failReason) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFailStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // A null reason is bound as SQL NULL, matching how the insert and update adapters store a
    // missing reason.
    if (failReason == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, failReason);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFailStatus.release(_stmt);
    }
  }

  @Override
  public List<ServerUpdateEntity> getServerUpdateList() {
    final String _sql = "SELECT * FROM server_update_mgr";
    // Takes a pooled query object sized for zero arguments, matching SQL that has no placeholders.
    // The object goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned, without copying it, and null passes no cancellation
    // signal. The read is not wrapped in a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. A missing column throws at
      // once, so a schema change that drops or renames one fails here instead of yielding
      // misplaced values.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfLastRequestServerUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_request_server_update_time");
      final int _cursorIndexOfLastSuccessServerUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_success_server_update_time");
      final int _cursorIndexOfLastServerUpdateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_server_update_status");
      final int _cursorIndexOfLastServerUpdateErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "last_server_update_error_reason");
      final int _cursorIndexOfLastApplyTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_apply_time_ms");
      final int _cursorIndexOfTvGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_group_count");
      final int _cursorIndexOfTvChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_channel_count");
      final int _cursorIndexOfRadioChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "radio_content_count");
      final int _cursorIndexOfVodGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_group_count");
      final int _cursorIndexOfVodContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_content_count");
      final int _cursorIndexOfSeriesGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "series_group_count");
      final int _cursorIndexOfSeriesContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "series_content_count");
      final int _cursorIndexOfLastUpdateTvGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_tv_group_count");
      final int _cursorIndexOfLastUpdateTvChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_tv_channel_count");
      final int _cursorIndexOfLastUpdateRadioChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_radio_content_count");
      final int _cursorIndexOfLastUpdateVodGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_vod_group_count");
      final int _cursorIndexOfLastUpdateVodContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_vod_content_count");
      final int _cursorIndexOfLastUpdateSeriesGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_series_group_count");
      final int _cursorIndexOfLastUpdateSeriesContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_series_content_count");
      // Presized to the cursor's row count so adding each entity doesn't grow the list.
      final List<ServerUpdateEntity> _result = new ArrayList<ServerUpdateEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerUpdateEntity _item;
        final int _tmpServerId;
        // getInt and getLong return 0 for a NULL stored in a numeric column, so such a value reads
        // back as 0.
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final long _tmpLastRequestServerUpdateTimeMs;
        _tmpLastRequestServerUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastRequestServerUpdateTimeMs);
        final long _tmpLastSuccessServerUpdateTimeMs;
        _tmpLastSuccessServerUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastSuccessServerUpdateTimeMs);
        final int _tmpLastServerUpdateStatus;
        _tmpLastServerUpdateStatus = _cursor.getInt(_cursorIndexOfLastServerUpdateStatus);
        final String _tmpLastServerUpdateErrorReason;
        // The error reason is checked for NULL first so that a missing reason comes back as null.
        if (_cursor.isNull(_cursorIndexOfLastServerUpdateErrorReason)) {
          _tmpLastServerUpdateErrorReason = null;
        } else {
          _tmpLastServerUpdateErrorReason = _cursor.getString(_cursorIndexOfLastServerUpdateErrorReason);
        }
        final long _tmpLastApplyTimeMs;
        _tmpLastApplyTimeMs = _cursor.getLong(_cursorIndexOfLastApplyTimeMs);
        final int _tmpTvGroupCount;
        _tmpTvGroupCount = _cursor.getInt(_cursorIndexOfTvGroupCount);
        final int _tmpTvChannelCount;
        _tmpTvChannelCount = _cursor.getInt(_cursorIndexOfTvChannelCount);
        final int _tmpRadioChannelCount;
        _tmpRadioChannelCount = _cursor.getInt(_cursorIndexOfRadioChannelCount);
        final int _tmpVodGroupCount;
        _tmpVodGroupCount = _cursor.getInt(_cursorIndexOfVodGroupCount);
        final int _tmpVodContentCount;
        _tmpVodContentCount = _cursor.getInt(_cursorIndexOfVodContentCount);
        final int _tmpSeriesGroupCount;
        _tmpSeriesGroupCount = _cursor.getInt(_cursorIndexOfSeriesGroupCount);
        final int _tmpSeriesContentCount;
        _tmpSeriesContentCount = _cursor.getInt(_cursorIndexOfSeriesContentCount);
        final int _tmpLastUpdateTvGroupCount;
        _tmpLastUpdateTvGroupCount = _cursor.getInt(_cursorIndexOfLastUpdateTvGroupCount);
        final int _tmpLastUpdateTvChannelCount;
        _tmpLastUpdateTvChannelCount = _cursor.getInt(_cursorIndexOfLastUpdateTvChannelCount);
        final int _tmpLastUpdateRadioChannelCount;
        _tmpLastUpdateRadioChannelCount = _cursor.getInt(_cursorIndexOfLastUpdateRadioChannelCount);
        final int _tmpLastUpdateVodGroupCount;
        _tmpLastUpdateVodGroupCount = _cursor.getInt(_cursorIndexOfLastUpdateVodGroupCount);
        final int _tmpLastUpdateVodContentCount;
        _tmpLastUpdateVodContentCount = _cursor.getInt(_cursorIndexOfLastUpdateVodContentCount);
        final int _tmpLastUpdateSeriesGroupCount;
        _tmpLastUpdateSeriesGroupCount = _cursor.getInt(_cursorIndexOfLastUpdateSeriesGroupCount);
        final int _tmpLastUpdateSeriesContentCount;
        _tmpLastUpdateSeriesContentCount = _cursor.getInt(_cursorIndexOfLastUpdateSeriesContentCount);
        // Constructor arguments follow the same twenty-column order as the insert binding. Adding
        // a column means changing the entity, both adapters and both readers together.
        _item = new ServerUpdateEntity(_tmpServerId,_tmpLastRequestServerUpdateTimeMs,_tmpLastSuccessServerUpdateTimeMs,_tmpLastServerUpdateStatus,_tmpLastServerUpdateErrorReason,_tmpLastApplyTimeMs,_tmpTvGroupCount,_tmpTvChannelCount,_tmpRadioChannelCount,_tmpVodGroupCount,_tmpVodContentCount,_tmpSeriesGroupCount,_tmpSeriesContentCount,_tmpLastUpdateTvGroupCount,_tmpLastUpdateTvChannelCount,_tmpLastUpdateRadioChannelCount,_tmpLastUpdateVodGroupCount,_tmpLastUpdateVodContentCount,_tmpLastUpdateSeriesGroupCount,_tmpLastUpdateSeriesContentCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ServerUpdateEntity getServerUpdate(final int serverId) {
    final String _sql = "SELECT * FROM server_update_mgr WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfLastRequestServerUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_request_server_update_time");
      final int _cursorIndexOfLastSuccessServerUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_success_server_update_time");
      final int _cursorIndexOfLastServerUpdateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_server_update_status");
      final int _cursorIndexOfLastServerUpdateErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "last_server_update_error_reason");
      final int _cursorIndexOfLastApplyTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_apply_time_ms");
      final int _cursorIndexOfTvGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_group_count");
      final int _cursorIndexOfTvChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_channel_count");
      final int _cursorIndexOfRadioChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "radio_content_count");
      final int _cursorIndexOfVodGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_group_count");
      final int _cursorIndexOfVodContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_content_count");
      final int _cursorIndexOfSeriesGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "series_group_count");
      final int _cursorIndexOfSeriesContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "series_content_count");
      final int _cursorIndexOfLastUpdateTvGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_tv_group_count");
      final int _cursorIndexOfLastUpdateTvChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_tv_channel_count");
      final int _cursorIndexOfLastUpdateRadioChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_radio_content_count");
      final int _cursorIndexOfLastUpdateVodGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_vod_group_count");
      final int _cursorIndexOfLastUpdateVodContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_vod_content_count");
      final int _cursorIndexOfLastUpdateSeriesGroupCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_series_group_count");
      final int _cursorIndexOfLastUpdateSeriesContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_series_content_count");
      final ServerUpdateEntity _result;
      // Only the first row is read. If no row has this id, the method returns null, so callers
      // must check for it before use.
      if (_cursor.moveToFirst()) {
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final long _tmpLastRequestServerUpdateTimeMs;
        _tmpLastRequestServerUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastRequestServerUpdateTimeMs);
        final long _tmpLastSuccessServerUpdateTimeMs;
        _tmpLastSuccessServerUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastSuccessServerUpdateTimeMs);
        final int _tmpLastServerUpdateStatus;
        _tmpLastServerUpdateStatus = _cursor.getInt(_cursorIndexOfLastServerUpdateStatus);
        final String _tmpLastServerUpdateErrorReason;
        if (_cursor.isNull(_cursorIndexOfLastServerUpdateErrorReason)) {
          _tmpLastServerUpdateErrorReason = null;
        } else {
          _tmpLastServerUpdateErrorReason = _cursor.getString(_cursorIndexOfLastServerUpdateErrorReason);
        }
        final long _tmpLastApplyTimeMs;
        _tmpLastApplyTimeMs = _cursor.getLong(_cursorIndexOfLastApplyTimeMs);
        final int _tmpTvGroupCount;
        _tmpTvGroupCount = _cursor.getInt(_cursorIndexOfTvGroupCount);
        final int _tmpTvChannelCount;
        _tmpTvChannelCount = _cursor.getInt(_cursorIndexOfTvChannelCount);
        final int _tmpRadioChannelCount;
        _tmpRadioChannelCount = _cursor.getInt(_cursorIndexOfRadioChannelCount);
        final int _tmpVodGroupCount;
        _tmpVodGroupCount = _cursor.getInt(_cursorIndexOfVodGroupCount);
        final int _tmpVodContentCount;
        _tmpVodContentCount = _cursor.getInt(_cursorIndexOfVodContentCount);
        final int _tmpSeriesGroupCount;
        _tmpSeriesGroupCount = _cursor.getInt(_cursorIndexOfSeriesGroupCount);
        final int _tmpSeriesContentCount;
        _tmpSeriesContentCount = _cursor.getInt(_cursorIndexOfSeriesContentCount);
        final int _tmpLastUpdateTvGroupCount;
        _tmpLastUpdateTvGroupCount = _cursor.getInt(_cursorIndexOfLastUpdateTvGroupCount);
        final int _tmpLastUpdateTvChannelCount;
        _tmpLastUpdateTvChannelCount = _cursor.getInt(_cursorIndexOfLastUpdateTvChannelCount);
        final int _tmpLastUpdateRadioChannelCount;
        _tmpLastUpdateRadioChannelCount = _cursor.getInt(_cursorIndexOfLastUpdateRadioChannelCount);
        final int _tmpLastUpdateVodGroupCount;
        _tmpLastUpdateVodGroupCount = _cursor.getInt(_cursorIndexOfLastUpdateVodGroupCount);
        final int _tmpLastUpdateVodContentCount;
        _tmpLastUpdateVodContentCount = _cursor.getInt(_cursorIndexOfLastUpdateVodContentCount);
        final int _tmpLastUpdateSeriesGroupCount;
        _tmpLastUpdateSeriesGroupCount = _cursor.getInt(_cursorIndexOfLastUpdateSeriesGroupCount);
        final int _tmpLastUpdateSeriesContentCount;
        _tmpLastUpdateSeriesContentCount = _cursor.getInt(_cursorIndexOfLastUpdateSeriesContentCount);
        _result = new ServerUpdateEntity(_tmpServerId,_tmpLastRequestServerUpdateTimeMs,_tmpLastSuccessServerUpdateTimeMs,_tmpLastServerUpdateStatus,_tmpLastServerUpdateErrorReason,_tmpLastApplyTimeMs,_tmpTvGroupCount,_tmpTvChannelCount,_tmpRadioChannelCount,_tmpVodGroupCount,_tmpVodContentCount,_tmpSeriesGroupCount,_tmpSeriesContentCount,_tmpLastUpdateTvGroupCount,_tmpLastUpdateTvChannelCount,_tmpLastUpdateRadioChannelCount,_tmpLastUpdateVodGroupCount,_tmpLastUpdateVodContentCount,_tmpLastUpdateSeriesGroupCount,_tmpLastUpdateSeriesContentCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a caller-built query directly on the database, without a transaction or the
   * suspending-transaction check. The returned cursor belongs to the caller, who must close it.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Empty because every column maps to a primitive or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
