package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season

/**
 * Each collection collects the upstream afresh and maps every PagingData it emits to seasons
 * through a SeasonCreator.
 */
internal class DetailToSeasonFlowMap(
    private val upstream: Flow<PagingData<VodContentEntity>>,
    private val detail: Detail,
    private val source: StalkerTvStreamSource
) : Flow<PagingData<Season>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Season>>) {
        upstream.collect { collector.emit(it.map(SeasonCreator(detail, source))) }
    }
}
