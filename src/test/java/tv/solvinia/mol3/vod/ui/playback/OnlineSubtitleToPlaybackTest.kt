package tv.solvinia.mol3.vod.ui.playback

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.net.InetAddress
import java.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.mol3.ScreenPortal.Companion.itemsOf
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.vod.di.PlaybackModule_ProvideSleepServiceFactory
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.DownloadSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchType
import tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel
import tv.solvinia.onlinesubtitles.opensubtitle.OpenSubtitle
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.source.OptionSource

/** A subtitle searched for, chosen and downloaded while a portal's film plays becomes the film's text track. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class OnlineSubtitleToPlaybackTest {
    // One second of 8 kHz 8-bit mono WAV, every byte under 0x80 so the portal's text body carries it unchanged.
    private val wav = "RIFF\u0064\u001f\u0000\u0000WAVEfmt \u0010\u0000\u0000\u0000\u0001\u0000\u0001\u0000" +
        "\u0040\u001f\u0000\u0000\u0040\u001f\u0000\u0000\u0001\u0000\u0008\u0000data\u0040\u001f\u0000\u0000" + "\u0040".repeat(8000)
    private val portal: ScreenPortal = ScreenPortal { q ->
        when {
            q["action"] == "get_categories" -> """{"js":[{"id":"7","title":"Films"}]}"""
            q["action"] == "get_ordered_list" -> """{"js":{"total_items":1,"max_page_items":14,"data":[
                {"id":"504","name":"Dune","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/504.wav"}]}}"""
            q["action"] == "create_link" -> """{"js":{"cmd":"ffmpeg http://127.0.0.1:${portal.port}/media/504.wav"}}"""
            q["path"] == "/media/504.wav" -> wav
            else -> null
        }
    }.also { it.prepareScreens() }
    private val subtitles = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/api/v1/subtitles" -> MockResponse().setHeader("Content-Type", "application/json").setBody(
                    """{"page":1,"total_count":1,"data":[{"id":"9","type":"subtitle","attributes":
                    {"language":"fr","ratings":8.1,"files":[{"file_id":77,"file_name":".2021.fr.srt"}]}}]}"""
                )
                "/api/v1/download" -> MockResponse().setHeader("Content-Type", "application/json")
                    .setBody("""{"link":"${url("/files/77.srt")}","file_name":"Dune.2021.fr.srt","remaining":5}""")
                "/files/77.srt" -> MockResponse().setBody("1\n00:00:01,000 --> 00:00:02,000\nDesert\n")
                else -> MockResponse().setResponseCode(404)
            }
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        portal.stop()
        subtitles.shutdown()
    }

    private suspend fun until(what: () -> Boolean) = withTimeout(15_000) {
        while (!what()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            delay(20)
        }
    }

    @Test
    fun theChosenSubtitleBecomesThePlayingFilmsTextTrack() = runBlocking {
        portal.connect(641)
        val repository = ScreenPortal.repository()
        val films = repository.getCategories(StreamType.Movie).first { it.category.identifier.serverId == 641 }
        val film = itemsOf(repository.getStreamFlowBy(films, OptionSource()), 1).single()
        val detail = (repository.getStreamAction(film, false) as Stream.Action.ActionStreamToDetail).work().first()
        val app = RuntimeEnvironment.getApplication()
        val playback = PlaybackViewModel(
            SavedStateHandle(mapOf(
                "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE" to StreamType.Movie.key,
                "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL" to detail,
                "tv.solvinia.intent.extra.EXTRA_HISTORY" to null,
                "tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK" to false
            )),
            repository, PlaybackModule_ProvideSleepServiceFactory.provideSleepService(app)
        )
        playback.onCreate(app)
        playback.viewModelScope.launch { playback.uiState.collect {} } // as the playback screen watches it
        until { !playback.controller.value.getTracks(451).isNullOrEmpty() }

        // The subtitle screens get the film's source info and the playback screen's listener
        // (PlaybackFragment.handleOnlineSubtitleClicked); a text search in French lists the results.
        val sourceInfo = playback.getOnlineSubtitleSourceInfo(app)
        val toPlayback = object : Listener {
            override fun onSucceed(captionInfo: String, providerName: String, downloadPath: String) =
                playback.addExternalSubtitle(captionInfo, providerName, downloadPath)
        }
        val online = OpenSubtitle(subtitles.url("/api/v1").toString()).also { it.initialize() }
        val french = Gson().fromJson("""{"id":3,"iso_language_name":"French","iso639-1":"fr"}""", Attribute::class.java)
        val search = SearchResultViewModel(online, SavedStateHandle(mapOf(
            "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO" to sourceInfo,
            "tv.solvinia.intent.extra.EXTRA_LISTENER" to toPlayback,
            "tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE" to
                SearchResultSource(SearchType.Text(sourceInfo.initialQuery), french, sourceInfo.seasonNumber, sourceInfo.episodeNumber)
        )))
        search.viewModelScope.launch { search.state.collect {} }
        until { search.state.value is SearchResultViewModel.UiState.Succeed }
        val chosen = (search.state.value as SearchResultViewModel.UiState.Succeed).results.single()

        // Choosing it opens the download screen (SearchResultFragment's action), which hands the file to playback.
        val download = DownloadViewModel(SavedStateHandle(mapOf(
            "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO" to search.sourceInfo,
            "tv.solvinia.intent.extra.EXTRA_LISTENER" to search.listener,
            "tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE" to DownloadSource(chosen, search.source.attribute)
        )), online)
        download.viewModelScope.launch { download.state.collect {} }
        until { playback.controller.value.getCurrentTrack(452) != null }

        val tracks = playback.controller.value.getTracks(452).map { it.formatId to it.iso639 }
        val selected = playback.controller.value.getCurrentTrack(452).let { it.formatId to it.iso639 }
        playback.onDestroy()
        assertEquals(listOf("side-load/online-subtitle" to "fr"), tracks)
        assertEquals("side-load/online-subtitle" to "fr", selected)
    }
}
