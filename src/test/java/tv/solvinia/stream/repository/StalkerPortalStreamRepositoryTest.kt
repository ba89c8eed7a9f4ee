package tv.solvinia.stream.repository

import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.di.StreamModule_ProvideApiFactory
import tv.solvinia.stream.di.StreamModule_ProvideCallbackFactory
import tv.solvinia.stream.di.StreamModule_ProvideDatePatternFactory
import tv.solvinia.stream.di.StreamModule_ProvideEpgDatabaseFactory
import tv.solvinia.stream.di.StreamModule_ProvideManagerFactory
import tv.solvinia.stream.di.StreamModule_ProvideMemCachingPolicyFactory
import tv.solvinia.stream.di.StreamModule_ProvideVodDatabaseFactory
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.repository.delegate.other.ExternalPolicyDelegate
import tv.solvinia.stream.repository.delegate.persistance.MixedPolicyDelegate
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.StalkerStreamSourceFactory
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate
import tv.solvinia.stream.repository.delegate.xtream.XtreamStreamSourceFactory
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

/** Films and a series of a Stalker portal (a local HTTP server) read through StreamRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class StalkerPortalStreamRepositoryTest {
    private lateinit var http: HttpServer
    private val requests = mutableListOf<Map<String, String>>()

    // Category 7 holds a film, a series stored as a film with seasons (is_series 1, has_files 1)
    // and another film, newest first as the portal sorts them.
    private val contents = """{"js":{"total_items":3,"max_page_items":14,"data":[
        {"id":"501","name":"Harbour","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"has_files":0,"cmd":"/media/501.mpg","added":"2024-03-01"},
        {"id":"502","name":"Lighthouse","category_id":"7","time":"90","censored":0,"status":1,"is_series":1,"has_files":1,"cmd":"","added":"2024-02-01"},
        {"id":"503","name":"Quay","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"has_files":0,"cmd":"/media/503.mpg","added":"2024-01-01"}]}}"""

    // Seasons come back in reverse; episodes of season "s2" two per page, out of order.
    private val seasons = """{"js":{"total_items":2,"max_page_items":14,"data":[
        {"id":"s2","season_number":"2","video_id":"502","date_add":""},
        {"id":"s1","season_number":"1","video_id":"502","date_add":""}]}}"""

    // The season entries of the show "Bay" (series category 9).
    private var showSeasons = """{"js":{"total_items":2,"max_page_items":14,"data":[
        {"id":"801:2","name":"Season 2","category_id":"9","time":"0","censored":0,"status":1,"is_series":1,"series":[1,2],"cmd":"/media/801-2.mpg"},
        {"id":"801:1","name":"Season 1","category_id":"9","time":"0","censored":0,"status":1,"is_series":1,"series":[1,2,3],"cmd":"/media/801-1.mpg"}]}}"""

    private fun episodes(page: Int) = when (page) {
        1 -> """{"js":{"total_items":3,"max_page_items":2,"data":[
            {"id":"e22","name":"Storm","series_number":"2","season_id":"s2","series_name":"Lighthouse","series":[1,2,3]},
            {"id":"e21","name":"Fog","series_number":"1","season_id":"s2","series_name":"Lighthouse","series":[1,2,3]}]}}"""
        else -> """{"js":{"total_items":3,"max_page_items":2,"data":[
            {"id":"e23","name":"Calm","series_number":"3","season_id":"s2","series_name":"Lighthouse","series":[1,2,3]}]}}"""
    }

    @Before
    fun setUp() {
        MolProvider.init(RuntimeEnvironment.getApplication())
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex -> answer(ex) }
        http.start()
    }

    @After
    fun tearDown() = http.stop(0)

    private fun answer(ex: HttpExchange) {
        val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        synchronized(requests) { requests.add(q) }
        val body = when {
            ex.requestURI.path != "/portal.php" -> null
            q["action"] == "handshake" -> """{"js":{"token":"T0K3N"}}"""
            ex.requestHeaders.getFirst("Authorization") != "Bearer T0K3N" -> "Authorization failed."
            q["action"] == "get_profile" -> """{"js":{"status":0,"watchdog_timeout":30}}"""
            q["action"] == "get_main_info" -> """{"js":{"end_date":"2030-01-01"}}"""
            q["type"] == "vod" && q["action"] == "get_categories" ->
                """{"js":[{"id":"*","title":"All"},{"id":"7","title":"Films"}]}"""
            q["type"] == "vod" && q["action"] == "get_ordered_list" && q["movie_id"] == null && q["category"] == "7" -> contents
            // Series category 9 holds one show whose seasons are listed as contents of their own.
            q["type"] == "series" && q["action"] == "get_categories" -> """{"js":[{"id":"9","title":"Shows"}]}"""
            q["type"] == "series" && q["movie_id"] == null && q["category"] == "9" -> """{"js":{"total_items":1,"max_page_items":14,"data":[
                {"id":"801","name":"Bay","category_id":"9","time":"0","censored":0,"status":1,"is_series":1,"cmd":""}]}}"""
            q["type"] == "series" && q["movie_id"] == "801" && q["category"] == "9" && q["season_id"] == "0" -> showSeasons
            q["movie_id"] == "502" && q["category"] == "7" && q["season_id"] == "0" -> seasons
            q["movie_id"] == "502" && q["category"] == "7" && q["season_id"] == "s2" && q["episode_id"] == "0" ->
                episodes(q["p"]?.toInt() ?: 1)
            // Season 1 is listed newest first: episode 3 and 2 on page 1, episode 1 on page 2.
            q["movie_id"] == "502" && q["season_id"] == "s1" && q["episode_id"] == "0" -> if (q["p"] == "2") {
                """{"js":{"total_items":3,"max_page_items":2,"data":[{"id":"e11","name":"One","series_number":"1","series":[1]}]}}"""
            } else {
                """{"js":{"total_items":3,"max_page_items":2,"data":[{"id":"e13","name":"Three","series_number":"3","series":[1]},
                {"id":"e12","name":"Two","series_number":"2","series":[1]}]}}"""
            }
            q["movie_id"] == "502" && q["season_id"] == "s2" && q["episode_id"] == "e21" ->
                """{"js":{"total_items":2,"max_page_items":14,"data":[
                {"id":"q1","name":"SD","cmd":"/media/e21-sd.mkv","quality":1},
                {"id":"q2","name":"HD","cmd":"/media/e21-hd.mkv","quality":2}]}}"""
            q["movie_id"] == "502" && q["season_id"] == "s2" && q["episode_id"] in listOf("e22", "e23") ->
                """{"js":{"total_items":1,"max_page_items":14,"data":[{"id":"q2","name":"HD","cmd":"/media/${q["episode_id"]}-hd.mkv","quality":2}]}}"""
            q["action"] == "create_link" && q["cmd"] == "/media/e21-hd.mkv" -> """{"js":{"cmd":"ffmpeg http://cdn.local/e21-hd.mkv"}}"""
            else -> """{"js":{}}"""
        }
        val bytes = (body ?: "").toByteArray()
        ex.sendResponseHeaders(if (body == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** The portal is registered the way the server screen registers one, then its film groups are read. */
    private suspend fun connectPortal(id: Int) {
        val entity = ServerEntity(
            id, ServerEntity.TYPE_PORTAL, 1, "portal$id", "http://127.0.0.1:${http.address.port}/c/", "", "", 0,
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
        val server = withTimeout(10_000) { connected.await() } as StkServer
        withContext(Dispatchers.IO) {
            for (type in 0..1) {
                val groups = StkServer.requestVodGroups(server.stkApi, type, id, server.accountEntity)
                MolProvider.vodDb.groupUpdateDao.insert(groups.groupList)
            }
            MolProvider.vodDb.groupUpdateDao.moveDataToVodGroupTable(id)
        }
    }

    /** StreamRepository put together as the app's generated component does it. */
    private fun repository(): StreamRepository {
        val tmdb = TMDbRetriever(null, Locale.US)
        fun persistence() = PersistenceManager(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase())
        fun stalker() = StalkerPolicyDelegate(
            StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(),
            StreamModule_ProvideCallbackFactory.provideCallback(), StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(),
            StreamModule_ProvideEpgDatabaseFactory.provideEpgDatabase(),
            StalkerStreamSourceFactory(
                StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(),
                StreamModule_ProvideCallbackFactory.provideCallback(), persistence(), tmdb
            ),
            persistence(), StreamModule_ProvideCallbackFactory.provideCallback(),
            StreamModule_ProvideDatePatternFactory.provideDatePattern(RuntimeEnvironment.getApplication())
        )
        fun xtream() = XtreamPolicyDelegate(
            StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(),
            XtreamStreamSourceFactory(
                StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(),
                StreamModule_ProvideCallbackFactory.provideCallback(), persistence(), tmdb
            ),
            persistence(), tmdb
        )
        fun playlist() = PlaylistPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), persistence())
        return StreamRepository(
            StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), StreamModule_ProvideManagerFactory.provideManager(),
            stalker(), xtream(), playlist(),
            MixedPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), xtream(), stalker(), playlist()),
            ExternalPolicyDelegate(persistence()), StreamModule_ProvideMemCachingPolicyFactory.provideMemCachingPolicy(), tmdb
        )
    }

    /** Every item of a paged flow, read the way a list on screen reads it. */
    private suspend fun <T : Any> kotlinx.coroutines.CoroutineScope.itemsOf(flow: Flow<PagingData<T>>, count: Int): List<T> {
        val presenter = object : PagingDataPresenter<T>(EmptyCoroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
        }
        val collecting = launch { flow.collectLatest { presenter.collectFrom(it) } }
        withTimeout(10_000) {
            while (presenter.size < count) {
                if (presenter.size > 0) presenter.get(presenter.size - 1)
                delay(20)
            }
        }
        collecting.cancel()
        return presenter.snapshot().items
    }

    private suspend fun films(repository: StreamRepository, serverId: Int, count: Int): List<Stream> = kotlinx.coroutines.coroutineScope {
        val films = repository.getCategories(StreamType.Movie)
            .first { it.category.identifier.serverId == serverId && it.category.identifier.categoryId == "7" }
        itemsOf(repository.getStreamFlowBy(films, OptionSource()), count)
    }

    @Test
    fun filmsOfAPortalCategoryAreListedThroughTheRepository() = runBlocking {
        connectPortal(601)
        val films = films(repository(), 601, 3)

        assertEquals(listOf("Harbour", "Lighthouse", "Quay"), films.map { it.streamName })
        assertEquals(listOf("501", "502", "503"), films.map { it.identifier.streamId })
        assertEquals(setOf("7"), films.map { it.identifier.categoryId }.toSet())
        val listRequest = requests.first { it["action"] == "get_ordered_list" && it["movie_id"] == null }
        assertEquals("added", listRequest["sortby"])
        assertEquals("1", listRequest["p"])
    }

    /** The seasons of the portal's series "Lighthouse", as its detail screen lists them. */
    private suspend fun seasonsOfTheSeries(serverId: Int): List<Season> = kotlinx.coroutines.coroutineScope {
        connectPortal(serverId)
        val repository = repository()
        val series = films(repository, serverId, 3).first { it.identifier.streamId == "502" }

        val action = repository.getStreamAction(series, false) as Stream.Action.ActionStreamToDetail
        val detail = action.work().first()
        val seasonWrapper = (detail.primaryAction as Detail.Action.ActionDetailToSeason).work()
        assertEquals(2, seasonWrapper.configFlow.first())
        itemsOf(seasonWrapper.pagingDataFlow, 2)
    }

    @Test
    fun seasonsEpisodesAndAPlayAddressOfAPortalSeriesAreRead() = runBlocking {
        val seasonList = seasonsOfTheSeries(602)

        assertEquals(listOf(1, 2), seasonList.map { it.seasonNum })
        assertEquals(listOf("Season 1", "Season 2"), seasonList.map { it.seasonName })
        assertEquals(listOf("s1", "s2"), seasonList.map { it.identifier.seasonId })
        assertEquals(setOf("502"), seasonList.map { it.identifier.streamId }.toSet())

        val episodeWrapper = (seasonList[1].action as Season.Action.ActionSeasonToEpisode).work()
        assertEquals(3, episodeWrapper.configFlow.first())
        val episodes = itemsOf(episodeWrapper.pagingDataFlow, 3)

        assertEquals(listOf(1, 2, 3), episodes.map { it.episodeNum })
        assertEquals(listOf("Fog", "Storm", "Calm"), episodes.map { it.episodeName })
        assertEquals(listOf("e21", "e22", "e23"), episodes.map { it.identifier.episodeId })
        assertEquals(setOf("s2"), episodes.map { it.identifier.seasonId }.toSet())

        // An episode leads to its qualities, a quality to its playback and the play address.
        val qualities = (episodes[0].action as Episode.Action.ActionEpisodeToQuality).work().first()
        assertEquals(listOf("SD", "HD"), qualities.map { it.qualityName })
        val playback = (qualities[1].action as Quality.Action.ActionQualityToPlayback).work().first()
        assertEquals("q2", playback.identifier.qualityId)
        assertEquals(1, playback.episodeNum)
        val uri = withTimeout(10_000) { (playback.action as Playback.Action.ActionPlaybackToUri).work().first() }
        assertEquals("http://cdn.local/e21-hd.mkv", uri)
    }

    @Test
    fun thePlayingEpisodesQueueIsReadAgainWhenItIsRefreshed() = runBlocking {
        val seasonTwo = seasonsOfTheSeries(606).first { it.identifier.seasonId == "s2" }
        val episodes = itemsOf((seasonTwo.action as Season.Action.ActionSeasonToEpisode).work().pagingDataFlow, 3)
        val qualities = (episodes[0].action as Episode.Action.ActionEpisodeToQuality).work().first()
        val playback = (qualities[1].action as Quality.Action.ActionQualityToPlayback).work().first()

        val queue = object : PagingDataPresenter<Playback>(EmptyCoroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<Playback>) {}
        }
        val collecting = launch { playback.mediaQueueFlow!!.collectLatest { queue.collectFrom(it) } }
        fun listRequests() = synchronized(requests) { requests.count { it["season_id"] == "s2" && it["episode_id"] == "0" } }
        withTimeout(10_000) { while (queue.size < 2) delay(20) }
        val before = listRequests()
        queue.refresh()
        withTimeout(10_000) { while (listRequests() == before) delay(20) }
        withTimeout(10_000) { while (queue.size < 2) delay(20) }
        collecting.cancel()

        assertEquals(listOf(1, 2), queue.snapshot().items.take(2).map { it.episodeNum })
    }

    @Test
    fun episodesListedNewestFirstArePagedFromTheLastPortalPage() = runBlocking {
        val seasonOne = seasonsOfTheSeries(603).first { it.identifier.seasonId == "s1" }
        val episodes = itemsOf((seasonOne.action as Season.Action.ActionSeasonToEpisode).work().pagingDataFlow, 3)

        assertEquals(listOf(1, 2, 3), episodes.map { it.episodeNum })
        assertEquals(listOf("e11", "e12", "e13"), episodes.map { it.identifier.episodeId })
    }

    @Test
    fun seasonsAndEpisodesOfAPortalShowAreReadFromItsSeasonEntries() = runBlocking {
        connectPortal(604)
        val repository = repository()
        val shows = repository.getCategories(StreamType.Tv)
            .first { it.category.identifier.serverId == 604 && it.category.identifier.categoryId == "9" }
        val show = itemsOf(repository.getStreamFlowBy(shows, OptionSource()), 1).single()
        assertEquals(StreamType.Tv, show.identifier.streamType)

        val detail = (repository.getStreamAction(show, false) as Stream.Action.ActionStreamToDetail).work().first()
        val seasonWrapper = (detail.primaryAction as Detail.Action.ActionDetailToSeason).work()
        assertEquals(2, seasonWrapper.configFlow.first())
        val seasonList = itemsOf(seasonWrapper.pagingDataFlow, 2)
        assertEquals(listOf(1, 2), seasonList.map { it.seasonNum })
        assertEquals(listOf("801:1", "801:2"), seasonList.map { it.identifier.seasonId })

        val episodeWrapper = (seasonList[0].action as Season.Action.ActionSeasonToEpisode).work()
        assertEquals(3, episodeWrapper.configFlow.first())
        val episodes = itemsOf(episodeWrapper.pagingDataFlow, 3)
        assertEquals(listOf(1, 2, 3), episodes.map { it.episodeNum })

        val playback = (episodes[1].action as Episode.Action.ActionEpisodeToPlayback).work().first()
        assertEquals("801:1", playback.identifier.seasonId)
        assertEquals("2", playback.identifier.episodeId)
        assertEquals(2, playback.episodeNum)
    }

    @Test
    fun seasonEntriesOfAShowWithoutANumberInTheirIdsAreListed() = runBlocking {
        showSeasons = """{"js":{"total_items":2,"max_page_items":14,"data":[
            {"id":"801-sp","name":"Specials","category_id":"9","time":"0","censored":0,"status":1,"is_series":1,"series":[1],"cmd":"/media/801-sp.mpg"},
            {"id":"801-ex","name":"Extras","category_id":"9","time":"0","censored":0,"status":1,"is_series":1,"series":[1],"cmd":"/media/801-ex.mpg"}]}}"""
        connectPortal(605)
        val repository = repository()
        val shows = repository.getCategories(StreamType.Tv)
            .first { it.category.identifier.serverId == 605 && it.category.identifier.categoryId == "9" }
        val show = itemsOf(repository.getStreamFlowBy(shows, OptionSource()), 1).single()

        val detail = (repository.getStreamAction(show, false) as Stream.Action.ActionStreamToDetail).work().first()
        val seasonWrapper = (detail.primaryAction as Detail.Action.ActionDetailToSeason).work()
        assertEquals(listOf("Specials", "Extras"), itemsOf(seasonWrapper.pagingDataFlow, 2).map { it.seasonName })
    }
}
