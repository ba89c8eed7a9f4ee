/*
 * Turns each PagingData of VOD entities from upstream into PagingData of Streams through the
 * delegate's asStream for the bound category, then forwards it downstream.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

class StalkerStreamByCategoryCollector<T>(
    private val collector: FlowCollector<PagingData<Stream>>,
    private val delegate: StalkerPolicyDelegate,
    private val category: Category,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val contents = value as PagingData<VodContentEntity>
        collector.emit(delegate.asStream(category, contents))
    }
}
