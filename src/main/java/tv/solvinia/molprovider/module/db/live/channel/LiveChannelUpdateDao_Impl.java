/*
 * Stores and edits channel rows in the `channels_update` staging table through Room and copies
 * them into the `channels` table, either all at once or for one server id. Every write method
 * checks that no suspending transaction is open, starts a transaction on the shared RoomDatabase,
 * runs an adapter or a precompiled statement, and marks success before ending it. If a step
 * throws, the success mark is skipped and the work is rolled back. Each precompiled statement is
 * acquired before use and released in `finally`. Reads bind their arguments into a pooled
 * RoomSQLiteQuery and map the cursor columns by name into LiveChannelUpdateEntity objects.
 */
package tv.solvinia.molprovider.module.db.live.channel;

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
 * Concrete DAO bound to one RoomDatabase. All adapters and shared statements are built once in the
 * constructor and reused on every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveChannelUpdateDao_Impl extends LiveChannelUpdateDao {
  private final RoomDatabase __db;

  // Inserts with OR IGNORE, so a row that breaks a uniqueness constraint is skipped rather than
  // failing the whole batch.
  private final EntityInsertionAdapter<LiveChannelUpdateEntity> __insertionAdapterOfLiveChannelUpdateEntity;

  // Deletes by `channel_key` only. No other entity field affects which row goes.
  private final EntityDeletionOrUpdateAdapter<LiveChannelUpdateEntity> __deletionAdapterOfLiveChannelUpdateEntity;

  // Updates the row whose `channel_key` matches the entity's own key, so a call can never change a
  // row's key.
  private final EntityDeletionOrUpdateAdapter<LiveChannelUpdateEntity> __updateAdapterOfLiveChannelUpdateEntity;

  // Copies every staged row into `channels`.
  private final SharedSQLiteStatement __preparedStmtOfMoveDataToLiveChannelTable;

  // Same copy as the field above, but limited by a bound `server_id`.
  private final SharedSQLiteStatement __preparedStmtOfMoveDataToLiveChannelTable_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public LiveChannelUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveChannelUpdateEntity = new EntityInsertionAdapter<LiveChannelUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // The 15 placeholders follow the column list in order. The bind method below must fill
        // them in exactly this sequence.
        return "INSERT OR IGNORE INTO `channels_update` (`number`,`channel_key`,`server_id`,`channel_type`,`stream_id`,`channel_num`,`name`,`stream_logo`,`play_url`,`xmltv_id`,`group_id`,`tv_archive`,`pvr`,`is_protected`,`is_adult`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveChannelUpdateEntity value) {
        // Primitive fields are bound directly. The nullable String fields each get an explicit
        // bindNull, because binding a null string is not done through bindString here.
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getChannelType());
        stmt.bindLong(5, value.getStreamId());
        stmt.bindLong(6, value.getChannelNum());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogo());
        }
        if (value.getPlayUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlayUrl());
        }
        if (value.getXmltvId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getXmltvId());
        }
        stmt.bindLong(11, value.getGroupId());
        stmt.bindLong(12, value.getArchive());
        stmt.bindLong(13, value.getPvr());
        // The `is_protected` column holds a String taken from getUrlProtected, not a numeric flag.
        if (value.getUrlProtected() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUrlProtected());
        }
        stmt.bindLong(15, value.getAdult());
      }
    };
    this.__deletionAdapterOfLiveChannelUpdateEntity = new EntityDeletionOrUpdateAdapter<LiveChannelUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // A null key is bound as NULL, and `channel_key = NULL` is never true in SQL, so deleting
        // an entity with no key removes nothing.
        return "DELETE FROM `channels_update` WHERE `channel_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveChannelUpdateEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfLiveChannelUpdateEntity = new EntityDeletionOrUpdateAdapter<LiveChannelUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        // Under OR REPLACE, if the new values clash with a uniqueness constraint on another row,
        // SQLite deletes that other row and then applies the update.
        return "UPDATE OR REPLACE `channels_update` SET `number` = ?,`channel_key` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`channel_num` = ?,`name` = ?,`stream_logo` = ?,`play_url` = ?,`xmltv_id` = ?,`group_id` = ?,`tv_archive` = ?,`pvr` = ?,`is_protected` = ?,`is_adult` = ? WHERE `channel_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveChannelUpdateEntity value) {
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getChannelType());
        stmt.bindLong(5, value.getStreamId());
        stmt.bindLong(6, value.getChannelNum());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogo());
        }
        if (value.getPlayUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlayUrl());
        }
        if (value.getXmltvId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getXmltvId());
        }
        stmt.bindLong(11, value.getGroupId());
        stmt.bindLong(12, value.getArchive());
        stmt.bindLong(13, value.getPvr());
        if (value.getUrlProtected() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUrlProtected());
        }
        stmt.bindLong(15, value.getAdult());
        // Slot 16 is the WHERE key, and it gets the same value as slot 2. For example, an entity
        // with key "k1" sets `channel_key` to "k1" only on the row already keyed "k1".
        if (value.getKey() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getKey());
        }
      }
    };
    this.__preparedStmtOfMoveDataToLiveChannelTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `SELECT *` without a column list maps columns by position. The two tables must therefore
        // have the same column count and order, or the insert fails or puts values into the wrong
        // columns.
        final String _query = "INSERT INTO channels SELECT * FROM channels_update";
        return _query;
      }
    };
    this.__preparedStmtOfMoveDataToLiveChannelTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO channels SELECT * FROM channels_update WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every staged row, whatever its server id.
        final String _query = "DELETE FROM channels_update";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channels_update WHERE server_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LiveChannelUpdateEntity channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveChannelUpdateEntity.insertAndReturnId(channel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LiveChannelUpdateEntity... channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveChannelUpdateEntity.insert(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LiveChannelUpdateEntity> channels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLiveChannelUpdateEntity.insertAndReturnIdsList(channels);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveChannelUpdateEntity channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's key and runs the DELETE. Zero matching rows is not an error.
      __deletionAdapterOfLiveChannelUpdateEntity.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveChannelUpdateEntity channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A key with no matching row updates nothing and raises no error.
      __updateAdapterOfLiveChannelUpdateEntity.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void moveDataToLiveChannelTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends.
    // This keeps the shared compiled statement in use for the whole copy.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToLiveChannelTable.acquire();
    __db.beginTransaction();
    try {
      // If any copied row breaks a constraint in `channels`, the plain INSERT aborts and
      // endTransaction rolls back the whole copy.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToLiveChannelTable.release(_stmt);
    }
  }

  @Override
  public void moveDataToLiveChannelTable(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToLiveChannelTable_1.acquire();
    // The server id fills the only placeholder, at index 1.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToLiveChannelTable_1.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but the value is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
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

  @Override
  public int getTvChannelCount(final int serverId) {
    final String _sql = "SELECT count(*) FROM channels_update WHERE server_id=? AND channel_type=0";
    // The pooled query is sized for one argument. It must be released in `finally` so it can go
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    // The cursor is not cancellable, and the query runs outside any transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // `count(*)` always yields one row, so the 0 in the else branch is only a fallback for a
      // cursor that has no row.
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

  @Override
  public List<LiveChannelUpdateEntity> getAllChannels() {
    final String _sql = "SELECT * FROM channels_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws if the
      // table lacks a column, so schema drift fails here and not partway through the rows.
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
      // The list is presized to the cursor's row count so it does not grow during the loop.
      final List<LiveChannelUpdateEntity> _result = new ArrayList<LiveChannelUpdateEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveChannelUpdateEntity _item;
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
        // `stream_id` is read as a long, while the other numeric columns are read as int. The
        // constructor below expects exactly these types.
        _tmpStreamId = _cursor.getLong(_cursorIndexOfStreamId);
        final int _tmpChannelNum;
        _tmpChannelNum = _cursor.getInt(_cursorIndexOfChannelNum);
        final String _tmpName;
        // Each nullable text column is checked with isNull first, so SQL NULL becomes a Java null
        // and not an empty string.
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
        // Arguments follow the constructor's parameter order, which matches the INSERT column
        // order above. Reordering either one silently swaps fields.
        _item = new LiveChannelUpdateEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpChannelNum,_tmpName,_tmpLogo,_tmpPlayUrl,_tmpXmltvId,_tmpGroupId,_tmpArchive,_tmpPvr,_tmpUrlProtected,_tmpAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Returns an empty list because no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
