/*
 * Checks that an EPG database file laid out at schema version 1 opens through EpgDatabase.create
 * and keeps its rows. The test first writes the old tables, indexes and one programme with plain
 * SQLiteDatabase, marks the file as version 1 and closes it. It then opens the same directory
 * through EpgDatabase and reads and writes through its epgDao on the IO dispatcher.
 */
package tv.solvinia.molprovider.module.db

import android.database.sqlite.SQLiteDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.epg.EpgEntity

@RunWith(RobolectricTestRunner::class)
class EpgDatabaseTest {
    @Test
    fun aVersionOneFileIsMigratedAndStillHoldsItsProgrammes() {
        val app = RuntimeEnvironment.getApplication()
        // A directory of its own holds the file; create receives this directory and finds the file
        // inside it by DB_NAME.
        val root = File(app.filesDir, "epg-v1").apply { mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(File(root, EpgDatabase.DB_NAME), null).apply {
            execSQL(
                "CREATE TABLE epg (epg_key TEXT NOT NULL, server_id INTEGER NOT NULL, stream_id INTEGER NOT NULL, " +
                    "epg_server_id TEXT NOT NULL, epg_channel_id TEXT NOT NULL, epg_name TEXT NOT NULL, epg_desc TEXT NOT NULL, " +
                    "start_time_ms INTEGER NOT NULL, end_time_ms INTEGER NOT NULL, is_catchup INTEGER NOT NULL, " +
                    "start_date_time TEXT NOT NULL, provider_type INTEGER NOT NULL, PRIMARY KEY(epg_key))"
            )
            execSQL("CREATE INDEX epg_index ON epg (server_id, stream_id, epg_channel_id, start_time_ms)")
            execSQL(
                "CREATE TABLE channel_epg_update_time (number INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "server_id INTEGER NOT NULL, stream_id INTEGER NOT NULL, group_id INTEGER NOT NULL, time_ms INTEGER NOT NULL)"
            )
            execSQL(
                "CREATE UNIQUE INDEX index_channel_epg_update_time_server_id_stream_id_group_id " +
                    "ON channel_epg_update_time (server_id, stream_id, group_id)"
            )
            execSQL(
                "CREATE TABLE epg_update_mgr (server_id INTEGER NOT NULL, support_all_epg INTEGER NOT NULL, " +
                    "last_epg_update_status INTEGER NOT NULL, last_request_epg_update_time INTEGER NOT NULL, " +
                    "last_success_epg_update_time INTEGER NOT NULL, PRIMARY KEY(server_id))"
            )
            execSQL(
                "CREATE TABLE playlist_channels (server_id INTEGER NOT NULL, display_name TEXT NOT NULL, " +
                    "epg_channel_id TEXT NOT NULL, icon_src TEXT NOT NULL, PRIMARY KEY(display_name, epg_channel_id))"
            )
            // One programme for server 1, stream 9, running from 1000 to 2000 ms; the reads after
            // the migration look it up by these same values.
            execSQL(
                "INSERT INTO epg VALUES ('k1', 1, 9, '1', 'c9', 'Morning show', '', 1000, 2000, 0, '', 0)"
            )
            // Sets the file's user_version to 1 before closing it, so the opener sees an older
            // file and has to migrate it before any query runs.
            version = 1
            close()
        }

        val db = EpgDatabase.create(app, root.absolutePath)
        runBlocking(Dispatchers.IO) {
            // getFullEpg(1, 9, 1000, 2000) matches the row written before the migration, which
            // shows the old data survived it.
            assertEquals("Morning show", db.epgDao.getFullEpg(1, 9L, 1000L, 2000L)?.epgName)
            // The DAO writes date_time_ms, the column the migration adds.
            db.epgDao.insert(EpgEntity("k2", 1, 9L, "1", "c9", "News", "", 2000L, 3000L, 0, "", 0, 2000L))
            // Both the pre-migration row and the newly inserted one come back for server 1, stream
            // 9, in the order the test expects: Morning show, then News.
            assertEquals(listOf("Morning show", "News"), db.epgDao.getEpgs(1, 9L).map { it.epgName })
        }
        db.close()
    }
}
