/*
 * Tests live's programme guide against a fake Xtream server whose XMLTV guide holds one ended, one
 * airing and one coming programme. setUp resets the process-wide alarm state and starts the
 * server. The first test updates the guide from the server's detail and checks which programmes
 * remain. The second sets a reminder in the grid guide and switches channel. It then fires the
 * alarm and walks its intents through AlarmService, AlarmNotifyActivity, IntroActivity and
 * MolService, checking that live opens back on the reminder's channel.
 */
package tv.solvinia.mol3.live

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.alarm.AlarmNotifyActivity
import tv.solvinia.mol3.alarm.AlarmService
import tv.solvinia.mol3.alarm.AlarmSettingDialog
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
    /**
     * One hour in milliseconds.
     */
    private val hour = 3_600_000L
    /**
     * Taken once, when the test instance is made, so all programme times are relative to the same
     * moment.
     */
    private val now = System.currentTimeMillis()

    /**
     * XMLTV timestamps in UTC with an explicit zero offset, for example yyyyMMddHHmmss followed by
     * " +0000".
     */
    private fun at(ms: Long) = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms)) + " +0000"

    private fun programme(name: String, start: Long, end: Long) =
        """<programme start="${at(start)}" stop="${at(end)}" channel="c7"><title>$name</title></programme>"""

    // the first channel names its guide entry, and the server's guide (xmltv.php) holds an ended, an airing and a coming programme
    private val portal = XtreamPortal(films = false) { path, q ->
        when {
            // Relative to now, Early News ran from two hours ago to one hour ago. Midday Film runs
            // from 30 minutes ago to 30 minutes ahead, and Weather from 30 to 60 minutes ahead.
            path == "/xmltv.php" -> """<?xml version="1.0" encoding="UTF-8"?><tv><channel id="c7"><display-name>Evening News</display-name></channel>""" +
                programme("Early News", now - 2 * hour, now - hour) + programme("Midday Film", now - hour / 2, now + hour / 2) +
                programme("Weather", now + hour / 2, now + hour) + "</tv>"
            // Two channels, numbered 1 and 2 with stream ids 101 and 102. Only Evening News
            // carries the guide id c7; Morning News has an empty one.
            path == "/player_api.php" && q["action"] == "get_live_streams" -> listOf("Evening News" to "c7", "Morning News" to "").withIndex()
                .joinToString(",", "[", "]") { (i, c) ->
                    """{"num":${i + 1},"name":"${c.first}","stream_type":"live","stream_id":${101 + i},"stream_icon":"",
                    "epg_channel_id":"${c.second}","added":"1700000000","category_id":"1","tv_archive":0}"""
                }
            else -> null
        }
    }

    @Before
    fun setUp() {
        // AlarmMgr and the alarm database are one a process: unbound and new, as in a new process
        AlarmMgr::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(AlarmMgr.get(), null)
        // Both fields are cleared by reflection before the server starts, so this test sees no
        // service binding or database left by an earlier one.
        AlarmDb::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        portal.start()
    }

    @After
    fun tearDown() = portal.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The main menu's content manager, the server's row focused: its detail's EPG button offers the update. */
    private fun updateEpgFromTheServersDetail(live: LiveActivity, serverId: Int) {
        // Choosing the content manager only queues its start; the screens started on the way to it
        // are popped and dropped below.
        portal.chooseInMainMenu(live, "Content manager")
        // Throws if the content manager was never started.
        val started = generateSequence { shadowOf(live).nextStartedActivity }.first { it.component?.className == ContentManagerActivity::class.java.name }
        val manager = Robolectric.buildActivity(ContentManagerActivity::class.java, started).setup().get()
        idle()
        // Returns the detail view of the server with this id, found in the content manager.
        val detail = portal.serverDetail(manager, serverId)
        // (the button's inner container takes its clicks)
        detail.findViewById<View>(R.id.button_epg).findViewById<View>(R.id.container_custom_image_button).performClick()
        idle()
        // single() requires exactly one ListDialog, the one the EPG button opened.
        val dialog = manager.supportFragmentManager.all().filterIsInstance<ListDialog>().single().requireView()
        // The !! fails the test when the dialog has no clickable entry with this text.
        portal.clickable(dialog, manager.getString(tv.solvinia.stream.R.string.update_epg))!!.performClick()
        idle()
    }

    @Test
    fun channelEpgStartsWithTheProgrammeAiringNowAndDropsEndedOnes() {
        val live = portal.register()
        val channel = LiveMgr.get().liveChannel as OttChannel
        assertEquals("Evening News", channel.name)
        updateEpgFromTheServersDetail(live, channel.serverId)
        // getLiveEpg returns the programme airing now on the channel, or null until the guide is
        // stored.
        val guide = { runBlocking(Dispatchers.IO) { EpgMgrGetter.getLiveEpg(channel, 0L) } }
        // The update runs in the background, so the check polls, with a bound of 30.
        portal.idleUntil(30) { guide() != null }

        // Midday Film is the only programme whose span contains now.
        assertEquals("Midday Film", guide()?.name)
        val list = runBlocking(Dispatchers.IO) { Wrapper.epg.getEpg(channel, 5, System.currentTimeMillis(), 0L) }
        // Early News ended before now, so only the airing and the coming programme are listed, in
        // start order.
        assertEquals(listOf("Midday Film", "Weather"), list.map { it.name })
    }

    private fun press(live: LiveActivity, code: Int) {
        // an arrow no view takes moves the focus that way, as the window does
        if (!live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Only RIGHT gets this fallback, which the grid guide needs to reach the coming
            // programme.
            live.window.decorView.findFocus()?.focusSearch(View.FOCUS_RIGHT)?.requestFocus(View.FOCUS_RIGHT)
        }
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    /** The start of [cls] the program asked Android for (the latest, which comes first, if more). */
    private fun asked(cls: Class<*>, service: Boolean = false): Intent {
        // Robolectric's record of starts; reading it pops entries, so each intent can be found
        // only once.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        assertTrue(cls.name, portal.idleUntil(10) {
            // Pops started intents, and drops every one that comes before a match, on each poll
            // until one naming cls appears or the bound of 10 runs out.
            generateSequence { if (service) app.nextStartedService else app.nextStartedActivity }
                .firstOrNull { it.component?.className == cls.name }?.let { found = it }
            found != null
        })
        return found!!
    }

    @Test
    fun reminderSetOnTheGridEpgWatchedNowOpensLiveOnItsChannel() {
        // Outside touch mode, the guide's cells take focus from D-pad keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val live = portal.register()
        updateEpgFromTheServersDetail(live, LiveMgr.get().liveChannel.serverId)
        // the grid EPG on Evening News: RIGHT to the coming programme, OK, Set reminder, Save
        press(live, KeyEvent.KEYCODE_GUIDE)
        // Polls until the coming programme is drawn in the grid, which needs the guide stored
        // first.
        assertTrue(portal.texts(live.window.decorView).toString(), portal.idleUntil(30) { "Weather" in portal.texts(live.window.decorView) })
        press(live, KeyEvent.KEYCODE_DPAD_RIGHT)
        press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        val dialog = live.supportFragmentManager.all().filterIsInstance<AlarmSettingDialog>().single().requireView()
        portal.clickable(dialog, live.getString(tv.solvinia.stream.R.string.set_reminder))!!.performClick()
        idle()
        portal.clickable(dialog, live.getString(tv.solvinia.stream.R.string.save))!!.performClick()
        idle()
        // the question whether an alarm may interrupt a recording: OK
        (live.supportFragmentManager.findFragmentByTag("RecordInterruptDialog") as DialogFragment?)?.let {
            portal.clickable(it.requireView(), live.getString(tv.solvinia.mol3.live.R.string.ok))!!.performClick()
            idle()
        }
        // The reminder is stored under the programme's name.
        assertEquals(listOf("Weather"), AlarmMgr.get().alarmList.map { it.alarm.eventName })
        press(live, KeyEvent.KEYCODE_BACK)
        // live goes on to the next channel
        press(live, KeyEvent.KEYCODE_CHANNEL_UP)
        // CHANNEL_UP moves live from channel 1 to channel 2.
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)

        // the reminder's wakeup fires: its prompt's Watch now
        val app = RuntimeEnvironment.getApplication()
        // The shadow AlarmManager keeps the scheduled alarm, and sending its PendingIntent acts as
        // the alarm going off.
        shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!.operation!!.send()
        idle()
        // The alarm asked for AlarmService; its instance is run by hand on that intent, as Android
        // would run it.
        portal.services.getValue(AlarmService::class.java).onStartCommand(asked(AlarmService::class.java, true), 0, 1)
        val notify = Robolectric.buildActivity(AlarmNotifyActivity::class.java, asked(AlarmNotifyActivity::class.java)).setup()
        notify.get().findViewById<View>(R.id.alarm_notify_run_btn).performClick()
        // The prompt is taken down once Watch now has been clicked.
        notify.pause().stop().destroy()
        // the launcher screen, started with the alarm, hands it to MolService, which opens live
        val intro = asked(IntroActivity::class.java)
        // The launcher screen receives the alarm as this action.
        assertEquals("tv.solvinia.mol3.alarm.ACTION_ALARM_START", intro.action)
        Robolectric.buildActivity(IntroActivity::class.java, intro).setup()
        portal.services.getValue(MolService::class.java).onStartCommand(asked(MolService::class.java, true), 0, 1)
        // The live screen MolService asked for is built; its setup and the idle let it tune to the
        // alarm's channel.
        val opened = Robolectric.buildActivity(LiveActivity::class.java, asked(LiveActivity::class.java)).setup()
        idle()
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        // The screen opened by the alarm is taken down, since it was built outside the portal's
        // screens.
        opened.pause().stop().destroy()
    }
}
