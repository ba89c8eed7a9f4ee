package tv.solvinia.mol3.live

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.core.MolPref
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.manager.ChannelMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.server.config.ServerType

@RunWith(RobolectricTestRunner::class)
class FavoriteGroupsTest {
    private val serverId = 43

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MolPref.init(app)
        MolProvider.init(app)
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun removingAFavouriteGroupUnmarksItsChannelsAndClosesThePositionGap() = io {
        MolProvider.etcDb.serverDao.insert(ServerEntity(
            serverId, 4096, 1, "server43", "http://127.0.0.1:1", "user", "pass", 0, "", "", "", "",
            "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
        ))
        MolProvider.etcDb.accountDao.insert(AccountEntity(
            serverId, ServerType.XTC.ordinal, "", "", "", 0, "", "/", "portal.php", "", "", "", "", "", "", "",
            "", 0, "", "", "user", "pass", "", ""
        ))
        MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(serverId, 0, 10), serverId, 0, 10, "News"))
        MolProvider.liveDb.channelDao.insert(LiveChannelEntity(
            0, "${serverId}_0_42", serverId, 0, 42L, 1, "Evening News", null, null, null, groupId = 10
        ))
        val channelMgr = ChannelMgr()
        channelMgr.onRestored(listOf(serverId))
        val channel = channelMgr.getChannel(Channel.Uid(serverId, 10, 42L, StreamType.TV))!!

        val fav = channelMgr.fav
        // groups already stored (live makes a default one) come first
        val stored = channelMgr.getFavoriteGroupList(StreamType.TV).toList()
        val first = FavGroup(11, StreamType.TV, "Mine", 0)
        val second = FavGroup(12, StreamType.TV, "Sport", 0)
        val third = FavGroup(13, StreamType.TV, "Kids", 0)
        listOf(first, second, third).forEach { fav.addGroup(it) }
        assertEquals(listOf(0, 1, 2).map { it + stored.size }, listOf(first, second, third).map { it.position })

        assertTrue(fav.setFav(second, channel, true))
        assertTrue(channel.isFav())
        assertEquals(listOf("Evening News"), second.channels.map { it.name })
        // The favourite tables follow through the provider's write queue, which keeps no order
        // between writes queued at once: the group and its favourite are stored before the removal.
        val kept = { listOf(11, 12, 13).filter { LiveDbMgr.getFavoriteGroup(0, it) != null } }
        val favChannelsOfSecond = { LiveDbMgr.getFavoriteChannels().filter { it.favGroupId == 12 } }
        waitFor { kept() == listOf(11, 12, 13) && favChannelsOfSecond().isNotEmpty() }

        fav.removeGroup(second)

        assertFalse(channel.isFav())
        assertEquals(stored + listOf(first, third), channelMgr.getFavoriteGroupList(StreamType.TV))
        assertEquals(stored.size + 1, third.position)
        waitFor { kept() == listOf(11, 13) && favChannelsOfSecond().isEmpty() }
        assertEquals(listOf(11, 13), kept())
        assertEquals(emptyList<Any>(), favChannelsOfSecond())
    }
}
