/*
 * Stores and reads rows of the SQLite `channels` table through Room, turning each row into a full
 * LiveChannelEntity, a four-field LiveSimpleChannelEntity or a LiveXmlEpgCheckEntity. The
 * constructor prepares the insert, delete and update adapters and five reusable SQL statements
 * once, all bound to the one RoomDatabase passed in. Each write binds its arguments, runs inside a
 * database transaction and marks it successful only after the statement returns, so an exception
 * rolls the write back. Each typed read acquires a pooled RoomSQLiteQuery, binds its filters on
 * server_id, channel_type, group_id or stream_id, walks the cursor, and in a finally block closes
 * the cursor before returning the query to the pool. The reads differ only in filter, sort key
 * (number, channel_num or name) and how many columns they map.
 */
package tv.solvinia.molprovider.module.db.live.channel;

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
 * Concrete LiveChannelDao whose state is the database handle plus the adapters and shared
 * statements built once in the constructor and reused on every call. Each typed read and write
 * runs synchronously on the calling thread and begins with Room's check against suspending
 * transactions, and the database calls it makes reject the main thread unless the database was
 * built to allow that, so callers must run these methods on a worker thread.
 */
public final class LiveChannelDao_Impl extends LiveChannelDao {
  /**
   * The one database that every adapter, shared statement and query below is tied to. Transactions
   * opened by these methods nest inside any transaction the caller already holds on it, and
   * nothing is committed until the outermost transaction ends.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR IGNORE: a row whose key or other unique value conflicts
   * with a stored row is skipped, leaving the stored row unchanged, instead of failing the
   * statement or overwriting data.
   */
  private final EntityInsertionAdapter<LiveChannelEntity> __insertionAdapterOfLiveChannelEntity;

  /**
   * Deletes by channel_key alone, so only the entity's key matters; every other field of the
   * entity passed in is ignored when choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<LiveChannelEntity> __deletionAdapterOfLiveChannelEntity;

  /**
   * Rewrites all fifteen columns of the row whose channel_key equals the entity's key, resolving
   * any uniqueness conflict the new values cause with OR REPLACE.
   */
  private final EntityDeletionOrUpdateAdapter<LiveChannelEntity> __updateAdapterOfLiveChannelEntity;

