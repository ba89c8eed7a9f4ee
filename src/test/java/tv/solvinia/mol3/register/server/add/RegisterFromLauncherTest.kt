/*
 * Drives a new user's registration end to end through the app's own screens, against the local
 * HTTP server that XtreamPortal runs with the handler below. Each test first installs its
 * responses with serve, then opens the add form through portal.addPortalFromTheLauncher, fills it,
 * presses Connect through connect and reads the connection page's final status. The successful
 * cases then stop the content manager and bring live back to check the playing channel, the TV
 * groups, channel switching and the main menu. The handler logs every request into asked, so a
 * test can check which calls the program made. setUp starts the portal before each test and
 * tearDown stops it after.
 */
package tv.solvinia.mol3.register.server.add

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.Wrapper

/**
 * A new user adds a server from the launcher: intro, live, onboarding, Accept, an add button, the
 * content manager's form, Connect. A local HTTP server plays the playlist's host or the portal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class RegisterFromLauncherTest {
    /**
     * Each request path, with "?" and the action parameter appended when the query has one, e.g.
     * "/portal.php?get_genres". It is appended to under a lock on the list itself.
     */
    private val asked = mutableListOf<String>()
    /**
     * Returns null for every request until serve replaces it.
     */
    private var answer: (path: String, query: Map<String, String>) -> String? = { _, _ -> null }
    /**
     * The handler reads answer at call time, so a later serve changes the responses without
     * rebuilding the portal.
     */
    private val portal = XtreamPortal { path, q ->
        synchronized(asked) { asked += path + (q["action"]?.let { "?$it" } ?: "") }
        answer(path, q)
    }
    private val base get() = portal.base

    /** A new user's device: the host's part set up; the servers earlier tests left go as the launcher is started. */
    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    /**
     * Each test calls this before opening the form, so the first requests the form makes already
     * find their answers.
     */
    private fun serve(answer: (path: String, query: Map<String, String>) -> String?) {
        this.answer = answer
    }

    private fun idleUntil(seconds: Long = 20, done: () -> Boolean) = portal.idleUntil(seconds, done)

    /**
     * Polls until a fragment of type T with a shown view exists and returns it. Returns null if
     * none appears within the default 20 seconds; reified so that filterIsInstance can test for T.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? {
        var found: T? = null
        idleUntil { found = supportFragmentManager.all().filterIsInstance<T>().firstOrNull { it.view?.isShown == true }; found != null }
        return found
    }

    /** Connect on the form, then the connection page's status once the connection has ended. */
    private fun connect(activity: FragmentActivity, form: View): String {
        // Focus first, then the click, as a remote's OK does it.
        form.findViewById<View>(R.id.button_add_server_connect).run { requestFocus(); performClick() }
        // The !! fails the test if the connection page never appears.
        val page = activity.shown<ConnectProgressUpdate>()!!.requireView()
        // The done button appears once the connection ends, whether it succeeded or failed; 60
        // seconds leaves room for the download or the portal calls.
        idleUntil(60) { page.findViewById<View>(R.id.button_connect_progress_done).visibility == View.VISIBLE }
        return page.findViewById<TextView>(R.id.text_view_connect_progress_status).text.toString()
    }

    /** Back in live: the first channel plays, the groups are listed, CHANNEL_UP switches, the menu offers films and series. */
    private fun liveShowsTheServer(live: ActivityController<Activity>, groups: List<String>, offered: List<String>) {
        // Brings the stopped live activity back to the front, as leaving the content manager
        // would.
        live.restart().resume()
        idleUntil { LiveMgr.get().liveChannel != null }
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        // Only TV groups are counted: the playlist's radio in Music and its film in Films are not
        // expected here.
        assertEquals(groups, LiveMgr.get().ottServerList.single().getGroupList(StreamType.TV).map { it.name })
        val activity = live.get()
        // Each key goes as a down and an up. After CHANNEL_UP the name already differs from
        // Evening News, so the wait after MENU ends at once.
        for (key in listOf(KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_MENU)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            idleUntil(5) { LiveMgr.get().liveChannel?.name != "Evening News" }
        }
        // CHANNEL_UP moves from Evening News to Morning News, the next channel in News.
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)
        var menu: List<String> = emptyList()
        // The menu's texts are read again on every poll, since the fragment may be missing or not
        // yet filled; a missing view gives an empty list.
        idleUntil { menu = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("MainMenuFragment")?.view?.let { texts(it) }.orEmpty(); menu.containsAll(offered) }
        assertTrue(menu.toString(), menu.containsAll(offered))
    }

    /**
     * Collects the texts of all TextViews depth first; views of any other kind add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the live controller, the content manager controller and the playlist form with its
     * name filled. Only /list.m3u is answered, with three TV channels in News and Sport, one radio
     * and one film; every other path gets null.
     */
    private fun playlistForm(): Triple<ActivityController<Activity>, ActivityController<Activity>, View> {
        serve { path, _ ->
            if (path != "/list.m3u") null else """
                #EXTM3U
                #EXTINF:-1 tvg-id="news1" group-title="News",Evening News
                $base/live/1.ts
                #EXTINF:-1 tvg-id="news2" group-title="News",Morning News
                $base/live/2.ts
                #EXTINF:-1 tvg-id="sport1" group-title="Sport",Match Day
                $base/live/3.ts
                #EXTINF:-1 radio="true" group-title="Music",City Radio
                $base/radio/1.mp3
                #EXTINF:-1 group-title="Films",Harbour Lights
                $base/vod/harbour.mp4
            """.trimIndent()
        }
        // The onboarding's playlist button opens the playlist form rather than the one opened by
        // default.
        val (live, manager) = portal.addPortalFromTheLauncher(R.id.onboarding_add_playlist)
        val form = (manager.get() as FragmentActivity).shown<AddPlayListFragment>()!!.requireView()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_server_name).text = "Home list"
        return Triple(live, manager, form)
    }

    @Test
    fun playlistAddedFromTheLauncherFillsLiveAndFilms() {
        val (live, manager, form) = playlistForm()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).text = "$base/list.m3u"
        assertEquals("Connected", connect(manager.get() as FragmentActivity, form))
        // The manager is paused and stopped before live returns, as leaving it would.
        manager.pause().stop()
        // Only Vod is offered, because the playlist holds a film but no series.
        liveShowsTheServer(live, listOf("News", "Sport"), listOf("Vod"))
    }

    @Test
    fun playlistThatIsNotThereShowsItCouldNotBeDownloaded() {
        val (_, manager, form) = playlistForm()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).text = "$base/gone.m3u"
        // gone.m3u gets null from the answer above; the failure text names the server in brackets.
        assertEquals("Connection failed\nThe playlist could not be downloaded. (Home list)", connect(manager.get() as FragmentActivity, form))
    }

    @Test
    fun stalkerPortalPickedFromThePortalListFillsLiveFilmsAndSeries() {
        // Answers a portal list at /portals, whose data field is itself a JSON string, and the
        // portal actions the connection asks for. vod and series lists are chosen by the type
        // parameter.
        serve { path, q ->
            // the portal list service, which the portal form asks for its addresses
            if (path == "/portals") """{"data":"[{\"name\":\"Local portal\",\"url\":\"$base/c/\"}]"}""" else when (q["action"]) {
                "handshake" -> """{"js":{"token":"T0K3N"}}"""
                "get_profile" -> """{"js":{"status":0,"watchdog_timeout":30}}"""
                "get_main_info" -> """{"js":{"end_date":"2030-01-01"}}"""
                "get_genres" -> """{"js":[{"id":"*","title":"All"},{"id":"10","title":"News"},{"id":"20","title":"Sport"}]}"""
                "get_all_channels" -> """{"js":{"data":[
                    {"id":"1","name":"Evening News","number":"1","cmd":"ffmpeg $base/live/1.ts","tv_genre_id":"10"},
                    {"id":"2","name":"Morning News","number":"2","cmd":"ffmpeg $base/live/2.ts","tv_genre_id":"10"},
                    {"id":"3","name":"Match Day","number":"3","cmd":"ffmpeg $base/live/3.ts","tv_genre_id":"20"}]}}"""
                "get_categories" -> if (q["type"] == "vod") """{"js":[{"id":"7","title":"Films"}]}""" else """{"js":[{"id":"8","title":"Shows"}]}"""
                "get_ordered_list" -> when (q["type"]) {
                    "vod" -> """{"js":{"total_items":2,"max_page_items":14,"data":[
                        {"id":"501","name":"Harbour","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/501.mpg"},
                        {"id":"503","name":"Quay","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/503.mpg"}]}}"""
                    "series" -> """{"js":{"total_items":1,"max_page_items":14,"data":[
                        {"id":"502","name":"Lighthouse","category_id":"8","time":"90","censored":0,"status":1,"is_series":1,"has_files":1,"cmd":""}]}}"""
                    else -> """{"js":{"total_items":0,"max_page_items":14,"data":[]}}"""
                }
                // Requests without an action, other than /portals, get null; unknown actions get
                // an empty js array.
                null -> null
                else -> """{"js":[]}"""
            }
        }
        // Without an argument the launcher flow opens the portal form.
        val (live, controller) = portal.addPortalFromTheLauncher()
        val manager = controller.get() as FragmentActivity
        val form = manager.shown<AddPortalFragment>()!!.requireView()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_server_name).text = "Portal at home"
        // the portal is picked from the list the service sent
        val selector = form.findViewById<ItemLayoutSelectorPortal>(R.id.layout_add_portal_selector)
        // Waits until the list sent by /portals has reached the selector before opening it.
        idleUntil { selector.getListDialogData().items.any { it.title == "Local portal" } }
        selector.performClick()
        val row = manager.shown<ListDialog>()!!.requireView().textView("Local portal")!!
        // The row's text is not what takes the click, so the walk goes up to the first ancestor
        // with a click listener.
        generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val url = form.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_url)
        // The address is filled in after the pick, not at once.
        idleUntil { url.text.isNotEmpty() }
        assertEquals("$base/c/", url.text)

        assertEquals("Connected", connect(manager, form))
        assertTrue(asked.toString(), asked.containsAll(listOf("/portal.php?get_genres", "/portal.php?get_all_channels")))
        // No doubled slash in any path: the picked address ends in "/c/" and must join its paths
        // without adding a second slash.
        assertTrue(asked.toString(), asked.none { it.contains("//") })
        assertTrue(Wrapper.ott.isServerActivated(Wrapper.ott.getServerEntityList().single().id))
        controller.pause().stop()
        liveShowsTheServer(live, listOf("News", "Sport"), listOf("Vod", "Tv series"))
    }

    /**
     * Returns the first TextView, depth first, whose text equals the given string exactly, or
     * null.
     */
    private fun View.textView(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).textView(text) }
        else -> null
    }
}
