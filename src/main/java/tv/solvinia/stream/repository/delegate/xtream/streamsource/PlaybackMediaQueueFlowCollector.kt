/*
 * Maps each emitted paging data of raw episode info into Playback items and emits the mapped data
 * downstream. A new PlaybackToMediaQueueMapper is built for each emission from the stored context,
 * and its invoke serves as the per-item transform.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackMediaQueueFlowCollector(
    private val collector: FlowCollector<PagingData<Playback>>,
    private val playback: Playback,
    private val source: XtreamTvStreamSource,
    private val nativeStream: VodContentEntity,
    private val nativeSeason: XtcVodSeasonInfo,
    private val tmdbSeasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) : FlowCollector<PagingData<XtcVodEpisodeInfo>> {
    override suspend fun emit(value: PagingData<XtcVodEpisodeInfo>) {
        collector.emit(
            value.map(
                PlaybackToMediaQueueMapper(
                    source,
                    playback,
                    nativeStream,
                    nativeSeason,
                    tmdbSeasonDetailResponse,
                )::invoke
            ).apply {
                // apply returns the mapped data unchanged, so this logs once per emitted
                // PagingData, not once per episode.
                Timber.d("** ${playback.streamName} MediaQueue created ** ")
            }
        )
    }
}