  /**
   * Shared statements compile lazily and are reused: acquire hands out the cached compiled
   * statement when no other call holds it, and release must follow every acquire, otherwise each
   * later call compiles a fresh statement instead of reusing this one. This one deletes every
   * channel of one server.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Narrows the server delete to one channel_type; used by delete(int, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  /**
   * Deletes by the full server, type, group and stream combination; used by delete(int, int, int,
   * long).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  /**
   * Has no WHERE clause and so empties the whole table; used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Changes only play_url on the matching rows; used by updateChannelUrl.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChannelUrl;

  /**
   * Builds each adapter and shared statement as an anonymous subclass tied to the same database.
   * Nothing touches SQLite here: each SQL string is compiled only when its statement is first
   * acquired, so a database that is not yet open causes no failure at construction time.
   */
  public LiveChannelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveChannelEntity = new EntityInsertionAdapter<LiveChannelEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes the bind indexes below: the n-th named column takes parameter n,
        // so `name` is 7, `play_url` is 9 and `is_adult` is 15. Adding or moving a column means
        // changing this string and every index in bind together, or values land in the wrong
        // columns without any error.
        return "INSERT OR IGNORE INTO `channels` (`number`,`channel_key`,`server_id`,`channel_type`,`stream_id`,`channel_num`,`name`,`stream_logo`,`play_url`,`xmltv_id`,`group_id`,`tv_archive`,`pvr`,`is_protected`,`is_adult`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the fifteen parameters from the entity's getters. Numeric getters go through
      // bindLong; each String getter is checked first and bound as SQL NULL when it returns null,
      // because bindString does not accept a null value.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveChannelEntity entity) {
        // An int widens to long without loss, so number 42 is stored as the SQLite integer 42.
        statement.bindLong(1, entity.getNumber());
        // A null key is stored as NULL rather than skipped; whether that row is kept depends on
        // the column's constraints, and under OR IGNORE a constraint violation drops the row
        // instead of throwing.
        if (entity.getKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKey());
        }
        // server_id and channel_type come from int getters and stream_id from a long getter; all
        // three go in through bindLong at positions 3 to 5.
        statement.bindLong(3, entity.getServerId());
        statement.bindLong(4, entity.getChannelType());
        statement.bindLong(5, entity.getStreamId());
        statement.bindLong(6, entity.getChannelNum());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        if (entity.getLogo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLogo());
        }
        if (entity.getPlayUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlayUrl());
        }
        if (entity.getXmltvId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getXmltvId());
        }
        // group_id, tv_archive and pvr are bound exactly as their getters return them, with no
        // mapping in between.
        statement.bindLong(11, entity.getGroupId());
        statement.bindLong(12, entity.getArchive());
        statement.bindLong(13, entity.getPvr());
        // is_protected is bound from a String getter, unlike is_adult at position 15, which comes
        // from an integer getter; a null here is stored as NULL and reads back as null.
        if (entity.getUrlProtected() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUrlProtected());
        }
        statement.bindLong(15, entity.getAdult());
      }
    };
    this.__deletionAdapterOfLiveChannelEntity = new EntityDeletionOrUpdateAdapter<LiveChannelEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched on channel_key only; two entities with the same key delete the same
        // row, and an entity whose key is not in the table deletes nothing.
        return "DELETE FROM `channels` WHERE `channel_key` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveChannelEntity entity) {
        // A null key binds NULL, and because `channel_key = NULL` is never true in SQL, deleting
        // an entity without a key removes no rows.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
      }
    };
    this.__updateAdapterOfLiveChannelEntity = new EntityDeletionOrUpdateAdapter<LiveChannelEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Sets every column, channel_key included, and then matches on channel_key; since both
        // places bind the same key, this update can never move a row to a new key. OR REPLACE
        // means that if the new values collide with another row's unique column, SQLite deletes
        // that other row before writing this one.
        return "UPDATE OR REPLACE `channels` SET `number` = ?,`channel_key` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`channel_num` = ?,`name` = ?,`stream_logo` = ?,`play_url` = ?,`xmltv_id` = ?,`group_id` = ?,`tv_archive` = ?,`pvr` = ?,`is_protected` = ?,`is_adult` = ? WHERE `channel_key` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveChannelEntity entity) {
        // Parameters 1 to 15 follow the insertion adapter's order exactly; keep the two bind
        // methods in step when the entity gains or loses a field.
        statement.bindLong(1, entity.getNumber());
        if (entity.getKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKey());
        }
        statement.bindLong(3, entity.getServerId());
        statement.bindLong(4, entity.getChannelType());
        statement.bindLong(5, entity.getStreamId());
        statement.bindLong(6, entity.getChannelNum());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        if (entity.getLogo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLogo());
        }
        if (entity.getPlayUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlayUrl());
        }
        if (entity.getXmltvId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getXmltvId());
        }
        statement.bindLong(11, entity.getGroupId());
        statement.bindLong(12, entity.getArchive());
        statement.bindLong(13, entity.getPvr());
        if (entity.getUrlProtected() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUrlProtected());
        }
        statement.bindLong(15, entity.getAdult());
        // Parameter 16 fills the WHERE clause with the entity's own key; a null key binds NULL,
        // which matches no row, so the update then changes nothing.
        if (entity.getKey() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getKey());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row of the given server_id whatever its type or group; for example a
        // server with 200 type-0 rows and 40 type-1 rows loses all 240.
        final String _query = "DELETE FROM channels WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With channel_type added, the same server deleted with type 1 loses its 40 type-1 rows
        // and keeps its 200 type-0 rows.
        final String _query = "DELETE FROM channels WHERE server_id=? AND channel_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // All four equality terms must hold, so a row with the same stream_id in another group, or
        // on another server, is left in place.
        final String _query = "DELETE FROM channels WHERE server_id=? AND channel_type=? AND group_id=? AND stream_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No filter at all: every row of every server is removed.
        final String _query = "DELETE FROM channels";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChannelUrl = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameter 1 is the new URL and 2 to 4 are the filters, the order updateChannelUrl binds
        // them in. group_id is not matched, so a stream stored in several groups of the same
        // server and type gets the new URL in each of them.
        final String _query = "UPDATE channels SET play_url=? WHERE server_id=? AND channel_type=? AND stream_id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity and returns its SQLite row ID. Because the adapter uses OR IGNORE, a
   * conflicting entity is skipped instead of throwing, and the returned ID is then -1, which lets
   * the caller tell a skipped insert from a stored one.
   */
  @Override
  public long insert(final LiveChannelEntity obj) {
    // Throws if a suspending Room transaction is active and this thread is not the one inside it,
    // which would otherwise run this blocking write outside that transaction.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before the insert makes the write commit or roll back as one unit;
    // if the caller already holds a transaction, this one nests inside it.
    __db.beginTransaction();
    try {
      // The adapter acquires its compiled statement, binds the entity, executes it and releases
      // the statement itself before returning the ID.
      final long _result = __insertionAdapterOfLiveChannelEntity.insertAndReturnId(obj);
      // Reached only when the insert returned normally; an exception skips this line, so
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, committing when marked successful and rolling back otherwise; an
      // exception from the insert still reaches the caller after this.
      __db.endTransaction();
    }
  }

  /**
   * Inserts any number of entities in one transaction without returning IDs. Entities skipped by
   * OR IGNORE do not stop the rest, while an exception part way through rolls back every row
   * already inserted by this call. An empty array opens and commits an empty transaction.
   */
  @Override
  public void insert(final LiveChannelEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs its one compiled statement once per entity in array order, so
      // three entities mean three executions inside this single transaction.
      __insertionAdapterOfLiveChannelEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the batch insert that also reports row IDs: one entry per input entity, in input
   * order, with -1 where OR IGNORE skipped a row. For inputs A, B and C where B conflicts, the
   * result is the ID of A, then -1, then the ID of C.
   */
  @Override
  public List<Long> insert(final List<? extends LiveChannelEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ID list is built while the transaction is still open; if any insert throws, the list
      // never reaches the caller, so IDs are only returned for a batch that was marked successful.
      final List<Long> _result = __insertionAdapterOfLiveChannelEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose channel_key equals the entity's key. The adapter's affected-row count is
   * discarded, so the caller cannot tell whether such a row existed.
   */
  @Override
  public void delete(final LiveChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the key and runs the DELETE once.
      __deletionAdapterOfLiveChannelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the entity's key with all of the entity's fields. If no row
   * has that key, nothing changes and nothing is inserted, and the affected-row count is not
   * returned.
   */
  @Override
  public void update(final LiveChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Running inside the transaction means that a row removed by OR REPLACE and the update
      // itself commit together or not at all.
      __updateAdapterOfLiveChannelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row of one server. The shared statement is acquired and bound before the
   * transaction opens and released only after it ends, so the cached compiled statement is never
   * handed to another call while this one is using it.
   */
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    // Gets the cached compiled statement when it is free, otherwise a newly compiled one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Every parameter is bound again on each call, so a value from an earlier call cannot carry
    // over into this one.
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; it is ignored here, so deleting a
      // server that has no rows is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the cached statement is freed even when the
      // delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes one server's rows of one channel_type, for example type 0, leaving that server's rows
   * of other types in place.
   */
  @Override
  public void delete(final int serverId, final int channelType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * Deletes the rows matching all four keys; streamId is a long and binds without narrowing, while
   * the three int arguments widen to long.
   */
  @Override
  public void delete(final int serverId, final int channelType, final int groupId,
      final long streamId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 4;
    // stream_id takes the fourth parameter, matching the placeholder order server, type, group,
    // stream in the SQL.
    _stmt.bindLong(_argIndex, streamId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  /**
   * Empties the table in one transaction; if the delete throws, no row is removed.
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
   * Sets play_url on every row with the given server, type and stream, whatever its group, in one
   * transaction.
   */
  @Override
  public void updateChannelUrl(final int serverId, final int channelType, final long streamId,
      final String url) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelUrl.acquire();
    int _argIndex = 1;
    // A null url binds NULL, which clears play_url on the matching rows instead of keeping the old
    // value.
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 4;
    // streamId binds as a long at position 4, after the url and the two int filters.
    _stmt.bindLong(_argIndex, streamId);
    __db.beginTransaction();
    try {
      // When no row matches, the table is unchanged; the updated-row count is discarded either
      // way.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChannelUrl.release(_stmt);
    }
  }

  /**
   * Counts rows with channel_type 0 across all servers. count(*) always yields exactly one row, so
   * an empty table still gives 0 through the first branch and the else branch is only a fallback.
   */
  @Override
  public int getTvAllChannelCount() {
    final String _sql = "SELECT count(*) FROM channels WHERE channel_type=0";
    // No bind arguments; the pooled query object taken here must be released in the finally below
    // so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than an in-memory copy, and null means
    // the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object returns to the pool, whether the read
      // succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts channel_type 1 rows. Rows of any other type appear in neither this count nor
   * getTvAllChannelCount, so the two need not add up to the table size.
   */
  @Override
  public int getRadioAllChannelCount() {
    final String _sql = "SELECT count(*) FROM channels WHERE channel_type=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  /**
   * Counts one server's rows of every type and group, for example 240 for a server with 200 type-0
   * and 40 type-1 rows.
   */
  @Override
  public int getChannelCount(final int serverId) {
    final String _sql = "SELECT count(*) FROM channels WHERE server_id=?";
    // The argument count given to acquire must equal the number of ? placeholders, one here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  /**
   * Narrows the count to one type on one server; with the numbers above, type 1 gives 40.
   */
  @Override
  public int getChannelCount(final int serverId, final int channelType) {
    final String _sql = "SELECT count(*) FROM channels WHERE server_id=? AND channel_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  /**
   * Narrows further to one group. The three getChannelCount forms nest, so each result is at most
   * the result of the form with fewer arguments.
   */
  @Override
  public int getChannelCount(final int serverId, final int channelType, final int groupId) {
    final String _sql = "SELECT count(*) FROM channels WHERE server_id=? AND channel_type=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  /**
   * Returns every row as a LiveSimpleChannelEntity ordered by number, reading only the four
   * selected columns; the fifteen-field entity is never built.
   */
  @Override
  public List<LiveSimpleChannelEntity> getAllSimpleChannels() {
    // number is compared as an integer, so numbers 10, 2 and 1 come back as 1, 2, 10; rows sharing
    // a number come back in an order SQLite does not define.
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and the lookup throws if the
      // SELECT stops returning a column that the mapping reads.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      // Sized from the row count so the list does not grow while filling; an empty result gives an
      // empty list, never null.
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      // The cursor starts before the first row, so each row is visited once and an empty cursor
      // skips the loop.
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        // An SQL NULL in channel_key becomes a null key rather than a string.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        // Integer columns are read without a null check; on Android a NULL in such a column reads
        // back as 0.
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        // stream_id is read as a long, matching the long streamId parameters elsewhere, while
        // server_id and channel_type are read as ints.
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        // Arguments go in the order key, server, type, stream and must stay in step with
        // LiveSimpleChannelEntity's constructor.
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      // Closing in finally also covers an exception thrown by the column lookups above.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The same simple mapping limited to channel_type 0, ordered by number.
   */
  @Override
  public List<LiveSimpleChannelEntity> getTvAllSimpleChannels() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=0 ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The same simple mapping limited to channel_type 1, ordered by number.
   */
  @Override
  public List<LiveSimpleChannelEntity> getRadioAllSimpleChannels() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=1 ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Simple rows of one server across all types and groups, ordered by number.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannels(final int serverId) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Simple rows of one server and type, ordered by number; server binds first and type second,
   * matching the placeholders.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannels(final int serverId,
      final int channelType) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? AND channel_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Simple rows of one server, type and group, ordered by number; the three arguments bind in the
   * SQL's placeholder order.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannels(final int serverId, final int channelType,
      final int groupId) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? AND channel_type=? AND group_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Holds the same rows as getAllSimpleChannels but sorted by channel_num instead of number, so
   * the two lists can differ in order only.
   */
  @Override
  public List<LiveSimpleChannelEntity> getAllSimpleChannelsOrderByNum() {
    // channel_num ascending, so values 7, 3 and 5 come back as 3, 5, 7; equal channel_num values
    // have no defined order because no second sort key is given.
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * channel_type 0 simple rows sorted by channel_num.
   */
  @Override
  public List<LiveSimpleChannelEntity> getTvAllSimpleChannelsOrderByNum() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=0 ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * channel_type 1 simple rows sorted by channel_num.
   */
  @Override
  public List<LiveSimpleChannelEntity> getRadioAllSimpleChannelsOrderByNum() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=1 ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One server's simple rows sorted by channel_num, across all types and groups.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannelsOrderByNum(final int serverId) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Simple rows of one server and type sorted by channel_num; the overload below adds a group
   * filter.
   */
  @Override
  public List<LiveSimpleChannelEntity> geSimpleChannelsOrderByNum(final int serverId,
      final int channelType) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? AND channel_type=? ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Adds a group_id filter to the previous overload, still sorted by channel_num.
   */
  @Override
  public List<LiveSimpleChannelEntity> geSimpleChannelsOrderByNum(final int serverId,
      final int channelType, final int groupId) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? AND channel_type=? AND group_id=? ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Simple rows of all servers sorted by name ascending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getAllSimpleChannelsOrderByAZ() {
    // Unless the name column declares its own collation, SQLite compares names byte by byte, so
    // uppercase sorts before lowercase and NULL names come first: NULL, 'Bravo', 'alpha' is the
    // ascending order.
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * channel_type 0 simple rows, by name ascending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getTvAllSimpleChannelsOrderByAZ() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=0 ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * channel_type 1 simple rows, by name ascending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getRadioAllSimpleChannelsOrderByAZ() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=1 ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One server's simple rows by name ascending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannelsOrderByAZ(final int serverId) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One server and type by name ascending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannelsOrderByAZ(final int serverId,
      final int channelType) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? AND channel_type=? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same rows as getAllSimpleChannelsOrderByAZ in reverse name order.
   */
  @Override
  public List<LiveSimpleChannelEntity> getAllSimpleChannelsOrderByZA() {
    // DESC reverses the comparison and puts NULL names last, so the example above comes back as
    // 'alpha', 'Bravo', NULL.
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * channel_type 0 simple rows by name descending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getTvAllSimpleChannelsOrderByZA() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=0 ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * channel_type 1 simple rows by name descending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getRadioAllSimpleChannelsOrderByZA() {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE channel_type=1 ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One server's simple rows by name descending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannelsOrderByZA(final int serverId) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One server and type by name descending.
   */
  @Override
  public List<LiveSimpleChannelEntity> getSimpleChannelsOrderByZA(final int serverId,
      final int channelType) {
    final String _sql = "SELECT channel_key, server_id, channel_type, stream_id FROM channels WHERE server_id=? AND channel_type=? ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final List<LiveSimpleChannelEntity> _result = new ArrayList<LiveSimpleChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        _result.add(new LiveSimpleChannelEntity(_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row as a full LiveChannelEntity ordered by number. This and the other full reads
   * share the same fifteen-column mapping and differ only in their WHERE and ORDER BY clauses.
   */
  @Override
  public List<LiveChannelEntity> getAllChannels() {
    // SELECT * follows the table's columns; the named lookups below still throw at once if a
    // mapped column is absent, and any extra column is simply not read.
    final String _sql = "SELECT * FROM channels ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fifteen lookups, one per constructor argument; positions come from the cursor rather than
      // being assumed, so the table's physical column order does not matter.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        // group_id, tv_archive and pvr are plain ints here, so a NULL stored in any of them comes
        // back as 0.
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        // is_protected is read as text with a null check, unlike is_adult two fields later, which
        // is read as an int.
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        // Argument order matches the insert column order exactly; swapping two arguments of the
        // same type, such as groupId and archive, would still compile but put data in the wrong
        // fields.
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of channel_type 0 across all servers, ordered by number.
   */
  @Override
  public List<LiveChannelEntity> getTvAllChannels() {
    final String _sql = "SELECT * FROM channels WHERE channel_type=0 ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of channel_type 1 across all servers, ordered by number.
   */
  @Override
  public List<LiveChannelEntity> getRadioAllChannels() {
    final String _sql = "SELECT * FROM channels WHERE channel_type=1 ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of one server, ordered by number.
   */
  @Override
  public List<LiveChannelEntity> getChannels(final int serverId) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of one server and type, ordered by number.
   */
  @Override
  public List<LiveChannelEntity> getChannels(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of one server, type and group, ordered by number.
   */
  @Override
  public List<LiveChannelEntity> getChannels(final int serverId, final int channelType,
      final int groupId) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND group_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of one server and type ordered by channel_num, with no group filter.
   */
  @Override
  public List<LiveChannelEntity> getChannelsOrderByNum(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? ORDER BY channel_num ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of one server and type by name ascending, with NULL names first as in the simple
   * ascending reads.
   */
  @Override
  public List<LiveChannelEntity> getChannelsOrderByAZ(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full rows of one server and type by name descending, with NULL names last.
   */
  @Override
  public List<LiveChannelEntity> getChannelsOrderByZA(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns server_id, stream_id, name and xmltv_id for one server's channel_type 0 rows, one
   * LiveXmlEpgCheckEntity per row.
   */
  @Override
  public List<LiveXmlEpgCheckEntity> getXmlEpgCheckList(final int serverId) {
    // There is no ORDER BY, so row order is whatever SQLite produces; a caller needing a stable
    // order must sort the list itself.
    final String _sql = "SELECT server_id, stream_id, name, xmltv_id FROM channels WHERE server_id=? AND channel_type=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final List<LiveXmlEpgCheckEntity> _result = new ArrayList<LiveXmlEpgCheckEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveXmlEpgCheckEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        // Arguments go in the order server, stream, name, xmltv id to match
        // LiveXmlEpgCheckEntity's constructor.
        _item = new LiveXmlEpgCheckEntity(_tmpServerId,_tmpStreamId,_tmpName,_tmpXmltvId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a channel by server, type, group and stream and returns the first match by number, or
   * null when nothing matches.
   */
  @Override
  public LiveChannelEntity getChannelWithAdult(final int serverId, final int channelType,
      final int groupId, final long streamId) {
    // ORDER BY number makes the choice fixed when several rows share all four keys: matches with
    // number 8 and 5 give the one with 5.
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND group_id=? AND stream_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, streamId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      // A single result rather than a list: only the cursor's first row is mapped.
      final LiveChannelEntity _result;
      // moveToFirst is false on an empty cursor, which leads to the null result below.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _result = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
      } else {
        // No matching row gives null, so callers must handle a missing channel.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row sharing server, type and stream across all groups, so one stream stored in
   * two groups yields two entities; an empty list means none.
   */
  @Override
  public List<LiveChannelEntity> getChannel(final int serverId, final int channelType,
      final long streamId) {
    // No ORDER BY, so the list order is not fixed.
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND stream_id=?";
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
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Four-key lookup returning one entity or null; unlike getChannelWithAdult it has no ORDER BY,
   * so when several rows match, which one is returned is not defined.
   */
  @Override
  public LiveChannelEntity getChannel(final int serverId, final int channelType, final int groupId,
      final long streamId) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND group_id=? AND stream_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, streamId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final LiveChannelEntity _result;
      // Only the first row is read; any further matches stay in the cursor and are discarded when
      // it closes.
      if (_cursor.moveToFirst()) {
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _result = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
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
   * Finds rows of one server and type by xmltv_id and returns a list, because several channels can
   * share one id.
   */
  @Override
  public List<LiveChannelEntity> getChannel(final int serverId, final int channelType,
      final String epgChannelId) {
    final String _sql = "SELECT * FROM channels WHERE server_id=? AND channel_type=? AND xmltv_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelType);
    _argIndex = 3;
    // A null id binds NULL, and `xmltv_id = NULL` is never true in SQL, so a null argument always
    // yields an empty list, even for rows whose xmltv_id is NULL.
    if (epgChannelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, epgChannelId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_logo");
      final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
      final int _cursorIndexOfXmltvId = CursorUtil.getColumnIndexOrThrow(_cursor, "xmltv_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "tv_archive");
      final int _cursorIndexOfPvr = CursorUtil.getColumnIndexOrThrow(_cursor, "pvr");
      final int _cursorIndexOfUrlProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_protected");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpChannelType;
        _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
        final long _tmpStreamId;
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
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
        final String _tmpPlayUrl;
        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
          _tmpPlayUrl = null;
        } else {
          _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        }
        final String _tmpXmltvId;
        if (_cursor.isNull(_cursorIndexOfXmltvId)) {
          _tmpXmltvId = null;
        } else {
          _tmpXmltvId = _cursor.getString(_cursorIndexOfXmltvId);
        }
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final int _tmpArchive;
        _tmpArchive = _cursor.getInt(_cursorIndexOfArchive);
        final int _tmpPvr;
        _tmpPvr = _cursor.getInt(_cursorIndexOfPvr);
        final String _tmpUrlProtected;
        if (_cursor.isNull(_cursorIndexOfUrlProtected)) {
          _tmpUrlProtected = null;
        } else {
          _tmpUrlProtected = _cursor.getString(_cursorIndexOfUrlProtected);
        }
        final int _tmpAdult;
        _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
        _item = new LiveChannelEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query the caller builds against the same database and returns the open cursor. Unlike
   * the typed reads, nothing here closes it, so the caller owns the cursor and must close it.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Reports that no Room type converters are needed, since every column maps straight to an int, a
   * long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
