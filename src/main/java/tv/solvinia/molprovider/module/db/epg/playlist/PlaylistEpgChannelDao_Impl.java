package tv.solvinia.molprovider.module.db.epg.playlist;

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
 * Data access for table playlist_channels, the channels that a playlist server's XMLTV guide names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistEpgChannelDao_Impl extends PlaylistEpgChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlaylistEpgChannelEntity> __insertionAdapterOfPlaylistEpgChannelEntity;

  private final EntityDeletionOrUpdateAdapter<PlaylistEpgChannelEntity> __deletionAdapterOfPlaylistEpgChannelEntity;

  private final EntityDeletionOrUpdateAdapter<PlaylistEpgChannelEntity> __updateAdapterOfPlaylistEpgChannelEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PlaylistEpgChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistEpgChannelEntity = new EntityInsertionAdapter<PlaylistEpgChannelEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `playlist_channels` (`server_id`,`display_name`,`epg_channel_id`,`icon_src`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistEpgChannelEntity value) {
        stmt.bindLong(1, value.getServerId());
        if (value.getDisplayName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDisplayName());
        }
        if (value.getEpgChannelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEpgChannelId());
        }
        if (value.getIconSrc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconSrc());
        }
      }
    };
    this.__deletionAdapterOfPlaylistEpgChannelEntity = new EntityDeletionOrUpdateAdapter<PlaylistEpgChannelEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `playlist_channels` WHERE `display_name` = ? AND `epg_channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistEpgChannelEntity value) {
        if (value.getDisplayName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDisplayName());
        }
        if (value.getEpgChannelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEpgChannelId());
        }
      }
    };
    this.__updateAdapterOfPlaylistEpgChannelEntity = new EntityDeletionOrUpdateAdapter<PlaylistEpgChannelEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `playlist_channels` SET `server_id` = ?,`display_name` = ?,`epg_channel_id` = ?,`icon_src` = ? WHERE `display_name` = ? AND `epg_channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistEpgChannelEntity value) {
        stmt.bindLong(1, value.getServerId());
        if (value.getDisplayName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDisplayName());
        }
        if (value.getEpgChannelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEpgChannelId());
        }
        if (value.getIconSrc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconSrc());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getEpgChannelId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEpgChannelId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playlist_channels WHERE server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playlist_channels";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PlaylistEpgChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPlaylistEpgChannelEntity.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PlaylistEpgChannelEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistEpgChannelEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends PlaylistEpgChannelEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfPlaylistEpgChannelEntity.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PlaylistEpgChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlaylistEpgChannelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PlaylistEpgChannelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylistEpgChannelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends PlaylistEpgChannelEntity> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylistEpgChannelEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlaylistEpgChannelEntity> getChannels() {
    final String _sql = "SELECT * FROM playlist_channels";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
      final int _cursorIndexOfIconSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_src");
      final List<PlaylistEpgChannelEntity> _result = new ArrayList<PlaylistEpgChannelEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistEpgChannelEntity _item;
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpEpgChannelId;
        _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        final String _tmpIconSrc;
        _tmpIconSrc = _cursor.getString(_cursorIndexOfIconSrc);
        _item = new PlaylistEpgChannelEntity(_tmpServerId,_tmpDisplayName,_tmpEpgChannelId,_tmpIconSrc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlaylistEpgChannelEntity getChannelWithDisplayName(final String displayName) {
    final String _sql = "SELECT * FROM playlist_channels WHERE display_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (displayName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, displayName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
      final int _cursorIndexOfIconSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_src");
      final PlaylistEpgChannelEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpEpgChannelId;
        _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        final String _tmpIconSrc;
        _tmpIconSrc = _cursor.getString(_cursorIndexOfIconSrc);
        _result = new PlaylistEpgChannelEntity(_tmpServerId,_tmpDisplayName,_tmpEpgChannelId,_tmpIconSrc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlaylistEpgChannelEntity getChannelWithEpgChannelId(final String epgChannelId) {
    final String _sql = "SELECT * FROM playlist_channels WHERE epg_channel_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (epgChannelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, epgChannelId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channel_id");
      final int _cursorIndexOfIconSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_src");
      final PlaylistEpgChannelEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpEpgChannelId;
        _tmpEpgChannelId = _cursor.getString(_cursorIndexOfEpgChannelId);
        final String _tmpIconSrc;
        _tmpIconSrc = _cursor.getString(_cursorIndexOfIconSrc);
        _result = new PlaylistEpgChannelEntity(_tmpServerId,_tmpDisplayName,_tmpEpgChannelId,_tmpIconSrc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(final int serverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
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
