/*
 * Turns a paging flow of raw episode info for one season into a paging flow of Playback items. It
 * holds the base playback, the stream entity, the season info and an optional TMDb season detail
 * result. On collect it passes all of them to a PlaybackMediaQueueFlowCollector, which wraps the
 * downstream collector.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackMediaQueueFlow(
    private val upstream: Flow<PagingData<XtcVodEpisodeInfo>>,
    private val playback: Playback,
    private val source: XtreamTvStreamSource,
    private val nativeStream: VodContentEntity,
    private val nativeSeason: XtcVodSeasonInfo,
    private val tmdbSeasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) : Flow<PagingData<Playback>> {
    /**
     * Each collect call starts its own pass over the upstream, so two collectors each run the
     * mapping separately.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        upstream.collect(
            PlaybackMediaQueueFlowCollector(
                collector,
                playback,
                source,
                nativeStream,
                nativeSeason,
                tmdbSeasonDetailResponse,
            )
        )
    }
}
