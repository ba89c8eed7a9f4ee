/*
 * Maps each page of native episodes to Playback entries for a queue that follows an existing
 * playback. For each episode it copies the base playback's identifier but swaps in that episode's
 * id. It then takes the first quality list from the source and picks a quality. From these it
 * builds a Playback with option and history helpers, optional TMDb episode detail, and an action
 * that resolves the stream URI only when run.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackMediaQueueFlow(
    private val upstream: Flow<PagingData<StkVodEpisode>>,
    private val playback: Playback,
    private val source: StalkerMultiSeriesStreamSource,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        upstream.collect(object : FlowCollector<PagingData<StkVodEpisode>> {
            override suspend fun emit(value: PagingData<StkVodEpisode>) {
                // Each upstream PagingData is emitted again once, with its items mapped lazily.
                // PagingData.map takes a suspending transform, so the first() below can be awaited
                // for each item.
                collector.emit(
                    value.map { episode ->
                        val identifier = Identifier.Builder(
                            playback.identifier.protocol,
                            playback.identifier.host,
                            playback.identifier.serverId,
                            playback.identifier.categoryId,
                            playback.identifier.streamType,
                            playback.identifier.streamId,
                            playback.identifier.seasonId,
                            episode.id
                        ).build()
                        // Only the first quality list emitted is used, because first() cancels the
                        // flow after it. first() throws if the flow completes without emitting
                        // anything.
                        source.buildQualityFlow(identifier).map { qualities ->
                            // Keep the quality of the current playback, otherwise fall back to the last one
                            val stkQuality =
                                qualities.firstOrNull { it.id == playback.identifier.qualityId }
                                    ?: qualities.last()
                            val historyHelper =
                                source.persistenceManager.buildStalkerMultiTvHistoryHelper(
                                    identifier,
                                    source.nativeStream,
                                    playback.seasonNum,
                                    episode.number,
                                    episode.name
                                )

                            // The new Playback copies the base playback but replaces the episode
                            // id, quality id, episode number and name. It takes the option helper
                            // and history helper built for this episode's identifier.
                            Playback(
                                playback,
                                episode.id,
                                stkQuality.id,
                                episode.number,
                                episode.name,
                                "",
                                "",
                                source.persistenceManager.buildOptionHelper(
                                    identifier
                                ),

                                historyHelper
                            ).also { episodePlayback ->
                                seasonDetailResponse?.also {
                                    // TMDb episode detail is merged only when season data was
                                    // supplied. A null response leaves the playback as built.
                                    episodePlayback.mergeEpisodeDetail(
                                        it
                                    )
                                }
                                // The action wraps a lambda, so buildPlaybackToUriFlow runs only
                                // when the action is used. It then gets the episode's own playback
                                // and the chosen quality's cmd.
                                episodePlayback.action = (Playback.Action.ActionPlaybackToUri {
                                    source.buildPlaybackToUriFlow(
                                        episodePlayback,
                                        stkQuality.cmd
                                    )
                                })
                            }
                        }.first()
                    }
                )
            }
        })
    }
}
