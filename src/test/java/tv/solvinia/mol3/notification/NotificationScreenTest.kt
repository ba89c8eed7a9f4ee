package tv.solvinia.mol3.notification

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.alarm.schedule.CategoryItemView
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.views
import java.time.Duration

/** What the program tells the user (a server's refresh, a Stalker portal's message) is listed under main menu → Notifications. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class NotificationScreenTest {
    /** How often the Stalker portal's watchdog was asked for its events; the first poll after its message was confirmed. */
    @Volatile private var polls = 0
    @Volatile private var confirmedAt = Int.MAX_VALUE
    private val portal: XtreamPortal = XtreamPortal { path, q ->
        if (path == "/portals" && stalker) """{"data":"[{\"name\":\"Local portal\",\"url\":\"$base/c/\"}]"}"""
        else if (path != "/portal.php") null else when (q["action"]) {
            "handshake" -> """{"js":{"token":"T0K3N"}}"""
            // a 2 s watchdog timeout: polled every second
            "get_profile" -> """{"js":{"status":0,"watchdog_timeout":2}}"""
            "get_main_info" -> """{"js":{"end_date":"2030-01-01"}}"""
            "get_genres" -> """{"js":[{"id":"*","title":"All"},{"id":"10","title":"News"}]}"""
            "get_all_channels" -> """{"js":{"data":[{"id":"1","name":"Evening News","number":"1","cmd":"ffmpeg $base/live/1.ts","tv_genre_id":"10"}]}}"""
            // a message, held until it is confirmed
            "get_events" -> if (++polls < confirmedAt) """{"js":{"data":{"id":"5","event":"send_msg","msg":"Maintenance tonight","need_confirm":1}}}""" else """{"js":{}}"""
            "confirm_event" -> { confirmedAt = polls + 1; """{"js":true}""" }
            "get_ordered_list" -> """{"js":{"total_items":0,"max_page_items":14,"data":[]}}"""
            else -> """{"js":[]}"""
        }
    }
    private val base: String get() = portal.base
    private var stalker = false
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        portal.start()
    }

    @After
    fun tearDown() = portal.stop()

    /** The screen the main menu's [entry] on live starts, as Android starts it. */
    private fun fromMainMenu(live: LiveActivity, entry: String, cls: Class<out Activity>): Activity {
        portal.chooseInMainMenu(live, entry)
        var started: android.content.Intent? = null
        assertTrue(entry, portal.idleUntil(5) { started = started ?: generateSequence { shadowOf(live).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; started != null })
        return Robolectric.buildActivity(cls, started).setup().get()
    }

    /** The category [name] focused, and its list loaded. */
    private fun category(screen: Activity, name: String) {
        views(screen.window.decorView).filterIsInstance<CategoryItemView>().single { name in portal.texts(it) }.requestFocus()
        portal.idleUntil(2) { false }
    }

    @Test
    fun serversRefreshIsListedUnderAllAndUnreadUntilRead() {
        // the main thread busy until the registered server's refreshed data is applied and live holds its groups
        val live = portal.register { LiveMgr.get().ottServerList.all { it.getGroupList(StreamType.TV).isEmpty() } }
        val arrived = app.getString(tv.solvinia.stream.R.string.new_content_has_arrived)
        // the registration's refresh is listed as arrived content, not as failed
        assertTrue(portal.idleUntil(60) { portal.notificationsDelivered() })
        val registered = fromMainMenu(live, "Notifications", NotificationActivity::class.java)
        assertFalse(app.getString(tv.solvinia.stream.R.string.refresh_failed) in portal.shown(registered, arrived))
        registered.finish()
        // the server's detail in the content manager: its refresh button
        val manager = fromMainMenu(live, "Content manager", ContentManagerActivity::class.java) as ContentManagerActivity
        val detail = portal.serverDetail(manager, LiveMgr.get().ottServerList.single().id)
        detail.findViewById<View>(R.id.button_refresh).findViewById<View>(R.id.container_custom_image_button).performClick()
        assertTrue(portal.idleUntil(60) { portal.notificationsDelivered() })
        manager.finish()

        val screen = fromMainMenu(live, "Notifications", NotificationActivity::class.java)
        portal.shown(screen, "All", "Unread", arrived)
        category(screen, "Unread")
        portal.shown(screen, arrived)
        fun rows() = views(screen.window.decorView).filterIsInstance<NotificationItemView>().filter { it.isShown }
        fun listed() = rows().filter { arrived in portal.texts(it) }
        // focused, it is read: Unread lists it no more
        val read = listed().first().also { it.requestFocus() }.data!!.autoNum
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        category(screen, "All")
        portal.shown(screen, arrived)
        category(screen, "Unread")
        assertTrue(portal.texts(screen.window.decorView).toString(), portal.idleUntil { rows().isNotEmpty() && rows().none { it.data?.autoNum == read } })
    }

    @Test
    fun stalkerPortalsMessageIsListedAndRemovingTheServerStopsItsPolling() {
        stalker = true
        val (live, manager) = portal.addPortalFromTheLauncher()
        assertEquals("Connected", portal.connect(manager.get(), "Local portal", "pass").text.toString())
        manager.pause().stop()
        live.restart().resume()
        assertTrue(portal.idleUntil(60) { polls >= confirmedAt && portal.notificationsDelivered() })

        val screen = fromMainMenu(live.get() as LiveActivity, "Notifications", NotificationActivity::class.java)
        portal.scrolledTo(screen, app.getString(tv.solvinia.stream.R.string.message_from, "Home"), "Maintenance tonight")
        screen.finish()

        // the server deleted from its detail in the content manager, confirmed with OK
        val content = fromMainMenu(live.get() as LiveActivity, "Content manager", ContentManagerActivity::class.java) as ContentManagerActivity
        val detail = portal.serverDetail(content, LiveMgr.get().ottServerList.single().id)
        detail.findViewById<View>(R.id.button_delete).findViewById<View>(R.id.container_custom_image_button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = content.supportFragmentManager.findFragmentByTag("TwoButtonDialog") as DialogFragment
        portal.clickable(dialog.requireView(), content.getString(tv.solvinia.stream.R.string.ok))!!.performClick()
        assertTrue(portal.idleUntil { LiveMgr.get().ottServerList.isEmpty() })
        val asked = polls
        assertFalse(portal.idleUntil(5) { polls > asked })
    }
}
