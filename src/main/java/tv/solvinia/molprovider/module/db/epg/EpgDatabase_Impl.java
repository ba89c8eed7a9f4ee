/*
 * Gives EpgDatabase its SQLite side through Room. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates, drops, opens and validates the schema, and passes it to the configured helper
 * factory; Room opens the file through that helper. createInvalidationTracker names the tables
 * whose writes Room reports, and clearAllTables empties them in one transaction before
 * checkpointing and vacuuming. The DAO getters build each DAO lazily and share it, and
 * getRequiredTypeConverters tells Room which converters those DAOs need.
 */
package tv.solvinia.molprovider.module.db.epg;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.solvinia.molprovider.module.db.epg.playlist.PlaylistEpgChannelDao;
import tv.solvinia.molprovider.module.db.epg.playlist.PlaylistEpgChannelDao_Impl;
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateDao;
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateDao_Impl;

/**
 * Room database for program guide data, schema version 2: the programs (epg), the time each
 * channel's guide was last fetched, each server's guide update state and the channels a playlist
 * guide names. The CREATE statements, the validation in onValidateSchema, the table list in
 * createInvalidationTracker and the DELETE list in clearAllTables describe the same four tables.
 */
public final class EpgDatabase_Impl extends EpgDatabase {
  /**
   * Each DAO field is volatile and filled on first request by its getter; the getters read it
   * without the lock first.
   */
  private volatile EpgDao _epgDao;

  private volatile EpgUpdateDao _epgUpdateDao;

  private volatile ChannelEpgUpdateTimeDao _channelEpgUpdateTimeDao;

  private volatile PlaylistEpgChannelDao _playlistEpgChannelDao;

