/*
 * Checks how TMDbRetriever merges TMDb data into a provider Detail, with the TMDb API built by
 * TMDbModule but pointed at a local mock server. The dispatcher answers by path and records every
 * request in seen. It takes the movie overview from overviews by the language query, so a test can
 * empty one language and see which languages were asked for. Each test builds a fresh Detail
 * holding the provider's own description and age, then checks what fetchAndMergeDetailIfNeeded
 * replaces.
 */
package tv.solvinia.stream.tmdb

import java.net.InetAddress
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.fetchAndMergeDetailIfNeeded
import tv.solvinia.stream.di.TMDbModule
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.WeakStream

@RunWith(RobolectricTestRunner::class)
class TMDbDetailMergeTest {
    private val server = MockWebServer()
    /**
     * Filled in request order, so seen.first() is the first call the retriever makes.
     */
    private val seen = mutableListOf<RecordedRequest>()
    /**
     * JUnit makes a new test instance per method, so a language added by one test is gone in the
     * next.
     */
    private val overviews = mutableMapOf("en" to "A ticking-time-bomb insomniac.")

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                seen += request
                val url = request.requestUrl!!
                val body = when (url.encodedPath) {
                    "/3/movie/550" -> """{"id":550,"overview":"${overviews[url.queryParameter("language")].orEmpty()}",
                        "vote_average":8.4,"release_date":"1999-10-15","runtime":139}"""
                    "/3/movie/550/credits" -> """{"id":550,"cast":[{"id":819,"name":"Edward Norton",
                        "profile_path":"/norton.jpg","character":"The Narrator"}]}"""
                    "/3/movie/550/videos" -> """{"id":550,"results":[{"iso_639_1":"en","key":"SUXWAEX2jlg"},
                        {"iso_639_1":"en","key":"N/A"},{"iso_639_1":"fr","key":"frTrailer"}]}"""
                    "/3/movie/550/images" -> """{"id":550,"backdrops":[{"file_path":"/fr.jpg","aspect_ratio":1.78,
                        "width":1920,"height":1080,"iso_639_1":"fr"},{"file_path":"/en.jpg","aspect_ratio":1.78,
                        "width":3840,"height":2160,"iso_639_1":"en"}],"logos":[]}"""
                    "/3/movie/550/release_dates" -> """{"id":550,"results":[{"iso_3166_1":"DE","release_dates":
                        [{"certification":"18"}]},{"iso_3166_1":"US","release_dates":[{"certification":""},
                        {"certification":"R"}]}]}"""
                    "/3/movie/550/recommendations" -> """{"page":1,"results":[{"id":807,"title":"Se7en",
                        "poster_path":"/se7en.jpg"}]}"""
                    else -> return MockResponse().setResponseCode(404)
                }
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stop() = server.shutdown()

    private fun retriever(locale: Locale): TMDbRetriever {
        val context = RuntimeEnvironment.getApplication()
        GlobalSettings.setMetadataApiEnabled(context, 1)
        // Keeps the module's client and converters but swaps the base URL; the URL ends in a slash
        // so the requested paths resolve under /3/.
        val retrofit = TMDbModule.provideRetrofit(TMDbModule.provideOkHttpClient(locale))
            .newBuilder().baseUrl(server.url("/3/")).build()
        return TMDbRetriever(TMDbModule.provideTMDbApi(context, retrofit), locale)
    }

    /**
     * The provider's description and its age of 16 are here to show which values TMDb replaces.
     */
    private fun movie() = Detail(
        Identifier.Builder(
            protocol = Protocol.Xtream,
            serverId = 1,
            categoryId = "12",
            streamType = StreamType.Movie,
            streamId = "4711"
        ).build(),
        tmdbId = 550,
        streamName = "Fight Club",
        _description = "provider plot",
        _age = "16",
        favoriteHelper = Detail.Companion.EmptyHelperImpl()
    )

    @Test
    fun movieDetailMergedFromTMDb() = runBlocking {
        val detail = movie()

        assertTrue(retriever(Locale.US).fetchAndMergeDetailIfNeeded(550, Locale.US, detail))

        assertEquals("A ticking-time-bomb insomniac.", detail.description)
        assertEquals(8.4f, detail.tmdbRating)
        assertEquals("1999-10-15", detail.releaseDate)
        // A runtime of 139 minutes in milliseconds: 139 * 60 * 1000 = 8,340,000.
        assertEquals(139 * 60 * 1000L, detail.runtime)
        assertEquals(listOf(Person(819, "Edward Norton", "/norton.jpg", "The Narrator")), detail.actors)
        // Of the three videos, the one with key N/A and the French one are left out for an English
        // locale.
        assertEquals(listOf("SUXWAEX2jlg"), detail.youtube)
        // Only the English backdrop is kept; the French one is dropped.
        assertEquals(listOf(Image("/en.jpg", 1.78, 3840, 2160, "en")), detail.backdrops)
        // US gives R: its first release date has an empty certification and is passed over, and
        // the German 18 does not apply for Locale.US.
        assertEquals("R", detail.age)
        assertEquals(listOf(WeakStream(807, "Se7en", Image("/se7en.jpg"))), detail.recommendations)
        val first = seen.first().requestUrl!!
        assertEquals("YOUR_TMDB_API_KEY", first.queryParameter("api_key"))
        assertEquals("en", first.queryParameter("language"))
    }

    @Test
    fun emptyLocalOverviewFallsBackToEnglishOnce() = runBlocking {
        // An empty German overview makes the retriever ask again in English.
        overviews["de"] = ""
        val detail = movie()

        retriever(Locale.GERMANY).fetchAndMergeDetailIfNeeded(550, Locale.GERMANY, detail)

        assertEquals("A ticking-time-bomb insomniac.", detail.description)
        val detailCalls = seen.filter { it.requestUrl!!.encodedPath == "/3/movie/550" }
        // Exactly two detail requests, German then English, so the fallback happens once.
        assertEquals(listOf("de", "en"), detailCalls.map { it.requestUrl!!.queryParameter("language") })
        // With Locale.GERMANY the certification comes from the DE entry, 18, not from the US one.
        assertEquals("18", detail.age)
    }
}
