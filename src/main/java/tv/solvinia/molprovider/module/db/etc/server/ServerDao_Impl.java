/*
 * Keeps the SQLite table server of a Room database in step with ServerEntity objects, reading and
 * writing the 31 columns listed in the insert statement. The constructor builds every write
 * statement once: two entity adapters bind all fields of an entity in a fixed column order, and
 * several shared statements each bind an id plus one or two values. Each write method runs its
 * statement inside its own transaction, which commits only if the statement returns without
 * throwing, and hands any acquired statement back in a finally block. Each read method runs a
 * query, finds column positions by name, and copies rows into new ServerEntity objects, turning
 * SQL NULL text into Java null.
 */
package tv.solvinia.molprovider.module.db.etc.server;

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

@SuppressWarnings("unchecked")
public final class ServerDao_Impl extends ServerDao {
  /**
   * The one database handle shared by every adapter and statement in this class; all transactions,
   * queries and statement compilation go through it, so the DAO is only usable while this database
   * stays open.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE; used by all three insert overloads, which differ
   * only in whether they return the row id, nothing, or a list of ids.
   */
  private final EntityInsertionAdapter<ServerEntity> __insertionAdapterOfServerEntity;

  /**
   * Deletes by primary key only: its bind step reads just the id of the entity passed in, so every
   * other field of that entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ServerEntity> __deletionAdapterOfServerEntity;

  /**
   * Rewrites every column of the row whose server_id equals the entity's id; used by both update
   * overloads.
   */
  private final EntityDeletionOrUpdateAdapter<ServerEntity> __updateAdapterOfServerEntity;

