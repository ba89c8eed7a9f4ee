/*
 * Keeps favourite live channels in the favorite_channel table through Room. Entity adapters map
 * LiveFavoriteChannelEntity to and from fourteen columns, and cached shared statements run the
 * keyed updates and bulk deletes. Each write runs in its own transaction, which commits only if
 * the statement completes without throwing. Each read opens a cursor, copies rows into new
 * entities, then closes the cursor and returns the pooled query in a finally block. Rows are
 * matched either by the number column (entity delete and update) or by an eight-column key:
 * favourite group, server, channel type, stream, group and three tuner ids.
 */
package tv.solvinia.molprovider.module.db.live.favorite;

import android.database.Cursor;

import androidx.annotation.NonNull;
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
 * Concrete DAO bound to one RoomDatabase. All adapters and shared statements are created once in
 * the constructor and reused on every call, so an instance should be kept for the life of the
 * database rather than built per operation.
 */
public final class LiveFavoriteChannelDao_Impl extends LiveFavoriteChannelDao {
  /**
   * Database that every statement and query runs against. Its beginTransaction and endTransaction
   * calls frame each write, and its query method backs the raw query passthrough at the end.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE. Inserting a row that collides with an existing
   * unique or primary key value deletes the old row and stores the new one instead of failing.
   */
  private final EntityInsertionAdapter<LiveFavoriteChannelEntity> __insertionAdapterOfLiveFavoriteChannelEntity;

  /**
   * Deletes by the number column alone. Every other field of the passed entity is ignored when
   * choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<LiveFavoriteChannelEntity> __deletionAdapterOfLiveFavoriteChannelEntity;

  /**
   * Rewrites all fourteen columns of the row whose number equals the entity's number.
   */
  private final EntityDeletionOrUpdateAdapter<LiveFavoriteChannelEntity> __updateAdapterOfLiveFavoriteChannelEntity;

