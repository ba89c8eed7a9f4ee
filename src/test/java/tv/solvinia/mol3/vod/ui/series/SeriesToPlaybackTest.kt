package tv.solvinia.mol3.vod.ui.series

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.StreamActivity

/**
 * The Xtream server's series "Long Story", registered from the launcher: live's main menu opens "Tv series",
 * where the series, its seasons and their episodes are chosen and played.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class SeriesToPlaybackTest {
    companion object {
        /** 125 s of 8 kHz 8-bit mono WAV, every byte under 0x80 so the server's text body carries it unchanged. */
        val wav = "RIFF\u0064\u0042\u000f\u0000WAVEfmt \u0010\u0000\u0000\u0000\u0001\u0000\u0001\u0000" +
            "\u0040\u001f\u0000\u0000\u0040\u001f\u0000\u0000\u0001\u0000\u0008\u0000data\u0040\u0042\u000f\u0000" + "\u0040".repeat(1_000_000)

        private fun textViews(root: View, text: String): List<View> = when {
            root.visibility != View.VISIBLE -> emptyList()
            root is TextView -> listOfNotNull(root.takeIf { it.text.toString() == text })
            root is ViewGroup -> (0 until root.childCount).flatMap { textViews(root.getChildAt(it), text) }
            else -> emptyList()
        }

        /** The focusable row showing [text]. */
        private fun row(root: View, text: String): View? = textViews(root, text).firstNotNullOfOrNull {
            var v: View? = it
            while (v != null && !v.isFocusable) v = v.parent as? View
            v
        }

        /** As a user does: focus moved to the row showing [text], then the row pressed. */
        fun choose(portal: XtreamPortal, activity: Activity, text: String) {
            val root = activity.window.decorView
            assertTrue("\"$text\" not in ${portal.texts(root)}", portal.idleUntil { row(root, text) != null })
            row(root, text)!!.requestFocus()
            portal.idleUntil(1) { false }
            row(root, text)!!.performClick()
        }

        /** The server registered from the launcher; live's menu key opens the main menu, whose [entry] starts StreamActivity. */
        fun openFromMainMenu(portal: XtreamPortal, entry: String): StreamActivity {
            val live = portal.register()
            portal.chooseInMainMenu(live, entry)
            // kept by the portal, which closes it (and its player) before the server goes
            return portal.next(live).get() as StreamActivity
        }
    }

    /** The stream files the player asked the server for. */
    private val asked = mutableListOf<String>()
    private val portal = XtreamPortal { path, q ->
        when {
            q["action"] == "get_series_info" && q["series_id"] == "301" -> """{"info":{"name":"Long Story"},"seasons":[
                {"id":"1","season_number":1,"name":"Season 1"},{"id":"2","season_number":2,"name":"Season 2"}],"episodes":{"1":[
                {"id":"9001","episode_num":1,"title":"Low Water","container_extension":"mkv","season":1},
                {"id":"9002","episode_num":2,"title":"High Water","container_extension":"mkv","season":1}],"2":[
                {"id":"9011","episode_num":1,"title":"Fog","container_extension":"mkv","season":2},
                {"id":"9012","episode_num":2,"title":"Storm","container_extension":"mkv","season":2}]}}"""
            path.startsWith("/series/") -> wav.takeIf { "9012" !in path }.also { synchronized(asked) { if (path !in asked) asked += path } }
            else -> null
        }
    }

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    /** "Tv series" from the main menu, the Drama group, the series and its "All episodes": the series screen. */
    private fun openSeries(): StreamActivity {
        val activity = openFromMainMenu(portal, RuntimeEnvironment.getApplication().getString(tv.solvinia.stream.R.string.tv_series))
        choose(portal, activity, "Drama")
        choose(portal, activity, "Long Story")
        choose(portal, activity, RuntimeEnvironment.getApplication().getString(R.string.all_episodes))
        return activity
    }

    @Test
    fun theSeasonsOfTheSeriesAndTheEpisodesOfTheChosenSeasonAreListed() {
        val activity = openSeries()
        portal.shown(activity, "Season 1", "Season 2", "Low Water", "High Water")
        choose(portal, activity, "Season 2")
        val episodes = portal.shown(activity, "Fog", "Storm")
        assertTrue("shown: $episodes", "Low Water" !in episodes)
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun theChosenEpisodePlaysAndTheNextPlayDialogPlaysTheNextOne() {
        val activity = openSeries()
        choose(portal, activity, "Low Water")
        assertTrue(portal.idleUntil { synchronized(asked) { asked.isNotEmpty() } })
        assertEquals(listOf("/series/user/pass/9001.mkv"), synchronized(asked) { asked.toList() })

        // The episode played to its end, the program offers the next one; its play button is pressed.
        var next: DialogFragment? = null
        assertTrue(portal.idleUntil { next = fragments(activity.supportFragmentManager).find { it.tag == "VodNextPlayDialog" } as DialogFragment?; next?.view != null })
        assertEquals("Long Story - High Water", next!!.requireView().findViewById<TextView>(R.id.sub_message).text.toString())
        next!!.requireView().findViewById<View>(R.id.play_container).performClick()
        assertTrue(portal.idleUntil { synchronized(asked) { asked.size > 1 } })
        assertEquals(listOf("/series/user/pass/9001.mkv", "/series/user/pass/9002.mkv"), synchronized(asked) { asked.toList() })
    }

    @Test
    fun anEpisodeTheFirstPlayerCannotPlayIsHandedToTheSecondWhoseErrorShows() {
        val activity = openSeries()
        choose(portal, activity, "Season 2")
        // The server refuses "Storm": ExoPlayer's source error hands the episode to VLC, which can't play it either.
        choose(portal, activity, "Storm")
        assertTrue(portal.idleUntil { fragments(activity.supportFragmentManager).any { it.tag == "OneButtonDialog" } })
    }
}
