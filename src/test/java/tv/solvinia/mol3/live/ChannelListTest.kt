package tv.solvinia.mol3.live

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.core.MolPref
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.NoGroup
import tv.solvinia.mol3.live.manager.ChannelMgr
import tv.solvinia.mol3.live.server.XtcServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.server.config.ServerType

@RunWith(RobolectricTestRunner::class)
class ChannelListTest {
    private val serverId = 41

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MolPref.init(app)
        MolProvider.init(app)
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun storeXtreamServer() {
        // A portal row (4096) whose account says Xtream, as a registered Xtream server leaves them.
        MolProvider.etcDb.serverDao.insert(ServerEntity(
            serverId, 4096, 1, "server41", "http://127.0.0.1:1", "user", "pass", 0, "", "", "", "",
            "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
        ))
        MolProvider.etcDb.accountDao.insert(AccountEntity(
            serverId, ServerType.XTC.ordinal, "", "", "", 0, "", "/", "portal.php", "", "", "", "", "", "", "",
            "", 0, "", "", "user", "pass", "", ""
        ))
    }

    private fun channel(streamId: Long, number: Int, name: String, groupId: Int) = LiveChannelEntity(
        0, "${serverId}_0_$streamId", serverId, 0, streamId, number, name, null, null, null, groupId = groupId
    )

    @Test
    fun groupListsItsChannelsByNumberAndStrayChannelsGoToTheServersEtcGroup() = io {
        storeXtreamServer()
        MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(serverId, 0, 10), serverId, 0, 10, "News"))
        MolProvider.liveDb.channelDao.insert(channel(42, 7, "Evening News", 10))
        MolProvider.liveDb.channelDao.insert(channel(43, 2, "Morning News", 10))
        MolProvider.liveDb.channelDao.insert(channel(44, 5, "Weather", 99))

        val channelMgr = ChannelMgr()
        channelMgr.onRestored(listOf(serverId))

        assertTrue(channelMgr.getServer(serverId) is XtcServer)
        val news = channelMgr.getGroup(Group.Uid(serverId, 10, StreamType.TV))!!
        assertEquals("News", news.name)
        assertEquals(listOf("Morning News", "Evening News"), news.channels.map { it.name })

        val groups = channelMgr.getGroupListDisplayed(StreamType.TV)
        val etc = groups.filterIsInstance<NoGroup>().single()
        assertEquals("ETC(server41)", etc.name)
        assertEquals(listOf("Weather"), etc.channels.map { it.name })
    }
}
