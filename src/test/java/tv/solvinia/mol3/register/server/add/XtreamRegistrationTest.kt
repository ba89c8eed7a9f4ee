/*
 * Registers the XtreamPortal's server through the program's screens and checks what live then
 * offers. The successful case goes through portal.register and then checks the playing channel,
 * the groups, CHANNEL_UP and the main menu's entries. The two failing cases open the add form
 * through addPortalFromTheLauncher and read the status view that portal.connect returns for a
 * given name and password. setUp starts the portal before each test and tearDown stops it after.
 */
package tv.solvinia.mol3.register.server.add

import android.view.KeyEvent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R

/**
 * The Xtream server of [XtreamPortal], named in the portal list that `portal.list.url` points at, is
 * registered through the program's own screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class XtreamRegistrationTest {
    private val portal = XtreamPortal()

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    @Test
    fun xtreamServerAddedFromTheLauncherFillsLiveFilmsAndSeries() {
        val activity = portal.register()
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        // Only the TV groups are compared, in the server's order.
        assertEquals(listOf("News", "Sports"), LiveMgr.get().ottServerList.single().getGroupList(tv.solvinia.mol3.live.StreamType.TV).map { it.name })
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP))
        // Up to five seconds for the switch; the assertion below then tells the result.
        portal.idleUntil(5) { LiveMgr.get().liveChannel?.name != "Evening News" }
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)

        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        var menu: View? = null
        // idleUntil returns true only once both entries are clickable in the menu; otherwise the
        // assertion fails.
        assertTrue(portal.idleUntil {
            menu = activity.supportFragmentManager.findFragmentByTag("MainMenuFragment")?.view
            menu?.let { portal.clickable(it, "Vod") != null && portal.clickable(it, "Tv series") != null } == true
        })
    }

    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        // The second controller of the pair is the content manager holding the form.
        val activity = portal.addPortalFromTheLauncher().second.get()
        val status = portal.connect(activity, "Home Xtream", "wrong")
        // The expected status is the failure line, a line break, then the mismatch message
        // formatted with "Home".
        assertEquals(
            activity.getString(R.string.connect_failed) + "\n" +
                activity.getString(tv.solvinia.molprovider.R.string.connect_err_portal_connect_xtc_mismatch, "Home"),
            status.text.toString()
        )
    }

    @Test
    fun unreachableAddressShowsThatItCouldNotConnect() {
        val activity = portal.addPortalFromTheLauncher().second.get()
        val status = portal.connect(activity, "Nowhere", "pass")
        // Only the first line is checked; what follows the line break is left open.
        assertTrue(status.text.toString(), status.text.startsWith(activity.getString(R.string.connect_failed) + "\n"))
    }
}
