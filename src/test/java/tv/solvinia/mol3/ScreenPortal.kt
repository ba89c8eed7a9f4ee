package tv.solvinia.mol3

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.stream.di.StreamModule_ProvideApiFactory
import tv.solvinia.stream.di.StreamModule_ProvideCallbackFactory
import tv.solvinia.stream.di.StreamModule_ProvideDatePatternFactory
import tv.solvinia.stream.di.StreamModule_ProvideEpgDatabaseFactory
import tv.solvinia.stream.di.StreamModule_ProvideManagerFactory
import tv.solvinia.stream.di.StreamModule_ProvideMemCachingPolicyFactory
import tv.solvinia.stream.di.StreamModule_ProvideVodDatabaseFactory
import tv.solvinia.stream.repository.StreamRepository
import tv.solvinia.stream.repository.delegate.other.ExternalPolicyDelegate
import tv.solvinia.stream.repository.delegate.persistance.MixedPolicyDelegate
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.StalkerStreamSourceFactory
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate
import tv.solvinia.stream.repository.delegate.xtream.XtreamStreamSourceFactory
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

/**
 * A Stalker portal on 127.0.0.1 that logs a device in and gives [answer]'s body for the other
 * requests (by their query parameters), with what tests of the VOD and search screens share.
 */
