package tv.solvinia.mol3.setting

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.player.LiveTvView
import tv.solvinia.mol3.live.view.LiveActivity
import java.io.File
import java.net.InetAddress
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.views
import tv.solvinia.mol3.real.R

/** Settings reached from the launcher through the main menu: its list choices are stored and shown again; the player's online subtitle options work on a local stand-in for OpenSubtitles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class SettingsChoicesTest {
    private val portal = XtreamPortal()
    private val osdTimeout = PrefMgr.Settings.osdTimeoutSec
    private val audioIndex = PrefMgr.Settings.languageAudioIndex

    /** A local stand-in for OpenSubtitles: its login takes the password "right" only. */
    private val subtitles = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path == "/api/v1/login" && "\"right\"" in request.body.readUtf8() ->
                    MockResponse().setHeader("Content-Type", "application/json").setBody("""{"token":"t1","status":200}""")
                else -> MockResponse().setResponseCode(401).setHeader("Content-Type", "application/json").setBody("""{"message":"Error, invalid username/password"}""")
            }
        }
    }

    @Before
    fun setUp() {
        subtitles.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("opensubtitles.url", subtitles.url("/api/v1").toString())
        portal.start()
    }

    @After
    fun tearDown() {
        portal.stop()
        System.clearProperty("opensubtitles.url")
        subtitles.shutdown()
        PrefMgr.Settings.playerOnlineSubtitleUserName = ""
        PrefMgr.Settings.playerOnlineSubtitlePassword = ""
        PrefMgr.Settings.playerOnlineSubtitlePreferredAttributes = emptySet()
        PrefMgr.Settings.osdTimeoutSec = osdTimeout
        PrefMgr.Settings.languageAudioIndex = audioIndex
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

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

    /** A portal registered from the launcher, back on live, whose menu key opens the main menu. */
    private fun startFromLauncher(): LiveActivity {
        val live = portal.register()
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        assertTrue(portal.idleUntil { dialog(live, "MainMenuFragment") != null })
        return live
    }

    /** A key pressed on [window] through its view root, which moves the focus when no view takes the key. */
    private fun press(window: View, code: Int) {
        window.viewRootImpl.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        window.viewRootImpl.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    /** Settings reached in the main menu by DOWN keys (past films and series) and chosen with OK, and the screen it starts. */
    private fun openSettings(live: LiveActivity): FragmentActivity {
        val menu = dialog(live, "MainMenuFragment")!!.requireDialog().window!!.decorView
        // the menu's window has the focus, as the window manager gives it
        Shadow.extract<ShadowViewRootImpl>(menu.viewRootImpl).callWindowFocusChanged(true)
        val focused = { menu.findFocus()?.let { texts(it) }.orEmpty() }
        repeat(20) { if ("Settings" !in focused()) press(menu, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue(focused().toString(), "Settings" in focused())
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER)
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

    @Test
    fun onlineSubtitleSignsInAndOutStoresPreferredLanguagesAndClearsItsCache() {
        val settings = openSettings(startFromLauncher())
        // the settings' window has the focus; DOWN keys reach the rows below the screen's end, OK opens them
        val window = settings.window.decorView
        Shadow.extract<ShadowViewRootImpl>(window.viewRootImpl).callWindowFocusChanged(true)
        for (title in listOf("Player options", "Online subtitle")) {
            val focused = { window.findFocus()?.let { texts(it) }.orEmpty() }
            repeat(30) { if (title !in focused()) press(window, KeyEvent.KEYCODE_DPAD_DOWN) }
            assertTrue("$title: ${texts(window)}", title in focused())
            press(window, KeyEvent.KEYCODE_DPAD_CENTER)
        }
        fun shownDialog(tag: String): View {
            assertTrue(tag, portal.idleUntil { dialog(settings, tag)?.view != null })
            return dialog(settings, tag)!!.requireView()
        }
        fun press(dialog: View, word: String) = portal.clickable(dialog, word)!!.performClick().also { idle() }

        // A wrong password is refused with the failure's message; the right one signs in and the row offers sign-out.
        row(settings, "Sign in").performClick()
        val signIn = shownDialog("SignInDialogFragment")
        signIn.findViewById<TextView>(R.id.username_edit).text = "molly"
        signIn.findViewById<TextView>(R.id.password_edit).text = "wrong"
        // Offline, the network message shows with its connection code.
        val connectivity = settings.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        press(signIn, settings.getString(tv.solvinia.stream.R.string.sign_in))
        assertEquals(settings.getString(tv.solvinia.stream.R.string.please_check_internet, LiveTvView.LIVE_ERROR_CONNECTION), ShadowToast.getTextOfLatestToast())
        shadowOf(connectivity).setActiveNetworkInfo(online)
        press(signIn, settings.getString(tv.solvinia.stream.R.string.sign_in))
        assertTrue(portal.idleUntil { ShadowToast.getTextOfLatestToast() == settings.getString(tv.solvinia.stream.R.string.online_subtitle_sign_in_failed_long, "401") })
        signIn.findViewById<TextView>(R.id.password_edit).text = "right"
        press(signIn, settings.getString(tv.solvinia.stream.R.string.sign_in))
        assertTrue(portal.idleUntil { dialog(settings, "SignInDialogFragment") == null && "Sign out" in texts(row(settings, "Sign out")) })
        assertEquals("molly", PrefMgr.Settings.playerOnlineSubtitleUserName)

        // Sign-out asks first, then signs out.
        row(settings, "Sign out").performClick()
        val askSignOut = shownDialog("TwoButtonDialog")
        assertEquals("molly", PrefMgr.Settings.playerOnlineSubtitleUserName)
        press(askSignOut, "Ok")
        assertTrue(portal.idleUntil { "Sign in" in texts(row(settings, "Sign in")) })
        assertEquals("", PrefMgr.Settings.playerOnlineSubtitleUserName)

        // Clear cache asks, then the downloaded subtitles are gone.
        val cache = File(settings.filesDir, "Subtitle/Fast.Road.fr.srt").apply { parentFile!!.mkdirs(); writeText("1") }
        row(settings, "Clear subtitle cache").performClick()
        val askClear = shownDialog("TwoButtonDialog")
        assertTrue(cache.exists())
        press(askClear, "Ok")
        assertFalse(cache.parentFile!!.exists())

        // A language chosen in the preferred languages dialog is stored and shown again when it opens next.
        repeat(2) { time ->
            row(settings, "Preferred languages").performClick()
            val languages = shownDialog("SelectLanguageDialogFragment")
            val selected = { languages.findViewById<View>(R.id.select_language_list).let(portal::texts) }
            assertTrue(portal.idleUntil { "English" in selected() })
            if (time == 0) {
                press(languages.findViewById(R.id.support_language_list), "français")
                assertTrue(selected().toString(), "français" in selected())
                press(languages, settings.getString(tv.solvinia.stream.R.string.complete))
                assertNull(dialog(settings, "SelectLanguageDialogFragment"))
            } else assertTrue(selected().toString(), "français" in selected())
        }
        assertTrue(PrefMgr.Settings.playerOnlineSubtitlePreferredAttributes.toString(), PrefMgr.Settings.playerOnlineSubtitlePreferredAttributes.any { "_fr_" in it })
    }
}
