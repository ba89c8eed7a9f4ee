/*
 * Keeps a SQLite table named history, whose rows describe channels by server id, channel type,
 * stream id, group and tuner ids, and which is keyed and ordered by its number column. The
 * constructor builds an insert adapter, a delete adapter and an update adapter for whole entities,
 * plus fixed SQL statements for bulk deletes, for trimming to the newest rows, and for
 * single-field updates. Every write first checks that it is not inside a suspending transaction,
 * then opens its own transaction and marks it successful only after the statement finishes, so a
 * thrown exception rolls the change back. Reads run outside a transaction and map each cursor row
 * to a LiveHistoryEntity, highest number first.
 */
package tv.solvinia.molprovider.module.db.live.history;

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
 * Implements LiveHistoryDao on one RoomDatabase. Every statement holder is final, is built once in
 * the constructor and is reused by every call, so the class keeps no other mutable state.
 */
@SuppressWarnings("deprecation")
public final class LiveHistoryDao_Impl extends LiveHistoryDao {
  /**
   * Database that every adapter and statement is bound to. It also supplies the transaction
   * wrapped around each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that collides with an existing key
   * replaces it instead of raising a constraint error.
   */
  private final EntityInsertionAdapter<LiveHistoryEntity> __insertionAdapterOfLiveHistoryEntity;

  /**
   * Matches rows by the number column only, so the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<LiveHistoryEntity> __deletionAdapterOfLiveHistoryEntity;

  /**
   * Rewrites every column of the row whose number equals the entity's number.
   */
  private final EntityDeletionOrUpdateAdapter<LiveHistoryEntity> __updateAdapterOfLiveHistoryEntity;

