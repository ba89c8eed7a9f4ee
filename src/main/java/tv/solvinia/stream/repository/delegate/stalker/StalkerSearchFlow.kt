/*
 * Adapts a flow of paged VOD entities into a flow of paged streams for one server and stream type.
 * Each collection collects the source once and routes every page through a
 * StalkerSearchFlowCollector, which converts the entities and forwards the page. The flow is cold,
 * so each collector triggers its own pass over the source.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer

internal class StalkerSearchFlow(
    private val source: Flow<PagingData<VodContentEntity>>,
    private val delegate: StalkerPolicyDelegate,
    private val server: StreamServer,
    private val streamType: StreamType
) : Flow<PagingData<Stream>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        source.collect(
            StalkerSearchFlowCollector(
                collector,
                delegate,
                server,
                streamType
            )
        )
    }
}
