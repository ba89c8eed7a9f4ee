/*
 * Drives LiveActivity with remote-control keys after the portal's server is registered from the
 * launcher, and checks the channel, fragment or dialog that each key leads to. Each test opens
 * live through openLive, which turns touch mode off and lets two seconds of main-looper time pass.
 * Keys are sent as DOWN/UP pairs, and the main looper is idled so posted work runs before anything
 * is asserted. Two tests go beyond keys: closing live must unregister NetworkManager's receiver
 * and callback and end its thread, and a sleep timer set from the options must later start
 * TurnOffActivity.
 */
package tv.solvinia.mol3.live.view

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.annotation.Config
import tv.solvinia.mol3.alarm.TurnOffActivity
import tv.solvinia.mol3.live.adapter.CustomAdapter
import tv.solvinia.mol3.live.adapter.OptionListItem
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.common.dialog.AboutDialogFragment
import tv.solvinia.mol3.common.dialog.MainMenuDialog
import tv.solvinia.mol3.common.manager.NetworkManager
import tv.solvinia.mol3.live.gridepg.EpgGridFragment
import tv.solvinia.mol3.live.manager.LiveMgr
import java.time.Duration
import tv.solvinia.mol3.all
import tv.solvinia.mol3.views

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class LiveActivityTest {
    /**
     * Each test starts it in setUp and stops it in tearDown, so no test sees a portal left running
     * by another.
     */
    private val portal = XtreamPortal()

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    /** The server registered from the launcher; back on live. */
    private fun openLive(): LiveActivity {
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // register() returns the LiveActivity shown once the server is added. The two seconds of
        // main-looper time let work it posted run before the tests read LiveMgr or fragments.
        val activity = portal.register()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    @Test
    fun liveScreenOpensOnTheFirstChannelChannelUpSwitchesToTheNextAndTheHistoryGoesBack() {
        val activity = openLive()
        // Nothing has been pressed yet, so these are the channel and group that live opened on.
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        assertEquals("News", LiveMgr.get().liveGroup?.name)
        // The TV live fragment is looked up by its tag and must be resumed, not merely added.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("LiveFragmentTv")?.isResumed == true)

        // A key goes in as a DOWN and an UP event, as a remote sends it, and idling afterwards
        // lets the switch's posted work run.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)

        // a long BACK opens the channel history with the channel watched before; choosing it goes back to it
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // A second DOWN with repeat count 1 and FLAG_LONG_PRESS is how Android reports a held key;
        // the plain DOWN before it and the UP after it complete the press.
        activity.dispatchKeyEvent(KeyEvent.changeFlags(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1), KeyEvent.FLAG_LONG_PRESS))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        // all() lists the manager's fragments, and single() fails if the history dialog is missing
        // or appears twice.
        val history = activity.supportFragmentManager.all().filterIsInstance<LiveHistoryDialog>().single()
        var entry: View? = null
        // The entry is polled for up to five seconds because the list may fill after the dialog
        // shows; on failure the message lists the dialog's texts.
        assertTrue(portal.texts(history.requireView()).toString(), portal.idleUntil(5) { entry = portal.clickable(history.requireView(), "Evening News"); entry != null })
        entry!!.performClick()
        idle()
        // Choosing the entry switches back from Morning News to the channel watched before it.
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
    }

    @Test
    fun liveClosedStopsWatchingTheNetwork() {
        // NetworkManager's watch runs on a thread with this name, found among all threads alive in
        // the JVM.
        fun threads() = Thread.getAllStackTraces().keys.filter { it.name == "NetworkManager_HandlerThread" }
        // Threads with that name that exist before live opens are set aside, so only those started
        // by this live are checked.
        val earlier = threads()
        val activity = openLive()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val connectivity = shadowOf(activity.getSystemService(android.net.ConnectivityManager::class.java))
        // Receivers and callbacks count only if their class is declared inside NetworkManager, so
        // ones registered by other code are ignored.
        fun receivers() = app.registeredReceivers.filter { it.broadcastReceiver.javaClass.enclosingClass == NetworkManager::class.java }
        fun callbacks() = connectivity.networkCallbacks.filter { it.javaClass.enclosingClass == NetworkManager::class.java }
        // While live is open, exactly one receiver and one callback are registered.
        assertEquals(1, receivers().size)
        assertEquals(1, callbacks().size)
        val watching = threads() - earlier.toSet()
        assertTrue(watching.isNotEmpty())

        // live closes, as the system destroys it: its network watch goes with it
        portal.screen(activity).pause().stop().destroy()
        // Idling lets the work posted during destroy run before the lists are read again.
        idle()
        assertEquals(emptyList<Any>(), receivers())
        assertEquals(emptyList<Any>(), callbacks())
        // Each thread gets up to two seconds to end before the test checks that none is still
        // alive.
        watching.forEach { it.join(2000) }
        assertFalse(watching.any { it.isAlive })
    }

    /** Clicks the shown entry of [gridId] in the options dialog whose index is [index]. */
    private fun clickOption(dialog: LiveOptionDialog, gridId: Int, index: Int) {
        val grid = dialog.requireView().findViewById<RecyclerView>(gridId)
        // Only children laid out in the grid are searched, so the option must be on screen;
        // first() throws if no shown entry has that index.
        val entry = (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as CustomAdapter.CustomViewHolder }
            .first { (it.item as OptionListItem).index == index }
        entry.itemView.performClick()
        // Idling runs the work the click posts, such as the dialog changing the list of options it
        // shows.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sleepTimerSetFromLiveOptionsOpensTheTurnOffScreenWhenItFires() {
        val activity = openLive()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED))
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.supportFragmentManager.findFragmentByTag("LiveOptionDialog") as LiveOptionDialog
        clickOption(options, tv.solvinia.mol3.real.R.id.menu_vertical_grid, LiveOptionDialog.MENU_SLEEP)
        clickOption(options, tv.solvinia.mol3.real.R.id.option_vertical_grid, 1) // 10 min
        // The timer counts as set as soon as the option is clicked, before any time has passed.
        assertTrue(activity.turnOffMgr.sleep.isSleepReserved())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Activity starts queued so far are drained, so the list read after the wait holds only
        // what started during it.
        while (app.nextStartedActivity != null) Unit
        // Ten minutes of main-looper time pass, the length chosen above, so any work due by then
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        // generateSequence stops at the first null, so this collects every activity start queued
        // since the drain.
        val started = generateSequence { app.nextStartedActivity }.toList()
        val turnOff = started.firstOrNull { it.component?.className == TurnOffActivity::class.java.name }
        assertTrue(started.toString(), turnOff != null)
        // the screen the program asked for tells why the device turns off
        val screen = Robolectric.buildActivity(TurnOffActivity::class.java, turnOff).setup().get()
        val shown = portal.texts(screen.window.decorView)
        assertTrue(shown.toString(), "Reason: Sleep timer" in shown)
        screen.finish()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Taking the dispatch function as a parameter lets one helper press keys on the activity or on
     * a dialog window's view root.
     */
    private fun press(target: (KeyEvent) -> Boolean, code: Int) {
        target(KeyEvent(KeyEvent.ACTION_DOWN, code))
        target(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    @Test
    fun menuKeyOpensTheMainMenuWhoseAboutItemShowsTheVersion() {
        val activity = openLive()
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_MENU)
        val menu = activity.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialog
        val window = menu.dialog!!.window!!.decorView
        val about = activity.getString(tv.solvinia.mol3.real.R.string.about)
        // the menu's window has the focus, as the window manager gives it; a key goes through its view root,
        // which moves the focus when no view takes the key
        Shadow.extract<ShadowViewRootImpl>(window.viewRootImpl).callWindowFocusChanged(true)
        // Keys go to the menu window's own view root, not to the activity, because the dialog has
        // a window of its own. The lambda answers true only to fit the type that press expects.
        val key = { e: KeyEvent -> window.viewRootImpl.dispatchInputEvent(e); true }
        // DOWN moves through the entries (films and series among them) to about; OK opens the about dialog
        repeat(20) { if (window.findFocus()?.let { about in portal.texts(it) } != true) press(key, KeyEvent.KEYCODE_DPAD_DOWN) }
        // Fails if twenty DOWN presses did not reach the about entry, and prints the texts of
        // whatever view holds focus.
        assertTrue(window.findFocus()?.let { portal.texts(it) }.toString(), window.findFocus()?.let { about in portal.texts(it) } == true)
        press(key, KeyEvent.KEYCODE_DPAD_CENTER)

        val dialog = activity.supportFragmentManager.findFragmentByTag("AboutDialogFragment") as AboutDialogFragment
        val shown = portal.texts(dialog.requireView())
        assertTrue(shown.toString(), about in shown)
        assertTrue(shown.toString(), activity.getString(tv.solvinia.mol3.real.R.string.about_eula) in shown)
        // the app version row shows the build's version
        assertEquals("1.0-SNAPSHOT", dialog.requireView().findViewById<android.widget.TextView>(tv.solvinia.mol3.real.R.id.about_app_version_value).text.toString())
        // Both dialogs are dismissed and the looper idled, so none is left up after the test.
        dialog.dismiss()
        menu.dismiss()
        idle()
    }

    @Test
    fun liveKeysOpenTheChannelEpgTheChannelListTheOptionsAndTheGridEpg() {
        val activity = openLive()
        val fm = activity.supportFragmentManager
        // the channel's info bar is up with its navigation bar: RIGHT opens the live channel's EPG
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_RIGHT)
        (fm.findFragmentByTag("EpgSingleDialog") as DialogFragment).run { assertTrue(isResumed); dismiss() }
        // Idling lets the dismissal finish before the next key goes to the activity.
        idle()

        // DOWN brings up the action bar, whose channels button opens the channel list
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN)
        val channels = activity.findViewById<View>(tv.solvinia.mol3.real.R.id.live_action_button_channels)
        // requestFocus() returns true only if the button can take focus, so this also shows that
        // the action bar is up.
        assertTrue(channels.requestFocus())
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_CENTER)
        // The channel list is placed in fragment_container; the cast fails if any other fragment
        // is there.
        val list = fm.findFragmentById(tv.solvinia.mol3.real.R.id.fragment_container) as LiveClassicListFragment
        assertTrue(portal.texts(list.requireView()).toString(), portal.texts(list.requireView()).any { "Morning News" in it })
        // BACK closes the list before the next key is sent.
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_BACK)

        // the red key opens live's options
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_PROG_RED)
        (fm.findFragmentByTag("LiveOptionDialog") as DialogFragment).run {
            // The menu grid must be shown and must hold at least one entry.
            assertTrue(views(requireView()).any { it.id == tv.solvinia.mol3.real.R.id.menu_vertical_grid && it.isShown && (it as ViewGroup).childCount > 0 })
            dismiss()
        }
        idle()

        // GUIDE opens the grid EPG with the group's channels
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_GUIDE)
        // The grid EPG also goes into fragment_container, taking the list's place.
        val grid = fm.findFragmentById(tv.solvinia.mol3.real.R.id.fragment_container) as EpgGridFragment
        assertTrue(portal.texts(grid.requireView()).toString(), portal.texts(grid.requireView()).any { "Morning News" in it })
    }
}