  /**
   * Each SharedSQLiteStatement field holds one compiled statement. A method takes it with acquire
   * and must hand it back with release, so the same SQL is not recompiled on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithLimit;

  /**
   * Trims the history per server. The bound values are serverId, serverId and limit, in that
   * order.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithLimit_1;

  /**
   * Trims the history per server and channel type. It takes five parameters, and server and type
   * each appear twice.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithLimit_2;

  /**
   * Used by both deleteByServerId and delete(int), so those two methods behave the same.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByServerId;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupUid;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateChannelUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateChannelUrl_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroup;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroup_1;

  /**
   * Only stores __db and creates the adapter and statement holders. No SQL runs here.
   */
  public LiveHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveHistoryEntity = new EntityInsertionAdapter<LiveHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a number of 0 into NULL and stores any other number as given. An
        // entity with number 0 is written with NULL in number, and one with number 7 is written
        // with 7. The ten placeholders are bound in the order the columns are listed.
        return "INSERT OR REPLACE INTO `history` (`number`,`server_id`,`channel_type`,`stream_id`,`group_id`,`group_uid`,`channel_url`,`tuner_net_id`,`tuner_tp_id`,`tuner_ts_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveHistoryEntity entity) {
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getChannelType());
        statement.bindLong(4, entity.getStreamId());
        statement.bindLong(5, entity.getGroupId());
        // group_uid and channel_url are the only nullable columns. A null value is bound with
        // bindNull so that the column stores SQL NULL.
        if (entity.getGroupUid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGroupUid());
        }
        if (entity.getChannelUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getChannelUrl());
        }
        statement.bindLong(8, entity.getTunerNetId());
        statement.bindLong(9, entity.getTunerTpId());
        statement.bindLong(10, entity.getTunerTsId());
      }
    };
    this.__deletionAdapterOfLiveHistoryEntity = new EntityDeletionOrUpdateAdapter<LiveHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only number identifies the row, so two entities with the same number delete the same
        // row.
        return "DELETE FROM `history` WHERE `number` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveHistoryEntity entity) {
        statement.bindLong(1, entity.getNumber());
      }
    };
    this.__updateAdapterOfLiveHistoryEntity = new EntityDeletionOrUpdateAdapter<LiveHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means that if the new values collide with another row's unique key, that
        // other row is removed instead of the update failing.
        return "UPDATE OR REPLACE `history` SET `number` = ?,`server_id` = ?,`channel_type` = ?,`stream_id` = ?,`group_id` = ?,`group_uid` = ?,`channel_url` = ?,`tuner_net_id` = ?,`tuner_tp_id` = ?,`tuner_ts_id` = ? WHERE `number` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveHistoryEntity entity) {
        statement.bindLong(1, entity.getNumber());
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getChannelType());
        statement.bindLong(4, entity.getStreamId());
        statement.bindLong(5, entity.getGroupId());
        if (entity.getGroupUid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGroupUid());
        }
        if (entity.getChannelUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getChannelUrl());
        }
        statement.bindLong(8, entity.getTunerNetId());
        statement.bindLong(9, entity.getTunerTpId());
        statement.bindLong(10, entity.getTunerTsId());
        // Parameter 11 fills the WHERE clause. It uses the same getNumber value as parameter 1, so
        // the matched row keeps its number.
        statement.bindLong(11, entity.getNumber());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithLimit = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps the limitCount rows with the highest number and deletes the rest. With numbers 1
        // to 10 and a limit of 3, the subquery returns 10, 9 and 8, so rows 1 to 7 are deleted. A
        // limit of 0 empties the subquery and deletes every row. In SQLite a negative limit means
        // no bound, so a negative limit deletes nothing.
        final String _query = "DELETE FROM history WHERE number NOT IN (SELECT number FROM history ORDER BY number DESC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithLimit_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Both the outer and inner queries filter on server, so the limit counts only that
        // server's rows. This is why serverId is bound twice, at indexes 1 and 2.
        final String _query = "DELETE FROM history WHERE server_id=? AND number NOT IN (SELECT number FROM history WHERE server_id=? ORDER BY number DESC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithLimit_2 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Works like the per-server trim, narrowed to one channel type as well. The limit counts
        // only rows that match both the server and the type.
        final String _query = "DELETE FROM history WHERE server_id=? AND channel_type=? AND number NOT IN (SELECT number FROM history WHERE server_id=?  AND channel_type=? ORDER BY number DESC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByServerId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row for the server, whatever its channel type.
        final String _query = "DELETE FROM history WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes one channel type for one server. Rows of other servers with the same type are
        // kept.
        final String _query = "DELETE FROM history WHERE server_id=? AND channel_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupUid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // When the parameter is bound to NULL this matches no row, because in SQL a comparison
        // with NULL is never true.
        final String _query = "DELETE FROM history WHERE group_uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Ignores the tuner columns, so every row that shares server, type and stream is deleted,
        // whatever its tuner ids.
        final String _query = "DELETE FROM history WHERE server_id=? AND channel_type=? AND stream_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The narrowest delete: all six identifiers must match, so rows that differ only in tuner
        // ids are told apart.
        final String _query = "DELETE FROM history WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChannelUrl = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes only channel_url. Because the tuner columns are not in the WHERE clause, all
        // rows sharing server, type and stream are updated.
        final String _query = "UPDATE history SET channel_url=? WHERE server_id=? AND channel_type=? AND stream_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChannelUrl_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Adds the three tuner ids to the match, so only rows for that exact tuner combination get
        // the new url.
        final String _query = "UPDATE history SET channel_url=? WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The SET parameters come first in the SQL, so groupId and groupUid are bound at indexes 1
        // and 2 even though the methods take them as their last arguments.
        final String _query = "UPDATE history SET group_id=?, group_uid=? WHERE server_id=? AND channel_type=? AND stream_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroup_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE history SET group_id=?, group_uid=? WHERE server_id=? AND channel_type=? AND stream_id=? AND tuner_net_id=? AND tuner_tp_id=? AND tuner_ts_id=?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id reported for the inserted row. The transaction makes the insert, and any
   * replacement it triggers, atomic.
   */
  @Override
  public long insert(final LiveHistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLiveHistoryEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts all entities in one transaction, so if any insert throws, none of them are kept. No
   * ids are returned.
   */
  @Override
  public void insert(final LiveHistoryEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveHistoryEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one id per entity, in the list's order. An empty list yields an empty list.
   */
  @Override
  public List<Long> insert(final List<? extends LiveHistoryEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfLiveHistoryEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose number equals entity.getNumber(). If no row matches, nothing changes.
   */
  @Override
  public void delete(final LiveHistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveHistoryEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites all columns of the row whose number matches. If no row has that number, nothing is
   * written.
   */
  @Override
  public void update(final LiveHistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveHistoryEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the update once per entity inside this single transaction, so a failure
   * partway through leaves no entity updated.
   */
  @Override
  public void update(final List<? extends LiveHistoryEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveHistoryEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every statement-based write follows the same pattern. It acquires the shared statement, runs
   * it inside a transaction, and releases it in the outer finally, so the statement goes back for
   * reuse even when execution throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // setTransactionSuccessful is reached only if execution returns normally. Without it,
        // endTransaction rolls the delete back.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteWithLimit(final int limitCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithLimit.acquire();
    int _argIndex = 1;
    // The value is bound before the transaction starts. The statement keeps the bound value until
    // it is executed.
    _stmt.bindLong(_argIndex, limitCount);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteWithLimit.release(_stmt);
    }
  }

  @Override
  public void deleteWithLimit(final int serverId, final int limitCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithLimit_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, limitCount);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteWithLimit_1.release(_stmt);
    }
  }

  @Override
  public void deleteWithLimit(final int serverId, final int channelType, final int limitCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithLimit_2.acquire();
    int _argIndex = 1;
    // Values are bound in the order of the SQL text: outer server and type, then inner server and
    // type, then the limit. For example, server 4, type 1 and limit 20 bind 4, 1, 4, 1, 20.
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, limitCount);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteWithLimit_2.release(_stmt);
    }
  }

  /**
   * Deletes every row of the server, across all channel types.
   */
  @Override
  public void deleteByServerId(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServerId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByServerId.release(_stmt);
    }
  }

  /**
   * Uses the same statement as deleteByServerId and has the same effect.
   */
  @Override
  public void delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServerId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByServerId.release(_stmt);
    }
  }

  @Override
  public void delete(final int serverId, final int channelType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteByGroupUid(final String groupUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupUid.acquire();
    int _argIndex = 1;
    // A null groupUid is bound as NULL. Since group_uid=NULL is never true, that call deletes
    // nothing.
    if (groupUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupUid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByGroupUid.release(_stmt);
    }
  }

  /**
   * Binds streamId as a long, matching the long stream_id read back in the queries.
   */
  @Override
  public void delete(final int serverId, final int channelType, final long streamId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, streamId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * Arguments go to indexes 1 to 6 in the same order as the WHERE clause.
   */
  @Override
  public void delete(final int serverId, final int channelType, final long streamId,
      final int netId, final int tpId, final int tsId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tsId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  @Override
  public void updateChannelUrl(final int serverId, final int channelType, final long streamId,
      final String url) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelUrl.acquire();
    int _argIndex = 1;
    // A null url stores SQL NULL in channel_url for every matched row, and the read methods then
    // return null for it.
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
    _stmt.bindLong(_argIndex, streamId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateChannelUrl.release(_stmt);
    }
  }

  @Override
  public void updateChannelUrl(final int serverId, final int channelType, final long streamId,
      final int netId, final int tpId, final int tsId, final String url) {
    __db.assertNotSuspendingTransaction();
    // Binds the url first, then the six identifiers in the order of the WHERE clause, for seven
    // parameters in all.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelUrl_1.acquire();
    int _argIndex = 1;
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
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, tsId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateChannelUrl_1.release(_stmt);
    }
  }

  @Override
  public void updateGroup(final int serverId, final int channelType, final long streamId,
      final int groupId, final String groupUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroup.acquire();
    int _argIndex = 1;
    // groupId goes to index 1 because SET comes before WHERE in the SQL.
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 2;
    if (groupUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupUid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, streamId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateGroup.release(_stmt);
    }
  }

  @Override
  public void updateGroup(final int serverId, final int channelType, final long streamId,
      final int netId, final int tpId, final int tsId, final int groupId, final String groupUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroup_1.acquire();
    int _argIndex = 1;
    // Values are bound in the SQL's order, not the parameter list's order: groupId, groupUid, then
    // server, type, stream, net, tp and ts at indexes 3 to 8.
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 2;
    if (groupUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupUid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, channelType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, streamId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, netId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, tpId);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, tsId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateGroup_1.release(_stmt);
    }
  }

  /**
   * Returns rows of one channel type from every server, highest number first.
   */
  @Override
  public List<LiveHistoryEntity> getAll(final int channelType) {
    final String _sql = "SELECT * FROM history WHERE channel_type=? ORDER BY number DESC";
    // The second argument is the number of placeholders. The pooled query is handed back by
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelType);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null means no cancellation signal
    // is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow fails at once if
      // the table lacks a column.
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "group_uid");
      final int _cursorIndexOfChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_url");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      // getCount sizes the list up front. An empty result gives an empty list, never null.
      final List<LiveHistoryEntity> _result = new ArrayList<LiveHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveHistoryEntity _item;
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
        final String _tmpGroupUid;
        // Only the two string columns are checked for NULL. The numeric columns are read directly.
        if (_cursor.isNull(_cursorIndexOfGroupUid)) {
          _tmpGroupUid = null;
        } else {
          _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        }
        final String _tmpChannelUrl;
        if (_cursor.isNull(_cursorIndexOfChannelUrl)) {
          _tmpChannelUrl = null;
        } else {
          _tmpChannelUrl = _cursor.getString(_cursorIndexOfChannelUrl);
        }
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        // Values are passed positionally, so this order must match LiveHistoryEntity's
        // constructor. Swapping two int arguments would still compile but would put values in the
        // wrong fields.
        _item = new LiveHistoryEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpGroupUid,_tmpChannelUrl,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query is released back to its pool. Both steps run
      // even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row mapping as getAll, narrowed to one server and one channel type, highest
   * number first.
   */
  @Override
  public List<LiveHistoryEntity> getByServerId(final int serverId, final int channelType) {
    final String _sql = "SELECT * FROM history WHERE server_id=? AND channel_type=? ORDER BY number DESC";
    // Two placeholders: serverId at index 1 and channelType at index 2.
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
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "group_uid");
      final int _cursorIndexOfChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_url");
      final int _cursorIndexOfTunerNetId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_net_id");
      final int _cursorIndexOfTunerTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_tp_id");
      final int _cursorIndexOfTunerTsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tuner_ts_id");
      final List<LiveHistoryEntity> _result = new ArrayList<LiveHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveHistoryEntity _item;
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
        final String _tmpGroupUid;
        if (_cursor.isNull(_cursorIndexOfGroupUid)) {
          _tmpGroupUid = null;
        } else {
          _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        }
        final String _tmpChannelUrl;
        if (_cursor.isNull(_cursorIndexOfChannelUrl)) {
          _tmpChannelUrl = null;
        } else {
          _tmpChannelUrl = _cursor.getString(_cursorIndexOfChannelUrl);
        }
        final int _tmpTunerNetId;
        _tmpTunerNetId = _cursor.getInt(_cursorIndexOfTunerNetId);
        final int _tmpTunerTpId;
        _tmpTunerTpId = _cursor.getInt(_cursorIndexOfTunerTpId);
        final int _tmpTunerTsId;
        _tmpTunerTsId = _cursor.getInt(_cursorIndexOfTunerTsId);
        _item = new LiveHistoryEntity(_tmpNumber,_tmpServerId,_tmpChannelType,_tmpStreamId,_tmpGroupId,_tmpGroupUid,_tmpChannelUrl,_tmpTunerNetId,_tmpTunerTpId,_tmpTunerTsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller, with no transaction and no mapping. The caller owns the
   * returned cursor and must close it.
   */
  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  /**
   * Returns an empty list because every column maps directly to an int, long or String, so no type
   * converter is needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
