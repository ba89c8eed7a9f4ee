/*
 * Builds the SQLite schema of the live-TV store at schema version 2 and connects it to Room.
 * createOpenHelper supplies a delegate that creates, drops, validates and opens fifteen tables,
 * then hands the resulting RoomOpenHelper to the configured SQLite helper factory as its callback.
 * The same fifteen table names recur in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so a table added or altered in one of them must be
 * mirrored in all the others. Data access goes through fifteen DAO objects, each built on first
 * request under a lock on this instance and then cached in a volatile field.
 * getRequiredTypeConverters reports, per DAO interface, the converter classes its implementation
 * asks for.
 */
package tv.solvinia.molprovider.module.db.live;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelDao;
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelDao_Impl;
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateDao;
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateDao_Impl;
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelDao;
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelDao_Impl;
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupDao;
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupDao_Impl;
import tv.solvinia.molprovider.module.db.live.group.LiveGroupDao;
import tv.solvinia.molprovider.module.db.live.group.LiveGroupDao_Impl;
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateDao;
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateDao_Impl;
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryDao;
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryDao_Impl;
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryDao;
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockDao_Impl;
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupDao;
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupDao_Impl;

/**
 * Concrete LiveDatabase that fills in the abstract DAO getters and the setup hooks. The
 * RoomDatabase base class calls createOpenHelper and createInvalidationTracker while it
 * initialises, so both must work before any DAO is handed out.
 */