  /**
   * Cached statement that sets position for the eight-column channel key. Like the other
   * SharedSQLiteStatement fields, it must be released after each acquire so the next caller can
   * reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChannelPosition;

  /**
   * Cached delete keyed on channel type plus favourite group.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllInGroup;

  /**
   * Cached delete of every row for one server id. It is acquired both by deleteServerAllChannel
   * and by the single-argument deleteChannel.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteServerAllChannel;

  /**
   * Cached delete keyed on server id plus group id. The two-argument deleteChannel uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannel;

  /**
   * Cached delete keyed on server, group and favourite group. The three-argument deleteChannel
   * uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannelByGroup;

  /**
   * Cached delete keyed on the full eight-column channel key, used by the eight-argument
   * deleteChannel.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannelByKey;

  /**
   * Cached statement that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Cached statement that sets display_number for the eight-column channel key.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDisplayNumber;

  /**
   * Only stores SQL text and binding rules here. Each shared statement compiles its createQuery
   * text when first acquired, so constructing the DAO runs nothing against the database.
   */
  public LiveFavoriteChannelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveFavoriteChannelEntity = new EntityInsertionAdapter<LiveFavoriteChannelEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a bound number of 0 into NULL. An entity whose number is 0 is
        // therefore written with a NULL number rather than the literal 0, while any non-zero
        // number is stored as given.
        return "INSERT OR REPLACE INTO `favorite_channel` (`number`,`favorite_group_id`,`server_id`,`channel_type`,`stream_id`,`group_id`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`,`position`,`display_number`,`name`,`stream_logo`,`is_adult`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final LiveFavoriteChannelEntity value) {
        // Binding indexes follow the column list above one-to-one: number is 1 and is_adult is 14.
        // Reordering either the columns or the binds would silently shift values into the wrong
        // columns.
        stmt.bindLong(1, value.getNumber());
        // The id and tuner fields are all bound as longs. SQLite stores them as integers whatever
        // their Java width.
        stmt.bindLong(2, value.getFavGroupId());
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getChannelType());
        stmt.bindLong(5, value.getStreamId());
        stmt.bindLong(6, value.getGroupId());
        stmt.bindLong(7, value.getTunerNetId());
        stmt.bindLong(8, value.getTunerTpId());
        stmt.bindLong(9, value.getTunerTsId());
        stmt.bindLong(10, value.getPosition());
        stmt.bindLong(11, value.getDisplayNumber());
        // A null name is bound as SQL NULL, because bindString cannot take null.
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        // The logo follows the same null rule as the name and lands in the stream_logo column.
        if (value.getLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogo());
        }
        // The adult flag is an int on the entity and is stored as an integer, not a boolean.
        stmt.bindLong(14, value.getAdult());
      }
    };
    this.__deletionAdapterOfLiveFavoriteChannelEntity = new EntityDeletionOrUpdateAdapter<LiveFavoriteChannelEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Removes at most the rows whose number matches. If none match, nothing changes and no
        // error is raised.
        return "DELETE FROM `favorite_channel` WHERE `number` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final LiveFavoriteChannelEntity value) {
        // Only the number is bound, so two entities with the same number delete the same row.
        stmt.bindLong(1, value.getNumber());
      }
    };
    this.__updateAdapterOfLiveFavoriteChannelEntity = new EntityDeletionOrUpdateAdapter<LiveFavoriteChannelEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // UPDATE OR REPLACE means that if the new values would break a unique constraint, SQLite
        // deletes the conflicting rows and completes the update instead of aborting.
        return "UPDATE OR REPLACE `favorite_channel` SET `number` = ?,`favorite_group_id` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`group_id` = ?,`tuner_net_id` = ?,`tuner_tp_id` = ?,`tuner_ts_id` = ?,`position` = ?,`display_number` = ?,`name` = ?,`stream_logo` = ?,`is_adult` = ? WHERE `number` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final LiveFavoriteChannelEntity value) {
        // The SET values use the same index order as the insert, from number at 1 to is_adult at
        // 14.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getFavGroupId());
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getChannelType());
        stmt.bindLong(5, value.getStreamId());
        stmt.bindLong(6, value.getGroupId());
        stmt.bindLong(7, value.getTunerNetId());
        stmt.bindLong(8, value.getTunerTpId());
        stmt.bindLong(9, value.getTunerTsId());
        stmt.bindLong(10, value.getPosition());
        stmt.bindLong(11, value.getDisplayNumber());
        // Null name and logo become SQL NULL here, just as on insert.
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogo());
        }
        stmt.bindLong(14, value.getAdult());
        // The number is bound a second time as the WHERE value. For example, an entity with number
        // 12 runs SET number = 12, ... WHERE number = 12, so the row keeps its number and only the
        // other columns change.
        stmt.bindLong(15, value.getNumber());
      }
    };
    this.__preparedStmtOfUpdateChannelPosition = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The new position is the first placeholder and the eight key columns follow in order. The
        // caller in updateChannelPosition binds to match that order.
        final String _query = "UPDATE favorite_channel SET position=? WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllInGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears one favourite group, but only for one channel type. Rows of the same group with
        // another type survive.
        final String _query = "DELETE FROM favorite_channel WHERE channel_type=? AND favorite_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteServerAllChannel = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Drops all favourites that belong to one server, across every group and type.
        final String _query = "DELETE FROM favorite_channel WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChannel = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Narrows the server delete to one source group id, regardless of favourite group.
        final String _query = "DELETE FROM favorite_channel WHERE server_id=? AND group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChannelByGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Narrows the group delete further to a single favourite group.
        final String _query = "DELETE FROM favorite_channel WHERE server_id=? AND group_id=? AND favorite_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChannelByKey = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches the same eight columns as the position and display-number updates, so it removes
        // the exact channel those updates touch. Every matching row is deleted if the key is not
        // unique.
        final String _query = "DELETE FROM favorite_channel WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row goes.
        final String _query = "DELETE FROM favorite_channel";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisplayNumber = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same shape as the position update: the new display number is bound first, then the eight
        // key columns.
        final String _query = "UPDATE favorite_channel SET display_number=? WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LiveFavoriteChannelEntity obj) {
    // Room throws here if called while a suspending transaction is active on this thread, so these
    // blocking methods must not be mixed with coroutine transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted or replacing row.
      final long _result = __insertionAdapterOfLiveFavoriteChannelEntity.insertAndReturnId(obj);
      // Marks the transaction as committed. If the insert throws, this is skipped and
      // endTransaction in the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void insert(final LiveFavoriteChannelEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveFavoriteChannelEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  @Override
  public List<Long> insert(final List<? extends LiveFavoriteChannelEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per entity, in the order the list gives them, all written in one
      // transaction.
      final List<Long> _result = __insertionAdapterOfLiveFavoriteChannelEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveFavoriteChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's number and runs the delete. An entity with no matching row
      // changes nothing.
      __deletionAdapterOfLiveFavoriteChannelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveFavoriteChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single-entity update. It changes nothing if no row has the entity's number.
      __updateAdapterOfLiveFavoriteChannelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends LiveFavoriteChannelEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each entity in list order inside one transaction, so a failure part way undoes the
      // earlier updates too.
      __updateAdapterOfLiveFavoriteChannelEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChannelPosition(final int favGroupId, final int serverId, final int channelType,
      final long streamId, final int groupId, final int netId, final int tpId, final int tsId,
      final int position) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached compiled statement when it is free, or a fresh one when
    // another caller holds it. Bindings from a previous use are overwritten below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelPosition.acquire();
    int _argIndex = 1;
    // The position goes to index 1 to match the SET placeholder. The key follows at 2 through 9.
    // For example, position 7 with favGroupId 3 binds 7 first, then 3.
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, favGroupId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 5;
    // The stream id is the only long in the key, and it is bound at full width.
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, tsId);
    // Binding happens before the transaction opens. Only the execution itself is inside the commit
    // or rollback window.
    __db.beginTransaction();
    try {
      // Updates every row that matches the key. A key that matches nothing leaves the table
      // unchanged without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction in the finally block, so the cached statement is
      // freed even when execution throws.
      __preparedStmtOfUpdateChannelPosition.release(_stmt);
    }
  }

  @Override
  public void deleteAllInGroup(final int channelType, final int favGroupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInGroup.acquire();
    int _argIndex = 1;
    // Binding order follows the SQL: channel type first, favourite group second.
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, favGroupId);
    __db.beginTransaction();
    try {
      // Deletes all matching rows in one statement inside the transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllInGroup.release(_stmt);
    }
  }

  @Override
  public void deleteServerAllChannel(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteServerAllChannel.acquire();
    int _argIndex = 1;
    // The server id is the only parameter of the server-wide delete.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteServerAllChannel.release(_stmt);
    }
  }

  @Override
  public void deleteChannel(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the same server-wide statement as deleteServerAllChannel. With one argument, this
    // overload removes every row for the server, exactly like that method.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteServerAllChannel.acquire();
    int _argIndex = 1;
    // Binds the server id as the only placeholder of that shared statement.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteServerAllChannel.release(_stmt);
    }
  }

  @Override
  public void deleteChannel(final int serverId, final int groupId) {
    __db.assertNotSuspendingTransaction();
    // The two-argument overload uses its own cached statement, keyed on server id then group id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannel.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChannel.release(_stmt);
    }
  }

  @Override
  public void deleteChannel(final int serverId, final int groupId, final int favGroupId) {
    __db.assertNotSuspendingTransaction();
    // The three-argument overload's binding order follows its SQL: server, group, favourite group.
    // Note that this differs from the parameter order of the eight-argument overload.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannelByGroup.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, favGroupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChannelByGroup.release(_stmt);
    }
  }

  @Override
  public void deleteChannel(final int favGroupId, final int serverId, final int channelType,
      final long streamId, final int groupId, final int netId, final int tpId, final int tsId) {
    __db.assertNotSuspendingTransaction();
    // Here the favourite group comes first, matching the SQL of the key delete, unlike the
    // three-argument overload, where it comes last.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannelByKey.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, favGroupId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 4;
    // Like the other key lookups, the stream id is bound as a long.
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, tsId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChannelByKey.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No parameters to bind. The statement is acquired only to run the table-wide delete and is
    // then released.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows in one statement, so the table is either fully emptied or untouched if it
      // throws.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateDisplayNumber(final int favGroupId, final int serverId, final int channelType,
      final long streamId, final int groupId, final int netId, final int tpId, final int tsId,
      final int displayNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisplayNumber.acquire();
    int _argIndex = 1;
    // The display number goes to index 1 for the SET placeholder, and the key columns follow at 2
    // through 9, in the same order as in updateChannelPosition.
    _stmt.bindLong(_argIndex, displayNumber);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, favGroupId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, tsId);
    __db.beginTransaction();
    try {
      // Changes only display_number. position and every other column of the matched rows stay as
      // they were.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisplayNumber.release(_stmt);
    }
  }

  @Override
  public int getMaxPosition() {
    final String _sql = "SELECT max(position) FROM favorite_channel";
    // Borrows a pooled query with zero arguments. It must be released after the cursor closes,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal. The cursor stays
    // open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // max() always returns one row. On an empty table that row holds NULL, which Android's
      // SQLite cursor reads as 0, so the result is 0 either way.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, so the pooled object is
      // never reused while rows are still being read from it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getChannelCount() {
    // count(*) always yields exactly one row, and an empty table gives 0.
    final String _sql = "SELECT count(*) FROM favorite_channel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Reads the count as an int, taken from the first column of the single result row.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<LiveFavoriteChannelEntity> getChannels4Backup() {
    // There is no ORDER BY, so the row order is whatever SQLite returns. Only getChannels and the
    // grouped queries sort by position.
    final String _sql = "SELECT * FROM favorite_channel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, so a renamed column fails here rather than reading wrong
      // data.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfFavGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // Presized to the cursor's row count, so the list does not regrow while rows are added.
      final List<LiveFavoriteChannelEntity> _result = new ArrayList<LiveFavoriteChannelEntity>(_cursor.getCount());
      // moveToNext starts before the first row. An empty table skips the loop and returns an empty
      // list, never null.
      while (_cursor.moveToNext()) {
        final LiveFavoriteChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpFavGroupId;
        _tmpFavGroupId = _cursor.getInt(_cursorIndexOfFavGroupId);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        // stream_id is the only column read with getLong. All others are read as ints.
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpDisplayNumber;
        _tmpDisplayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
        final String _tmpName;
        // A NULL name is kept as a Java null rather than being turned into an empty string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        // The constructor takes the fourteen values in table column order, from number to adult.
        _item = new LiveFavoriteChannelEntity(_tmpNumber,_tmpFavGroupId,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpPosition,_tmpDisplayNumber,_tmpName,_tmpLogo,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<LiveFavoriteChannelEntity> getChannels() {
    // Same mapping as the backup read, but sorted by ascending position. Rows with equal positions
    // have no defined relative order.
    final String _sql = "SELECT * FROM favorite_channel ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfFavGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // Presized from the cursor count, just like the backup list.
      final List<LiveFavoriteChannelEntity> _result = new ArrayList<LiveFavoriteChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveFavoriteChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpFavGroupId;
        _tmpFavGroupId = _cursor.getInt(_cursorIndexOfFavGroupId);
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
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpDisplayNumber;
        _tmpDisplayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        // Each row becomes a new entity, so changing the returned objects does not touch the table
        // until they are passed back to update.
        _item = new LiveFavoriteChannelEntity(_tmpNumber,_tmpFavGroupId,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpPosition,_tmpDisplayNumber,_tmpName,_tmpLogo,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<LiveFavoriteChannelEntity> getChannelsByFavGroup(final int channelType,
      final int favGroupId) {
    // Filters by channel type and favourite group id, then sorts by position. This is the read
    // counterpart of deleteAllInGroup.
    final String _sql = "SELECT * FROM favorite_channel WHERE channel_type=? AND favorite_group_id=? ORDER BY position ASC";
    // Reserves two argument slots in the pooled query, filled by the two binds below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, favGroupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfFavGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // An unknown group or type yields an empty list, not null.
      final List<LiveFavoriteChannelEntity> _result = new ArrayList<LiveFavoriteChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveFavoriteChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpFavGroupId;
        _tmpFavGroupId = _cursor.getInt(_cursorIndexOfFavGroupId);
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
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpDisplayNumber;
        _tmpDisplayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveFavoriteChannelEntity(_tmpNumber,_tmpFavGroupId,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpPosition,_tmpDisplayNumber,_tmpName,_tmpLogo,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<LiveFavoriteChannelEntity> getChannelsByRealGroup(final int channelType,
      final int groupId) {
    // Same shape as the favourite-group read, but filters on the source group_id column instead of
    // favorite_group_id.
    final String _sql = "SELECT * FROM favorite_channel WHERE channel_type=? AND group_id=? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 2;
    // The group id is bound second to match the WHERE clause order.
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfFavGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // Presized from the cursor count, with an empty list when nothing matches.
      final List<LiveFavoriteChannelEntity> _result = new ArrayList<LiveFavoriteChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveFavoriteChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpFavGroupId;
        _tmpFavGroupId = _cursor.getInt(_cursorIndexOfFavGroupId);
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
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpDisplayNumber;
        _tmpDisplayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveFavoriteChannelEntity(_tmpNumber,_tmpFavGroupId,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpPosition,_tmpDisplayNumber,_tmpName,_tmpLogo,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveFavoriteChannelEntity getChannel(final int favGroupId, final int serverId,
      final int channelType, final long streamId, final int groupId, final int netId, final int tpId,
      final int tsId) {
    // Looks up one channel by the same eight-column key that the position and display-number
    // updates and the key delete use.
    final String _sql = "SELECT * FROM favorite_channel WHERE favorite_group_id=? AND server_id=? AND channel_type=? AND stream_id=? AND group_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
    // Reserves eight argument slots. The binds below fill them in the WHERE clause order,
    // favourite group first and ts id last.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, favGroupId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 4;
    // The stream id is bound as a long to match the long parameter.
    _statement.bindLong(_argIndex, streamId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, netId);
    _argIndex = 7;
    _statement.bindLong(_argIndex, tpId);
    _argIndex = 8;
    _statement.bindLong(_argIndex, tsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfFavGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDisplayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "display_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final LiveFavoriteChannelEntity _result;
      // Only the first row is read. If the key matches several rows, the rest are ignored, and
      // which one comes first is not fixed because there is no ORDER BY.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final int _tmpFavGroupId;
        _tmpFavGroupId = _cursor.getInt(_cursorIndexOfFavGroupId);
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
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpDisplayNumber;
        _tmpDisplayNumber = _cursor.getInt(_cursorIndexOfDisplayNumber);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _result = new LiveFavoriteChannelEntity(_tmpNumber,_tmpFavGroupId,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId,_tmpPosition,_tmpDisplayNumber,_tmpName,_tmpLogo,_tmpAdult);
      } else {
        // No matching row gives null, so callers must null-check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(@NonNull final SupportSQLiteQuery query) {
    // Passes the caller's query straight to the database without any transaction. The caller owns
    // the returned cursor and must close it.
    return __db.query(query);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a primitive or a String.
    return Collections.emptyList();
  }
}
