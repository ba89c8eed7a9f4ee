package tv.solvinia.mol3

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.notification.NotificationService
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.server.ServerCategoryItemData
import tv.solvinia.mol3.register.server.ServerCategoryItemView
import tv.solvinia.mol3.register.server.detail.DetailFragment
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.register.server.add.AddPortalFragment
import tv.solvinia.mol3.register.server.add.ItemLayoutEditText
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorPortal
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOttRefresh
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

/**
 * An Xtream server with two live groups, films and a series (unless [films] is false), on 127.0.0.1, named in
 * the portal list that `portal.list.url` points at; [register] adds it through the program's own screens, from
 * the launcher. A test's own [answer] (by path and query) comes first where it gives one.
 */
class XtreamPortal(private val films: Boolean = true, private val answer: (String, Map<String, String>) -> String? = { _, _ -> null }) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val port get() = http.address.port
    /** The server's address, which a test's own answers may name. */
    val base get() = "http://127.0.0.1:$port"
    private val screens = ArrayList<ActivityController<*>>()
    /** Paths served as a stream that keeps coming: the head given here, then its last byte trickled until the player lets go. */
    var endless: (String) -> String? = { null }
    /** The app's services, bound by [start]. */
    var services: Map<Class<*>, Service> = emptyMap()
        private set

    private fun xtream(q: Map<String, String>): String = when (q["action"]) {
        null -> if (q["password"] == "pass") login(1, "Active") else login(0, "")
        "get_live_categories" -> """[{"category_id":"1","category_name":"News","parent_id":0},
            {"category_id":"2","category_name":"Sports","parent_id":0}]"""
        "get_live_streams" -> listOf("Evening News" to 1, "Morning News" to 1, "Match Day" to 2).withIndex().joinToString(",", "[", "]") {
            (i, c) -> """{"num":${i + 1},"name":"${c.first}","stream_type":"live","stream_id":${101 + i},"stream_icon":"",
            "epg_channel_id":"","added":"1700000000","category_id":"${c.second}","tv_archive":0}"""
        }
        "get_vod_categories" -> """[{"category_id":"11","category_name":"Action","parent_id":0}]"""
        "get_vod_streams" -> """[{"num":1,"name":"Fast Road","stream_type":"movie","stream_id":201,"stream_icon":"",
            "added":"1700000000","category_id":"11","container_extension":"mp4"},
            {"num":2,"name":"Last Train","stream_type":"movie","stream_id":202,"stream_icon":"",
            "added":"1700000000","category_id":"11","container_extension":"mp4"}]"""
        "get_series_categories" -> """[{"category_id":"21","category_name":"Drama","parent_id":0}]"""
        "get_series" -> """[{"num":1,"name":"Long Story","series_id":301,"cover":"","plot":"","cast":"","director":"",
            "genre":"","releaseDate":"","last_modified":"1700000000","rating":"","category_id":"21"}]"""
        else -> "[]"
    }

    private fun login(auth: Int, status: String) = """{"user_info":{"username":"user","password":"x","message":"",
        "auth":$auth,"status":"$status","exp_date":null,"is_trial":"0","active_cons":"0","created_at":"1700000000",
        "max_connections":"1"},"server_info":{"url":"127.0.0.1","port":"$port","https_port":"","server_protocol":"http",
        "rtmp_port":"","timezone":"UTC","timestamp_now":1700000000,"time_now":"","process":true}}"""

    fun start() {
        http.createContext("/") { ex ->
            live(ex.requestURI.path)?.let { chunks ->
                ex.sendResponseHeaders(200, 0)
                runCatching { ex.responseBody.use { out -> chunks.forEach { out.write(it); out.flush(); Thread.sleep(40) } } }
                return@createContext
            }
            endless(ex.requestURI.path)?.let { head ->
                ex.sendResponseHeaders(200, 0)
                val more = ByteArray(800) { head.last().code.toByte() }
                runCatching { ex.responseBody.use { out -> out.write(head.toByteArray()); while (true) { out.flush(); Thread.sleep(100); out.write(more) } } }
                return@createContext
            }
            val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = (answer(ex.requestURI.path, q) ?: when (ex.requestURI.path) {
                "/portals" -> """{"data":"[{\"name\":\"Home Xtream\",\"url\":\"http://127.0.0.1:$port\"},""" +
                    """{\"name\":\"Nowhere\",\"url\":\"http://127.0.0.1:1\"}]"}"""
                // without films, its film and series lists are empty
                "/player_api.php" -> if (films || !q["action"].orEmpty().matches(Regex("get_(vod|series).*"))) xtream(q) else "[]"
                else -> null
            })?.toByteArray()
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            ex.responseBody.use { if (body != null) it.write(body) }
        }
        // one slow exchange (an endless stream) leaves the others answered
        http.executor = Executors.newCachedThreadPool()
        http.start()
        System.setProperty("portal.list.url", "http://127.0.0.1:$port/portals")
        val app = RuntimeEnvironment.getApplication()
        // the vendor's codec bundle, which the player copies out of the app's assets once, can't be had
        File(app.filesDir, "library").run { mkdirs(); resolve("audio_codec_rtk_10.zip").createNewFile() }
        // the device's own TV service is no part of the app: its bind is refused, as on a box without it
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        // an earlier test's app end (onTerminate) released the wrappers' provider listeners, which a new
        // process registers anew: registered here as their init does (a listener registers once)
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        val server = field(Wrapper.ott, "listener")
        MolProvider.serverListener().registerListener(server as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(server as RemoveServerListener)
        MolProvider.serverListener().registerListener(Wrapper.ott.chRefresh)
        val refresh = field(Wrapper.ottRefresh, "providerListener")
        MolProvider.serverListener().registerListener(refresh as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(refresh as ApplyUpdatedServerDataListener)
        // each earlier app of this JVM left its notification listener (NotificationMgr.initialize) among the refresh
        // listeners, sending each refresh's notification again: a new process holds its own app's alone
        @Suppress("UNCHECKED_CAST")
        (WrapperServerOttRefresh::class.java.getDeclaredField("refreshCb").apply { isAccessible = true }.get(null) as MutableList<Any>)
            .removeAll { l -> l.javaClass.declaredFields.any { f -> f.type == Context::class.java && f.apply { isAccessible = true }.get(l).let { it is Application && it !== app } } }
        // an earlier test's app end (onTerminate) released live's player and its URL requests (LiveMgr.release), which
        // stays set: a new process makes them anew when live first opens
        LiveMgr::class.java.getDeclaredField("mLivePlayer").apply { isAccessible = true }.set(LiveMgr.get(), null)
        startDeclaredProviders()
        services = bindDeclaredServices()
        // the game-centre alarms count as bound once loaded: a launcher start while they load, with the other services
        // still bound from an earlier test (never so in a new process), would wait for a connection that never comes
        idleUntil { SportsAlarmMgr.get().isBound }
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
    }

    fun stop() {
        // the screens close, and the servers go: nothing of this test keeps working after it
        screens.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        removeServers()
        System.clearProperty("portal.list.url")
        http.stop(0)
        (http.executor as ExecutorService).shutdownNow()
    }

    fun idleUntil(seconds: Long = 20, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return condition()
    }

    /** The texts of the visible text views in [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits (main thread and background work running) until the screen shows all of [expected]; what it shows. */
    fun shown(activity: Activity, vararg expected: String): List<String> {
        idleUntil { texts(activity.window.decorView).containsAll(expected.toList()) }
        return texts(activity.window.decorView).also { assertTrue("shown: $it", it.containsAll(expected.toList())) }
    }

    /** DOWN, a row a press (the window has the focus the window manager gives it), until the screen shows all of [expected]. */
    fun scrolledTo(screen: Activity, vararg expected: String) {
        Shadow.extract<ShadowViewRootImpl>(screen.window.decorView.viewRootImpl).callWindowFocusChanged(true)
        repeat(5) {
            if (idleUntil(2) { texts(screen.window.decorView).containsAll(expected.toList()) }) return
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                screen.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_DOWN))
            }
        }
        shown(screen, *expected)
    }


    /** Live's menu key opens the main menu; its [entry] is clicked once the menu shows it. */
    fun chooseInMainMenu(live: FragmentActivity, entry: String) {
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        var item: View? = null
        assertTrue("$entry in the main menu", idleUntil {
            item = live.supportFragmentManager.findFragmentByTag("MainMenuFragment")?.view?.let { clickable(it, entry) }
            item != null
        })
        item!!.performClick()
    }

    /** The content manager's first category (servers) opened with OK and the server's row focused: its detail pane. */
    fun serverDetail(manager: ContentManagerActivity, serverId: Int): View {
        manager.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        manager.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        views(manager.window.decorView).filterIsInstance<ServerCategoryItemView>()
            .first { (it.getItem() as ServerCategoryItemData).server?.id == serverId }.requestFocus()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return manager.supportFragmentManager.all().filterIsInstance<DetailFragment>().single().requireView()
    }

    /** The screen [from] starts next, started and kept for [stop]. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): ActivityController<Activity> {
        var intent: Intent? = null
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { screens += it }
    }

    /**
     * The portal form of the content manager: the named list entry picked, the account typed in, Connect pressed. Until
     * [busy] ends, the main thread runs nothing (busy, as a device's may be) while the connection goes on in the background.
     */
    fun connect(activity: Activity, portal: String, password: String, busy: () -> Boolean = { false }): TextView {
        val fm = (activity as ContentManagerActivity).supportFragmentManager
        var form: AddPortalFragment? = null
        // the form settles once focus has reached the portal tab
        idleUntil(2) { false }
        assertTrue(idleUntil { form = fm.all().filterIsInstance<AddPortalFragment>().lastOrNull { it.isResumed }; form?.view != null })
        val view = form!!.requireView()
        view.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_server_name).text = "Home"
        val selector = view.findViewById<ItemLayoutSelectorPortal>(R.id.layout_add_portal_selector)
        // the list comes from the portal list service
        idleUntil { selector.getListDialogData().items.any { it.title == portal } }
        selector.performClick()
        var dialog: DialogFragment? = null
        assertTrue(idleUntil { dialog = fm.findFragmentByTag("ListDialog") as? DialogFragment; dialog?.view != null })
        var item: View? = null
        assertTrue(idleUntil { item = clickable(dialog!!.requireView(), portal); item != null })
        item!!.performClick()
        assertTrue(idleUntil { view.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_url).text.isNotEmpty() })
        view.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_user_id).text = "user"
        view.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_user_password).text = password
        view.findViewById<View>(R.id.button_add_server_connect).run { requestFocus(); performClick() }
        // the connection shows its progress; then the main thread runs nothing until [busy] ends
        idleUntil { activity.findViewById<View>(R.id.text_view_connect_progress_status) != null }
        val end = System.currentTimeMillis() + 40_000
        while (busy() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse("the main thread held until the connection's work ends", busy())
        var status: TextView? = null
        idleUntil(40) {
            status = activity.findViewById(R.id.text_view_connect_progress_status)
            status?.text?.toString()?.startsWith(activity.getString(R.string.connecting)) == false
        }
        return status!!
    }

    /** The view a press on the row showing [text] clicks. */
    fun clickable(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) {
            var v: View? = root
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            return v
        }
        return (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it), text) } }
    }

    /** Every server gone, as for a new user; the app starts from its launcher and onboarding's [addButton] opens the form. */
    fun addPortalFromTheLauncher(addButton: Int = R.id.onboarding_add_portal): Pair<ActivityController<Activity>, ActivityController<Activity>> {
        removeServers()
        MyTvOnlineApp.isChannelLoaded = false
        val app = RuntimeEnvironment.getApplication()
        val intro = Robolectric.buildActivity(IntroActivity::class.java, app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)).setup()
        screens += intro
        val live = next(intro.get())
        assertTrue(live.get() is LiveActivity)
        val onboarding = next(live.get())
        live.pause().stop()
        onboarding.get().findViewById<View>(R.id.onboarding_eula_accept).performClick()
        idleUntil { onboarding.get().findViewById<View>(addButton) != null }
        onboarding.get().findViewById<View>(addButton).performClick()
        return live to next(onboarding.get())
    }

    /** The servers earlier tests (or this one) left go, as the content manager removes them. */
    private fun removeServers() {
        runBlocking(Dispatchers.IO) {
            LiveMgr.get().ottServerList.toList().forEach { ContentManagerActivity.removeServer(it) }
            Wrapper.ott.getServerList(null).forEach { Wrapper.ott.removeServer(it) }
            // live then holds nothing, as in a new process
            LiveMgr.get().syncLastLiveInfo()
        }
        assertTrue(idleUntil { Wrapper.ott.getServerList(null).isEmpty() })
    }

    /** The server registered from the launcher through onboarding and the portal form ([connect]'s [busy]); back on live, which plays. */
    fun register(busy: () -> Boolean = { false }): LiveActivity {
        val (live, manager) = addPortalFromTheLauncher()
        assertEquals(manager.get().getString(R.string.connected), connect(manager.get(), "Home Xtream", "pass", busy).text.toString())
        manager.pause().stop()
        live.restart().resume()
        assertTrue(idleUntil { LiveMgr.get().liveChannel != null })
        return live.get() as LiveActivity
    }

    private var notifier: NotificationService? = null

    /**
     * The program's service starts, as Android takes them: each resolved by the package manager, those of the notification
     * service handed to it (a new one once it has stopped itself). True once it has been handed one and has stopped.
     */
    fun notificationsDelivered(): Boolean {
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            if (app.packageManager.resolveService(intent, 0)?.serviceInfo?.name == NotificationService::class.java.name) {
                val running = notifier?.takeUnless { shadowOf(it).isStoppedBySelf }
                    ?: Robolectric.buildService(NotificationService::class.java, intent).create().get()
                notifier = running.also { it.onStartCommand(intent, 0, 1) }
            }
        }
        return notifier?.let { shadowOf(it).isStoppedBySelf } == true
    }

    /** The kept screen showing [activity], to move it through its lifecycle as the system does. */
    fun screen(activity: Activity) = screens.single { it.get() === activity }

    /** Paths served as a live stream of bytes: its chunks one after another, 40 ms apart, until the player lets go. */
    var live: (String) -> Sequence<ByteArray>? = { null }
}

/** [v] and every view below it. */
fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The fragments of this manager and, below each, of its own child manager. */
fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }
