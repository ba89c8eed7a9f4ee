/*
 * Narrows a paged stream flow to the streams whose TMDB id matches the given weak stream. Each
 * collection wraps the downstream collector in a StalkerWeakStreamFlowCollector, which does the
 * filtering.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream

internal class StalkerWeakStreamFlow(
    private val source: Flow<PagingData<Stream>>,
    private val weakStream: WeakStream
) : Flow<PagingData<Stream>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        source.collect(
            StalkerWeakStreamFlowCollector(
                collector,
                weakStream
            )
        )
    }
}
