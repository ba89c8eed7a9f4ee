package tv.solvinia.mol3.register.server

import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.wrapper.Wrapper
import java.time.Duration
import tv.solvinia.mol3.views
import tv.solvinia.stream.R as StreamR

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class ServerDetailScreenTest {
    private val portal = XtreamPortal(films = false)

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The server registered from the launcher; the main menu's content manager opens on its categories. */
    private fun openContentManager(): ContentManagerActivity {
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val live = portal.register()
        portal.chooseInMainMenu(live, "Content manager")
        // (the registration's refresh may have started its prompt as well)
        val started = generateSequence { shadowOf(live).nextStartedActivity }.first { it.component?.className == ContentManagerActivity::class.java.name }
        val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, started).setup().get()
        // its window has the focus, as the window manager gives it
        Shadow.extract<ShadowViewRootImpl>(activity.window.decorView.viewRootImpl).callWindowFocusChanged(true)
        return activity.also { idle() }
    }

    private fun press(activity: ContentManagerActivity, code: Int) {
        // through the window's view root, which moves the focus when no view takes the key
        activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    private fun shown(v: View) = views(v).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    @Test
    fun serverRowOfTheContentManagerShowsItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openContentManager()
        val serverId = LiveMgr.get().ottServerList.single().id
        // its detail pane shows its name and content overview
        val detail = portal.serverDetail(activity, serverId)
        val texts = shown(detail)
        assertTrue(texts.toString(), "Home" in texts)
        assertTrue(texts.toString(), app.getString(tv.solvinia.stream.R.string.content_overview) in texts)
    }

    @Test
    fun serverDeletedFromItsDetailTakesItsWaitingRefreshWithIt() {
        val activity = openContentManager()
        val serverId = LiveMgr.get().ottServerList.single().id
        val detail = portal.serverDetail(activity, serverId)
        // the detail's refresh button: its data comes down and waits to be applied (the main menu offers to)
        detail.findViewById<View>(R.id.button_refresh).findViewById<View>(R.id.container_custom_image_button).performClick()
        assertTrue(portal.idleUntil { Wrapper.ottRefresh.isRefreshedServerDataReady() })
        // the detail's delete button, confirmed with OK
        detail.findViewById<View>(R.id.button_delete).findViewById<View>(R.id.container_custom_image_button).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("TwoButtonDialog") as DialogFragment
        portal.clickable(dialog.requireView(), activity.getString(tv.solvinia.stream.R.string.ok))!!.performClick()
        assertTrue(portal.idleUntil { LiveMgr.get().ottServerList.isEmpty() })
        // nothing of it is left to apply (applying it threw: its channels were asked of a server that is gone)
        assertFalse(Wrapper.ottRefresh.isRefreshedServerDataReady())
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land") // a TV's screen
    fun exportButtonOfTheDetailShowsTheServersQrCodeBesideItsGuide() {
        val activity = openContentManager()
        val detail = portal.serverDetail(activity, LiveMgr.get().ottServerList.single().id)
        detail.findViewById<View>(R.id.button_export).findViewById<View>(R.id.container_custom_image_button).performClick()
        idle()
        val view = (activity.supportFragmentManager.findFragmentByTag("ExportDialog") as DialogFragment).requireView()
        val words = listOf(StreamR.string.export_portal_data, StreamR.string.first_export_guide, StreamR.string.second_export_guide,
            StreamR.string.third_export_guide, StreamR.string.select_the_import_data_from_device, StreamR.string.fourth_export_guide,
            StreamR.string.fifth_export_guide).map { activity.getString(it) }
        val texts = portal.texts(view)
        assertTrue(texts.toString(), texts.containsAll(words + (1..6).map { "$it" }))
        // the title, the six steps and the QR code each take their own spot
        val spots = listOf(R.id.title_container_dialog_export, R.id.guide_first, R.id.guide_second, R.id.guide_third,
            R.id.guide_fourth, R.id.guide_fifth, R.id.guide_sixth, R.id.export_qr_image).map { id ->
            view.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        }
        assertNotNull(view.findViewById<ImageView>(R.id.export_qr_image).drawable)
        assertFalse("$spots", spots.any { it.isEmpty })
        for ((i, a) in spots.withIndex()) for (b in spots.drop(i + 1)) assertFalse("$spots", Rect.intersects(a, b))
    }

    @Test
    fun dataSyncCategoryOfTheContentManagerShowsItsPanes() {
        val activity = openContentManager()
        val app = RuntimeEnvironment.getApplication()
        // DOWN to data sync, OK opens it on its first entry (contents); DOWN shows EPG, then the auto update settings
        repeat(3) { press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val panes = listOf(tv.solvinia.stream.R.string.refresh_contents, tv.solvinia.stream.R.string.update_epg, tv.solvinia.stream.R.string.epg_data)
        for ((i, word) in panes.withIndex()) {
            if (i > 0) press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
            val texts = shown(activity.window.decorView)
            assertTrue(texts.toString(), app.getString(word) in texts)
        }
    }
}
