/*
 * Defines an eleven-table SQLite schema for on-demand video data and connects it to Room's open
 * helper. The tables hold groups, contents, favorites, favorite seasons, watch history, filters
 * and per-group or per-content options. When the file is opened, RoomOpenHelper calls the delegate
 * built in createOpenHelper: createAllTables and onCreate for a new file, dropAllTables for a
 * destructive migration, onValidateSchema to compare every live table with its expected shape, and
 * then onOpen to bind the database and prepare invalidation tracking. DAO implementations are
 * created lazily, at most one per type, and all of them share this database object. The eleven
 * table names are repeated in the create, drop, validate, invalidation and clear steps, and those
 * lists must be changed together.
 */
package tv.solvinia.molprovider.module.db.vod;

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

import tv.solvinia.molprovider.module.db.vod.content.VodContentDao;
import tv.solvinia.molprovider.module.db.vod.content.VodContentDao_Impl;
import tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateDao;
import tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateDao_Impl;
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteDao;
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteDao_Impl;
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonDao;
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonDao_Impl;
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryDao;
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryDao_Impl;
import tv.solvinia.molprovider.module.db.vod.group.VodGroupDao;
import tv.solvinia.molprovider.module.db.vod.group.VodGroupDao_Impl;
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateDao;
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateDao_Impl;
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentDao;
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentDao_Impl;
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupDao;
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupDao_Impl;
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupDao;
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupDao_Impl;
import tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterDao;
import tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterDao_Impl;

/**
 * Concrete database returned by Room for VodDatabase. It answers the abstract DAO getters and
 * passes itself to each DAO implementation, so every query uses the same open helper, transaction
 * state and invalidation tracker.
 */
public final class VodDatabase_Impl extends VodDatabase {
  /**
   * Each DAO field starts null and is assigned only inside its getter, under the lock. Being
   * volatile, the unlocked first read in the getter sees either null or a fully constructed DAO
   * written by another thread, never a half-built one.
   */
  private volatile VodFavoriteSeasonDao _vodFavoriteSeasonDao;

  private volatile VodGroupDao _vodGroupDao;

  private volatile VodGroupUpdateDao _vodGroupUpdateDao;

  private volatile VodContentDao _vodContentDao;

  private volatile VodContentUpdateDao _vodContentUpdateDao;

  private volatile VodFavoriteDao _vodFavoriteDao;

  private volatile VodHistoryDao _vodHistoryDao;

  private volatile StkVodFilterDao _stkVodFilterDao;

  private volatile VodOptGroupDao _vodOptGroupDao;

  private volatile VodOptPinGroupDao _vodOptPinGroupDao;

  private volatile VodOptContentDao _vodOptContentDao;

