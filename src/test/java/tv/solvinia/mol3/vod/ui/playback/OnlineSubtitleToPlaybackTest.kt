package tv.solvinia.mol3.vod.ui.playback

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.views
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadFragment
import tv.solvinia.mol3.vod.ui.onlinesubtitle.downloadlimit.DownloadLimitNotifyFragment
import tv.solvinia.mol3.vod.ui.series.SeriesToPlaybackTest.Companion.choose
import tv.solvinia.mol3.vod.ui.series.SeriesToPlaybackTest.Companion.openFromMainMenu
import tv.solvinia.mol3.vod.ui.series.SeriesToPlaybackTest.Companion.wav

/**
 * The Xtream server's film "Fast Road", registered from the launcher and played from its detail: the player's
 * subtitle menu opens the online subtitle dialog, on a local stand-in for the subtitle service. The same subtitle
 * chosen again asks before overwriting it, and the service's day limit has its own screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class OnlineSubtitleToPlaybackTest {
    private val portal = XtreamPortal { _, q ->
        if (q["action"] == "get_vod_info" && q["vod_id"] == "201") """{"info":{"name":"Fast Road","plot":"A long drive.","duration_secs":5400},
            "movie_data":{"stream_id":201,"name":"Fast Road","category_id":"11","container_extension":"mp4"}}""" else null
    }.apply {
        // the film keeps coming as a player streams it: its WAV head, then more of it
        endless = { path -> wav.take(44 + 8000).takeIf { path.endsWith("/201.mp4") } }
    }
    private var downloads = 0
    private val subtitles = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/api/v1/subtitles" -> MockResponse().setHeader("Content-Type", "application/json").setBody(
                    """{"page":1,"total_count":1,"data":[{"id":"9","type":"subtitle","attributes":
                    {"language":"fr","ratings":8.1,"files":[{"file_id":77,"file_name":"Fast.Road.fr.srt"}]}}]}"""
                )
                // the first download takes a second (its screen shows meanwhile); the next one finds the day's limit used up
                "/api/v1/download" -> if (downloads++ == 0) MockResponse().setHeader("Content-Type", "application/json")
                    .setBody("""{"link":"${url("/files/77.srt")}","file_name":"Fast.Road.fr.srt","remaining":5}""").setHeadersDelay(1, TimeUnit.SECONDS)
                else MockResponse().setResponseCode(406).setHeader("Content-Type", "application/json")
                    .setBody("""{"requests":5,"remaining":0,"message":"You have downloaded your allowed 5 subtitles for 24h"}""")
                "/files/77.srt" -> MockResponse().setBody("1\n00:00:01,000 --> 00:00:02,000\nDesert\n")
                else -> MockResponse().setResponseCode(404)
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
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun grid(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { grid(g.getChildAt(it)) } }

    private fun dialog(activity: StreamActivity, tag: String): DialogFragment {
        var found: DialogFragment? = null
        assertTrue("$tag not shown", portal.idleUntil { found = fragments(activity.supportFragmentManager).find { it.tag == tag } as DialogFragment?; found?.view != null })
        return found!!
    }

    @Test
    fun theDialogOffersTheDefaultLanguageAndTheChosenSubtitleBecomesThePlayingFilmsTextTrack() {
        val app = RuntimeEnvironment.getApplication()
        val (activity, player) = watchFastRoad()

        val download = searchAndChoose(activity)
        // While the subtitle downloads, its screen shows the loading view alone, nothing laid over it.
        var loading: View? = null
        assertTrue(portal.idleUntil { loading = download.childFragmentManager.fragments.singleOrNull { it is DownloadFragment }?.view; loading?.isShown == true })
        assertEquals(emptyList<String>(), portal.texts(loading!!))
        assertEquals(listOf(R.id.loading_view), views(loading!!).filter { it.isShown && it !is ViewGroup }.map { it.id })
        assertTrue(portal.idleUntil { player.viewModel.getTrackByType(452) != null })
        assertEquals(listOf("side-load/online-subtitle" to "fr"), player.viewModel.getTracks(452).map { it.formatId to it.iso639 })
        assertEquals("side-load/online-subtitle" to "fr", player.viewModel.getTrackByType(452)!!.let { it.formatId to it.iso639 })

        // The same subtitle chosen again asks before downloading it over the first: its message above Cancel and Ok in a row.
        val again = searchAndChoose(activity)
        var ask: View? = null
        assertTrue(portal.idleUntil { ask = again.childFragmentManager.fragments.singleOrNull { it is DownloadFragment }?.view; ask?.findViewById<View>(R.id.positive)?.isShown == true })
        val (message, cancel, ok) = listOf(tv.solvinia.stream.R.id.message, R.id.negative, R.id.positive).map { ask!!.findViewById<View>(it)!! }
        assertEquals(listOf(app.getString(tv.solvinia.stream.R.string.online_subtitle_ask_override), app.getString(R.string.cancel), app.getString(R.string.ok)), portal.texts(ask!!))
        assertFalse(ask!!.findViewById<View>(R.id.loading_view)!!.isShown)
        assertTrue("${listOf(message, cancel, ok).map(::box)}", listOf(message, cancel, ok).none { box(it).isEmpty } && box(message).bottom <= box(cancel).top && box(cancel).top == box(ok).top && box(cancel).right <= box(ok).left)

        // Ok downloads it again; the server's day limit is used up, which its own screen tells, title above message, and Ok closes.
        ok.performClick()
        var limit: View? = null
        assertTrue(portal.idleUntil { limit = again.childFragmentManager.fragments.singleOrNull { it is DownloadLimitNotifyFragment }?.view; limit?.isShown == true })
        assertEquals(listOf(R.string.online_subtitle_download_limit_title, R.string.online_subtitle_download_limit_message, R.string.ok).map(app::getString), portal.texts(limit!!))
        val (title, text) = listOf(tv.solvinia.stream.R.id.title, tv.solvinia.stream.R.id.message).map { limit!!.findViewById<View>(it)!! }
        assertTrue(listOf(title, text).none { box(it).isEmpty } && box(title).bottom <= box(text).top && box(text).bottom <= box(limit!!.findViewById<View>(R.id.positive)!!).top)
        limit!!.findViewById<View>(R.id.positive)!!.performClick()
        assertTrue(portal.idleUntil { fragments(activity.supportFragmentManager).none { it.tag == "OnlineSubtitleDialogFragment" } })
    }

    @Test
    fun resettingTheAudioTrackClearsTheFilmsRecordedAudioAndNotItsRecordedSubtitle() {
        val (activity, player) = watchFastRoad()

        val viewModel = player.viewModel
        viewModel.viewModelScope.launch { viewModel.resetRecordedTrack(451) }
        val playback = viewModel.playbackFlow.value.playback
        portal.idleUntil(5) { runBlocking { playback.getAudio() } == "und_und_-1" }
        assertEquals("und_und_-1" to "", runBlocking { playback.getAudio() to playback.getText() })
    }

    /** From the main menu's VOD, Fast Road's detail plays the film; returns once its tracks are ready. */
    private fun watchFastRoad(): Pair<StreamActivity, PlaybackFragment> {
        val app = RuntimeEnvironment.getApplication()
        val activity = openFromMainMenu(portal, app.getString(R.string.vod))
        choose(portal, activity, "Action")
        choose(portal, activity, "Fast Road")
        portal.shown(activity, "A long drive.")
        choose(portal, activity, app.getString(tv.solvinia.stream.R.string.watch))
        var player: PlaybackFragment? = null
        assertTrue(portal.idleUntil { player = fragments(activity.supportFragmentManager).filterIsInstance<PlaybackFragment>().firstOrNull(); player?.viewModel?.isTrackReady == true })
        return activity to player!!
    }

    private fun box(v: View) = IntArray(2).also(v::getLocationOnScreen).let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** From the playing film's controls, the online subtitle dialog searches the film's name in the default language and takes the one result. */
    private fun searchAndChoose(activity: StreamActivity): NavHostFragment {
        val app = RuntimeEnvironment.getApplication()
        // A key brings up the player's controls; its subtitle button lists the tracks and the online subtitle entry.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        portal.idleUntil(1) { false }
        activity.findViewById<View>(R.id.image_button_player_option_subtitle).performClick()
        val tracks = dialog(activity, "ListDialog")
        val online = app.getString(R.string.online_subtitle)
        assertTrue(portal.idleUntil { portal.clickable(tracks.requireView(), online) != null })
        portal.clickable(tracks.requireView(), online)!!.performClick()

        // Its first screen offers the default language alone, which leads to the text search.
        val subtitle = dialog(activity, "OnlineSubtitleDialogFragment")
        val nav = subtitle.childFragmentManager.findFragmentById(R.id.online_subtitle_nav_host) as NavHostFragment
        var languages: RecyclerView? = null
        assertTrue(portal.idleUntil { languages = nav.childFragmentManager.fragments.singleOrNull()?.view?.let(::grid); (languages?.childCount ?: 0) > 0 })
        assertEquals(listOf("English"), (0 until languages!!.childCount).map { texts(languages!!.getChildAt(it)).first() })
        languages!!.getChildAt(0).performClick()
        assertTrue(portal.idleUntil { nav.navController.currentDestination?.id == R.id.nav_fragment_search })

        // The film's name is searched for; the one result chosen is downloaded and handed to the player.
        var query: EditText? = null
        assertTrue(portal.idleUntil { query = nav.childFragmentManager.fragments.singleOrNull()?.view?.findViewById(R.id.online_subtitle_search_edit_text); query != null })
        assertEquals("Fast Road", query!!.text.toString())
        // the form stands below the dialog's breadcrumb: its message, then the query
        val message = nav.childFragmentManager.fragments.single().requireView().findViewById<android.widget.TextView>(R.id.online_subtitle_notification_message)
        assertEquals(app.getString(R.string.online_subtitle_search_message), portal.texts(message).single())
        val breadcrumb = subtitle.requireView().findViewById<View>(R.id.online_subtitle_status_bar)
        assertTrue("${box(breadcrumb)} ${box(message)} ${box(query!!)}", box(breadcrumb).bottom <= box(message).top && box(message).bottom <= box(query!!).top)
        query!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        var results: RecyclerView? = null
        assertTrue(portal.idleUntil {
            results = nav.childFragmentManager.fragments.singleOrNull()?.takeIf { nav.navController.currentDestination?.id == R.id.nav_fragment_search_result }?.view?.let(::grid)
            (results?.childCount ?: 0) > 0
        })
        results!!.getChildAt(0).performClick()
        return nav
    }

    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
