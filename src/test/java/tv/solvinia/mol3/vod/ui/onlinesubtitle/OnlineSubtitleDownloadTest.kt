/*
 * Tests the online subtitle download and the search dialog's close buttons. A MockWebServer on
 * loopback answers the download API with a link back to itself, then serves the file.
 * DownloadViewModel is built from a SavedStateHandle holding the source info, a recording listener
 * and the chosen subtitle, with an OpenSubtitle client aimed at the server. The test collects its
 * states until a Download state arrives, then checks the listener call and the two files written.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.onlineSubtitle.dialog.SearchDialogFragment
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.DownloadSource
import tv.solvinia.onlinesubtitles.Subtitle
import tv.solvinia.onlinesubtitles.opensubtitle.OpenSubtitle

@RunWith(RobolectricTestRunner::class)
class OnlineSubtitleDownloadTest {
    private val server = MockWebServer()

    /** What the player is handed once the chosen subtitle is on disk. */
    class Chosen : Listener {
        // One Triple per onSucceed call, in the order the parameters arrive.
        val got = mutableListOf<Triple<String, String, String>>()
        override fun onSucceed(captionInfo: String, providerName: String, downloadPath: String) {
            got += Triple(captionInfo, providerName, downloadPath)
        }
    }

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            // Any other path gets 404. The link in the download body is built with server.url, so
            // it carries this server's port.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/api/v1/download" -> MockResponse().setHeader("Content-Type", "application/json")
                    .setBody("""{"link":"${server.url("/files/77.srt")}","file_name":"Dune.srt","remaining":5}""")
                "/files/77.srt" -> MockResponse().setBody("1\n00:00:01,000 --> 00:00:02,000\nDesert\n")
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system choose a free port on 127.0.0.1.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun chosenSubtitleIsDownloadedAndHandedToPlaybackWithItsLanguage() {
        // The directory path ends in a separator. The listener must get back the same string.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "subs").path + File.separator
        val chosen = Chosen()
        val french = Gson().fromJson("""{"id":3,"iso_language_name":"French","iso639-1":"fr"}""", Attribute::class.java)
        // Initialized before the view model uses it.
        val online = OpenSubtitle(server.url("/api/v1").toString()).also { it.initialize() }
        val vm = DownloadViewModel(
            SavedStateHandle(
                mapOf(
                    "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO" to SourceInfo(downloadDirPath = dir, initialQuery = "Dune"),
                    "tv.solvinia.intent.extra.EXTRA_LISTENER" to chosen,
                    "tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE" to DownloadSource(Subtitle(77, ".srt", "8.1", "French"), french),
                )
            ),
            online
        )

        val states = mutableListOf<DownloadViewModel.UiState>()
        // Collects on the view model's own scope, whose work is posted to the main looper, so the
        // loop below must idle that looper.
        vm.viewModelScope.launch { vm.state.collect { states += it } }
        // Polls for up to 10 s: each pass runs the posted main-thread work, then sleeps 20 ms to
        // let the network calls progress. On timeout the loop ends and the assertions fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (states.none { it is DownloadViewModel.UiState.Download } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The success state carries the file_name the server returned.
        assertEquals(DownloadViewModel.UiState.Download(DownloadViewModel.DownloadState.Succeed("Dune.srt")), states.last())
        assertEquals(listOf(Triple(dir, "Dune.srt", "French")), chosen.got)
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nDesert\n", File(dir, "Dune.srt").readText())
        // The language file holds the chosen Attribute's iso639-1 code.
        assertEquals("fr", File(dir, DownloadViewModel.FILE_NAME_LANGUAGE).readText())
    }

    @Test
    fun searchDialogClosesFromItsTitleBarButtonAndItsCancelButton() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        // Each button gets a fresh dialog. Idling after show creates its view, and idling after
        // the click completes the dismissal, so the tag lookup then finds nothing.
        for (button in listOf(tv.solvinia.mol3.real.R.id.common_title_button, tv.solvinia.mol3.real.R.id.online_subtitle_negative_button)) {
            val search = SearchDialogFragment.getInstance(tv.solvinia.stream.R.string.enter_search_text, "Dune")
            search.show(fm, search.dialogTag)
            shadowOf(Looper.getMainLooper()).idle()
            search.requireView().findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, fm.findFragmentByTag(search.dialogTag))
        }
    }
}
