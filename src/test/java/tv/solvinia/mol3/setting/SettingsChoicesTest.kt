package tv.solvinia.mol3.setting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.mol3.bindDeclaredServices
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.taskBasedOn
import java.time.Duration

/** Settings reached from the launcher through the main menu: its list choices are stored and shown again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class SettingsChoicesTest {
    private val portal = ScreenPortal { null }
    private val serverId = 731
    private val osdTimeout = PrefMgr.Settings.osdTimeoutSec
    private val audioIndex = PrefMgr.Settings.languageAudioIndex

    @After
    fun tearDown() {
        portal.stop()
        PrefMgr.Settings.osdTimeoutSec = osdTimeout
        PrefMgr.Settings.languageAudioIndex = audioIndex
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** The child of [list] that shows [text], clicked as the remote's OK does. */
    private fun click(list: View, text: String) {
        views(list).first { it.parent is RecyclerView && text in texts(it) }.performClick()
        idle()
    }

    private fun dialog(activity: FragmentActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** The screen started and run (up to 30 s) until [ready]. */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent, ready: (Activity) -> Boolean): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && !ready(activity)) {
            idle()
            Thread.sleep(20)
        }
        return activity
    }

    /** The launcher started with a portal registered and nothing live yet: live opens on the main menu. */
    private fun startFromLauncher(): LiveActivity {
        val app = RuntimeEnvironment.getApplication()
        portal.connect(serverId)
        java.io.File(app.filesDir, "library").run { mkdirs(); resolve("audio_codec_rtk_10.zip").createNewFile() }
        // the device's own TV service is no part of the app: its bind is refused, as on a box without it
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        bindDeclaredServices()
        // What IntroActivity has done once bound, with the registered portal restored into live as
        // LiveActivityTest does (the provider read its server list when the app started).
        val live = LiveMgr.get()
        live.init(app)
        TunerMgr.get().init(app)
        live.initLivePlayer(app)
        runBlocking(Dispatchers.IO) {
            live.loadChannels()
            live.ottServerList.filter { it.id != serverId }.forEach { live.removeServer(it) }
            live.onMolRestored(arrayListOf(serverId))
            live.syncLastLiveInfo()
        }
        MyTvOnlineApp.isChannelLoaded = true
        val launch = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        taskBasedOn(launch.component!!)
        val intro = start(launch) { shadowOf(it).peekNextStartedActivity() != null }
        return start(shadowOf(intro).nextStartedActivity) { dialog(it as FragmentActivity, "MainMenuFragment") != null } as LiveActivity
    }

    /** Settings chosen in the main menu, and the screen it starts. */
    private fun openSettings(live: LiveActivity): FragmentActivity {
        click(dialog(live, "MainMenuFragment")!!.requireView(), "Settings")
        val next = shadowOf(live).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        return start(next) { true } as FragmentActivity
    }

    private fun row(settings: FragmentActivity, title: String) =
        views(settings.window.decorView).first { it.parent is RecyclerView && title in texts(it) }

    @Test
    fun listChoicesAreStoredShownWhenReopenedAndBackLeavesThemUnchanged() {
        val live = startFromLauncher()
        var settings = openSettings(live)

        row(settings, "Osd timeout").performClick()
        idle()
        click(dialog(settings, "ListDialog")!!.requireView(), "10 Sec")
        row(settings, "Audio language").performClick()
        idle()
        click(dialog(settings, "ListDialog")!!.requireView(), "Français")
        assertEquals(10, PrefMgr.Settings.osdTimeoutSec)
        assertEquals(1, PrefMgr.Settings.languageAudioIndex)

        // BACK closes a choice dialog and nothing changes.
        row(settings, "Osd timeout").performClick()
        idle()
        val shown = dialog(settings, "ListDialog")!!.requireDialog()
        shown.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shown.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertNull(dialog(settings, "ListDialog"))
        assertEquals(10, PrefMgr.Settings.osdTimeoutSec)

        // Settings left and opened again from the main menu shows the stored choices.
        settings.finish()
        idle()
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        idle()
        settings = openSettings(live)
        assertTrue("10 Sec" in texts(row(settings, "Osd timeout")))
        assertTrue("Français" in texts(row(settings, "Audio language")))
    }
}
