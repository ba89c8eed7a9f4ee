package tv.solvinia.mol3.provider

import android.database.Cursor
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity

@RunWith(RobolectricTestRunner::class)
class MediaContentProviderTest {
    private val programs = Uri.parse("content://solvinia.media.tv/preview_program")
    private lateinit var provider: MediaContentProvider

    @Before
    fun setUp() {
        MolProvider.init(RuntimeEnvironment.getApplication())
        provider = Robolectric.setupContentProvider(MediaContentProvider::class.java, "solvinia.media.tv")
    }

    // The provider reads Room, which refuses the main thread: queries run as on a binder thread.
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun rows(cursor: Cursor, column: String): List<String> {
        val out = ArrayList<String>()
        val index = cursor.getColumnIndexOrThrow(column)
        while (cursor.moveToNext()) out.add(cursor.getString(index))
        return out
    }

    private fun history(streamType: Int, streamId: String, name: String) = VodHistoryEntity(
        protocol = "xtc", serverId = 7, categoryId = "12", streamType = streamType, streamId = streamId,
        vodName = name, number = 0, poster = "http://127.0.0.1/$streamId.jpg", genres = null, director = null,
        actors = null, description = null, duration = 0, adult = 0, year = null, rating = null,
        updateDate = null, stkOName = null, stkFName = null, stkIsSeries = 0, stkSeries = null, stkStatus = 0,
        kinopoiskId = null, stkAge = null, stkAutoCompeteProvider = null, stkFav = 0, stkCmd = null,
        stkHasFiles = 0, xtcContainerExtension = null, xtcBackdropArr = null, xtcYoutubeTrailer = null,
        seasonNum = 0, episodeNum = 0, episodePlot = null, episodeDuration = 0, episodeRating = null,
        episodeExtension = null, playbackPosition = 0, playbackDuration = 0, recordTime = 0
    )

    @Test
    fun movieHistoryChannelListsOnlyMoviesWithTheirStreamIntent() = io {
        MolProvider.vodDb.historyDao.insert(history(0, "501", "Night Train"))
        MolProvider.vodDb.historyDao.insert(history(1, "900", "Harbour Series"))

        val cursor = provider.query(programs, null, null, arrayOf("1"), null)

        assertEquals(listOf("Night Train"), rows(cursor, "title"))
        cursor.moveToFirst()
        val intent = cursor.getString(cursor.getColumnIndexOrThrow("intent_uri"))
        assertTrue(intent, intent.contains("EXTRA_SELECTED_STREAM_TYPE=movie"))
        assertTrue(intent, intent.contains("server_id=7&category_id=12&stream_type=movie&stream_id=501"))
        assertEquals("http://127.0.0.1/501.jpg", cursor.getString(cursor.getColumnIndexOrThrow("poster_art_uri")))
    }

    @Test
    fun seriesHistoryChannelShowsEachSeriesAtItsLatestEpisodeMostRecentFirst() = io {
        MolProvider.vodDb.historyDao.deleteAll() // what earlier tests of this JVM watched
        fun episode(streamId: String, name: String, episodeId: String, recordTime: Long) =
            history(1, streamId, name).copy(seasonId = "1", episodeId = episodeId, recordTime = recordTime)
        // Harbour episode 1, then Coast, then Harbour episode 2: Harbour was watched last.
        MolProvider.vodDb.historyDao.insert(episode("900", "Harbour Series", "1", 100L))
        MolProvider.vodDb.historyDao.insert(episode("901", "Coast Series", "1", 200L))
        MolProvider.vodDb.historyDao.insert(episode("900", "Harbour Series", "2", 300L))

        val cursor = provider.query(programs, null, null, arrayOf("2"), null)

        assertEquals(listOf("Harbour Series", "Coast Series"), rows(cursor, "title"))
        cursor.moveToFirst()
        val intent = cursor.getString(cursor.getColumnIndexOrThrow("intent_uri"))
        assertTrue(intent, intent.contains("stream_id=900&season_id=1&episode_id=2;"))
    }

    @Test
    fun liveHistoryTakesTheChannelNameOfItsGroupOrFallsBackToTheStreamNumber() = io {
        MolProvider.liveDb.historyDao.deleteAll() // what earlier tests of this JVM watched
        MolProvider.liveDb.channelDao.insert(
            LiveChannelEntity(1, "0_0_42", 0, 0, 42L, 1, "Evening News", null, null, null, groupId = 10)
        )
        MolProvider.liveDb.historyDao.insert(LiveHistoryEntity(1, 0, 0, 42L, 10, "0_10_0"))
        MolProvider.liveDb.historyDao.insert(LiveHistoryEntity(2, 0, 0, 43L, 10, "0_10_0"))

        val cursor = provider.query(programs, null, null, arrayOf("0"), null)

        assertEquals(listOf("Evening News", "Live TV #43"), rows(cursor, "title").sorted())
    }
}
