/*
 * Room database stored as etc.db under a caller-given root, holding the server, server-update and
 * account entities behind three DAOs. create builds it and registers the 1→2 and 2→3 migrations,
 * so an older file is upgraded in step order when it opens. The companion also holds column-name
 * constants used in the migration SQL and in three CREATE TABLE strings. Migration 1→2 adds two
 * server columns and fills epg_update_interval from each server's portal_account row. Migration
 * 2→3 adds expire_notify_time.
 */
package tv.solvinia.molprovider.module.db.etc

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import tv.solvinia.molprovider.module.db.etc.account.AccountDao
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerDao
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateDao
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

/**
 * The version here must match the migrations registered in create. Raising it without adding a
 * matching Migration leaves Room with no upgrade path for existing files.
 */
@androidx.room.Database(
    version = EtcDatabase.VERSION,
    entities = [ServerEntity::class, ServerUpdateEntity::class, AccountEntity::class]
)
/**
 * Room generates the concrete subclass, and the three abstract properties are served by its
 * generated DAO implementations.
 */
abstract class EtcDatabase: RoomDatabase() {
    abstract val serverDao: ServerDao
    abstract val serverUpdateDao: ServerUpdateDao
    abstract val accountDao: AccountDao

    companion object {
        const val TAG = "EtcDatabase"
        /**
         * Each upgrade step from an older file must reach this number: 1 goes through
         * MIGRATION_1_2 and then MIGRATION_2_3.
         */
        const val VERSION = 3
        /**
         * Joined under the caller's root in create, so root "/data/x" gives the path
         * "/data/x/etc.db".
         */
        private const val DB_NAME = "etc.db"

        /**
         * These column-name constants are spliced into the CREATE strings below. Renaming one
         * changes that SQL text but not the columns already present in an existing database file.
         */
        const val SERVER_ID = "server_id"
        const val SERVER_TYPE = "server_type"
        const val ENABLE = "enable"
        const val NAME = "name"
        const val URL = "url"
        const val USER_ID = "user_id"
        const val PASSWORD = "password"
        const val EPG_OFFSET = "epg_offset"
        const val USER_MAC = "user_mac"
        const val USER_SERIAL = "user_serial"
        const val DEVICE_ID1 = "device_id1"
        const val DEVICE_ID2 = "device_id2"
        const val PLAY_USER_AGENT = "play_user_agent"
        const val API_USER_AGENT = "api_user_agent"

        const val USE_UTC = "use_utc"
        const val USE_SIMPLE_EPG = "use_simple_epg"
        const val USE_GROUP_NUMBER = "use_group_number"

        /**
         * Both expire columns are TEXT, not numbers, in the server table text below.
         */
        const val EXPIRE_STATUS = "expire_status"
        const val EXPIRE_TIME = "expire_time"

        const val INSTALLER = "installer"
        const val POSITION = "position"
        const val LOGIN_REQUIRED = "login_required"

        /**
         * The playlist columns give a server one VOD URL and up to five EPG URLs, plus an EPG
         * update interval, an export flag and an expire notify time.
         */
        const val PLAYLIST_VOD_URL = "playlist_vod_url"
        const val PLAYLIST_EPG_URL1 = "playlist_epg_url1"
        const val PLAYLIST_EPG_URL2 = "playlist_epg_url2"
        const val PLAYLIST_EPG_URL3 = "playlist_epg_url3"
        const val PLAYLIST_EPG_URL4 = "playlist_epg_url4"
        const val PLAYLIST_EPG_URL5 = "playlist_epg_url5"
        const val EPG_UPDATE_INTERVAL = "epg_update_interval"
        const val EXPORT_ADDED = "export_added"
        const val EXPIRE_NOTIFY_TIME = "expire_notify_time"

        /**
         * From here down to MATRIX_PATH, the names are the portal_account columns used in
         * CREATE_ACCOUNT_QUERY. USER_ID, PASSWORD, DEVICE_ID1 and DEVICE_ID2 are shared with the
         * server table.
         */
        const val SERVER_ADDR = "server_addr"
        const val DEVICE_ID_LENGTH = "device_id_length"
        const val TOKEN = "token"
        const val PORTAL_PATH = "portal_path"
        const val PORTAL_INDEX = "portal_index"
        const val PORTAL_VER = "portal_ver"
        const val SIGN = "sign"
        const val PHP_SESSION_ID = "phpSessionId"
        const val COOKIE_NAME = "cookie_name"
        const val COOKIE_VALUE = "cookie_value"
        const val XPC_MAC = "xpc_mac"
        const val XPC_SN = "xpc_sn"
        const val VOD_PATH = "vod_path"
        const val FILE_VOD = "file_vod"
        const val MAC = "mac"
        const val SN = "sn"
        const val MATRIX_INDEX = "matrix_index"
        const val MATRIX_PATH = "matrix_path"

        /**
         * These are the columns of the server-update table text: status, request, success and
         * apply times, then current and last-update counts for TV, radio, VOD and series.
         */
        const val LAST_SERVER_UPDATE_STATUS = "last_server_update_status"
        const val LAST_REQUEST_SERVER_UPDATE_TIME_MS = "last_request_server_update_time"
        const val LAST_SUCCESS_SERVER_UPDATE_TIME_MS = "last_success_server_update_time"
        const val LAST_APPLY_TIME_MS = "last_apply_time_ms"
        const val TV_GROUP_COUNT = "tv_group_count"
        const val TV_CHANNEL_COUNT = "tv_channel_count"
        const val RADIO_CHANNEL_COUNT = "radio_content_count"
        const val VOD_GROUP_COUNT = "vod_group_count"
        const val VOD_CONTENT_COUNT = "vod_content_count"
        const val SERIES_GROUP_COUNT = "series_group_count"
        const val SERIES_CONTENT_COUNT = "series_content_count"
        const val LAST_UPDATE_TV_GROUP_COUNT = "last_update_tv_group_count"
        const val LAST_UPDATE_TV_CHANNEL_COUNT = "last_update_tv_channel_count"
        const val LAST_UPDATE_RADIO_CHANNEL_COUNT = "last_update_radio_content_count"
        const val LAST_UPDATE_VOD_GROUP_COUNT = "last_update_vod_group_count"
        const val LAST_UPDATE_VOD_CONTENT_COUNT = "last_update_vod_content_count"
        const val LAST_UPDATE_SERIES_GROUP_COUNT = "last_update_series_group_count"
        const val LAST_UPDATE_SERIES_CONTENT_COUNT = "last_update_series_content_count"
        const val ACCOUNT_TYPE = "account_type"
        const val LAST_SERVER_UPDATE_ERROR_REASON = "last_server_update_error_reason"

        /**
         * Opens or creates the database at "$root/etc.db". Room picks the registered migrations it
         * needs from the file's stored version, so a version-1 file runs 1→2 and then 2→3.
         */
        fun create(context: Context, root: String): EtcDatabase {
            return Room.databaseBuilder(context, EtcDatabase::class.java, "$root/$DB_NAME")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .build()
        }

        /**
         * Adapts migrate1To2 to Room's Migration type for the step from version 1 to 2.
         */
        private val MIGRATION_1_2 = object: Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) = migrate1To2(database)
        }

        /**
         * Adapts migrate2To3 in the same way for the step from version 2 to 3.
         */
        private val MIGRATION_2_3 = object: Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) = migrate2To3(database)
        }

        /**
         * Adds two columns, then fills epg_update_interval for each server from the account_type in
         * its portal_account row.
         */
        private fun migrate1To2(database: SupportSQLiteDatabase) {
            MClog.r(TAG, "migrate_1_2 start")
            // The schema change, the reads and the per-server updates all run inside this one
            // transaction and are committed together at setTransactionSuccessful and
            // endTransaction.
            database.beginTransaction()
            // The DEFAULT clauses give existing rows -1 for the interval and 0 for export_added,
            // because NOT NULL columns added to a table that already has rows need a default.
            database.execSQL("ALTER TABLE server ADD COLUMN epg_update_interval INTEGER NOT NULL DEFAULT -1")
            database.execSQL("ALTER TABLE server ADD COLUMN export_added INTEGER NOT NULL DEFAULT 0")

            // The loop below must run after the ALTER statements, because its UPDATE writes to the
            // column they add.
            val serverCursor = database.query("SELECT * FROM server")
            serverCursor?.let {
                // With no server rows the loop is skipped, and the only change left is the two
                // added columns with their defaults.
                if ((serverCursor.count > 0)) {
                    MClog.r(TAG, "migrate1To2 server size:${serverCursor.count}")
                    while (serverCursor.moveToNext()) {
                        // Reads by position. Column 0 is server_id and column 3 is name, matching
                        // the order in CREATE_SERVER_QUERY (server_id, server_type, enable, name).
                        val serverId = serverCursor.getInt(0)
                        val serverName = serverCursor.getString(3)
                        MClog.r(TAG, "migrate1To2 server - $serverName ($serverId)")
                        // The interval stays -1, the same as the column default, when the server
                        // has no account row or the value read matches none of the types below.
                        var defInterval = -1L
                        // server_id is the primary key of portal_account in CREATE_ACCOUNT_QUERY,
                        // so at most one row comes back and moveToFirst selects it.
                        val accountCursor = database.query("SELECT * FROM portal_account WHERE server_id=${serverId}")
                        accountCursor?.run {
                            if(accountCursor.count > 0) {
                                accountCursor.moveToFirst()
                                MClog.r(TAG, "migrate1To2 has account")
                                // Reads column 1 of the account row as an int and compares it
                                // against ServerType ordinals, so reordering that enum changes
                                // which branch a stored value takes.
                                val serverType = accountCursor.getInt(1)
                                if (serverType == ServerType.STK.ordinal) {
                                    // STK gives 180 × 60 × 1000 = 10,800,000 ms.
                                    defInterval = 180 * 60 * 1000L // 3 hour
                                } else if (serverType == ServerType.XTC.ordinal || serverType == ServerType.PLAYLIST.ordinal) {
                                    // XTC and PLAYLIST give 24 × 60 × 60 × 1000 = 86,400,000 ms.
                                    // The L suffix makes the product a Long.
                                    defInterval = 24 * 60 * 60 * 1000L // 24 hour
                                }
                            }
                            // The account cursor is closed inside each server iteration, so only
                            // one is open at a time.
                            accountCursor.close()
                        }

                        MClog.r(TAG, "migrate1To2 interval:$defInterval")
                        // Runs once per server, including servers left at -1, which rewrites the
                        // same value as the default.
                        database.execSQL("UPDATE server SET epg_update_interval = $defInterval WHERE server_id = $serverId")
                    }
                }
                serverCursor.close()
            }

            // Without this call, endTransaction rolls back the ALTERs and the updates.
            database.setTransactionSuccessful()
            database.endTransaction()
            MClog.r(TAG, "migrate_1_2 end")
        }

        private fun migrate2To3(database: SupportSQLiteDatabase) {
            MClog.r(TAG, "migrate2To3 start")
            database.beginTransaction()
            // Existing rows get an empty text value, so the NOT NULL constraint holds for them.
            database.execSQL("ALTER TABLE server ADD COLUMN expire_notify_time TEXT NOT NULL DEFAULT ''")
            database.setTransactionSuccessful()
            database.endTransaction()
            MClog.r(TAG, "migrate2To3 end")
        }

        /**
         * CREATE TABLE text for the server table, built from the column constants. IF NOT EXISTS
         * makes it a no-op when the table is already there.
         */
        val CREATE_SERVER_QUERY = "CREATE TABLE IF NOT EXISTS server (\n" +
                "                        $SERVER_ID INTEGER PRIMARY KEY NOT NULL,\n" +
                "                        $SERVER_TYPE INTEGER NOT NULL,\n" +
                "                        $ENABLE INTEGER NOT NULL,\n" +
                "                        $NAME TEXT NOT NULL,\n" +
                "                        $URL TEXT NOT NULL,\n" +
                "                        $USER_ID TEXT NOT NULL,\n" +
                "                        $PASSWORD TEXT NOT NULL,\n" +
                "                        $EPG_OFFSET INTEGER NOT NULL,\n" +
                "                        $USER_MAC TEXT NOT NULL,\n" +
                "                        $USER_SERIAL TEXT NOT NULL,\n" +
                "                        $DEVICE_ID1 TEXT NOT NULL,\n" +
                "                        $DEVICE_ID2 TEXT NOT NULL,\n" +
                "                        $PLAY_USER_AGENT TEXT NOT NULL,\n" +
                "                        $API_USER_AGENT TEXT NOT NULL,\n" +
                "                        $USE_UTC INTEGER NOT NULL,\n" +
                "                        $USE_SIMPLE_EPG INTEGER NOT NULL,\n" +
                "                        $USE_GROUP_NUMBER INTEGER NOT NULL,\n" +
                "                        $EXPIRE_STATUS TEXT NOT NULL,\n" +
                "                        $EXPIRE_TIME TEXT NOT NULL, \n" +
                "                        $INSTALLER INTEGER NOT NULL, \n" +
                "                        $POSITION INTEGER NOT NULL, \n" +
                "                        $LOGIN_REQUIRED INTEGER NOT NULL,\n" +
                "                        $PLAYLIST_VOD_URL TEXT NOT NULL,\n" +
                "                        $PLAYLIST_EPG_URL1 TEXT NOT NULL,\n" +
                "                        $PLAYLIST_EPG_URL2 TEXT NOT NULL,\n" +
                "                        $PLAYLIST_EPG_URL3 TEXT NOT NULL,\n" +
                "                        $PLAYLIST_EPG_URL4 TEXT NOT NULL,\n" +
                "                        $PLAYLIST_EPG_URL5 TEXT NOT NULL\n" +
                "                    )"

        /**
         * CREATE TABLE text for portal_account, one row per server keyed by server_id, holding the
         * portal session and device fields.
         */
        val CREATE_ACCOUNT_QUERY = "CREATE TABLE IF NOT EXISTS portal_account (\n" +
                "                        $SERVER_ID INTEGER PRIMARY KEY NOT NULL,\n" +
                "                        $SERVER_ADDR TEXT NOT NULL,\n" +
                "                        $DEVICE_ID1 TEXT NOT NULL,\n" +
                "                        $DEVICE_ID2 TEXT NOT NULL,\n" +
                "                        $DEVICE_ID_LENGTH INTEGER NOT NULL,\n" +
                "                        $TOKEN TEXT NOT NULL,\n" +
                "                        $PORTAL_PATH TEXT NOT NULL,\n" +
                "                        $PORTAL_INDEX TEXT NOT NULL,\n" +
                "                        $PORTAL_VER TEXT NOT NULL,\n" +
                "                        $SIGN TEXT NOT NULL,\n" +
                "                        $PHP_SESSION_ID TEXT NOT NULL,\n" +
                "                        $COOKIE_NAME TEXT NOT NULL,\n" +
                "                        $COOKIE_VALUE TEXT NOT NULL,\n" +
                "                        $XPC_MAC TEXT NOT NULL,\n" +
                "                        $XPC_SN TEXT NOT NULL,\n" +
                "                        $VOD_PATH TEXT NOT NULL,\n" +
                "                        $FILE_VOD INTEGER NOT NULL,\n" +
                "                        $MAC TEXT NOT NULL,\n" +
                "                        $SN TEXT NOT NULL,\n" +
                "                        $USER_ID TEXT NOT NULL,\n" +
                "                        $PASSWORD TEXT NOT NULL,\n" +
                "                        $MATRIX_INDEX TEXT NOT NULL,\n" +
                "                        $MATRIX_PATH TEXT NOT NULL\n" +
                "                    )"

        /**
         * CREATE TABLE text with a server_id key, followed by the update status and time columns,
         * the current content counts and the counts from the last update.
         */
        val CREATE_SERVER_UPDATE_QUERY = "CREATE TABLE IF NOT EXISTS portal_account (\n" +
                "                        $SERVER_ID INTEGER PRIMARY KEY NOT NULL,\n" +
                "                        $LAST_SERVER_UPDATE_STATUS INTEGER NOT NULL,\n" +
                "                        $LAST_REQUEST_SERVER_UPDATE_TIME_MS INTEGER NOT NULL,\n" +
                "                        $LAST_SUCCESS_SERVER_UPDATE_TIME_MS INTEGER NOT NULL,\n" +
                "                        $LAST_APPLY_TIME_MS INTEGER NOT NULL,\n" +

                "                        $TV_GROUP_COUNT INTEGER NOT NULL,\n" +
                "                        $TV_CHANNEL_COUNT INTEGER NOT NULL,\n" +
                "                        $RADIO_CHANNEL_COUNT INTEGER NOT NULL,\n" +
                "                        $VOD_GROUP_COUNT INTEGER NOT NULL,\n" +
                "                        $VOD_CONTENT_COUNT INTEGER NOT NULL,\n" +
                "                        $SERIES_GROUP_COUNT INTEGER NOT NULL,\n" +
                "                        $SERIES_CONTENT_COUNT INTEGER NOT NULL,\n" +

                "                        $LAST_UPDATE_TV_GROUP_COUNT INTEGER NOT NULL,\n" +
                "                        $LAST_UPDATE_TV_CHANNEL_COUNT INTEGER NOT NULL,\n" +
                "                        $LAST_UPDATE_RADIO_CHANNEL_COUNT INTEGER NOT NULL,\n" +
                "                        $LAST_UPDATE_VOD_GROUP_COUNT INTEGER NOT NULL,\n" +
                "                        $LAST_UPDATE_VOD_CONTENT_COUNT INTEGER NOT NULL,\n" +
                "                        $LAST_UPDATE_SERIES_GROUP_COUNT INTEGER NOT NULL,\n" +
                "                        $LAST_UPDATE_SERIES_CONTENT_COUNT INTEGER NOT NULL\n" +
                "                    )"
    }
}
