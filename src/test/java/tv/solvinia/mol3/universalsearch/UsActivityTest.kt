package tv.solvinia.mol3.universalsearch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.mol3.vod.ui.search.StreamSearchActivity

/** Universal search, reached from the launcher through live's main menu, over an Xtream server's channels and films. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class UsActivityTest {
    private val played = mutableListOf<String>()
    private val portal = XtreamPortal { path, q ->
        if (path.startsWith("/movie/")) null.also { synchronized(played) { played += path } }
        else if (path != "/player_api.php" || q["action"] != "get_vod_info") null
        else """{"info":{"name":"Fast Road","plot":"A car goes fast."},
            "movie_data":{"stream_id":${q["vod_id"]},"name":"Fast Road","category_id":"11","container_extension":"mp4"}}"""
    }

    @Before
    fun setUp() = portal.start()

    /** The screens this test started, closed after it as the ones the portal started. */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() = runBlocking {
        screens.reversed().forEach { it.pause().stop().destroy() }
        portal.stop()
        // The searched words the screen stored are removed, as the words screen's "delete all" does.
        val app = RuntimeEnvironment.getApplication()
        UsModule.provideSearchRepository(UsModule.provideSearchDao(UsModule.provideSearchRoomDatabase(app))).deleteAll()
    }

    /** The shown view showing [text], clicked as OK on it does. */
    private fun click(activity: Activity, text: String) {
        portal.shown(activity, text)
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text && view.isShown) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        generateSequence(find(activity.window.decorView)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The server registered from the launcher; live's menu key opens the main menu, whose "Search" starts the search screen. */
    private fun openSearch(): UsActivity {
        val live = portal.register()
        portal.chooseInMainMenu(live, live.getString(tv.solvinia.stream.R.string.search))
        val started = shadowOf(live).nextStartedActivity
        assertEquals(UsActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(UsActivity::class.java, started).setup().also { screens += it }.get()
    }

    /** [word] typed in the search bar and searched, as the keyboard's search key does. */
    private fun search(activity: UsActivity, word: String) {
        portal.idleUntil { activity.findViewById<EditText>(R.id.search_status_bar_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.search_status_bar_edit_text).apply { setText(word) }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aWordOfAChannelsNameTypedInTheSearchBarOpensItsResultsListingThatChannelOnly() {
        val activity = openSearch()
        search(activity, "Evening")
        val channels = activity.getString(tv.solvinia.stream.R.string.tv_channels)
        val shown = portal.shown(activity, "Evening", channels, "Evening News")
        assertTrue("search shows: $shown", "Morning News" !in shown)
    }

    @Test
    fun aWordOfAFilmsTitleListsTheFilmWhichOpensItsDetailAndPlays() {
        val activity = openSearch()
        search(activity, "Road")
        val notFound = activity.getString(tv.solvinia.stream.R.string.not_found)
        portal.shown(activity, notFound)
        click(activity, activity.getString(tv.solvinia.stream.R.string.vod))
        portal.shown(activity, "Fast Road")
        click(activity, "Fast Road")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StreamSearchActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(StreamSearchActivity::class.java, started).setup().also { screens += it }.get()
        val watch = activity.getString(tv.solvinia.stream.R.string.watch)
        portal.shown(detail, "Fast Road", "A car goes fast.", watch)
        click(detail, watch)
        portal.idleUntil { synchronized(played) { played.isNotEmpty() } }
        assertEquals(listOf("/movie/user/pass/201.mp4"), synchronized(played) { played.distinct() })
    }
}
