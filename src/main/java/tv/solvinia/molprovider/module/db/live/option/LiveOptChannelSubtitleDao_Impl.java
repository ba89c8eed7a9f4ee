/*
 * Stores and reads per-channel subtitle settings in the channel_opt_subtitle table through Room,
 * mapping each row to a LiveOptChannelSubtitleEntity of eight numeric columns and a nullable
 * subtitle string. The constructor prepares three entity adapters that match rows on the number
 * column and four shared statements that match on server_id and the stream and tuner columns. The
 * public methods borrow these objects for each call. Each insert, update and delete method runs
 * inside its own database transaction, so a failure part way through a batch rolls back the whole
 * batch. Each read builds a query, opens a cursor, copies every row into a new entity by column
 * name, and closes the cursor and releases the query in a finally block.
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
 * Room implementation of LiveOptChannelSubtitleDao. One instance keeps its adapters and statements
 * for the life of the database it was built with, and every method runs synchronously on the
 * caller's thread.
 */
@SuppressWarnings("unchecked")
public final class LiveOptChannelSubtitleDao_Impl extends LiveOptChannelSubtitleDao {
  /**
   * Database that every adapter, statement and query in this class runs against; its transaction
   * calls bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Builds INSERT OR REPLACE statements, so inserting a row that clashes with an existing key
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<LiveOptChannelSubtitleEntity> __insertionAdapterOfLiveOptChannelSubtitleEntity;

  /**
   * Deletes by number alone, so only the key column of the passed entity matters.
   */
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelSubtitleEntity> __deletionAdapterOfLiveOptChannelSubtitleEntity;

  /**
   * Rewrites all nine columns of the row whose number equals the entity's number.
   */
  private final EntityDeletionOrUpdateAdapter<LiveOptChannelSubtitleEntity> __updateAdapterOfLiveOptChannelSubtitleEntity;

