package tv.solvinia.mol3.register.server.add

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.bindDeclaredServices
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

/**
 * A new user adds a server from the launcher: intro, live, onboarding, Accept, an add button, the
 * content manager's form, Connect. A local HTTP server plays the playlist's host or the portal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class RegisterFromLauncherTest {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base get() = "http://127.0.0.1:${http.address.port}"
    private val asked = mutableListOf<String>()
    private val screens = ArrayList<ActivityController<Activity>>()

    /**
     * A new user's device: no server stored or live (earlier tests in this JVM leave theirs). An
     * earlier test's app end (onTerminate) released the wrappers' provider listeners, which a new
     * process registers anew: registered here as the wrappers' init does.
     */
    @Before
    fun newUser() {
        fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        val ott = field(Wrapper.ott, "listener")
        MolProvider.serverListener().registerListener(ott as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(ott as RemoveServerListener)
        MolProvider.serverListener().registerListener(Wrapper.ott.chRefresh)
        val refresh = field(Wrapper.ottRefresh, "providerListener")
        MolProvider.serverListener().registerListener(refresh as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(refresh as ApplyUpdatedServerDataListener)
        noServers()
    }

    @After
    fun noServers() {
        // the screens close, and the servers go: nothing of this test keeps working after it
        screens.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        runBlocking(Dispatchers.IO) {
            LiveMgr.get().ottServerList.toList().forEach { ContentManagerActivity.removeServer(it) }
            Wrapper.ott.getServerList(null).forEach { Wrapper.ott.removeServer(it) }
            // live then holds nothing, as in a new process
            LiveMgr.get().syncLastLiveInfo()
        }
        idleUntil { Wrapper.ott.getServerList(null).isEmpty() }
        MyTvOnlineApp.isChannelLoaded = false
    }

    @After
    fun stop() {
        System.clearProperty("portal.list.url")
        http.stop(0)
    }

    private fun serve(answer: (path: String, query: Map<String, String>) -> String?) {
        http.createContext("/") { ex ->
            val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            synchronized(asked) { asked += ex.requestURI.path + (q["action"]?.let { "?$it" } ?: "") }
            val body = answer(ex.requestURI.path, q)?.toByteArray()
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            ex.responseBody.use { out -> body?.let { out.write(it) } }
        }
    }

    private fun idleUntil(seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): ActivityController<Activity> {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup().also { screens += it }
        idleUntil(30) { shadowOf(controller.get()).peekNextStartedActivity() != null || controller.get().isFinishing }
        return controller
    }

    /** From the launcher to the content manager that the onboarding's add button opens; live, and the manager. */
    private fun contentManagerFromLauncher(addButton: Int): Pair<ActivityController<Activity>, ActivityController<Activity>> {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        bindDeclaredServices()
        taskBasedOn(launch.component!!)
        val live = start(shadowOf(start(launch).get()).nextStartedActivity)
        val onboarding = start(shadowOf(live.get()).nextStartedActivity).get()
        live.pause().stop()
        // the licence is accepted once on a device
        onboarding.findViewById<View>(R.id.onboarding_eula_accept)?.performClick()
        idleUntil { onboarding.findViewById<View>(addButton) != null }
        onboarding.findViewById<View>(addButton).performClick()
        return live to start(shadowOf(onboarding).nextStartedActivity)
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? {
        var found: T? = null
        idleUntil { found = supportFragmentManager.all().filterIsInstance<T>().firstOrNull { it.view?.isShown == true }; found != null }
        return found
    }

    /** Connect on the form, then the connection page's status once the connection has ended. */
    private fun connect(activity: FragmentActivity, form: View): String {
        form.findViewById<View>(R.id.button_add_server_connect).run { requestFocus(); performClick() }
        val page = activity.shown<ConnectProgressUpdate>()!!.requireView()
        idleUntil(60) { page.findViewById<View>(R.id.button_connect_progress_done).visibility == View.VISIBLE }
        return page.findViewById<TextView>(R.id.text_view_connect_progress_status).text.toString()
    }

    /** Back in live: the first channel plays, the groups are listed, CHANNEL_UP switches, the menu offers films and series. */
    private fun liveShowsTheServer(live: ActivityController<Activity>, groups: List<String>, offered: List<String>) {
        live.restart().resume()
        idleUntil { LiveMgr.get().liveChannel != null }
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        assertEquals(groups, LiveMgr.get().ottServerList.single().getGroupList(StreamType.TV).map { it.name })
        val activity = live.get()
        for (key in listOf(KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_MENU)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            idleUntil(5) { LiveMgr.get().liveChannel?.name != "Evening News" }
        }
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)
        var menu: List<String> = emptyList()
        idleUntil { menu = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("MainMenuFragment")?.view?.let { texts(it) }.orEmpty(); menu.containsAll(offered) }
        assertTrue(menu.toString(), menu.containsAll(offered))
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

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
        val (live, manager) = contentManagerFromLauncher(R.id.onboarding_add_playlist)
        val form = (manager.get() as FragmentActivity).shown<AddPlayListFragment>()!!.requireView()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_server_name).text = "Home list"
        return Triple(live, manager, form)
    }

    @Test
    fun playlistAddedFromTheLauncherFillsLiveAndFilms() {
        val (live, manager, form) = playlistForm()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).text = "$base/list.m3u"
        assertEquals("Connected", connect(manager.get() as FragmentActivity, form))
        manager.pause().stop()
        liveShowsTheServer(live, listOf("News", "Sport"), listOf("Vod"))
    }

    @Test
    fun playlistThatIsNotThereShowsItCouldNotBeDownloaded() {
        val (_, manager, form) = playlistForm()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).text = "$base/gone.m3u"
        assertEquals("Connection failed\nThe playlist could not be downloaded.", connect(manager.get() as FragmentActivity, form))
    }

    @Test
    fun stalkerPortalPickedFromThePortalListFillsLiveFilmsAndSeries() {
        serve { path, q ->
            when (q["action"]) {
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
                null -> null
                else -> """{"js":[]}"""
            }
        }
        // the portal list service, which the portal form asks for its addresses
        http.createContext("/portals") { ex ->
            val body = """{"data":"[{\"name\":\"Local portal\",\"url\":\"$base/c/\"}]"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        System.setProperty("portal.list.url", "$base/portals")
        val (live, controller) = contentManagerFromLauncher(R.id.onboarding_add_portal)
        val manager = controller.get() as FragmentActivity
        val form = manager.shown<AddPortalFragment>()!!.requireView()
        form.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_server_name).text = "Portal at home"
        // the portal is picked from the list the service sent
        val selector = form.findViewById<ItemLayoutSelectorPortal>(R.id.layout_add_portal_selector)
        idleUntil { selector.getListDialogData().items.any { it.title == "Local portal" } }
        selector.performClick()
        val row = manager.shown<ListDialog>()!!.requireView().textView("Local portal")!!
        generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val url = form.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_url)
        idleUntil { url.text.isNotEmpty() }
        assertEquals("$base/c/", url.text)

        assertEquals("Connected", connect(manager, form))
        assertTrue(asked.toString(), asked.containsAll(listOf("/portal.php?get_genres", "/portal.php?get_all_channels")))
        assertTrue(asked.toString(), asked.none { it.contains("//") })
        assertTrue(Wrapper.ott.isServerActivated(Wrapper.ott.getServerEntityList().single().id))
        controller.pause().stop()
        liveShowsTheServer(live, listOf("News", "Sport"), listOf("Vod", "Tv series"))
    }

    private fun View.textView(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).textView(text) }
        else -> null
    }
}
