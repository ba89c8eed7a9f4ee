package tv.solvinia.mol3.cloudts

import android.app.Activity
import android.os.Looper
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real.R

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class CloudTimeshiftTest {
    /** The paths the portal was asked for. */
    private val asked = java.util.concurrent.CopyOnWriteArrayList<String>()

    /**
     * Both News channels keep an archive (catch-up); the portal lists the archive of Morning News (102) only: the
     * programme airing and the one before it. Its timeshift streams are served as files.
     */
    private val portal = XtreamPortal(films = false) { path, q ->
        asked += path
        when {
            path.startsWith("/timeshift/") -> ByteArray(188 * 64) { if (it % 188 == 0) 0x47 else 0x1f }.toString(Charsets.ISO_8859_1)
            q["action"] == "get_live_streams" -> listOf("Evening News" to 1, "Morning News" to 1, "Match Day" to 2).withIndex()
                .joinToString(",", "[", "]") { (i, c) -> """{"num":${i + 1},"name":"${c.first}","stream_type":"live",
                    "stream_id":${101 + i},"stream_icon":"","epg_channel_id":"","added":"1700000000","category_id":"${c.second}",
                    "tv_archive":${if (c.second == 1) 1 else 0},"tv_archive_duration":3}""" }
            q["action"] == "get_simple_data_table" ->
                if (q["stream_id"] == "102") listings(102) else """{"epg_listings":[]}"""
            else -> null
        }
    }

    private fun listings(stream: Int): String {
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val start = System.currentTimeMillis() / 60_000 * 60_000 - 30 * 60_000
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
        return listOf("Breakfast" to start - 3_600_000, "Morning Show" to start).joinToString(",", """{"epg_listings":[""", "]}") {
            (name, from) -> """{"id":"$from","epg_id":"1","title":"${b64(name)}","lang":"","start":"${utc.format(Date(from))}",
            "end":"${utc.format(Date(from + 3_600_000))}","description":"${b64("About $name")}","channel_id":"c$stream",
            "start_timestamp":"${from / 1000}","stop_timestamp":"${(from + 3_600_000) / 1000}","now_playing":0,"has_archive":1}"""
        }
    }

    @After
    fun tearDown() = portal.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun press(activity: Activity, code: Int) {
        // an arrow no view takes moves the focus that way, as the window does
        if (!activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) && code == KeyEvent.KEYCODE_DPAD_DOWN) {
            activity.window.decorView.findFocus()?.focusSearch(View.FOCUS_DOWN)?.requestFocus(View.FOCUS_DOWN)
        }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    /** Live registered from the launcher, playing Evening News. */
    private fun openLive(): LiveActivity {
        portal.start()
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        return portal.register().also { idle(); assertEquals("Evening News", LiveMgr.get().liveChannel?.name) }
    }

    /** The timeshift screen live started, as Android starts it. */
    private fun timeshiftStartedBy(live: Activity): CloudTsActivity {
        var started: android.content.Intent? = null
        assertTrue(portal.idleUntil {
            started = started ?: shadowOf(live).nextStartedActivity?.takeIf { it.component?.className == CloudTsActivity::class.java.name }
            started != null
        })
        return Robolectric.buildActivity(CloudTsActivity::class.java, started).setup().get()
    }

    @Test
    fun catchupChannelChosenForTimeshiftPlaysItsArchiveOnceLiveHasChangedToItAndPauses() {
        val live = openLive()
        // the channel list: Morning News picked, the play key asks for its timeshift, OK confirms
        press(live, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(live.findViewById<View>(R.id.live_action_button_channels).requestFocus())
        press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        press(live, KeyEvent.KEYCODE_DPAD_DOWN)
        press(live, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        // the list's confirmation
        val confirm = live.supportFragmentManager.fragments.filterIsInstance<TwoButtonDialog>().single()
        portal.clickable(confirm.dialog!!.window!!.decorView, live.getString(tv.solvinia.mol3.live.R.string.ok))!!.performClick()
        idle()

        // live changed to it, then handed it to timeshift
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)
        val timeshift = timeshiftStartedBy(live)
        var player: CloudTsBaseFragment? = null
        assertTrue(portal.idleUntil {
            player = timeshift.supportFragmentManager.fragments.filterIsInstance<CloudTsBaseFragment>().firstOrNull()
            player?.playbackState.let { it != null && it != CloudTsPlaybackState.IDLE }
        })
        // the archive of the programme airing is asked for
        assertTrue(asked.toString(), asked.any { it.matches(Regex("/timeshift/user/pass/\\d+/[-:\\d]+/102\\.ts")) })
        assertEquals("Morning Show", player!!.currentEpg?.epgName)
        press(timeshift, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertEquals(CloudTsPlaybackState.PAUSED, player!!.playbackState)
        timeshift.finish()
    }

    @Test
    fun cloudTimeshiftOfAChannelWhoseArchiveThePortalCannotServeIsRefusedBackToLive() {
        val live = openLive()
        // the action bar's timeshift button, for Evening News, playing
        press(live, KeyEvent.KEYCODE_DPAD_DOWN)
        val button = live.findViewById<View>(R.id.live_action_button_cloud_time_shift)
        assertNotNull(button)
        assertTrue(button.requestFocus())
        press(live, KeyEvent.KEYCODE_DPAD_CENTER)

        val timeshift = timeshiftStartedBy(live)
        assertTrue(portal.idleUntil { timeshift.isFinishing })
        // the portal lists no programme of its archive
        assertEquals("No Simple EPG", ShadowToast.getTextOfLatestToast())
    }
}
