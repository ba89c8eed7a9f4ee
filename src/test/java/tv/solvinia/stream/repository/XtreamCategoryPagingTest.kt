/*
 * Checks XtreamPolicyDelegate against a local mock portal: each test fetches VOD categories and
 * streams over HTTP into the MolProvider database, then reads them back as paged Stream lists. The
 * portal answers by the action query parameter. A PagingDataPresenter with no UI collects each
 * PagingData so its loaded items can be counted and read. The first test pages the Action category
 * and checks order and identifiers; the second checks that a single search match survives a
 * refresh.
 */
package tv.solvinia.stream.repository

import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.WeakStream
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate
import tv.solvinia.stream.repository.delegate.xtream.XtreamStreamSourceFactory
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

/**
 * Robolectric supplies the Application that MolProvider.init needs before each test.
 */
@RunWith(RobolectricTestRunner::class)
class XtreamCategoryPagingTest {
    private val portal = MockWebServer()

    // 20 films in "Action", added one minute apart, and one in "Drama".
    private val films = (1..20).map { """{"num":$it,"name":"Action $it","stream_id":${1000 + it},
        "category_id":"12","added":"${1700000000 + it * 60}","stream_icon":"","container_extension":"mkv"}""" } +
        """{"num":21,"name":"Drama 1","stream_id":2001,"category_id":"13","added":"1700009999","tmdb":"550"}"""

    @Before
    fun start() {
        MolProvider.init(RuntimeEnvironment.getApplication())
        portal.dispatcher = object : Dispatcher() {
            // Only these two actions are answered; any other action gets a 404, so an unexpected
            // request fails instead of returning data.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.queryParameter("action")) {
                "get_vod_categories" -> MockResponse().setBody(
                    """[{"category_id":"12","category_name":"Action","parent_id":0},
                    {"category_id":"13","category_name":"Drama","parent_id":0}]"""
                )
                "get_vod_streams" -> MockResponse().setBody(films.joinToString(",", "[", "]"))
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system pick a free loopback port, and portal.url then builds URLs with
        // that port.
        portal.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stop() = portal.shutdown()

    // The server requests of the source factory are not reached when a category is listed.
    private inline fun <reified T> notCalled(): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, _ -> throw AssertionError("${method.name} called") } as T

    @Test
    fun filmsOfACategoryArePagedNewestFirst() = runBlocking {
        // Points the Retrofit API at the mock portal's root, so every request lands in the
        // dispatcher above.
        val api = XtcRetrofit.create(portal.url("/").toString(), "")
        // The fetches and table moves are blocking network and database work, kept off the thread
        // that runBlocking occupies; each move follows the fetch for the same server id, 401.
        withContext(Dispatchers.IO) {
            XtcApi.vodGroups(api, "user", "pass", 401)
            MolProvider.vodDb.groupUpdateDao.moveDataToVodGroupTable(401)
            XtcApi.vodContents(api, 401, "user", "pass")
            MolProvider.vodDb.contentUpdateDao.moveDataToVodContentTable(401)
        }
        val persistence = PersistenceManager(MolProvider.vodDb)
        val tmdb = TMDbRetriever(null, Locale.US)
        val delegate = XtreamPolicyDelegate(
            MolProvider.vodDb,
            XtreamStreamSourceFactory(notCalled(), notCalled(), notCalled(), persistence, tmdb),
            persistence,
            tmdb
        )
        val action = Category(StreamServer(Protocol.Xtream, 401, "portal"), StreamType.Movie, "12", "Action", false)

        // Counts come from the stored rows: the 20 Action films fill two pages, and the Drama
        // film, in category 13, is not counted.
        val configuration = delegate.configuration(CategoryWrapper(action))
        assertEquals(20, configuration.totalItemCount)
        assertEquals(2, configuration.totalPageCount)

        // A presenter with no UI: it ignores the change events and only holds the loaded items, so
        // size, get and snapshot can be read.
        val presenter = object : PagingDataPresenter<Stream>(EmptyCoroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<Stream>) {}
        }
        // collectFrom suspends while a PagingData is live, so collection runs in a child
        // coroutine; collectLatest drops an old generation when a new one arrives.
        val collecting = launch {
            delegate.getStreamByCategory(action, OptionSource()).collectLatest { presenter.collectFrom(it) }
        }
        withTimeout(10_000) {
            // Waits until at least 14 items are loaded; reading index 13, the last of those, tells
            // the presenter that the end of the loaded list is being viewed, which makes the pager
            // load the remaining items.
            while (presenter.size < 14) delay(20)
            presenter.get(13)
            while (presenter.size < 20) delay(20)
        }
        // Without this cancel, runBlocking would wait forever for the still-collecting child.
        collecting.cancel()

        val streams = presenter.snapshot().items
        // Newest first by added: Action 20 has 1700000000 + 20 * 60 = 1700001200, the largest, and
        // Action 1 has 1700000060, the smallest.
        assertEquals((20 downTo 1).map { "Action $it" }, streams.map { it.streamName })
        assertEquals(listOf("12"), streams.map { it.identifier.categoryId }.distinct())
        assertEquals(Protocol.Xtream, streams.first().identifier.protocol)
        // The stream_id of Action 20 is 1000 + 20 = 1020, held as a string in the identifier.
        assertEquals("1020", streams.first().identifier.streamId)
    }

    @Test
    fun aRecommendedFilmStaysListedWhenTheListIsRefreshed() = runBlocking {
        val api = XtcRetrofit.create(portal.url("/").toString(), "")
        withContext(Dispatchers.IO) {
            XtcApi.vodGroups(api, "user", "pass", 402)
            MolProvider.vodDb.groupUpdateDao.moveDataToVodGroupTable(402)
            XtcApi.vodContents(api, 402, "user", "pass")
            MolProvider.vodDb.contentUpdateDao.moveDataToVodContentTable(402)
        }
        val persistence = PersistenceManager(MolProvider.vodDb)
        val tmdb = TMDbRetriever(null, Locale.US)
        val delegate = XtreamPolicyDelegate(
            MolProvider.vodDb,
            XtreamStreamSourceFactory(notCalled(), notCalled(), notCalled(), persistence, tmdb),
            persistence,
            tmdb
        )
        val presenter = object : PagingDataPresenter<Stream>(EmptyCoroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<Stream>) {}
        }
        // Counts PagingData generations, so the wait below can tell the refreshed list from the
        // first one.
        var generations = 0
        val collecting = launch {
            // The WeakStream carries the Drama film's tmdb value from the portal JSON, 550, and
            // its name.
            delegate.searchByWeakStream(WeakStream(550, "Drama 1"), StreamServer(Protocol.Xtream, 402, "portal"), StreamType.Movie)
                .collectLatest { generations++; presenter.collectFrom(it) }
        }
        withTimeout(10_000) { while (presenter.size < 1) delay(20) }
        // A refresh of the list invalidates the listed page; the pager asks its factory for a new one.
        presenter.refresh()
        // Waits for both a second generation from the refresh and at least one item loaded in it,
        // so the assertion reads the refreshed list.
        withTimeout(10_000) { while (generations < 2 || presenter.size < 1) delay(20) }
        collecting.cancel()

        assertEquals(listOf("Drama 1"), presenter.snapshot().items.map { it.streamName })
    }
}
