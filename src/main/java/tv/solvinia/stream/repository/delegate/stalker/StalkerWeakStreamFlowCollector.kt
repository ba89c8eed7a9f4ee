/*
 * Filters each incoming page down to the streams whose tmdbId equals the weak stream's, then emits
 * the filtered page.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData
import androidx.paging.filter
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream

internal class StalkerWeakStreamFlowCollector<T>(
    private val collector: FlowCollector<PagingData<Stream>>,
    private val weakStream: WeakStream
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast assumes Stream pages. Items with a different tmdbId are removed, and a page
        // with no match is emitted empty.
        val pagingData = (value as PagingData<Stream>).filter {
            it.tmdbId == weakStream.tmdbId
        }

        collector.emit(pagingData)
    }
}
