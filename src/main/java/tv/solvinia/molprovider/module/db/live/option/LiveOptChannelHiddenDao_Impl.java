/*
 * Keeps the set of rows in the channel_opt_hidden table, eight integer columns each, and reads
 * them back as LiveOptChannelHiddenEntity objects through Room. The constructor builds an insert
 * adapter, a delete adapter and an update adapter, plus two shared delete statements, all against
 * one database. Each write method runs one of these inside its own transaction, which commits only
 * if the statement returns without throwing. Each read method binds its filters into a pooled
 * query and copies the cursor column by column into new entities. It then closes the cursor and
 * releases the query in a finally block, whichever way the method exits.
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
 * Implements the abstract DAO. Every field is final and set once in the constructor, so an
 * instance keeps no per-call state apart from the statements the adapters reuse.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveOptChannelHiddenDao_Impl extends LiveOptChannelHiddenDao {
  // The database that every transaction, shared statement and query in this class runs against.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement used by all three insert overloads.
  private final EntityInsertionAdapter<LiveOptChannelHiddenEntity> __insertionAdapterOfLiveOptChannelHiddenEntity;

  // Removes a row by matching only its number column; the other fields of the entity passed in
  // play no part.
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelHiddenEntity> __deletionAdapterOfLiveOptChannelHiddenEntity;

  // Rewrites every column of the row whose number equals the entity's number.
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelHiddenEntity> __updateAdapterOfLiveOptChannelHiddenEntity;

  // Reusable statement that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that removes every row for one server_id.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Builds every adapter and shared statement up front against the given database, so the write
  // methods below only bind values and run them.
  public LiveOptChannelHiddenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOptChannelHiddenEntity = new EntityInsertionAdapter<LiveOptChannelHiddenEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a number of 0 into NULL and passes any other number through
        // unchanged. For example, 0 becomes NULL and the table supplies the key, while 7 stays 7.
        // OR REPLACE means a row that clashes on a unique key is deleted and this one written in
        // its place, rather than the insert failing.
        return "INSERT OR REPLACE INTO `channel_opt_hidden` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelHiddenEntity value) {
        // Binding indexes follow the column list in the query one for one: 1 is number, and 8 is
        // tuner_ts_id. Reordering either the query or these calls would shift values into the
        // wrong columns.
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
    this.__deletionAdapterOfLiveOptChannelHiddenEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelHiddenEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by key alone. An entity whose number matches no stored row deletes nothing and
        // raises no error.
        return "DELETE FROM `channel_opt_hidden` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelHiddenEntity value) {
        stmt.bindLong(1, value.getNumber());
      }
    };
    this.__updateAdapterOfLiveOptChannelHiddenEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelHiddenEntity>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder, in the WHERE clause, takes the entity's own number, so this
        // statement cannot move a row to a new number. With OR REPLACE, if the new values clash
        // with another row on a unique constraint, that other row is removed instead of the update
        // failing.
        return "UPDATE OR REPLACE `channel_opt_hidden` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`group_id` = ?,`tuner_net_id` = ?,`tuner_tp_id` = ?,`tuner_ts_id` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelHiddenEntity value) {
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getStreamId());
        stmt.bindLong(5, value.getGroupId());
        stmt.bindLong(6, value.getTunerNetId());
        stmt.bindLong(7, value.getTunerTpId());
        stmt.bindLong(8, value.getTunerTsId());
        // Binds number a second time, now for the WHERE clause rather than the SET list.
        stmt.bindLong(9, value.getNumber());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments and removes every row regardless of server.
        final String _query = "DELETE FROM channel_opt_hidden";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Its single placeholder is bound by delete(int) just before it runs.
        final String _query = "DELETE FROM channel_opt_hidden WHERE server_id=?";
        return _query;
      }
    };
  }

  // Returns the row id that the insert produced. When number was 0, this is how the caller learns
  // the key the table chose; when a row was replaced, it is the id of the newly written row.
  @Override
  public long insert(final LiveOptChannelHiddenEntity row) {
    // Room check that this blocking call is not being made from inside a coroutine-based
    // transaction on another thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveOptChannelHiddenEntity.insertAndReturnId(row);
      // Marking success before endTransaction is what commits. If the adapter throws, this line is
      // skipped and endTransaction in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all given rows in one transaction. If any one of them throws, none of them are kept,
  // and no ids are returned.
  @Override
  public void insert(final LiveOptChannelHiddenEntity... entityType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveOptChannelHiddenEntity.insert(entityType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per entity, in the same order as the input list, all written in one
  // transaction.
  @Override
  public List<Long> insert(final List<? extends LiveOptChannelHiddenEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list yields an empty id list and still commits an empty transaction.
      List<Long> _result = __insertionAdapterOfLiveOptChannelHiddenEntity.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the single row whose number equals entity.getNumber().
  @Override
  public void delete(final LiveOptChannelHiddenEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveOptChannelHiddenEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the update statement for one entity inside its own transaction.
  @Override
  public void update(final LiveOptChannelHiddenEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptChannelHiddenEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every entity in the list inside one transaction, so either all updates are committed
  // or, if one throws, none are.
  @Override
  public void update(final List<? extends LiveOptChannelHiddenEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptChannelHiddenEntity.handleMultiple(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table inside a transaction.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and handed back in the
    // finally block. The release must happen even on failure, so that later calls can reuse the
    // compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is never returned while its transaction is
      // still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes every row with the given server_id. When nothing matches, no rows change and no error
  // is raised.
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The int serverId is widened to long for binding. Bindings on a shared statement replace any
    // left over from an earlier call.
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

  // Returns every row in the table with no filter and no ORDER BY, so the order of the list is
  // whatever order the database yields. An empty table gives an empty list, never null.
  @Override
  public List<LiveOptChannelHiddenEntity> getHiddens() {
    final String _sql = "SELECT * FROM channel_opt_hidden";
    // The second argument to acquire is the number of placeholders, 0 here. The query object comes
    // from a pool and must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor into memory and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. A missing column throws here,
      // so the loop never reads a wrong index.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      // Sized from the cursor's row count, so the list does not grow while rows are added.
      final List<LiveOptChannelHiddenEntity> _result = new ArrayList<LiveOptChannelHiddenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelHiddenEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        // stream_id is the only column read as a long; the other seven are read as ints.
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      // Each entity is built from the cursor's values through its constructor, in the same column
      // order as the table.
      return _result;
    } finally {
      // Closing the cursor and then releasing the query happens even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose server_id is anything other than 65535. The same mapping as
  // getHiddens() is repeated below.
  @Override
  public List<LiveOptChannelHiddenEntity> getOttHiddens() {
    // Together with getTunerHiddens(), this splits the table on the single value 65535. Rows whose
    // server_id is NULL would match neither query.
    final String _sql = "SELECT * FROM channel_opt_hidden WHERE server_id!=65535";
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
      final List<LiveOptChannelHiddenEntity> _result = new ArrayList<LiveOptChannelHiddenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelHiddenEntity _item;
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
        _item = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the rows whose server_id is exactly 65535, the complement of getOttHiddens().
  @Override
  public List<LiveOptChannelHiddenEntity> getTunerHiddens() {
    // A fixed comparison with no placeholders, so acquire is told 0 arguments.
    final String _sql = "SELECT * FROM channel_opt_hidden WHERE server_id=65535";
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
      final List<LiveOptChannelHiddenEntity> _result = new ArrayList<LiveOptChannelHiddenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelHiddenEntity _item;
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
        _item = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows for one server_id, the same set that delete(int) with that id would remove.
  @Override
  public List<LiveOptChannelHiddenEntity> getHiddens(final int serverId) {
    final String _sql = "SELECT * FROM channel_opt_hidden WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder 1 takes serverId. The argument count passed to acquire must equal the number of
    // placeholders bound.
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
      final List<LiveOptChannelHiddenEntity> _result = new ArrayList<LiveOptChannelHiddenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelHiddenEntity _item;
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
        _item = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Narrows getHiddens(serverId) further to a single channel_type.
  @Override
  public List<LiveOptChannelHiddenEntity> getHiddens(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channel_opt_hidden WHERE server_id=? AND channel_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    // Bound in the same order as the placeholders appear in the WHERE clause: server_id first,
    // then channel_type.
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
      final List<LiveOptChannelHiddenEntity> _result = new ArrayList<LiveOptChannelHiddenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelHiddenEntity _item;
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
        _item = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by server_id, channel_type and stream_id, returning null when none matches.
  @Override
  public LiveOptChannelHiddenEntity getHidden(final int serverId, final int channelType,
      final long streamId) {
    final String _sql = "SELECT * FROM channel_opt_hidden WHERE server_id=? AND channel_type=? AND stream_id=?";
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
      final LiveOptChannelHiddenEntity _result;
      // Only the first row is read. With no ORDER BY, which row comes back when several match is
      // not fixed by the query.
      if(_cursor.moveToFirst()) {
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
        _result = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
      } else {
        // An empty result gives null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like the three-argument getHidden, but also requires tuner_net_id, tuner_tp_id and tuner_ts_id
  // to match. It returns the first such row or null.
  @Override
  public LiveOptChannelHiddenEntity getHidden(final int serverId, final int channelType,
      final long streamId, final int nedId, final int tpId, final int tsId) {
    final String _sql = "SELECT * FROM channel_opt_hidden WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 4;
    // nedId fills the tuner_net_id placeholder. Positions 4 to 6 follow the order of the three
    // tuner columns in the WHERE clause.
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
      final LiveOptChannelHiddenEntity _result;
      if(_cursor.moveToFirst()) {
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
        _result = new LiveOptChannelHiddenEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs any query the caller builds directly on the database, with none of the transaction or
  // release handling above. The returned cursor belongs to the caller, who must close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Returns an empty list because every column is mapped straight to an int or a long, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
