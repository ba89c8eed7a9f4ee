package tv.solvinia.molprovider.module.db.live.group;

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
 * Data access for table groups_update, where a server update stages its live groups before they are moved into groups.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveGroupUpdateDao_Impl extends LiveGroupUpdateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LiveGroupUpdateEntity> __insertionAdapterOfLiveGroupUpdateEntity;

  private final EntityDeletionOrUpdateAdapter<LiveGroupUpdateEntity> __deletionAdapterOfLiveGroupUpdateEntity;

  private final EntityDeletionOrUpdateAdapter<LiveGroupUpdateEntity> __updateAdapterOfLiveGroupUpdateEntity;

  private final SharedSQLiteStatement __preparedStmtOfMoveDataToLiveGroupTable;

  private final SharedSQLiteStatement __preparedStmtOfMoveDataToLiveGroupTable_1;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LiveGroupUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveGroupUpdateEntity = new EntityInsertionAdapter<LiveGroupUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `groups_update` (`number`,`group_key`,`server_id`,`channel_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveGroupUpdateEntity value) {
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getChannelType());
        stmt.bindLong(5, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        stmt.bindLong(7, value.getAdult());
      }
    };
    this.__deletionAdapterOfLiveGroupUpdateEntity = new EntityDeletionOrUpdateAdapter<LiveGroupUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `groups_update` WHERE `group_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveGroupUpdateEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfLiveGroupUpdateEntity = new EntityDeletionOrUpdateAdapter<LiveGroupUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `groups_update` SET `number` = ?,`group_key` = ?,`server_id` = ?,`channel_type` = ?,`group_id` = ?,`group_name` = ?,`is_adult` = ? WHERE `group_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveGroupUpdateEntity value) {
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getChannelType());
        stmt.bindLong(5, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        stmt.bindLong(7, value.getAdult());
        if (value.getKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getKey());
        }
      }
    };
    this.__preparedStmtOfMoveDataToLiveGroupTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO groups (number, group_key, server_id, channel_type, group_id, group_name, is_adult) SELECT number, group_key, server_id, channel_type, group_id, group_name, is_adult FROM groups_update";
        return _query;
      }
    };
    this.__preparedStmtOfMoveDataToLiveGroupTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO groups (number, group_key, server_id, channel_type, group_id, group_name, is_adult) SELECT number, group_key, server_id, channel_type, group_id, group_name, is_adult FROM groups_update WHERE server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups_update WHERE server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups_update";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LiveGroupUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLiveGroupUpdateEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LiveGroupUpdateEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveGroupUpdateEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LiveGroupUpdateEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLiveGroupUpdateEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LiveGroupUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLiveGroupUpdateEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LiveGroupUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLiveGroupUpdateEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LiveGroupUpdateEntity> getAllGroups() {
    final String _sql = "SELECT * FROM groups_update ORDER BY group_name COLLATE UNICODE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
        final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
        final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
        final List<LiveGroupUpdateEntity> _result = new ArrayList<LiveGroupUpdateEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LiveGroupUpdateEntity _item;
          final int _tmpNumber;
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          final int _tmpServerId;
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
          final int _tmpChannelType;
          _tmpChannelType = _cursor.getInt(_cursorIndexOfChannelType);
          final int _tmpGroupId;
          _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
          _item = new LiveGroupUpdateEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpChannelType,_tmpGroupId,_tmpName,_tmpAdult);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getTvGroupCount(final int serverId) {
    final String _sql = "SELECT count(*) FROM groups_update WHERE server_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void moveDataToLiveGroupTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToLiveGroupTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToLiveGroupTable.release(_stmt);
    }
  }

  @Override
  public void moveDataToLiveGroupTable(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToLiveGroupTable_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToLiveGroupTable_1.release(_stmt);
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