  /**
   * Room calls this while building the database; it pairs a RoomOpenHelper callback holding the
   * schema with the helper factory from the configuration.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Version 2 is where MIGRATION_1_2 ends: it adds date_time_ms and its index to epg, so a fresh
    // file gets them here too.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs for a new file and after dropAllTables; IF NOT EXISTS keeps it from failing on tables
      // already present.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // epg_key alone is the primary key. date_time_ms is the one nullable column in the four
        // tables, and its DEFAULT null must stay as written because validation compares it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `epg` (`epg_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `epg_server_id` TEXT NOT NULL, `epg_channel_id` TEXT NOT NULL, `epg_name` TEXT NOT NULL, `epg_desc` TEXT NOT NULL, `start_time_ms` INTEGER NOT NULL, `end_time_ms` INTEGER NOT NULL, `is_catchup` INTEGER NOT NULL, `start_date_time` TEXT NOT NULL, `provider_type` INTEGER NOT NULL, `date_time_ms` INTEGER DEFAULT null, PRIMARY KEY(`epg_key`))");
        // SQLite can use this index only from its leftmost column on, so lookups should fix
        // server_id first, then stream_id, and so on; start_time_ms helps ordering or ranges once
        // the three columns before it are fixed.
        db.execSQL("CREATE INDEX IF NOT EXISTS `epg_index` ON `epg` (`server_id`, `stream_id`, `epg_channel_id`, `start_time_ms`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_date_time_ms` ON `epg` (`date_time_ms`)");
        // number is a surrogate key; the unique index below is what makes each server, stream and
        // group combination appear once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `channel_epg_update_time` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `time_ms` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_channel_epg_update_time_server_id_stream_id_group_id` ON `channel_epg_update_time` (`server_id`, `stream_id`, `group_id`)");
        // Keyed by server_id, so each server has at most one update row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `epg_update_mgr` (`server_id` INTEGER NOT NULL, `support_all_epg` INTEGER NOT NULL, `last_epg_update_status` INTEGER NOT NULL, `last_request_epg_update_time` INTEGER NOT NULL, `last_success_epg_update_time` INTEGER NOT NULL, PRIMARY KEY(`server_id`))");
        // server_id is not part of the key, so rows are unique by display name and channel id
        // alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_channels` (`server_id` INTEGER NOT NULL, `display_name` TEXT NOT NULL, `epg_channel_id` TEXT NOT NULL, `icon_src` TEXT NOT NULL, PRIMARY KEY(`display_name`, `epg_channel_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare with the one passed to RoomOpenHelper;
        // when neither it nor the legacy hash matches, Room refuses the file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '16ca1b5bc3f4d8b3c3cd02d7cdb3d942')");
      }

      // Room calls this only when it recreates the schema instead of migrating; indices go with
      // their tables, so no DROP INDEX is needed.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `epg`");
        db.execSQL("DROP TABLE IF EXISTS `channel_epg_update_time`");
        db.execSQL("DROP TABLE IF EXISTS `epg_update_mgr`");
        db.execSQL("DROP TABLE IF EXISTS `playlist_channels`");
        // Registered callbacks are told after the tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull SupportSQLiteDatabase db) {
        // Lets builder callbacks act on a newly created file, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // The database must be stored and invalidation tracking started before the callbacks run,
        // so a callback that queries or observes sees a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migrations run; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after migration, since no FTS triggers are used.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      // Called after migrations; it checks the four tables in order and returns at the first
      // mismatch, with a message naming the table, its entity class, and the expected and found
      // shape, which Room reports as a failed migration.
      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase db) {
        // Capacity 13 matches the thirteen columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsEpg = new HashMap<String, TableInfo.Column>(13);
        // Arguments: name, type affinity, not-null flag, position in the primary key (0 for none)
        // and default value; epg_key is key position 1.
        _columnsEpg.put("epg_key", new TableInfo.Column("epg_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("epg_server_id", new TableInfo.Column("epg_server_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("epg_channel_id", new TableInfo.Column("epg_channel_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("epg_name", new TableInfo.Column("epg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("epg_desc", new TableInfo.Column("epg_desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("start_time_ms", new TableInfo.Column("start_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("end_time_ms", new TableInfo.Column("end_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("is_catchup", new TableInfo.Column("is_catchup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("start_date_time", new TableInfo.Column("start_date_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpg.put("provider_type", new TableInfo.Column("provider_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Not-null false and default "null" mirror DEFAULT null above, so a migrated file passes
        // only if its migration declared the same default.
        _columnsEpg.put("date_time_ms", new TableInfo.Column("date_time_ms", "INTEGER", false, 0, "null", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEpg = new HashSet<TableInfo.Index>(2);
        // Index name, unique flag and column order must match the CREATE INDEX statement exactly.
        _indicesEpg.add(new TableInfo.Index("epg_index", false, Arrays.asList("server_id", "stream_id", "epg_channel_id", "start_time_ms")));
        _indicesEpg.add(new TableInfo.Index("index_epg_date_time_ms", false, Arrays.asList("date_time_ms")));
        final TableInfo _infoEpg = new TableInfo("epg", _columnsEpg, _foreignKeysEpg, _indicesEpg);
        // Reads the table's actual columns, foreign keys and indices from the open file.
        final TableInfo _existingEpg = TableInfo.read(db, "epg");
        // equals compares columns, foreign keys and indices; any difference stops validation here.
        if (!_infoEpg.equals(_existingEpg)) {
          return new RoomOpenHelper.ValidationResult(false, "epg(tv.solvinia.molprovider.module.db.epg.EpgEntity).\n"
                  + " Expected:\n" + _infoEpg + "\n"
                  + " Found:\n" + _existingEpg);
        }
        final HashMap<String, TableInfo.Column> _columnsChannelEpgUpdateTime = new HashMap<String, TableInfo.Column>(5);
        _columnsChannelEpgUpdateTime.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelEpgUpdateTime.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelEpgUpdateTime.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelEpgUpdateTime.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelEpgUpdateTime.put("time_ms", new TableInfo.Column("time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelEpgUpdateTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelEpgUpdateTime = new HashSet<TableInfo.Index>(1);
        // true here mirrors CREATE UNIQUE INDEX; a non-unique index on the same columns would
        // fail.
        _indicesChannelEpgUpdateTime.add(new TableInfo.Index("index_channel_epg_update_time_server_id_stream_id_group_id", true, Arrays.asList("server_id", "stream_id", "group_id")));
        final TableInfo _infoChannelEpgUpdateTime = new TableInfo("channel_epg_update_time", _columnsChannelEpgUpdateTime, _foreignKeysChannelEpgUpdateTime, _indicesChannelEpgUpdateTime);
        final TableInfo _existingChannelEpgUpdateTime = TableInfo.read(db, "channel_epg_update_time");
        if (!_infoChannelEpgUpdateTime.equals(_existingChannelEpgUpdateTime)) {
          return new RoomOpenHelper.ValidationResult(false, "channel_epg_update_time(tv.solvinia.molprovider.module.db.epg.ChannelEpgUpdateTimeEntity).\n"
                  + " Expected:\n" + _infoChannelEpgUpdateTime + "\n"
                  + " Found:\n" + _existingChannelEpgUpdateTime);
        }
        final HashMap<String, TableInfo.Column> _columnsEpgUpdateMgr = new HashMap<String, TableInfo.Column>(5);
        // server_id is the sole key column, position 1.
        _columnsEpgUpdateMgr.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpgUpdateMgr.put("support_all_epg", new TableInfo.Column("support_all_epg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpgUpdateMgr.put("last_epg_update_status", new TableInfo.Column("last_epg_update_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpgUpdateMgr.put("last_request_epg_update_time", new TableInfo.Column("last_request_epg_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpgUpdateMgr.put("last_success_epg_update_time", new TableInfo.Column("last_success_epg_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpgUpdateMgr = new HashSet<TableInfo.ForeignKey>(0);
        // The primary key is not listed as an index, so this set is empty.
        final HashSet<TableInfo.Index> _indicesEpgUpdateMgr = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEpgUpdateMgr = new TableInfo("epg_update_mgr", _columnsEpgUpdateMgr, _foreignKeysEpgUpdateMgr, _indicesEpgUpdateMgr);
        final TableInfo _existingEpgUpdateMgr = TableInfo.read(db, "epg_update_mgr");
        if (!_infoEpgUpdateMgr.equals(_existingEpgUpdateMgr)) {
          return new RoomOpenHelper.ValidationResult(false, "epg_update_mgr(tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity).\n"
                  + " Expected:\n" + _infoEpgUpdateMgr + "\n"
                  + " Found:\n" + _existingEpgUpdateMgr);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistChannels = new HashMap<String, TableInfo.Column>(4);
        _columnsPlaylistChannels.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key positions 1 and 2 follow PRIMARY KEY(display_name, epg_channel_id); swapping them
        // would fail validation.
        _columnsPlaylistChannels.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistChannels.put("epg_channel_id", new TableInfo.Column("epg_channel_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistChannels.put("icon_src", new TableInfo.Column("icon_src", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistChannels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistChannels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistChannels = new TableInfo("playlist_channels", _columnsPlaylistChannels, _foreignKeysPlaylistChannels, _indicesPlaylistChannels);
        final TableInfo _existingPlaylistChannels = TableInfo.read(db, "playlist_channels");
        if (!_infoPlaylistChannels.equals(_existingPlaylistChannels)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_channels(tv.solvinia.molprovider.module.db.epg.playlist.PlaylistEpgChannelEntity).\n"
                  + " Expected:\n" + _infoPlaylistChannels + "\n"
                  + " Found:\n" + _existingPlaylistChannels);
        }
        // All four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "16ca1b5bc3f4d8b3c3cd02d7cdb3d942", "9efbbce97024588d64f8d408f713b91f");
    // The file name comes from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whichever helper factory the database builder was given.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names decide which writes notify observers; a table missing here would never trigger a
    // refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "epg","channel_epg_update_time","epg_update_mgr","playlist_channels");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together; if one fails, endTransaction rolls back all of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `epg`");
      _db.execSQL("DELETE FROM `channel_epg_update_time`");
      _db.execSQL("DELETE FROM `epg_update_mgr`");
      _db.execSQL("DELETE FROM `playlist_channels`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete; in WAL mode the FULL checkpoint copies the log into the
      // main file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes its implementation needs; Room checks these against
    // the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EpgDao.class, EpgDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EpgUpdateDao.class, EpgUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelEpgUpdateTimeDao.class, ChannelEpgUpdateTimeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistEpgChannelDao.class, PlaylistEpgChannelDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public EpgDao getEpgDao() {
    // Fast path without the lock once the DAO exists.
    if (_epgDao != null) {
      return _epgDao;
    } else {
      // Locks on the database itself; the second check means only one EpgDao_Impl is made per
      // database.
      synchronized(this) {
        if(_epgDao == null) {
          _epgDao = new EpgDao_Impl(this);
        }
        return _epgDao;
      }
    }
  }

  @Override
  public EpgUpdateDao getEpgUpdateDao() {
    // Same pattern as getEpgDao: one EpgUpdateDao_Impl per database.
    if (_epgUpdateDao != null) {
      return _epgUpdateDao;
    } else {
      synchronized(this) {
        if(_epgUpdateDao == null) {
          _epgUpdateDao = new EpgUpdateDao_Impl(this);
        }
        return _epgUpdateDao;
      }
    }
  }

  @Override
  public ChannelEpgUpdateTimeDao getChannelEpgUpdateTimeDao() {
    // Same lazy, locked creation for ChannelEpgUpdateTimeDao_Impl.
    if (_channelEpgUpdateTimeDao != null) {
      return _channelEpgUpdateTimeDao;
    } else {
      synchronized(this) {
        if(_channelEpgUpdateTimeDao == null) {
          _channelEpgUpdateTimeDao = new ChannelEpgUpdateTimeDao_Impl(this);
        }
        return _channelEpgUpdateTimeDao;
      }
    }
  }

  @Override
  public PlaylistEpgChannelDao getPlaylistEpgChannelDao() {
    // Same lazy, locked creation for PlaylistEpgChannelDao_Impl.
    if (_playlistEpgChannelDao != null) {
      return _playlistEpgChannelDao;
    } else {
      synchronized(this) {
        if(_playlistEpgChannelDao == null) {
          _playlistEpgChannelDao = new PlaylistEpgChannelDao_Impl(this);
        }
        return _playlistEpgChannelDao;
      }
    }
  }
}
