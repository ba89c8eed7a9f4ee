/*
 * Defines the concrete Room database over three tables: `server`, `portal_account` and
 * `server_update_mgr`, each keyed by `server_id`. `createOpenHelper` wires a `RoomOpenHelper`
 * delegate at schema version 3. That delegate creates and drops the tables, forwards lifecycle
 * events to registered callbacks, and checks on open that the on-disk schema matches the expected
 * column, index and key layout. `onOpen` stores the live database and starts the invalidation
 * tracker, which watches the same three table names listed in `createInvalidationTracker`. Each
 * DAO getter lazily builds one shared instance bound to this database. `clearAllTables` empties
 * all three tables in a single transaction, then checkpoints and vacuums the file.
 */
package tv.solvinia.molprovider.module.db.etc;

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

import tv.solvinia.molprovider.module.db.etc.account.AccountDao;
import tv.solvinia.molprovider.module.db.etc.account.AccountDao_Impl;
import tv.solvinia.molprovider.module.db.etc.server.ServerDao;
import tv.solvinia.molprovider.module.db.etc.server.ServerDao_Impl;
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateDao;
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateDao_Impl;

/**
 * Concrete database behind `EtcDatabase`. The abstract DAO getters are answered here with lazily
 * built implementations, and the schema that `RoomOpenHelper` creates and validates is described
 * inline below.
 */
public final class EtcDatabase_Impl extends EtcDatabase {
  /**
   * Cached `ServerDao`, null until the first `getServerDao` call. It is volatile so the unlocked
   * first read in the getter sees a fully constructed instance published by another thread.
   */
  private volatile ServerDao _serverDao;

  /**
   * Cached `AccountDao`, null until the first `getAccountDao` call; volatile for the same unlocked
   * fast-path read as the server DAO field.
   */
  private volatile AccountDao _accountDao;

  /**
   * Cached `ServerUpdateDao`, null until the first `getServerUpdateDao` call; volatile for the
   * same double-checked read.
   */
  private volatile ServerUpdateDao _serverUpdateDao;

