/*
 * Exercises LiveDbMgr's favourite groups, watch history and hidden-group writes against the
 * databases that MolProvider.init opens before each test. Favourite-group writes finish later, so
 * that test polls with waitFor between steps. The history and hidden-group tests run straight on
 * the IO dispatcher through io.
 */
package tv.solvinia.molprovider.module.db

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity
import tv.solvinia.molprovider.module.db.live.setOptGroupHiddenAll
import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet

@RunWith(RobolectricTestRunner::class)
class LiveDbMgrTest {
    @Before
    fun setUp() {
        MolProvider.init(RuntimeEnvironment.getApplication())
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Polls every 20 ms for at most 5 s and returns quietly on timeout; the assertions that follow
     * are what fail in that case.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun renamingAFavouriteGroupTouchesOnlyThatGroupOfThatChannelType() {
        io { MolProvider.liveDb.favGroupDao.deleteAll() }
        // Group 1 of the TV list and group 0 of the radio list: swapped keys would hit the other one.
        LiveDbMgr.addFavGroup(0, 1, "Sports", 0)
        LiveDbMgr.addFavGroup(1, 0, "Music", 0)
        // Queued writes may reach the queue in any order, so the rename waits for both groups.
        waitFor { io { LiveDbMgr.getFavoriteGroup(0, 1) != null && LiveDbMgr.getFavoriteGroup(1, 0) != null } }
        LiveDbMgr.updateFavGroupName(0, 1, "Football")
        waitFor { io { LiveDbMgr.getFavoriteGroup(0, 1)?.groupName } == "Football" }

        io {
            assertEquals("Football", LiveDbMgr.getFavoriteGroup(0, 1)?.groupName)
            assertEquals("Music", LiveDbMgr.getFavoriteGroup(1, 0)?.groupName)
        }
    }

    @Test
    fun watchingAChannelAgainMovesItToTheFrontAndOldEntriesAreTrimmed() = io {
        MolProvider.liveDb.historyDao.deleteAll()
        fun watch(streamId: Long) = LiveDbMgr.insertHistoryByRule(
            LiveHistoryEntity(0, 2, 0, streamId, 1, "g1", "http://127.0.0.1/$streamId")
        )
        // Watching 100, then 200, then 100 again leaves two rows with 100 first: the repeat moves
        // the existing entry forward instead of adding a second one.
        watch(100L)
        watch(200L)
        watch(100L)
        assertEquals(listOf(100L, 200L), MolProvider.liveDb.historyDao.getAll(0).map { it.streamId })

        // Adds HISTROY_MAX_ITEM + 1 new channels; if the limit were 50 that is 51 watches, ids
        // 1001 to 1051. That is more than the history keeps, so both older entries must drop out
        // and 1051, the last one watched, comes first.
        for (id in 1L..LiveDbMgr.HISTROY_MAX_ITEM + 1L) watch(1000L + id)
        val ids = MolProvider.liveDb.historyDao.getAll(0).map { it.streamId }
        assertFalse(100L in ids || 200L in ids)
        assertEquals(1000L + LiveDbMgr.HISTROY_MAX_ITEM + 1L, ids.first())
    }

    @Test
    fun replacingTheHiddenGroupsStoresOnlyThoseMarkedHidden() = io {
        // Group 5 is marked hidden and group 6 is not, so only group 5 is expected to get a row.
        setOptGroupHiddenAll(listOf(LiveOptGroupHiddenSet(2, 0, 5, true), LiveOptGroupHiddenSet(2, 0, 6, false)))

        assertEquals(listOf(5), MolProvider.liveDb.optGroupHiddenDao.getHiddens().map { it.groupId })
    }
}
