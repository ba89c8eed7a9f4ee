package tv.solvinia.mol3.live

import android.os.Looper
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.wrapper.Wrapper
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The guide of a channel of an Xtream server registered from the launcher, updated from the server's detail in the content manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class ChannelEpgTest {
    private val hour = 3_600_000L
    private val now = System.currentTimeMillis()

    private fun at(ms: Long) = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms)) + " +0000"

    private fun programme(name: String, start: Long, end: Long) =
        """<programme start="${at(start)}" stop="${at(end)}" channel="c7"><title>$name</title></programme>"""

    // the first channel names its guide entry, and the server's guide (xmltv.php) holds an ended, an airing and a coming programme
    private val portal = XtreamPortal(films = false) { path, q ->
        when {
            path == "/xmltv.php" -> """<?xml version="1.0" encoding="UTF-8"?><tv><channel id="c7"><display-name>Evening News</display-name></channel>""" +
                programme("Early News", now - 2 * hour, now - hour) + programme("Midday Film", now - hour / 2, now + hour / 2) +
                programme("Weather", now + hour / 2, now + hour) + "</tv>"
            path == "/player_api.php" && q["action"] == "get_live_streams" -> listOf("Evening News" to "c7", "Morning News" to "").withIndex()
                .joinToString(",", "[", "]") { (i, c) ->
                    """{"num":${i + 1},"name":"${c.first}","stream_type":"live","stream_id":${101 + i},"stream_icon":"",
                    "epg_channel_id":"${c.second}","added":"1700000000","category_id":"1","tv_archive":0}"""
                }
            else -> null
        }
    }

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The main menu's content manager, the server's row focused: its detail's EPG button offers the update. */
    private fun updateEpgFromTheServersDetail(live: LiveActivity, serverId: Int) {
        portal.chooseInMainMenu(live, "Content manager")
        val started = generateSequence { shadowOf(live).nextStartedActivity }.first { it.component?.className == ContentManagerActivity::class.java.name }
        val manager = Robolectric.buildActivity(ContentManagerActivity::class.java, started).setup().get()
        idle()
        val detail = portal.serverDetail(manager, serverId)
        // (the button's inner container takes its clicks)
        detail.findViewById<View>(R.id.button_epg).findViewById<View>(R.id.container_custom_image_button).performClick()
        idle()
        val dialog = manager.supportFragmentManager.all().filterIsInstance<ListDialog>().single().requireView()
        portal.clickable(dialog, manager.getString(tv.solvinia.stream.R.string.update_epg))!!.performClick()
        idle()
    }

    @Test
    fun channelEpgStartsWithTheProgrammeAiringNowAndDropsEndedOnes() {
        val live = portal.register()
        val channel = LiveMgr.get().liveChannel as OttChannel
        assertEquals("Evening News", channel.name)
        updateEpgFromTheServersDetail(live, channel.serverId)
        val guide = { runBlocking(Dispatchers.IO) { EpgMgrGetter.getLiveEpg(channel, 0L) } }
        portal.idleUntil(30) { guide() != null }

        assertEquals("Midday Film", guide()?.name)
        val list = runBlocking(Dispatchers.IO) { Wrapper.epg.getEpg(channel, 5, System.currentTimeMillis(), 0L) }
        assertEquals(listOf("Midday Film", "Weather"), list.map { it.name })
    }
}
