package tv.solvinia.molprovider.module.db.vod.group;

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
 * Data access for table groups_update, where a server update stages its VOD groups before they are moved into groups.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VodGroupUpdateDao_Impl extends VodGroupUpdateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VodGroupUpdateEntity> __insertionAdapterOfVodGroupUpdateEntity;

  private final EntityDeletionOrUpdateAdapter<VodGroupUpdateEntity> __deletionAdapterOfVodGroupUpdateEntity;

  private final EntityDeletionOrUpdateAdapter<VodGroupUpdateEntity> __updateAdapterOfVodGroupUpdateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfMoveDataToVodGroupTable;

  private final SharedSQLiteStatement __preparedStmtOfMoveDataToVodGroupTable_1;

  public VodGroupUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodGroupUpdateEntity = new EntityInsertionAdapter<VodGroupUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `groups_update` (`number`,`key`,`server_id`,`vod_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodGroupUpdateEntity value) {
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getVodType());
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupName());
        }
        stmt.bindLong(7, value.isAdult());
      }
    };
    this.__deletionAdapterOfVodGroupUpdateEntity = new EntityDeletionOrUpdateAdapter<VodGroupUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `groups_update` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodGroupUpdateEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfVodGroupUpdateEntity = new EntityDeletionOrUpdateAdapter<VodGroupUpdateEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `groups_update` SET `number` = ?,`key` = ?,`server_id` = ?,`vod_type` = ?,`group_id` = ?,`group_name` = ?,`is_adult` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodGroupUpdateEntity value) {
        stmt.bindLong(1, value.getNumber());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getServerId());
        stmt.bindLong(4, value.getVodType());
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupName());
        }
        stmt.bindLong(7, value.isAdult());
        if (value.getKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getKey());
        }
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
    this.__preparedStmtOfMoveDataToVodGroupTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO groups SELECT * FROM groups_update WHERE server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveDataToVodGroupTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO groups SELECT * FROM groups_update";
        return _query;
      }
    };
  }

  @Override
  public long insert(final VodGroupUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVodGroupUpdateEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final VodGroupUpdateEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVodGroupUpdateEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends VodGroupUpdateEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfVodGroupUpdateEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VodGroupUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVodGroupUpdateEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VodGroupUpdateEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVodGroupUpdateEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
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
  public List<VodGroupUpdateEntity> getAllGroups() {
    final String _sql = "SELECT * FROM groups_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfVodType = CursorUtil.getColumnIndexOrThrow(_cursor, "vod_type");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
      final List<VodGroupUpdateEntity> _result = new ArrayList<VodGroupUpdateEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VodGroupUpdateEntity _item;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final int _tmpVodType;
        _tmpVodType = _cursor.getInt(_cursorIndexOfVodType);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final int _tmpIsAdult;
        _tmpIsAdult = _cursor.getInt(_cursorIndexOfIsAdult);
        _item = new VodGroupUpdateEntity(_tmpNumber,_tmpKey,_tmpServerId,_tmpVodType,_tmpGroupId,_tmpGroupName,_tmpIsAdult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void moveDataToVodGroupTable(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToVodGroupTable.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToVodGroupTable.release(_stmt);
    }
  }

  @Override
  public void moveDataToVodGroupTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDataToVodGroupTable_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDataToVodGroupTable_1.release(_stmt);
    }
  }

  @Override
  public int getGroupCount(final int serverId) {
    final String _sql = "SELECT COUNT(*) FROM groups_update WHERE server_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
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
  public Cursor query(final SupportSQLiteQuery query) {
    return __db.query(query);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
