/*
 * Defines the SQLite store for two tables, AlarmDaoItem and WatchlistDaoItem, on top of Room's
 * open-helper machinery. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates both tables, and it passes lifecycle events on to the callbacks registered on the
 * builder. The base class opens the database through the helper that createOpenHelper returns.
 * createInvalidationTracker names the tables Room watches for changes, and clearAllTables empties
 * both tables in one transaction. The two DAO accessors each build one DAO instance bound to this
 * database on first use, and both lock on this object.
 */
package tv.solvinia.mol3.alarm;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.solvinia.mol3.alarm.watchlist.WatchlistDao;
import tv.solvinia.mol3.alarm.watchlist.WatchlistDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDb_Impl extends AlarmDb {
  // Created on first use by alarmDao(). It is volatile, so a thread that reads a non-null value
  // also sees the fully built DAO without taking the lock.
  private volatile AlarmDao _alarmDao;

  // Filled by getWatchlistDao() with the same lazy, lock-guarded pattern as _alarmDao.
  private volatile WatchlistDao _watchlistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument 1 is the schema version. The two strings after the delegate are the
    // identity hash and the legacy hash. RoomOpenHelper compares them with the value stored in
    // room_master_table when an existing file is opened, so any change to the columns here must
    // come with a new version and a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or a freshly created database would fail its own validation. The epg_*
        // columns are nullable in this table, unlike the same-named columns of WatchlistDaoItem.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AlarmDaoItem` (`alarmId` INTEGER NOT NULL, `alarm_org_start_time_ms` INTEGER NOT NULL, `alarm_org_end_time_ms` INTEGER NOT NULL, `extra_rec_time_ms` INTEGER NOT NULL, `alarm_type` INTEGER NOT NULL, `alarm_repeat_type` INTEGER NOT NULL, `alarm_repeating_days` INTEGER NOT NULL, `alarm_skipped_dates` TEXT NOT NULL, `alarm_start_time_ms` INTEGER NOT NULL, `alarm_end_time_ms` INTEGER NOT NULL, `alarm_event_name` TEXT NOT NULL, `alarm_last_started_time_ms` INTEGER NOT NULL, `alarm_state` INTEGER NOT NULL, `group_server_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_stream_type` INTEGER NOT NULL, `channel_server_id` INTEGER NOT NULL, `channel_group_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_stream_type` INTEGER NOT NULL, `channel_net_id` INTEGER NOT NULL, `channel_tp_id` INTEGER NOT NULL, `channel_ts_id` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `epg_catchup_id` TEXT, `epg_name` TEXT, `epg_start_time_ms` INTEGER, `epg_end_time_ms` INTEGER, `epg_offset_ms` INTEGER, `epg_description` TEXT, `epg_is_catchup` INTEGER, PRIMARY KEY(`alarmId`))");
        // IF NOT EXISTS lets this statement run against a file that already holds the table
        // without failing. Every epg_* column in this table is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchlistDaoItem` (`id` INTEGER NOT NULL, `server_name` TEXT NOT NULL, `group_name` TEXT NOT NULL, `channel_server_id` INTEGER NOT NULL, `channel_group_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_stream_type` INTEGER NOT NULL, `channel_net_id` INTEGER NOT NULL, `channel_tp_id` INTEGER NOT NULL, `channel_ts_id` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `channel_logo_url` TEXT, `channel_is_catch_up` INTEGER NOT NULL, `channel_is_fav` INTEGER NOT NULL, `channel_is_lock` INTEGER NOT NULL, `epg_catchup_id` TEXT NOT NULL, `epg_name` TEXT NOT NULL, `epg_start_time_ms` INTEGER NOT NULL, `epg_end_time_ms` INTEGER NOT NULL, `epg_end_offset_ms` INTEGER NOT NULL, `epg_description` TEXT NOT NULL, `epg_is_catchup` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity_hash that records which schema created the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 overwrites the row instead of adding another, so
        // running creation again still leaves exactly one hash. The literal must equal the
        // identity hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c12f53a0deb1ca9c332842408848682')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration. Both data tables are dropped so createAllTables can
        // rebuild them, and all stored alarms and watchlist entries are lost.
        _db.execSQL("DROP TABLE IF EXISTS `AlarmDaoItem`");
        _db.execSQL("DROP TABLE IF EXISTS `WatchlistDaoItem`");
        // mCallbacks is null when no callback was registered on the builder, so this check skips
        // notification instead of throwing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs once the tables of a brand-new file exist, so registered callbacks can seed data
        // into them.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection for the base class first and then sets up change tracking
        // on the same connection. Callbacks run last, so they see a fully initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any full-text-search sync triggers before the migration steps change the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty; no post-migration work is registered for these two tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of AlarmDaoItem, and the capacity 31 equals its column count.
        // TableInfo.Column takes the name, declared type, not-null flag, primary-key position,
        // default value and origin.
        final HashMap<String, TableInfo.Column> _columnsAlarmDaoItem = new HashMap<String, TableInfo.Column>(31);
        // Primary-key position 1 marks alarmId as the first and only key column. Every other
        // column passes 0, which means it is not part of the key.
        _columnsAlarmDaoItem.put("alarmId", new TableInfo.Column("alarmId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_org_start_time_ms", new TableInfo.Column("alarm_org_start_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_org_end_time_ms", new TableInfo.Column("alarm_org_end_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("extra_rec_time_ms", new TableInfo.Column("extra_rec_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_type", new TableInfo.Column("alarm_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_repeat_type", new TableInfo.Column("alarm_repeat_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_repeating_days", new TableInfo.Column("alarm_repeating_days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_skipped_dates", new TableInfo.Column("alarm_skipped_dates", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_start_time_ms", new TableInfo.Column("alarm_start_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_end_time_ms", new TableInfo.Column("alarm_end_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_event_name", new TableInfo.Column("alarm_event_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_last_started_time_ms", new TableInfo.Column("alarm_last_started_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("alarm_state", new TableInfo.Column("alarm_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("group_server_id", new TableInfo.Column("group_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("group_stream_type", new TableInfo.Column("group_stream_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_server_id", new TableInfo.Column("channel_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_group_id", new TableInfo.Column("channel_group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_stream_type", new TableInfo.Column("channel_stream_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_net_id", new TableInfo.Column("channel_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_tp_id", new TableInfo.Column("channel_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_ts_id", new TableInfo.Column("channel_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("channel_name", new TableInfo.Column("channel_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here through epg_is_catchup the not-null flag is false, which mirrors the nullable
        // epg_* columns in the CREATE statement.
        _columnsAlarmDaoItem.put("epg_catchup_id", new TableInfo.Column("epg_catchup_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("epg_name", new TableInfo.Column("epg_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("epg_start_time_ms", new TableInfo.Column("epg_start_time_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("epg_end_time_ms", new TableInfo.Column("epg_end_time_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("epg_offset_ms", new TableInfo.Column("epg_offset_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("epg_description", new TableInfo.Column("epg_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmDaoItem.put("epg_is_catchup", new TableInfo.Column("epg_is_catchup", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These sets are empty because the table declares no foreign keys or indices. Adding
        // either to the table would need matching entries here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmDaoItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarmDaoItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlarmDaoItem = new TableInfo("AlarmDaoItem", _columnsAlarmDaoItem, _foreignKeysAlarmDaoItem, _indicesAlarmDaoItem);
        // Reads the actual columns, keys and indices of the table from the open file so they can
        // be compared.
        final TableInfo _existingAlarmDaoItem = TableInfo.read(_db, "AlarmDaoItem");
        // Any difference, such as a mismatch in nullability or type, returns an invalid result
        // that carries both descriptions, and Room then refuses to open the database with that
        // message. AlarmDaoItem is checked first, so a mismatch here returns before
        // WatchlistDaoItem is inspected.
        if (!_infoAlarmDaoItem.equals(_existingAlarmDaoItem)) {
          return new RoomOpenHelper.ValidationResult(false, "AlarmDaoItem(tv.solvinia.mol3.alarm.AlarmDaoItem).\n"
                  + " Expected:\n" + _infoAlarmDaoItem + "\n"
                  + " Found:\n" + _existingAlarmDaoItem);
        }
        // Same check for WatchlistDaoItem, with capacity 22 for its 22 columns. In this table
        // every column except channel_logo_url is not-null.
        final HashMap<String, TableInfo.Column> _columnsWatchlistDaoItem = new HashMap<String, TableInfo.Column>(22);
        _columnsWatchlistDaoItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("server_name", new TableInfo.Column("server_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_server_id", new TableInfo.Column("channel_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_group_id", new TableInfo.Column("channel_group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_stream_type", new TableInfo.Column("channel_stream_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_net_id", new TableInfo.Column("channel_net_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_tp_id", new TableInfo.Column("channel_tp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_ts_id", new TableInfo.Column("channel_ts_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_name", new TableInfo.Column("channel_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_logo_url", new TableInfo.Column("channel_logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_is_catch_up", new TableInfo.Column("channel_is_catch_up", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_is_fav", new TableInfo.Column("channel_is_fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("channel_is_lock", new TableInfo.Column("channel_is_lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_catchup_id", new TableInfo.Column("epg_catchup_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_name", new TableInfo.Column("epg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_start_time_ms", new TableInfo.Column("epg_start_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_end_time_ms", new TableInfo.Column("epg_end_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_end_offset_ms", new TableInfo.Column("epg_end_offset_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_description", new TableInfo.Column("epg_description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchlistDaoItem.put("epg_is_catchup", new TableInfo.Column("epg_is_catchup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchlistDaoItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchlistDaoItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchlistDaoItem = new TableInfo("WatchlistDaoItem", _columnsWatchlistDaoItem, _foreignKeysWatchlistDaoItem, _indicesWatchlistDaoItem);
        final TableInfo _existingWatchlistDaoItem = TableInfo.read(_db, "WatchlistDaoItem");
        if (!_infoWatchlistDaoItem.equals(_existingWatchlistDaoItem)) {
          return new RoomOpenHelper.ValidationResult(false, "WatchlistDaoItem(tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem).\n"
                  + " Expected:\n" + _infoWatchlistDaoItem + "\n"
                  + " Found:\n" + _existingWatchlistDaoItem);
        }
        // Reached only when both tables match the expected shape exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c12f53a0deb1ca9c332842408848682", "652f69aa0213553291e99b97f33d0077");
    // The helper is named after the configured database name and gets the RoomOpenHelper as its
    // callback, so create, open and migrate events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text-search shadow tables and no views. Only
    // the two listed tables are watched for invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AlarmDaoItem","WatchlistDaoItem");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if a statement
      // fails, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AlarmDaoItem`");
      _db.execSQL("DELETE FROM `WatchlistDaoItem`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws. Ending the transaction without setTransactionSuccessful
      // rolls it back.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file. The cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction still open on the connection. Otherwise VACUUM rebuilds the file and
      // releases the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs. Room checks
    // these against the converters supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlarmDao.class, AlarmDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WatchlistDao.class, WatchlistDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AlarmDao alarmDao() {
    // Returns without locking once the DAO exists.
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        // Checks again under the lock, because another thread may have created the DAO between the
        // first check and getting the lock. Without this check two instances could be built.
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }

  @Override
  public WatchlistDao getWatchlistDao() {
    // Same double-checked creation as alarmDao(), and it locks on the same object.
    if (_watchlistDao != null) {
      return _watchlistDao;
    } else {
      synchronized(this) {
        if(_watchlistDao == null) {
          _watchlistDao = new WatchlistDao_Impl(this);
        }
        return _watchlistDao;
      }
    }
  }
}
