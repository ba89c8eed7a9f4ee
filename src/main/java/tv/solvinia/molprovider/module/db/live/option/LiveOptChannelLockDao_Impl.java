/*
 * Reads and writes rows of the channel_opt_lock table through the RoomDatabase passed to the
 * constructor. The constructor prepares every write statement once: an insert-or-replace adapter,
 * a delete adapter and an update adapter that both match on `number`, and two shared bulk-delete
 * statements. Each write method runs one of these inside its own transaction, which commits only
 * if the statement returns without throwing. Each read method binds its filter values into a
 * pooled query, copies every cursor row into a LiveOptChannelLockEntity, and closes the cursor and
 * releases the query in a finally block. Every method except query and getRequiredConverters first
 * runs Room's check against being called inside a suspending transaction.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveOptChannelLockDao_Impl extends LiveOptChannelLockDao {
  // Database handle shared by every adapter, statement and query here; all transactions begin and
  // end on it.
  private final RoomDatabase __db;

  // Built once and reused for single, varargs and list inserts; each call binds a fresh entity
  // into the same INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<LiveOptChannelLockEntity> __insertionAdapterOfLiveOptChannelLockEntity;

  // Deletes one row per entity, matched only by the entity's `number`; the other fields of the
  // entity play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelLockEntity> __deletionAdapterOfLiveOptChannelLockEntity;

  // Rewrites all eight columns of the row whose `number` equals the entity's own, using OR REPLACE
  // conflict handling.
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelLockEntity> __updateAdapterOfLiveOptChannelLockEntity;

  // Reusable statement behind delete(int), which removes every row of one server_id; it holds one
  // parameter that is re-bound on each call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Parameterless reusable statement behind deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Prepares nothing against the database yet; each adapter and shared statement compiles its SQL
  // from createQuery when first used, so the table must exist by then.
  public LiveOptChannelLockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Statement text and binding order must stay in step: the eight columns listed here match bind
    // positions 1 to 8 below.
    this.__insertionAdapterOfLiveOptChannelLockEntity = new EntityInsertionAdapter<LiveOptChannelLockEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of a `number` of 0, leaving that column's value to the
        // database, so a new entity can be inserted with number 0. Any other number is written as
        // given, and OR REPLACE means a row that clashes with it on a key or unique column is
        // removed first rather than the insert failing.
        return "INSERT OR REPLACE INTO `channel_opt_lock` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelLockEntity value) {
        // Position 1 feeds the nullif wrapper, so a getNumber() of 0 reaches the table as NULL
        // while, say, 5 is stored as 5.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getStreamId());
        stmt.bindLong(5, value.getGroupId());
        stmt.bindLong(6, value.getTunerNetId());
        stmt.bindLong(7, value.getTunerTpId());
        stmt.bindLong(8, value.getTunerTsId());
      }
    };
    // Only the key value is bound, so an entity built with just the right `number` is enough to
    // delete its row.
    this.__deletionAdapterOfLiveOptChannelLockEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelLockEntity>(__db) {
      @Override
      public String createQuery() {
        // A number that matches no row deletes nothing and raises no error.
        return "DELETE FROM `channel_opt_lock` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelLockEntity value) {
        // The same value the insert adapter may have turned into NULL; an entity still holding 0
        // after insert will match no stored row here.
        stmt.bindLong(1, value.getNumber());
      }
    };
    // Used by both update overloads; a row is changed only when its current `number` equals the
    // entity's.
    this.__updateAdapterOfLiveOptChannelLockEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelLockEntity>(__db) {
      @Override
      public String createQuery() {
        // `number` appears both in SET and in WHERE, so the key is rewritten with the value it
        // already has. OR REPLACE lets the update remove another row that would otherwise break a
        // unique constraint instead of aborting.
        return "UPDATE OR REPLACE `channel_opt_lock` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`group_id` = ?,`tuner_net_id` = ?,`tuner_tp_id` = ?,`tuner_ts_id` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelLockEntity value) {
        // Positions 1 to 8 follow the SET list in order; adding a column means shifting the WHERE
        // binding after it.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getStreamId());
        stmt.bindLong(5, value.getGroupId());
        stmt.bindLong(6, value.getTunerNetId());
        stmt.bindLong(7, value.getTunerTpId());
        stmt.bindLong(8, value.getTunerTsId());
        // Bound from the same getter as position 1: for an entity with number 12 both positions
        // get 12, so the update targets row 12 and leaves its key at 12.
        stmt.bindLong(9, value.getNumber());
      }
    };
    // Shared statements hand out one compiled statement at a time; acquire and release in
    // delete(int) must stay paired so the next caller can reuse it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every lock row of one server_id whatever its channel_type or stream_id.
        final String _query = "DELETE FROM channel_opt_lock WHERE server_id=?";
        return _query;
      }
    };
    // Same acquire/release pattern as the per-server delete, but with nothing to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_opt_lock";
        return _query;
      }
    };
  }

  // Returns the row id SQLite reports for the insert; with OR REPLACE this is the id of the newly
  // written row, even when an older clashing row was removed.
  @Override
  public long insert(final LiveOptChannelLockEntity obj) {
    // Throws before any work starts if the thread is inside a suspending transaction, so no
    // partial write can happen on that path.
    __db.assertNotSuspendingTransaction();
    // Opening a transaction around a single statement makes the insert nest cleanly inside any
    // transaction the caller already holds.
    __db.beginTransaction();
    try {
      // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the insert back.
      final long _result = __insertionAdapterOfLiveOptChannelLockEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure; it commits only when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  // Inserts every entity in one transaction, so either all rows are written or, if one fails, none
  // are; no ids are returned.
  @Override
  public void insert(final LiveOptChannelLockEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array runs no statement, and the transaction commits with nothing
      // written.
      __insertionAdapterOfLiveOptChannelLockEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // One transaction for the whole list; the returned ids follow the list order, one per entity.
  @Override
  public List<Long> insert(final List<? extends LiveOptChannelLockEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For a list of three entities this returns three ids, the first belonging to the first
      // entity; an empty list gives an empty id list.
      final List<Long> _result = __insertionAdapterOfLiveOptChannelLockEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by `number` only, inside its own transaction.
  @Override
  public void delete(final LiveOptChannelLockEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity's number and runs the shared delete statement once; a number with no row
      // leaves the table unchanged.
      __deletionAdapterOfLiveOptChannelLockEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites one row keyed by the entity's number; an entity whose number is not in the table
  // changes nothing.
  @Override
  public void update(final LiveOptChannelLockEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR REPLACE statement for this entity only.
      __updateAdapterOfLiveOptChannelLockEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every entity in one transaction, so a failure part-way through rolls back the earlier
  // updates of the same call.
  @Override
  public void update(final List<? extends LiveOptChannelLockEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the update statement once per list element, in list order; an empty list
      // commits an empty transaction.
      __updateAdapterOfLiveOptChannelLockEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes all rows for one server_id in a single statement, wrapped in a transaction.
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction starts and returned only after it ends, so the finally block
    // covers both the rollback and the return of the statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The int is widened to long for binding; a negative serverId is bound as is and simply
    // matches rows holding that value.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // The count of removed rows that this call returns is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Must come after endTransaction and run even on failure, otherwise later calls cannot get
      // the shared statement back.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the table in one transaction, whatever server_id or channel_type the rows have.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the try block so a failure to acquire never reaches the release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // DELETE without a WHERE clause, so every row is removed; the removed count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every row in the table as a new list, empty when the table has no rows; the order is
  // whatever SQLite returns, since the query has no ORDER BY.
  @Override
  public List<LiveOptChannelLockEntity> getLocks() {
    final String _sql = "SELECT * FROM channel_opt_lock";
    // A pooled query object sized for zero arguments; it is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns an open cursor that this method must close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up each column by name once, before the loop, keeps the row loop to plain index
      // reads; a missing column throws here before any entity is built.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      final List<LiveOptChannelLockEntity> _result = new ArrayList<LiveOptChannelLockEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns an
      // empty list.
      while (_cursor.moveToNext()) {
        final LiveOptChannelLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        // stream_id is the only column read as long; every other column is read as int, matching
        // the entity constructor's parameter types.
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      // The list belongs to the caller; nothing here keeps a reference to it.
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees the database resources even when a
      // column lookup or read threw.
      _cursor.close();
      // Returns the query object to Room's pool; it must not be used after this point.
      _statement.release();
    }
  }

  // Same row mapping as getLocks(), restricted to rows whose server_id is anything but 65535.
  @Override
  public List<LiveOptChannelLockEntity> getOttLocks() {
    // With this query and the one in getTunerLocks, a row with server_id 3 lands here and one with
    // server_id 65535 lands there; a row whose server_id is NULL would match neither, because
    // comparisons with NULL are never true in SQL.
    final String _sql = "SELECT * FROM channel_opt_lock WHERE server_id!=65535";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final List<LiveOptChannelLockEntity> _result = new ArrayList<LiveOptChannelLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptChannelLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the rows whose server_id is exactly 65535, mapped the same way as in getLocks().
  @Override
  public List<LiveOptChannelLockEntity> getTunerLocks() {
    // The value 65535 is written into the SQL rather than bound, so this query takes no arguments.
    final String _sql = "SELECT * FROM channel_opt_lock WHERE server_id=65535";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final List<LiveOptChannelLockEntity> _result = new ArrayList<LiveOptChannelLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptChannelLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row of one server, in the order SQLite yields them; a server with no rows gives
  // an empty list, not null.
  @Override
  public List<LiveOptChannelLockEntity> getLocks(final int serverId) {
    final String _sql = "SELECT * FROM channel_opt_lock WHERE server_id=?";
    // One argument slot; its index must match the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final List<LiveOptChannelLockEntity> _result = new ArrayList<LiveOptChannelLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptChannelLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Narrows the per-server list to one channel_type; both filters must match for a row to be
  // included.
  @Override
  public List<LiveOptChannelLockEntity> getLocks(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channel_opt_lock WHERE server_id=? AND channel_type=?";
    // Two slots, bound in the same order as the placeholders: server_id first, then channel_type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final List<LiveOptChannelLockEntity> _result = new ArrayList<LiveOptChannelLockEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveOptChannelLockEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by server, channel type and stream; returns null when nothing matches.
  @Override
  public LiveOptChannelLockEntity getLock(final int serverId, final int channelType,
      final long streamId) {
    // If several rows match, only the first one the cursor yields is returned, and with no ORDER
    // BY that choice is not fixed.
    final String _sql = "SELECT * FROM channel_opt_lock WHERE server_id=? AND channel_type=? AND stream_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, streamId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final LiveOptChannelLockEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null return below instead
      // of an exception.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _result = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
      } else {
        // Callers must handle null; no default entity is built.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same single-row lookup as the three-key overload, with the three tuner columns added to the
  // filter, so all six values must match.
  @Override
  public LiveOptChannelLockEntity getLock(final int serverId, final int channelType,
      final long streamId, final int nedId, final int tpId, final int tsId) {
    // Six placeholders bound in order: server_id, channel_type, stream_id, then tuner_net_id,
    // tuner_tp_id and tuner_ts_id.
    final String _sql = "SELECT * FROM channel_opt_lock WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 4;
    // nedId is the value compared with tuner_net_id.
    _statement.bindLong(_argIndex, nedId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, tpId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, tsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final LiveOptChannelLockEntity _result;
      // As in the three-key overload, only the first matching row is read and an empty result
      // gives null.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _result = new LiveOptChannelLockEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs any query the caller supplies, without the suspending-transaction check the other methods
  // perform.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    // Returns the database's open cursor directly; the caller owns it and must close it.
    return __db.query(query);
  }

  // Returns an empty list because every column maps to int or long, so no type converters are
  // involved in reading or writing these rows.
  public static List<Class<?>> getRequiredConverters() {
    // An immutable empty list; callers cannot add to it.
    return Collections.emptyList();
  }
}
