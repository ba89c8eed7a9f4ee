/*
 * Stores and reads WatchlistDaoItem rows in one SQLite table through Room, mapping each of the 22
 * entity properties to a column by fixed position. Inserts replace conflicting rows, updates
 * rewrite every column of the row matched by id, and deletes go by entity, id, server, server and
 * group, id list, or the whole table. Each write runs inside its own begin, mark-successful, end
 * transaction, so a thrown exception leaves the table unchanged. Fixed-SQL deletes reuse
 * statements held in fields, which each call acquires and releases in a finally block. The bind
 * order in the adapters must match the column order in their SQL text.
 */
package tv.solvinia.mol3.alarm.watchlist;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchlistDao_Impl extends WatchlistDao {
  // Database that owns every transaction and statement used below; all adapters and shared
  // statements are built against this same instance.
  private final RoomDatabase __db;

  // Insert adapter whose statement replaces any row it conflicts with, so inserting an item whose
  // id already exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<WatchlistDaoItem> __insertionAdapterOfWatchlistDaoItem;

  private final EntityDeletionOrUpdateAdapter<WatchlistDaoItem> __deletionAdapterOfWatchlistDaoItem;

  private final EntityDeletionOrUpdateAdapter<WatchlistDaoItem> __updateAdapterOfWatchlistDaoItem;

  // Statements whose SQL never changes are kept here and reused. Each delete method acquires one,
  // binds it, runs it and releases it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByServer;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WatchlistDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchlistDaoItem = new EntityInsertionAdapter<WatchlistDaoItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The backquoted `WatchlistDaoItem` and the lowercase watchlistdaoitem used by later
        // queries name the same table, because SQLite matches identifiers without regard to case.
        return "INSERT OR REPLACE INTO `WatchlistDaoItem` (`id`,`server_name`,`group_name`,`channel_server_id`,`channel_group_id`,`channel_id`,`channel_stream_type`,`channel_net_id`,`channel_tp_id`,`channel_ts_id`,`channel_name`,`channel_logo_url`,`channel_is_catch_up`,`channel_is_fav`,`channel_is_lock`,`epg_catchup_id`,`epg_name`,`epg_start_time_ms`,`epg_end_time_ms`,`epg_end_offset_ms`,`epg_description`,`epg_is_catchup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 22 placeholders in column order. Nullable strings get an explicit bindNull
      // because bindString is not given null here. Booleans are stored as 1 or 0.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchlistDaoItem entity) {
        // Placeholder 1 is the id. Whatever id the caller sets is written as is, so the item's id
        // alone decides which existing row gets replaced.
        statement.bindLong(1, entity.getId());
        if (entity.getServerName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getServerName());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupName());
        }
        statement.bindLong(4, entity.getChannelServerId());
        statement.bindLong(5, entity.getChannelGroupId());
        statement.bindLong(6, entity.getChannelId());
        statement.bindLong(7, entity.getChannelStreamType());
        statement.bindLong(8, entity.getNetId());
        statement.bindLong(9, entity.getTpId());
        statement.bindLong(10, entity.getTsId());
        if (entity.getChannelName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getChannelName());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getLogoUrl());
        }
        // Example: isCatchUp() true binds 1 to channel_is_catch_up, and getAll later reads any
        // nonzero value back as true.
        final int _tmp;
        _tmp = entity.isCatchUp() ? 1 : 0;
        statement.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFav() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isLock() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
        if (entity.getEpgCatchupId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEpgCatchupId());
        }
        if (entity.getEpgName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getEpgName());
        }
        statement.bindLong(18, entity.getEpgStartTimeMs());
        statement.bindLong(19, entity.getEpgEndTimeMs());
        // getEpgOffsetMs feeds the epg_end_offset_ms column. getAll reads that same column back
        // into the matching constructor argument.
        statement.bindLong(20, entity.getEpgOffsetMs());
        if (entity.getEpgDescription() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getEpgDescription());
        }
        final int _tmp_3;
        _tmp_3 = entity.getEpgIsCatchup() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
      }
    };
    // Matches only on id, so the other fields of the passed item play no part in which row is
    // deleted.
    this.__deletionAdapterOfWatchlistDaoItem = new EntityDeletionOrUpdateAdapter<WatchlistDaoItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `WatchlistDaoItem` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchlistDaoItem entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // On a constraint conflict, OR REPLACE removes the conflicting row and the update goes ahead
    // instead of aborting.
    this.__updateAdapterOfWatchlistDaoItem = new EntityDeletionOrUpdateAdapter<WatchlistDaoItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR REPLACE `WatchlistDaoItem` SET `id` = ?,`server_name` = ?,`group_name` = ?,`channel_server_id` = ?,`channel_group_id` = ?,`channel_id` = ?,`channel_stream_type` = ?,`channel_net_id` = ?,`channel_tp_id` = ?,`channel_ts_id` = ?,`channel_name` = ?,`channel_logo_url` = ?,`channel_is_catch_up` = ?,`channel_is_fav` = ?,`channel_is_lock` = ?,`epg_catchup_id` = ?,`epg_name` = ?,`epg_start_time_ms` = ?,`epg_end_time_ms` = ?,`epg_end_offset_ms` = ?,`epg_description` = ?,`epg_is_catchup` = ? WHERE `id` = ?";
      }

      // Binds the same 22 values as the insert adapter, then the id again as placeholder 23 for
      // the WHERE clause. The row is therefore found by its current id, and SET writes that same
      // id back.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final WatchlistDaoItem entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getServerName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getServerName());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupName());
        }
        statement.bindLong(4, entity.getChannelServerId());
        statement.bindLong(5, entity.getChannelGroupId());
        statement.bindLong(6, entity.getChannelId());
        statement.bindLong(7, entity.getChannelStreamType());
        statement.bindLong(8, entity.getNetId());
        statement.bindLong(9, entity.getTpId());
        statement.bindLong(10, entity.getTsId());
        if (entity.getChannelName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getChannelName());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getLogoUrl());
        }
        final int _tmp;
        _tmp = entity.isCatchUp() ? 1 : 0;
        statement.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFav() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isLock() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
        if (entity.getEpgCatchupId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEpgCatchupId());
        }
        if (entity.getEpgName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getEpgName());
        }
        statement.bindLong(18, entity.getEpgStartTimeMs());
        statement.bindLong(19, entity.getEpgEndTimeMs());
        statement.bindLong(20, entity.getEpgOffsetMs());
        if (entity.getEpgDescription() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getEpgDescription());
        }
        final int _tmp_3;
        _tmp_3 = entity.getEpgIsCatchup() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        // Placeholder 23 feeds WHERE `id` = ?. Without it the update would match nothing.
        statement.bindLong(23, entity.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM watchlistdaoitem WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByServer = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row whose channel_server_id matches, across all groups of that server.
        final String _query = "DELETE FROM watchlistdaoitem WHERE channel_server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Narrows the server-wide delete to one group. Both values must match for a row to go.
        final String _query = "DELETE FROM watchlistdaoitem WHERE channel_server_id=? and channel_group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so this empties the table.
        final String _query = "DELETE FROM watchlistdaoitem";
        return _query;
      }
    };
  }

  // Returns the SQLite row id of the inserted or replacing row. The transaction makes the
  // replace-plus-insert happen all at once.
  @Override
  public long insert(final WatchlistDaoItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfWatchlistDaoItem.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts every item in one transaction. If any insert throws, endTransaction runs without the
  // success mark and none of the items are kept.
  @Override
  public void insert(final WatchlistDaoItem... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWatchlistDaoItem.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per input item, in input order, all written in a single transaction.
  @Override
  public List<Long> insert(final List<? extends WatchlistDaoItem> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfWatchlistDaoItem.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by the item's id. No row with that id is not an error; nothing changes.
  @Override
  public void delete(final WatchlistDaoItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWatchlistDaoItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row whose id equals the item's id. If no such row exists, nothing is written and
  // no row is created.
  @Override
  public void update(final WatchlistDaoItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWatchlistDaoItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies every update in one transaction, so a failure partway rolls back the earlier ones too.
  @Override
  public void update(final List<? extends WatchlistDaoItem> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWatchlistDaoItem.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The argument is bound to the id column, so it must equal the id the row was stored with.
  @Override
  public void delete(final int epgHashCode) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only after it
    // ends. That keeps it from being reused while this call still holds it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, epgHashCode);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the statement goes back for reuse even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteByServer(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServer.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByServer.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final int groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    // Placeholder 1 is channel_server_id and placeholder 2 is channel_group_id. Swapping the
    // arguments would delete a different set of rows.
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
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

  // Reads the whole table in no set order and builds one WatchlistDaoItem per row. An empty table
  // gives an empty list.
  @Override
  public List<WatchlistDaoItem> getAll() {
    final String _sql = "SELECT * FROM watchlistdaoitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and takes no cancellation signal. It is read directly and closed in
    // the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so each row is read by index
      // only. A missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_id");
      final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfChannelStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_stream_type");
      final int _cursorIndexOfNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_net_id");
      final int _cursorIndexOfTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_tp_id");
      final int _cursorIndexOfTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ts_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo_url");
      final int _cursorIndexOfIsCatchUp = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_is_catch_up");
      final int _cursorIndexOfIsFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_is_fav");
      final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_is_lock");
      final int _cursorIndexOfEpgCatchupId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_catchup_id");
      final int _cursorIndexOfEpgName = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_name");
      final int _cursorIndexOfEpgStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_start_time_ms");
      final int _cursorIndexOfEpgEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_end_time_ms");
      final int _cursorIndexOfEpgOffsetMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_end_offset_ms");
      final int _cursorIndexOfEpgDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_description");
      final int _cursorIndexOfEpgIsCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_is_catchup");
      // Sized from the cursor's row count, so the list needs no growth while rows are added.
      final List<WatchlistDaoItem> _result = new ArrayList<WatchlistDaoItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchlistDaoItem _item;
        final int _tmpId;
        // id is read as an int, while channel_id below is read as a long, matching the types the
        // constructor takes.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpServerName;
        // Text columns are checked with isNull first, so a stored NULL comes back as a Java null
        // rather than a string.
        if (_cursor.isNull(_cursorIndexOfServerName)) {
          _tmpServerName = null;
        } else {
          _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        }
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final int _tmpChannelServerId;
        _tmpChannelServerId = _cursor.getInt(_cursorIndexOfChannelServerId);
        final int _tmpChannelGroupId;
        _tmpChannelGroupId = _cursor.getInt(_cursorIndexOfChannelGroupId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final int _tmpChannelStreamType;
        _tmpChannelStreamType = _cursor.getInt(_cursorIndexOfChannelStreamType);
        final int _tmpNetId;
        _tmpNetId = _cursor.getInt(_cursorIndexOfNetId);
        final int _tmpTpId;
        _tmpTpId = _cursor.getInt(_cursorIndexOfTpId);
        final int _tmpTsId;
        _tmpTsId = _cursor.getInt(_cursorIndexOfTsId);
        final String _tmpChannelName;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannelName = null;
        } else {
          _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        }
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        final boolean _tmpIsCatchUp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCatchUp);
        // Any nonzero stored value counts as true, not just the 1 that bind writes.
        _tmpIsCatchUp = _tmp != 0;
        final boolean _tmpIsFav;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFav);
        _tmpIsFav = _tmp_1 != 0;
        final boolean _tmpIsLock;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
        _tmpIsLock = _tmp_2 != 0;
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
        final long _tmpEpgStartTimeMs;
        _tmpEpgStartTimeMs = _cursor.getLong(_cursorIndexOfEpgStartTimeMs);
        final long _tmpEpgEndTimeMs;
        _tmpEpgEndTimeMs = _cursor.getLong(_cursorIndexOfEpgEndTimeMs);
        final long _tmpEpgOffsetMs;
        _tmpEpgOffsetMs = _cursor.getLong(_cursorIndexOfEpgOffsetMs);
        final String _tmpEpgDescription;
        if (_cursor.isNull(_cursorIndexOfEpgDescription)) {
          _tmpEpgDescription = null;
        } else {
          _tmpEpgDescription = _cursor.getString(_cursorIndexOfEpgDescription);
        }
        final boolean _tmpEpgIsCatchup;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEpgIsCatchup);
        _tmpEpgIsCatchup = _tmp_3 != 0;
        // Constructor arguments follow the same column order as the insert statement, so a column
        // added to one must be added to the other in the same place.
        _item = new WatchlistDaoItem(_tmpId,_tmpServerName,_tmpGroupName,_tmpChannelServerId,_tmpChannelGroupId,_tmpChannelId,_tmpChannelStreamType,_tmpNetId,_tmpTpId,_tmpTsId,_tmpChannelName,_tmpLogoUrl,_tmpIsCatchUp,_tmpIsFav,_tmpIsLock,_tmpEpgCatchupId,_tmpEpgName,_tmpEpgStartTimeMs,_tmpEpgEndTimeMs,_tmpEpgOffsetMs,_tmpEpgDescription,_tmpEpgIsCatchup);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. Both happen even if building an
      // item throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row whose id appears in the list. The SQL is built per call because its
  // placeholder count depends on the list size.
  @Override
  public void delete(final ArrayList<Integer> epgHashCodeList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM watchlistdaoitem WHERE id IN (");
    final int _inputSize = epgHashCodeList.size();
    // Adds one comma-separated placeholder per element. For example, a list of 3 gives DELETE FROM
    // watchlistdaoitem WHERE id IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The list size must stay within SQLite's limit on bound parameters, since each element takes
    // its own placeholder.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : epgHashCodeList) {
      // A null element binds NULL. In SQL, id IN (NULL) never matches, so that element deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Placeholders start at 1 and advance once per element, in the list's own order.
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

  // Runs any caller-supplied query and hands back the open cursor. The caller owns it and must
  // close it.
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  // Returns an empty list, since every column here maps to an int, long, boolean or String with no
  // type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
