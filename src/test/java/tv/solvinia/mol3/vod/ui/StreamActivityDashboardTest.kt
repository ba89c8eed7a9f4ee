package tv.solvinia.mol3.vod.ui

import android.app.Activity
import android.view.KeyEvent
import android.view.View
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.ReadMoreDialogFragment

/** The films dashboard (StreamActivity), reached from the launcher through live's main menu, over an Xtream server's films. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class StreamActivityDashboardTest {
    /** The server's film category is named as one for adults. */
    private var adultCategory = false
    private val portal = XtreamPortal { path, q ->
        if (adultCategory && path == "/player_api.php" && q["action"] == "get_vod_categories")
            """[{"category_id":"11","category_name":"Adult","parent_id":0}]"""
        else if (path != "/player_api.php" || q["action"] != "get_vod_info") null
        else """{"info":{"name":"Fast Road","plot":"A car goes fast.","rating":"7.1","duration_secs":5400},
            "movie_data":{"stream_id":${q["vod_id"]},"name":"Fast Road","category_id":"11","container_extension":"mp4"}}"""
    }

    @Before
    fun setUp() = portal.start()

    /** The screens this test started, closed after it as the ones the portal started. */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        portal.stop()
    }

    /** The server registered from the launcher; live's menu key opens the main menu, whose "Vod" starts the films dashboard. */
    private fun openFilms(): StreamActivity {
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val live = portal.register()
        portal.chooseInMainMenu(live, RuntimeEnvironment.getApplication().getString(tv.solvinia.stream.R.string.vod))
        val started = shadowOf(live).nextStartedActivity
        assertEquals(StreamActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(StreamActivity::class.java, started).setup().also { screens += it }.get()
    }

    /** A key pressed on [activity]; a direction key it leaves moves the focus, as the window's input stage does. */
    private fun press(activity: Activity, code: Int) {
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP,
            KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT)[code]
        if (!activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != null) {
            val focused = activity.window.decorView.findFocus()
            focused?.focusSearch(direction)?.takeIf { it != focused }?.requestFocus(direction)
        }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        portal.idleUntil(1) { false }
    }

    /** [code] pressed until the focused row shows [text]. */
    private fun moveTo(activity: StreamActivity, code: Int, text: String) {
        val focused = { activity.window.decorView.findFocus()?.let { portal.texts(it) }.orEmpty() }
        portal.idleUntil { activity.window.decorView.findFocus() != null }
        for (i in 0 until 10) {
            if (text in focused()) return
            press(activity, code)
        }
        throw AssertionError("\"$text\" not reached: ${focused()} focused, ${portal.texts(activity.window.decorView)} shown")
    }

    /** The films dashboard, its server's category chosen in the header as DOWN reaches it. */
    private fun categoryChosen(): StreamActivity {
        val activity = openFilms()
        portal.shown(activity, "Action")
        moveTo(activity, KeyEvent.KEYCODE_DPAD_DOWN, "Action")
        return activity
    }

    @Test
    fun theDashboardShowsTheFilmsOfTheChosenCategory() {
        portal.shown(categoryChosen(), "Fast Road", "Last Train")
    }

    @Test
    fun aFilmChosenOnTheDashboardOpensItsDetailWithTheServersRatingAndDuration() {
        val activity = categoryChosen()
        portal.shown(activity, "Fast Road")
        // OK on the category moves to its films
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        moveTo(activity, KeyEvent.KEYCODE_DPAD_RIGHT, "Fast Road")
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val watch = activity.getString(tv.solvinia.stream.R.string.watch)
        portal.shown(activity, "Fast Road", "A car goes fast.", watch, "71%", "1h 30m")
        // its description opens the whole text, the duration in minutes
        portal.clickable(activity.window.decorView, "A car goes fast.")!!.performClick()
        portal.idleUntil(2) { false }
        val more = activity.supportFragmentManager.all().filterIsInstance<ReadMoreDialogFragment>().single()
        val shown = portal.texts(more.requireView())
        assertTrue(shown.toString(), "90 ${activity.getString(tv.solvinia.stream.R.string.min)}" in shown)
    }

    @Test
    fun aParentalCategoryAsksForThePinBeforeItsFilmsShowWhileTheParentalLockIsOn() {
        adultCategory = true
        assertTrue(PrefMgr.Settings.Parental.isParentalLocked)
        val activity = openFilms()
        portal.shown(activity, "Adult")
        moveTo(activity, KeyEvent.KEYCODE_DPAD_DOWN, "Adult")
        assertTrue(portal.idleUntil { activity.supportFragmentManager.findFragmentByTag("PinDialogFragment") != null })
        val shown = portal.texts(activity.window.decorView)
        assertFalse(shown.toString(), "Fast Road" in shown || "Last Train" in shown)
    }
}
