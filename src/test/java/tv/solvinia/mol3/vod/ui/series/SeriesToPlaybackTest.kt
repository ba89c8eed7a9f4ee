package tv.solvinia.mol3.vod.ui.series

import androidx.lifecycle.SavedStateHandle
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
import tv.solvinia.mol3.vod.di.PlaybackModule_ProvideSleepServiceFactory
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel
import tv.solvinia.mol3.vod.ui.quality.QualityViewModel
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.source.OptionSource

/** A portal's series through SeriesViewModel, then an episode's quality through QualityViewModel to playback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class SeriesToPlaybackTest {
    private val portal: ScreenPortal = ScreenPortal { q ->
        when {
            q["action"] == "get_categories" -> """{"js":[{"id":"7","title":"Films"}]}"""
            q["movie_id"] == null && q["action"] == "get_ordered_list" -> """{"js":{"total_items":1,"max_page_items":14,"data":[
                {"id":"502","name":"Lighthouse","category_id":"7","time":"90","censored":0,"status":1,"is_series":1,"has_files":1,"cmd":""}]}}"""
            q["season_id"] == "0" -> """{"js":{"total_items":2,"max_page_items":14,"data":[
                {"id":"s2","season_number":"2","video_id":"502"},{"id":"s1","season_number":"1","video_id":"502"}]}}"""
            q["season_id"] == "s2" && q["episode_id"] == "0" -> """{"js":{"total_items":2,"max_page_items":14,"data":[
                {"id":"e22","name":"Storm","series_number":"2","season_id":"s2","series":[1,2]},
                {"id":"e21","name":"Fog","series_number":"1","season_id":"s2","series":[1,2]}]}}"""
            q["episode_id"] == "e21" -> """{"js":{"total_items":2,"max_page_items":14,"data":[
                {"id":"q1","name":"SD","cmd":"/media/e21-sd.mkv","quality":1},{"id":"q2","name":"HD","cmd":"/media/e21-hd.mkv","quality":2}]}}"""
            q["action"] == "create_link" -> """{"js":{"cmd":"ffmpeg http://127.0.0.1:${portal.port}${q["cmd"]}"}}"""
            else -> null.also { synchronized(fetched) { fetched += q["path"]!! } }
        }
    }.also { it.prepareScreens() }
    private val fetched = mutableListOf<String>()
    private val em = ExternalPlayerManager(RuntimeEnvironment.getApplication().packageManager)

    @After
    fun tearDown() = portal.stop()

    private suspend fun seriesViewModel(serverId: Int): SeriesViewModel {
        portal.connect(serverId)
        val repository = ScreenPortal.repository()
        val films = repository.getCategories(StreamType.Movie).first { it.category.identifier.serverId == serverId }
        val series = itemsOf(repository.getStreamFlowBy(films, OptionSource()), 1).single()
        val detail = (repository.getStreamAction(series, false) as Stream.Action.ActionStreamToDetail).work().first()
        return SeriesViewModel(SavedStateHandle(mapOf("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL" to detail)), em)
    }

    private suspend fun SeriesViewModel.episodesOf(seasonNum: Int): List<Episode> {
        val seasons = itemsOf(seasonStateFlow.filterIsInstance<SeriesViewModel.UiState.Succeed<Season>>().map { it.payload }, 2)
        assertEquals(listOf(1, 2), seasons.map { it.seasonNum })
        selection(seasons.first { it.seasonNum == seasonNum })
        return itemsOf(episodeStateFlow.filterIsInstance<SeriesViewModel.UiState.Succeed<Episode>>().map { it.payload }, 2)
    }

    @Test
    fun seasonsOfASeriesAndTheEpisodesOfTheChosenSeasonAreListed() = runBlocking {
        val episodes = seriesViewModel(631).episodesOf(2)

        assertEquals(listOf("Fog", "Storm"), episodes.map { it.episodeName })
        assertEquals(listOf("s2"), episodes.map { it.identifier.seasonId }.distinct())
    }

    @Test
    fun theChosenQualityOfAnEpisodeIsPlayed() = runBlocking {
        val episode = seriesViewModel(632).episodesOf(2).first()
        val qualities = QualityViewModel(SavedStateHandle(mapOf("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE" to episode)), em)
            .getQualityFlow().first()
        assertEquals(listOf("SD", "HD"), qualities.map { it.qualityName })

        // The quality screen hands the chosen quality to playback (QualityFragmentDirections' arguments).
        val app = RuntimeEnvironment.getApplication()
        val playback = PlaybackViewModel(
            SavedStateHandle(mapOf(
                "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE" to qualities[1].identifier.streamType.key,
                "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY" to qualities[1],
                "tv.solvinia.intent.extra.EXTRA_HISTORY" to null,
                "tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK" to false
            )),
            ScreenPortal.repository(), PlaybackModule_ProvideSleepServiceFactory.provideSleepService(app)
        )
        playback.onCreate(app)
        withTimeout(10_000) {
            while (synchronized(fetched) { "/media/e21-hd.mkv" !in fetched }) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                delay(20)
            }
        }
        playback.onDestroy()
        assertEquals(listOf("/media/e21-hd.mkv"), synchronized(fetched) { fetched.filter { it.startsWith("/media/") }.distinct() })
    }
}
