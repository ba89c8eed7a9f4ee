package tv.solvinia.mol3.vod.ui.onlinesubtitle

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.stream.core.StreamType

/** The online subtitle dialog over the film screens: its first screen lists the languages to choose from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class OnlineSubtitleDialogTest {
    private val portal = ScreenPortal { null }.also { it.prepareScreens() }

    @After
    fun tearDown() = portal.stop()

    class Unused : Listener {
        override fun onSucceed(captionInfo: String, providerName: String, downloadPath: String) = Unit
    }

    private fun idle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }

    @Test
    fun withNoPreferredLanguageTheDefaultOneIsOfferedAndLeadsToTheTextSearch() {
        PrefMgr.Settings.playerOnlineSubtitleUserName = ""
        PrefMgr.Settings.playerOnlineSubtitlePreferredAttributes = HashSet()
        val intent = Intent(RuntimeEnvironment.getApplication(), StreamActivity::class.java)
            .putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", StreamType.Movie.key)
        val activity = Robolectric.buildActivity(StreamActivity::class.java, intent).setup().get()
        val dialog = OnlineSubtitleDialogFragment.create(SourceInfo(initialQuery = "Dune"), Unused())
        dialog.show(activity.supportFragmentManager, "OnlineSubtitleDialogFragment")
        idle()

        val nav = dialog.childFragmentManager.findFragmentById(R.id.online_subtitle_nav_host) as NavHostFragment
        val grid = nav.childFragmentManager.fragments.single().requireView() as ViewGroup
        assertEquals(listOf("English"), (0 until grid.childCount).map { texts(grid.getChildAt(it)).first() })
        grid.getChildAt(0).performClick()
        idle()
        assertEquals(R.id.nav_fragment_search, nav.navController.currentDestination?.id)
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
