package tv.solvinia.mol3.cloudts

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
import tv.solvinia.mol3.wrapper.WrapperServerOtt
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class CloudTimeshiftTest {
    private var portal: ScreenPortal? = null

    /** The loaded-channels mark set below is the app's, kept across tests: put back as at start. */
    @After
    fun tearDown() {
        MyTvOnlineApp.isChannelLoaded = false
        portal?.stop()
    }

    /**
     * A Stalker portal on 127.0.0.1, registered as [id], whose archive link for a channel is [archive] (given the
     * portal's port), and its channel 7, which keeps an archive (catch-up), in the live lists.
     */
    private fun catchupChannel(id: Int, archive: (Int) -> String): Channel {
        var port = 0
        val portal = ScreenPortal { q ->
            if (q["action"] == "get_link_for_channel") """{"js":{"cmd":"ffmpeg ${archive(port)}"}}""" else null
        }.also { port = it.port; portal = it }
        portal.prepareScreens()
        portal.connect(id)
        MyTvOnlineApp.isChannelLoaded = true
        return runBlocking(Dispatchers.IO) {
            // The play user agent the add-server screen stores by default.
            MolProvider.etcDb.serverDao.update(MolProvider.etcDb.serverDao.getServer(id)!!.apply {
                playUserAgent = WrapperServerOtt.getDefaultPlayUserAgent()
            })
            MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(id, 0, 10), id, 0, 10, "News"))
            MolProvider.liveDb.channelDao.insert(LiveChannelEntity(
                0, "${id}_0_7", id, 0, 7L, 1, "Channel Seven", null, "ffmpeg http://127.0.0.1:1/ch7", "c7", groupId = 10, archive = 1
            ))
            LiveMgr.get().onMolRestored(arrayListOf(id))
            LiveMgr.get().getChannel(Channel.Uid(id, 10, 7L, StreamType.TV))!!
        }
    }

    /** What [get] gives once the main thread and the program's background work have let it (up to 20 s). */
    private fun <T : Any> seen(get: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return get() ?: throw AssertionError("not seen in 20 s")
    }

    @Test
    fun catchupChannelChosenForTimeshiftPlaysItsArchiveOnceLiveHasChangedToItAndPauses() {
        val hour = SimpleDateFormat("yyyyMMdd-HH", Locale.US).format(Date())
        val channel = catchupChannel(45) { port -> "http://127.0.0.1:$port/archive/$hour.mpg" }
        val live = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cloudTs = CloudTsMgr().apply { start(live); setChannel4Play(channel) }
        val stopped = mutableListOf<Channel>()
        val liveListener = object : OnChannelListener {
            override fun onStartRequested(zapChannel: Channel?, zapGroup: Group?, chnFrom: Channel?) {}
            override fun onStopRequested(channel: Channel) { stopped += channel }
        }
        LiveMgr.get().registerChannelListener(liveListener)

        // As the guide does for a catch-up channel not yet playing: live changes to it first.
        LiveMgr.get().changeChannel(channel, LiveMgr.get().getGroup(channel.groupUid))
        val started = seen { shadowOf(live).nextStartedActivity }
        LiveMgr.get().unregisterChannelListener(liveListener)
        cloudTs.stop()
        // Live playback of the channel was stopped for its timeshift.
        assertEquals(listOf(channel), stopped)

        val timeshift = Robolectric.buildActivity(CloudTsActivity::class.java, started).setup().get()
        val player = seen {
            timeshift.supportFragmentManager.fragments.filterIsInstance<CloudTsBaseFragment>()
                .firstOrNull { it.playbackState != CloudTsPlaybackState.IDLE }
        }
        assertEquals(CloudTsPlaybackState.BUFFERING, player.playbackState)
        timeshift.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        assertEquals(CloudTsPlaybackState.PAUSED, player.playbackState)
    }

    @Test
    fun cloudTimeshiftOfAChannelWhoseArchiveThePortalCannotServeIsRefusedBackToLive() {
        // The archive link names no hour file or HLS stream.
        val channel = catchupChannel(46) { "http://127.0.0.1:1/archive/ch7" }
        val live = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As the live screen's cloud timeshift button does for the channel playing; the screen then stops.
        CloudTsMgr().apply { start(live); setChannel4Play(channel); startCloudTimeshift(); stop() }

        val timeshift = Robolectric.buildActivity(CloudTsActivity::class.java, shadowOf(live).nextStartedActivity).setup().get()
        seen { timeshift.takeIf { it.isFinishing } }
        assertEquals(timeshift.getString(tv.solvinia.stream.R.string.not_supported), ShadowToast.getTextOfLatestToast())
    }
}
