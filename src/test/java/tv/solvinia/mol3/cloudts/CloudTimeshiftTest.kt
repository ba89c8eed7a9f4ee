package tv.solvinia.mol3.cloudts

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.manager.OnChannelListener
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

    /** The loaded-channels mark set below is the app's, kept across tests: put back as at start. */
    @After
    fun tearDown() {
        MyTvOnlineApp.isChannelLoaded = false
    }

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
        catchupChannel(serverId)
    }

    /** Channel 7 of [serverId], which keeps an archive (catch-up), in the live lists. */
    private fun catchupChannel(serverId: Int): Channel = runBlocking(Dispatchers.IO) {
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
        val stopped = mutableListOf<Channel>()
        val liveListener = object : OnChannelListener {
            override fun onStartRequested(zapChannel: Channel?, zapGroup: Group?, chnFrom: Channel?) {}
            override fun onStopRequested(channel: Channel) { stopped += channel }
        }
        LiveMgr.get().registerChannelListener(liveListener)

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
        // Live playback of the channel was stopped for it.
        assertEquals(listOf(channel), stopped)
        LiveMgr.get().unregisterChannelListener(liveListener)
        cloudTs.stop()
    }

    @Test
    fun cloudTimeshiftOfAChannelWhoseArchiveThePortalCannotServeIsRefusedBackToLive() {
        // The portal's archive link for the channel names no hour file or HLS stream it can serve.
        val portal = ScreenPortal { q ->
            if (q["action"] == "get_link_for_channel") """{"js":{"cmd":"ffmpeg http://127.0.0.1:1/archive/ch7"}}""" else null
        }
        portal.prepareScreens()
        portal.connect(44)
        val channel = catchupChannel(44)
        MyTvOnlineApp.isChannelLoaded = true
        val live = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As the live screen's cloud timeshift button does for the channel playing; the screen then stops.
        CloudTsMgr().apply { start(live); setChannel4Play(channel); startCloudTimeshift(); stop() }

        val timeshift = Robolectric.buildActivity(CloudTsActivity::class.java, shadowOf(live).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        while (!timeshift.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        assertTrue(timeshift.isFinishing)
        assertEquals(timeshift.getString(tv.solvinia.stream.R.string.not_supported), ShadowToast.getTextOfLatestToast())
        portal.stop()
    }
}