public final class LiveDatabase_Impl extends LiveDatabase {
    /**
     * Cached DAO instances, one per getter below, each null until its getter first runs. They are
     * volatile so that a thread reading a non-null value outside the lock sees a fully constructed
     * object, which the double-checked getters rely on.
     */
    private volatile LiveChannelDao _liveChannelDao;
    private volatile LiveChannelUpdateDao _liveChannelUpdateDao;
    private volatile LiveFavEditHistoryDao _liveFavEditHistoryDao;
    private volatile LiveFavoriteChannelDao _liveFavoriteChannelDao;
    private volatile LiveFavoriteGroupDao _liveFavoriteGroupDao;
    private volatile LiveGroupDao _liveGroupDao;
    private volatile LiveGroupUpdateDao _liveGroupUpdateDao;
    private volatile LiveHistoryDao _liveHistoryDao;
    private volatile LiveOptChannelAudioDao _liveOptChannelAudioDao;
    private volatile LiveOptChannelHiddenDao _liveOptChannelHiddenDao;
    private volatile LiveOptChannelLockDao _liveOptChannelLockDao;
    private volatile LiveOptChannelSubtitleDao _liveOptChannelSubtitleDao;
    private volatile LiveOptGroupHiddenDao _liveOptGroupHiddenDao;
    private volatile LiveOptGroupLockDao _liveOptGroupLockDao;
    private volatile LiveOptPinGroupDao _liveOptPinGroupDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(2) is the schema version this helper reports; RoomOpenHelper compares it with
        // the version stored in the file to choose between creating, migrating, or dropping and
        // recreating the tables. The two hash strings passed after the delegate are checked
        // against room_master_table when an existing file opens, and opening fails when neither
        // matches.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs on a new file and again after a destructive reset, with IF NOT EXISTS
                // making each statement a no-op when the object is already there. groups is keyed
                // by the text group_key, so a second row with the same key conflicts instead of
                // being added, and number here is a plain NOT NULL integer rather than an
                // autoincrement id.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`number` INTEGER NOT NULL, `group_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`group_key`))");
                // Non-unique composite index for lookups by server, channel type and group id; the
                // groups block in onValidateSchema expects exactly this index and the next one,
                // both with unique set to false.
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_server_id_channel_type_group_id` ON `groups` (`server_id`, `channel_type`, `group_id`)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_group_key` ON `groups` (`group_key`)");
                // Mirrors groups column for column, including the group_key primary key, but
                // carries no secondary indexes, and its validation block expects an empty index
                // set.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `groups_update` (`number` INTEGER NOT NULL, `group_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`group_key`))");
                // channels is keyed by channel_key; stream_logo, play_url and xmltv_id are its
                // only nullable columns, and is_protected is declared TEXT while is_adult is
                // INTEGER. Both facts are repeated in the validation block and must stay identical
                // there.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`number` INTEGER NOT NULL, `channel_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `channel_num` INTEGER NOT NULL, `name` TEXT NOT NULL, `stream_logo` TEXT, `play_url` TEXT, `xmltv_id` TEXT, `group_id` INTEGER NOT NULL, `tv_archive` INTEGER NOT NULL, `pvr` INTEGER NOT NULL, `is_protected` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`channel_key`))");
                // Leftmost-prefix rules let this index serve filters on server_id alone, on
                // server_id with channel_type, or on all three columns.
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_server_id_channel_type_stream_id` ON `channels` (`server_id`, `channel_type`, `stream_id`)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_channel_key` ON `channels` (`channel_key`)");
                // Same columns, types and nullability as channels, keyed by channel_key as well,
                // with no secondary indexes.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channels_update` (`number` INTEGER NOT NULL, `channel_key` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `channel_num` INTEGER NOT NULL, `name` TEXT NOT NULL, `stream_logo` TEXT, `play_url` TEXT, `xmltv_id` TEXT, `group_id` INTEGER NOT NULL, `tv_archive` INTEGER NOT NULL, `pvr` INTEGER NOT NULL, `is_protected` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`channel_key`))");
                // Option tables use an autoincrement number as their key, and the index on the
                // triple is non-unique, so the schema itself allows several rows with the same
                // server, channel type and group id.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `group_opt_lock` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_group_opt_lock_server_id_channel_type_group_id` ON `group_opt_lock` (`server_id`, `channel_type`, `group_id`)");
                // Same shape and index layout as group_opt_lock, under its own table and index
                // names.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `group_opt_hidden` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_group_opt_hidden_server_id_channel_type_group_id` ON `group_opt_hidden` (`server_id`, `channel_type`, `group_id`)");
                // Channel-level option rows add stream_id, group_id and three tuner_ columns; the
                // index covers only server_id, channel_type and stream_id, so filters on the tuner
                // columns get no help from it.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_lock` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_lock_server_id_channel_type_stream_id` ON `channel_opt_lock` (`server_id`, `channel_type`, `stream_id`)");
                // Same columns and index layout as channel_opt_lock.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_hidden` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_hidden_server_id_channel_type_stream_id` ON `channel_opt_hidden` (`server_id`, `channel_type`, `stream_id`)");
                // Adds a NOT NULL text audio column to the channel option shape, so every row must
                // carry a value.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_audio` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL, `audio` TEXT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_audio_server_id_channel_type_stream_id` ON `channel_opt_audio` (`server_id`, `channel_type`, `stream_id`)");
                // Adds a NOT NULL text subtitle column to the channel option shape; otherwise
                // identical to channel_opt_audio.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channel_opt_subtitle` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL, `subtitle` TEXT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_opt_subtitle_server_id_channel_type_stream_id` ON `channel_opt_subtitle` (`server_id`, `channel_type`, `stream_id`)");
                // history has no secondary index; group_uid and channel_url are NOT NULL text, so
                // a row cannot be written without both.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `history` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_uid` TEXT NOT NULL, `channel_url` TEXT NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL)");
                // The primary key is declared second here; column order does not matter to
                // validation, because TableInfo keeps columns in a map keyed by name.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `fav_edit_history` (`column_name_history_text` TEXT NOT NULL, `column_name_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // favorite_group_id is an ordinary column separate from the autoincrement number,
                // and nothing in the schema makes it unique.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `favorite_group` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favorite_group_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `position` INTEGER NOT NULL)");
                // Unlike channels, stream_logo is NOT NULL here, so a channel whose stream_logo is
                // null cannot be stored in this table as is; SQLite rejects the insert with a
                // constraint error.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `favorite_channel` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favorite_group_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `tuner_net_id` INTEGER NOT NULL, `tuner_tp_id` INTEGER NOT NULL, `tuner_ts_id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `display_number` INTEGER NOT NULL, `name` TEXT NOT NULL, `stream_logo` TEXT NOT NULL, `is_adult` INTEGER NOT NULL)");
                // Six-column index that leads with favorite_group_id, so it also serves filters on
                // favorite_group_id alone or on any leading run of these columns; server_id is not
                // part of it.
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_channel_favorite_group_id_channel_type_stream_id_tuner_net_id_tuner_tp_id_tuner_ts_id` ON `favorite_channel` (`favorite_group_id`, `channel_type`, `stream_id`, `tuner_net_id`, `tuner_tp_id`, `tuner_ts_id`)");
                // Pinned-group rows add a NOT NULL position to the group option shape.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `group_opt_pingroup` (`number` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `channel_type` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_group_opt_pingroup_server_id_channel_type_group_id` ON `group_opt_pingroup` (`server_id`, `channel_type`, `group_id`)");
                // room_master_table holds the schema identity. INSERT OR REPLACE on a fixed id
                // keeps a single row and overwrites any earlier hash, and the value written must
                // equal the first hash argument given to RoomOpenHelper below, or the next open of
                // this file fails its identity check.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a152506046c82fa7d9d0139187e83847')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used when the database is reset instead of migrated; dropping a table also drops
                // its indexes, so no DROP INDEX statements are needed. room_master_table is left
                // alone here, and createAllTables rewrites its row afterwards.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `groups`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `groups_update`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channels`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channels_update`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `group_opt_lock`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `group_opt_hidden`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channel_opt_lock`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channel_opt_hidden`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channel_opt_audio`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channel_opt_subtitle`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `history`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `fav_edit_history`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `favorite_group`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `favorite_channel`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `group_opt_pingroup`");
                // mCallbacks holds the callbacks given to the database builder and can be null
                // when none were added; each one is notified only after all fifteen drops have
                // run, in list order.
                if (LiveDatabase_Impl.this.mCallbacks != null) {
                    int size = LiveDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LiveDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only notifies callbacks: RoomOpenHelper has already run createAllTables and
                // written the identity row before it reaches this hook on a new file.
                if (LiveDatabase_Impl.this.mCallbacks != null) {
                    int size = LiveDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LiveDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set first because the base class runs its transactions and queries
                // through it. The invalidation tracker is then set up on this same connection, and
                // callbacks run last, so they see a database that is ready for use and is being
                // tracked.
                LiveDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                LiveDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (LiveDatabase_Impl.this.mCallbacks != null) {
                    int size = LiveDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LiveDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes full-text sync triggers before any migration step runs, so migration
                // statements do not fire them against tables that are being reshaped.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // No step is needed after migrations; onValidateSchema and onOpen run afterwards and
            // cover checking and tracking.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected TableInfo for each table, reads the real one from the file
                // with TableInfo.read, and compares the two; the first mismatch returns a failed
                // result, which RoomOpenHelper turns into an exception, so the database does not
                // open. Column arguments are name, declared type, NOT NULL flag, primary-key
                // position (0 for none, 1 for the first key column) and default value.
                HashMap hashMap = new HashMap(7);
                hashMap.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
                // Primary-key position 1 on group_key and 0 on number match PRIMARY
                // KEY(`group_key`) in createAllTables.
                hashMap.put("group_key", new TableInfo.Column("group_key", "TEXT", true, 1, null, 1));
                hashMap.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
                hashMap.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
                // The first set is for foreign keys and stays empty; the second lists the two
                // non-unique indexes created for groups.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(2);
                hashSet2.add(new TableInfo.Index("index_groups_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                hashSet2.add(new TableInfo.Index("index_groups_group_key", false, Arrays.asList("group_key")));
                TableInfo tableInfo = new TableInfo("groups", hashMap, hashSet, hashSet2);
                // Example: if a file's groups table lacks index_groups_group_key, read reports one
                // index against the two expected, equals returns false, and the result message
                // starts with "groups(" followed by the entity class and the expected and found
                // descriptions.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "groups");
                if (!tableInfo.equals(read)) {
                    // The message names the table and the entity class it is checked against, then
                    // prints both descriptions so the differing column or index can be spotted.
                    return new RoomOpenHelper.ValidationResult(false, "groups(tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(7);
                hashMap2.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
                hashMap2.put("group_key", new TableInfo.Column("group_key", "TEXT", true, 1, null, 1));
                hashMap2.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap2.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap2.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap2.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
                hashMap2.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
                // groups_update expects no foreign keys and no indexes, so an extra index on disk
                // would also fail this check.
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("groups_update", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "groups_update");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "groups_update(tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                // Fifteen columns, matching the channels CREATE TABLE statement one to one.
                HashMap hashMap3 = new HashMap(15);
                hashMap3.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
                hashMap3.put("channel_key", new TableInfo.Column("channel_key", "TEXT", true, 1, null, 1));
                hashMap3.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap3.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap3.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap3.put("channel_num", new TableInfo.Column("channel_num", "INTEGER", true, 0, null, 1));
                hashMap3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                // notNull is false only for stream_logo, play_url and xmltv_id, matching the three
                // columns declared without NOT NULL.
                hashMap3.put("stream_logo", new TableInfo.Column("stream_logo", "TEXT", false, 0, null, 1));
                hashMap3.put("play_url", new TableInfo.Column("play_url", "TEXT", false, 0, null, 1));
                hashMap3.put("xmltv_id", new TableInfo.Column("xmltv_id", "TEXT", false, 0, null, 1));
                hashMap3.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap3.put("tv_archive", new TableInfo.Column("tv_archive", "INTEGER", true, 0, null, 1));
                hashMap3.put("pvr", new TableInfo.Column("pvr", "INTEGER", true, 0, null, 1));
                // is_protected is expected as TEXT; a file where it was stored as INTEGER would
                // fail here even though SQLite itself would accept values of either kind.
                hashMap3.put("is_protected", new TableInfo.Column("is_protected", "TEXT", true, 0, null, 1));
                hashMap3.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(2);
                hashSet6.add(new TableInfo.Index("index_channels_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                hashSet6.add(new TableInfo.Index("index_channels_channel_key", false, Arrays.asList("channel_key")));
                TableInfo tableInfo3 = new TableInfo("channels", hashMap3, hashSet5, hashSet6);
                TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "channels");
                if (!tableInfo3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(false, "channels(tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                }
                // Same fifteen expected columns as channels, with channel_key as the only key
                // column.
                HashMap hashMap4 = new HashMap(15);
                hashMap4.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
                hashMap4.put("channel_key", new TableInfo.Column("channel_key", "TEXT", true, 1, null, 1));
                hashMap4.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap4.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap4.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap4.put("channel_num", new TableInfo.Column("channel_num", "INTEGER", true, 0, null, 1));
                hashMap4.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap4.put("stream_logo", new TableInfo.Column("stream_logo", "TEXT", false, 0, null, 1));
                hashMap4.put("play_url", new TableInfo.Column("play_url", "TEXT", false, 0, null, 1));
                hashMap4.put("xmltv_id", new TableInfo.Column("xmltv_id", "TEXT", false, 0, null, 1));
                hashMap4.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap4.put("tv_archive", new TableInfo.Column("tv_archive", "INTEGER", true, 0, null, 1));
                hashMap4.put("pvr", new TableInfo.Column("pvr", "INTEGER", true, 0, null, 1));
                hashMap4.put("is_protected", new TableInfo.Column("is_protected", "TEXT", true, 0, null, 1));
                hashMap4.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
                // Empty foreign-key and index sets, matching the bare channels_update table.
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("channels_update", hashMap4, hashSet7, hashSet8);
                TableInfo read4 = TableInfo.read(supportSQLiteDatabase, "channels_update");
                if (!tableInfo4.equals(read4)) {
                    return new RoomOpenHelper.ValidationResult(false, "channels_update(tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
                }
                // number is the sole key column. AUTOINCREMENT is not part of this comparison,
                // because TableInfo records type, nullability, key position and default but not
                // that keyword.
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap5.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap5.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap5.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                HashSet hashSet9 = new HashSet(0);
                // One non-unique index on the group triple, matching createAllTables.
                HashSet hashSet10 = new HashSet(1);
                hashSet10.add(new TableInfo.Index("index_group_opt_lock_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                TableInfo tableInfo5 = new TableInfo("group_opt_lock", hashMap5, hashSet9, hashSet10);
                TableInfo read5 = TableInfo.read(supportSQLiteDatabase, "group_opt_lock");
                if (!tableInfo5.equals(read5)) {
                    return new RoomOpenHelper.ValidationResult(false, "group_opt_lock(tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity).\n Expected:\n" + tableInfo5 + "\n Found:\n" + read5);
                }
                // Same expected shape as group_opt_lock, checked under the group_opt_hidden name
                // and its own index name.
                HashMap hashMap6 = new HashMap(4);
                hashMap6.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap6.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap6.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap6.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                HashSet hashSet11 = new HashSet(0);
                HashSet hashSet12 = new HashSet(1);
                hashSet12.add(new TableInfo.Index("index_group_opt_hidden_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                TableInfo tableInfo6 = new TableInfo("group_opt_hidden", hashMap6, hashSet11, hashSet12);
                TableInfo read6 = TableInfo.read(supportSQLiteDatabase, "group_opt_hidden");
                if (!tableInfo6.equals(read6)) {
                    return new RoomOpenHelper.ValidationResult(false, "group_opt_hidden(tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity).\n Expected:\n" + tableInfo6 + "\n Found:\n" + read6);
                }
                // Eight columns: the autoincrement key, the channel identifiers and the three
                // tuner_ columns, all NOT NULL.
                HashMap hashMap7 = new HashMap(8);
                hashMap7.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap7.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap7.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap7.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap7.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap7.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, 1));
                hashMap7.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, 1));
                hashMap7.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, 1));
                HashSet hashSet13 = new HashSet(0);
                HashSet hashSet14 = new HashSet(1);
                // Only the stream-level index is expected; an added index on the tuner columns
                // would need a matching entry here and in createAllTables.
                hashSet14.add(new TableInfo.Index("index_channel_opt_lock_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                TableInfo tableInfo7 = new TableInfo("channel_opt_lock", hashMap7, hashSet13, hashSet14);
                TableInfo read7 = TableInfo.read(supportSQLiteDatabase, "channel_opt_lock");
                if (!tableInfo7.equals(read7)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel_opt_lock(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity).\n Expected:\n" + tableInfo7 + "\n Found:\n" + read7);
                }
                // Identical expectations to channel_opt_lock apart from the table and index names.
                HashMap hashMap8 = new HashMap(8);
                hashMap8.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap8.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap8.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, 1));
                HashSet hashSet15 = new HashSet(0);
                HashSet hashSet16 = new HashSet(1);
                hashSet16.add(new TableInfo.Index("index_channel_opt_hidden_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                TableInfo tableInfo8 = new TableInfo("channel_opt_hidden", hashMap8, hashSet15, hashSet16);
                TableInfo read8 = TableInfo.read(supportSQLiteDatabase, "channel_opt_hidden");
                if (!tableInfo8.equals(read8)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel_opt_hidden(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity).\n Expected:\n" + tableInfo8 + "\n Found:\n" + read8);
                }
                // Nine columns: the channel option shape plus audio as NOT NULL TEXT.
                HashMap hashMap9 = new HashMap(9);
                hashMap9.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap9.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap9.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("audio", new TableInfo.Column("audio", "TEXT", true, 0, null, 1));
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(1);
                hashSet18.add(new TableInfo.Index("index_channel_opt_audio_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                TableInfo tableInfo9 = new TableInfo("channel_opt_audio", hashMap9, hashSet17, hashSet18);
                TableInfo read9 = TableInfo.read(supportSQLiteDatabase, "channel_opt_audio");
                if (!tableInfo9.equals(read9)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel_opt_audio(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity).\n Expected:\n" + tableInfo9 + "\n Found:\n" + read9);
                }
                // Nine columns: the channel option shape plus subtitle as NOT NULL TEXT.
                HashMap hashMap10 = new HashMap(9);
                hashMap10.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap10.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap10.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap10.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap10.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap10.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, 1));
                hashMap10.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, 1));
                hashMap10.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, 1));
                hashMap10.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, 1));
                HashSet hashSet19 = new HashSet(0);
                HashSet hashSet20 = new HashSet(1);
                hashSet20.add(new TableInfo.Index("index_channel_opt_subtitle_server_id_channel_type_stream_id", false, Arrays.asList("server_id", "channel_type", "stream_id")));
                TableInfo tableInfo10 = new TableInfo("channel_opt_subtitle", hashMap10, hashSet19, hashSet20);
                TableInfo read10 = TableInfo.read(supportSQLiteDatabase, "channel_opt_subtitle");
                if (!tableInfo10.equals(read10)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel_opt_subtitle(tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity).\n Expected:\n" + tableInfo10 + "\n Found:\n" + read10);
                }
                // Ten columns with no indexes; group_uid and channel_url are the only text
                // columns, and both are NOT NULL.
                HashMap hashMap11 = new HashMap(10);
                hashMap11.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap11.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap11.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap11.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap11.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap11.put("group_uid", new TableInfo.Column("group_uid", "TEXT", true, 0, null, 1));
                hashMap11.put("channel_url", new TableInfo.Column("channel_url", "TEXT", true, 0, null, 1));
                hashMap11.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, 1));
                hashMap11.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, 1));
                hashMap11.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, 1));
                HashSet hashSet21 = new HashSet(0);
                HashSet hashSet22 = new HashSet(0);
                TableInfo tableInfo11 = new TableInfo("history", hashMap11, hashSet21, hashSet22);
                TableInfo read11 = TableInfo.read(supportSQLiteDatabase, "history");
                if (!tableInfo11.equals(read11)) {
                    return new RoomOpenHelper.ValidationResult(false, "history(tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity).\n Expected:\n" + tableInfo11 + "\n Found:\n" + read11);
                }
                // Two columns, with column_name_id as key position 1 even though it is declared
                // second in the CREATE statement.
                HashMap hashMap12 = new HashMap(2);
                hashMap12.put("column_name_history_text", new TableInfo.Column("column_name_history_text", "TEXT", true, 0, null, 1));
                hashMap12.put("column_name_id", new TableInfo.Column("column_name_id", "INTEGER", true, 1, null, 1));
                HashSet hashSet23 = new HashSet(0);
                HashSet hashSet24 = new HashSet(0);
                TableInfo tableInfo12 = new TableInfo("fav_edit_history", hashMap12, hashSet23, hashSet24);
                TableInfo read12 = TableInfo.read(supportSQLiteDatabase, "fav_edit_history");
                if (!tableInfo12.equals(read12)) {
                    return new RoomOpenHelper.ValidationResult(false, "fav_edit_history(tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity).\n Expected:\n" + tableInfo12 + "\n Found:\n" + read12);
                }
                // Five NOT NULL columns with no indexes; favorite_group_id is not a key column
                // here.
                HashMap hashMap13 = new HashMap(5);
                hashMap13.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap13.put("favorite_group_id", new TableInfo.Column("favorite_group_id", "INTEGER", true, 0, null, 1));
                hashMap13.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap13.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
                hashMap13.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                HashSet hashSet25 = new HashSet(0);
                HashSet hashSet26 = new HashSet(0);
                TableInfo tableInfo13 = new TableInfo("favorite_group", hashMap13, hashSet25, hashSet26);
                TableInfo read13 = TableInfo.read(supportSQLiteDatabase, "favorite_group");
                if (!tableInfo13.equals(read13)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite_group(tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity).\n Expected:\n" + tableInfo13 + "\n Found:\n" + read13);
                }
                // Fourteen NOT NULL columns; stream_logo's notNull is true here, unlike in
                // channels.
                HashMap hashMap14 = new HashMap(14);
                hashMap14.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap14.put("favorite_group_id", new TableInfo.Column("favorite_group_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap14.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("tuner_net_id", new TableInfo.Column("tuner_net_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("tuner_tp_id", new TableInfo.Column("tuner_tp_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("tuner_ts_id", new TableInfo.Column("tuner_ts_id", "INTEGER", true, 0, null, 1));
                hashMap14.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                hashMap14.put("display_number", new TableInfo.Column("display_number", "INTEGER", true, 0, null, 1));
                hashMap14.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap14.put("stream_logo", new TableInfo.Column("stream_logo", "TEXT", true, 0, null, 1));
                hashMap14.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
                HashSet hashSet27 = new HashSet(0);
                HashSet hashSet28 = new HashSet(1);
                // Index columns are compared in order, so reordering them in createAllTables
                // without changing them here fails validation.
                hashSet28.add(new TableInfo.Index("index_favorite_channel_favorite_group_id_channel_type_stream_id_tuner_net_id_tuner_tp_id_tuner_ts_id", false, Arrays.asList("favorite_group_id", "channel_type", "stream_id", "tuner_net_id", "tuner_tp_id", "tuner_ts_id")));
                TableInfo tableInfo14 = new TableInfo("favorite_channel", hashMap14, hashSet27, hashSet28);
                TableInfo read14 = TableInfo.read(supportSQLiteDatabase, "favorite_channel");
                if (!tableInfo14.equals(read14)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite_channel(tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity).\n Expected:\n" + tableInfo14 + "\n Found:\n" + read14);
                }
                // Pinned-group shape: the group triple plus position, keyed by number.
                HashMap hashMap15 = new HashMap(5);
                hashMap15.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, 1));
                hashMap15.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                hashMap15.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, 1));
                hashMap15.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                hashMap15.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                HashSet hashSet29 = new HashSet(0);
                HashSet hashSet30 = new HashSet(1);
                hashSet30.add(new TableInfo.Index("index_group_opt_pingroup_server_id_channel_type_group_id", false, Arrays.asList("server_id", "channel_type", "group_id")));
                TableInfo tableInfo15 = new TableInfo("group_opt_pingroup", hashMap15, hashSet29, hashSet30);
                TableInfo read15 = TableInfo.read(supportSQLiteDatabase, "group_opt_pingroup");
                if (!tableInfo15.equals(read15)) {
                    return new RoomOpenHelper.ValidationResult(false, "group_opt_pingroup(tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity).\n Expected:\n" + tableInfo15 + "\n Found:\n" + read15);
                }
                // Reached only when all fifteen tables matched; a null message is passed because
                // there is nothing to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a152506046c82fa7d9d0139187e83847", "f91ad1770e285305a3cf14da319df5e5");
        // The helper takes its file name from the configuration and sends every create, upgrade,
        // downgrade and open event through roomOpenHelper; the factory from the same configuration
        // decides which SQLite implementation backs it.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Registers the fifteen tables by name so that observers and reactive queries are notified
        // after writes to them. The two empty maps mean no table shadows another and no views are
        // tracked. Asking the tracker to observe a name missing from this list is rejected.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "groups", "groups_update", "channels", "channels_update", "group_opt_lock", "group_opt_hidden", "channel_opt_lock", "channel_opt_hidden", "channel_opt_audio", "channel_opt_subtitle", "history", "fav_edit_history", "favorite_group", "favorite_channel", "group_opt_pingroup");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All fifteen deletes share one transaction: if any DELETE throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every table back.
            // DELETE does not reset AUTOINCREMENT counters, so if group_opt_lock last used number
            // 57, the next row inserted after clearing gets 58.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `groups`");
            writableDatabase.execSQL("DELETE FROM `groups_update`");
            writableDatabase.execSQL("DELETE FROM `channels`");
            writableDatabase.execSQL("DELETE FROM `channels_update`");
            writableDatabase.execSQL("DELETE FROM `group_opt_lock`");
            writableDatabase.execSQL("DELETE FROM `group_opt_hidden`");
            writableDatabase.execSQL("DELETE FROM `channel_opt_lock`");
            writableDatabase.execSQL("DELETE FROM `channel_opt_hidden`");
            writableDatabase.execSQL("DELETE FROM `channel_opt_audio`");
            writableDatabase.execSQL("DELETE FROM `channel_opt_subtitle`");
            writableDatabase.execSQL("DELETE FROM `history`");
            writableDatabase.execSQL("DELETE FROM `fav_edit_history`");
            writableDatabase.execSQL("DELETE FROM `favorite_group`");
            writableDatabase.execSQL("DELETE FROM `favorite_channel`");
            writableDatabase.execSQL("DELETE FROM `group_opt_pingroup`");
            // Marks the batch for commit; the commit itself happens in endTransaction in the
            // finally block.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction opened above is always
            // closed; the checkpoint and VACUUM that follow also run in both cases.
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; when the caller already held an outer
            // transaction, it is still open after endTransaction, so space is not reclaimed on
            // that call.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // One entry for each of the fifteen DAO interfaces, keyed by interface, with the converter
        // list taken from the matching _Impl class; the base class checks these against the
        // converter instances given to the builder.
        HashMap hashMap = new HashMap();
        hashMap.put(LiveGroupDao.class, LiveGroupDao_Impl.getRequiredConverters());
        hashMap.put(LiveGroupUpdateDao.class, LiveGroupUpdateDao_Impl.getRequiredConverters());
        hashMap.put(LiveChannelDao.class, LiveChannelDao_Impl.getRequiredConverters());
        hashMap.put(LiveChannelUpdateDao.class, LiveChannelUpdateDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptGroupLockDao.class, LiveOptGroupLockDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptGroupHiddenDao.class, LiveOptGroupHiddenDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptPinGroupDao.class, LiveOptPinGroupDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptChannelLockDao.class, LiveOptChannelLockDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptChannelHiddenDao.class, LiveOptChannelHiddenDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptChannelAudioDao.class, LiveOptChannelAudioDao_Impl.getRequiredConverters());
        hashMap.put(LiveOptChannelSubtitleDao.class, LiveOptChannelSubtitleDao_Impl.getRequiredConverters());
        hashMap.put(LiveFavoriteGroupDao.class, LiveFavoriteGroupDao_Impl.getRequiredConverters());
        hashMap.put(LiveFavoriteChannelDao.class, LiveFavoriteChannelDao_Impl.getRequiredConverters());
        hashMap.put(LiveHistoryDao.class, LiveHistoryDao_Impl.getRequiredConverters());
        hashMap.put(LiveFavEditHistoryDao.class, LiveFavEditHistoryDao_Impl.getRequiredConverters());
        return hashMap;
    }

    /**
     * Returns the single LiveGroupDao_Impl for this database. The first null check skips the lock
     * once the instance exists; the second, inside the lock, stops two racing threads from each
     * building one.
     */
    @Override
    public LiveGroupDao getGroupDao() {
        LiveGroupDao liveGroupDao;
        if (this._liveGroupDao != null) {
            return this._liveGroupDao;
        }
        // Example: two threads call this at once and both see null above; one enters the lock and
        // builds the DAO, the other then finds it set and builds nothing.
        synchronized (this) {
            if (this._liveGroupDao == null) {
                this._liveGroupDao = new LiveGroupDao_Impl(this);
            }
            // Reading the field inside the lock makes a thread that lost the race return the
            // instance the winner stored.
            liveGroupDao = this._liveGroupDao;
        }
        return liveGroupDao;
    }

    /**
     * Same double-checked pattern as getGroupDao; the DAO receives this database and is built at
     * most once per instance.
     */
    @Override
    public LiveGroupUpdateDao getGroupUpdateDao() {
        LiveGroupUpdateDao liveGroupUpdateDao;
        if (this._liveGroupUpdateDao != null) {
            return this._liveGroupUpdateDao;
        }
        synchronized (this) {
            if (this._liveGroupUpdateDao == null) {
                this._liveGroupUpdateDao = new LiveGroupUpdateDao_Impl(this);
            }
            liveGroupUpdateDao = this._liveGroupUpdateDao;
        }
        return liveGroupUpdateDao;
    }

    /**
     * Builds LiveChannelDao_Impl only on the first call that finds the field null while holding
     * the lock on this database; every later call returns the cached object without locking.
     */
    @Override
    public LiveChannelDao getChannelDao() {
        LiveChannelDao liveChannelDao;
        if (this._liveChannelDao != null) {
            return this._liveChannelDao;
        }
        synchronized (this) {
            if (this._liveChannelDao == null) {
                this._liveChannelDao = new LiveChannelDao_Impl(this);
            }
            liveChannelDao = this._liveChannelDao;
        }
        return liveChannelDao;
    }

    /**
     * Lazily creates and caches LiveChannelUpdateDao_Impl; concurrent first calls still end with a
     * single instance because construction happens inside the lock.
     */
    @Override
    public LiveChannelUpdateDao getChannelUpdateDao() {
        LiveChannelUpdateDao liveChannelUpdateDao;
        if (this._liveChannelUpdateDao != null) {
            return this._liveChannelUpdateDao;
        }
        synchronized (this) {
            if (this._liveChannelUpdateDao == null) {
                this._liveChannelUpdateDao = new LiveChannelUpdateDao_Impl(this);
            }
            liveChannelUpdateDao = this._liveChannelUpdateDao;
        }
        return liveChannelUpdateDao;
    }

    /**
     * Returns the cached group-lock option DAO, creating it under the lock on its first request.
     */
    @Override
    public LiveOptGroupLockDao getOptGroupLockDao() {
        LiveOptGroupLockDao liveOptGroupLockDao;
        if (this._liveOptGroupLockDao != null) {
            return this._liveOptGroupLockDao;
        }
        synchronized (this) {
            if (this._liveOptGroupLockDao == null) {
                this._liveOptGroupLockDao = new LiveOptGroupLockDao_Impl(this);
            }
            liveOptGroupLockDao = this._liveOptGroupLockDao;
        }
        return liveOptGroupLockDao;
    }

    /**
     * Returns the cached group-hidden option DAO; the volatile field makes the unlocked fast path
     * see a fully built object.
     */
    @Override
    public LiveOptGroupHiddenDao getOptGroupHiddenDao() {
        LiveOptGroupHiddenDao liveOptGroupHiddenDao;
        if (this._liveOptGroupHiddenDao != null) {
            return this._liveOptGroupHiddenDao;
        }
        synchronized (this) {
            if (this._liveOptGroupHiddenDao == null) {
                this._liveOptGroupHiddenDao = new LiveOptGroupHiddenDao_Impl(this);
            }
            liveOptGroupHiddenDao = this._liveOptGroupHiddenDao;
        }
        return liveOptGroupHiddenDao;
    }

    /**
     * Returns the cached pinned-group DAO, built once under the same lock the other getters use,
     * so first calls to different getters briefly wait on each other.
     */
    @Override
    public LiveOptPinGroupDao getOptPinGroupDao() {
        LiveOptPinGroupDao liveOptPinGroupDao;
        if (this._liveOptPinGroupDao != null) {
            return this._liveOptPinGroupDao;
        }
        synchronized (this) {
            if (this._liveOptPinGroupDao == null) {
                this._liveOptPinGroupDao = new LiveOptPinGroupDao_Impl(this);
            }
            liveOptPinGroupDao = this._liveOptPinGroupDao;
        }
        return liveOptPinGroupDao;
    }

    /**
     * Returns the cached channel-lock option DAO, created at most once per database instance.
     */
    @Override
    public LiveOptChannelLockDao getOptChannelLockDao() {
        LiveOptChannelLockDao liveOptChannelLockDao;
        if (this._liveOptChannelLockDao != null) {
            return this._liveOptChannelLockDao;
        }
        synchronized (this) {
            if (this._liveOptChannelLockDao == null) {
                this._liveOptChannelLockDao = new LiveOptChannelLockDao_Impl(this);
            }
            liveOptChannelLockDao = this._liveOptChannelLockDao;
        }
        return liveOptChannelLockDao;
    }

    /**
     * Returns the cached channel-hidden option DAO, following the same check, lock and recheck
     * steps as the getters above.
     */
    @Override
    public LiveOptChannelHiddenDao getOptChannelHiddenDao() {
        LiveOptChannelHiddenDao liveOptChannelHiddenDao;
        if (this._liveOptChannelHiddenDao != null) {
            return this._liveOptChannelHiddenDao;
        }
        synchronized (this) {
            if (this._liveOptChannelHiddenDao == null) {
                this._liveOptChannelHiddenDao = new LiveOptChannelHiddenDao_Impl(this);
            }
            liveOptChannelHiddenDao = this._liveOptChannelHiddenDao;
        }
        return liveOptChannelHiddenDao;
    }

    /**
     * Returns the cached channel-audio option DAO; the local variable carries the value read
     * inside the lock out to the return.
     */
    @Override
    public LiveOptChannelAudioDao getOptChannelAudioDao() {
        LiveOptChannelAudioDao liveOptChannelAudioDao;
        if (this._liveOptChannelAudioDao != null) {
            return this._liveOptChannelAudioDao;
        }
        synchronized (this) {
            if (this._liveOptChannelAudioDao == null) {
                this._liveOptChannelAudioDao = new LiveOptChannelAudioDao_Impl(this);
            }
            liveOptChannelAudioDao = this._liveOptChannelAudioDao;
        }
        return liveOptChannelAudioDao;
    }

    /**
     * Returns the cached channel-subtitle option DAO, created on first use and reused afterwards.
     */
    @Override
    public LiveOptChannelSubtitleDao getOptChannelSubtitleDao() {
        LiveOptChannelSubtitleDao liveOptChannelSubtitleDao;
        if (this._liveOptChannelSubtitleDao != null) {
            return this._liveOptChannelSubtitleDao;
        }
        synchronized (this) {
            if (this._liveOptChannelSubtitleDao == null) {
                this._liveOptChannelSubtitleDao = new LiveOptChannelSubtitleDao_Impl(this);
            }
            liveOptChannelSubtitleDao = this._liveOptChannelSubtitleDao;
        }
        return liveOptChannelSubtitleDao;
    }

    /**
     * Returns the cached favorite-group DAO; it is built with this database as its argument on the
     * first call only.
     */
    @Override
    public LiveFavoriteGroupDao getFavGroupDao() {
        LiveFavoriteGroupDao liveFavoriteGroupDao;
        if (this._liveFavoriteGroupDao != null) {
            return this._liveFavoriteGroupDao;
        }
        synchronized (this) {
            if (this._liveFavoriteGroupDao == null) {
                this._liveFavoriteGroupDao = new LiveFavoriteGroupDao_Impl(this);
            }
            liveFavoriteGroupDao = this._liveFavoriteGroupDao;
        }
        return liveFavoriteGroupDao;
    }

    /**
     * Returns the cached favorite-channel DAO, constructed inside the lock only while the field is
     * still null.
     */
    @Override
    public LiveFavoriteChannelDao getFavChannelDao() {
        LiveFavoriteChannelDao liveFavoriteChannelDao;
        if (this._liveFavoriteChannelDao != null) {
            return this._liveFavoriteChannelDao;
        }
        synchronized (this) {
            if (this._liveFavoriteChannelDao == null) {
                this._liveFavoriteChannelDao = new LiveFavoriteChannelDao_Impl(this);
            }
            liveFavoriteChannelDao = this._liveFavoriteChannelDao;
        }
        return liveFavoriteChannelDao;
    }

    /**
     * Returns the cached history DAO, created lazily and shared by all callers of this database
     * instance.
     */
    @Override
    public LiveHistoryDao getHistoryDao() {
        LiveHistoryDao liveHistoryDao;
        if (this._liveHistoryDao != null) {
            return this._liveHistoryDao;
        }
        synchronized (this) {
            if (this._liveHistoryDao == null) {
                this._liveHistoryDao = new LiveHistoryDao_Impl(this);
            }
            liveHistoryDao = this._liveHistoryDao;
        }
        return liveHistoryDao;
    }

    /**
     * Returns the cached favorite-edit-history DAO, the last of the fifteen lazily built DAOs,
     * using the same locking steps as the rest.
     */
    @Override
    public LiveFavEditHistoryDao getFavEditHistoryDao() {
        LiveFavEditHistoryDao liveFavEditHistoryDao;
        if (this._liveFavEditHistoryDao != null) {
            return this._liveFavEditHistoryDao;
        }
        synchronized (this) {
            if (this._liveFavEditHistoryDao == null) {
                this._liveFavEditHistoryDao = new LiveFavEditHistoryDao_Impl(this);
            }
            liveFavEditHistoryDao = this._liveFavEditHistoryDao;
        }
        return liveFavEditHistoryDao;
    }
}