  /**
   * Holds the same SQL text as the statement used by delete(int), so removeServer and delete(int)
   * have the same effect on the table; they are kept as separate statement objects.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveServer;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEnable;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePortalPosition;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Has no WHERE clause, so each use empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Sets both expiry columns at once; the _1 statement below sets only the status and leaves
   * expire_time as it was.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateExpireInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateExpireInfo_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSimpleEpg;

  private final SharedSQLiteStatement __preparedStmtOfUpdateExpireNotifyTime;

  /**
   * Only records query texts and the database handle here; no SQL runs, and each statement is
   * compiled from its createQuery text the first time it is acquired, so a typo in a query string
   * would surface on first use, not at construction.
   */
  public ServerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerEntity = new EntityInsertionAdapter<ServerEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row whose server_id, or any other uniquely constrained
        // column, already exists replaces the old row instead of failing; the old row is deleted
        // first, so no column of it survives. The 31 placeholders are filled by bind below in
        // exactly the order of this column list.
        return "INSERT OR REPLACE INTO `server` (`server_id`,`server_type`,`enable`,`name`,`url`,`user_id`,`password`,`epg_offset`,`user_mac`,`user_serial`,`device_id1`,`device_id2`,`play_user_agent`,`api_user_agent`,`use_utc`,`use_simple_epg`,`use_group_number`,`expire_status`,`expire_time`,`installer`,`position`,`login_required`,`playlist_vod_url`,`playlist_epg_url1`,`playlist_epg_url2`,`playlist_epg_url3`,`playlist_epg_url4`,`playlist_epg_url5`,`epg_update_interval`,`export_added`,`expire_notify_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerEntity value) {
        // Placeholders are numbered from 1, and each number must match the position of its column
        // in the list above; moving a column in the query without renumbering here would write
        // values into the wrong columns. The id is stored exactly as the entity holds it, so an
        // entity with id 0 is written with server_id 0.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerType());
        stmt.bindLong(3, value.getEnable());
        // Text fields take this null check because bindString cannot take a null; a null field is
        // stored as SQL NULL, and the read methods turn that back into null, so null round-trips.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        // Integer fields have no null check because they are Java primitives; each is widened to
        // long for binding, and any value is stored as it is, including 0 or negative numbers.
        stmt.bindLong(8, value.getEpgOffset());
        if (value.getUserMac() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserMac());
        }
        if (value.getUserSn() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserSn());
        }
        if (value.getDeviceId1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceId1());
        }
        if (value.getDeviceId2() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDeviceId2());
        }
        if (value.getPlayUserAgent() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPlayUserAgent());
        }
        if (value.getApiUserAgent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getApiUserAgent());
        }
        // These three int fields, like enable, installer and login_required, are bound as plain
        // numbers; nothing here limits them to 0 or 1, so any int the entity holds is written.
        stmt.bindLong(15, value.getUseUtc());
        stmt.bindLong(16, value.getUseSimpleEpg());
        stmt.bindLong(17, value.getUseGroupNumber());
        if (value.getExpireStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExpireStatus());
        }
        if (value.getExpireTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExpireTime());
        }
        // installer is later matched by getInstallerServers (value 1) and getUserServers (value
        // 0), so the value bound here decides which of those lists the row appears in.
        stmt.bindLong(20, value.getInstaller());
        // position is written as given; nothing in this class keeps positions unique or contiguous
        // across rows.
        stmt.bindLong(21, value.getPosition());
        stmt.bindLong(22, value.getLoginRequired());
        if (value.getPlaylistVodUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlaylistVodUrl());
        }
        if (value.getPlaylistEpgUrl1() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPlaylistEpgUrl1());
        }
        if (value.getPlaylistEpgUrl2() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPlaylistEpgUrl2());
        }
        if (value.getPlaylistEpgUrl3() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPlaylistEpgUrl3());
        }
        if (value.getPlaylistEpgUrl4() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPlaylistEpgUrl4());
        }
        if (value.getPlaylistEpgUrl5() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPlaylistEpgUrl5());
        }
        // epg_update_interval is written from a long field and read back with getLong, unlike the
        // other numeric columns, which are read as int.
        stmt.bindLong(29, value.getEpgUpdateInterval());
        stmt.bindLong(30, value.getExportAdded());
        // Placeholder 31 is the last one; the count of bound indices must equal the 31 question
        // marks, or SQLite leaves the unbound ones as NULL.
        if (value.getExpireNotifyTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExpireNotifyTime());
        }
      }
    };
    this.__deletionAdapterOfServerEntity = new EntityDeletionOrUpdateAdapter<ServerEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches at most the rows whose server_id equals the entity's id; an entity whose id is
        // not in the table deletes nothing and raises no error.
        return "DELETE FROM `server` WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerEntity value) {
        // Only the id is bound; this is why deleting a freshly built entity that merely carries
        // the right id still removes the stored row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfServerEntity = new EntityDeletionOrUpdateAdapter<ServerEntity>(__db) {
      @Override
      public String createQuery() {
        // SET includes server_id, but bind gives it the same value as the WHERE id, so the row
        // keeps its key. OR REPLACE makes any uniqueness conflict the new values cause delete the
        // other conflicting row rather than abort the update. If no row has the id, nothing
        // changes and nothing is inserted.
        return "UPDATE OR REPLACE `server` SET `server_id` = ?,`server_type` = ?,`enable` = ?,`name` = ?,`url` = ?,`user_id` = ?,`password` = ?,`epg_offset` = ?,`user_mac` = ?,`user_serial` = ?,`device_id1` = ?,`device_id2` = ?,`play_user_agent` = ?,`api_user_agent` = ?,`use_utc` = ?,`use_simple_epg` = ?,`use_group_number` = ?,`expire_status` = ?,`expire_time` = ?,`installer` = ?,`position` = ?,`login_required` = ?,`playlist_vod_url` = ?,`playlist_epg_url1` = ?,`playlist_epg_url2` = ?,`playlist_epg_url3` = ?,`playlist_epg_url4` = ?,`playlist_epg_url5` = ?,`epg_update_interval` = ?,`export_added` = ?,`expire_notify_time` = ? WHERE `server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerEntity value) {
        // Binds placeholders 1 to 31 in the same order as the insertion adapter, so the SET list
        // and the insert column list must stay aligned with each other.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerType());
        stmt.bindLong(3, value.getEnable());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        stmt.bindLong(8, value.getEpgOffset());
        if (value.getUserMac() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserMac());
        }
        if (value.getUserSn() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserSn());
        }
        if (value.getDeviceId1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceId1());
        }
        if (value.getDeviceId2() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDeviceId2());
        }
        if (value.getPlayUserAgent() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPlayUserAgent());
        }
        if (value.getApiUserAgent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getApiUserAgent());
        }
        stmt.bindLong(15, value.getUseUtc());
        stmt.bindLong(16, value.getUseSimpleEpg());
        stmt.bindLong(17, value.getUseGroupNumber());
        if (value.getExpireStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExpireStatus());
        }
        if (value.getExpireTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExpireTime());
        }
        stmt.bindLong(20, value.getInstaller());
        stmt.bindLong(21, value.getPosition());
        stmt.bindLong(22, value.getLoginRequired());
        if (value.getPlaylistVodUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlaylistVodUrl());
        }
        if (value.getPlaylistEpgUrl1() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPlaylistEpgUrl1());
        }
        if (value.getPlaylistEpgUrl2() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPlaylistEpgUrl2());
        }
        if (value.getPlaylistEpgUrl3() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPlaylistEpgUrl3());
        }
        if (value.getPlaylistEpgUrl4() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPlaylistEpgUrl4());
        }
        if (value.getPlaylistEpgUrl5() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPlaylistEpgUrl5());
        }
        stmt.bindLong(29, value.getEpgUpdateInterval());
        stmt.bindLong(30, value.getExportAdded());
        if (value.getExpireNotifyTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExpireNotifyTime());
        }
        // Placeholder 32 is the WHERE id; it is the entity's id again, so an update can never move
        // a row to a different key.
        stmt.bindLong(32, value.getId());
      }
    };
    this.__preparedStmtOfRemoveServer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement's SQL is returned each time createQuery is called; SharedSQLiteStatement
        // compiles it and keeps the compiled form for reuse.
        final String _query = "DELETE FROM server WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEnable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new enable value and placeholder 2 the row id; updateEnable must
        // bind them in that order.
        final String _query = "UPDATE server SET enable=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePortalPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same layout as the enable statement: placeholder 1 is the new position, placeholder 2
        // the row id.
        final String _query = "UPDATE server SET position=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same text as the removeServer statement, so both methods delete exactly the one row
        // whose server_id matches.
        final String _query = "DELETE FROM server WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in one statement, whatever its type or installer value.
        final String _query = "DELETE FROM server";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateExpireInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: status, time, then id; either text value may be bound as NULL to
        // clear that column.
        final String _query = "UPDATE server SET expire_status=?, expire_time=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateExpireInfo_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: status, then id; expire_time is not touched.
        final String _query = "UPDATE server SET expire_status=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSimpleEpg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new use_simple_epg value, placeholder 2 the row id.
        final String _query = "UPDATE server SET use_simple_epg=? WHERE server_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateExpireNotifyTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the notify time text, which may be NULL, and placeholder 2 the row id.
        final String _query = "UPDATE server SET expire_notify_time=? WHERE server_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ServerEntity obj) {
    // Room throws IllegalStateException here if this blocking call is made while a suspending
    // transaction is open on the database from another thread; the same check starts every method
    // in this class except the raw query pass-through.
    __db.assertNotSuspendingTransaction();
    // Wrapping even a single insert in a transaction means that when this method is called inside
    // a caller's open transaction it joins that transaction, and a later failure there rolls this
    // insert back too.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row; with INSERT OR REPLACE, replacing
      // an existing row still yields the id of the new row.
      final long _result = __insertionAdapterOfServerEntity.insertAndReturnId(obj);
      // Must come after the insert and before endTransaction; if the insert throws, this line is
      // skipped and endTransaction in finally rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ServerEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends ServerEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All ids are collected before the commit; if any insert throws, no list is returned and the
      // whole batch is rolled back.
      final List<Long> _result = __insertionAdapterOfServerEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ServerEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows were deleted, but this method discards that count, so callers
      // cannot tell whether a row existed.
      __deletionAdapterOfServerEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ServerEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of changed rows is discarded here too; updating an id not in the table changes
      // nothing and reports nothing.
      __updateAdapterOfServerEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends ServerEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update statement once per entity, reusing the same
      // compiled statement.
      __updateAdapterOfServerEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeServer(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement if no other caller holds it, or a fresh one
    // if it is in use, so concurrent callers never share bindings; whatever is acquired must be
    // released.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveServer.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction begins; a binding failure here would throw before
    // beginTransaction and also before the try, so release would not run for this statement.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Runs the DELETE and returns the number of removed rows, which is not used; with server_id
      // as the key this is 0 or 1.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction, whether the delete succeeded or threw, so the shared statement
      // becomes free for the next caller.
      __preparedStmtOfRemoveServer.release(_stmt);
    }
  }

  @Override
  public void updateEnable(final int id, final int enable) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEnable.acquire();
    int _argIndex = 1;
    // The value is bound first because enable=? comes before server_id=? in the SQL; swapping
    // these two binds would set enable on the wrong row.
    _stmt.bindLong(_argIndex, enable);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEnable.release(_stmt);
    }
  }

  @Override
  public void updatePortalPosition(final int id, final int position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePortalPosition.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePortalPosition.release(_stmt);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No arguments are bound, since the statement has no placeholders.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateExpireInfo(final int id, final String status, final String time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpireInfo.acquire();
    int _argIndex = 1;
    // A null status is stored as SQL NULL, clearing the column; the same rule holds for time
    // below.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateExpireInfo.release(_stmt);
    }
  }

  @Override
  public void updateExpireInfo(final int id, final String status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpireInfo_1.acquire();
    int _argIndex = 1;
    // Null again clears the column rather than leaving it unchanged.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateExpireInfo_1.release(_stmt);
    }
  }

  @Override
  public void updateSimpleEpg(final int id, final int useSimpleEpg) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSimpleEpg.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, useSimpleEpg);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSimpleEpg.release(_stmt);
    }
  }

  @Override
  public void updateExpireNotifyTime(final int id, final String time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpireNotifyTime.acquire();
    int _argIndex = 1;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateExpireNotifyTime.release(_stmt);
    }
  }

  @Override
  public int getMaxId() {
    final String _sql = "SELECT max(server_id) FROM server";
    // RoomSQLiteQuery.acquire takes a query object from a shared pool sized for the given number
    // of arguments, here none; it must be released once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied into memory first, so rows are read from
    // the database as the loop advances; the read is not wrapped in a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns one row, holding NULL when the table is
      // empty; the platform SQLite cursor reads that NULL as 0 through getInt, so an empty table
      // yields 0 either way.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is returned to the pool, on both the normal
      // and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerEntity> getAllServers() {
    final String _sql = "SELECT * FROM server";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop, so column order in the table does
      // not matter; a missing column makes getColumnIndexOrThrow throw IllegalArgumentException
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      // getCount sizes the list to the number of rows up front; this also makes the cursor count
      // its rows before the loop begins.
      final List<ServerEntity> _result = new ArrayList<ServerEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and ends at once
      // on an empty result.
      while(_cursor.moveToNext()) {
        final ServerEntity _item;
        final int _tmpId;
        // Integer columns are read without a NULL check; a NULL stored in one of them is read as 0
        // by the platform cursor.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        // Text columns are checked for NULL first so a stored NULL becomes a Java null rather than
        // whatever getString returns for it.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        // Read with getLong to match the long field in ServerEntity; reading it with getInt would
        // cut off values beyond the int range.
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        // The constructor takes the 31 values positionally, in the same order as the insert column
        // list; reordering either one without the other would put values into the wrong fields.
        _item = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerEntity> getOttAllServers() {
    // Keeps every row whose server_type differs from 8192; since every write here binds
    // server_type as a number, no row written by this class has a NULL type that the comparison
    // would drop.
    final String _sql = "SELECT * FROM server WHERE server_type!=8192";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      final List<ServerEntity> _result = new ArrayList<ServerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        _item = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getAllServerCount() {
    // Counts all rows; count(*) always returns one row, so the else branch giving 0 is never taken
    // in practice and 0 comes from an empty table.
    final String _sql = "SELECT count(*) FROM server";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst positions on the single aggregate row; getInt(0) reads the only column.
      if(_cursor.moveToFirst()) {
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
  public int getServerCount(final int type) {
    // Counts rows whose server_type equals the argument; a type no row has yields 0.
    final String _sql = "SELECT count(*) FROM server WHERE server_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type is bound as placeholder 1 rather than built into the SQL text, so the same query
    // text is used for any type value.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<ServerEntity> getInstallerServers() {
    // Only rows whose installer column is exactly 1; rows holding any other value, such as 2, are
    // left out here and also by getUserServers, which matches only 0.
    final String _sql = "SELECT * FROM server WHERE installer=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      final List<ServerEntity> _result = new ArrayList<ServerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        _item = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerEntity> getUserServers() {
    // Only rows whose installer is exactly 0; together with getInstallerServers this covers just
    // the values 0 and 1.
    final String _sql = "SELECT * FROM server WHERE installer=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      final List<ServerEntity> _result = new ArrayList<ServerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        _item = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerEntity> getServersByType(final int type) {
    // Returns all rows of one server_type as full entities; getServerCount with the same type
    // returns the size of this list.
    final String _sql = "SELECT * FROM server WHERE server_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      final List<ServerEntity> _result = new ArrayList<ServerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        _item = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ServerEntity getServer(final int id) {
    // Looks up one row by id; returns null when no row has that id.
    final String _sql = "SELECT * FROM server WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      final ServerEntity _result;
      // Only the first row is read; with server_id as the key there is at most one, so nothing is
      // lost.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        _result = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
      } else {
        // A missing id gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ServerEntity getServer(final String name, final String url) {
    // Finds a row by exact name and url; the comparison in SQLite is case-sensitive for plain text
    // columns unless the column was declared with another collation.
    final String _sql = "SELECT * FROM server WHERE name=? AND url=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding null gives name = NULL in SQL, which is never true, so a null name or url always
    // makes this method return null even when a row stores NULL there.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "server_type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfEpgOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_offset");
      final int _cursorIndexOfUserMac = CursorUtil.getColumnIndexOrThrow(_cursor, "user_mac");
      final int _cursorIndexOfUserSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_serial");
      final int _cursorIndexOfDeviceId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id1");
      final int _cursorIndexOfDeviceId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id2");
      final int _cursorIndexOfPlayUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "play_user_agent");
      final int _cursorIndexOfApiUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "api_user_agent");
      final int _cursorIndexOfUseUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "use_utc");
      final int _cursorIndexOfUseSimpleEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "use_simple_epg");
      final int _cursorIndexOfUseGroupNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "use_group_number");
      final int _cursorIndexOfExpireStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_status");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfInstaller = CursorUtil.getColumnIndexOrThrow(_cursor, "installer");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "login_required");
      final int _cursorIndexOfPlaylistVodUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_vod_url");
      final int _cursorIndexOfPlaylistEpgUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url1");
      final int _cursorIndexOfPlaylistEpgUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url2");
      final int _cursorIndexOfPlaylistEpgUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url3");
      final int _cursorIndexOfPlaylistEpgUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url4");
      final int _cursorIndexOfPlaylistEpgUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_epg_url5");
      final int _cursorIndexOfEpgUpdateInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_update_interval");
      final int _cursorIndexOfExportAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "export_added");
      final int _cursorIndexOfExpireNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_notify_time");
      final ServerEntity _result;
      // If several rows share the same name and url, only the first row the query yields is
      // returned, and without ORDER BY which one that is is not fixed.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpServerType;
        _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpEpgOffset;
        _tmpEpgOffset = _cursor.getInt(_cursorIndexOfEpgOffset);
        final String _tmpUserMac;
        if (_cursor.isNull(_cursorIndexOfUserMac)) {
          _tmpUserMac = null;
        } else {
          _tmpUserMac = _cursor.getString(_cursorIndexOfUserMac);
        }
        final String _tmpUserSn;
        if (_cursor.isNull(_cursorIndexOfUserSerialNumber)) {
          _tmpUserSn = null;
        } else {
          _tmpUserSn = _cursor.getString(_cursorIndexOfUserSerialNumber);
        }
        final String _tmpDeviceId1;
        if (_cursor.isNull(_cursorIndexOfDeviceId1)) {
          _tmpDeviceId1 = null;
        } else {
          _tmpDeviceId1 = _cursor.getString(_cursorIndexOfDeviceId1);
        }
        final String _tmpDeviceId2;
        if (_cursor.isNull(_cursorIndexOfDeviceId2)) {
          _tmpDeviceId2 = null;
        } else {
          _tmpDeviceId2 = _cursor.getString(_cursorIndexOfDeviceId2);
        }
        final String _tmpPlayUserAgent;
        if (_cursor.isNull(_cursorIndexOfPlayUserAgent)) {
          _tmpPlayUserAgent = null;
        } else {
          _tmpPlayUserAgent = _cursor.getString(_cursorIndexOfPlayUserAgent);
        }
        final String _tmpApiUserAgent;
        if (_cursor.isNull(_cursorIndexOfApiUserAgent)) {
          _tmpApiUserAgent = null;
        } else {
          _tmpApiUserAgent = _cursor.getString(_cursorIndexOfApiUserAgent);
        }
        final int _tmpUseUtc;
        _tmpUseUtc = _cursor.getInt(_cursorIndexOfUseUtc);
        final int _tmpUseSimpleEpg;
        _tmpUseSimpleEpg = _cursor.getInt(_cursorIndexOfUseSimpleEpg);
        final int _tmpUseGroupNumber;
        _tmpUseGroupNumber = _cursor.getInt(_cursorIndexOfUseGroupNumber);
        final String _tmpExpireStatus;
        if (_cursor.isNull(_cursorIndexOfExpireStatus)) {
          _tmpExpireStatus = null;
        } else {
          _tmpExpireStatus = _cursor.getString(_cursorIndexOfExpireStatus);
        }
        final String _tmpExpireTime;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmpExpireTime = null;
        } else {
          _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        }
        final int _tmpInstaller;
        _tmpInstaller = _cursor.getInt(_cursorIndexOfInstaller);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpLoginRequired;
        _tmpLoginRequired = _cursor.getInt(_cursorIndexOfLoginRequired);
        final String _tmpPlaylistVodUrl;
        if (_cursor.isNull(_cursorIndexOfPlaylistVodUrl)) {
          _tmpPlaylistVodUrl = null;
        } else {
          _tmpPlaylistVodUrl = _cursor.getString(_cursorIndexOfPlaylistVodUrl);
        }
        final String _tmpPlaylistEpgUrl1;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl1)) {
          _tmpPlaylistEpgUrl1 = null;
        } else {
          _tmpPlaylistEpgUrl1 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl1);
        }
        final String _tmpPlaylistEpgUrl2;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl2)) {
          _tmpPlaylistEpgUrl2 = null;
        } else {
          _tmpPlaylistEpgUrl2 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl2);
        }
        final String _tmpPlaylistEpgUrl3;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl3)) {
          _tmpPlaylistEpgUrl3 = null;
        } else {
          _tmpPlaylistEpgUrl3 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl3);
        }
        final String _tmpPlaylistEpgUrl4;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl4)) {
          _tmpPlaylistEpgUrl4 = null;
        } else {
          _tmpPlaylistEpgUrl4 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl4);
        }
        final String _tmpPlaylistEpgUrl5;
        if (_cursor.isNull(_cursorIndexOfPlaylistEpgUrl5)) {
          _tmpPlaylistEpgUrl5 = null;
        } else {
          _tmpPlaylistEpgUrl5 = _cursor.getString(_cursorIndexOfPlaylistEpgUrl5);
        }
        final long _tmpEpgUpdateInterval;
        _tmpEpgUpdateInterval = _cursor.getLong(_cursorIndexOfEpgUpdateInterval);
        final int _tmpExportAdded;
        _tmpExportAdded = _cursor.getInt(_cursorIndexOfExportAdded);
        final String _tmpExpireNotifyTime;
        if (_cursor.isNull(_cursorIndexOfExpireNotifyTime)) {
          _tmpExpireNotifyTime = null;
        } else {
          _tmpExpireNotifyTime = _cursor.getString(_cursorIndexOfExpireNotifyTime);
        }
        _result = new ServerEntity(_tmpId,_tmpServerType,_tmpEnable,_tmpName,_tmpUrl,_tmpUserId,_tmpPassword,_tmpEpgOffset,_tmpUserMac,_tmpUserSn,_tmpDeviceId1,_tmpDeviceId2,_tmpPlayUserAgent,_tmpApiUserAgent,_tmpUseUtc,_tmpUseSimpleEpg,_tmpUseGroupNumber,_tmpExpireStatus,_tmpExpireTime,_tmpInstaller,_tmpPosition,_tmpLoginRequired,_tmpPlaylistVodUrl,_tmpPlaylistEpgUrl1,_tmpPlaylistEpgUrl2,_tmpPlaylistEpgUrl3,_tmpPlaylistEpgUrl4,_tmpPlaylistEpgUrl5,_tmpEpgUpdateInterval,_tmpExportAdded,_tmpExpireNotifyTime);
      } else {
        // No match gives null, as in the id lookup.
        _result = null;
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

  /**
   * No type converters are needed because every column maps directly to an int, long or String
   * field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
