package tv.solvinia.mol3.universalsearch

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity

/** UsActivity's search over the channels and the films of a Stalker portal on a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class UsActivityTest {
    private val portal = ScreenPortal { q ->
        if (q["type"] != "vod") null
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
    fun aQueryTypedInTheSearchBarOpensTheResultsOfIt() {
        val activity = searchScreen()
        activity.findViewById<EditText>(R.id.search_status_bar_edit_text).apply { setText("harbour") }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val shown = ScreenPortal.shownTexts(activity, listOf("TV Channels", "Harbour TV"))
        assertTrue("search shows: $shown", shown.containsAll(listOf("TV Channels", "Harbour TV")))
    }
}
