package tv.solvinia.mol3.universalsearch

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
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
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.vod.ui.search.StreamSearchActivity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity

/** UsActivity's search over the channels and the films of a Stalker portal on a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class UsActivityTest {
    private val played = mutableListOf<String>()
    private val portal = ScreenPortal { q ->
        if (q["action"] == "get_vod_categories") """[{"category_id":"12","category_name":"Sea","parent_id":0}]"""
        else if (q["action"] == "get_vod_streams") """[{"num":1,"name":"Iron Harbor","stream_id":"701","category_id":"12","added":"1700000000"}]"""
        else if (q["action"] == "get_vod_info") """{"info":{"name":"Iron Harbor","plot":"A ship comes in."},
            "movie_data":{"stream_id":701,"name":"Iron Harbor","category_id":"12","container_extension":"mkv"}}"""
        else if (q["path"].orEmpty().startsWith("/movie/")) null.also { synchronized(played) { played += q["path"]!! } }
        else if (q["type"] != "vod") null
        else if (q["action"] == "get_categories") """{"js":[{"id":"7","title":"Films"}]}"""
        else if (q["action"] != "get_ordered_list" || q["search"] != "harbour") null
        else """{"js":{"total_items":1,"max_page_items":14,"data":[
            {"id":"501","name":"Harbour Lights","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/501.mpg"}]}}"""
    }

    @After
    fun tearDown() = runBlocking {
        portal.stop()
        // The searched word the screen stored is removed, as the words screen's "delete all" does.
        val app = RuntimeEnvironment.getApplication()
        UsModule.provideSearchRepository(UsModule.provideSearchDao(UsModule.provideSearchRoomDatabase(app))).deleteAll()
    }

    private val id = 621

    @Before
    fun storeTheChannelsAndFilmsServer() {
        portal.connect(id)
        runBlocking(Dispatchers.IO) {
            MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(id, 0, 4), id, 0, 4, "Coast"))
            MolProvider.liveDb.channelDao.insert(LiveChannelEntity(0, "${id}_0_101", id, 0, 101, 1, "Harbour TV", null, null, null, groupId = 4))
            MolProvider.liveDb.channelDao.insert(LiveChannelEntity(0, "${id}_0_102", id, 0, 102, 2, "Mountain TV", null, null, null, groupId = 4))
        }
        portal.prepareScreens()
        // The stored server's channels are loaded as after a restore (the provider's server list was read at the
        // app's start, before the test stored it), and the live channel set from them as at the app's start.
        runBlocking(Dispatchers.IO) { LiveMgr.get().onMolRestored(arrayListOf(id)); LiveMgr.get().syncLastLiveInfo() }
    }

    private fun searchScreen(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        UsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UsActivity::class.java)
            .putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_CONTAINS_MODULE_ID", intArrayOf(Module.LIVE.moduleId, Module.MOVIE.moduleId))
            .apply(extras)
    ).setup().get()

    @Test
    fun theSearchScreenOpensOnTheSearchedWordAndFindsItsChannelAndFilm() {
        val activity = searchScreen {
            putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_MODULE_ID", Module.LIVE.moduleId)
            putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SEARCH", Word("harbour"))
            putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SCREEN", UsHostViewModel.Screen.Result.id)
        }

        // The searched word, the tabs of the modules searched and, on the channels tab, the matching channel only.
        val shown = ScreenPortal.shownTexts(activity, listOf("harbour", "TV Channels", "Vod", "Harbour TV"))
        assertTrue("search shows: $shown", shown.containsAll(listOf("harbour", "TV Channels", "Vod", "Harbour TV")))
        assertTrue("search shows: $shown", "Mountain TV" !in shown)

        // On the films tab, the film the portal finds for the word.
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        val films = ScreenPortal.shownTexts(activity, listOf("Harbour Lights"))
        assertTrue("films tab shows: $films", "Harbour Lights" in films)
    }

    @Test
    fun aFilmOfAnXtreamServerFoundByAWordOfItsTitleOpensItsDetailAndPlays() {
        portal.connectXtream(622)
        val activity = searchScreen {
            putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_MODULE_ID", Module.MOVIE.moduleId)
            putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SEARCH", Word("Harbor"))
            putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SCREEN", UsHostViewModel.Screen.Result.id)
        }
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        // The film on the films tab; the channels tab, where the word finds nothing, says so.
        val notFound = RuntimeEnvironment.getApplication().getString(tv.solvinia.stream.R.string.not_found)
        val films = ScreenPortal.shownTexts(activity, listOf("Iron Harbor", notFound))
        assertTrue("films tab shows: $films", films.containsAll(listOf("Iron Harbor", notFound)))

        // Clicking the film opens its detail in StreamSearchActivity, whose Watch plays it.
        clickText(activity, "Iron Harbor")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StreamSearchActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(StreamSearchActivity::class.java, started).setup().get()
        val watch = RuntimeEnvironment.getApplication().getString(tv.solvinia.stream.R.string.watch)
        val shown = ScreenPortal.shownTexts(detail, listOf("Iron Harbor", "A ship comes in.", watch))
        assertTrue("detail shows: $shown", shown.containsAll(listOf("Iron Harbor", "A ship comes in.", watch)))
        clickText(detail, watch)
        val deadline = System.currentTimeMillis() + 20_000
        while (synchronized(played) { played.isEmpty() } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(listOf("/movie/user/user/701.mp4"), synchronized(played) { played.distinct() })
    }

    private fun clickText(activity: Activity, text: String) {
        fun find(view: View): View? = if (view is TextView && view.text == text && view.isShown) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        generateSequence(find(activity.window.decorView)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    @Test
    fun aQueryTypedInTheSearchBarOpensTheResultsOfIt() {
        val activity = searchScreen()
        activity.findViewById<EditText>(R.id.search_status_bar_edit_text).apply { setText("harbour") }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val shown = ScreenPortal.shownTexts(activity, listOf("TV Channels", "Harbour TV"))
        assertTrue("search shows: $shown", shown.containsAll(listOf("TV Channels", "Harbour TV")))
    }
}
