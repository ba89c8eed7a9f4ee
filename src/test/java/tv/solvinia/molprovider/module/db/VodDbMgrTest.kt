/*
 * Checks VodDbMgr's group list and pin records after MolProvider.init, with each test running on
 * the IO dispatcher. Staged groups are moved into the group table one server at a time. They are
 * then read both directly and through the paging source the group browser uses.
 */
package tv.solvinia.molprovider.module.db

import androidx.paging.PagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.setPinGroup

@RunWith(RobolectricTestRunner::class)
class VodDbMgrTest {
    @Before
    fun setUp() {
        MolProvider.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun stagedVodGroupsOfOneServerReachTheGroupList() = runBlocking(Dispatchers.IO) {
        val update = MolProvider.vodDb.groupUpdateDao
        update.insert(VodGroupUpdateEntity(1, "7_1_12", 7, 1, "12", "Action"))
        update.insert(VodGroupUpdateEntity(2, "8_1_12", 8, 1, "12", "Other server"))
        // Only server 7's staged row moves; server 8's row stays staged, so its group list stays
        // empty.
        update.moveDataToVodGroupTable(7)

        assertEquals(listOf("Action"), VodDbMgr.getGroups(7, 1).map { it.groupName })
        assertEquals(0, VodDbMgr.getGroups(8, 1).size)
        // The group browser pages through the same rows.
        val page = MolProvider.vodDb.groupDao.getGroupsWithPaging(7, 1)
            .load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page
        // A Refresh load with no key, a load size of 20 and no placeholders returns one Page
        // holding the same single group.
        assertEquals(listOf("Action"), page.data.map { it.groupName })
    }

    @Test
    fun aPinnedGroupKeepsItsFirstPositionAndUnpinningRemovesIt() = runBlocking(Dispatchers.IO) {
        setPinGroup(true, 7, 1, "12", 3)
        // Pinning the same group again with position 9 keeps the first position, 3.
        setPinGroup(true, 7, 1, "12", 9)
        assertEquals(3, VodDbMgr.getPinGroup(7, 1, "12")?.position)

        // Unpinning with position 0 removes the record, so getPinGroup returns null.
        setPinGroup(false, 7, 1, "12", 0)
        assertNull(VodDbMgr.getPinGroup(7, 1, "12"))
    }
}
