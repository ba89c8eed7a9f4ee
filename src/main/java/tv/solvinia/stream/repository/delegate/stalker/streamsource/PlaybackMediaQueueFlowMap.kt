/*
 * Wraps upstream pages of episode numbers as a cold flow. Each collection collects the upstream
 * anew through a fresh PlaybackMediaQueueCollector, which maps with the same playback, source,
 * entity and optional TMDb season result.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackMediaQueueFlowMap(
    private val upstream: Flow<PagingData<String>>,
    private val playback: Playback,
    private val source: StalkerTvStreamSource,
    private val entity: VodContentEntity,
    private val result: TMDbRetriever.Result<SeasonDetailResponse>?
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        // Mapped pages reach the collector in upstream order, on the collecting coroutine.
        upstream.collect(PlaybackMediaQueueCollector(collector, playback, source, entity, result))
    }
}
