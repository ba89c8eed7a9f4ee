/*
 * Checks MolProvider's live-group staging, favourite edit history and EPG tables, and its content
 * URI matcher, after MolProvider.init sets up the databases for each test. The database tests run
 * on the IO dispatcher through io; the URI test touches no database.
 */
package tv.solvinia.molprovider.module.db

import android.content.UriMatcher
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.db.live.runAddFavHistory

@RunWith(RobolectricTestRunner::class)
class MolProviderTest {
    @Before
    fun setUp() {
        MolProvider.init(RuntimeEnvironment.getApplication())
    }

    // Room refuses database work on the main thread, so each test works on the IO dispatcher.
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun stagedLiveGroupsAreMovedIntoGroupsOfTheirServer() = io {
        val update = MolProvider.liveDb.groupUpdateDao
        val key = LiveGroupEntity.buildKey(3, 0, 7)
        update.insert(LiveGroupUpdateEntity(1, key, 3, 0, 7, "News", 0))
        // A staged group for server 4 with the same type and group id, which the move for server 3
        // must leave behind.
        update.insert(LiveGroupUpdateEntity(2, LiveGroupEntity.buildKey(4, 0, 7), 4, 0, 7, "Other server", 0))

        update.moveDataToLiveGroupTable(3)

        val groups = MolProvider.liveDb.groupDao.getTvGroups(3)
        // Exactly one group reaches the group table, equal field for field to the staged server-3
        // row.
        assertEquals(listOf(LiveGroupEntity(1, key, 3, 0, 7, "News", 0)), groups)
        assertEquals("News", MolProvider.liveDb.groupDao.getTvGroup(key)?.name)
        // Server 4's row stays staged, so no group exists for server 4, group 7.
        assertNull(MolProvider.liveDb.groupDao.getTvGroup(4, 7))
    }

    @Test
    fun favouriteEditIsKeptInHistoryAndAllOfItIsBackedUp() = io {
        // Emptied first, so rows left by earlier tests don't show up in getAll.
        MolProvider.liveDb.favEditHistoryDao.deleteAll()
        runAddFavHistory("renamed Sports to Football")
        runAddFavHistory("moved News up")

        val all = MolProvider.liveDb.favEditHistoryDao.getAll()
        assertEquals(listOf("renamed Sports to Football", "moved News up"), all.map { it.historyText })
        // The backup query returns the same rows, in the same order, as getAll.
        assertEquals(all, MolProvider.liveDb.favEditHistoryDao.getAll4Backup())
    }

    @Test
    fun epgEntryIsFoundByItsTimeWindowAndNotOutsideIt() = io {
        val dao = MolProvider.epgDb.epgDao
        // start is a time in milliseconds; end is one hour, 3,600,000 ms, later.
        val start = 1_700_000_000_000L
        val end = start + 3_600_000L
        dao.insert(
            EpgEntity(
                "5_42_$start", 5, 42L, "5", "ch42", "Evening news", "Headlines", start, end, 0,
                "2023-11-14 22:13:20", EpgEntity.TYPE_ALL
            )
        )

        // A window from 1 to 2 minutes after start lies inside the programme and finds it.
        val found = dao.getEpgs(5, 42L, start + 60_000L, start + 120_000L)
        assertEquals(listOf("Evening news"), found.map { it.epgName })
        // A window that begins exactly at end finds nothing, so a programme is not matched from
        // its own end time onward.
        assertEquals(0, dao.getEpgs(5, 42L, end, end + 60_000L).size)
        assertEquals("Evening news", dao.getFullEpg(5, 42L, start, end)?.epgName)
    }

    @Test
    fun liveAndVodHistoryUrisEachReachTheirOwnTable() {
        // NO_MATCH is the root code. A bare path must map to the list code and the same path
        // followed by /4 to the single-entry code, separately for live and VOD history.
        val matcher = DataProviderMatcher("tv.solvinia.molprovider", UriMatcher.NO_MATCH)
        fun code(path: String) = matcher.match(Uri.parse("content://tv.solvinia.molprovider/$path"))
        assertEquals(DataProviderMatcher.CODE_LIVE_HISTORY_LIST, code(DataProviderMatcher.PATH_LIVE_HISTORY))
        assertEquals(DataProviderMatcher.CODE_LIVE_HISTORY, code("${DataProviderMatcher.PATH_LIVE_HISTORY}/4"))
        assertEquals(DataProviderMatcher.CODE_VOD_HISTORY_LIST, code(DataProviderMatcher.PATH_VOD_HISTORY))
        assertEquals(DataProviderMatcher.CODE_VOD_HISTORY, code("${DataProviderMatcher.PATH_VOD_HISTORY}/4"))
    }
}
