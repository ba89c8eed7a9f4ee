/*
 * Room database for the epg and channel_epg_update_time tables at schema version 2, stored as
 * epg.db under the root directory passed to create. create records that root in the shared root
 * field, so removeDbFile deletes the files of the most recent create call, or those under
 * MolProvider.DB_ROOT before any call. dropNCreateEpgTable rebuilds only the epg table inside an
 * open database. The companion's constants name the columns that the entities, DAO queries and raw
 * SQL all share.
 */
package tv.solvinia.molprovider.module.db.epg

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.playlist.PlaylistEpgChannelDao
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateDao
import tv.solvinia.molprovider.util.MClog

/**
 * Raising the version needs a matching Migration in create; only 1 to 2 is registered.
 */
@Database(
    entities = [
        EpgEntity::class,
        ChannelEpgUpdateTimeEntity::class
    ],
    version = 2,
    exportSchema = true
)
abstract class EpgDatabase : RoomDatabase() {

    companion object {
        /**
         * Renaming any of these columns changes the schema Room expects and the raw SQL below, and
         * needs a new migration.
         */
        const val DATE_TIME_MS = "date_time_ms"
        const val DB_NAME = "epg.db"
        const val DISPLAY_NAME = "display_name"
        const val END_TIME_MS = "end_time_ms"
        const val EPG_CHANNEL_ID = "epg_channel_id"
        const val EPG_DESC = "epg_desc"
        const val EPG_KEY = "epg_key"
        const val EPG_NAME = "epg_name"
        const val EPG_PATH = "epg_path"
        const val EPG_SERVER_ID = "epg_server_id"
        const val GROUP_ID = "group_id"
        const val ICON_SRC = "icon_src"
        const val IS_CATCHUP = "is_catchup"
        const val LAST_EPG_UPDATE_STATUS = "last_epg_update_status"
        const val LAST_REQUEST_EPG_UPDATE_TIME_MS = "last_request_epg_update_time"
        const val LAST_SUCCESS_EPG_UPDATE_TIME_MS = "last_success_epg_update_time"
        const val NUMBER = "number"
        const val PROVIDER_TYPE = "provider_type"
        const val SERVER_ID = "server_id"
        const val START_DATE_TIME = "start_date_time"
        const val START_TIME_MS = "start_time_ms"
        const val STREAM_ID = "stream_id"
        const val SUPPORT_ALL_EPG = "support_all_epg"
        const val TAG = "EpgDatabase"
        const val TIME_MS = "time_ms"

        /**
         * Mutable and process-wide; each create call overwrites it.
         */
        var root: String = MolProvider.DB_ROOT

        /**
         * Existing rows get a null date_time_ms, so the exact-date searches in EpgDao skip them.
         */
        private fun migrate1To2(database: SupportSQLiteDatabase) {
            MClog.r(TAG, "migrate_1_2 start")
            database.execSQL("ALTER TABLE epg ADD COLUMN $DATE_TIME_MS INTEGER DEFAULT null")
            // The index name matches the one dropNCreateEpgTable creates, so both paths end with
            // the same index.
            database.execSQL("CREATE INDEX index_epg_$DATE_TIME_MS ON epg($DATE_TIME_MS)")
            MClog.r(TAG, "migrate_1_2 end")
        }

        /**
         * Room opens the file lazily, so the migration runs on first database access rather than
         * inside build.
         */
        fun create(context: Context, root: String): EpgDatabase {
            EpgDatabase.root = root
            return Room.databaseBuilder(
                context,
                EpgDatabase::class.java,
                "$root/$DB_NAME"
            ).addMigrations(MIGRATION_1_2)
                .build()
        }

        /**
         * Deletes the epg.db file and its -wal and -shm files. Returns false only when an exception
         * is thrown; a missing file or a delete() that returns false still yields true.
         */
        fun removeDbFile(): Boolean {
            try {
                val path = "${root}/${DB_NAME}"
                val file = File(path)
                if (file.exists()) {
                    MClog.r(TAG, "removeDbFile exist file")
                    file.delete()
                }
                // The write-ahead log and shared-memory files beside the main file are deleted
                // whether or not the main file existed.
                File("$path-wal").delete()
                File("$path-shm").delete()
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "removeDbFile exception: ${e.localizedMessage}")
                return false
            }
            return true
        }

        /**
         * Drops and recreates epg with its two indexes instead of deleting rows, leaving
         * channel_epg_update_time untouched; returns false only when no writable database comes
         * back.
         */
        fun dropNCreateEpgTable(db: EpgDatabase): Boolean {
            val writableDatabase = db.openHelper.writableDatabase as SupportSQLiteDatabase? ?: return false
            MClog.r(TAG, "dropNCreateEpgTable drop start")
            writableDatabase.execSQL("DROP TABLE IF EXISTS epg")
            MClog.r(TAG, "dropNCreateEpgTable drop end")
            MClog.r(TAG, "dropNCreateEpgTable create start")
            // This column list, including the nullable date_time_ms added by migration 1 to 2,
            // must stay in step with the epg schema Room expects.
            writableDatabase.execSQL(
                """CREATE TABLE IF NOT EXISTS epg (
                        $EPG_KEY TEXT PRIMARY KEY NOT NULL,
                        $SERVER_ID INTEGER NOT NULL,
                        $STREAM_ID INTEGER NOT NULL,
                        $EPG_SERVER_ID TEXT NOT NULL,
                        $EPG_CHANNEL_ID TEXT NOT NULL,
                        $EPG_NAME TEXT NOT NULL,
                        $EPG_DESC TEXT NOT NULL,
                        $START_TIME_MS INTEGER NOT NULL,
                        $END_TIME_MS INTEGER NOT NULL,
                        $IS_CATCHUP INTEGER NOT NULL,
                        $START_DATE_TIME TEXT NOT NULL,
                        $PROVIDER_TYPE INTEGER NOT NULL,
                        $DATE_TIME_MS INTEGER DEFAULT null
                    )"""
            )
            // Indexes server, stream, epg channel id and start time, the columns that the EpgDao
            // reads filter and sort on.
            writableDatabase.execSQL("CREATE INDEX IF NOT EXISTS epg_index ON epg($SERVER_ID, $STREAM_ID, $EPG_CHANNEL_ID, $START_TIME_MS)")
            writableDatabase.execSQL("CREATE INDEX IF NOT EXISTS index_epg_$DATE_TIME_MS ON epg($DATE_TIME_MS)")
            MClog.r(TAG, "dropNCreateEpgTable create end")
            return true
        }

        /**
         * Wraps migrate1To2 so Room runs it when it opens an existing version 1 file.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                migrate1To2(database)
            }
        }
    }
    /**
     * Room generates these accessors; all four DAOs work on this one database.
     */
    abstract val epgDao: EpgDao
    abstract val epgUpdateDao: EpgUpdateDao
    abstract val channelEpgUpdateTimeDao: ChannelEpgUpdateTimeDao
    abstract val playlistEpgChannelDao: PlaylistEpgChannelDao
}