  /**
   * Builds the `SQLite` open helper for this database. The returned helper runs the
   * `RoomOpenHelper` callback below whenever the file is created, upgraded, downgraded or opened.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The delegate is built with version 3, so `RoomOpenHelper` creates or migrates the file to
    // that version. The first string passed after the delegate must equal the value
    // `createAllTables` writes into `room_master_table`. Changing the schema means changing the
    // statements, the validation tables and those strings together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs only for a new file or after a destructive drop. Each statement uses `IF NOT EXISTS`,
      // so re-running it over an existing table leaves that table untouched.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Every column is `NOT NULL` with no default, so each insert must supply all 31 values.
        // `server_id` is the single-column primary key, giving at most one row per id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `server` (`server_id` INTEGER NOT NULL, `server_type` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `user_id` TEXT NOT NULL, `password` TEXT NOT NULL, `epg_offset` INTEGER NOT NULL, `user_mac` TEXT NOT NULL, `user_serial` TEXT NOT NULL, `device_id1` TEXT NOT NULL, `device_id2` TEXT NOT NULL, `play_user_agent` TEXT NOT NULL, `api_user_agent` TEXT NOT NULL, `use_utc` INTEGER NOT NULL, `use_simple_epg` INTEGER NOT NULL, `use_group_number` INTEGER NOT NULL, `expire_status` TEXT NOT NULL, `expire_time` TEXT NOT NULL, `installer` INTEGER NOT NULL, `position` INTEGER NOT NULL, `login_required` INTEGER NOT NULL, `playlist_vod_url` TEXT NOT NULL, `playlist_epg_url1` TEXT NOT NULL, `playlist_epg_url2` TEXT NOT NULL, `playlist_epg_url3` TEXT NOT NULL, `playlist_epg_url4` TEXT NOT NULL, `playlist_epg_url5` TEXT NOT NULL, `epg_update_interval` INTEGER NOT NULL, `export_added` INTEGER NOT NULL, `expire_notify_time` TEXT NOT NULL, PRIMARY KEY(`server_id`))");
        // Non-unique composite index on (`server_id`, `name`). Its name, uniqueness and column
        // order must match the `Index` built in `onValidateSchema`, or validation fails on the
        // next open.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_server_id_name` ON `server` (`server_id`, `name`)");
        // One account row per `server_id`, because `server_id` is the primary key here too.
        // Nothing in this schema declares a foreign key to the `server` table, so the link is kept
        // only by matching ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS `portal_account` (`server_id` INTEGER NOT NULL, `account_type` INTEGER NOT NULL, `server_addr` TEXT NOT NULL, `device_id1` TEXT NOT NULL, `device_id2` TEXT NOT NULL, `device_id_length` INTEGER NOT NULL, `token` TEXT NOT NULL, `portal_path` TEXT NOT NULL, `portal_index` TEXT NOT NULL, `portal_ver` TEXT NOT NULL, `sign` TEXT NOT NULL, `phpSessionId` TEXT NOT NULL, `cookie_name` TEXT NOT NULL, `cookie_value` TEXT NOT NULL, `xpc_mac` TEXT NOT NULL, `xpc_sn` TEXT NOT NULL, `vod_path` TEXT NOT NULL, `file_vod` INTEGER NOT NULL, `mac` TEXT NOT NULL, `sn` TEXT NOT NULL, `user_id` TEXT NOT NULL, `password` TEXT NOT NULL, `matrix_index` TEXT NOT NULL, `matrix_path` TEXT NOT NULL, PRIMARY KEY(`server_id`))");
        // Non-unique index on `server_addr` alone, mirrored by the single `Index` entry expected
        // in validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_portal_account_server_addr` ON `portal_account` (`server_addr`)");
        // Per-server update bookkeeping: request and success times, status, error text, and
        // current plus last-update counts. It has no secondary index, which validation expects as
        // an empty index set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `server_update_mgr` (`server_id` INTEGER NOT NULL, `last_request_server_update_time` INTEGER NOT NULL, `last_success_server_update_time` INTEGER NOT NULL, `last_server_update_status` INTEGER NOT NULL, `last_server_update_error_reason` TEXT NOT NULL, `last_apply_time_ms` INTEGER NOT NULL, `tv_group_count` INTEGER NOT NULL, `tv_channel_count` INTEGER NOT NULL, `radio_content_count` INTEGER NOT NULL, `vod_group_count` INTEGER NOT NULL, `vod_content_count` INTEGER NOT NULL, `series_group_count` INTEGER NOT NULL, `series_content_count` INTEGER NOT NULL, `last_update_tv_group_count` INTEGER NOT NULL, `last_update_tv_channel_count` INTEGER NOT NULL, `last_update_radio_content_count` INTEGER NOT NULL, `last_update_vod_group_count` INTEGER NOT NULL, `last_update_vod_content_count` INTEGER NOT NULL, `last_update_series_group_count` INTEGER NOT NULL, `last_update_series_content_count` INTEGER NOT NULL, PRIMARY KEY(`server_id`))");
        // Holds the single identity row that `RoomOpenHelper` reads on later opens to decide
        // whether the stored schema matches this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // `INSERT OR REPLACE` overwrites any earlier identity row, so recreating the tables always
        // leaves exactly one current hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de92d5fe4886893823b7034eaaab36d3')");
      }

      // Used when a destructive migration is allowed. It drops the three data tables but not
      // `room_master_table`, which `RoomOpenHelper` rewrites when `createAllTables` runs again.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `server`");
        db.execSQL("DROP TABLE IF EXISTS `portal_account`");
        db.execSQL("DROP TABLE IF EXISTS `server_update_mgr`");
        // The callback list is checked for null before use; each registered callback is told about
        // the destructive migration after the drops, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Called after `createAllTables` for a brand-new file, so callbacks can seed rows into
      // tables that already exist.
      @Override
      protected void onCreate(@NonNull SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // `mDatabase` is assigned before the tracker is initialised and before user callbacks run.
      // That way any query a callback issues, and the tracker setup, go to this open connection.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        mDatabase = db;
        // Sets up change tracking on this connection for the tables named in
        // `createInvalidationTracker`. Observers registered later are notified when writes touch
        // those tables.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes any Room FTS content-sync triggers before migrations run. None of the three tables
      // here are FTS tables.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after a migration, since the schema has no FTS tables or views that
      // would need triggers rebuilt.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      // Checks the three tables in the order server, `portal_account`, `server_update_mgr`, and
      // returns at the first mismatch. Each check builds the expected `TableInfo`, reads the
      // actual one from the file with `TableInfo.read`, and compares them. A failed result carries
      // both descriptions so the difference can be read from the error text.
      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase db) {
        // Capacity 31 equals the number of columns declared for `server`, so the map never needs
        // to grow.
        final HashMap<String, TableInfo.Column> _columnsServer = new HashMap<String, TableInfo.Column>(31);
        // Primary-key position 1 marks `server_id` as the only key column; every other column uses
        // 0. `notNull` true matches the `NOT NULL` in the `CREATE` statement, and a null default
        // means no `DEFAULT` clause is expected.
        _columnsServer.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("server_type", new TableInfo.Column("server_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("epg_offset", new TableInfo.Column("epg_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("user_mac", new TableInfo.Column("user_mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("user_serial", new TableInfo.Column("user_serial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("device_id1", new TableInfo.Column("device_id1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("device_id2", new TableInfo.Column("device_id2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("play_user_agent", new TableInfo.Column("play_user_agent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("api_user_agent", new TableInfo.Column("api_user_agent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("use_utc", new TableInfo.Column("use_utc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("use_simple_epg", new TableInfo.Column("use_simple_epg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("use_group_number", new TableInfo.Column("use_group_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("expire_status", new TableInfo.Column("expire_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("expire_time", new TableInfo.Column("expire_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("installer", new TableInfo.Column("installer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("login_required", new TableInfo.Column("login_required", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("playlist_vod_url", new TableInfo.Column("playlist_vod_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("playlist_epg_url1", new TableInfo.Column("playlist_epg_url1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("playlist_epg_url2", new TableInfo.Column("playlist_epg_url2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("playlist_epg_url3", new TableInfo.Column("playlist_epg_url3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("playlist_epg_url4", new TableInfo.Column("playlist_epg_url4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("playlist_epg_url5", new TableInfo.Column("playlist_epg_url5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("epg_update_interval", new TableInfo.Column("epg_update_interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("export_added", new TableInfo.Column("export_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("expire_notify_time", new TableInfo.Column("expire_notify_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared, so the expected set is empty; an on-disk foreign key would
        // make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysServer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServer = new HashSet<TableInfo.Index>(1);
        // Non-unique index whose column list order (`server_id`, then `name`) must match the
        // `CREATE INDEX` statement exactly.
        _indicesServer.add(new TableInfo.Index("index_server_server_id_name", false, Arrays.asList("server_id", "name")));
        final TableInfo _infoServer = new TableInfo("server", _columnsServer, _foreignKeysServer, _indicesServer);
        // Reads the live table's columns, foreign keys and indices from the open database for
        // comparison.
        final TableInfo _existingServer = TableInfo.read(db, "server");
        // Example: a file whose `server` table lacks `expire_notify_time` yields 30 columns from
        // `TableInfo.read`, `equals` returns false, and opening stops with a message naming the
        // `ServerEntity` class and listing both layouts.
        if (!_infoServer.equals(_existingServer)) {
          return new RoomOpenHelper.ValidationResult(false, "server(tv.solvinia.molprovider.module.db.etc.server.ServerEntity).\n"
                  + " Expected:\n" + _infoServer + "\n"
                  + " Found:\n" + _existingServer);
        }
        // Capacity 24 equals the `portal_account` column count declared in `createAllTables`.
        final HashMap<String, TableInfo.Column> _columnsPortalAccount = new HashMap<String, TableInfo.Column>(24);
        // `server_id` again carries key position 1, making it the sole primary key, as in the
        // `CREATE TABLE` statement.
        _columnsPortalAccount.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("account_type", new TableInfo.Column("account_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("server_addr", new TableInfo.Column("server_addr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("device_id1", new TableInfo.Column("device_id1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("device_id2", new TableInfo.Column("device_id2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("device_id_length", new TableInfo.Column("device_id_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("portal_path", new TableInfo.Column("portal_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("portal_index", new TableInfo.Column("portal_index", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("portal_ver", new TableInfo.Column("portal_ver", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("sign", new TableInfo.Column("sign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("phpSessionId", new TableInfo.Column("phpSessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("cookie_name", new TableInfo.Column("cookie_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("cookie_value", new TableInfo.Column("cookie_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("xpc_mac", new TableInfo.Column("xpc_mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("xpc_sn", new TableInfo.Column("xpc_sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("vod_path", new TableInfo.Column("vod_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("file_vod", new TableInfo.Column("file_vod", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("mac", new TableInfo.Column("mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("sn", new TableInfo.Column("sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("matrix_index", new TableInfo.Column("matrix_index", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalAccount.put("matrix_path", new TableInfo.Column("matrix_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPortalAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPortalAccount = new HashSet<TableInfo.Index>(1);
        // Expected index on `server_addr` only, non-unique, matching the second `CREATE INDEX`
        // statement.
        _indicesPortalAccount.add(new TableInfo.Index("index_portal_account_server_addr", false, Arrays.asList("server_addr")));
        final TableInfo _infoPortalAccount = new TableInfo("portal_account", _columnsPortalAccount, _foreignKeysPortalAccount, _indicesPortalAccount);
        final TableInfo _existingPortalAccount = TableInfo.read(db, "portal_account");
        // A mismatch here is reported only after the `server` table has already matched, since the
        // checks run in sequence.
        if (!_infoPortalAccount.equals(_existingPortalAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "portal_account(tv.solvinia.molprovider.module.db.etc.account.AccountEntity).\n"
                  + " Expected:\n" + _infoPortalAccount + "\n"
                  + " Found:\n" + _existingPortalAccount);
        }
        // Capacity 20 equals the number of `server_update_mgr` columns, all `NOT NULL`.
        final HashMap<String, TableInfo.Column> _columnsServerUpdateMgr = new HashMap<String, TableInfo.Column>(20);
        _columnsServerUpdateMgr.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_request_server_update_time", new TableInfo.Column("last_request_server_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_success_server_update_time", new TableInfo.Column("last_success_server_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_server_update_status", new TableInfo.Column("last_server_update_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_server_update_error_reason", new TableInfo.Column("last_server_update_error_reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_apply_time_ms", new TableInfo.Column("last_apply_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("tv_group_count", new TableInfo.Column("tv_group_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("tv_channel_count", new TableInfo.Column("tv_channel_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("radio_content_count", new TableInfo.Column("radio_content_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("vod_group_count", new TableInfo.Column("vod_group_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("vod_content_count", new TableInfo.Column("vod_content_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("series_group_count", new TableInfo.Column("series_group_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("series_content_count", new TableInfo.Column("series_content_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_tv_group_count", new TableInfo.Column("last_update_tv_group_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_tv_channel_count", new TableInfo.Column("last_update_tv_channel_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_radio_content_count", new TableInfo.Column("last_update_radio_content_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_vod_group_count", new TableInfo.Column("last_update_vod_group_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_vod_content_count", new TableInfo.Column("last_update_vod_content_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_series_group_count", new TableInfo.Column("last_update_series_group_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerUpdateMgr.put("last_update_series_content_count", new TableInfo.Column("last_update_series_content_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerUpdateMgr = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 0: this table has no secondary index, and any index found on disk would fail
        // the comparison.
        final HashSet<TableInfo.Index> _indicesServerUpdateMgr = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerUpdateMgr = new TableInfo("server_update_mgr", _columnsServerUpdateMgr, _foreignKeysServerUpdateMgr, _indicesServerUpdateMgr);
        final TableInfo _existingServerUpdateMgr = TableInfo.read(db, "server_update_mgr");
        // Last table checked; a mismatch here still stops the open with both layouts in the
        // message.
        if (!_infoServerUpdateMgr.equals(_existingServerUpdateMgr)) {
          return new RoomOpenHelper.ValidationResult(false, "server_update_mgr(tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity).\n"
                  + " Expected:\n" + _infoServerUpdateMgr + "\n"
                  + " Found:\n" + _existingServerUpdateMgr);
        }
        // Reached only when all three tables matched, so the open proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "de92d5fe4886893823b7034eaaab36d3", "35cabfc48b6e5116bd2fcd4b716ef0af");
    // Uses the context and file name from the builder configuration. In the
    // `SupportSQLiteOpenHelper` API, a null name opens an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from whichever factory the configuration carries, so the storage layer can
    // be replaced without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the three table names whose writes trigger invalidation. Both maps are empty because the
   * schema has no FTS shadow tables and no views.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "server","portal_account","server_update_mgr");
  }

  /**
   * Removes every row from all three tables but keeps the schema and the identity row. It throws
   * through `assertNotMainThread` when called on the main thread unless the builder allowed
   * main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so a failure part-way leaves every table as it
      // was rather than half-cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `server`");
      _db.execSQL("DELETE FROM `portal_account`");
      _db.execSQL("DELETE FROM `server_update_mgr`");
      super.setTransactionSuccessful();
    } finally {
      // `endTransaction` runs even if a delete throws, so the transaction is always closed; it
      // commits only when `setTransactionSuccessful` was reached.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves logged pages into the main file before vacuuming.
      // The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller is inside an outer transaction, this one nested inside it and the connection
      // is still in a transaction. `VACUUM` is skipped then, since `SQLite` rejects it inside a
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares. Room checks this
   * map against the converters supplied at build time.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ServerDao.class, ServerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ServerUpdateDao.class, ServerUpdateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy init: the unlocked read returns the cached DAO on most calls. The second
   * null check inside the lock ensures two racing threads still create only one `ServerDao_Impl`.
   */
  @Override
  public ServerDao getServerDao() {
    if (_serverDao != null) {
      return _serverDao;
    } else {
      synchronized(this) {
        if(_serverDao == null) {
          _serverDao = new ServerDao_Impl(this);
        }
        return _serverDao;
      }
    }
  }

  /**
   * Same double-checked pattern as `getServerDao`, locking on this database so all three getters
   * share one monitor.
   */
  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  /**
   * Same double-checked pattern; the instance is created once and returned to every later caller.
   */
  @Override
  public ServerUpdateDao getServerUpdateDao() {
    if (_serverUpdateDao != null) {
      return _serverUpdateDao;
    } else {
      synchronized(this) {
        if(_serverUpdateDao == null) {
          _serverUpdateDao = new ServerUpdateDao_Impl(this);
        }
        return _serverUpdateDao;
      }
    }
  }
}