  /**
   * Reused compiled statement that changes only the subtitle column of rows matched by six
   * identifying columns.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubtitle;

  /**
   * Reused delete that matches the same six columns as the subtitle update, so any row reached by
   * one is reached by the other.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByServerId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the adapter objects. The SQL text is requested from createQuery when each adapter
   * or shared statement first compiles its statement, not here.
   */
  public LiveOptChannelSubtitleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOptChannelSubtitleEntity = new EntityInsertionAdapter<LiveOptChannelSubtitleEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL for the number column when the entity's number is 0, so a
        // literal 0 is never written there and the table's own handling of a NULL in that column
        // applies. Any nonzero number is written as given and, with OR REPLACE, overwrites a row
        // that clashes on it.
        return "INSERT OR REPLACE INTO `channel_opt_subtitle` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`,`subtitle`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          LiveOptChannelSubtitleEntity entity) {
        // Positions 1 to 9 follow the column list above. Int values widen to long for bindLong
        // without loss. Example: number 0 is bound as 0 at position 1, and nullif then turns it
        // into NULL.
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getChannelType());
        statement.bindLong(4, entity.getStreamId());
        statement.bindLong(5, entity.getGroupId());
        statement.bindLong(6, entity.getTunerNetId());
        statement.bindLong(7, entity.getTunerTpId());
        statement.bindLong(8, entity.getTunerTsId());
        // subtitle is the only column bound as NULL. bindString rejects a null value, so the
        // branch picks bindNull instead.
        if (entity.getSubtitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSubtitle());
        }
      }
    };
    this.__deletionAdapterOfLiveOptChannelSubtitleEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelSubtitleEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on number alone. Because the insert adapter sends NULL in place of 0, callers
        // should pass the number read back from the table rather than 0.
        return "DELETE FROM `channel_opt_subtitle` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          LiveOptChannelSubtitleEntity entity) {
        // Only the key is bound; the other eight fields of the entity are ignored.
        statement.bindLong(1, entity.getNumber());
      }
    };
    this.__updateAdapterOfLiveOptChannelSubtitleEntity = new EntityDeletionOrUpdateAdapter<LiveOptChannelSubtitleEntity>(__db) {
      @Override
      public String createQuery() {
        // number appears both in SET and in WHERE with the same value, so the key is never changed
        // here. OR REPLACE lets the update overwrite another row that would clash on a unique
        // column instead of aborting. If no row has that number, nothing changes and no row is
        // added.
        return "UPDATE OR REPLACE `channel_opt_subtitle` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`group_id` = ?,`tuner_net_id` = ?,`tuner_tp_id` = ?,`tuner_ts_id` = ?,`subtitle` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          LiveOptChannelSubtitleEntity entity) {
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getChannelType());
        statement.bindLong(4, entity.getStreamId());
        statement.bindLong(5, entity.getGroupId());
        statement.bindLong(6, entity.getTunerNetId());
        statement.bindLong(7, entity.getTunerTpId());
        statement.bindLong(8, entity.getTunerTsId());
        if (entity.getSubtitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSubtitle());
        }
        // Position 10 feeds the WHERE clause. Example: an entity with number 7 binds 7 at
        // positions 1 and 10 and rewrites row 7 in place.
        statement.bindLong(10, entity.getNumber());
      }
    };
    this.__preparedStmtOfUpdateSubtitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Neither group_id nor number is part of the match, so every row sharing these six values
        // gets the new subtitle. A null argument clears the subtitle.
        final String _query = "UPDATE channel_opt_subtitle SET subtitle=? WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same six-column match, so rows that differ only in number, group_id or subtitle are all
        // deleted together.
        final String _query = "DELETE FROM channel_opt_subtitle WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByServerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for one server_id in a single statement.
        final String _query = "DELETE FROM channel_opt_subtitle WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the table.
        final String _query = "DELETE FROM channel_opt_subtitle";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity in its own transaction and returns the rowid that executeInsert reports for
   * the written row.
   */
  @Override
  public long insert(final LiveOptChannelSubtitleEntity ent) {
    // Fails fast when called from a coroutine context that inherited a Room suspending
    // transaction, where a blocking call here could stall that transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction opens after the assert and before any statement, so endTransaction rolls
    // back anything that throws below.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveOptChannelSubtitleEntity.insertAndReturnId(ent);
      // Marks the transaction for commit. If insertAndReturnId throws, this line is skipped and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is never left open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every entity in one transaction: either all rows are written or, if one fails, none
   * are. An empty array opens and commits a transaction that writes nothing.
   */
  @Override
  public void insert(final LiveOptChannelSubtitleEntity... ents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Row ids are not collected here, unlike in the List overload.
      __insertionAdapterOfLiveOptChannelSubtitleEntity.insert(ents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one rowid per entity in input order; an empty list yields an empty list.
   */
  @Override
  public List<Long> insert(final List<? extends LiveOptChannelSubtitleEntity> ents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLiveOptChannelSubtitleEntity.insertAndReturnIdsList(ents);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose number equals ent's number; nothing happens if no such row exists.
   */
  @Override
  public void delete(final LiveOptChannelSubtitleEntity ent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveOptChannelSubtitleEntity.handle(ent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row matching ent's number; a missing row is not created.
   */
  @Override
  public void update(final LiveOptChannelSubtitleEntity ent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptChannelSubtitleEntity.handle(ent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every entity in one transaction, so a failure on any of them undoes them all. The
   * affected-row total that handleMultiple returns is dropped.
   */
  @Override
  public void update(final List<? extends LiveOptChannelSubtitleEntity> ents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveOptChannelSubtitleEntity.handleMultiple(ents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets only subtitle for rows matched by server, channel type, stream and the three tuner ids.
   * It returns nothing, so a caller cannot tell whether any row matched.
   */
  @Override
  public void updateSubtitle(final int serverId, final int channelType, final long streamId,
      final int tunerNetId, final int tunerTpId, final int tunerTsId, final String subtitle) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. While it is in use, a concurrent caller gets a
    // separately compiled statement rather than waiting.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubtitle.acquire();
    int _argIndex = 1;
    // Null clears the subtitle column; a string replaces it.
    if (subtitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subtitle);
    }
    // Positions 2 to 7 follow the WHERE clause order. streamId is the only long argument; the
    // others widen from int.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, tunerNetId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tunerTpId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, tunerTsId);
    // Binding happens before the transaction opens; only the execute step runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release resets the shared statement for the next borrower. It must run even when the
      // update throws, which is why it sits in finally after endTransaction.
      __preparedStmtOfUpdateSubtitle.release(_stmt);
    }
  }

  /**
   * Removes rows matched on the six identifying columns; with no match the table is left as it is.
   */
  @Override
  public void delete(final int serverId, final int channelType, final long streamId,
      final int tunerNetId, final int tunerTpId, final int tunerTsId) {
    __db.assertNotSuspendingTransaction();
    // Same borrow-bind-execute-release sequence as updateSubtitle, with positions 1 to 6 following
    // the WHERE order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, tunerNetId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, tunerTpId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tunerTsId);
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Clears all rows of one server, whatever their channel type or tuner ids.
   */
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServerId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByServerId.release(_stmt);
    }
  }

  /**
   * Empties the whole table in one transaction.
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
   * Returns every row in a new list, which is empty when the table is empty. Row order is whatever
   * SQLite yields because the query has no ORDER BY.
   */
  @Override
  public List<LiveOptChannelSubtitleEntity> getSubtitles() {
    final String _sql = "SELECT * FROM channel_opt_subtitle";
    // Zero arguments to bind. The query object is pooled and must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false keeps the live cursor instead of copying it, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the column order of SELECT
      // * does not matter. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      // The list is presized to the row count so it does not grow while filling.
      final List<LiveOptChannelSubtitleEntity> _result = new ArrayList<LiveOptChannelSubtitleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
        final int _tmpNumber;
        // Values are read into locals and passed to the constructor in its parameter order:
        // number, server, channel type, stream, group, the three tuner ids, then subtitle.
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
        final String _tmpSubtitle;
        // Checked explicitly so that a NULL subtitle becomes null in the entity.
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same row mapping as getSubtitles, restricted to rows whose server_id is not 65535.
   */
  @Override
  public List<LiveOptChannelSubtitleEntity> getOttSubtitles() {
    // A row with a NULL server_id fails this filter and the one in getTunerSubtitles alike, since
    // an SQL comparison with NULL is never true.
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id!=65535";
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
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final List<LiveOptChannelSubtitleEntity> _result = new ArrayList<LiveOptChannelSubtitleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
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
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Complement of getOttSubtitles: only rows whose server_id is exactly 65535. Together, the two
   * methods cover every row with a non-NULL server_id.
   */
  @Override
  public List<LiveOptChannelSubtitleEntity> getTunerSubtitles() {
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=65535";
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
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final List<LiveOptChannelSubtitleEntity> _result = new ArrayList<LiveOptChannelSubtitleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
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
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one server's rows. serverId is bound as a parameter rather than joined into the SQL
   * text.
   */
  @Override
  public List<LiveOptChannelSubtitleEntity> getSubtitles(final int serverId) {
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=?";
    // The pooled query is sized for one argument; the number of bound values must match the
    // placeholders.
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
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final List<LiveOptChannelSubtitleEntity> _result = new ArrayList<LiveOptChannelSubtitleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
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
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows getSubtitles(serverId) further by channel type; argument positions 1 and 2 follow the
   * WHERE order.
   */
  @Override
  public List<LiveOptChannelSubtitleEntity> getSubtitles(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=? AND channel_type=?";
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
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final List<LiveOptChannelSubtitleEntity> _result = new ArrayList<LiveOptChannelSubtitleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveOptChannelSubtitleEntity _item;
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
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up by server, channel type and stream only, and returns null when nothing matches. When
   * several rows match, for example rows with different tuner ids, only the first one the cursor
   * yields is returned, and with no ORDER BY that choice is not fixed.
   */
  @Override
  public LiveOptChannelSubtitleEntity getSubtitle(final int serverId, final int channelType,
      final long streamId) {
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=? AND channel_type=? AND stream_id=?";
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
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final LiveOptChannelSubtitleEntity _result;
      // moveToFirst returns false on an empty result, which selects the null branch; later rows
      // are never read.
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
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _result = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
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
   * Exact lookup on all six identifying columns, the same match used by updateSubtitle and the
   * six-argument delete. Returns null when no row matches.
   */
  @Override
  public LiveOptChannelSubtitleEntity getSubtitle(final int serverId, final int channelType,
      final long streamId, final int tunerNetId, final int tunerTpId, final int tunerTsId) {
    final String _sql = "SELECT * FROM channel_opt_subtitle WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, tunerNetId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, tunerTpId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, tunerTsId);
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
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final LiveOptChannelSubtitleEntity _result;
      // If several rows share these six values, only the first one the cursor yields is returned.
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
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _result = new LiveOptChannelSubtitleEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpSubtitle);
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
   * Runs any caller-built query directly on the database, and the caller owns the returned cursor
   * and must close it. Unlike the other methods, no thread assert, transaction or entity mapping
   * is applied.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Returns an empty list because every column maps to a primitive or a String, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