class ScreenPortal(private val answer: (Map<String, String>) -> String?) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The app as after its start on MyTvOnlineApp: live player made, launcher at the base of the task. */
    fun prepareScreens() {
        val app = RuntimeEnvironment.getApplication()
        // The codec bundle the app copies out of its assets on first start (the build has no assets).
        File(app.filesDir, "library").apply { mkdirs() }.resolve("audio_codec_rtk_10.zip").writeBytes(ByteArray(0))
        // The service broker is another app's, not installed here: binding it fails as on such a device.
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        TunerMgr.get().init(app)
        LiveMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
        // Robolectric connects a bound service only with a binder it knows: each declared service's own.
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            @Suppress("UNCHECKED_CAST") val cls = Class.forName(info.name) as Class<Service>
            val intent = Intent(app, cls)
            val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent) ?: continue
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), binder)
        }
    }

    init {
        http.createContext("/") { ex ->
            val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") } +
                ("path" to ex.requestURI.path)
            val body = when (q["action"]) {
                "handshake" -> """{"js":{"token":"T0K3N"}}"""
                "get_profile" -> """{"js":{"status":0,"watchdog_timeout":30}}"""
                "get_main_info" -> """{"js":{"end_date":"2030-01-01"}}"""
                null -> if (q["path"] != "/player_api.php") answer(q) ?: """{"js":{}}""" else """{"user_info":{"username":"user","auth":1,
                    "status":"Active","exp_date":"1900000000"},"server_info":{"url":"127.0.0.1","port":"$port","server_protocol":"http",
                    "timezone":"Europe/Paris","timestamp_now":1700000000,"process":true}}"""
                else -> answer(q) ?: if (q["path"] == "/player_api.php") "[]"
                    else if (q["action"] == "get_categories") """{"js":[]}""" else """{"js":{}}"""
            }.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
    }

    val port: Int get() = http.address.port

    fun stop() = http.stop(0)

    /** The portal registered as the server screen registers one, and its film groups stored. */
    fun connect(id: Int): StkServer = runBlocking {
        val server = register(id, "c/", "") as StkServer
        withContext(Dispatchers.IO) {
            for (type in 0..1) {
                MolProvider.vodDb.groupUpdateDao.insert(StkServer.requestVodGroups(server.stkApi, type, id, server.accountEntity).groupList)
            }
            MolProvider.vodDb.groupUpdateDao.moveDataToVodGroupTable(id)
        }
        server
    }

    /** The server registered as an Xtream one (a user and password given), its film and series groups and lists stored. */
    fun connectXtream(id: Int): XtcServer = runBlocking {
        val server = register(id, "", "user") as XtcServer
        withContext(Dispatchers.IO) {
            val api = XtcRetrofit.create("http://127.0.0.1:$port/", "")
            XtcApi.vodGroups(api, "user", "user", id)
            XtcApi.seriesGroups(api, "user", "user", id)
            MolProvider.vodDb.groupUpdateDao.moveDataToVodGroupTable(id)
            XtcApi.vodContents(api, id, "user", "user")
            XtcApi.seriesContents(api, id, "user", "user")
            MolProvider.vodDb.contentUpdateDao.moveDataToVodContentTable(id)
        }
        server
    }

    private suspend fun register(id: Int, path: String, user: String): OttServer {
        val entity = ServerEntity(
            id, ServerEntity.TYPE_PORTAL, 1, "portal$id", "http://127.0.0.1:${http.address.port}/$path", user, user, 0,
            "00:1A:79:00:00:01", "SN0001", "", "", "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
        )
        withContext(Dispatchers.IO) { MolProvider.etcDb.serverDao.insert(entity) }
        val connected = CompletableDeferred<OttServer>()
        val listener = Proxy.newProxyInstance(
            RegistServerListener::class.java.classLoader, arrayOf(RegistServerListener::class.java)
        ) { _, method, args ->
            when (method.name) {
                "onSuccess" -> connected.complete(args[1] as OttServer)
                "onFail", "onTimeout" -> connected.completeExceptionally(AssertionError("${method.name} ${args.toList()}"))
            }
            null
        } as RegistServerListener
        StreamModule_ProvideApiFactory.provideApi().connect4RegisterServer(entity, listener)
        return withTimeout(10_000) { connected.await() }
    }

    companion object {
        /** StreamRepository put together as the app's generated component does it. */
        fun repository(): StreamRepository {
            val tmdb = TMDbRetriever(null, Locale.US)
            val db = StreamModule_ProvideVodDatabaseFactory.provideVodDatabase()
            val api = StreamModule_ProvideApiFactory.provideApi()
            val manager = StreamModule_ProvideManagerFactory.provideManager()
            val callback = StreamModule_ProvideCallbackFactory.provideCallback()
            fun stalker() = StalkerPolicyDelegate(
                api, manager, callback, db, StreamModule_ProvideEpgDatabaseFactory.provideEpgDatabase(),
                StalkerStreamSourceFactory(api, manager, callback, PersistenceManager(db), tmdb), PersistenceManager(db),
                callback, StreamModule_ProvideDatePatternFactory.provideDatePattern(RuntimeEnvironment.getApplication())
            )
            fun xtream() = XtreamPolicyDelegate(
                db, XtreamStreamSourceFactory(api, manager, callback, PersistenceManager(db), tmdb), PersistenceManager(db), tmdb
            )
            fun playlist() = PlaylistPolicyDelegate(db, PersistenceManager(db))
            return StreamRepository(
                db, manager, stalker(), xtream(), playlist(), MixedPolicyDelegate(db, xtream(), stalker(), playlist()),
                ExternalPolicyDelegate(PersistenceManager(db)), StreamModule_ProvideMemCachingPolicyFactory.provideMemCachingPolicy(), tmdb
            )
        }

        /** The first [count] items of a paged flow, read as a list on screen reads them (main looper run meanwhile). */
        suspend fun <T : Any> itemsOf(flow: Flow<PagingData<T>>, count: Int): List<T> = coroutineScope {
            val presenter = object : PagingDataPresenter<T>(EmptyCoroutineContext) {
                override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
            }
            val collecting = launch { flow.collectLatest { presenter.collectFrom(it) } }
            withTimeout(10_000) {
                while (presenter.size < count) {
                    if (presenter.size > 0) presenter.get(presenter.size - 1)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                    delay(20)
                }
            }
            collecting.cancel()
            presenter.snapshot().items
        }

        /** The texts a screen shows once it has shown all of [expected], or after 20 s. */
        fun shownTexts(activity: Activity, expected: List<String>): List<String> {
            val deadline = System.currentTimeMillis() + 20_000
            var shown = texts(activity.window.decorView)
            while (!shown.containsAll(expected) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
                shown = texts(activity.window.decorView)
            }
            return shown
        }

        private fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