  /**
   * Room calls this once while the database is being built. The helper it returns does not open
   * the file yet. The callback below runs on the first getWritableDatabase or getReadableDatabase
   * call.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide between creating the schema, running migrations or
    // opening the file as it is. The first hash string at the end of this call must equal the
    // value inserted into room_master_table in createAllTables; on an existing file a mismatch
    // stops the open with a data-integrity error instead of using the wrong schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the file has no schema yet. Every column of `groups` is NOT NULL, and the
        // text `key` is the single primary key. Backticks quote identifiers such as `groups` and
        // `key`, which are also SQL keywords.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`number` INTEGER NOT NULL, `key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Composite non-unique index. SQLite can use it for filters on server_id alone, on
        // server_id plus vod_type, or on all three columns. It cannot use it for vod_type or
        // group_id without server_id, because only a leading prefix of the columns helps.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_server_id_vod_type_group_id` ON `groups` (`server_id`, `vod_type`, `group_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_key` ON `groups` (`key`)");
        // Same columns, types and key as `groups`, but with no secondary index. onValidateSchema
        // expects zero indexes here, so an index added in this statement alone would make
        // validation fail on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups_update` (`number` INTEGER NOT NULL, `key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Thirty-two columns keyed by content_key. Only number, content_key, server_id, vod_type,
        // vod_id, vod_name and the integer flag and count columns are NOT NULL; every descriptive
        // text column may hold null. stream_type is TEXT in this table, while `favorite` and
        // `history` store it as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contents` (`number` INTEGER NOT NULL, `content_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `vod_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `group_id` TEXT, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `stream_type` TEXT, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, PRIMARY KEY(`content_key`))");
        // Four-column lookup index. group_id is nullable in `contents`, and rows with a null
        // group_id are still indexed under that null.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contents_server_id_vod_type_group_id_vod_id` ON `contents` (`server_id`, `vod_type`, `group_id`, `vod_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contents_content_key` ON `contents` (`content_key`)");
        // Mirrors `contents` column for column, with the same key and no indexes. Any change to
        // one column list has to be made in both CREATE statements and in both validation blocks.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contents_update` (`number` INTEGER NOT NULL, `content_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `vod_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `group_id` TEXT, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `stream_type` TEXT, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, PRIMARY KEY(`content_key`))");
        // The primary key has five parts: protocol, server_id, category_id, stream_type and
        // stream_id. The same stream_id can therefore be a favorite once for each combination of
        // the other four. The last four columns (record_time, season_count, episode_count,
        // series_last_update_time) are NOT NULL integers that exist only in this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `number` INTEGER NOT NULL, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, `record_time` INTEGER NOT NULL, `season_count` INTEGER NOT NULL, `episode_count` INTEGER NOT NULL, `series_last_update_time` INTEGER NOT NULL, PRIMARY KEY(`protocol`, `server_id`, `category_id`, `stream_type`, `stream_id`))");
        // The seven-part key adds season_id and episode_id to the favorite key, so each episode
        // gets its own row with its own playback_position and playback_duration. For example, two
        // episodes of one series differ only in episode_id and form two rows, while watching the
        // same episode again hits the same key. Both ids are NOT NULL, so rows for films also need
        // a value in each.
        db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `season_id` TEXT NOT NULL, `episode_id` TEXT NOT NULL, `vod_name` TEXT NOT NULL, `number` INTEGER NOT NULL, `poster` TEXT, `genres` TEXT, `director` TEXT, `actors` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `adult` INTEGER NOT NULL, `year` TEXT, `rating` TEXT, `update_date` TEXT, `o_name` TEXT, `fname` TEXT, `is_series` INTEGER NOT NULL, `series` TEXT, `status` INTEGER NOT NULL, `kinopoisk_id` TEXT, `age` TEXT, `autocomplete_provider` TEXT, `fav` INTEGER NOT NULL, `cmd` TEXT, `has_files` INTEGER NOT NULL, `container_extension` TEXT, `backdrop_path` TEXT, `youtube_trailer` TEXT, `season_num` INTEGER NOT NULL, `episode_num` INTEGER NOT NULL, `episode_plot` TEXT, `episode_duration` INTEGER NOT NULL, `episode_rating` TEXT, `episode_extension` TEXT, `playback_position` INTEGER NOT NULL, `playback_duration` INTEGER NOT NULL, `record_time` INTEGER NOT NULL, PRIMARY KEY(`protocol`, `server_id`, `category_id`, `stream_type`, `stream_id`, `season_id`, `episode_id`))");
        // One row per filter_key. server_id, vod_type, filter_id, filter_title and filter_type are
        // all required, and there is no secondary index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stk_filters` (`filter_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `filter_id` TEXT NOT NULL, `filter_title` TEXT NOT NULL, `filter_type` INTEGER NOT NULL, PRIMARY KEY(`filter_key`))");
        // Holds hidden and lock flags for a group, one row per `key`. The secondary index serves
        // lookups by server, type and group id instead of by key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `opt_group` (`key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `hidden` INTEGER NOT NULL, `lock` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_opt_group_server_id_vod_type_group_id` ON `opt_group` (`server_id`, `vod_type`, `group_id`)");
        // Stores a position for each pinned group key. The position is a plain NOT NULL integer,
        // and the schema does not make it unique within a server or type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `opt_pin_group` (`key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_opt_pin_group_server_id_vod_type_group_id` ON `opt_pin_group` (`server_id`, `vod_type`, `group_id`)");
        // Per-content options, one row per content_key. All thirteen columns are NOT NULL,
        // including audio, subtitle, audio_delay and subtitle_delay, which are stored as TEXT. An
        // insert must therefore supply a non-null string for each of them, even when no choice has
        // been made.
        db.execSQL("CREATE TABLE IF NOT EXISTS `opt_content` (`content_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `vod_type` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `vod_id` TEXT NOT NULL, `vod_season_id` TEXT NOT NULL, `vod_episode_id` TEXT NOT NULL, `hidden` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `audio` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `audio_delay` TEXT NOT NULL, `subtitle_delay` TEXT NOT NULL, PRIMARY KEY(`content_key`))");
        // Six-column index running from server_id down to vod_episode_id. It can be used for any
        // leading prefix, such as all options for one vod_id in a group, or a single episode.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_opt_content_server_id_vod_type_group_id_vod_id_vod_season_id_vod_episode_id` ON `opt_content` (`server_id`, `vod_type`, `group_id`, `vod_id`, `vod_season_id`, `vod_episode_id`)");
        // protocol is required here but is not part of the key. The key order is server_id,
        // stream_type, category_id, stream_id, season_number, which differs from the order used in
        // `favorite`. Two rows that differ only in protocol therefore share one key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_season` (`protocol` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `stream_type` INTEGER NOT NULL, `stream_id` TEXT NOT NULL, `season_number` INTEGER NOT NULL, `episode_count` INTEGER NOT NULL, `new_added` INTEGER NOT NULL, `user_confirm` INTEGER NOT NULL, `update_time_ms` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `stream_type`, `category_id`, `stream_id`, `season_number`))");
        // This index names the same five columns in the same order as the primary key clause, and
        // onValidateSchema expects exactly this column list.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_season_server_id_stream_type_category_id_stream_id_season_number` ON `favorite_season` (`server_id`, `stream_type`, `category_id`, `stream_id`, `season_number`)");
        // Room's own bookkeeping table. It is not in the invalidation list, is not dropped by
        // dropAllTables and is not emptied by clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row, so running this again overwrites
        // the stored hash instead of adding a second row. The stored hash is what the open check
        // compares with the hash given to the constructor.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3761bd201e658b3193b9b6c96c3723b2')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when a migration path is missing and destructive fallback applies. IF EXISTS lets
        // the drop succeed even if some tables were never created. room_master_table is left in
        // place, and RoomOpenHelper then runs createAllTables again.
        db.execSQL("DROP TABLE IF EXISTS `groups`");
        db.execSQL("DROP TABLE IF EXISTS `groups_update`");
        db.execSQL("DROP TABLE IF EXISTS `contents`");
        db.execSQL("DROP TABLE IF EXISTS `contents_update`");
        db.execSQL("DROP TABLE IF EXISTS `favorite`");
        db.execSQL("DROP TABLE IF EXISTS `history`");
        db.execSQL("DROP TABLE IF EXISTS `stk_filters`");
        db.execSQL("DROP TABLE IF EXISTS `opt_group`");
        db.execSQL("DROP TABLE IF EXISTS `opt_pin_group`");
        db.execSQL("DROP TABLE IF EXISTS `opt_content`");
        db.execSQL("DROP TABLE IF EXISTS `favorite_season`");
        // mCallbacks holds the callbacks registered on the builder and is null when none were
        // added. Each callback is told about the destructive migration only after all eleven
        // tables have been dropped.
        if (mCallbacks != null) {
          // The loop uses an index with a cached size instead of an iterator. It expects the
          // callback list not to change while it runs.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Reached only for a brand-new file, after createAllTables. Callbacks therefore see the
        // complete empty schema and can seed rows in it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database must be stored before the invalidation tracker is initialised, and both
        // steps must finish before any user callback runs. Otherwise a callback that queries
        // through a DAO could run before the database and tracker are ready.
        mDatabase = db;
        // Prepares the invalidation tracker's bookkeeping on this connection. Later writes to any
        // of the eleven tracked tables can then be reported to observers.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step and removes Room's FTS content-sync triggers, so a
        // migration can change tables without old triggers firing. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Validation runs after create or migration. For each table it builds the expected
        // TableInfo, reads the actual one from the live file, and compares the two. The first
        // mismatch returns at once, so tables later in the order are not checked in that pass. A
        // false result stops the open with an error naming the table, its entity class, and the
        // expected and found shapes.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are the name, type affinity, NOT NULL flag, position in the primary
        // key, default value and origin. Position 0 means the column is not in the key, and a null
        // default means none was declared.
        _columnsGroups.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 with no other column above 0 means `key` alone forms the primary key,
        // matching PRIMARY KEY(`key`) in the CREATE statement.
        _columnsGroups.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected. A FOREIGN KEY clause added to the CREATE statement without
        // a matching entry here would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        // The capacity of 2 matches the two indexes created for `groups`. The set is compared by
        // content, so the order of the add calls does not matter.
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(2);
        // false marks the index as non-unique, matching CREATE INDEX without UNIQUE. The column
        // list order must match the index definition.
        _indicesGroups.add(new TableInfo.Index("index_groups_server_id_vod_type_group_id", false, Arrays.asList("server_id", "vod_type", "group_id")));
        _indicesGroups.add(new TableInfo.Index("index_groups_key", false, Arrays.asList("key")));
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        // Reads the columns, keys and indexes that actually exist in the opened file, whether that
        // file was just created or was migrated from an older version.
        final TableInfo _existingGroups = TableInfo.read(db, "groups");
        if (!_infoGroups.equals(_existingGroups)) {
          // The message gives the table name with its entity class, then the expected and the
          // found TableInfo. When one stored column differs, both descriptions appear in the
          // error.
          return new RoomOpenHelper.ValidationResult(false, "groups(tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        // `groups_update` is checked with the same seven column definitions as `groups`. It is a
        // separate block, so a change to one table does not carry over to the other.
        final HashMap<String, TableInfo.Column> _columnsGroupsUpdate = new HashMap<String, TableInfo.Column>(7);
        _columnsGroupsUpdate.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsUpdate.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsUpdate.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsUpdate.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsUpdate.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsUpdate.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsUpdate.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupsUpdate = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set is expected. Creating an index on `groups_update` would require
        // adding it here too.
        final HashSet<TableInfo.Index> _indicesGroupsUpdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupsUpdate = new TableInfo("groups_update", _columnsGroupsUpdate, _foreignKeysGroupsUpdate, _indicesGroupsUpdate);
        final TableInfo _existingGroupsUpdate = TableInfo.read(db, "groups_update");
        if (!_infoGroupsUpdate.equals(_existingGroupsUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "groups_update(tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity).\n"
                  + " Expected:\n" + _infoGroupsUpdate + "\n"
                  + " Found:\n" + _existingGroupsUpdate);
        }
        // Capacity 32 matches the thirty-two columns of `contents`. A column added to the entity
        // has to appear in the CREATE statement and here with the same name, affinity and
        // nullability.
        final HashMap<String, TableInfo.Column> _columnsContents = new HashMap<String, TableInfo.Column>(32);
        _columnsContents.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("content_key", new TableInfo.Column("content_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("vod_id", new TableInfo.Column("vod_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("vod_name", new TableInfo.Column("vod_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // group_id is nullable here (false), while it is NOT NULL in `groups`. A content row may
        // therefore exist without any group id.
        _columnsContents.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("actors", new TableInfo.Column("actors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // duration is an INTEGER marked not-null. A null from the data source has to become a
        // number before insertion, or the NOT NULL constraint rejects the row.
        _columnsContents.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("adult", new TableInfo.Column("adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("o_name", new TableInfo.Column("o_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("fname", new TableInfo.Column("fname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("is_series", new TableInfo.Column("is_series", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("series", new TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("kinopoisk_id", new TableInfo.Column("kinopoisk_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("age", new TableInfo.Column("age", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("autocomplete_provider", new TableInfo.Column("autocomplete_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("cmd", new TableInfo.Column("cmd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("has_files", new TableInfo.Column("has_files", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // stream_type is TEXT affinity in `contents`. A Column that said INTEGER here, as the
        // favorite and history tables do, would no longer match the CREATE statement and would
        // fail validation.
        _columnsContents.put("stream_type", new TableInfo.Column("stream_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("container_extension", new TableInfo.Column("container_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("backdrop_path", new TableInfo.Column("backdrop_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContents.put("youtube_trailer", new TableInfo.Column("youtube_trailer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContents = new HashSet<TableInfo.Index>(2);
        // Expected four-column index, listed in the same column order as its CREATE INDEX.
        _indicesContents.add(new TableInfo.Index("index_contents_server_id_vod_type_group_id_vod_id", false, Arrays.asList("server_id", "vod_type", "group_id", "vod_id")));
        _indicesContents.add(new TableInfo.Index("index_contents_content_key", false, Arrays.asList("content_key")));
        final TableInfo _infoContents = new TableInfo("contents", _columnsContents, _foreignKeysContents, _indicesContents);
        final TableInfo _existingContents = TableInfo.read(db, "contents");
        if (!_infoContents.equals(_existingContents)) {
          return new RoomOpenHelper.ValidationResult(false, "contents(tv.solvinia.molprovider.module.db.vod.content.VodContentEntity).\n"
                  + " Expected:\n" + _infoContents + "\n"
                  + " Found:\n" + _existingContents);
        }
        // `contents_update` is validated against the same thirty-two columns as `contents`. The
        // index set below is the only difference between the two blocks.
        final HashMap<String, TableInfo.Column> _columnsContentsUpdate = new HashMap<String, TableInfo.Column>(32);
        _columnsContentsUpdate.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("content_key", new TableInfo.Column("content_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("vod_id", new TableInfo.Column("vod_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("vod_name", new TableInfo.Column("vod_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("actors", new TableInfo.Column("actors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("adult", new TableInfo.Column("adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("o_name", new TableInfo.Column("o_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("fname", new TableInfo.Column("fname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("is_series", new TableInfo.Column("is_series", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("series", new TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("kinopoisk_id", new TableInfo.Column("kinopoisk_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("age", new TableInfo.Column("age", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("autocomplete_provider", new TableInfo.Column("autocomplete_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("cmd", new TableInfo.Column("cmd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("has_files", new TableInfo.Column("has_files", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("stream_type", new TableInfo.Column("stream_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("container_extension", new TableInfo.Column("container_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("backdrop_path", new TableInfo.Column("backdrop_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentsUpdate.put("youtube_trailer", new TableInfo.Column("youtube_trailer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentsUpdate = new HashSet<TableInfo.ForeignKey>(0);
        // No indexes are expected for `contents_update`, matching its CREATE statement.
        final HashSet<TableInfo.Index> _indicesContentsUpdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentsUpdate = new TableInfo("contents_update", _columnsContentsUpdate, _foreignKeysContentsUpdate, _indicesContentsUpdate);
        final TableInfo _existingContentsUpdate = TableInfo.read(db, "contents_update");
        if (!_infoContentsUpdate.equals(_existingContentsUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "contents_update(tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateEntity).\n"
                  + " Expected:\n" + _infoContentsUpdate + "\n"
                  + " Found:\n" + _existingContentsUpdate);
        }
        // Thirty-five columns for `favorite`. Positions 1 to 5 on the first five entries follow
        // the PRIMARY KEY clause: protocol 1, server_id 2, category_id 3, stream_type 4, stream_id
        // 5.
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(35);
        _columnsFavorite.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // stream_type is INTEGER in `favorite`, with key position 4. Because it is part of the
        // key, its value is required on every insert.
        _columnsFavorite.put("stream_type", new TableInfo.Column("stream_type", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("stream_id", new TableInfo.Column("stream_id", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("vod_name", new TableInfo.Column("vod_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("actors", new TableInfo.Column("actors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("adult", new TableInfo.Column("adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("o_name", new TableInfo.Column("o_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("fname", new TableInfo.Column("fname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("is_series", new TableInfo.Column("is_series", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("series", new TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("kinopoisk_id", new TableInfo.Column("kinopoisk_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("age", new TableInfo.Column("age", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("autocomplete_provider", new TableInfo.Column("autocomplete_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("cmd", new TableInfo.Column("cmd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("has_files", new TableInfo.Column("has_files", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("container_extension", new TableInfo.Column("container_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("backdrop_path", new TableInfo.Column("backdrop_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("youtube_trailer", new TableInfo.Column("youtube_trailer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // record_time is a required INTEGER with no default, so every favorite insert must supply
        // a value.
        _columnsFavorite.put("record_time", new TableInfo.Column("record_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // season_count, episode_count and series_last_update_time are required integers that exist
        // only in this table among the content tables. The two counts are NOT NULL, so a film is
        // stored with numbers in them as well.
        _columnsFavorite.put("season_count", new TableInfo.Column("season_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("episode_count", new TableInfo.Column("episode_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("series_last_update_time", new TableInfo.Column("series_last_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(db, "favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite(tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // Capacity 42 for `history`. Key positions run from 1 to 7 across protocol, server_id,
        // category_id, stream_type, stream_id, season_id and episode_id.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(42);
        _columnsHistory.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("stream_type", new TableInfo.Column("stream_type", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("stream_id", new TableInfo.Column("stream_id", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        // season_id and episode_id hold key positions 6 and 7. Removing either one from the key
        // would merge the per-episode rows of one stream into a single row.
        _columnsHistory.put("season_id", new TableInfo.Column("season_id", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("episode_id", new TableInfo.Column("episode_id", "TEXT", true, 7, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("vod_name", new TableInfo.Column("vod_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("actors", new TableInfo.Column("actors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("adult", new TableInfo.Column("adult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("o_name", new TableInfo.Column("o_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("fname", new TableInfo.Column("fname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("is_series", new TableInfo.Column("is_series", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("series", new TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("kinopoisk_id", new TableInfo.Column("kinopoisk_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("age", new TableInfo.Column("age", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("autocomplete_provider", new TableInfo.Column("autocomplete_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("cmd", new TableInfo.Column("cmd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("has_files", new TableInfo.Column("has_files", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("container_extension", new TableInfo.Column("container_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("backdrop_path", new TableInfo.Column("backdrop_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("youtube_trailer", new TableInfo.Column("youtube_trailer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // season_num and episode_num are required integers, separate from the text season_id and
        // episode_id that form the key.
        _columnsHistory.put("season_num", new TableInfo.Column("season_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("episode_num", new TableInfo.Column("episode_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("episode_plot", new TableInfo.Column("episode_plot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("episode_duration", new TableInfo.Column("episode_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("episode_rating", new TableInfo.Column("episode_rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("episode_extension", new TableInfo.Column("episode_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // playback_position and playback_duration are required integers kept per history row,
        // which means per episode because of the seven-part key.
        _columnsHistory.put("playback_position", new TableInfo.Column("playback_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("playback_duration", new TableInfo.Column("playback_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("record_time", new TableInfo.Column("record_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        // Six columns for `stk_filters`, with filter_key as the single key column at position 1.
        final HashMap<String, TableInfo.Column> _columnsStkFilters = new HashMap<String, TableInfo.Column>(6);
        _columnsStkFilters.put("filter_key", new TableInfo.Column("filter_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStkFilters.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStkFilters.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStkFilters.put("filter_id", new TableInfo.Column("filter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStkFilters.put("filter_title", new TableInfo.Column("filter_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStkFilters.put("filter_type", new TableInfo.Column("filter_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStkFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStkFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStkFilters = new TableInfo("stk_filters", _columnsStkFilters, _foreignKeysStkFilters, _indicesStkFilters);
        final TableInfo _existingStkFilters = TableInfo.read(db, "stk_filters");
        if (!_infoStkFilters.equals(_existingStkFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "stk_filters(tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterEntity).\n"
                  + " Expected:\n" + _infoStkFilters + "\n"
                  + " Found:\n" + _existingStkFilters);
        }
        // `opt_group` has six columns and one secondary index on server_id, vod_type and group_id.
        final HashMap<String, TableInfo.Column> _columnsOptGroup = new HashMap<String, TableInfo.Column>(6);
        _columnsOptGroup.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptGroup.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptGroup.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptGroup.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptGroup.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `lock` is a required integer, like hidden. Backticks keep it usable as a column name in
        // the CREATE statement.
        _columnsOptGroup.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptGroup = new HashSet<TableInfo.Index>(1);
        _indicesOptGroup.add(new TableInfo.Index("index_opt_group_server_id_vod_type_group_id", false, Arrays.asList("server_id", "vod_type", "group_id")));
        final TableInfo _infoOptGroup = new TableInfo("opt_group", _columnsOptGroup, _foreignKeysOptGroup, _indicesOptGroup);
        final TableInfo _existingOptGroup = TableInfo.read(db, "opt_group");
        if (!_infoOptGroup.equals(_existingOptGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "opt_group(tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity).\n"
                  + " Expected:\n" + _infoOptGroup + "\n"
                  + " Found:\n" + _existingOptGroup);
        }
        // Five columns for `opt_pin_group`. position is required but is not part of any index.
        final HashMap<String, TableInfo.Column> _columnsOptPinGroup = new HashMap<String, TableInfo.Column>(5);
        _columnsOptPinGroup.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptPinGroup.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptPinGroup.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptPinGroup.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptPinGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptPinGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptPinGroup = new HashSet<TableInfo.Index>(1);
        _indicesOptPinGroup.add(new TableInfo.Index("index_opt_pin_group_server_id_vod_type_group_id", false, Arrays.asList("server_id", "vod_type", "group_id")));
        final TableInfo _infoOptPinGroup = new TableInfo("opt_pin_group", _columnsOptPinGroup, _foreignKeysOptPinGroup, _indicesOptPinGroup);
        final TableInfo _existingOptPinGroup = TableInfo.read(db, "opt_pin_group");
        if (!_infoOptPinGroup.equals(_existingOptPinGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "opt_pin_group(tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity).\n"
                  + " Expected:\n" + _infoOptPinGroup + "\n"
                  + " Found:\n" + _existingOptPinGroup);
        }
        // Thirteen columns for `opt_content`, all required. content_key alone is the key, at
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsOptContent = new HashMap<String, TableInfo.Column>(13);
        _columnsOptContent.put("content_key", new TableInfo.Column("content_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("vod_type", new TableInfo.Column("vod_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("vod_id", new TableInfo.Column("vod_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("vod_season_id", new TableInfo.Column("vod_season_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("vod_episode_id", new TableInfo.Column("vod_episode_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // audio and subtitle are TEXT NOT NULL, so a default string must be stored when nothing
        // has been chosen yet.
        _columnsOptContent.put("audio", new TableInfo.Column("audio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two delay values are validated as TEXT. They are stored as strings, not numbers.
        _columnsOptContent.put("audio_delay", new TableInfo.Column("audio_delay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptContent.put("subtitle_delay", new TableInfo.Column("subtitle_delay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptContent = new HashSet<TableInfo.Index>(1);
        _indicesOptContent.add(new TableInfo.Index("index_opt_content_server_id_vod_type_group_id_vod_id_vod_season_id_vod_episode_id", false, Arrays.asList("server_id", "vod_type", "group_id", "vod_id", "vod_season_id", "vod_episode_id")));
        final TableInfo _infoOptContent = new TableInfo("opt_content", _columnsOptContent, _foreignKeysOptContent, _indicesOptContent);
        final TableInfo _existingOptContent = TableInfo.read(db, "opt_content");
        if (!_infoOptContent.equals(_existingOptContent)) {
          return new RoomOpenHelper.ValidationResult(false, "opt_content(tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity).\n"
                  + " Expected:\n" + _infoOptContent + "\n"
                  + " Found:\n" + _existingOptContent);
        }
        // Ten columns for `favorite_season`. Key positions follow the PRIMARY KEY clause, not the
        // declaration order.
        final HashMap<String, TableInfo.Column> _columnsFavoriteSeason = new HashMap<String, TableInfo.Column>(10);
        // protocol has position 0 and is outside the key even though it is NOT NULL. This matches
        // the CREATE statement, whose key clause omits it.
        _columnsFavoriteSeason.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 matches server_id coming first in PRIMARY KEY(`server_id`, `stream_type`,
        // `category_id`, `stream_id`, `season_number`).
        _columnsFavoriteSeason.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // category_id is declared before stream_type but takes position 3, because the key clause
        // lists stream_type second. Swapping these positions in either place would make validation
        // fail.
        _columnsFavoriteSeason.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteSeason.put("stream_type", new TableInfo.Column("stream_type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteSeason.put("stream_id", new TableInfo.Column("stream_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        // season_number is last in the key at position 5, so each season of a favorite stream is
        // its own row.
        _columnsFavoriteSeason.put("season_number", new TableInfo.Column("season_number", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteSeason.put("episode_count", new TableInfo.Column("episode_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteSeason.put("new_added", new TableInfo.Column("new_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteSeason.put("user_confirm", new TableInfo.Column("user_confirm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteSeason.put("update_time_ms", new TableInfo.Column("update_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteSeason = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteSeason = new HashSet<TableInfo.Index>(1);
        // Expected index with the same five columns in the same order as the primary key.
        _indicesFavoriteSeason.add(new TableInfo.Index("index_favorite_season_server_id_stream_type_category_id_stream_id_season_number", false, Arrays.asList("server_id", "stream_type", "category_id", "stream_id", "season_number")));
        final TableInfo _infoFavoriteSeason = new TableInfo("favorite_season", _columnsFavoriteSeason, _foreignKeysFavoriteSeason, _indicesFavoriteSeason);
        final TableInfo _existingFavoriteSeason = TableInfo.read(db, "favorite_season");
        if (!_infoFavoriteSeason.equals(_existingFavoriteSeason)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite_season(tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity).\n"
                  + " Expected:\n" + _infoFavoriteSeason + "\n"
                  + " Found:\n" + _existingFavoriteSeason);
        }
        // Reached only after all eleven tables matched, and lets the open continue to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3761bd201e658b3193b9b6c96c3723b2", "d1b8c3dcff2e6f8e4ef268065728cc64");
    // Builds the helper configuration from the builder's context, file name and the callback
    // above. With a null name the helper works on an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the database configuration, so the builder decides which SQLite
    // implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table map is used only for FTS tables, and the view map only for database views.
    // This schema has neither, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These eleven names must match the created tables exactly. A table missing from this list
    // never notifies observers when it changes, and an unknown name fails when observers are
    // registered.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "groups","groups_update","contents","contents_update","favorite","history","stk_filters","opt_group","opt_pin_group","opt_content","favorite_season");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed on the builder.
    // This stops the deletes and VACUUM from blocking the UI.
    super.assertNotMainThread();
    // Getting the writable database may open the file for the first time. That runs the create,
    // migrate, validate and open callbacks before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase instead of directly on _db. This keeps the
      // invalidation tracker in step, so observers of these tables are told about the deletes.
      super.beginTransaction();
      // No foreign keys are declared, so the order of these DELETE statements does not matter.
      // room_master_table is not touched, so the schema hash survives the wipe.
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `groups_update`");
      _db.execSQL("DELETE FROM `contents`");
      _db.execSQL("DELETE FROM `contents_update`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `stk_filters`");
      _db.execSQL("DELETE FROM `opt_group`");
      _db.execSQL("DELETE FROM `opt_pin_group`");
      _db.execSQL("DELETE FROM `opt_content`");
      _db.execSQL("DELETE FROM `favorite_season`");
      // Reached only if every DELETE succeeded. If one throws, endTransaction rolls back all of
      // them and the exception propagates once the finally block has run.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful was reached.
      super.endTransaction();
      // A full WAL checkpoint copies committed pages from the write-ahead log back into the main
      // file. Only the side effect matters, so the result cursor is closed at once. Because this
      // sits in finally, it also runs after a failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
      // endTransaction only closed the nested level, inTransaction still reports true, and the
      // vacuum is skipped. Otherwise VACUUM rebuilds the file to release the pages the deletes
      // freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each of the eleven DAO interfaces to the converter classes its implementation declares.
    // Room checks this map when the database is built, so every converter listed must be supplied
    // on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VodGroupDao.class, VodGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodGroupUpdateDao.class, VodGroupUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodContentDao.class, VodContentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodContentUpdateDao.class, VodContentUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodFavoriteDao.class, VodFavoriteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodHistoryDao.class, VodHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StkVodFilterDao.class, StkVodFilterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodOptGroupDao.class, VodOptGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodOptPinGroupDao.class, VodOptPinGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodOptContentDao.class, VodOptContentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VodFavoriteSeasonDao.class, VodFavoriteSeasonDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public VodGroupDao getGroupDao() {
    // Fast path: once the DAO exists it is returned without locking.
    if (_vodGroupDao != null) {
      return _vodGroupDao;
    } else {
      // Slow path with a second check inside the lock. If threads A and B both see null above, A
      // takes the lock and constructs the DAO. B then enters, finds it non-null, and returns A's
      // instance, so only one instance is ever created.
      synchronized(this) {
        if(_vodGroupDao == null) {
          _vodGroupDao = new VodGroupDao_Impl(this);
        }
        return _vodGroupDao;
      }
    }
  }

  @Override
  @NonNull
  public VodGroupUpdateDao getGroupUpdateDao() {
    // Same lazy pattern. The lock is the database object itself, shared by every getter, so first
    // calls to different getters wait for each other briefly.
    if (_vodGroupUpdateDao != null) {
      return _vodGroupUpdateDao;
    } else {
      synchronized(this) {
        if(_vodGroupUpdateDao == null) {
          _vodGroupUpdateDao = new VodGroupUpdateDao_Impl(this);
        }
        return _vodGroupUpdateDao;
      }
    }
  }

  @Override
  @NonNull
  public VodContentDao getContentDao() {
    // Once created, this DAO is returned without synchronization on every later call.
    if (_vodContentDao != null) {
      return _vodContentDao;
    } else {
      synchronized(this) {
        if(_vodContentDao == null) {
          _vodContentDao = new VodContentDao_Impl(this);
        }
        return _vodContentDao;
      }
    }
  }

  @Override
  @NonNull
  public VodContentUpdateDao getContentUpdateDao() {
    // Lazy creation under the shared lock. The implementation receives this database so its
    // queries take part in the same transactions.
    if (_vodContentUpdateDao != null) {
      return _vodContentUpdateDao;
    } else {
      synchronized(this) {
        if(_vodContentUpdateDao == null) {
          _vodContentUpdateDao = new VodContentUpdateDao_Impl(this);
        }
        return _vodContentUpdateDao;
      }
    }
  }

  @Override
  @NonNull
  public VodFavoriteDao getFavoriteDao() {
    // Same pattern as above. The re-check inside the lock prevents a second instance when two
    // threads race on the first call.
    if (_vodFavoriteDao != null) {
      return _vodFavoriteDao;
    } else {
      synchronized(this) {
        if(_vodFavoriteDao == null) {
          _vodFavoriteDao = new VodFavoriteDao_Impl(this);
        }
        return _vodFavoriteDao;
      }
    }
  }

  @Override
  @NonNull
  public VodHistoryDao getHistoryDao() {
    // Returns the cached DAO when present and otherwise builds it once under the database lock.
    if (_vodHistoryDao != null) {
      return _vodHistoryDao;
    } else {
      synchronized(this) {
        if(_vodHistoryDao == null) {
          _vodHistoryDao = new VodHistoryDao_Impl(this);
        }
        return _vodHistoryDao;
      }
    }
  }

  @Override
  @NonNull
  public StkVodFilterDao getStkFilterDao() {
    // The volatile field makes the unlocked read see a fully constructed instance after another
    // thread has created it.
    if (_stkVodFilterDao != null) {
      return _stkVodFilterDao;
    } else {
      synchronized(this) {
        if(_stkVodFilterDao == null) {
          _stkVodFilterDao = new StkVodFilterDao_Impl(this);
        }
        return _stkVodFilterDao;
      }
    }
  }

  @Override
  @NonNull
  public VodOptGroupDao getOptGroupDao() {
    // Lazy singleton per database instance. A second VodDatabase_Impl would hold its own, separate
    // DAO.
    if (_vodOptGroupDao != null) {
      return _vodOptGroupDao;
    } else {
      synchronized(this) {
        if(_vodOptGroupDao == null) {
          _vodOptGroupDao = new VodOptGroupDao_Impl(this);
        }
        return _vodOptGroupDao;
      }
    }
  }

  @Override
  @NonNull
  public VodOptPinGroupDao getOptPinGroupDao() {
    // Same double-checked creation, tied to this database's open helper and invalidation tracker.
    if (_vodOptPinGroupDao != null) {
      return _vodOptPinGroupDao;
    } else {
      synchronized(this) {
        if(_vodOptPinGroupDao == null) {
          _vodOptPinGroupDao = new VodOptPinGroupDao_Impl(this);
        }
        return _vodOptPinGroupDao;
      }
    }
  }

  @Override
  @NonNull
  public VodOptContentDao getOptContentDao() {
    // The first call takes the lock and constructs the DAO. Later calls return the stored instance
    // directly.
    if (_vodOptContentDao != null) {
      return _vodOptContentDao;
    } else {
      synchronized(this) {
        if(_vodOptContentDao == null) {
          _vodOptContentDao = new VodOptContentDao_Impl(this);
        }
        return _vodOptContentDao;
      }
    }
  }

  @Override
  @NonNull
  public VodFavoriteSeasonDao getFavoriteSeasonDao() {
    // Last of the lazily built DAOs. Its field is declared first among the fields but works
    // exactly like the others.
    if (_vodFavoriteSeasonDao != null) {
      return _vodFavoriteSeasonDao;
    } else {
      synchronized(this) {
        if(_vodFavoriteSeasonDao == null) {
          _vodFavoriteSeasonDao = new VodFavoriteSeasonDao_Impl(this);
        }
        return _vodFavoriteSeasonDao;
      }
    }
  }
}
