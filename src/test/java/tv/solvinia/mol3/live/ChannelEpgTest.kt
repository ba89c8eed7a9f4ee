package tv.solvinia.mol3.live

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.core.MolPref
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.ChannelMgr
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.config.ServerType

@RunWith(RobolectricTestRunner::class)
class ChannelEpgTest {
    private val serverId = 42
    private val hour = 3_600_000L

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MolPref.init(app)
        MolProvider.init(app)
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun programme(name: String, start: Long, end: Long) = EpgEntity(
        "${serverId}_c7_$start", serverId, 7L, "e$start", "c7", name, "", start, end, 0, "", 0
    )

    @Test
    fun channelEpgStartsWithTheProgrammeAiringNowAndDropsEndedOnes() = io {
        val entity = ServerEntity(
            serverId, ServerEntity.TYPE_PORTAL, 1, "server42", "http://127.0.0.1:1", "user", "pass", 0, "", "",
            "", "", "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
        )
        val account = AccountEntity(
            serverId, ServerType.XTC.ordinal, "", "", "", 0, "", "/", "portal.php", "", "", "", "", "", "", "",
            "", 0, "", "", "user", "pass", "", ""
        )
        MolProvider.etcDb.serverDao.insert(entity)
        MolProvider.etcDb.accountDao.insert(account)
        MolProvider.serverMgr().addServer(serverId, XtcServer(
            entity, account, ServerUpdateEntity(serverId, 0L, 0L, 0, "", 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            EpgUpdateEntity(serverId, -1, 0, 0L, 0L)
        ))
        MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(serverId, 0, 10), serverId, 0, 10, "News"))
        MolProvider.liveDb.channelDao.insert(LiveChannelEntity(
            0, "${serverId}_0_7", serverId, 0, 7L, 1, "Channel Seven", null, null, "c7", groupId = 10
        ))
        val now = System.currentTimeMillis()
        MolProvider.epgDb.epgDao.insert(programme("Early News", now - 2 * hour, now - hour))
        MolProvider.epgDb.epgDao.insert(programme("Midday Film", now - hour / 2, now + hour / 2))
        MolProvider.epgDb.epgDao.insert(programme("Weather", now + hour / 2, now + hour))

        val channelMgr = ChannelMgr()
        channelMgr.onRestored(listOf(serverId))
        val channel = channelMgr.getChannel(Channel.Uid(serverId, 10, 7L, StreamType.TV)) as OttChannel

        assertEquals("Midday Film", EpgMgrGetter.getLiveEpg(channel, 0L)?.name)
        assertEquals(listOf("Midday Film", "Weather"), Wrapper.epg.getEpg(channel, 5, now, 0L).map { it.name })
    }
}
