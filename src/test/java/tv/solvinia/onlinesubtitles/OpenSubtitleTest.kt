package tv.solvinia.onlinesubtitles

import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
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
import tv.solvinia.onlinesubtitles.opensubtitle.OpenSubtitle

@RunWith(RobolectricTestRunner::class)
class OpenSubtitleTest {
    private val server = MockWebServer()
    private var downloadReply = MockResponse()
    private val seen = mutableListOf<RecordedRequest>()

    private var searchStatus: OSStatus? = null
    private var found: List<Subtitle> = emptyList()
    private var downloadStatus: OSStatus? = null
    private var downloadedTo = ""

    private val listener = object : OnlineSubtitle.Listener {
        override fun onSignInFinished(status: OSStatus, reason: Int, id: String, pw: String) {}
        override fun onSearchFinished(status: OSStatus, subtitles: List<Subtitle>?) {
            searchStatus = status
            found = subtitles.orEmpty()
        }
        override fun onDownloadFinished(status: OSStatus, path: String) {
            downloadStatus = status
            downloadedTo = path
        }
        override fun onErrorOccurred(code: Int?) {}
        override fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String) {}
    }

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                seen += request
                val json = MockResponse().setHeader("Content-Type", "application/json")
                return when (request.requestUrl!!.encodedPath) {
                    "/api/v1/login" -> json.setBody("""{"token":"tok-1","status":200}""")
                    "/api/v1/subtitles" -> json.setBody(
                        """{"page":1,"total_count":1,"data":[{"id":"9","type":"subtitle","attributes":
                        {"language":"en","ratings":7.5,"files":[{"file_id":4242,"file_name":"Heist.S01E02.srt"}]}}]}"""
                    )
                    "/api/v1/download" -> downloadReply
                    "/files/4242.srt" -> MockResponse().setBody("1\n00:00:01,000 --> 00:00:02,000\nHello\n")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        downloadReply = MockResponse().setHeader("Content-Type", "application/json")
            .setBody("""{"link":"${server.url("/files/4242.srt")}","file_name":"Heist.S01E02.srt","remaining":9}""")
    }

    @After
    fun stop() = server.shutdown()

    private fun subtitles(): OnlineSubtitle =
        OpenSubtitle(server.url("/api/v1").toString()).also {
            it.initialize()
            it.setOnListener(listener)
        }

    @Test
    fun searchAndDownloadEpisodeSubtitle() = runBlocking {
        val online = subtitles()
        online.signIn(1, "viewer", "secret")
        online.search(1, 2, 1399, "heist", "en")

        assertEquals(OSStatus.Ok, searchStatus)
        assertEquals(listOf(Subtitle(4242, "Heist.S01E02.srt", "7.5", "en")), found)
        val search = seen.single { it.path!!.startsWith("/api/v1/subtitles") }.requestUrl!!
        assertEquals("1399", search.queryParameter("tmdb_id"))
        assertEquals("episode", search.queryParameter("type"))
        assertEquals("2", search.queryParameter("episode_number"))

        val dest = File(RuntimeEnvironment.getApplication().cacheDir, "heist.srt")
        online.download(found.first(), dest.path)

        assertEquals(OSStatus.Ok, downloadStatus)
        assertEquals(dest.path, downloadedTo)
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHello\n", dest.readText())
        val download = seen.single { it.path == "/api/v1/download" }
        assertEquals("Bearer tok-1", download.getHeader("Authorization"))
        assertEquals("YOUR_API_KEY", download.getHeader("Api-key"))
        assertEquals("""{"file_id":4242}""", download.body.readUtf8().filterNot { it.isWhitespace() })
    }

    @Test
    fun downloadLimitReportedFromErrorBody() = runBlocking {
        downloadReply = MockResponse().setResponseCode(406).setHeader("Content-Type", "application/json")
            .setBody("""{"requests":21,"remaining":-1,"message":"You have downloaded your allowed 20 subtitles"}""")
        val dest = File(RuntimeEnvironment.getApplication().cacheDir, "none.srt")

        subtitles().download(Subtitle(4242), dest.path)

        assertEquals(
            OSStatus.NotAcceptable.DownloadLimit(21, -1, "You have downloaded your allowed 20 subtitles"),
            downloadStatus
        )
        assertEquals(false, dest.exists())
    }

    @Test
    fun downloadRefusedWithoutJsonBodyIsReported() = runBlocking {
        downloadReply = MockResponse().setResponseCode(403).setHeader("Content-Type", "text/html")
            .setBody("<html><body>Forbidden</body></html>")
        val dest = File(RuntimeEnvironment.getApplication().cacheDir, "refused.srt")

        subtitles().download(Subtitle(4242), dest.path)

        assertEquals(OSStatus.Forbidden, downloadStatus)
        assertEquals(false, dest.exists())
    }
}
