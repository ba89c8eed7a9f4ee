/*
 * Reads and writes rows of the channel_opt_audio table. Each row holds an audio string alongside a
 * server id, a channel type, a stream id, a group id and three tuner ids, and single-entity delete
 * and update match rows on the number column. Entity-based writes go through three Room adapters
 * built once in the constructor. The key-based updateAudio and delete methods and deleteAll use
 * shared prepared statements that are acquired, bound, run and released on each call. Every write
 * runs inside a transaction on the shared RoomDatabase and commits only when
 * setTransactionSuccessful is reached, so a throw rolls the call back. The list readers all map
 * rows into new entities the same way, while getAudio returns only the first match or null.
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
 * The class holds no per-call state, only the database handle and seven helpers built once in the
 * constructor, and every caller of one instance shares those helpers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveOptChannelAudioDao_Impl extends LiveOptChannelAudioDao {
  // Every adapter and statement below is created against this database, and each method uses it
  // for transactions and queries.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement that all three insert overloads use.
  private final EntityInsertionAdapter<LiveOptChannelAudioEntity> __insertionAdapterOfLiveOptChannelAudioEntity;

  // Deletes by number only, and is used by delete(entity).
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelAudioEntity> __deletionAdapterOfLiveOptChannelAudioEntity;

  // Rewrites all nine columns of the row whose number equals the entity's number, and is used by
  // both update overloads.
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelAudioEntity> __updateAdapterOfLiveOptChannelAudioEntity;

  // Each of these statements is handed out by acquire and must be released in a finally block, so
  // that later calls can reuse the compiled statement instead of building a new one.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAudio;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // The _1 suffix only separates this server-wide delete from the six-key delete held in
  // __preparedStmtOfDelete.
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The constructor only builds the helpers and runs no SQL; each statement is compiled from its
  // createQuery text when it is first used.
  public LiveOptChannelAudioDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOptChannelAudioEntity = new EntityInsertionAdapter<LiveOptChannelAudioEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a number of 0 into NULL before it reaches the table, so an entity
        // built with number 0 does not store 0 as its number, while any other value is stored as
        // given. OR REPLACE makes a row that collides on a unique or primary key replace the
        // existing row instead of failing. For example, if a row numbered 7 exists and number is
        // that key, inserting another entity numbered 7 leaves one row holding the new values.
        return "INSERT OR REPLACE INTO `channel_opt_audio` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`,`audio`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelAudioEntity value) {
        // Bind positions 1 to 9 follow the column list in the query above, so reordering one
        // without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getStreamId());
        stmt.bindLong(5, value.getGroupId());
        stmt.bindLong(6, value.getTunerNetId());
        stmt.bindLong(7, value.getTunerTpId());
        stmt.bindLong(8, value.getTunerTsId());
        // audio is the only column here that can be null; a null string is stored as SQL NULL, and
        // the readers below turn it back into Java null.
        if (value.getAudio() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAudio());
        }
      }
    };
    this.__deletionAdapterOfLiveOptChannelAudioEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelAudioEntity>(__db) {
      @Override
      public String createQuery() {
        // Only number identifies the row, so every other field of the entity passed to delete is
        // ignored.
        return "DELETE FROM `channel_opt_audio` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelAudioEntity value) {
        stmt.bindLong(1, value.getNumber());
      }
    };
    this.__updateAdapterOfLiveOptChannelAudioEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelAudioEntity>(__db) {
      @Override
      public String createQuery() {
        // number is both set and matched from the same getter, so this update cannot move a row to
        // a new number and only rewrites the row that already has it. OR REPLACE removes any other
        // row whose unique key would clash with the new values.
        return "UPDATE OR REPLACE `channel_opt_audio` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`group_id` = ?,`tuner_net_id` = ?,`tuner_tp_id` = ?,`tuner_ts_id` = ?,`audio` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOptChannelAudioEntity value) {
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getChannelType());
        stmt.bindLong(4, value.getStreamId());
        stmt.bindLong(5, value.getGroupId());
        stmt.bindLong(6, value.getTunerNetId());
        stmt.bindLong(7, value.getTunerTpId());
        stmt.bindLong(8, value.getTunerTsId());
        if (value.getAudio() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAudio());
        }
        // Position 10 feeds the WHERE clause; if no row has this number, the statement changes
        // nothing and adds no row.
        stmt.bindLong(10, value.getNumber());
      }
    };
    this.__preparedStmtOfUpdateAudio = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement touches only the audio column and matches on six keys. group_id plays no
        // part, so rows that differ only in group_id are all changed together.
        final String _query = "UPDATE channel_opt_audio SET audio=? WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This uses the same six-key match as updateAudio, so every row sharing those keys is
        // deleted, whatever its group_id or number.
        final String _query = "DELETE FROM channel_opt_audio WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on server_id alone, unlike the six-key delete above.
        final String _query = "DELETE FROM channel_opt_audio WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed regardless of server.
        final String _query = "DELETE FROM channel_opt_audio";
        return _query;
      }
    };
  }

  // Returns the row id that SQLite reports for the inserted row. If the insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
  @Override
  public long insert(final LiveOptChannelAudioEntity obj) {
    // Room's check that throws if this blocking call is made from inside a suspending
    // transaction's context; it runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveOptChannelAudioEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All entities go in one transaction, so if any row throws, none of them stay. Unlike the other
  // two overloads, this one returns no ids. An empty array commits an empty transaction.
  @Override
  public void insert(final LiveOptChannelAudioEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveOptChannelAudioEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The returned ids line up by index with the input list; for example, a list of three entities
  // yields three ids, and the first id belongs to the first entity. An empty input list yields an
  // empty id list.
  @Override
  public List<Long> insert(final List<? extends LiveOptChannelAudioEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLiveOptChannelAudioEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // handle returns the count of deleted rows, but it is discarded here, so the caller cannot tell
  // when no row matched.
  @Override
  public void delete(final LiveOptChannelAudioEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveOptChannelAudioEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // As in delete, the changed-row count from handle is dropped, and an entity whose number matches
  // no row leaves the table unchanged.
  @Override
  public void update(final LiveOptChannelAudioEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptChannelAudioEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple binds and runs the update once per entity inside this single transaction, so
  // all the updates commit together or none do.
  @Override
  public void update(final List<? extends LiveOptChannelAudioEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptChannelAudioEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Worked example: updateAudio(3, 1, 1200L, 10, 20, 30, null) sets audio to NULL on every row
  // with server_id 3, channel_type 1, stream_id 1200, tuner_net_id 10, tuner_tp_id 20 and
  // tuner_ts_id 30. It changes nothing when no row matches, because it never inserts.
  @Override
  public void updateAudio(final int serverId, final int channelType, final long streamId,
      final int netId, final int tpId, final int tsId, final String audio) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins, and the finally block below
    // releases it even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudio.acquire();
    // Index 1 is the audio placeholder in SET. Indexes 2 to 7 follow the WHERE clause order, with
    // netId, tpId and tsId going to the three tuner columns.
    int _argIndex = 1;
    if (audio == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, audio);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, tsId);
    // Binding happens outside the transaction and only the execute is wrapped in it, so the
    // release in finally runs after endTransaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing returns the statement for reuse; without it, each later acquire would have to
      // build a fresh statement.
      __preparedStmtOfUpdateAudio.release(_stmt);
    }
  }

  // nedId is bound to tuner_net_id. The bind order matches the six placeholders, and keys that
  // match no existing row delete nothing.
  @Override
  public void delete(final int serverId, final int channelType, final long streamId,
      final int nedId, final int tpId, final int tsId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, nedId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tsId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every row for one server_id, whatever its channel type or tuner ids; for example,
  // delete(3) clears all rows with server_id 3 and leaves the rest.
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  // Empties the table with a single statement, and the caller gets no count of removed rows.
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

  // Returns every row in whatever order SQLite yields, since there is no ORDER BY. An empty table
  // gives an empty list, never null.
  @Override
  public List<LiveOptChannelAudioEntity> getAudios() {
    final String _sql = "SELECT * FROM channel_opt_audio";
    // The 0 is the number of bind slots this query has; the pooled query object goes back to Room
    // in the finally block through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a schema that drops a column fails here instead of reading the
      // wrong data.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      // The list is sized to the cursor's row count so it does not need to grow while it fills.
      final List<LiveOptChannelAudioEntity> _result = new ArrayList<LiveOptChannelAudioEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelAudioEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        // stream_id is the only column read as a long, which matches the long streamId parameters
        // elsewhere; the other numeric columns are read as int.
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        final String _tmpAudio;
        // The isNull check keeps a stored NULL audio as Java null instead of relying on what
        // getString returns for a NULL cell.
        if (_cursor.isNull(_cursorIndexOfAudio)) {
          _tmpAudio = null;
        } else {
          _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        }
        // Arguments are passed in table column order and must match the order of the entity
        // constructor's parameters.
        _item = new LiveOptChannelAudioEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpAudio);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool, whether the method
      // returns or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose server_id is anything other than 65535. getTunerAudios returns exactly
  // the rows with 65535, so the two lists never share a row.
  @Override
  public List<LiveOptChannelAudioEntity> getOttAudios() {
    // The 65535 is written into the SQL text rather than bound, so changing it means editing this
    // query and the one in getTunerAudios together.
    final String _sql = "SELECT * FROM channel_opt_audio WHERE server_id!=65535";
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
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final List<LiveOptChannelAudioEntity> _result = new ArrayList<LiveOptChannelAudioEntity>(_cursor.getCount());
      // The mapping here is the same as in getAudios, so a change to the entity's columns has to
      // be repeated in every reader in this class.
      while(_cursor.moveToNext()) {
        final LiveOptChannelAudioEntity _item;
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
        final String _tmpAudio;
        if (_cursor.isNull(_cursorIndexOfAudio)) {
          _tmpAudio = null;
        } else {
          _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        }
        _item = new LiveOptChannelAudioEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpAudio);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The counterpart of getOttAudios: it returns only rows whose server_id equals 65535, in no set
  // order, or an empty list when there are none.
  @Override
  public List<LiveOptChannelAudioEntity> getTunerAudios() {
    final String _sql = "SELECT * FROM channel_opt_audio WHERE server_id=65535";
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
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final List<LiveOptChannelAudioEntity> _result = new ArrayList<LiveOptChannelAudioEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelAudioEntity _item;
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
        final String _tmpAudio;
        if (_cursor.isNull(_cursorIndexOfAudio)) {
          _tmpAudio = null;
        } else {
          _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        }
        _item = new LiveOptChannelAudioEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpAudio);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Filters on one server_id; for example, getAudios(3) returns the same rows that delete(3) would
  // remove.
  @Override
  public List<LiveOptChannelAudioEntity> getAudios(final int serverId) {
    final String _sql = "SELECT * FROM channel_opt_audio WHERE server_id=?";
    // The 1 tells the pool how many bind slots the query needs and must match the single
    // placeholder.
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
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final List<LiveOptChannelAudioEntity> _result = new ArrayList<LiveOptChannelAudioEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelAudioEntity _item;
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
        final String _tmpAudio;
        if (_cursor.isNull(_cursorIndexOfAudio)) {
          _tmpAudio = null;
        } else {
          _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        }
        _item = new LiveOptChannelAudioEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpAudio);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Narrows getAudios(serverId) to one channel_type as well; both values are bound in the order
  // they appear in the SQL.
  @Override
  public List<LiveOptChannelAudioEntity> getAudios(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channel_opt_audio WHERE server_id=? AND channel_type=?";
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
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final List<LiveOptChannelAudioEntity> _result = new ArrayList<LiveOptChannelAudioEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelAudioEntity _item;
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
        final String _tmpAudio;
        if (_cursor.isNull(_cursorIndexOfAudio)) {
          _tmpAudio = null;
        } else {
          _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        }
        _item = new LiveOptChannelAudioEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpAudio);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by the same six keys that updateAudio and the six-key delete use, and returns
  // null when nothing matches.
  @Override
  public LiveOptChannelAudioEntity getAudio(final int serverId, final int channelType,
      final long streamId, final int nedId, final int tpId, final int tsId) {
    final String _sql = "SELECT * FROM channel_opt_audio WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 4;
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
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final LiveOptChannelAudioEntity _result;
      // Only the first row is read. With no ORDER BY, the query does not fix which of several
      // matching rows comes first.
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
        final String _tmpAudio;
        if (_cursor.isNull(_cursorIndexOfAudio)) {
          _tmpAudio = null;
        } else {
          _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        }
        _result = new LiveOptChannelAudioEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpAudio);
      } else {
        // When nothing matches, the result is null rather than an empty entity, so callers must
        // check it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs any caller-built query directly on the database, with no transaction and no suspend
  // check. The returned cursor stays open, and the caller must close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // The list is empty because every column maps to an int, a long or a String, so this DAO needs
  // no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
