package tv.solvinia.mol3.cloudts

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.config.ServerType

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class CloudTimeshiftTest {
    private val serverId = 43

    /** An Xtream server whose channel 7 keeps an archive (catch-up), with the live lists built. */
    private fun storeCatchupChannel(): Channel = runBlocking(Dispatchers.IO) {
        val entity = ServerEntity(
            serverId, ServerEntity.TYPE_PORTAL, 1, "server43", "http://127.0.0.1:1", "user", "pass", 0, "", "",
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
            0, "${serverId}_0_7", serverId, 0, 7L, 1, "Channel Seven", null, null, "c7", groupId = 10, archive = 1
        ))
        LiveMgr.get().onMolRestored(arrayListOf(serverId))
        LiveMgr.get().getChannel(Channel.Uid(serverId, 10, 7L, StreamType.TV))!!
    }

    @Test
    fun catchupChannelChosenForTimeshiftOpensCloudTimeshiftOnceLiveHasChangedToIt() {
        val portal = ScreenPortal { null }
        portal.prepareScreens()
        portal.stop()
        val channel = storeCatchupChannel()
        val live = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cloudTs = CloudTsMgr().apply { start(live); setChannel4Play(channel) }

        LiveMgr.get().changeChannel(channel, LiveMgr.get().getGroup(channel.groupUid))
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            started = shadowOf(live).nextStartedActivity
        }

        assertEquals(CloudTsActivity::class.java.name, started?.component?.className)
        assertEquals(7L, started!!.getLongExtra("param_stream_id", -1))
        assertEquals(serverId, started.getIntExtra("param_server_id", -1))
        assertFalse(LiveMgr.get().isPlaying(channel))
        cloudTs.stop()
    }
}
