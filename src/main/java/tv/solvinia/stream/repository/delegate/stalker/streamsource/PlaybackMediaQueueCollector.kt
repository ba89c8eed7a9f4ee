/*
 * Turns pages of episode-number strings into pages of playable episodes for a season's media
 * queue. Each episode is derived from the parent playback, gets option and history helpers from
 * the source's persistence manager, and is forwarded downstream.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackMediaQueueCollector(
    private val downstream: FlowCollector<PagingData<Playback>>,
    private val playback: Playback,
    private val source: StalkerTvStreamSource,
    private val entity: VodContentEntity,
    private val result: TMDbRetriever.Result<SeasonDetailResponse>?
) : FlowCollector<PagingData<String>> {
    override suspend fun emit(value: PagingData<String>) {
        // toInt must succeed for every item because it sets both episodeNum and the history
        // helper; "3" gives episode 3 titled "Episode 3".
        val data = value.map { episodeNumber ->
            val episode = Playback(
                playback,
                episodeNumber,
                episodeNum = episodeNumber.toInt(),
                episodeName = "Episode $episodeNumber",
                description = "",
                posterUrl = "",
                optionHelper = source.persistenceManager.buildOptionHelper(playback.identifier),
                historyHelper = source.persistenceManager.buildStalkerTvHistoryHelper(
                    playback.identifier,
                    source.nativeStream,
                    entity,
                    episodeNumber.toInt()
                )
            )

            // Without TMDb season data, the episode keeps its placeholder name and its empty
            // description and poster.
            result?.let {
                episode.mergeEpisodeDetail(it)
            }

            // The URI flow is built only when the action is invoked, not while the page is mapped.
            episode.action = Playback.Action.ActionPlaybackToUri {
                source.buildPlaybackToUriFlow(
                    episode,
                    entity.stkCmd ?: ""
                )
            }

            episode
        }
        Timber.d("** ${playback.streamName} MediaQueue created ** ")
        downstream.emit(data)
    }
}
