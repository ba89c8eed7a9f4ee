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
            q["action"] == "get_series_categories" -> """[{"category_id":"20","category_name":"Shows","parent_id":0}]"""
            q["action"] == "get_series" -> """[{"num":1,"name":"Tides","series_id":"801","category_id":"20"}]"""
            q["action"] == "get_series_info" -> """{"info":{"name":"Tides"},"seasons":[{"id":"1","season_number":1}],"episodes":{"1":[
                {"id":"9001","episode_num":1,"title":"Low Water","container_extension":"mkv","season":1},
                {"id":"9002","episode_num":2,"title":"High Water","container_extension":"mkv","season":1}]}}"""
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

    private suspend fun seriesViewModel(serverId: Int, type: StreamType = StreamType.Movie, connect: (Int) -> Any = portal::connect): SeriesViewModel {
        connect(serverId)
        val repository = ScreenPortal.repository()
        val films = repository.getCategories(type).first { it.category.identifier.serverId == serverId }
        val series = itemsOf(repository.getStreamFlowBy(films, OptionSource()), 1).single()
        val detail = (repository.getStreamAction(series, false) as Stream.Action.ActionStreamToDetail).work().first()
        return SeriesViewModel(SavedStateHandle(mapOf("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL" to detail)), em)
    }

    private suspend fun SeriesViewModel.episodesOf(seasonNum: Int, seasonNums: List<Int> = listOf(1, 2)): List<Episode> {
        val seasons = itemsOf(seasonStateFlow.filterIsInstance<SeriesViewModel.UiState.Succeed<Season>>().map { it.payload }, seasonNums.size)
        assertEquals(seasonNums, seasons.map { it.seasonNum })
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

    @Test
    fun theNextEpisodeOfAnXtreamSeriesPlaysFromTheFirst() = runBlocking {
        val first = seriesViewModel(633, StreamType.Tv, portal::connectXtream).episodesOf(1, listOf(1)).first()
        val app = RuntimeEnvironment.getApplication()
        val playback = PlaybackViewModel(
            SavedStateHandle(mapOf(
                "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE" to StreamType.Tv.key,
                "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE" to first,
                "tv.solvinia.intent.extra.EXTRA_HISTORY" to null,
                "tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK" to false
            )),
            ScreenPortal.repository(), PlaybackModule_ProvideSleepServiceFactory.provideSleepService(app)
        )
        playback.onCreate(app)
        // The queue the playback screen lists; its next action plays the item after the one playing.
        val queue = itemsOf(playback.mediaQueueFlow, 2).map { it.playback }
        assertEquals(listOf("Low Water", "High Water"), queue.map { it.episodeName })
        playback.play(PlaybackViewModel.PlaybackWrapper(queue[queue.indexOf(playback.playbackFlow.value.playback) + 1]))
        withTimeout(10_000) {
            while (synchronized(fetched) { "/series/user/user/9002.mkv" !in fetched }) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                delay(20)
            }
        }
        playback.onDestroy()
    }
}
